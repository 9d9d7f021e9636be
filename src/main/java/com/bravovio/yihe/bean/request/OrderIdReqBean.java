/*
 * Sends one order id together with the rider position captured from GlobalVariable at
 * construction.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.general.GlobalVariable;

public class OrderIdReqBean {
    /**
     * orderId:订单id
     * latitude:骑手纬度
     * longitude:骑手经度
     */
    private int orderId;
    /**
     * Private with no accessors, so the position can only come from these initializers.
     */
    private double latitude = GlobalVariable.lat, longitude = GlobalVariable.lng;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
