/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): global map setup; the key and context are kept.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    static String apiKey;
    static Context context;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }
}
