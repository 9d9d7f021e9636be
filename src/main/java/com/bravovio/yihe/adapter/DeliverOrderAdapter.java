/*
 * Renders delivery-order rows. Each OrderItemDataBean becomes a card with the serial number,
 * minutes left until finishTime, payment amount and method, status badges, channel, address with
 * optional distance, remark and delivery fee. Row views are reused through a tagged holder, and
 * the three text spans built in the constructor are shared by every row. On each bind it attaches
 * fresh click handlers: the phone button opens the dialer, the operate button forwards to the
 * listener set by the host, and a row tap starts the order detail screen for a result. Some
 * choices also read account state from AccountInfoManager at bind time.
 */
package com.bravovio.yihe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class DeliverOrderAdapter extends BaseAdapter {

    protected static final String TAG = "DeliverOrderAdapter";
    /**
     * Typed as Activity rather than plain Context because row taps call startActivityForResult.
     */
    private Activity mContext;
    private List<OrderItemDataBean> list;
    /**
     * Null until setOnClickListener is called; the operate handler checks for null and otherwise
     * does nothing.
     */
    public OnClickListener orderProcess;
    /**
     * The spans are created once and reused across rows instead of being allocated on each bind;
     * each row applies them to its own new SpannableString.
     */
    private StyleSpan styleSpanBold;
    private ForegroundColorSpan foregroundColorSpanGray;
    private AbsoluteSizeSpan absoluteSizeSpan12;

    public interface OnClickListener {
        /**
         * Receives the order id, a work status the adapter always passes as 0, the exception flag
         * as a boolean, and the full order bean.
         */
        void onClick(int orderId, int workStatus, boolean isException, OrderItemDataBean orderItemDataBean);

        /**
         * Called instead of onClick when the order has status 4 and the account's stop-car option
         * equals 1.
         */
        void onParkedClick(int orderId);
    }

    public DeliverOrderAdapter(Activity context, List<OrderItemDataBean> list) {
        this.mContext = context;
        this.list = list;
        styleSpanBold = new StyleSpan(Typeface.BOLD);
        foregroundColorSpanGray = new ForegroundColorSpan(Color.parseColor("#949DA6"));
        // 12 sp converted to pixels through UIUtils, used for the distance suffix.
        absoluteSizeSpan12 = new AbsoluteSizeSpan(UIUtils.sp2px(12));
    }

    public void setOnClickListener(OnClickListener orderProcess) {
        this.orderProcess = orderProcess;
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
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_deliver_orders, parent, false);
            holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.tvPayment = (TextView) convertView.findViewById(R.id.tv_payment);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
            holder.tvSubscribe = (TextView) convertView.findViewById(R.id.tv_subscribe);
            holder.tvBig = (TextView) convertView.findViewById(R.id.tv_big);
            holder.tvVip = (TextView) convertView.findViewById(R.id.tv_vip);
            holder.tvRepair = (TextView) convertView.findViewById(R.id.tv_repair);
            holder.tvReminder = (TextView) convertView.findViewById(R.id.tv_reminder);
            holder.tvAbnormal = (TextView) convertView.findViewById(R.id.tv_abnormal);
            holder.tvSeparate = (TextView) convertView.findViewById(R.id.tv_separate);
            holder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
            holder.tvInvoice = (TextView) convertView.findViewById(R.id.tv_invoice);
            holder.tvPayType = (TextView) convertView.findViewById(R.id.tv_pay_type);
            holder.tvCustomerAddress = (TextView) convertView.findViewById(R.id.tv_customer_address);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.btnCustomerPhone = (TextView) convertView.findViewById(R.id.btn_customer_phone);
            holder.btnOperate = (TextView) convertView.findViewById(R.id.btn_operate);
            holder.ll_delivery_fee = (LinearLayout) convertView.findViewById(R.id.ll_delivery_fee);
            holder.tv_delivery_fee = (TextView) convertView.findViewById(R.id.tv_delivery_fee);

            // 字体加粗
            holder.tvPayment.getPaint().setFakeBoldText(true);
            holder.tvSerialNumber.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderItemDataBean mData = list.get(position);

        // A null fee hides the whole fee row; any value, including zero, shows it as formatted by
        // StringUtils.formatPrice.
        if (mData.deliveryFee == null) {
            holder.ll_delivery_fee.setVisibility(View.GONE);
        } else {
            holder.ll_delivery_fee.setVisibility(View.VISIBLE);
            holder.tv_delivery_fee.setText(StringUtils.formatPrice(mData.deliveryFee));
        }

        holder.tvSerialNumber.setText("#" + mData.serialNumber);

        // finishTime and the current time are both in milliseconds, and the difference is rounded
        // up to whole minutes. 90000 ms left gives 1.5, shown as 2. 30000 ms overdue gives
        // ceil(-0.5), which casts to 0 and so shows the timed-out text. The value only changes
        // when the row is bound again.
        double leftTime = mData.finishTime - System.currentTimeMillis();
        int leftMin = (int) Math.ceil(leftTime / 60000);
        if (leftMin > 0) {
            holder.tvTime.setText("" + leftMin + mContext.getString(R.string.mins));
            holder.tvEnd.setText(R.string.arrive_left);
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvEnd.setText(R.string.timed_out);
        }

        // The amount is prefixed with the unit string and fixed to two decimals, so 12.5 shows as
        // 12.50.
        holder.tvPayment.setText(parent.getContext().getString(R.string.unit) + String.format("%.2f", mData.cargoPrice));
        // sendType, isBigOrder and isVipOrder must equal 1 to show their badges, while the flags
        // below show for any nonzero value.
        holder.tvSubscribe.setVisibility(mData.sendType == 1 ? View.VISIBLE : View.GONE);
        holder.tvBig.setVisibility(mData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holder.tvVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holder.ivVip.setVisibility(mData.isVipOrder == 1 ? View.VISIBLE : View.GONE);
        holder.tvRepair.setVisibility(mData.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        holder.tvReminder.setVisibility(mData.isHasten == 0 ? View.GONE : View.VISIBLE);
        holder.tvAbnormal.setVisibility(mData.isException == 0 ? View.GONE : View.VISIBLE);

        // isBigOrder 2 marks a split order, which is separate from the big-order badge for 1. A
        // split count of 3 appends " · 3" plus the share string; a count of 0 or less shows the
        // split text alone.
        if (mData.isBigOrder == 2) {
            if (mData.bigOrderSplitNum > 0) {
                holder.tvSeparate.setText(mContext.getString(R.string.split)
                        + " · " + mData.bigOrderSplitNum + mContext.getString(R.string.share));
            } else {
                holder.tvSeparate.setText(R.string.split);
            }
            holder.tvSeparate.setVisibility(View.VISIBLE);
        } else {
            holder.tvSeparate.setVisibility(View.GONE);
        }
        initChannelIcon(holder, mData);

        holder.tvInvoice.setVisibility(mData.isInvoice == 0 ? View.GONE : View.VISIBLE);

        // 支付方式,0在线支付；其他餐到付款
        if (mData.payed == 0) {
            holder.tvPayType.setText(R.string.online_pay);
            // Gray for online payment and red for pay on arrival apply to both the method label
            // and the amount.
            holder.tvPayType.setTextColor(Color.parseColor("#AAAAAA"));
            holder.tvPayment.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holder.tvPayType.setText(R.string.meal_pay);
            holder.tvPayType.setTextColor(Color.parseColor("#FF6751"));
            holder.tvPayment.setTextColor(Color.parseColor("#FF6751"));
        }

        //有距离的就显示距离，没有就显示订单地址
        if (AccountInfoManager.getStatus() == 0 || mData.recDustabce > 100000) {
            String address = mData.consigneeAddress;
            SpannableString ss = new SpannableString(address);
            ss.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvCustomerAddress.setText(ss);
        } else {
            // Reached when the account status is nonzero and recDustabce is at most 100000. Since
            // the value is divided by 1000 and labeled km, that limit is 100 km. For 2350 the
            // suffix is two spaces, then 2.35 passed through MathUtils.changeDouble, then km.
            String distanceStr = "  " + MathUtils.changeDouble((double) mData.recDustabce / 1000) + "km";
            SpannableString ss = new SpannableString(mData.consigneeAddress + distanceStr);
            // The spans split at the address length: the address part is bold, and the distance
            // suffix is 12 sp and gray.
            ss.setSpan(absoluteSizeSpan12, mData.consigneeAddress.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(styleSpanBold, 0, mData.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(foregroundColorSpanGray, mData.consigneeAddress.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvCustomerAddress.setText(ss);
        }

        // 显示备注
        if (!TextUtils.isEmpty(mData.orderNote)) {
            holder.tvRemark.setText(mContext.getString(R.string.remark) + mData.orderNote);
            holder.tvRemark.setVisibility(View.VISIBLE);
        } else {
            holder.tvRemark.setVisibility(View.GONE);
        }

        // Status 4 with stop-car enabled turns the button into a parked action that is never
        // blocked; the click handler repeats the same test to choose which callback to call.
        if (mData.orderStatus == 4 && AccountInfoManager.getOpenStopCar() == 1) {
            holder.btnOperate.setText(R.string.parked);
            holder.btnOperate.setSelected(false);
        } else {
            holder.btnOperate.setText(R.string.haved_delivery);
            // 选中状态表示不可操作，点击时只提示
            holder.btnOperate.setSelected((AccountInfoManager.getTokenId() == GlobalVariable.JSS_TOKENID
                    && AccountInfoManager.getWaitOrderNumber() != 0));
        }
        // Handlers are replaced on every bind so they capture this row's bean; this overwrites the
        // recycled view's older handlers.
        holder.btnCustomerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisEventUtil.post("Rider_delivery_Contact_the_customer");
                ringUp(mData.consigneePhone);
            }
        });

        holder.btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state set during binding blocks the action and only shows the limit
                // toast.
                if (v.isSelected()) {
                    LogOut.showToast(mContext, R.string.limit_message);
                } else {
                    if (orderProcess != null) {
                        if (mData.orderStatus == 4 && AccountInfoManager
                                .getOpenStopCar() == 1) {
                            orderProcess.onParkedClick(mData.orderId);
                        } else {
                            // isException becomes a boolean here: 0 is false and any other value
                            // is true.
                            orderProcess.onClick(mData.orderId, 0,
                                    mData.isException == 0 ? false : true, mData);
                        }
                    }
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailYiHeActivity.class);
                intent.putExtra("orderId", mData.orderId);
                intent.putExtra("workStatus", mData.orderStatus);
                // Request code 1 sends the detail screen's result back to the hosting Activity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 1);
            }
        });

        return convertView;
    }

    /**
     * 打电话
     *
     * @param phoneNum
     */
    private void ringUp(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, after
        // StringUtils.getPhoneNum has prepared it, and the user must still place the call. Any
        // exception, such as no app handling the intent, shows the reauth toast instead.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + StringUtils.getPhoneNum(phoneNum));
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogOut.showToast(mContext, R.string.reauth);
            e.printStackTrace();
        }
    }

    /**
     * Shows the channel label only when AppUtils returns a name for the channel code and name; a
     * null result hides it.
     */
    private void initChannelIcon(ViewHolder views, OrderItemDataBean mData) {
        String channelName = AppUtils.getChannelName(mData.channel, mData.channelName);
        if (channelName != null) {
            views.tvChannel.setText(channelName);
            views.tvChannel.setVisibility(View.VISIBLE);
        } else {
            views.tvChannel.setVisibility(View.GONE);
        }
    }

    /**
     * 获取订单的状态
     *
     * @param context
     * @param workStatus
     * @return
     */
    private String getStrOrderStatus(Context context, int workStatus) {
        // Maps a work status code to an entry of the orders_status string array. Codes 3 and 31
        // share index 3, 100 maps to 7, -100 to 8, -1 to 0, -200 to 9, and 7 to 9 map to 10 to 12.
        // Unknown codes return an empty string.
        String status = "";
        String[] str = context.getResources().getStringArray(R.array.orders_status);
        switch (workStatus) {
            case 1:
                status = str[1];
                break;
            case 2:
                status = str[2];
                break;
            case 3:
            case 31:
                status = str[3];
                break;
            case 4:
                status = str[4];
                break;
            case 100:
                status = str[7];
                break;
            case -100:
                status = str[8];
                break;
            case -1:
                status = str[0];
                break;
            case 5:
                status = str[5];
                break;
            case 6:
                status = str[6];
                break;
            case -200:
                status = str[9];
                break;
            case 7:
                status = str[10];
                break;
            case 8:
                status = str[11];
                break;
            case 9:
                status = str[12];
                break;
            default:
                break;
        }
        return status;
    }


    /**
     * Holds the row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private TextView tvSerialNumber, tvPayment, tvTime, tvEnd, tvSubscribe, tvBig, tvVip, tvRepair, tvReminder,
                tvAbnormal, tvSeparate, tvChannel, tvCustomerAddress, tvRemark, tvPayType, tvInvoice, tv_delivery_fee;
        private TextView btnCustomerPhone, btnOperate;
        private ImageView ivVip;

        private LinearLayout ll_delivery_fee;
    }
}
