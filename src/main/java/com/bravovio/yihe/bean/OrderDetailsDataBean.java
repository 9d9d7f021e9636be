/*
 * Holds a full order detail record that mixes public and private fields. Every public field except
 * storeAddress and preferentials has a getter and setter that touch the same storage, so a direct
 * field write and a setter call are interchangeable. The private fields (driverName, tableNum,
 * peopleNum, driverType, second and teaFee) are reached only through their accessors. Each method
 * stores or returns one field and computes nothing.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsDataBean implements Serializable  {
	/**
	 * Fixed so that serialized data stays readable while this value is kept. Changing it makes
	 * Java deserialization reject data written with the old value.
	 */
	private static final long serialVersionUID = -6492522244991251389L;


	public byte currencyType;// 货币类型（按国家）

	public String sendTime;// 送餐时间 例如："2015-09-18 18:34:45"
	public String selfGetTime;// 自提时间 例如："2015-09-18 18:34:45"
	
	/**
	 * A text field holding exception details as a String, unrelated to Java exceptions.
	 */
	public String exception;// 异常详情

	public String storeName;// 店铺名称
	public String storeAddress;// 店铺地址
	public String cancelReason;// 取消原因
	public String orderDate;
	public String fromTypeName;
	public String driverStatusName;
	/**是否允许用户取餐*/
	public boolean isTakeFood;

	public int fromType;
	public String invoiceDesc;

	public int orderId;
	public String orderNo;
	public int userId;

	public String contactName;
	public String userName;
	private String driverName;// 配送员姓名
	public String phone;
	/** 地址 */
	public String address;

	public float price;// 小计
	public float orderPrice;// 订单总额
	public float deliveryFee;// 运费
	public byte sendType;// 1表示送餐，2表示自提
	public byte payType;//1:支付宝,3:人人付,4:银联,5:微信,7:APP 现金支付,10:APP易享点支付,14:银行转账,15:APP美团支付
	public boolean isInvoice;


	/**
	 * Two status codes live side by side, driverStatus for delivery progress and appStatus for the
	 * app view. Nothing here keeps them consistent, so driverStatus 4 together with appStatus 0 is
	 * accepted.
	 */
	public int driverStatus;// 配送状态（0：派单中，1：配送中，2：已到店，3:已取餐， 4：订单完成）
	/**
	 * Explicitly 0, which an int would be anyway, so an unset record reads as not completed.
	 */
	public int appStatus = 0;// APP订单状态 （0:未完成，1：完成，2：异常， 3: 取消）
	public short status;// 订单状态
	public boolean isUserCancel; // 是否是用户取消订单
	public boolean isReservationOrder;
	public int timeoutTime;
	public boolean isCanTimeOut;
	public String sn;

	/** 品牌logo地址 */
	public String logoPath;
	/** 二维码地址 */
	public String qrCodePath;
	/** 品牌名称 */
	public String brandName;


	public int countdownSecond;// 超时时间时间戳 -- 单位毫秒
	public long countdownTime;// 定时60秒后算为超时 -- 单位毫秒

	public String note;// 备注

	public float deliveryCheapFee;//是否优惠减免1:是  0:否
	public float deliveryCheapRequire; //减免运费金额下限

	public boolean isPayed;//是否支付


	public String preferentialPrice;
	public String preferentialTitle;
	public String preferentialContent;

	public String takeCode;
	public boolean isFirstOrder;//是否是首单
	public boolean isChanged;// 是否有新订单详情内容
	

	/**
	 * Reachable only as a public field, with no accessor pair, and null until assigned.
	 */
	public List<OrderDetailsDataPreferentialBean> preferentials;

	/** 桌号*/
	private String tableNum;
	/** 用餐人数*/
	private int peopleNum;
	/** 配送员类型 1:人人配送,2:易享点配送 */
	private int driverType;
	/** 倒计时秒 真实叫号推送使用*/
	private int second;
	/**茶位费*/
	private float teaFee;

	public float getTeaFee() {
		return teaFee;
	}

	public void setTeaFee(float teaFee) {
		this.teaFee = teaFee;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public int getDriverType() {
		return driverType;
	}

	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFromTypeName() {
		return fromTypeName;
	}

	public void setFromTypeName(String fromTypeName) {
		this.fromTypeName = fromTypeName;
	}

	public String getTableNum() {
		return tableNum;
	}

	public void setTableNum(String tableNum) {
		this.tableNum = tableNum;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Boolean accessors follow the JavaBeans is/set form, so this pair exposes a property named
	 * userCancel over the field isUserCancel.
	 */
	public boolean isUserCancel() {
		return isUserCancel;
	}

	public void setUserCancel(boolean isUserCancel) {
		this.isUserCancel = isUserCancel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * orderId is an int here, while OrderDetailsBean keeps it as a long, so values above
	 * 2147483647 cannot be held.
	 */
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public byte getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(byte currencyType) {
		this.currencyType = currencyType;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * sendType and payType are bytes, so callers pass casts such as (byte) 2 for self pickup.
	 */
	public byte getSendType() {
		return sendType;
	}

	public void setSendType(byte sendType) {
		this.sendType = sendType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSelfGetTime() {
		return selfGetTime;
	}

	public void setSelfGetTime(String selfGetTime) {
		this.selfGetTime = selfGetTime;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public byte getPayType() {
		return payType;
	}

	public void setPayType(byte payType) {
		this.payType = payType;
	}

	public boolean isInvoice() {
		return isInvoice;
	}

	public void setInvoice(boolean isInvoice) {
		this.isInvoice = isInvoice;
	}

	public String getInvoiceDesc() {
		return invoiceDesc;
	}

	public void setInvoiceDesc(String invoiceDesc) {
		this.invoiceDesc = invoiceDesc;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}

	public float getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(float deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getDriverStatusName() {
		return driverStatusName;
	}

	public void setDriverStatusName(String driverStatusName) {
		this.driverStatusName = driverStatusName;
	}

	public int getDriverStatus() {
		return driverStatus;
	}

	public void setDriverStatus(int driverStatus) {
		this.driverStatus = driverStatus;
	}

	/**
	 * status is a short, separate from driverStatus and appStatus, and its codes are not listed
	 * here.
	 */
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * Setting countdownSecond does not change countdownTime, and the reverse holds too.
	 */
	public int getCountdownSecond() {
		return countdownSecond;
	}

	public void setCountdownSecond(int countdownSecond) {
		this.countdownSecond = countdownSecond;
	}

	/**
	 * second is separate from countdownSecond. getSecond and setSecond touch only second, which
	 * its declaration marks for call pushes.
	 */
	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public long getCountdownTime() {
		return countdownTime;
	}

	public void setCountdownTime(long countdownTime) {
		this.countdownTime = countdownTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isTakeFood() {
		return isTakeFood;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 * setFirstOrder, setChanged and setPayed use the same form.
	 */
	public void setTakeFood(boolean takeFood) {
		isTakeFood = takeFood;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}

	public String getPreferentialTitle() {
		return preferentialTitle;
	}

	public void setPreferentialTitle(String preferentialTitle) {
		this.preferentialTitle = preferentialTitle;
	}

	public String getPreferentialContent() {
		return preferentialContent;
	}

	public void setPreferentialContent(String preferentialContent) {
		this.preferentialContent = preferentialContent;
	}

	/**
	 * takeCode is kept exactly as given and is null until set.
	 */
	public String getTakeCode() {
		return takeCode;
	}

	public void setTakeCode(String takeCode) {
		this.takeCode = takeCode;
	}


	public boolean isFirstOrder() {
		return isFirstOrder;
	}

	public void setFirstOrder(boolean firstOrder) {
		isFirstOrder = firstOrder;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean changed) {
		isChanged = changed;
	}

	/**
	 * Reads the same deliveryCheapFee field as getDeliveryCheapFee below, and setDeliveryCheapFree
	 * writes that field too. Setting 5.0 through either pair makes both getters return 5.0.
	 */
	public float getDeliveryCheapFree() {
		return deliveryCheapFee;
	}

	public void setDeliveryCheapFree(float deliveryCheapFee) {
		this.deliveryCheapFee = deliveryCheapFee;
	}

	/**
	 * deliveryCheapRequire is stored as given; no method here compares a price with it.
	 */
	public float getDeliveryCheapRequire() {
		return deliveryCheapRequire;
	}

	public void setDeliveryCheapRequire(float deliveryCheapRequire) {
		this.deliveryCheapRequire = deliveryCheapRequire;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * Exposes the isPayed field as the boolean property payed.
	 */
	public boolean isPayed() {
		return isPayed;
	}

	public void setPayed(boolean payed) {
		isPayed = payed;
	}

	public float getDeliveryCheapFee() {
		return deliveryCheapFee;
	}

	public void setDeliveryCheapFee(float deliveryCheapFee) {
		this.deliveryCheapFee = deliveryCheapFee;
	}

	/**
	 * sn, logoPath and qrCodePath are plain strings returned exactly as set.
	 */
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getQrCodePath() {
		return qrCodePath;
	}

	public void setQrCodePath(String qrCodePath) {
		this.qrCodePath = qrCodePath;
	}

	public boolean isReservationOrder() {
		return isReservationOrder;
	}

	public void setReservationOrder(boolean isReservationOrder) {
		this.isReservationOrder = isReservationOrder;
	}

	public boolean isCanTimeOut() {
		return isCanTimeOut;
	}

	public void setCanTimeOut(boolean isCanTimeOut) {
		this.isCanTimeOut = isCanTimeOut;
	}

	/**
	 * timeoutTime and isCanTimeOut are stored independently, so a record may carry a timeout time
	 * while isCanTimeOut is false.
	 */
	public int getTimeoutTime() {
		return timeoutTime;
	}

	public void setTimeoutTime(int timeoutTime) {
		this.timeoutTime = timeoutTime;
	}
}
