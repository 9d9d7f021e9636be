/*
 * Request pairing an order id with a reason string, both set through plain setters.
 */
package com.bravovio.yihe.bean.request;

public class CompleteExceptionOrderReq {
    private int orderId;
    private String reason;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
