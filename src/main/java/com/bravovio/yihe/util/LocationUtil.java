/*
 * Gets location fixes from Android's LocationManager one at a time and passes each to the
 * registered listeners. getInstance creates one shared instance on first use and keeps the first
 * non-null context, which startLocation needs. startLocation asks for a single network-provider
 * update only when the GPS provider and the network provider are both enabled, and skips while a
 * request is still pending. On a fix it forwards the raw Location, builds an AMapLocation with
 * coordinates converted by MapUtil.gps84_To_Gcj02, writes them to GlobalVariable, and passes it to
 * LongLocationUtils when that reports failure or the use mode is 1. Each fix clears the pending
 * flag, so the next startLocation sends a new request.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  系统定位
 */

public class LocationUtil implements LocationListener {

    /**
     * True from the moment a single update is requested until it arrives, or until stopLocation or
     * onProviderDisabled runs; it is public and read without a lock.
     */
    public boolean mbRequest = false;
    // 使用gps定位,还是nets定位
    private static final String MOCK_LOCATION_PROVIDER = LocationManager.NETWORK_PROVIDER;
    // 列表的监听器
    private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
    private LocationManager mLocationManager;
    private static LocationUtil mGnssManager = null;
    private static Context mContext;

    public LocationUtil() {

    }

    /**
     * A null context on the first call returns null and creates nothing; later calls ignore their
     * context, so the first one given is kept. The method is not synchronized.
     */
    public static LocationUtil getInstance(Context context) {
        if (mGnssManager == null && context != null) {
            mGnssManager = new LocationUtil();
            mContext = context;
        }
        return mGnssManager;
    }

    /**
     * Duplicates are ignored; the lock on mListeners also guards the loops in the callbacks that
     * iterate over it.
     */
    public void addListener(LocationListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void startLocation() {
        if (mContext == null) {
            return;
        }

        // A fix is still pending, so a second single-update request is not stacked on top of it.
        if (mbRequest == true) {
            return;
        }
        // Fetched again on each request and kept so stopLocation and getLast can use it.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        long minTime = 1 * 1000;
        float minDistance = 0;
        requestLocationUpdates(mLocationManager, minTime, minDistance, this);
    }

    /**
     * Both conditions must hold: isOpenGps checks the GPS provider, then the network provider must
     * be enabled. With a null Looper the update is delivered on the calling thread's looper, so
     * that thread must have one.
     */
    public boolean requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance, LocationListener locationListener) {
        //系统定位未打开时不请求
        if (!isOpenGps(mContext)) {
            return false;
        }
        if (locationManager.isProviderEnabled(MOCK_LOCATION_PROVIDER)) {
            locationManager.requestSingleUpdate(MOCK_LOCATION_PROVIDER, locationListener, null);
            mbRequest = true;
            return true;
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            synchronized (mListeners) {
                // The flag is cleared before listeners run, so a listener that calls startLocation
                // can request the next fix.
                mbRequest = false;
                for (LocationListener to : mListeners) {
                    to.onLocationChanged(location);
                }
                AMapLocation aMapLocation = googleMapConvertAMap(location);
                GlobalVariable.latGps = aMapLocation.getLatitude();
                GlobalVariable.lngGps = aMapLocation.getLongitude();

                // The converted fix goes to LongLocationUtils only when its location has failed or
                // the account's location mode is 1.
                if (LongLocationUtils.getLocationUtils().isLocationFail || AccountInfoManager.getUseLocationMode() == 1) {
                    LongLocationUtils.getLocationUtils().onRaldavelLocationChanged(aMapLocation);
                }
            }
        }catch (Exception e){
            // Exceptions from listeners or from the conversion are caught here so they stop at the
            // location callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Clears the pending flag and tries again; the retry returns early unless both the GPS
        // provider and the network provider are enabled.
        mbRequest = false;
        startLocation();
        synchronized (mListeners) {
            for (LocationListener to : mListeners)
                to.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        synchronized (mListeners) {
            for (LocationListener to : mListeners)
                to.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        synchronized (mListeners) {
            for (LocationListener to : mListeners)
                to.onStatusChanged(provider, status, extras);
        }
    }

    /**
     * Only removes this object's updates from the manager; registered listeners stay in
     * mListeners.
     */
    public void stopLocation() {
        mbRequest = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Returns null before startLocation has fetched the manager, or when no enabled provider
     * matches the criteria.
     */
    public Location getLast(Criteria criteria) {
        if (mLocationManager != null) {
            String locationProvider = mLocationManager.getBestProvider(criteria, true);
            if (locationProvider == null) {
                return null;
            }
            return mLocationManager.getLastKnownLocation(locationProvider);
        } else {
            return null;
        }
    }


    /**
     * 检查GPS是否打开
     * @param context
     * @return true 表示开启
     */
    public static boolean isOpenGps(Context context) {
        // Only the GPS provider is checked here, although requests go to the network provider.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }

        return false;
    }

    /**
     * Copies accuracy, bearing, speed and altitude onto the converted coordinates. The time is set
     * to now, not the fix time, and the error info comes from LongLocationUtils' last location
     * when there is one.
     */
    public AMapLocation googleMapConvertAMap(Location location) {
        AMapLocation aMapLocation;
        if (location != null) {
            //坐标转化
            LatLng qq = MapUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
            Location converted = new Location(location.getProvider());
            converted.setAccuracy(location.getAccuracy());
            converted.setLatitude(qq.latitude);
            converted.setLongitude(qq.longitude);
            converted.setBearing(location.getBearing());
            converted.setSpeed(location.getSpeed());
            converted.setAltitude(location.getAltitude());
            aMapLocation = new AMapLocation(converted);
            aMapLocation.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            AMapLocation lastLocation = LongLocationUtils.getLocationUtils().getaMapLocation();
            if(lastLocation != null)
            aMapLocation.setErrorInfo(lastLocation.getErrorInfo());
            aMapLocation.setTime(System.currentTimeMillis());
            aMapLocation.setLocationDetail("RALDAVEL_GPS");
            float x = location.getAccuracy();
            // Type chosen by accuracy in metres: 12 gives LOCATION_TYPE_GPS, 50 gives 5, and 200
            // (or anything from 180 up) gives 6.
            if (x < 30) {
                aMapLocation.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            } else if (x >= 30 && x < 180) {
                aMapLocation.setLocationType(5);
            } else {
                aMapLocation.setLocationType(6);
            }
        }else{
            // With a null location the result has none of the fields above set.
            aMapLocation = new AMapLocation("");
        }
        return aMapLocation;
    }
}
