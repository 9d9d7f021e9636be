/*
 * Result of a GPS check: a pass flag plus latitude, longitude and location type, all three kept as
 * strings.
 */
package com.bravovio.yihe.bean;

public class GspCheckResult {

    private boolean passGps;
    /**
     * Coordinates are strings here, unlike the double fields in the other location types, so
     * callers must parse them before doing any arithmetic.
     */
    private String latitude;
    private String longitude;
    private String locationType;

    public boolean isPassGps() {
        return passGps;
    }

    public void setPassGps(boolean passGps) {
        this.passGps = passGps;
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

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }
}
