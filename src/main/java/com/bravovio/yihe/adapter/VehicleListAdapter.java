/*
 * Lists VehicleInfo entries, showing for each the nested Vehicle's name, order limit, order amount
 * limit and last update time. Rows are inflated from the context given to the constructor and
 * filled directly from the list.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.Vehicle;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; setDada only swaps it, and rows change on screen after
     * notifyDataSetChanged.
     */
    private List<VehicleInfo> mList;
    private List<Vehicle> mDataList = new ArrayList<>();
    public VehicleListAdapter(Context context, List<VehicleInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setDada(List<VehicleInfo> list){
        mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_list, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_car_type = convertView.findViewById(R.id.tv_car_type);
        holder.tv_order_limit = convertView.findViewById(R.id.tv_order_limit);
        holder.tv_max_amount = convertView.findViewById(R.id.tv_max_amount);
        holder.tv_update_time = convertView.findViewById(R.id.tv_update_time);
        convertView.setTag(holder);
        // Each entry must carry a non-null Vehicle, since its fields are read without a check.
        Vehicle bean = mList.get(position).getVehicle();//车辆信息
        holder.tv_car_type.setText(bean.getVehicleName());
        holder.tv_order_limit.setText(bean.getOrderLimit() + "");
        // A null orderAmountLimit shows an empty field instead of "null".
        holder.tv_max_amount.setText(bean.getOrderAmountLimit() == null ? "" : "" + bean.getOrderAmountLimit());
        // An updateTime of 0 leaves the field empty. Otherwise every space in the formatted date
        // becomes a line break, so a date and time separated by a space show on two lines.
        holder.tv_update_time.setText(bean.getUpdateTime() != 0 ?
                DateFormatUtil.stampToDate(bean.getUpdateTime()).replace(" ","\n") : "");
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_car_type,tv_order_limit,tv_max_amount,tv_update_time;
    }

}
