/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the error a map or navigation call throws.
 */
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
