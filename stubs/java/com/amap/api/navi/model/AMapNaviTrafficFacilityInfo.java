/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): a navigation callback argument. The app only receives it in callbacks it leaves empty, and
 * no navigation runs here.
 */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
