/*
 * Records where the rider parked for an order, as separate longitude and latitude values.
 */
package com.bravovio.yihe.bean.request;

public class ParkedReq {

    /*订单id*/
    private int orderId;
    /*停车经度*/
    private double stopCarLng;
    /*停车纬度*/
    private double stopCarLat;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Latitude and longitude have separate setters; all values default to 0 until set.
     */
    public double getStopCarLng() {
        return stopCarLng;
    }

    public void setStopCarLng(double stopCarLng) {
        this.stopCarLng = stopCarLng;
    }

    public double getStopCarLat() {
        return stopCarLat;
    }

    public void setStopCarLat(double stopCarLat) {
        this.stopCarLat = stopCarLat;
    }
}
