/*
 * Supplies store rows to a ListView, each showing the store's name, address, a sync-setting label
 * and an operating status. getView inflates a fresh row and holder on each call and fills them
 * from the StoreListData at that position.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreManageBean;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument, which getCount and getView
     * then read directly.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> mList = new ArrayList<>();

    public StoreListAdapter(Context mContext, List<StoreManageBean.StoreInfo.StoreListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_store, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.storeName = (TextView) view.findViewById(R.id.store_name);
        holder.personalityText = (TextView) view.findViewById(R.id.personality_text);
        holder.storeAddress = (TextView) view.findViewById(R.id.store_address);
        holder.operationStatus = (TextView) view.findViewById(R.id.operation_status);
        view.setTag(holder);
        final StoreManageBean.StoreInfo.StoreListData storeInfo = mList.get(position);

        holder.storeName.setText(storeInfo.storeName);
        // syncHorsemanSetting 0 picks car_state_on, and any other value picks car_state_close.
        holder.personalityText.setText(storeInfo.syncHorsemanSetting == 0 ? R.string.car_state_on : R.string.car_state_close);
        holder.storeAddress.setText(storeInfo.storeAddress);
        // Only status 1 counts as operating, and the same test sets the label's selected state, so
        // the text and the selected flag always agree.
        holder.operationStatus.setText(storeInfo.status == 1 ? R.string.in_operation : R.string.been_closed);
        holder.operationStatus.setSelected(storeInfo.status == 1);
        return view;
    }

    private class ViewHolder {
        private TextView operationStatus;
        private TextView personalityText;
        private TextView storeAddress;
        private TextView storeName;
    }
}
