/*
 * Response wrapper whose data holds one page of order items; toString prints only data.
 */
package com.bravovio.yihe.bean;

public class OrderItemBean extends ResultBean {

	private static final long serialVersionUID = -5400556742961137677L;

	public OrderItemPageBean data;

	@Override
	public String toString() {
		return "OrderItemBean{" +
				"data=" + data +
				'}';
	}
}
