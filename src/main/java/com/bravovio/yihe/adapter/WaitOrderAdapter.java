/*
 * Renders waiting orders in a ListView from a flat list of beans. Each bean points into the group
 * list by getGroupPosition and carries a viewType giving its place in its group. getView shows the
 * group header on a group's first row and the group buttons on its last row, with bindOrder
 * filling every row. Selection is stored on the beans: setOrderSelected flips an order and records
 * its key when unticked, updateGroupSelected recomputes the group's all/none flags, and
 * notifyDataSetChanged redraws. Button taps leave through four listener interfaces, each optional.
 */
package com.bravovio.yihe.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderGroup;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.LogOut;

import java.util.List;

/**
 * 待处理订单列表。订单按组（相同订单状态和门店）连续排列：组的第一行带组头（状态、门店、倒计时、全选），
 * 组的最后一行带组的操作按钮（拒单/接单、到店、取餐、送出），按钮只处理组内勾选的订单。
 * viewType 0 为只有一单的组，1 为组的第一单，2 为中间，3 为最后一单。
 */
public class WaitOrderAdapter extends BaseAdapter {

    protected static final String TAG = "WaitOrderAdapter";
    /**
     * A FragmentActivity is needed here for startActivityForResult as well as for resources and
     * inflation.
     */
    private FragmentActivity mContext;
    private List<OrderItemDataBean> list;
    /**
     * Group indexes must match the getGroupPosition values of the beans in list.
     */
    private List<OrderGroup> groups;
    /**
     * Keys "orderStatus_orderId" of the orders the rider unticked. The fragment owns this list and
     * unticks these orders again after each reload, so the choice survives polling.
     */
    private List<String> unselectedOrder;

    /**
     * Each listener may be left unset, and every click handler checks for null before calling it.
     */
    private OnProcessClickListener mOnProcessClickListener;
    private OnDeliverySelectedListener mOnDeliverySelectedListener;
    private MarkClickListener mMarkClickListener;
    private ItemClickListener mItemClickListener;

    /**
     * 待接单组的接单、拒单按钮。type 0 为拒单，1 为接单
     */
    public interface OnProcessClickListener {
        void onProcessClickListener(OrderGroup orderGroup, int type);
    }

    /**
     * 待到店、待取餐、待送出组的操作按钮，deliveryStatus 为该组的订单状态（2、3 或 31）
     */
    public interface OnDeliverySelectedListener {
        /**
         * One callback serves all three statuses, and deliveryStatus tells them apart.
         */
        void onClick(OrderGroup orderGroup, int deliveryStatus);
    }

    /**
     * 标记异常
     */
    public interface MarkClickListener {
        void onMarkClickListener(int orderId, int orderStatus);
    }

    /**
     * 转单
     */
    public interface ItemClickListener {
        void onItemTransferClick(int orderId);
    }

    /**
     * All three lists are the fragment's own, kept by reference: it refills them in place and
     * calls notifyDataSetChanged.
     */
    public WaitOrderAdapter(FragmentActivity context, List<OrderItemDataBean> list, List<OrderGroup> groups, List<String> unselectedOrder) {
        this.mContext = context;
        this.list = list;
        this.groups = groups;
        this.unselectedOrder = unselectedOrder;
    }

    public void setOnProcessClickListener(OnProcessClickListener listener) {
        this.mOnProcessClickListener = listener;
    }

    public void setOnDeliverySelectedListener(OnDeliverySelectedListener listener) {
        this.mOnDeliverySelectedListener = listener;
    }

