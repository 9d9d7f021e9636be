/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): a bus route answer. There is no route server here, so no query yields one.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
