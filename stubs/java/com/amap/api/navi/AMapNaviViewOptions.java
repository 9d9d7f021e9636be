/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): how the navigation view lays itself out; kept as set.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {

    private boolean layoutVisible = true;
    private boolean autoDrawRoute = true;

    public void setLayoutVisible(boolean visible) {
        this.layoutVisible = visible;
    }

    public void setAutoDrawRoute(boolean autoDrawRoute) {
        this.autoDrawRoute = autoDrawRoute;
    }
}
