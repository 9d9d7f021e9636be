/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): whether the SDK may collect device information; kept as set.
 */
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {

    static boolean collectInfoEnable;

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }
}
