/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the walking routes found. There is no route server here, so no query yields one.
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {

    private List<WalkPath> paths;

    public List<WalkPath> getPaths() {
        return paths;
    }
}
