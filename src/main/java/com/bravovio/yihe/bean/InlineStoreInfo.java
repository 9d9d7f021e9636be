/*
 * Stores what is known about one store: id, name, an external id, coordinates, an assignment
 * distance limit, a list of Bluetooth codes and an update timestamp. It is built either in one
 * step through the eight-argument constructor or empty and then filled by setters. Every field has
 * a getter and a setter, and none of them checks or changes the value it passes through.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class InlineStoreInfo {

    private int storeId;
    private String storeName;
    private String extStoreId;
    private double storeLat;
    private double storeLng;
    /**
     * An int; nothing here compares it with a distance, so its unit and its use are left to
     * callers.
     */
    private int assignDistanceLimit;
    /**
     * Held by reference: the constructor and the setter keep the caller's list, and the getter
     * hands back that same list, so changes made on either side are shared.
     */
    private List<String> bluetoothCodes;
    /**
     * Kept as a long; the class attaches no unit to it and never updates it itself.
     */
    private long upDateTimestamp;

    public InlineStoreInfo(int storeId, String storeName, String extStoreId, double storeLat, double storeLng, int assignDistanceLimit, List<String> bluetoothCodes, long upDateTimestamp) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.extStoreId = extStoreId;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.assignDistanceLimit = assignDistanceLimit;
        this.bluetoothCodes = bluetoothCodes;
        this.upDateTimestamp = upDateTimestamp;
    }

    /**
     * Leaves storeName, extStoreId and bluetoothCodes null and every number at zero.
     */
    public InlineStoreInfo() {
    }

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

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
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

    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }

    public List<String> getBluetoothCodes() {
        return bluetoothCodes;
    }

    public void setBluetoothCodes(List<String> bluetoothCodes) {
        this.bluetoothCodes = bluetoothCodes;
    }

    public long getUpDateTimestamp() {
        return upDateTimestamp;
    }

    public void setUpDateTimestamp(long upDateTimestamp) {
        this.upDateTimestamp = upDateTimestamp;
    }
}
