/*
 * Request carrying two points, a store location and an order location, each as separate double
 * latitude and longitude fields.
 */
package com.bravovio.yihe.bean.request;

public class ArriveStoreTimeReq {
    /**
     * All four default to 0.0 if unset, which is a valid coordinate, so a forgotten setter sends a
     * real-looking point.
     */
    private double storeLat;
    private double storeLng;
    private double orderLat;
    private double orderLng;

    public double getStoreLat() {
        return storeLat;
    }

    public void setStoreLat(double storeLat) {
        this.storeLat = storeLat;
    }

    public double getStoreLng() {
        return storeLng;
    }

    public void setStoreLng(double storeLng) {
        this.storeLng = storeLng;
    }

    public double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLng() {
        return orderLng;
    }

    public void setOrderLng(double orderLng) {
        this.orderLng = orderLng;
    }
}
