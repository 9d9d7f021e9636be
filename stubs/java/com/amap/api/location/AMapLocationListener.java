/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): receives the fixes of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
