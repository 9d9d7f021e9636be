/*
 * Request body that carries a list of order ids. The constructor stores the reference to the list
 * it is given.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class PostSendOrderBean{
	public PostSendOrderBean(List<Integer> ids){
		this.ids = ids;
	}
	private static final long serialVersionUID = 1L;
	/** 待送达状态的订单id */
    public List<Integer> ids;
}
