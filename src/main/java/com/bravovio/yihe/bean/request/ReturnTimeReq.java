/*
 * Holds a horseman id and two latitude/longitude pairs, lat/lng and latitudeGps/longitudeGps, each
 * with a plain getter and setter.
 */
package com.bravovio.yihe.bean.request;

public class ReturnTimeReq {
    private int horsemanId;
    private double lat;
    private double lng;
    /**
     * This second pair is stored independently of lat and lng; nothing here copies one into the
     * other, and both default to 0.0.
     */
    private double latitudeGps;
    private double longitudeGps;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLatitudeGps() {
        return latitudeGps;
    }

    public void setLatitudeGps(double latitudeGps) {
        this.latitudeGps = latitudeGps;
    }

    public double getLongitudeGps() {
        return longitudeGps;
    }

    public void setLongitudeGps(double longitudeGps) {
        this.longitudeGps = longitudeGps;
    }
}
