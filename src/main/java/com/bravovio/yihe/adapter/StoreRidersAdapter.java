/*
 * Binds StoreRiderListBean rider records into monitoring rows showing the rider's name, a duty
 * state line and four counts: completed, overtime, current-load and exception orders. Each row has
 * reach-store, telephone and off-work buttons plus a tappable exception title. All four forward to
 * the listener set through setmItemClickListener; with none set, taps do nothing. Whether the
 * off-work button is shown depends on AccountInfoManager's permission check, made again on every
 * bind.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreRiderListBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class StoreRidersAdapter extends BaseAdapter {
    private List<StoreRiderListBean.Data.Rider> riders;
    private LayoutInflater layoutInflater;
    private ItemClickListener mItemClickListener;

    /**
     * The inflater is built once from the given context and reused for every new row. The rider
     * list is kept by reference and must not be null, since getCount calls size() on it.
     */
    public StoreRidersAdapter(Context context, List<StoreRiderListBean.Data.Rider> riders) {
        this.riders = riders;
        layoutInflater = LayoutInflater.from(context);
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Row actions receive the rider's horseman id and name, or the phone number, except
     * onQueryClick, which receives only the tapped view.
     */
    public interface ItemClickListener {
        void onReachStoreClick(int horsemanId, String riderName);

        void onCallClick(String phone);

        void onOffWorkClick(int horsemanId, String riderName);

        void onQueryClick(View view);
    }

    /**
     * Holds the child views found once at inflation; the name, state and counts are rewritten on
     * every bind.
     */
    class ViewHolder {
        TextView riderName;
        TextView tvState;

        TextView textTodayOrder;
        TextView textCurrentTimeout;
        TextView textCurrentLoad;
        TextView titleException;
        TextView textExceptionNum;

        TextView btnReachStore;
        TextView btnTelephone;
        TextView btnOffWork;

    }

    @Override
    public int getCount() {
        return riders.size();
    }

    @Override
    public Object getItem(int position) {
        return riders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Unlike the other adapters, this one reuses the convertView parameter itself for the
        // inflated or recycled row and returns it.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_store_rider, parent, false);
            holder = new ViewHolder();
            holder.tvState = convertView.findViewById(R.id.tv_state);
            holder.textTodayOrder = convertView.findViewById(R.id.text_today_order);
            holder.textCurrentTimeout = convertView.findViewById(R.id.text_current_timeout);
            holder.textCurrentLoad = convertView.findViewById(R.id.text_current_load);
            holder.btnTelephone = convertView.findViewById(R.id.btn_telephone);
            holder.btnOffWork = convertView.findViewById(R.id.btn_off_work);
            holder.btnReachStore = convertView.findViewById(R.id.btn_reach_store);
            holder.riderName = convertView.findViewById(R.id.rider_name);
            holder.titleException = convertView.findViewById(R.id.title_exception);
            holder.textExceptionNum = convertView.findViewById(R.id.text_exception_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreRiderListBean.Data.Rider rider = riders.get(position);
        // A canDelivery value of 0 shows the on-duty string after the current-state label; any
        // other value shows the break string.
        holder.tvState.setText(UIUtils.getString(R.string.current_state) + (rider.getCanDelivery() == 0 ? UIUtils.getString(R.string.on_duty) : UIUtils.getString(R.string.state_break)));
        holder.riderName.setText(rider.getHorsemanName());

        // Concatenating with an empty string turns each count into text before it reaches setText.
        holder.textCurrentLoad.setText(rider.getCurrentLoadOrderCount()+"");
        holder.textCurrentTimeout.setText(rider.getCurrentOverTimeOrderCount()+"");
        holder.textTodayOrder.setText(rider.getCompleteOrderCount()+"");
        holder.textExceptionNum.setText(rider.getCurrentExceptionOrderCount() + "");

        holder.btnReachStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onReachStoreClick(rider.getHorsemanId(), rider.getHorsemanName());
                }
            }
        });
        holder.btnTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onCallClick(rider.getHorsemanPhone());
                }
            }
        });
        // Checked on every bind rather than once, so a recycled row always matches the current
        // permission. A GONE button takes no taps even though its listener is still attached
        // below.
        if (AccountInfoManager.hasPermissionRiderMonitorOffWorkCheck()) {
            holder.btnOffWork.setVisibility(View.VISIBLE);
        } else {
            holder.btnOffWork.setVisibility(View.GONE);
        }

        holder.btnOffWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onOffWorkClick(rider.getHorsemanId(), rider.getHorsemanName());
                }
            }
        });

        // Passes the tapped title view rather than a position or rider, so the listener gets no
        // row data from this call.
        holder.titleException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQueryClick(view);
                }
            }
        });
        return convertView;
    }
}
