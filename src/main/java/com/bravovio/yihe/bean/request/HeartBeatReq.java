/*
 * Request carrying two position readings as doubles: a plain latitude/longitude pair and a
 * separate pair with the Gps suffix.
 */
package com.bravovio.yihe.bean.request;

public class HeartBeatReq {
    private double latitude;
    private double longitude;
    /**
     * The two pairs are independent fields; nothing here keeps them equal or fills one from the
     * other.
     */
    private double latitudeGps;
    private double longitudeGps;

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
