/*
 * Binds settlement fee rows into a list, showing each order's number, a completion label, time and
 * formatted delivery fee, with alternating row backgrounds.
 */
package com.bravovio.yihe.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.SettlementFeeBean;
import com.bravovio.yihe.util.StringUtils;

import java.util.List;

public class SettlementFeeAdapter extends BaseQuickAdapter<SettlementFeeBean.FeeData.DataRows, BaseViewHolder> {

    public SettlementFeeAdapter(List<SettlementFeeBean.FeeData.DataRows> data) {
        super(R.layout.item_settlement_fee, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SettlementFeeBean.FeeData.DataRows model) {

        holder.setText(R.id.tv_orderNo, model.getOrderNo());
        model.getOrderLabel();
        String mode = "-";
        // Label 1 maps to the completed text and 2 to the cancelled text; any other value keeps
        // the placeholder "-".
        switch (model.getOrderLabel()) {
            case 1:
                mode = mContext.getString(R.string.have_complete);
                break;
            case 2:
                mode = mContext.getString(R.string.completed_cancel);
                break;
        }
        holder.setText(R.id.tv_order_completeType, mode);
        holder.setText(R.id.tv_orderTime, model.getTime());
        holder.setText(R.id.tv_orderFee, StringUtils.formatPrice(model.getDeliveryFee()));
        LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
        // Rows are striped by position: index 0 is white, index 1 gets the light grey, and so on.
        // indexOf matches with equals, so rows equal to an earlier one take that earlier row's
        // colour.
        if (getData().indexOf(model) % 2 == 0) {
            ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9F9F9));
        }
    }
}
