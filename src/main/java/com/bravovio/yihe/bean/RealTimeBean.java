/*
 * Response wrapper for one store's live figures: name, an external store id, a top count time,
 * counts of overtime, completed and cancelled orders, and a list of income detail nodes. All of
 * these sit inside the inner RealTimeData.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class RealTimeBean extends ResultBean {

	private RealTimeData data;
	/**
	 * This is a non-static inner class, so creating one in code requires an enclosing RealTimeBean
	 * instance.
	 */
	public class RealTimeData{
		private String storeName;
		/**
		 * Kept as a String, unlike the int store ids in the other beans here.
		 */
		private String extStoreId;
		private long topCountTime;
		private int overTimeOrders;
		private int completeOrders;
		private int cancelOrders;
		/**
		 * Null until set. The getter returns the stored list itself.
		 */
		private List<Node> incomeDetails;
		public String getStoreName() {
			return storeName;
		}
		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
		public String getExtStoreId() {
			return extStoreId;
		}
		public void setExtStoreId(String extStoreId) {
			this.extStoreId = extStoreId;
		}
		public long getTopCountTime() {
			return topCountTime;
		}
		public void setTopCountTime(long topCountTime) {
			this.topCountTime = topCountTime;
		}
		public int getOverTimeOrders() {
			return overTimeOrders;
		}
		public void setOverTimeOrders(int overTimeOrders) {
			this.overTimeOrders = overTimeOrders;
		}
		public int getCompleteOrders() {
			return completeOrders;
		}
		public void setCompleteOrders(int completeOrders) {
			this.completeOrders = completeOrders;
		}
		public int getCancelOrders() {
			return cancelOrders;
		}
		public void setCancelOrders(int cancelOrders) {
			this.cancelOrders = cancelOrders;
		}
		public List<Node> getIncomeDetails() {
			return incomeDetails;
		}
		public void setIncomeDetails(List<Node> incomeDetails) {
			this.incomeDetails = incomeDetails;
		}
	}
	public RealTimeData getData() {
		return data;
	}
	public void setData(RealTimeData data) {
		this.data = data;
	}
}
