/*
 * Response wrapper for one store's summary figures: store id and name, order counts (total,
 * overtime, reminder, complaint and cancelled), horseman counts, an on-time rate, an hours value
 * and an update time. All values live in the inner PandectData and are reached through getData(),
 * which returns null until setData is called.
 */
package com.bravovio.yihe.bean;

public class PandectDataBean extends ResultBean {

	private PandectData data;
	/**
	 * This is a non-static inner class, so creating one in code requires an enclosing
	 * PandectDataBean instance.
	 */
	public class PandectData{
		private int storeId;
		private String storeName;
		private int orders;
		/**
		 * Stored as a double exactly as received, with no scaling applied here.
		 */
		private double onTimeRate;
		private int overTimeOrders;
		/**
		 * The total and the take-meal and delivery horseman counts are set separately. No sum is
		 * derived or checked between them here.
		 */
		private int horsemans;
		private int takeMealHorsemans;
		private int deliveryHorsemans;
		private int reminderOrders;
		private int complaintOrders;
		private int cancelOrders;
		private int hours;
		/**
		 * A long time value kept as received, with no unit conversion here.
		 */
		private long updateTime;
		public int getStoreId() {
			return storeId;
		}
		public void setStoreId(int storeId) {
			this.storeId = storeId;
		}
		public String getStoreName() {
			return storeName;
		}
		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
		public int getOrders() {
			return orders;
		}
		public void setOrders(int orders) {
			this.orders = orders;
		}
		public double getOnTimeRate() {
			return onTimeRate;
		}
		public void setOnTimeRate(double onTimeRate) {
			this.onTimeRate = onTimeRate;
		}
		public int getOverTimeOrders() {
			return overTimeOrders;
		}
		public void setOverTimeOrders(int overTimeOrders) {
			this.overTimeOrders = overTimeOrders;
		}
		public int getHorsemans() {
			return horsemans;
		}
		public void setHorsemans(int horsemans) {
			this.horsemans = horsemans;
		}
		public int getTakeMealHorsemans() {
			return takeMealHorsemans;
		}
		public void setTakeMealHorsemans(int takeMealHorsemans) {
			this.takeMealHorsemans = takeMealHorsemans;
		}
		public int getDeliveryHorsemans() {
			return deliveryHorsemans;
		}
		public void setDeliveryHorsemans(int deliveryHorsemans) {
			this.deliveryHorsemans = deliveryHorsemans;
		}
		public int getReminderOrders() {
			return reminderOrders;
		}
		public void setReminderOrders(int reminderOrders) {
			this.reminderOrders = reminderOrders;
		}
		public int getComplaintOrders() {
			return complaintOrders;
		}
		public void setComplaintOrders(int complaintOrders) {
			this.complaintOrders = complaintOrders;
		}
		public int getCancelOrders() {
			return cancelOrders;
		}
		public void setCancelOrders(int cancelOrders) {
			this.cancelOrders = cancelOrders;
		}
		public int getHours() {
			return hours;
		}
		public void setHours(int hours) {
			this.hours = hours;
		}
		public long getUpdateTime() {
			return updateTime;
		}
		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}
	public PandectData getData() {
		return data;
	}
	public void setData(PandectData data) {
		this.data = data;
	}
}
