/*
 * Holds an order's details as public fields: brand and store data, customer contact, prices and
 * fees, send and pay types, countdown values, preferentials and the customer's order counts. Only
 * the product list is package-private, reached through getProducts and setProducts.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsBean implements Serializable{

	public String brandName; //品牌名称
	/**
	 * actualReceivePrice and giveChange are floats stored as given; no change amount is computed
	 * from them here.
	 */
	public float actualReceivePrice;
	public float giveChange; //找零
	public boolean isReservationOrder;

	public float deliveryCheapFee;
	public float deliveryCheapRequire;

	/** 相关联店员姓名*/
	public String localDriverName;
	/** 相关联店员手机号*/
	public String localDriverPhone;
	/** 本地配送异常 0:servcer未收到异常, 1:用户通知异常 2:已成功通知店主异常 3:已成功通知联系店铺 */
	public int localDriverStatus;

	/**
	 * Byte fields such as currencyType, sendType and payType hold small codes, and any byte value
	 * is accepted.
	 */
	public byte currencyType;// 货币类型（按国家）

	public String sendTime;// 送餐时间 例如："2015-09-18 18:34:45"
	public String selfGetTime;// 自提时间 例如："2015-09-18 18:34:45"

	public String cityName;// 城市名称
	public String storeName;// 店铺名称
	public String storeAddress;// 店铺地址
	public String orderDate;
	/**是否允许用户取餐*/
	public boolean isTakeFood;

	/** 配送方式 1:外卖，2:自提，3：堂食 */
	public int fromType;
	public String invoiceDesc;

	public long orderId;
	public String orderNo;
	public int userId;

	public String contactName;
	public String userName;
	public String phone;
	/** 地址 */
	public String address;

	public float price;
	public float orderPrice;
	public float deliveryFee;// 运费
	public byte sendType;// 1表示送餐，2表示自提
	public byte payType;//1:支付宝,3:人人付,4:银联,5:微信,7:APP 现金支付,10:APP易享点支付,14:银行转账,15:APP美团支付
	public boolean isInvoice;


	public short status;// 订单状态
	public int timeoutTime;
	public boolean isCanTimeOut;
	public String sn;

	/** 品牌logo地址 */
	public String logoPath;
	/** 二维码地址 */
	public String qrCodePath;

	/**
	 * countdownSecond is an int and countdownTime a long. Both are kept as set, and nothing ties
	 * one to the other.
	 */
	public int countdownSecond;
	public long countdownTime;

	public String note;// 备注

	public String preferentialPrice;
	public String preferentialTitle;
	public String preferentialContent;

	public boolean isFirstOrder;//是否是首单

	public boolean isChanged;// 是否有新订单详情内容

	public List<OrderDetailsDataPreferentialBean> preferentials;

	public int userCancelCount;
	public int userSuccessCount;
	public int userTotalCount;

	public String storeNoteType; //和push公告内容一致
	public String storeNoteContent;

	List<ProductsBean> products;

	/**
	 * Returns the stored list itself, which is null until setProducts is called. The setter keeps
	 * the caller's reference.
	 */
	public List<ProductsBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductsBean> products) {
		this.products = products;
	}
}
