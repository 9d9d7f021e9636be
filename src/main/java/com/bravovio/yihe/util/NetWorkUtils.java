/*
 * Reports connectivity and location state from Android system services. isNetworkConnected and
 * getNetWorkStatus both read the active NetworkInfo. getNetWorkStatus returns a localised failure
 * text when there is no network and "WIFI" for Wi-Fi. It returns a generation label for known
 * mobile subtypes and the platform's own type or subtype name otherwise. isGPSEnabled checks only
 * whether the GPS provider is switched on.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bravovio.yihe.R;

/**
 * 网络与GPS状态
 */
public class NetWorkUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Null means no active network; an active one may still be connecting, so isConnected is
        // required too.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 当前网络类型：WIFI、2G、3G、4G、5G，无网络时为"网络连接失败"
     */
    public static String getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return context.getString(R.string.network_connect_failed);
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    // Mobile subtypes not listed fall back to the platform's subtype name, so the
                    // result is not limited to the five labels.
                    return networkInfo.getSubtypeName();
            }
        }
        // Other transports, such as Ethernet or VPN, return the platform type name.
        return networkInfo.getTypeName();
    }

    /**
     * GPS定位是否打开
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This reports the provider setting, not whether a position fix is available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