    public void setMarkClickListener(MarkClickListener listener) {
        this.mMarkClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_wait_orders, parent, false);
            holder.llGroupHeader = convertView.findViewById(R.id.ll_group_header);
            holder.ivSelectAll = convertView.findViewById(R.id.iv_select_all);
            holder.tvGroupStatus = convertView.findViewById(R.id.tv_group_status);
            holder.tvStoreName = convertView.findViewById(R.id.tv_store_name);
            holder.tvCountDown = convertView.findViewById(R.id.tv_count_down);
            holder.llOrder = convertView.findViewById(R.id.ll_order);
            holder.ivSelect = convertView.findViewById(R.id.iv_select);
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
            holder.tvSubscribe = convertView.findViewById(R.id.tv_subscribe);
            holder.tvReminder = convertView.findViewById(R.id.tv_reminder);
            holder.tvAbnormal = convertView.findViewById(R.id.tv_abnormal);
            holder.tvChannel = convertView.findViewById(R.id.tv_channel);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvEnd = convertView.findViewById(R.id.tv_end);
            holder.tvPayment = convertView.findViewById(R.id.tv_payment);
            holder.tvPayType = convertView.findViewById(R.id.tv_pay_type);
            holder.tvCustomerAddress = convertView.findViewById(R.id.tv_customer_address);
            holder.tvRemark = convertView.findViewById(R.id.tv_remark);
            holder.btnMark = convertView.findViewById(R.id.btn_mark);
            holder.btnTransfer = convertView.findViewById(R.id.btn_transfer);
            holder.llGroupFooter = convertView.findViewById(R.id.ll_group_footer);
            holder.btnReject = convertView.findViewById(R.id.btn_reject);
            holder.btnOperate = convertView.findViewById(R.id.btn_operate);
            // 字体加粗
            holder.tvSerialNumber.getPaint().setFakeBoldText(true);
            // The bold flag is set only at inflation; it stays on the paint of the recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderItemDataBean mData = list.get(position);
        // getGroupPosition must be a valid index into groups, or get throws.
        final OrderGroup orderGroup = groups.get(mData.getGroupPosition());
        int viewType = mData.getViewType();
        // For example, viewType 0 shows both header and footer on one row, while viewType 2 shows
        // neither.
        boolean isGroupFirst = viewType == 0 || viewType == 1;
        boolean isGroupLast = viewType == 0 || viewType == 3;

