/*
 * Fills a ListView with cancelled orders. Each row shows the cancel reason, the cancel time as
 * HH:mm, store name, serial number, the address or a hidden-address text, and the delivery fee
 * when present. Rows are recycled through a ViewHolder kept in the view tag. Tapping a row stops
 * the ringing sound and opens the order detail screen for a result.
 */
package com.bravovio.yihe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CancelOrderAdapter extends BaseAdapter {
    private Activity mContext;
    private List<OrderItemDataBean> list;
    /**
     * One Date and one formatter are reused for every row; getView resets the Date's time before
     * each format.
     */
    private Date date = new Date();
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    protected static final String TAG = "CancelOrderAdapter";

    public CancelOrderAdapter(Activity mContext,
                              List<OrderItemDataBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A view is inflated and its child lookups are cached only when there is no recycled view
        // to reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cancel_orders, parent, false);
            holder.tvCancelReason = (TextView) view.findViewById(R.id.tv_cancel_reason);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
            holder.tvSerialNumber = (TextView) view.findViewById(R.id.tv_serial_number);
            holder.tvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
            holder.ll_delivery_fee = (LinearLayout)view.findViewById(R.id.ll_delivery_fee);
            holder.tv_delivery_fee = (TextView) view.findViewById(R.id.tv_delivery_fee);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrderItemDataBean mData = list.get(position);

        // A null fee hides the whole fee row; otherwise the fee is converted to double and
        // formatted by StringUtils.formatPrice.
        if ( mData.deliveryFee == null) {
            holder.ll_delivery_fee.setVisibility(View.GONE);

        } else {
            holder.ll_delivery_fee.setVisibility(View.VISIBLE);
            holder.tv_delivery_fee.setText(StringUtils.formatPrice(mData.deliveryFee.doubleValue()));
        }

        date.setTime(mData.orderCancelTime);
        String time = sdf.format(date);
        holder.tvTime.setText(time);

        holder.tvCancelReason.setText(mContext.getString(R.string.cancel_reason) + mData.cancelReason);
        holder.tvStoreName.setText(mData.supplierName);
        holder.tvSerialNumber.setText("#" + mData.serialNumber);
        // Only dataType 0 shows the real consignee address; any other value shows the
        // hidden-address text.
        holder.tvCustomerAddress.setText(mData.dataType == 0 ? mData.consigneeAddress : mContext.getString(R.string.user_address_hidden));

        // The listener is set again on every bind, so a recycled row opens the order it currently
        // shows. Order id and status go as extras with request code 1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                intent.putExtra("orderId", mData.orderId);
                intent.putExtra("workStatus", mData.orderStatus);
                mContext.startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    public class ViewHolder {
        TextView tvTime;
        TextView tvStoreName;
        TextView tvSerialNumber,tv_delivery_fee;
        TextView tvCustomerAddress;
        TextView tvCancelReason;
        LinearLayout ll_delivery_fee;
    }
}
