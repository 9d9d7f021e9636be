/*
 * Holds one delivery order's coordinates, the rider's coordinates, a closeDistance, a predicted
 * delivery time, an address and a storeId, plus a pass flag and the time it was set. The full
 * constructor assigns every field from its parameters. The empty constructor leaves numbers at
 * zero, pass false, and orderId and address null.
 */
package com.bravovio.yihe.bean;

/**
 * 描述：配送单信息类
 */
public class DeliveryOrderInfo {
    /**
     * 订单id
     */
    private Long orderId;
    /**
     * 客户地址坐标值
     */
    private double orderLat;
    /**
     * Latitude and longitude are separate doubles. Nothing here computes closeDistance from them,
     * so closeDistance stays whatever the caller passed and may not match these coordinates.
     */
    private double orderLon;
    /**
     * 骑手地址坐标
     */
    private double riderLat;
    private double riderLon;
    /**
     * 订单配送单与骑手的距离
     */
    private int closeDistance;

    /**
     * 预计配送时间，用来设置优先级
     */
    private long PreDeliveryTime;
    /**
     * 客户地址信息
     */
    private String address;
    /**
     * 是否已通过
     */
    private boolean pass;
    /**
     * 通过的时间
     */
    private long passTime;
    /**
     * 店铺id
     */
    private int storeId;

    /**
     * Takes eleven parameters, with four doubles in a row. Swapping orderLat with orderLon, or
     * riderLat with riderLon, compiles fine and silently misplaces a point.
     */
    public DeliveryOrderInfo(Long orderId, double orderLat, double orderLon, double riderLat, double riderLon, int closeDistance, long preDeliveryTime, String address, boolean pass, long passTime, int storeId) {
        this.orderId = orderId;
        this.orderLat = orderLat;
        this.orderLon = orderLon;
        this.riderLat = riderLat;
        this.riderLon = riderLon;
        this.closeDistance = closeDistance;
        // The field PreDeliveryTime starts with a capital letter, so it is assigned without this;
        // the parameter differs from it only in case.
        PreDeliveryTime = preDeliveryTime;
        this.address = address;
        this.pass = pass;
        this.passTime = passTime;
        this.storeId = storeId;
    }

    public DeliveryOrderInfo() {
    }

    /**
     * orderId is a boxed Long, null after the empty constructor, and unboxing it then throws
     * NullPointerException.
     */
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLon() {
        return orderLon;
    }

    public void setOrderLon(double orderLon) {
        this.orderLon = orderLon;
    }

    public double getRiderLat() {
        return riderLat;
    }

    public void setRiderLat(double riderLat) {
        this.riderLat = riderLat;
    }

    public double getRiderLon() {
        return riderLon;
    }

    public void setRiderLon(double riderLon) {
        this.riderLon = riderLon;
    }

    public int getCloseDistance() {
        return closeDistance;
    }

    public void setCloseDistance(int closeDistance) {
        this.closeDistance = closeDistance;
    }

    public long getPreDeliveryTime() {
        return PreDeliveryTime;
    }

    public void setPreDeliveryTime(long preDeliveryTime) {
        PreDeliveryTime = preDeliveryTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The boolean getter is named getPass rather than isPass.
     */
    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public long getPassTime() {
        return passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
