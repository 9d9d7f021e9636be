/*
 * Shows, read-only, the time intervals of a vehicle configuration, one row each, numbered from 1.
 * Start and end are stored as minutes since midnight and shown as HH:mm; each interval also shows
 * its order-count limit and order-amount limit. Any null field is shown as an empty string.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.VehicleExtend;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class LookCustomizeAdapter extends BaseAdapter {

    private Context context;
    private List<VehicleExtend> vehicleExtendList;

    public interface ItemClickListener {
        void onStartTimeClick(int startTime);

        void onEndTimeClick(int endTime);
    }

    public LookCustomizeAdapter(Context context, List<VehicleExtend> vehicleExtends) {
        this.context = context;
        this.vehicleExtendList = vehicleExtends;
    }

    @Override
    public int getCount() {
        return vehicleExtendList.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleExtendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is created and views are looked up only for a new row; recycled rows reuse
        // the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vehicle_customize_look, parent, false);
            holder.itemNumber = convertView.findViewById(R.id.item_number);
            holder.startTime = convertView.findViewById(R.id.start_time);
            holder.endTime = convertView.findViewById(R.id.end_time);
            holder.orderLimit = convertView.findViewById(R.id.order_limit);
            holder.maxAmount = convertView.findViewById(R.id.max_amount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initData(position, holder, vehicleExtendList.get(position));

        return convertView;
    }

    private void initData(int position, ViewHolder holder, VehicleExtend vehicleExtend) {
        // Rows are labelled from 1, so position 0 reads as interval 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.time_interval) + (position + 1));

        // Minutes are split into hours and minutes and zero-padded, for example 570 gives 9 and
        // 30, shown as "09:30". The hour is not wrapped, so 1440 shows "24:00".
        Integer startTime = vehicleExtend.getStartTime();
        if (startTime == null) {
            holder.startTime.setText("");
        } else {
            int sh = startTime / 60;  //小时
            int sm = startTime % 60;  //分钟
            holder.startTime.setText(String.format("%02d", sh) + ":" + String.format("%02d", sm));
        }

        Integer endTime = vehicleExtend.getEndTime();
        if (endTime == null) {
            holder.endTime.setText("");
        } else {
            int eh = endTime / 60;  //小时
            int em = endTime % 60;  //分钟
            holder.endTime.setText(String.format("%02d", eh) + ":" + String.format("%02d", em));
        }
        // Limits are boxed Integers; null shows empty, and any value, including 0, shows its
        // decimal text.
        holder.orderLimit.setText(vehicleExtend.getOrderLimit() == null ? "" : vehicleExtend.getOrderLimit() + "");
        holder.maxAmount.setText(vehicleExtend.getOrderAmountLimit() == null ? "" : vehicleExtend.getOrderAmountLimit() + "");
    }

    private class ViewHolder {
        TextView itemNumber;
        TextView startTime;
        TextView endTime;
        TextView orderLimit;
        TextView maxAmount;
    }

}
