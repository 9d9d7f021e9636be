package com.bravovio.yihe.bean;

import java.io.Serializable;

/**
 * One order row, including status, location, fee and exception fields.
 */
public class OrderItemDataBean extends BaseOrderChild implements Serializable {
	public int orderId;
	public String orderNo;
	public String consigneeName;
	public int supDistance;
	public String consigneeAddress;
	public String orderNote;
	public int canMarkException;
	public int isHasten;
	public int orderStatus;// 20:待接单 30:待配货 40:待送货 50:已送达
	public float cargoPrice; // 菜品价格
	public int isSee;
	public String supplierName;
	public String supplierAddress;
	public double supplierLat;
	public double supplierLng;
	public long finishTime;
	public double consigneeLat;
	public double consigneeLng;
	public int recDustabce;
	public int rejectTime;
	public long createTimeExt;
	/**
	 * Boxed Double, so it may be null; check before unboxing into arithmetic.
	 */
	public Double deliveryFee;// 配送费
	public int autoRejectTime;
	public String supplierPhone;
	public String consigneePhone;
	public long orderCancelTime;// 订单取消时间
	public String cancelReason;
	public int questionStatus; // 0初始状态 10提交待处理,20处理中,30已处理
	public int supRecDistance;
	/**
	 * Boxed Integer, so it may be null, unlike the int fields that default to 0.
	 */
	public Integer isShowSendButton;
	public String serialNumber;// 订单序列号

	public int dataType;// 订单类型，0：真实订单，1：拆分子订单，2：预下单，3拆分父订单

	public int payed;// 支付状态 0 未支付，1 已支付
	public long bigOrderSplitNum;// 大订单拆单总数
	public int isVipOrder;// 是否vip订单 0否 1是
	public int forwardOrder;// 是否转单 0 否 1 是
	public int sendType;// 加急类型 订单加急类型 0:新建状态 1:普通加急 2:超时加急
	public boolean isChecked;
	public int channel;
	public int isRedelivery;
	public String channelName;
	public int currency;// 是否币种 ，0：人民币 2：新台币
	public int isInvoice;// 是否有发票 0 没有 1有
	public int exceptionInDelivery;
	public int exceptionInReadyToStore;
	public int exceptionInTakeMeal;

	public int isException;//0 否 1是
	public String markExceptionReason;

	public int operatorType; //标记异常的人
	public int isBigOrder;
	public int deliveryLimit;
	public String operatorName;

	public long receiveOrderTime;//接单时间
	public long dmsOrderTime;

}
