/*
 * Response wrapper for store settings: an order limit, a list of store infos and two app-side int
 * settings, reached through getData().
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ReceiveOrderStatusBean extends ResultBean {

	private StoreSettingInfo data;
	/**
	 * This is a non-static inner class, so creating one in code requires an enclosing
	 * ReceiveOrderStatusBean instance.
	 */
	public class StoreSettingInfo{
		
		/**
		 * Defaults to 0 until set. Nothing here checks it against the store list or the other
		 * settings.
		 */
		private int orderLimit;
		private List<StoreInfo> storeInfos;
		private int appDeliveryLimit;//骑手配送状态(0 休息中  1 配送中）
		private int appOrderSort;//骑手接单提醒中提交订单时默认选中的显示方式
		
		public int getOrderLimit() {
			return orderLimit;
		}
		public void setOrderLimit(int orderLimit) {
			this.orderLimit = orderLimit;
		}
		public int getAppDeliveryLimit() {
			return appDeliveryLimit;
		}
		public void setAppDeliveryLimit(int appDeliveryLimit) {
			this.appDeliveryLimit = appDeliveryLimit;
		}
		public int getAppOrderSort() {
			return appOrderSort;
		}
		public void setAppOrderSort(int appOrderSort) {
			this.appOrderSort = appOrderSort;
		}
		public List<StoreInfo> getStoreInfos() {
			return storeInfos;
		}
		public void setStoreInfos(List<StoreInfo> storeInfos) {
			this.storeInfos = storeInfos;
		}
	}
	public StoreSettingInfo getData() {
		return data;
	}
	public void setData(StoreSettingInfo data) {
		this.data = data;
	}
}
