/*
 * Shows delivery stores in a ListView with a tick per row. The ticked stores are held inside the
 * adapter in checkedStores, and each bind draws a row's tick from that list. A tap toggles the
 * store's membership, redraws the list, then reports the store and its new state to the optional
 * listener.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配送门店的列表（可多选）。点击一行切换该门店的勾选状态，并通过 ItemCheckedChangeListener
 * 告知门店和新的状态。
 */
public class SelectDeliveryStoreAdapter extends BaseAdapter {

    /**
     * The list may be null, and getCount then reports no rows.
     */
    private List<DeliveryStore> deliveryStores;
    private ItemCheckedChangeListener mItemCheckedChangeListener;

    /**
     * 已勾选的门店
     */
    private List<DeliveryStore> checkedStores = new ArrayList<>();

    public SelectDeliveryStoreAdapter(List<DeliveryStore> deliveryStores, ItemCheckedChangeListener listener) {
        this.deliveryStores = deliveryStores;
        this.mItemCheckedChangeListener = listener;
    }

    @Override
    public int getCount() {
        return deliveryStores == null ? 0 : deliveryStores.size();
    }

    @Override
    public Object getItem(int position) {
        return deliveryStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store, parent, false);
            holder = new ViewHolder();
            holder.cbStore = convertView.findViewById(R.id.cb_store);
            holder.tvStoreName = convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeliveryStore store = deliveryStores.get(position);
        holder.tvStoreName.setText(store.getPickerViewText());
        // The tick is the ImageView's selected state, worked out again on each bind from
        // checkedStores, so recycled rows show the right state.
        holder.cbStore.setSelected(checkedStores.contains(store));
        // The listener is set on every bind so a recycled row toggles the store it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove rely on DeliveryStore's equals. For example, an unticked
                // store is added here and reported with isChecked true.
                boolean isChecked = !checkedStores.contains(store);
                if (isChecked) {
                    checkedStores.add(store);
                } else {
                    checkedStores.remove(store);
                }
                // The redraw is requested before the listener runs, so both see the updated
                // checkedStores.
                notifyDataSetChanged();
                if (mItemCheckedChangeListener != null) {
                    mItemCheckedChangeListener.onItemCheckedChanged(store, isChecked);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView cbStore;
        private TextView tvStoreName;
    }

    public interface ItemCheckedChangeListener {
        void onItemCheckedChanged(DeliveryStore store, boolean isChecked);
    }
}
