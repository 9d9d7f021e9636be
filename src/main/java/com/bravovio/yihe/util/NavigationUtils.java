/*
 * Starts turn-by-turn navigation to a destination, either in an installed map app through its URI
 * scheme or in the in-app map screen. navigate checks which map packages are installed and then
 * shows NavOptionsDialog with the same coordinates and address, or falls back to toNav. Each
 * launcher resolves its intent first and does nothing when no activity can handle it.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bravovio.yihe.dialog.NavOptionsDialog;
import com.bravovio.yihe.module.orderDetail.AMapYiHeActivity;

/**
 * 导航工具
 */

public class NavigationUtils {

    public static final String AMAP_PACKAGENAME = "com.autonavi.minimap";
    public static final String GMAP_PACKAGENAME = "com.google.android.apps.maps";
    public static final String TMAP_PACKAGENAME = "com.tencent.map";

    // 高德地图
    public static void toAmapNav(Context context, double lat, double lon,  String dname) {
        // dname is URI-encoded because it may contain spaces or Chinese text; the coordinates are
        // inserted as Java's default text for a double.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("amapuri://route/plan/?"+
                        "dlat=" + lat +
                        "&dlon=" + lon +
                        "&dname=" + Uri.encode(dname) +
                        "&dev=0" +
                        "&t=3"+"&rideType=elebike&"+
                        "sourceApplication=Sample driver"));

        intent.setPackage("com.autonavi.minimap");
        // Checking resolveActivity first avoids an ActivityNotFoundException when the target app
        // is not installed.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    // 腾讯地图
    public static void toTenMapNav(Context context, double lat, double lon) {
        // tocoord is given in "lat,lng" order.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?" +
                        "type=bike&from=&fromcoord=CurrentLocation&to=目的地" +
                        "&tocoord=" + lat + "," + lon +
                        "&referer=YOUR_TENCENT_MAP_KEY"));
        intent.setPackage("com.tencent.map");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    // 谷歌地图
    public static void toGoogleMapNav(Context context, double lat, double lon) {
        // Google Maps gets coordinates converted by CoordinateConvertUtils.gcj02_To_Gps84, and
        // entries 0 and 1 of the result are used as latitude and longitude in the query.
        double[] doubles = CoordinateConvertUtils.gcj02_To_Gps84(lat,lon);
        String str = "google.navigation:q=" + doubles[0] + "," + doubles[1];
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Without the Tencent setting, the intent targets AMapYiHeActivity. With it, no target class
     * is set, and the intent is only started if resolveActivity finds a handler.
     */
    public static void toNav(Context context, double lat, double lng, String address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        if (!AppUtils.isTencentMap()) {
            intent.setClass(context, AMapYiHeActivity.class);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    // 检查地图应用是否安装
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws for a package that is not installed, and any exception is
            // treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    // 调用地图App进行导航，如果没有安装第三方地图app则用应用内地图进行导航
    public static void navigate(Activity activity, double lat, double lng, String Address) {
        // The dialog is shown when at least one of the three apps is installed; the in-app map is
        // used only when none is.
        if(!checkMapAppsIsExist(activity, NavigationUtils.AMAP_PACKAGENAME)
                && !checkMapAppsIsExist(activity, NavigationUtils.TMAP_PACKAGENAME)
                && !checkMapAppsIsExist(activity, NavigationUtils.GMAP_PACKAGENAME)){ // 如果没有安装地图app
            NavigationUtils.toNav(activity, lat, lng, Address);
        }else{
            new NavOptionsDialog(activity, lat, lng, Address).show();
        }
    }
}
