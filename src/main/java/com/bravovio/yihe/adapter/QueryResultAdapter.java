/*
 * Binds order query results into ListView rows, reusing CustomBaseAdapter's list, inflater and row
 * layout. getView inflates a row once and caches its TextViews in a ViewHolder kept as the view's
 * tag. Each bind then fills them from the bean at that position, choosing the type tag and
 * completion text from the bean's values.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderQueryDataBean;
import com.bravovio.yihe.util.DateFormatUtil;

import java.util.List;

/**
 * 订单查询结果列表：流水号、订单号、完成时间和收货地址。点击行由页面的 OnItemClickListener 处理。
 */
public class QueryResultAdapter extends CustomBaseAdapter<OrderQueryDataBean> {

    /**
     * The context is kept for getString, because each field is shown as a string-resource label
     * followed by its value.
     */
    private Context mContext;

    public QueryResultAdapter(Context context, List<OrderQueryDataBean> list, int redId) {
        super(context, list, redId);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(redId, parent, false);
            holder = new ViewHolder();
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
            holder.tvDataType = convertView.findViewById(R.id.tv_data_type);
            holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
            holder.tvCompleteTime = convertView.findViewById(R.id.tv_complete_time);
            holder.tvReceiverAddress = convertView.findViewById(R.id.tv_receiver_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderQueryDataBean bean = mDatas.get(position);
        holder.tvSerialNumber.setText("#" + bean.serialNumber);
        // 订单类型，0：真实订单，1：拆分子订单，2：预下单，3拆分父订单
        if (bean.dataType == 1 || bean.dataType == 3) {
            // Types 1 and 3 share the split tag. Type 0, or any unlisted value, hides the tag.
            holder.tvDataType.setText(R.string.split);
            holder.tvDataType.setVisibility(View.VISIBLE);
        } else if (bean.dataType == 2) {
            holder.tvDataType.setText(R.string.pre_order);
            holder.tvDataType.setVisibility(View.VISIBLE);
        } else {
            // The tag is hidden here explicitly, because a recycled row may still show it from an
            // earlier order.
            holder.tvDataType.setVisibility(View.GONE);
        }
        holder.tvOrderNo.setText(mContext.getString(R.string.seeorder_orderno) + bean.orderNo);
        // An order that is not finished has no completion time (0), so the field is left empty.
        if (bean.completeTime > 0) {
            holder.tvCompleteTime.setText(mContext.getString(R.string.complete_time_) + DateFormatUtil.stampToDate(bean.completeTime));
        } else {
            // The label is still set, so a recycled row does not keep the previous order's time.
            holder.tvCompleteTime.setText(mContext.getString(R.string.complete_time_));
        }
        holder.tvReceiverAddress.setText(mContext.getString(R.string.order_address) + bean.receiverAddress);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvSerialNumber;
        private TextView tvDataType;
        private TextView tvOrderNo;
        private TextView tvCompleteTime;
        private TextView tvReceiverAddress;
    }
}
