/*
 * Describes a store by id, latitude, longitude and a whole-number distance. It is built either in
 * one step through the four-argument constructor or empty and then filled by setters.
 */
package com.bravovio.yihe.bean;

public class DeliveryStoreInfo {

    private int storeId;
    private double storeLat;
    private double storeLng;
    /**
     * An int, so a distance computed as a double has to be cast or rounded before it is stored;
     * this class sets no unit.
     */
    private int distance;

    public DeliveryStoreInfo(int storeId, double storeLat, double storeLng, int distance) {
        this.storeId = storeId;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.distance = distance;
    }

    /**
     * Leaves storeId and distance at 0 and both coordinates at 0.0 until setters run.
     */
    public DeliveryStoreInfo() {
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
