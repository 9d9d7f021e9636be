/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): one riding route, as its steps.
 */
package com.amap.api.services.route;

import java.util.List;

public class RidePath {

    private List<RideStep> steps;

    public List<RideStep> getSteps() {
        return steps;
    }
}
