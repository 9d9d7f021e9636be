/*
 * Holds a delivery order's id, consignee coordinates, order status, a pushTime flag and an
 * address, with a full constructor and plain accessors. The coordinate and status fields are
 * public as well as wrapped by accessors, so they can change without passing through the setters.
 */
package com.bravovio.yihe.bean;

/**
 * @ClassName DistanceDeliveryOrderInfo
 * @Description 距离配送单对象类
 */
public class DistanceDeliveryOrderInfo {
    /**
     * 订单id
     */
    private Long orderId;
    /**
     * 客户地址坐标值
     */
    public double consigneeLat;
    public double consigneeLng;
    /**
     * 订单状态
     */
    public int orderStatus;
    /**
     * 是否到达推送时间
     */
    private boolean pushTime;
    /**
     * 客户地址信息
     */
    private String address;

    /**
     * Assigns all six fields from its parameters. consigneeLat and consigneeLng are adjacent
     * doubles, so swapping them compiles but misplaces the point.
     */
    public DistanceDeliveryOrderInfo(Long orderId, double consigneeLat, double consigneeLng, int orderStatus, boolean pushTime, String address) {
        this.orderId = orderId;
        this.consigneeLat = consigneeLat;
        this.consigneeLng = consigneeLng;
        this.orderStatus = orderStatus;
        this.pushTime = pushTime;
        this.address = address;
    }

    public DistanceDeliveryOrderInfo() {
    }

    /**
     * A boxed Long, null after the empty constructor, so unboxing it then throws
     * NullPointerException.
     */
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public double getConsigneeLat() {
        return consigneeLat;
    }

    public void setConsigneeLat(double consigneeLat) {
        this.consigneeLat = consigneeLat;
    }

    public double getConsigneeLng() {
        return consigneeLng;
    }

    public void setConsigneeLng(double consigneeLng) {
        this.consigneeLng = consigneeLng;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * The boolean pushTime flag is read through getPushTime, not isPushTime.
     */
    public boolean getPushTime() {
        return pushTime;
    }

    public void setPushTime(boolean pushTime) {
        this.pushTime = pushTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
