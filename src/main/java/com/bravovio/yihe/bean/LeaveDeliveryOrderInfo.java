/*
 * Holds one order's state as plain fields: order and rider coordinates, an address pair, a planned
 * delivery time, several yes/no flags and a few ids. It can be built all at once through the
 * 18-argument constructor, or built empty and filled through setters. No method reads one field to
 * set another.
 */
package com.bravovio.yihe.bean;

public class LeaveDeliveryOrderInfo {

    /**
     * A boxed Long, so it is null after the no-arg constructor; unboxing getOrderId() or getHId()
     * into a long then throws NullPointerException.
     */
    private Long orderId;
    private Long hId;
    /**
     * The four coordinates default to 0.0, which is itself a valid point, so an unset location
     * cannot be told apart from a real one by value alone.
     */
    private double orderLat;
    private double orderLon;
    private double riderLat;
    private double riderLon;
    private int closeDistance;
    /**
     * The field name starts with a capital P while the accessors are getPreDeliveryTime and
     * setPreDeliveryTime. Code that matches by field name sees PreDeliveryTime; accessor-based
     * code sees preDeliveryTime.
     */
    private long PreDeliveryTime;
    private String address;
    private boolean pass;//是否放行
    private boolean isLeavePopup;//是否第一次弹窗
    private boolean isLeave;
    private boolean isException;
    private int payed;
    /** 流水号 */
    private String serialNumber;
    private String consigneeAddress;
    private long passTime;
    private int storeId;

    /**
     * Arguments are positional and several share a type: four doubles, four booleans and three
     * Strings. Swapping two of the same type still compiles and silently stores values in the
     * wrong fields.
     */
    public LeaveDeliveryOrderInfo(Long orderId, Long hId, double orderLat, double orderLon, double riderLat, double riderLon, int closeDistance, long preDeliveryTime, String address, boolean pass, boolean isLeavePopup, boolean isLeave, boolean isException, int payed, String serialNumber, String consigneeAddress, long passTime, int storeId) {
        this.orderId = orderId;
        this.hId = hId;
        this.orderLat = orderLat;
        this.orderLon = orderLon;
        this.riderLat = riderLat;
        this.riderLon = riderLon;
        this.closeDistance = closeDistance;
        // No this. prefix is needed because the parameter preDeliveryTime differs in case from the
        // field PreDeliveryTime.
        PreDeliveryTime = preDeliveryTime;
        this.address = address;
        this.pass = pass;
        this.isLeavePopup = isLeavePopup;
        this.isLeave = isLeave;
        this.isException = isException;
        this.payed = payed;
        this.serialNumber = serialNumber;
        this.consigneeAddress = consigneeAddress;
        this.passTime = passTime;
        this.storeId = storeId;
    }

    /**
     * Leaves orderId, hId and the Strings null, numbers at zero and flags false until setters run.
     */
    public LeaveDeliveryOrderInfo() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getHId() {
        return hId;
    }

    public void setHId(Long hId) {
        this.hId = hId;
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
     * Boolean accessors are named getX rather than isX, and the flags already named isX get getIsX
     * and setIsX.
     */
    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public boolean getIsLeavePopup() {
        return isLeavePopup;
    }

    public void setIsLeavePopup(boolean isLeavePopup) {
        this.isLeavePopup = isLeavePopup;
    }

    public boolean getIsLeave() {
        return isLeave;
    }

    public void setIsLeave(boolean isLeave) {
        this.isLeave = isLeave;
    }

    public boolean getIsException() {
        return isException;
    }

    public void setIsException(boolean isException) {
        this.isException = isException;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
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
