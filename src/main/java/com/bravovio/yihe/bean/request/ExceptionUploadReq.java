/*
 * Request carrying a location type, a latitude and longitude, and a cause, all as strings.
 */
package com.bravovio.yihe.bean.request;

public class ExceptionUploadReq {
    private String locationType;
    /**
     * Coordinates are Strings here, unlike the doubles in Coordinate and HeartBeatReq, so callers
     * must format numbers before setting them.
     */
    private String latitude;
    private String longitude;
    private String unusualCause;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUnusualCause() {
        return unusualCause;
    }

    public void setUnusualCause(String unusualCause) {
        this.unusualCause = unusualCause;
    }
}
