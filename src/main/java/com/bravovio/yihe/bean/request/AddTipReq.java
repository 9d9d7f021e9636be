/*
 * Carries an order id and a tip amount; the tip is stored as a float, and getTips widens it to a
 * double when read.
 */
package com.bravovio.yihe.bean.request;

public class AddTipReq {
    private int orderId;
    private float tips;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(float tips) {
        this.tips = tips;
    }
}
