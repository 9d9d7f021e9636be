/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the search services' settings; the key is kept.
 */
package com.amap.api.services.core;

public class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private String apiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
