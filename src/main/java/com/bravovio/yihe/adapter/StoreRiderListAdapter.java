/*
 * Binds StoreRiderBean rider records into rows showing name, number and phone. Each row has a
 * button that reports the rider's id and name to an ItemClickListener. The rider list starts empty
 * and is replaced wholesale through setRiders; getCount, getItem and getView all read whichever
 * list is current.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreRiderBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreRiderListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the adapter reports zero rows before setRiders is called.
     */
    private List<StoreRiderBean.Data.Rider> riders=new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy, so changes made to it change what the adapter
     * shows.
     */
    public List<StoreRiderBean.Data.Rider> getRiders() {
        return riders;
    }

    /**
     * Replaces the list reference only; the ListView redraws once notifyDataSetChanged is called.
     * A null argument would make getCount throw, since it calls size() directly.
     */
    public void setRiders(List<StoreRiderBean.Data.Rider> riders) {
        this.riders = riders;
    }

    public interface ItemClickListener {
        void onAdditionalRecordingClick(int riderId, String horsemanName);
    }

    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        ViewHolder viewHolder = null;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_rider, parent, false);
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvRiderNum = view.findViewById(R.id.tv_rider_num);
            viewHolder.tvRiderPhone = view.findViewById(R.id.tv_rider_phone);
            viewHolder.btnAdditionalRecording = view.findViewById(R.id.btn_additional_recording);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = ((ViewHolder) view.getTag());
        }
        final StoreRiderBean.Data.Rider rider = riders.get(position);
        viewHolder.tvName.setText(rider.getHorsemanName());
        // The number is appended straight after the number_ label string, with no separator added
        // here.
        viewHolder.tvRiderNum.setText(UIUtils.getString(R.string.number_) + rider.getNumber());
        viewHolder.tvRiderPhone.setText(rider.getHorsemanPhone());
        // Replaced on each bind so a recycled row reports the rider it currently shows; nothing
        // happens if no listener is set.
        viewHolder.btnAdditionalRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAdditionalRecordingClick(rider.getId(), rider.getHorsemanName());
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvRiderNum;
        TextView tvRiderPhone;
        TextView btnAdditionalRecording;
    }
}
