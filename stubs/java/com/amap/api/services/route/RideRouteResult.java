/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the riding routes found. There is no route server here, so no query yields one.
 */
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {

    private List<RidePath> paths;

    public List<RidePath> getPaths() {
        return paths;
    }
}
