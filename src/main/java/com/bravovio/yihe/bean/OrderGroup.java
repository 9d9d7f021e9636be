/*
 * Gathers order items under one store name and id, with a list status, two selection flags and
 * several countdowns. Setters merge rather than overwrite: the receive and reject countdowns keep
 * the larger value, the finish time keeps the smaller nonzero one, and both arrive-store
 * countdowns keep the smaller one once set. The no-argument methods tick a countdown down by one
 * per call, after the values have been set.
 */
package com.bravovio.yihe.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新订单列表的子菜单
 */
public class OrderGroup {

	/** 订单列表状态 */
	private int orderStatus;

	/** 店铺名 */
	private String storeName;
	/** 接单倒计时 */
	private int countDownReceive;
	/** 拒单倒计时 */
	private int countDownReject;

	/**
	 * Both flags start true and each setter changes only its own flag.
	 */
	private boolean isSelectedAll = true;
	private boolean unSelectedAll = true;

	/**
	 * Starts as an empty list. The getter returns this same list, so changes made through it alter
	 * the group, and the setter replaces the list outright.
	 */
	private List<OrderItemDataBean> listOrderChild = new ArrayList<>();

	/** 商品最短剩余配货时间 */
	private long minFinishTime;

	private int storeId;
	
	/** 到店倒计时 */
	private int countDownArriveStore = -1;

	/** 到店倒计时提醒 */
	private int countDownArriveStoreWarn = -1;

	public OrderGroup() {
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getCountDownReceive() {
		return countDownReceive;
	}

	/**
	 * Example: current 30 and new 20 keeps 30; current 10 and new 25 takes 25; current 5 and new
	 * -1 keeps 5; current 0 and new -1 takes -1.
	 */
	public void setCountDownReceive(int countDownReceive) {
		// 保留较大的倒计时，两者都无效时直接采用新值
		if((countDownReceive >= 0 || this.countDownReceive >= 1) && this.countDownReceive > countDownReceive){
			countDownReceive = this.countDownReceive;
		}
		this.countDownReceive = countDownReceive;
	}

	public int getCountDownReject() {
		return countDownReject;
	}

	public void setCountDownReject(int countDownReject) {
		// Same merge as the receive countdown: a negative new value replaces the current one only
		// when the current one is below 1.
		if((countDownReject >= 0 || this.countDownReject >= 1) && this.countDownReject > countDownReject){
			countDownReject = this.countDownReject;
		}
		this.countDownReject = countDownReject;
	}

	public boolean isSelectedAll() {
		return isSelectedAll;
	}

	public void setSelectedAll(boolean isSelectedAll) {
		this.isSelectedAll = isSelectedAll;
	}

	public boolean isUnSelectedAll() {
		return unSelectedAll;
	}

	public void setUnSelectedAll(boolean unSelectedAll) {
		this.unSelectedAll = unSelectedAll;
	}

	public List<OrderItemDataBean> getListOrderChild() {
		return listOrderChild;
	}

	public void setListOrderChild(List<OrderItemDataBean> listOrderChild) {
		this.listOrderChild = listOrderChild;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public long getMinFinishTime() {
		return minFinishTime;
	}

	/**
	 * Zero means unset, so the first call takes its value and later calls keep the smaller. For
	 * example, 500 then 300 then 800 leaves 300, and passing 0 sets it back to 0.
	 */
	public void setMinFinishTime(long minFinishTime) {
		long preFinishTime = this.minFinishTime;
		if(preFinishTime != 0 && preFinishTime < minFinishTime){
			minFinishTime = preFinishTime;
		}
		this.minFinishTime = minFinishTime;
	}

	/**
	 * Ticks 3 to 2 to 1, then jumps from 1 straight to -1 instead of 0. Values of 0 or below are
	 * left unchanged.
	 */
	public void countDownReject() {
		if (countDownReject > 1) {
			countDownReject--;
		} else if (countDownReject == 1) {
			countDownReject = -1;
		}
	}

	public void countDownReceive() {
		if (countDownReceive > 1) {
			countDownReceive--;
		} else if (countDownReceive == 1) {
			countDownReceive = -1;
		}
	}

	public int getCountDownArriveStore() {
		return countDownArriveStore;
	}

	/**
	 * -1 means unset, so the first value is taken as is and later larger values are ignored. For
	 * example, 600 then 900 leaves 600, and a later 300 gives 300.
	 */
	public void setCountDownArriveStore(int countDownArriveStore) {
		int preCountDownArriveStore = this.countDownArriveStore;
		if(preCountDownArriveStore != -1 && countDownArriveStore > preCountDownArriveStore){
			countDownArriveStore = preCountDownArriveStore;
		}
		this.countDownArriveStore = countDownArriveStore;
	}
	
	/**
	 * Decrements by one on every call, whatever the current value, including -1.
	 */
	public void countDownArriveStore() {
		countDownArriveStore--;
	}

	public int getCountDownArriveStoreWarn() {
		return countDownArriveStoreWarn;
	}

	public void setCountDownArriveStoreWarn(int countDownArriveStoreWarn) {
		int preCountDownArriveStoreWarn = this.countDownArriveStoreWarn;
		if(preCountDownArriveStoreWarn != -1 && countDownArriveStoreWarn > preCountDownArriveStoreWarn){
			countDownArriveStoreWarn = preCountDownArriveStoreWarn;
		}
		this.countDownArriveStoreWarn = countDownArriveStoreWarn;
	}

	public void countDownArriveStoreWarn() {
		countDownArriveStoreWarn--;
	}
}
