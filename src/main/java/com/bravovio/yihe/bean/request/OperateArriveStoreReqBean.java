/*
 * Mutable holder of a horseman id, a store id and a latitude/longitude pair, with a getter and
 * setter for each and no range checks.
 */
package com.bravovio.yihe.bean.request;

public class OperateArriveStoreReqBean {
    private int horsemanId;
    private int storeId;
    /**
     * Latitude and longitude have separate setters, so a caller that sets only one leaves the
     * other at 0.0.
     */
    private double latitude;
    private double longitude;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
