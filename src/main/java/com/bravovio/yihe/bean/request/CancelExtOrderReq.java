/*
 * Request carrying a single order id, which stays 0 until setOrderId is called.
 */
package com.bravovio.yihe.bean.request;

public class CancelExtOrderReq {
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
