/*
 * Mutable holder of a store's id, name and coordinates alongside a horseman's coordinates, each
 * with a getter and setter and no validation.
 */
package com.bravovio.yihe.bean.request;

public class RecordArriveReq {
    private int storeId;
    /**
     * storeName stays null until set.
     */
    private String storeName;
    /**
     * Store and horseman coordinates are separate pairs; every double starts at 0.0, so an unset
     * pair reads as latitude 0, longitude 0.
     */
    private double storeLat;
    private double storeLng;
    private double horsemanLat;
    private double horsemanLng;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public double getHorsemanLat() {
        return horsemanLat;
    }

    public void setHorsemanLat(double horsemanLat) {
        this.horsemanLat = horsemanLat;
    }

    public double getHorsemanLng() {
        return horsemanLng;
    }

    public void setHorsemanLng(double horsemanLng) {
        this.horsemanLng = horsemanLng;
    }
}
