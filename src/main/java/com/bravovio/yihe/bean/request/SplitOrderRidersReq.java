/*
 * Holds an order id and a store id with getters and setters; both default to 0 and are not
 * checked.
 */
package com.bravovio.yihe.bean.request;

public class SplitOrderRidersReq {
    private int orderId;
    private int storeId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
