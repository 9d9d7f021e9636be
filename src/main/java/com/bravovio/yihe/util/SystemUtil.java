/*
 * Reads device identity from android.os.Build fields and the secure ANDROID_ID setting, using the
 * application context from UIUtils for the ID lookup.
 */
package com.bravovio.yihe.util;

import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class SystemUtil {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "13"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备的ANDROID_ID
     */
    public static String getAndroidId() {
        // The value is a hex string and can change after a factory reset.
        return Settings.Secure.getString(UIUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
