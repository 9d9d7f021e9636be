/*
 * Reports the completion of one delivery. It holds the order's coordinates, the rider's real
 * coordinates, the measured distance, an error flag, a close type and a tracking timestamp. The
 * constructor sets every value at once in a fixed order, and the setters allow later changes.
 */
package com.bravovio.yihe.bean.request;

public class CompleteOrderReq {
    /**
     * A long here, while most other order requests in this package use an int orderId.
     */
    private long orderId;

    private double orderLag;
    private double orderLng;
    private double reallag;
    private double reallng;
    /**
     * An int, so any fraction of the distance is lost before it gets here.
     */
    private int realDistance;
    private boolean isError;
    private int closeOrderType;
    private long createTagTime;     //埋点时间

    /**
     * Six neighbouring numeric parameters are positional, with order coordinates before real ones.
     * Swapping two doubles, such as orderLag and reallag, compiles without error but sends the
     * wrong positions.
     */
    public CompleteOrderReq(long orderId, double orderLag, double orderLng, double reallag, double reallng, int realDistance, boolean isError, int closeOrderType, long createTagTime) {
        this.orderId = orderId;
        this.orderLag = orderLag;
        this.orderLng = orderLng;
        this.reallag = reallag;
        this.reallng = reallng;
        this.realDistance = realDistance;
        this.isError = isError;
        this.closeOrderType = closeOrderType;
        this.createTagTime = createTagTime;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getOrderLag() {
        return orderLag;
    }

    public void setOrderLag(double orderLag) {
        this.orderLag = orderLag;
    }

    public double getOrderLng() {
        return orderLng;
    }

    public void setOrderLng(double orderLng) {
        this.orderLng = orderLng;
    }

    public double getReallag() {
        return reallag;
    }

    public void setReallag(double reallag) {
        this.reallag = reallag;
    }

    public double getReallng() {
        return reallng;
    }

    public void setReallng(double reallng) {
        this.reallng = reallng;
    }

    public int getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(int realDistance) {
        this.realDistance = realDistance;
    }

    /**
     * Following the boolean getter naming, property-based mappers see this as "error", while the
     * field itself is named isError.
     */
    public boolean isError() {
        return isError;
    }

    /**
     * The parameter is named error, so the assignment needs no this qualifier.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public int getCloseOrderType() {
        return closeOrderType;
    }

    public void setCloseOrderType(int closeOrderType) {
        this.closeOrderType = closeOrderType;
    }

    /**
     * Returns the tracking timestamp exactly as passed to the constructor or setter; no clock is
     * read here.
     */
    public long getCreateTagTime() {
        return createTagTime;
    }

    public void setCreateTagTime(long createTagTime) {
        this.createTagTime = createTagTime;
    }
}
