/*
 * Renders TurnOrder rows for transferred orders: status text, expected finish time, payment type,
 * amount, rider, delivery company, order number, store and receiver address. It also shows tip and
 * cancel-transfer buttons whose visibility depends on status, tip flags and permissions. Rows are
 * reused through a Holder tag, so every bind sets each view's text, visibility, enabled state and
 * click handler again. Taps on the row, the cancel button and the tip button go to an
 * ItemClickListener with the position and order id. getOrderStatus turns numeric status codes into
 * strings from the turn_orders_status array.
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
import com.bravovio.yihe.bean.TurnOrder;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TurnOrderAdapter extends BaseAdapter {

    /**
     * Starts empty; setTurnOrders swaps in the caller's list without copying.
     */
    private List<TurnOrder> turnOrders = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    /**
     * One formatter shared by all rows, producing hour:minute in 24-hour form in the device's
     * default time zone.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

    public List<TurnOrder> getTurnOrders() {
        return turnOrders;
    }

    public void setTurnOrders(List<TurnOrder> turnOrders) {
        this.turnOrders = turnOrders;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return turnOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return turnOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_turn_order,
                    parent, false);
            holder.btnCancel = convertView.findViewById(R.id.btn_cancel);
            holder.btnTip = convertView.findViewById(R.id.btn_tip);
            holder.tvTip = convertView.findViewById(R.id.tv_tip);
            holder.tvReceiverAddress = convertView.findViewById(R.id.tv_receiver_address);
            holder.tvStore = convertView.findViewById(R.id.tv_store);
            holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
            holder.tvCompany = convertView.findViewById(R.id.tv_company);
            holder.tvDeliveryMan = convertView.findViewById(R.id.tv_deliveryman);
            holder.tvTotalAmount = convertView.findViewById(R.id.tv_total_amount);
            holder.tvPayment = convertView.findViewById(R.id.tv_payment);
            holder.tvExpectedFinishTime = convertView.findViewById(R.id.tv_expected_finish_time);
            holder.tvOrderStatus = convertView.findViewById(R.id.tv_order_status);
            holder.exception = convertView.findViewById(R.id.exception);
            holder.subscribeView = convertView.findViewById(R.id.subscribe);
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TurnOrder turnOrder = turnOrders.get(position);
        // Flag 0 hides the exception icon; any other value shows it.
        holder.exception.setVisibility(turnOrder.getIsMarkException() == 0 ? View.GONE :
                View.VISIBLE);
        holder.tvSerialNumber.setText("# " + turnOrder.getSerialNumber());
        holder.tvOrderStatus.setText(getOrderStatus(parent.getContext(), turnOrder.getOrderStatus()));
        // expectedFinishTime is read as epoch milliseconds; only the time of day is shown, so the
        // date is dropped.
        holder.tvExpectedFinishTime.setText(simpleDateFormat.format(new Date(turnOrder.getExpectedFinishTime())));
        // payType 0 means online payment; every other value means offline.
        holder.tvPayment.setText(turnOrder.getPayType() == 0 ? R.string.online_pay :
                R.string.offline_pay);
        holder.tvTotalAmount.setText(String.valueOf(turnOrder.getTotalAmount()));
        // The subscribe marker shows for any sendType other than 0.
        holder.subscribeView.setVisibility(turnOrder.getSendType() == 0 ? View.GONE :
                View.VISIBLE);
        // An empty or null rider or company name shows a dash after the label.
        holder.tvDeliveryMan.setText(UIUtils.getString(R.string.rider_) +
                (TextUtils.isEmpty(turnOrder.getHorsemanName()) ? "—" : turnOrder.getHorsemanName()));
        holder.tvCompany.setText(UIUtils.getString(R.string.transfer_distribution_company) +
                (TextUtils.isEmpty(turnOrder.getExtCompanyName()) ? "—" : turnOrder.getExtCompanyName()));
        holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno) +
                turnOrder.getOrderNo());
        holder.tvStore.setText(turnOrder.getStoreName());
        // dataType 0 shows the real address; any other value shows the hidden-address text
        // instead.
        holder.tvReceiverAddress.setText(turnOrder.getDataType() == 0 ? turnOrder.getReceiverAddress() :
                UIUtils.getString(R.string.user_address_hidden));

        //是否有打赏
        if (turnOrder.getTips() > 0) {
            // Shown only when tips is above zero, as the label, the currency unit and the amount
            // formatted by StringUtils.formatPrice; otherwise hidden.
            holder.tvTip.setVisibility(View.VISIBLE);
            holder.tvTip.setText(UIUtils.getString(R.string.successfully_tip_) +
                    UIUtils.getString(R.string.unit) + StringUtils.formatPrice(turnOrder.getTips()));
        } else {
            holder.tvTip.setVisibility(View.GONE);
        }

        //是否显示打赏按钮
        if (turnOrder.getOrderStatus() == 2 &&
                turnOrder.isShowTipsBtn() && AccountInfoManager.getTipPermissions()) {
            // The tip button shows only for status 2 when the order allows tips and the account
            // has tip permission. The cancel button switches to the other background drawable
            // whenever the tip button shows, and back when it hides.
            holder.btnTip.setVisibility(View.VISIBLE);
            holder.btnCancel.setBackgroundResource(R.drawable.selector_shape_turn_order_half);
        } else {
            holder.btnTip.setVisibility(View.GONE);
            holder.btnCancel.setBackgroundResource(R.drawable.selector_shape_turn_order);
        }

        //是否显示取消转单按钮
        switch (turnOrder.getOrderStatus()) {
            // Cancel transfer is offered for statuses -2, 0, 2, 5, 6 and 7 and hidden for all
            // others. When a cancel request is already pending (isCancelApply 1), the button reads
            // as cancelling and is disabled. Both branches set text and enabled state because a
            // recycled row may carry the other state.
            case -2:
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
                holder.btnCancel.setVisibility(View.VISIBLE);
                if (turnOrder.getIsCancelApply() == 1) {
                    holder.btnCancel.setText(R.string.cancelling_transfer);
                    holder.btnCancel.setEnabled(false);
                } else {
                    holder.btnCancel.setText(R.string.cancel_transfer);
                    holder.btnCancel.setEnabled(true);
                }
                break;
            default:
                holder.btnCancel.setVisibility(View.GONE);
                break;
        }

        // Handlers read the turnOrder captured at bind time, so they report the order shown when
        // the row was last bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, turnOrder.getOrderId());
                }
            }
        });

        //取消转单
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onCancelTurnClick(position, turnOrder.getOrderId());
                }
            }
        });

        //打赏
        holder.btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTipClick(position, turnOrder.getOrderId());
                }
            }
        });
        return convertView;
    }

    /**
     * Maps a status code to an entry of turn_orders_status, so that array needs at least 15
     * entries. The index order differs from the code order: for example, 5 gives index 2 and -3
     * gives index 14. Codes 15, -101 and -102 share index 6, and an unlisted code such as 99 is
     * shown as the text "99". The array is loaded from resources on every call.
     */
    private String getOrderStatus(Context context, int status) {
        String[] ordersStatus = context.getResources().getStringArray(
                R.array.turn_orders_status);
        switch (status) {
            case 0:
                return ordersStatus[0];
            case -2:
                return ordersStatus[11];
            case 2:
                return ordersStatus[1];
            case 5:
                return ordersStatus[2];
            case 6:
                return ordersStatus[3];
            case 7:
                return ordersStatus[4];
            case 10:
                return ordersStatus[5];
            case 15:
            case -101:
            case -102:
                return ordersStatus[6];
            case -90:
                return ordersStatus[7];
            case -91:
                return ordersStatus[8];
            case -3:
                return ordersStatus[14];
            case -1:
                return ordersStatus[10];
            case -92:
                return ordersStatus[9];
            case -111:
                return ordersStatus[12];
            case -112:
                return ordersStatus[13];
            default:
                return status + "";
        }
    }

    /**
     * View references for one row, found once at inflation and kept as its tag.
     */
    class Holder {
        TextView tvReceiverAddress;
        TextView btnTip;
        TextView tvTip;
        TextView btnCancel;
        TextView tvStore;
        TextView tvOrderNo;
        TextView tvCompany;
        TextView tvDeliveryMan;
        TextView tvTotalAmount;
        TextView tvPayment;
        TextView tvExpectedFinishTime;
        TextView tvOrderStatus;
        ImageView exception;
        View subscribeView;
        TextView tvSerialNumber;
    }

    /**
     * Each callback gets the row position and that row's order id.
     */
    public interface ItemClickListener {

        void onCancelTurnClick(int position, int orderId);

        void onItemClick(int position, int orderId);

        void onTipClick(int position, int orderId);
    }

}
