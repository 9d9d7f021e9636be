/*
 * Response wrapper whose data holds two int codes, an order status and a horseman status, behind
 * getters and setters.
 */
package com.bravovio.yihe.bean;

public class OrderStatusBean extends ResultBean {
	private OrderStatus data;
	/**
	 * This is a non-static inner class, so creating one in code requires an enclosing
	 * OrderStatusBean instance.
	 */
	public class OrderStatus{
		private int orderStatus;
		private int horsemanStatus;
		public int getHorsemanStatus() {
			return horsemanStatus;
		}
		public void setHorsemanStatus(int horsemanStatus) {
			this.horsemanStatus = horsemanStatus;
		}
		public int getOrderStatus() {
			return orderStatus;
		}
		public void setOrderStatus(int orderStatus) {
			this.orderStatus = orderStatus;
		}
	}
	public OrderStatus getData() {
		return data;
	}
	public void setData(OrderStatus data) {
		this.data = data;
	}
}
