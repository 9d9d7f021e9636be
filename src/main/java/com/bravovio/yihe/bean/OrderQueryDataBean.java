/*
 * One order record in a query result, holding the order number and id, completion time, receiver
 * address, serial number and data type.
 */
package com.bravovio.yihe.bean;

public class OrderQueryDataBean {

    public String orderNo;

    public long completeTime;

    public String receiverAddress;

    public long orderId;
    public String serialNumber;// 订单序列号

    /** 订单类型，0：真实订单，1：拆分子订单，2：预下单，3拆分父订单 */
    public int dataType;
}
