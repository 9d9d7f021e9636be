/*
 * Binds order-assignment rows to a list view and chooses which action buttons each row shows,
 * based on the tab code in mFragmentTag, account permissions from AccountInfoManager and flags on
 * the order. getView reuses rows through a ViewHolder and attaches click handlers. Those handlers
 * open order details or pass the order to an ItemClickListener, which performs the actions. In
 * batch mode the rows swap their button bar for a selection bar, and keepList collects up to 20
 * orders from a single store, reporting every change through onChange. Private helpers fetch rider
 * lists over HTTP, share one loading dialog and open rider pickers that report back through
 * OnDialogCloseListener.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.GetAssignListBean;
import com.bravovio.yihe.bean.OrderAssignBean;
import com.bravovio.yihe.bean.SplitOrderRiders;
import com.bravovio.yihe.bean.request.AssignListReqBean;
import com.bravovio.yihe.bean.request.SplitOrderRidersReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.SelectHorsemanDialog;
import com.bravovio.yihe.dialog.SelectSplitOrderRidersDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.module.turnorder.TurnOrderDetailYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each item is one OrderAssignList. getCount and getItem read mList, the list passed to the
 * constructor. Rows are inflated with the inflater and redId fields inherited from
 * CustomBaseAdapter.
 */
public class OrderAssignAdapter extends CustomBaseAdapter<OrderAssignBean.OrderAssignData.OrderAssignList> {
    protected static final String TAG = "OrderAssignAdapter";

    private Context mContext;
    /**
     * Tab code that picks the button set in getView: 0, 1, 2 or 3. Any other value skips the
     * switch, so the buttons keep whatever state the recycled row last had. Tab 2 also narrows
     * canAssignExtCompany and picks the analytics event sent by btnAssign.
     */
    private int mFragmentTag;
    private OnDialogCloseListener mOnDialogCloseListener;
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mList;
    /**
     * Holds the latest rider-picker dialog so the getAssignList callback can fill and show it.
     * showHorsemanDialog replaces it on every call.
     */
    private SelectHorsemanDialog mDialog;

    /**
     * Stored as the view tag of btnLeft or btnMiddle during binding. The click handler compares it
     * with equals to decide whether the button means transfer or forced completion.
     */
    public static final String TAG_TRANSFEREE = "tagTransferee";
    public static final String TAG_COMPLETE = "tagComplete";

    private ItemClickListener mItemClickListener;

