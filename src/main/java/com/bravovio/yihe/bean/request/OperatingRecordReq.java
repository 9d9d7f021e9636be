/*
 * Holds one order id; it reads 0 until setOrderId is called.
 */
package com.bravovio.yihe.bean.request;

public class OperatingRecordReq {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
