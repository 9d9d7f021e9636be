/*
 * Renders push notifications about orders as list rows. Each row shows an optional serial number,
 * expected finish time (HH:mm), order number, store name, the exception label taken from a string
 * array, and an unread dot. Exception types 7, 8, 11 and 12 add a remark line. Types 11 and 12
 * also replace the store line with a time, and type 12 hides the detail link and finish time. Each
 * bind resets the visibility of every view these branches change, because rows are recycled.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.NotificationBean;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private static final String TAG = "MessageAdapter";
    /**
     * Held by reference. A null list counts as zero rows.
     */
    private List<NotificationBean> list;
    /**
     * One Date instance is reused for every row. getView resets its time before each format, so no
     * row sees another row's value.
     */
    private Date date = new Date();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Loaded once from the exception_type array resource. An exception type n maps to index n-1.
     */
    private final String[] stringArray;

    public MessageAdapter(List<NotificationBean> list, Context context) {
        this.list = list;
        stringArray = context.getResources().getStringArray(R.array.exception_type);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the order id of the notification, not the bean itself.
        return list == null ? null : list.get(i).getOrderId();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message, parent, false);
            holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.expectedFinishTime = (TextView) convertView.findViewById(R.id.expected_finish_time);
            holder.tvFinishTimeSuffix = (TextView) convertView.findViewById(R.id.tv_finish_time_suffix);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
            holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
            holder.exceptionType = (TextView) convertView.findViewById(R.id.exception_type);
            holder.isRead = (ImageView) convertView.findViewById(R.id.is_read);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.line = convertView.findViewById(R.id.line);
            holder.tvIntoDetail = (TextView) convertView.findViewById(R.id.tv_into_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotificationBean bean = list.get(position);
        //流水号
        if (TextUtils.isEmpty(bean.getSerialNumber()) ) {
            holder.tvSerialNumber.setVisibility(View.GONE);
        } else {
            holder.tvSerialNumber.setVisibility(View.VISIBLE);
            holder.tvSerialNumber.setText("# " + bean.getSerialNumber());
        }

        //出餐时间
        date.setTime(bean.getExpectedFinishTime());
        String format = sdf.format(date);
        holder.expectedFinishTime.setText(format);

        holder.orderNo.setText(UIUtils.getString(R.string.push_order) + "\t" + bean.getOrderNo());
        holder.storeName.setText(UIUtils.getString(R.string.store) + "\t" + bean.getStoreName());
        // Types outside 1..array length show no text instead of indexing out of bounds.
        if (bean.getExceptionType() < 1 || bean.getExceptionType() > stringArray.length) {
            holder.exceptionType.setText("");
        } else {
            // For example, type 1 reads element 0 and type equal to the array length reads the
            // last element.
            holder.exceptionType.setText(stringArray[bean.getExceptionType() - 1]);
        }

        // The unread marker shows only when the read flag is 0. It uses INVISIBLE, so the layout
        // keeps its space.
        holder.isRead.setVisibility(bean.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);


        // Reset to visible first, because type 12 hides these three and a recycled view may still
        // carry that state.
        holder.tvIntoDetail.setVisibility(View.VISIBLE);
        holder.expectedFinishTime.setVisibility(View.VISIBLE);
        holder.tvFinishTimeSuffix.setVisibility(View.VISIBLE);
        // Type 7 shows the timeout remark and type 8 shows the order-changed remark. Both keep the
        // store line.
        if (bean.getExceptionType() == 7) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.remark_timeout);
        } else if (bean.getExceptionType() == 8) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.remark_order_change);
        } else if (bean.getExceptionType() == 11) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.the_order_has_been_transferred_to_other_riders_for_delivery);
            holder.storeName.setText(UIUtils.getString(R.string.transfer_time) + "\t" + DateFormatUtil.stampToDate(bean.getExceptionTime()));
        } else if (bean.getExceptionType() == 12) {
            holder.tvIntoDetail.setVisibility(View.GONE);
            holder.remark.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.remark.setText(R.string.recall_order_message);
            holder.storeName.setText(UIUtils.getString(R.string.operation_time) + "\t" + DateFormatUtil.stampToDate(bean.getExceptionTime()));
            holder.expectedFinishTime.setVisibility(View.GONE);
            holder.tvFinishTimeSuffix.setVisibility(View.GONE);
        } else {
            // Every other type hides the remark and its divider, clearing what a recycled row may
            // have shown.
            holder.remark.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvSerialNumber;
        TextView expectedFinishTime;
        TextView tvFinishTimeSuffix;
        TextView orderNo;
        TextView storeName;
        TextView exceptionType;
        ImageView isRead;
        TextView remark;
        View line;
        TextView tvIntoDetail;
    }
}
