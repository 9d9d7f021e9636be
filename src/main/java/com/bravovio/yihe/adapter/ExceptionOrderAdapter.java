/*
 * Renders exception orders as rows showing the store, serial number, time left to delivery, price,
 * tag badges, channel, pay type, address with distance, remark, status, operator and exception
 * reason. The style spans for the address are built once in the constructor and reused on every
 * bind. Each bind either sets or hides the fields it handles, so recycled rows do not show a
 * previous order's values there. The operate button opens the order detail screen through
 * startActivityForResult, which is why the adapter takes an Activity.
 */
package com.bravovio.yihe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class ExceptionOrderAdapter extends BaseAdapter {
	protected static final String TAG = "ExceptionOrderAdapter";
	private List<OrderItemDataBean> list;
	/**
	 * Held as an Activity because startActivityForResult needs one.
	 */
	private Activity mContext;
	private StyleSpan styleSpanBold;
	private ForegroundColorSpan foregroundColorSpanGray;
	private AbsoluteSizeSpan absoluteSizeSpan12; //距离字体大小12sp


	public ExceptionOrderAdapter(Activity context, List<OrderItemDataBean> list) {
		mContext = context;
		this.list = list;
		styleSpanBold = new StyleSpan(Typeface.BOLD); //字体：加粗
		foregroundColorSpanGray = new ForegroundColorSpan(Color.parseColor("#949DA6")); //字体：灰色
		// 12sp is converted to pixels once, because AbsoluteSizeSpan built from a single int takes
		// pixels.
		absoluteSizeSpan12 = new AbsoluteSizeSpan(UIUtils.sp2px(12));
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exception_orders, parent, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
			holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.tvPayment = (TextView) convertView.findViewById(R.id.tv_payment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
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
			holder.tvOperator = (TextView) convertView.findViewById(R.id.tv_operator);
			holder.ivSelfIcon = (ImageView) convertView.findViewById(R.id.iv_self_icon);
			holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.btnOperate = (TextView) convertView.findViewById(R.id.btn_operate);
			holder.ll_delivery_fee = (LinearLayout) convertView.findViewById(R.id.ll_delivery_fee);
			holder.tv_delivery_fee = (TextView) convertView.findViewById(R.id.tv_delivery_fee);

			// Fake bold is set on the paint once at inflation and stays on the view when the row
			// is recycled.
			holder.tvPayment.getPaint().setFakeBoldText(true);
			holder.tvSerialNumber.getPaint().setFakeBoldText(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderItemDataBean orderItem = list.get(position);

		// A null fee hides the whole fee line; otherwise the boxed value is formatted as a price.
		if(orderItem.deliveryFee == null){
			holder.ll_delivery_fee.setVisibility(View.GONE);
		}else{
			holder.ll_delivery_fee.setVisibility(View.VISIBLE);
			holder.tv_delivery_fee.setText(StringUtils.formatPrice(orderItem.deliveryFee.doubleValue()));
		}

		holder.tvStoreName.setText(orderItem.supplierName);
		holder.tvSerialNumber.setText("#" + orderItem.serialNumber);
		// Milliseconds until finishTime, rounded up to whole minutes. With 90 s left the value is
		// 1.5 and the row shows 2 min. At 30 s overdue, ceil(-0.5) gives 0, so the row shows timed
		// out, the same as at exactly zero.
		double outSendTime = orderItem.finishTime - System.currentTimeMillis();
		int min = (int) Math.ceil(outSendTime / 60000);

		if (min > 0) {
			holder.tvTime.setText(min + mContext.getString(R.string.mins));
			holder.tvEnd.setText(R.string.arrive_left);
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {
			holder.tvTime.setVisibility(View.GONE);
			holder.tvEnd.setText(R.string.timed_out);
		}
		// Currency unit followed by two decimals, so 8.5 shows as the unit then 8.50.
		holder.tvPayment.setText(parent.getContext().getString(R.string.unit) + String.format("%.2f", orderItem.cargoPrice));

		// Big and vip badges need the value 1, while redelivery, hasten and invoice show for any
		// non-zero value.
		holder.tvBig.setVisibility(orderItem.isBigOrder == 1 ? View.VISIBLE : View.GONE);
		holder.tvVip.setVisibility(orderItem.isVipOrder == 1 ? View.VISIBLE : View.GONE);
		holder.ivVip.setVisibility(orderItem.isVipOrder == 1 ? View.VISIBLE : View.GONE);
		holder.tvRepair.setVisibility(orderItem.isRedelivery == 0 ? View.GONE : View.VISIBLE);
		holder.tvReminder.setVisibility(orderItem.isHasten == 0 ? View.GONE : View.VISIBLE);
        holder.tvAbnormal.setVisibility(View.GONE);

        // isBigOrder 2 marks a split order. With bigOrderSplitNum 3 the badge reads split · 3
        // followed by the share string; a count of 0 or less shows split alone.
        if(orderItem.isBigOrder == 2){
			if(orderItem.bigOrderSplitNum > 0){
				holder.tvSeparate.setText(mContext.getString(R.string.split) + " · " + orderItem.bigOrderSplitNum + mContext.getString(R.string.share));
			}else{
				holder.tvSeparate.setText(R.string.split);
			}
			holder.tvSeparate.setVisibility(View.VISIBLE);
		}else{
			holder.tvSeparate.setVisibility(View.GONE);
		}

		initChannelIcon(holder, orderItem);

		holder.tvInvoice.setVisibility(orderItem.isInvoice == 0 ? View.GONE : View.VISIBLE);

		//支付类型
		if (orderItem.payed == 0) { //未支付
			holder.tvPayType.setText(R.string.online_pay);
			holder.tvPayType.setTextColor(Color.parseColor("#AAAAAA"));
			holder.tvPayment.setTextColor(Color.parseColor("#AAAAAA"));
		} else {
			// Any payed value other than 0 counts as paid and uses colour #FF6751 for both the pay
			// type and the amount.
			holder.tvPayType.setText(R.string.meal_pay);
			holder.tvPayType.setTextColor(Color.parseColor("#FF6751"));
			holder.tvPayment.setTextColor(Color.parseColor("#FF6751"));
		}

		// Distance is appended only when the account status is not 0 and the order is within
		// range; otherwise the address is shown alone, all in bold.
		if (AccountInfoManager.getStatus() == 0 || orderItem.recDustabce > 100000) { //离线不定位，距离不显示超过100公里的单子
			//用户地址
			SpannableString spannableString = new SpannableString(orderItem.consigneeAddress);
			spannableString.setSpan(styleSpanBold, 0, orderItem.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvCustomerAddress.setText(spannableString);
		} else {
			//用户地址
			String address = orderItem.consigneeAddress + "  " + MathUtils.changeDouble(orderItem.recDustabce / 1000.0) + "km";
			SpannableString spannableString = new SpannableString(address);
			// Spans split at the address length: bold covers the address, while the 12sp size and
			// grey cover the suffix, including its two spaces. For a 10-character address and
			// recDustabce 2500, characters 0 to 10 are bold. The rest holds 2500 / 1000.0 = 2.5
			// passed through MathUtils.changeDouble, then km.
			spannableString.setSpan(absoluteSizeSpan12, orderItem.consigneeAddress.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(styleSpanBold, 0, orderItem.consigneeAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(foregroundColorSpanGray, orderItem.consigneeAddress.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvCustomerAddress.setText(spannableString);
		}

		//备注
		if (!TextUtils.isEmpty(orderItem.orderNote)) {
			// The remark line is the remark label followed by the note; a null or empty note hides
			// the line.
			holder.tvRemark.setText(mContext.getString(R.string.remark) + orderItem.orderNote);
			holder.tvRemark.setVisibility(View.VISIBLE);
		} else {
			holder.tvRemark.setVisibility(View.GONE);
		}

		//订单状态
		holder.tvOrderStatus.setText(getStrOrderStatusSimple(mContext, orderItem.orderStatus));

		//操作人
		holder.tvOperator.setText(TextUtils.isEmpty(orderItem.operatorName) ? "" : orderItem.operatorName);

		//是不是自由订单
		holder.ivSelfIcon.setVisibility(1 == orderItem.operatorType ? View.VISIBLE : View.GONE);

		//标记异常原因
		holder.tvReason.setText(!TextUtils.isEmpty(orderItem.markExceptionReason) ? orderItem.markExceptionReason : "");


		// Rebound on each call so a recycled button opens the current order; orderStatus is passed
		// under the key workStatus.
		holder.btnOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailYiHeActivity.class);
				intent.putExtra("orderId", orderItem.orderId);
				intent.putExtra("workStatus", orderItem.orderStatus);
				// Request code 1 lets the hosting Activity tell the detail screen's result apart
				// in onActivityResult.
				mContext.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView tvStoreName;           //店铺名称
		private TextView tvSerialNumber;    //订单编号
		private ImageView ivVip;                //vip
		private TextView tvPayment;             //付款金额
		private TextView tvTime;                //时间
		private TextView tvEnd;                 //剩余送达时间
		private TextView tvBig;                 //大单
		private TextView tvVip;                 //vip单
		private TextView tvRepair;              //补单
		private TextView tvReminder;            //催单
		private TextView tvAbnormal;            //异常单
		private TextView tvSeparate;            //分账
		private TextView tvChannel;          //渠道
		private TextView tvInvoice;             //发票
		private TextView tvPayType;             //目标单支付类型
		private TextView tvCustomerAddress;     //用户地址
		private TextView tvRemark;              //备注详细
		private TextView tvOperator;            //操作人
		private ImageView ivSelfIcon;           //是不是自由订单
		private TextView tvOrderStatus;         //订单状态
		private TextView tvReason;              //标记异常原因
		private TextView btnOperate;            //操作：查看详情

		private LinearLayout ll_delivery_fee;           //配送费所在的视图
		private TextView tv_delivery_fee;           //配送费
	}

	/**
	 * Shows the channel badge only when AppUtils.getChannelName returns non-null for the order's
	 * channel code and name.
	 */
	private void initChannelIcon(ViewHolder holder, OrderItemDataBean orderItem) {
		String channelName = AppUtils.getChannelName(orderItem.channel, orderItem.channelName);
		if(channelName != null){
			holder.tvChannel.setText(channelName);
			holder.tvChannel.setVisibility(View.VISIBLE);
		}else{
			holder.tvChannel.setVisibility(View.GONE);
		}
	}

	/*-------------订单状态--------------*/
	private String getStrOrderStatusSimple(Context context, int status) {
		// Collapses status codes into two labels: 1, 2, 3 and 31 are pending, and 4 and 9 are
		// processing. Any other code yields an empty string, which leaves the status field blank.
		switch (status) {
			case 1:
			case 2:
			case 3:
			case 31:
				return context.getResources().getString(R.string.pending_orders);
			case 4:
			case 9:
				return context.getResources().getString(R.string.processing_orders);
		}
		return "";
	}

	private String getStrOrderStatus(Context context, int status) {
		String[] arr = context.getResources().getStringArray(R.array.orders_status);
		switch (status) {
			case 1:
				return arr[1];
			case 2:
				return arr[2];
			case 3:
				return arr[3];
			case 31:
				return arr[3];
			case 4:
				return arr[4];
			case 5:
				return arr[5];
			case 6:
				return arr[6];
			case 7:
				return arr[10];
			case 8:
				return arr[11];
			case 9:
				return arr[12];
			case 100:
				return arr[7];
			case -1:
				return arr[0];
			case -100:
				return arr[8];
			case -200:
				return arr[9];
			default:
				return "";
		}

	}

}
