/*
 * Binds a list of split-order riders to rows that show each rider's name, delivery status and
 * order load next to a select toggle. getView reuses rows through a holder stored in the view's
 * tag. Each click flips the rider's isSelected flag directly on the shared data list. It then
 * tells the optional ItemSelectedChangeListener the new state and the rider's horseman id.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.SplitOrderRiders;
import com.bravovio.yihe.util.CommonUtil;

import java.util.List;

public class SplitOrderRiderAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<SplitOrderRiders.SplitOrderRider> data;
    private Context mContext;
    /**
     * Optional; when it is null, a toggle still updates the data and the button, but nothing is
     * notified.
     */
    private ItemSelectedChangeListener mItemSelectedChangeListener;

    public ItemSelectedChangeListener getmItemSelectedChangeListener() {
        return mItemSelectedChangeListener;
    }

    public void setmItemSelectedChangeListener(ItemSelectedChangeListener mItemSelectedChangeListener) {
        this.mItemSelectedChangeListener = mItemSelectedChangeListener;
    }

    /**
     * Receives the state after a toggle: true when the rider has just become selected, along with
     * that rider's horseman id.
     */
    public interface ItemSelectedChangeListener {
        void onItemSelectedChange(boolean isSelected, int riderId);
    }
    public SplitOrderRiderAdapter(Context context, List<SplitOrderRiders.SplitOrderRider> data) {
        this.data = data;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot rather than the rider if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        // A null view means no row is being recycled, so a new one is inflated and its holder
        // stored as the tag; otherwise the holder saved on the recycled row is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_assign_list, viewGroup, false);
            holder = new Holder();
            holder.tvHorsemanName = (TextView) view.findViewById(R.id.tv_horseman_name);
            holder.btnAssign = view.findViewById(R.id.btn_assign);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final SplitOrderRiders.SplitOrderRider splitOrderRider = data.get(position);
        String status = CommonUtil.getDeliveryStatus(mContext, splitOrderRider.getDeliveryStatus());
        // For a rider A who has 2 of 5 possible orders, the text reads A-<status>（2/5）, with
        // full-width parentheses around the counts.
        holder.tvHorsemanName.setText(splitOrderRider.getHorsemanName()+"-"+status + "（" + splitOrderRider.getReceiveOrders() + "/" + splitOrderRider.getMaxReceiveOrders() + "）");
        // Only the value 1 counts as selected; any other value shows the unselected state and
        // label.
        holder.btnAssign.setSelected(splitOrderRider.getIsSelected() == 1);
        holder.btnAssign.setText(splitOrderRider.getIsSelected() == 1 ? R.string.selected_ : R.string.select);
        // The listener is set again on every bind, so a recycled row's button acts on the rider
        // now shown rather than the one it first displayed.
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // Maps 1 to 0 and any other value to 1, and writes it into the rider object so the
                // choice survives row recycling and can be read back from the list.
                int selected = splitOrderRider.getIsSelected() == 1 ? 0 : 1;
                splitOrderRider.setIsSelected(selected);
                textView.setSelected(selected == 1);
                textView.setText(selected == 1 ? R.string.selected_ : R.string.select);
                if (null != mItemSelectedChangeListener) {
                    mItemSelectedChangeListener.onItemSelectedChange(selected==1, splitOrderRider.getHorsemanId());
                }
            }
        });
        return view;
    }

    class Holder{
        TextView tvHorsemanName;
        TextView btnAssign;
    }
}
