/*
 * Binds leave/close delivery orders to rows through BaseQuickAdapter. Each row shows the serial
 * number, a pre-delivery time formatted by DateFormatUtil.stampToDateOfHM and the prefixed
 * consignee address. The row's arrive and reminder_next views are registered for child clicks.
 */
package com.bravovio.yihe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class LeaveCloseOrderAdapter  extends BaseQuickAdapter<LeaveDeliveryOrderInfo, BaseViewHolder> {
    public LeaveCloseOrderAdapter( List<LeaveDeliveryOrderInfo> data) {
        super(R.layout.item_leave_close_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveDeliveryOrderInfo item) {
        // Registering these ids routes taps on them to the child-click listener set on this
        // adapter by its host, instead of to a whole-item click.
        helper.addOnClickListener(R.id.arrive);
        helper.addOnClickListener(R.id.reminder_next);
        helper.setText(R.id.serial_number,item.getSerialNumber());
        helper.setText( R.id.time_min, DateFormatUtil.stampToDateOfHM(item.getPreDeliveryTime()));
        helper.setText(R.id.order_address, UIUtils.getString(R.string.order_address)+item.getConsigneeAddress());
    }
}