        // 组头：状态、门店、倒计时和全选
        if (isGroupFirst) {
            holder.llGroupHeader.setVisibility(View.VISIBLE);
            // The count is the group's whole child list, not the rows on screen. For example, a
            // status 2 group with 3 orders shows the status text followed by "(3)".
            holder.tvGroupStatus.setText(getStrOrderStatus(orderGroup.getOrderStatus())
                    + "(" + orderGroup.getListOrderChild().size() + ")");
            holder.tvStoreName.setText(orderGroup.getStoreName());
            holder.ivSelectAll.setSelected(orderGroup.isSelectedAll());
            // The listener is set again on each bind, so a recycled header acts on the group it
            // now shows.
            holder.ivSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticks every order when not all are ticked; otherwise unticks them all.
                    boolean select = !orderGroup.isSelectedAll();
                    for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                        setOrderSelected(itemBean, select);
                    }
                    // The group flags must be recomputed before the redraw, because the header
                    // tick and the footer's enabled state read them.
                    updateGroupSelected(orderGroup);
                    notifyDataSetChanged();
                }
            });
            bindCountDown(holder.tvCountDown, orderGroup);
        } else {
            // Header and footer are hidden explicitly, because a recycled row may have shown them
            // for another group.
            holder.llGroupHeader.setVisibility(View.GONE);
        }

        bindOrder(holder, mData, orderGroup);

        // 组的操作按钮，只在组的最后一单下面显示
        if (isGroupLast) {
            bindGroupButtons(holder, orderGroup);
        } else {
            holder.llGroupFooter.setVisibility(View.GONE);
        }

        // Request code 1 sends the detail screen's result back to the hosting Activity's
        // onActivityResult.
        holder.llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailYiHeActivity.class);
                // The order's status is passed under the key "workStatus".
                intent.putExtra("orderId", mData.orderId);
                intent.putExtra("workStatus", mData.orderStatus);
                mContext.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * 一单的内容：勾选、序号、标签、剩余时间、金额、地址、备注以及标记异常和转单按钮
     */
    private void bindOrder(ViewHolder holder, final OrderItemDataBean mData, final OrderGroup orderGroup) {
        // The tick reflects the bean's own selected flag, so it survives row recycling.
        holder.ivSelect.setSelected(mData.isSelected());
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping one order also refreshes the group flags, so the header tick and the
                // footer's enabled state stay in step.
                setOrderSelected(mData, !mData.isSelected());
                updateGroupSelected(orderGroup);
                notifyDataSetChanged();
            }
        });

        holder.tvSerialNumber.setText("#" + mData.serialNumber);
        // Any nonzero isHasten or isException shows its tag; only sendType 1 shows the subscribe
        // tag.
        holder.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holder.tvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holder.tvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);
        // A null channel name hides the channel tag.
        String channelName = AppUtils.getChannelName(mData.channel, mData.channelName);
        if (channelName != null) {
            holder.tvChannel.setText(channelName);
            holder.tvChannel.setVisibility(View.VISIBLE);
        } else {
            holder.tvChannel.setVisibility(View.GONE);
        }

        // Minutes left until finishTime, rounded up: 90,000 ms left shows 2 minutes. Nothing left
        // shows the timed-out text.
        double leftTime = mData.finishTime - System.currentTimeMillis();
        // leftTime is a double, so the division keeps its fraction before ceil. For example,
        // -30,000 ms gives ceil(-0.5), which casts to 0 and shows the timed-out text.
        int leftMin = (int) Math.ceil(leftTime / 60000);
        if (leftMin > 0) {
            holder.tvTime.setText("" + leftMin + mContext.getString(R.string.mins));
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvEnd.setText(R.string.arrive_left);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvEnd.setText(R.string.timed_out);
        }

        // The amount always has two decimals after the unit string, so 12.5 shows "12.50".
        holder.tvPayment.setText(mContext.getString(R.string.unit) + String.format("%.2f", mData.cargoPrice));
        // 支付方式,0在线支付；其他餐到付款
        if (mData.payed == 0) {
            holder.tvPayType.setText(R.string.online_pay);
            holder.tvPayType.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holder.tvPayType.setText(R.string.meal_pay);
            holder.tvPayType.setTextColor(Color.parseColor("#FF6751"));
        }

        holder.tvCustomerAddress.setText(mData.consigneeAddress);
        if (!TextUtils.isEmpty(mData.orderNote)) {
            holder.tvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holder.tvRemark.setVisibility(View.VISIBLE);
        } else {
            holder.tvRemark.setVisibility(View.GONE);
        }

        // With a role the account's permissions decide; otherwise the order's own forwardOrder flag
        // decides and marking is allowed, as on the order detail screen.
        boolean forwardOrder;
        // The default of true matters only when the account has no role.
        boolean isCanMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            forwardOrder = AccountInfoManager.isForwardOrder();
            isCanMarkException = AccountInfoManager.isCanMarkException();
        } else {
            forwardOrder = mData.forwardOrder == 1;
        }

        // 标记异常：待到店看 exceptionInReadyToStore，待取餐、待送出看 exceptionInTakeMeal
        boolean showMark;
        // These are the same statuses 2, 3 and 31 that get the delivery button in
        // bindGroupButtons. Any other status never shows the mark button.
        switch (mData.orderStatus) {
            case 2:
                showMark = isCanMarkException && mData.exceptionInReadyToStore != 0;
                break;
            case 3:
            case 31:
                showMark = isCanMarkException && mData.exceptionInTakeMeal != 0;
                break;
            default:
                showMark = false;
                break;
        }
        holder.btnMark.setVisibility(showMark ? View.VISIBLE : View.GONE);
        // isException 2 greys the text; only an order without an exception can be marked.
        holder.btnMark.setTextColor(mData.isException == 2
                ? mContext.getResources().getColor(R.color.parting_line_color)
                : mContext.getResources().getColor(R.color.title_text_color));
        // This is also set on every bind, so a recycled row marks the order it now shows.
        holder.btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero isException, including 1 and 2, shows a toast instead of calling the
                // listener.
                if (mData.isException == 0) {
                    if (mMarkClickListener != null) {
                        mMarkClickListener.onMarkClickListener(mData.orderId, mData.orderStatus);
                    }
                } else {
                    LogOut.showToast(mContext.getApplicationContext(), mContext.getString(R.string.exception_reminder));
                }
            }
        });

        // 转单：允许转单、不是异常状态 2、不是多骑手订单
        boolean showTransfer = forwardOrder && mData.isException != 2 && mData.isBigOrder != 2;
        // For example, forwardOrder true with isException 1 and isBigOrder 0 still shows transfer.
        // Either value at 2 hides it.
        holder.btnTransfer.setVisibility(showTransfer ? View.VISIBLE : View.GONE);
        holder.btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemTransferClick(mData.orderId);
                }
            }
        });
    }

    /**
     * Status 1 shows the accept countdown, then the reject countdown; status 2 shows the time left
     * to reach the store, in red once the warning time has passed. Otherwise nothing is shown.
     */
    private void bindCountDown(TextView tvCountDown, OrderGroup orderGroup) {
        // The colour is reset first, because a recycled header may still be red from a warning.
        tvCountDown.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
        if (orderGroup.getOrderStatus() == 1) {
            // The receive countdown wins over the reject countdown. For example, receive 0 and
            // reject 45 shows the reject text with 45.
            if (orderGroup.getCountDownReceive() > 0) {
                tvCountDown.setText(mContext.getString(R.string.auto_receive_count_down, orderGroup.getCountDownReceive()));
                tvCountDown.setVisibility(View.VISIBLE);
            } else if (orderGroup.getCountDownReject() > 0) {
                tvCountDown.setText(mContext.getString(R.string.auto_reject_count_down, orderGroup.getCountDownReject()));
                tvCountDown.setVisibility(View.VISIBLE);
            } else {
                tvCountDown.setVisibility(View.GONE);
            }
        } else if (orderGroup.getOrderStatus() == 2 && AccountInfoManager.getGoStoreTime() > 0) {
            // The fragment leaves the countdown at 0 both when time is up and when no arrival time
            // is set, so the account setting tells the two apart.
            int seconds = orderGroup.getCountDownArriveStore();
            if (seconds > 0) {
                // For example, 125 seconds shows "02:05". Minutes are not capped, so 3600 seconds
                // shows "60:00".
                tvCountDown.setText(mContext.getString(R.string.arrive_store_count_down,
                        String.format("%02d:%02d", seconds / 60, seconds % 60)));
            } else {
                tvCountDown.setText(R.string.arrive_store_timed_out);
            }
            // The text turns red once time is up, or once a warning time is set and the warning
            // countdown has reached 0.
            boolean isWarn = seconds <= 0 || (AccountInfoManager.getGoStoreWarningTime() > 0
                    && orderGroup.getCountDownArriveStoreWarn() <= 0);
            if (isWarn) {
                tvCountDown.setTextColor(Color.parseColor("#FF6666"));
            }
            tvCountDown.setVisibility(View.VISIBLE);
        } else {
            tvCountDown.setVisibility(View.GONE);
        }
    }

    /**
     * 组的操作按钮。没有勾选任何订单时按钮不可用
     */
    private void bindGroupButtons(ViewHolder holder, final OrderGroup orderGroup) {
        final int status = orderGroup.getOrderStatus();
        // Buttons are disabled only when no order is ticked; a partly ticked group can still act.
        boolean enabled = !orderGroup.isUnSelectedAll();
        holder.btnReject.setEnabled(enabled);
        holder.btnOperate.setEnabled(enabled);
        // The button listeners are set again on each bind, so they capture the group this footer
        // row belongs to now.
        switch (status) {
            case 1:
                holder.llGroupFooter.setVisibility(View.VISIBLE);
                holder.btnReject.setVisibility(View.VISIBLE);
                holder.btnReject.setText(R.string.menu_refuse);
                holder.btnOperate.setText(R.string.receive_order);
                holder.btnReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnProcessClickListener != null) {
                            mOnProcessClickListener.onProcessClickListener(orderGroup, 0);
                        }
                    }
                });
                holder.btnOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnProcessClickListener != null) {
                            mOnProcessClickListener.onProcessClickListener(orderGroup, 1);
                        }
                    }
                });
                break;
            case 2:
            case 3:
            case 31:
                holder.llGroupFooter.setVisibility(View.VISIBLE);
                // Reject is hidden here, and case 1 makes it visible again, because a recycled
                // footer may come from a group with another status.
                holder.btnReject.setVisibility(View.GONE);
                if (status == 2) {
                    holder.btnOperate.setText(R.string.reach_the_store);
                } else if (status == 31) {
                    holder.btnOperate.setText(R.string.take_out);
                } else {
                    // Same label rule as the order detail: at openTakeMeal 0 the tap departs
                    // directly, otherwise it picks up the meal first.
                    holder.btnOperate.setText(AccountInfoManager.getOpenTakeMeal() == 0 ? R.string.take_meals : R.string.take_food);
                }
                holder.btnOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDeliverySelectedListener != null) {
                            mOnDeliverySelectedListener.onClick(orderGroup, status);
                        }
                    }
                });
                break;
            default:
                // For any other status the footer is hidden, even on a group's last row.
                holder.llGroupFooter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 勾选或取消勾选一单，并记下取消勾选的订单
     */
    private void setOrderSelected(OrderItemDataBean itemBean, boolean selected) {
        itemBean.setSelected(selected);
        // For example, status 2 and id 1001 give "2_1001". The same order in a different status
        // gets a different key.
        String key = itemBean.orderStatus + "_" + itemBean.orderId;
        if (selected) {
            // remove does nothing when the key is absent, and the contains check below keeps each
            // key at most once.
            unselectedOrder.remove(key);
        } else if (!unselectedOrder.contains(key)) {
            unselectedOrder.add(key);
        }
    }

    /**
     * 按组内订单重新计算全选和全不选
     */
    private void updateGroupSelected(OrderGroup orderGroup) {
        // An empty group leaves both flags true. A group with one ticked and one unticked order
        // sets both to false.
        boolean selectedAll = true;
        boolean unSelectedAll = true;
        for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
            if (itemBean.isSelected()) {
                unSelectedAll = false;
            } else {
                selectedAll = false;
            }
        }
        orderGroup.setSelectedAll(selectedAll);
        orderGroup.setUnSelectedAll(unSelectedAll);
    }

    /**
     * 获取订单的状态
     */
    private String getStrOrderStatus(int workStatus) {
        // Status codes map to array indexes as in DeliverOrderAdapter: 3 and 31 share index 3.
        String[] str = mContext.getResources().getStringArray(R.array.orders_status);
        switch (workStatus) {
            case 1:
                return str[1];
            case 2:
                return str[2];
            case 3:
            case 31:
                return str[3];
            case 4:
                return str[4];
            default:
                return "";
        }
    }

    class ViewHolder {
        private LinearLayout llGroupHeader, llOrder, llGroupFooter;
        private ImageView ivSelectAll, ivSelect;
        private TextView tvGroupStatus, tvStoreName, tvCountDown;
        private TextView tvSerialNumber, tvSubscribe, tvReminder, tvAbnormal, tvChannel, tvTime, tvEnd,
                tvPayment, tvPayType, tvCustomerAddress, tvRemark;
        private TextView btnMark, btnTransfer, btnReject, btnOperate;
    }
}