    /**
     * Orders selected in batch mode. The size is capped at 20 by the selection handler, and every
     * entry has the storeId of the first one. contains and remove rely on OrderAssignList
     * equality.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> keepList = new ArrayList<>();

    //是否是批量指派
    private boolean isBatchAssignment = false;

    public boolean isBatchAssignment() {
        return isBatchAssignment;
    }

    /**
     * Redraws so every visible row swaps control_ll for batch_assignment_rl, or back.
     */
    public void setBatchAssignment(boolean batchAssignment) {
        isBatchAssignment = batchAssignment;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so any change the caller makes shows in
     * the next redraw.
     */
    public List<OrderAssignBean.OrderAssignData.OrderAssignList> getKeepList() {
        return keepList;
    }

    /**
     * Redraws after clearing so the store restriction is lifted and every row shows its checkbox
     * and white background again.
     */
    public void clearKeepList() {
        keepList.clear();
        notifyDataSetChanged();
    }

    /**
     * tag becomes the tab code read by getView and the click handlers. context and list go to the
     * base adapter and are also kept here for binding and dialogs.
     */
    public OrderAssignAdapter(Context context, List<OrderAssignBean.OrderAssignData.OrderAssignList> list, int tag, int id) {
        super(context, list, id);
        mContext = context;
        mFragmentTag = tag;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first inflation every child view is looked up once and cached in a ViewHolder stored
        // as the row's tag. Recycled rows only read that tag back.
        if (convertView == null) {
            convertView = inflater.inflate(redId, null);
            holder = new ViewHolder();
            holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.llDeliverymanBar = (LinearLayout) convertView.findViewById(R.id.ll_deliveryman_bar);
            holder.tvDeliveryman = (TextView) convertView.findViewById(R.id.tv_deliveryman);
            holder.tvDelivery = (TextView) convertView.findViewById(R.id.tv_delivery);
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tvReceiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_address);
            holder.tvExpectedFinishTime = (TextView) convertView.findViewById(R.id.tv_expected_finish_time);
            holder.tvPayment = (TextView) convertView.findViewById(R.id.tv_payment);
            holder.tvTotalAmount = (TextView) convertView.findViewById(R.id.tv_total_amount);
            holder.vipView = convertView.findViewById(R.id.vip);
            holder.subscribeView = convertView.findViewById(R.id.subscribe);
            holder.bigOrderView = convertView.findViewById(R.id.big_order);
            holder.reminderView = convertView.findViewById(R.id.reminder);
            holder.exceptionView = convertView.findViewById(R.id.exception);
            holder.beenHurtView = convertView.findViewById(R.id.been_hurt);
            holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);

            holder.btnMiddle = (TextView) convertView.findViewById(R.id.btn_middle);
            holder.btnLeft = (TextView) convertView.findViewById(R.id.btn_left);
            holder.btnAssign = (TextView) convertView.findViewById(R.id.btn_assign);
            holder.btnReassign = (TextView) convertView.findViewById(R.id.btn_reassign);

            holder.control_ll = (LinearLayout) convertView.findViewById(R.id.control_ll);
            holder.batch_assignment_rl = (RelativeLayout) convertView.findViewById(R.id.batch_assignment_rl);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.selectTv = (TextView) convertView.findViewById(R.id.select_text);


            holder.mTvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
            holder.ll_delivery_fee =  (LinearLayout) convertView.findViewById(R.id.ll_delivery_fee);
            holder.tv_delivery_fee =  (TextView) convertView.findViewById(R.id.tv_delivery_fee);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData = mList.get(position);

        // A null deliveryFee hides the whole fee row. Otherwise the fee is formatted by
        // StringUtils.formatPrice.
        if (orderAssignData.deliveryFee == null) {
            holder.ll_delivery_fee.setVisibility(View.GONE);
        }else {
            holder.ll_delivery_fee.setVisibility(View.VISIBLE);
            holder.tv_delivery_fee.setText(StringUtils.formatPrice(orderAssignData.deliveryFee));
        }

        holder.tvSerialNumber.setText("# " + orderAssignData.serialNumber);
        holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno) + orderAssignData.orderNo);
        // The plain address is the default. When bicyclingDistance is positive, the distance in
        // kilometres is appended and only that suffix is greyed. For example, 2350 becomes 2350 /
        // 1000.0 = 2.35 before MathUtils.changeDouble formats it. The span starts at the address
        // length, so the address itself keeps its normal colour.
        CharSequence adrShow = new SpannableString(orderAssignData.receiverAddress);
        if (orderAssignData.bicyclingDistance > 0) {
            String adrText = orderAssignData.receiverAddress + "  " + MathUtils.changeDouble(orderAssignData.bicyclingDistance / 1000.0) + "km";
            SpannableString textViewSp = new SpannableString(adrText);
            int color = Color.parseColor("#949DA6");
            textViewSp.setSpan(new ForegroundColorSpan(color), orderAssignData.receiverAddress.length(), textViewSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            adrShow = textViewSp;
        }
       // The address is shown only when dataType is 0. Any other value shows the hidden-address
       // string instead.
       holder.tvReceiverAddress.setText(orderAssignData.dataType == 0 ? adrShow : UIUtils.getString(R.string.user_address_hidden));
        // With an area name, the text becomes "store [area]" and only the bracketed part is
        // coloured. For example, "Shop" plus " [North]" spans characters 4 to 12.
        if (orderAssignData.areaName == null || TextUtils.isEmpty(orderAssignData.areaName)) {
            holder.tvStore.setText(orderAssignData.storeName);
        } else {
            String storeName = orderAssignData.storeName;
            String areaName = " [" + orderAssignData.areaName + "]";
            String name = storeName + areaName;
            SpannableString sp = new SpannableString(name);
            int spColor = mContext.getResources().getColor(R.color.color_949EA6);
            sp.setSpan(new ForegroundColorSpan(spColor), storeName.length(), storeName.length() + areaName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvStore.setText(sp);
        }
        // payType 0 means online payment. Every other value shows offline payment.
        holder.tvPayment.setText(orderAssignData.payType == 0 ? R.string.online_pay : R.string.offline_pay);
        holder.tvTotalAmount.setText(String.format("%.2f", orderAssignData.totalAmount));
        holder.tvExpectedFinishTime.setText(DateFormatUtil.stampToDateOfHM(orderAssignData.expectedFinishTime));
        holder.tvOrderStatus.setText(getOrderStatusStr(orderAssignData.orderStatus));
        // Most badges show for any non-zero flag, but the big-order badge here needs isBigOrder to
        // be exactly 1.
        holder.vipView.setVisibility(orderAssignData.vipOrder != 0 ? View.VISIBLE : View.GONE);
        holder.subscribeView.setVisibility(orderAssignData.sendType != 0 ? View.VISIBLE : View.GONE);
        holder.bigOrderView.setVisibility(orderAssignData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holder.exceptionView.setVisibility(orderAssignData.isException != 0 ? View.VISIBLE : View.GONE);
        holder.reminderView.setVisibility(orderAssignData.isHasten != 0 ? View.VISIBLE : View.GONE);
        if (orderAssignData.isBigOrder == 2) {
            if (orderAssignData.horsemanId == 0) {
                holder.beenHurtView.setVisibility(View.GONE);
                holder.bigOrderView.setVisibility(View.VISIBLE);
            } else {
                holder.beenHurtView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.beenHurtView.setVisibility(View.GONE);
        }

        initChannelIcon(holder,orderAssignData);

        // On tab 2, transfer is also barred for isBigOrder 2 orders that already have a rider.
        // Other tabs use the account setting alone.
        boolean canAssignExtCompany;
        if (mFragmentTag == 2) { //异常界面特殊处理
            canAssignExtCompany = AccountInfoManager.getAssignExtCompany() && !(orderAssignData.isBigOrder == 2 && orderAssignData.horsemanId != 0);
        } else {
            canAssignExtCompany = AccountInfoManager.getAssignExtCompany();
        }

        // Reset on every bind because tab 2 may relabel this button when recallOrRestart is 1.
        holder.btnReassign.setText(UIUtils.getString(R.string.reassign));
        switch (mFragmentTag) {
            // Tab 0: no rider bar and no reassign. The assign button follows the assign
            // permission, and the left button offers transfer when canAssignExtCompany holds.
            case 0:
                holder.llDeliverymanBar.setVisibility(View.GONE);
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                if (canAssignExtCompany) {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnLeft.setVisibility(View.GONE);
                }
                holder.btnReassign.setVisibility(View.GONE);
                break;
            // Tab 1: shows the rider name and relabels the assign button to the replace-rider text
            // under the change-rider permission. Transfer additionally needs getTurnVisible and an
            // order whose isBigOrder is not 2.
            case 1:
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);
                holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionChangeRider() ? View.VISIBLE : View.GONE);
                holder.btnAssign.setText(R.string.replace_the_rider);
                holder.btnMiddle.setVisibility(View.GONE);
                if (canAssignExtCompany && AccountInfoManager.getTurnVisible() && orderAssignData.isBigOrder != 2) {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnLeft.setVisibility(View.GONE);
                }
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE);
                break;
            // Tab 2: with no rider name, a placeholder is shown and tvDelivery is hidden.
            case 2:
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE);
                // Only isException 2 can offer forced completion. Accounts with a role use the
                // account-wide setting, and others use the order's own completeExceptionOrder
                // flag. When both actions are allowed, left is force-complete and middle is
                // transfer. With only one allowed, it sits on the left and the middle is hidden.
                if (orderAssignData.isException == 2) {
                    boolean canDoException;
                    if (AccountInfoManager.isHasRole()) {
                        canDoException = AccountInfoManager.isCompleteExceptionOrder();
                    } else {
                        canDoException = orderAssignData.completeExceptionOrder == 1;
                    }
                    if (canAssignExtCompany && canDoException) {
                        holder.btnMiddle.setVisibility(View.VISIBLE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                        holder.btnMiddle.setText(R.string.transferee);
                        holder.btnMiddle.setTag(TAG_TRANSFEREE);
                    } else if (canAssignExtCompany) {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.transferee);
                        holder.btnLeft.setTag(TAG_TRANSFEREE);
                    } else if (canDoException) {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                    } else {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.GONE);
                    }
                } else {
                    // Outside isException 2, transfer appears only for isBigOrder 2 orders with no
                    // rider, whatever canAssignExtCompany says.
                    if (orderAssignData.isBigOrder == 2 && orderAssignData.horsemanId == 0) {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.transferee);
                        holder.btnLeft.setTag(TAG_TRANSFEREE);
                    } else {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.GONE);
                    }
                }
                if (orderAssignData.recallOrRestart == 1) {
                    holder.btnReassign.setText(UIUtils.getString(R.string.anew_reassign));
                }
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE);
                break;
            // Tab 3 is read-only: only the rider information is shown, and every action button is
            // hidden.
            case 3:
                holder.llDeliverymanBar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }
                holder.btnAssign.setVisibility(View.GONE);
                holder.btnMiddle.setVisibility(View.GONE);
                holder.btnLeft.setVisibility(View.GONE);
                holder.btnReassign.setVisibility(View.GONE);
                break;
        }


        if (isBatchAssignment) {
            holder.control_ll.setVisibility(View.GONE);
            holder.batch_assignment_rl.setVisibility(View.VISIBLE);
        } else {
            holder.control_ll.setVisibility(View.VISIBLE);
            holder.batch_assignment_rl.setVisibility(View.GONE);
        }

        // The checkbox state is taken from membership in keepList on every bind, so recycled rows
        // cannot keep a stale selection.
        if (keepList.contains(orderAssignData)) {
            holder.selectIv.setSelected(true);
        } else {
            holder.selectIv.setSelected(false);
        }

        // Reset first so rows are enabled by default. The store check below then disables rows
        // whose storeId differs from that of the first selected order, hiding the checkbox,
        // greying the row and explaining why.
        holder.selectIv.setVisibility(View.VISIBLE);
        holder.selectTv.setText(mContext.getText(R.string.horseman_compilation_choice));
        if (keepList.size() > 0) {

            if (keepList.get(0).storeId != orderAssignData.storeId) {
                holder.selectIv.setVisibility(View.GONE);
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_F0F2F5));
                holder.selectTv.setText(mContext.getResources().getString(R.string.cannot_select_orders_from_different_stores));
            } else {
                holder.selectIv.setVisibility(View.VISIBLE);
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.selectTv.setText(mContext.getText(R.string.horseman_compilation_choice));
            }

        } else {
            holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        // Tapping the row opens the transfer-order detail screen when orderStatus is -113, and the
        // normal detail screen otherwise. Both receive orderId, the status as workStatus, and
        // hideButton set to true.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (orderAssignData.orderStatus == -113) {
                    intent = new Intent(mContext, TurnOrderDetailYiHeActivity.class);
                } else {
                    intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                }
                intent.putExtra("orderId", orderAssignData.orderId);
                intent.putExtra("workStatus", orderAssignData.orderStatus);
                intent.putExtra("hideButton", true);
                mContext.startActivity(intent);
                AnalysisEventUtil.post("Order_assignment_Order_deals_Click");
            }
        });

        // Toggles the order in keepList. A 21st order is refused with a toast. An order from a
        // different store than the first selection is silently not added. Afterwards the listener
        // receives the live list, and the redraw updates the enabled state of every row. Removing
        // the last order lifts the store restriction.
        holder.batch_assignment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keepList.contains(orderAssignData)) {
                    keepList.remove(orderAssignData);
                } else {
                    if (keepList.size() >= 20) {
                        LogOut.showToast(mContext, UIUtils.getString(R.string.the_maximum_number_of_dispatch_orders_is_20));
                        return;
                    }
                    if (keepList.size() > 0) {
                        if (keepList.get(0).storeId == orderAssignData.storeId) {
                            keepList.add(orderAssignData);
                        }
                    } else {
                        keepList.add(orderAssignData);
                    }
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onChange(keepList);
                }
                notifyDataSetChanged();
            }
        });


        // The action comes from the tag set during binding, not from the tab. A button with no tag
        // does nothing. btnMiddle and btnLeft send different analytics event names for transfer.
        holder.btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && v.getTag() != null) {
                    if (TAG_TRANSFEREE.equals(v.getTag())) {
                        AnalysisEventUtil.post("Order_assignment_Click_Transfer_a_third_party");
                        mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                    } else if (TAG_COMPLETE.equals(v.getTag())) {
                        AnalysisEventUtil.post("Order_assignment_Forced_completion_Click");
                        mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                    }
                }
            }
        });

        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && v.getTag() != null) {
                    if (TAG_TRANSFEREE.equals(v.getTag())) {
                        AnalysisEventUtil.post("Order_assign_Third_party_Click");
                        mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                    } else if (TAG_COMPLETE.equals(v.getTag())) {
                        AnalysisEventUtil.post("Order_assignment_Forced_completion_Click");
                        mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                    }
                }
            }
        });

        // Sends a tab-specific analytics event, then passes the whole order to the listener. Tab 3
        // sends no event, but the button is hidden there.
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if (mFragmentTag == 1) {
                        AnalysisEventUtil.post("Order_assign_Change_rider_Click");
                    } else if (mFragmentTag == 0) {
                        AnalysisEventUtil.post("Order_assignment_Assign_Rider_Click");
                    } else if (mFragmentTag == 2) {
                        AnalysisEventUtil.post("Order_assignment_Tap_Change_Rider");
                    }
                    mItemClickListener.onAssignClickListener(orderAssignData);
                }
            }
        });
        // recallOrRestart 0 sends an analytics event and calls onReassignClickListener. A value of
        // 1 calls onReassignAgainClickListener. Any other value does nothing.
        holder.btnReassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderAssignData.recallOrRestart == 0) {
                    AnalysisEventUtil.post("Order_assignment_Reassign_click");
                    if (mItemClickListener != null) {
                        mItemClickListener.onReassignClickListener(orderAssignData);
                    }
                } else if (orderAssignData.recallOrRestart == 1) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onReassignAgainClickListener(orderAssignData);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * AppUtils.getChannelName resolves a label from the channel code and name. A null result hides
     * the channel label, so recycled rows do not show a previous order's channel.
     */
    private void initChannelIcon(ViewHolder holder, OrderAssignBean.OrderAssignData.OrderAssignList data) {
        String channelName = AppUtils.getChannelName(data.channel, data.channelName);
        if (channelName != null) {
            holder.mTvChannel.setText(channelName);
            holder.mTvChannel.setVisibility(View.VISIBLE);
        } else {
            holder.mTvChannel.setVisibility(View.GONE);
        }
    }

    /**
     * One instance per inflated row, kept as the row's tag so getView can skip repeated
     * findViewById lookups.
     */
    private class ViewHolder {
        private TextView tvSerialNumber, tvDeliveryman, tvOrderNo, tvOrderStatus, tvReceiverAddress, tvExpectedFinishTime, tvPayment,
                tvTotalAmount, btnMiddle, btnLeft, btnAssign, btnReassign, tvDelivery,tvStore, mTvChannel,tv_delivery_fee;
        private LinearLayout llDeliverymanBar, linearLayout,ll_delivery_fee;
        private View vipView, subscribeView, bigOrderView, reminderView, exceptionView, beenHurtView;
        private LinearLayout control_ll;
        private RelativeLayout batch_assignment_rl;
        private ImageView selectIv;
        private TextView selectTv;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mOnDialogCloseListener = listener;
    }

    /**
     * Created lazily and shared by both rider requests. Every success and error callback dismisses
     * it only if it is showing.
     */
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Posts the order and store ids to SPLIT_ORDER_RIDERS. The Gson-parsed rider list opens the
     * picker when it is non-empty and shows a no-rider toast when it is empty. Any parsing
     * exception shows a parsing-failure toast. The loading dialog is dismissed after all of these
     * outcomes.
     */
    private void getSplitOrderRiders(final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        SplitOrderRidersReq req = new SplitOrderRidersReq();
        req.setOrderId(orderAssignData.orderId);
        req.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.SPLIT_ORDER_RIDERS, JsonUitls.parameters(mContext,req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Gson gson = new Gson();
                try {
                    SplitOrderRiders bean = gson.fromJson(result.toString(), SplitOrderRiders.class);
                    List<SplitOrderRiders.SplitOrderRider> data = bean.getData();
                    if (data != null && !data.isEmpty()) {
                        showSelectSplitOrderRiderDialog(data, orderAssignData);
                    } else {
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
                if (loadingProgressDialog != null) {
                    if (loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // The base class handles the error first. The loading dialog is then closed so it
                // cannot stay on screen after a failed request.
                super.errorCallBack(result);
                if (loadingProgressDialog != null) {
                    if (loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The title is the select-rider text when the order has no rider (horsemanId 0), and the
     * replace-rider text otherwise. A successful assignment in the dialog is forwarded to
     * mOnDialogCloseListener.
     */
    private void showSelectSplitOrderRiderDialog(List<SplitOrderRiders.SplitOrderRider> data,final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {
        String content = mContext.getString(orderAssignData.horsemanId == 0 ? R.string.select_horseman_title : R.string.replace_the_rider);
        SelectSplitOrderRidersDialog dialog = new SelectSplitOrderRidersDialog(mContext, content,
                orderAssignData.orderId, orderAssignData.serialNumber, orderAssignData.totalAmount, data, new SelectSplitOrderRidersDialog.AssignSuccessListener() {
            @Override
            public void onAssignSuccess() {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps a status code to an entry of the assign_orders_status array. Codes 3 and 31 share index
     * 3, and codes 4 and 9 share index 4. The array needs at least 18 entries, since index 17 is
     * read. Unknown codes are shown as the bare number, so 42 becomes "42".
     */
    private String getOrderStatusStr(int orderStatus) {
        String[] statusArray = mContext.getResources().getStringArray(R.array.assign_orders_status);
        String statusStr;
        switch (orderStatus) {
            case -101:
                statusStr = statusArray[12];
                break;
            case -100:
                statusStr = statusArray[11];
                break;
            case -1:
                statusStr = statusArray[0];
                break;
            case 1:
                statusStr = statusArray[1];
                break;
            case 2:
                statusStr = statusArray[2];
                break;
            case 3:
            case 31:
                statusStr = statusArray[3];
                break;
            case 4:
            case 9:
                statusStr = statusArray[4];
                break;
            case 5:
                statusStr = statusArray[5];
                break;
            case 6:
                statusStr = statusArray[6];
                break;
            case 7:
                statusStr = statusArray[7];
                break;
            case 8:
                statusStr = statusArray[8];
                break;
            case 100:
                statusStr = statusArray[9];
                break;
            case 102:
                statusStr = statusArray[10];
                break;
            case -110:
                statusStr = statusArray[13];
                break;
            case -113:
                statusStr = statusArray[14];
                break;
            case -111:
                statusStr = statusArray[15];
                break;
            case -112:
                statusStr = statusArray[16];
                break;
            case 10:
                statusStr = statusArray[17];
                break;
            default:
                statusStr = orderStatus + "";
                break;
        }
        return statusStr;
    }

    /**
     * create runs before any show so the dialog is built while its list data is still loading. The
     * dialog's own close callback dismisses it, and every dismissal then notifies
     * mOnDialogCloseListener. The dialog is shown only by getAssignList, once riders arrive.
     */
    private void showHorsemanDialog(int storeId, int orderId) {
        mDialog = null;
        mDialog = new SelectHorsemanDialog(mContext, R.style.Dialog);
        mDialog.setStoreId(storeId);
        mDialog.setOrderId(orderId);
        mDialog.create();
        mDialog.setOnDialogCloseListener(new SelectHorsemanDialog.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                // Reads the field, so the callback acts on whichever dialog mDialog holds when it
                // fires.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        getAssignList(storeId);
    }

    /**
     * Shows the shared loading dialog and posts the store id to GET_ASSIGN_LIST. On success the
     * loading dialog is closed before parsing. Then a non-empty rider list fills mDialog and shows
     * it if it is not already showing, while an empty list dismisses mDialog and shows a no-rider
     * toast.
     */
    private void getAssignList(int storeId) {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
        AssignListReqBean mRequestBean = new AssignListReqBean();
        mRequestBean.storeId = storeId;
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_LIST, JsonUitls.parameters(mContext,mRequestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingProgressDialog != null) {
                    if (loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                }
                try {
                    GetAssignListBean bean = new Gson().fromJson(result.toString(), GetAssignListBean.class);
                    List<GetAssignListBean.HorsemanData> data = bean.data;
                    if (data != null && !data.isEmpty()) {
                        if (mDialog != null) {
                            mDialog.setListData(data);
                            if (!mDialog.isShowing()) {
                                mDialog.show();
                            }
                        }
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingProgressDialog != null) {
                    if (loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Called when a split-order rider assignment succeeds, or when the rider dialog from
     * showHorsemanDialog is dismissed for any reason.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * The adapter performs no order actions itself. The host implements each button's effect
     * through these callbacks. onChange receives the live keepList after every batch selection
     * change.
     */
    public interface ItemClickListener {
        void onTransfereeClickListener(int orderId, int storeId);

        void onCompleteClickListener(int orderId);

        void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mHorseman);

        void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mHorseman);

        void onReassignAgainClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mHorseman);

        void onChange(List<OrderAssignBean.OrderAssignData.OrderAssignList> keepList);
    }
}
