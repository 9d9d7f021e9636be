/*
 * Mutable store record combining an id, several integer settings and counters, coordinates, a name
 * and a selection flag. It is built either all at once through the ten-argument constructor or
 * empty and then filled through setters. Each getter returns its field unchanged.
 */
package com.bravovio.yihe.bean;

public class StoreInfo {

    /**
     * Boxed Long, so unlike the other fields it can be null; the no-argument constructor leaves it
     * null.
     */
    private Long id;
    private int isWaitingCompleted;
    private int deliveryReceive;
    private int assignDistanceLimit;
    private double storeLat;
    private double storeLng;
    private String storeName;
    private int storeId;
    /**
     * The only boolean field; its getter is named getIsSelected rather than following the usual
     * is-prefix form.
     */
    private boolean isSelected;
    private int alreadyToShop;

    /**
     * Assigns all ten fields in declaration order. The arguments are positional, so swapping
     * storeLat and storeLng, or two of the int flags, still compiles and silently stores the wrong
     * values.
     */
    public StoreInfo(Long id, int isWaitingCompleted, int deliveryReceive, int assignDistanceLimit,
            double storeLat, double storeLng, String storeName, int storeId, boolean isSelected,
            int alreadyToShop) {
        this.id = id;
        this.isWaitingCompleted = isWaitingCompleted;
        this.deliveryReceive = deliveryReceive;
        this.assignDistanceLimit = assignDistanceLimit;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.storeName = storeName;
        this.storeId = storeId;
        this.isSelected = isSelected;
        this.alreadyToShop = alreadyToShop;
    }

    /**
     * Leaves every field at its default: id and storeName null, numbers 0, isSelected false.
     */
    public StoreInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsWaitingCompleted() {
        return isWaitingCompleted;
    }

    public void setIsWaitingCompleted(int isWaitingCompleted) {
        this.isWaitingCompleted = isWaitingCompleted;
    }

    public int getDeliveryReceive() {
        return deliveryReceive;
    }

    public void setDeliveryReceive(int deliveryReceive) {
        this.deliveryReceive = deliveryReceive;
    }

    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getAlreadyToShop() {
        return alreadyToShop;
    }

    public void setAlreadyToShop(int alreadyToShop) {
        this.alreadyToShop = alreadyToShop;
    }
}
