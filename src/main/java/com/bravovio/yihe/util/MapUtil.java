/*
 * Prepares string-valued maps by dropping empty values, removing listed keys and normalizing
 * decimal strings, and converts WGS-84 coordinates to GCJ-02. gps84_To_Gcj02 takes offsets from
 * transformLat and transformLon and scales them with the ellipsoid constants a and ee. Points that
 * outOfChina places outside its rough bounding box are returned unchanged.
 */
package com.bravovio.yihe.util;

import com.amap.api.maps.model.LatLng;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 地图工具
 */

public class MapUtil {

    /**
     * 去有空值的键
     */
    public static void removeEmptyStringValue(Map<String, String> map) {
        // Entries are removed through the iterator, which avoids a ConcurrentModificationException
        // while iterating the key set.
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            Object value = map.get(it.next());
            if (value == null || value.equals("")) {
                it.remove();
            }
        }
    }

    /**
     * 去除无用的签名键
     */
    public static void removeUselessSignKey(Map<String, String> map, Set<String> uselessSignKeySet) {
        // Keys in the set that are absent from the map are ignored.
        for (String key : uselessSignKeySet) {
            if (map.containsKey(key)) {
                map.remove(key);
            }
        }
    }

    /**
     * 将特定的键的值转为浮点数。
     */
    public static void transformDecimalStringValue(Map<String, String> map, Set<String> decimalKeySet) {
        // put on an existing key only replaces its value, so it is allowed during entrySet
        // iteration. For example, "1" becomes "1.0" and "2.50" becomes "2.5"; a non-numeric value
        // throws NumberFormatException.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (decimalKeySet.contains(key)) {
                String value = String.valueOf(entry.getValue());
                if(!StringUtils.isBlank(value)){
                    map.put(key,String.valueOf(Double.valueOf(value)));
                }
            }
        }
    }


    /**
     * 坐标转换参数：长半轴、偏心率平方、圆周率
     */
    public static double a = 6378245;
    public static double ee = 0.00669342162296594323;
    public static double pi = 3.14159265358979324;


    /**
     * 将地球坐标系的gps84转成火星坐标系的gcj02
     */
    public static LatLng gps84_To_Gcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new LatLng(lat, lng);
        }

        // Both offsets are computed relative to the point 105°E, 35°N.
        double dlat = transformLat(lng - 105.0, lat - 35.0);
        double dlng = transformLon(lng - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * pi;
        double magic = Math.sin(radlat);


        // magic becomes 1 - ee·sin²(lat); the next lines turn the raw offsets into degrees using
        // the meridian and parallel radii at this latitude.
        magic = 1 - ee * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * pi);
        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * pi);

        return new LatLng(lat + dlat, lng + dlng);
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Checks a plain rectangle only, so any point inside it counts as inside; for example, lng 140
     * returns true.
     */
    public static boolean outOfChina(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }


}
