/*
 * Response wrapper whose data carries a total, an allowance sum and rows of order query records.
 */
package com.bravovio.yihe.bean;

public class OrderQuery extends ResultBean {

    private static final long serialVersionUID = 4864721411875345950L;

    public OrderQueryBean data;
}
