/*
 * Tracks the device's position through one shared AMap client that runs continuously, and hands
 * over to a Tencent provider or a LocationUtil fallback depending on AppUtils.isTencentMap() and
 * the account's location mode. startLocation builds the client with getDefaultOption and registers
 * locationListener on it. Each result passes through onRaldavelLocationChanged, which stores the
 * fix and its time, writes the coordinates into GlobalVariable and notifies the one registered
 * LocationCallback. enableBackgroundLocation only affects the AMap client if that client is
 * already running. Static helpers format times, label location types, store a cache flag in
 * SharedPreferences and measure straight-line distance.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 定位回调
 */
public class LongLocationUtils {


    /**
     * Only one callback is held, so setting a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setLocationListener(LocationCallback newLocationListener) {
        this.locationCallback = newLocationListener;
    }

    /**
     * The callback carries no data; the receiver reads getaMapLocation() and getCallBackTime()
     * once it has been called.
     */
    public interface LocationCallback {
        void onLocationCallback();
    }

    private AMapLocationClient mLocationClient;
    private final static String LOCATION_PARAMETE = "locationParamete";
    private final static String CACHE_ENABLE = "cacheEnable";
    private LocationCallback locationCallback;
    /**
     * Clone of the latest result, successful or not, set in onRaldavelLocationChanged; it is null
     * until the first callback.
     */
    private  AMapLocation aMapLocation;
    /**
     * Wall-clock milliseconds at which aMapLocation was last stored, so callers can judge how old
     * the fix is.
     */
    private  long callBackTime;
    /**
     * volatile lets the double-checked locking in getLocationUtils hand other threads a fully
     * constructed instance.
     */
    private static volatile LongLocationUtils mLocationUtils;
    /**
     * Set true by the AMap listener after a null or error result and false after a successful one;
     * it stays false before any result arrives.
     */
    public boolean isLocationFail;


    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public long getCallBackTime() {
        return callBackTime;
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static LongLocationUtils getLocationUtils() {
        if (mLocationUtils == null) {
            synchronized (LongLocationUtils.class) {
                if (mLocationUtils == null) {
                    mLocationUtils = new LongLocationUtils();
                }
            }
        }
        return mLocationUtils;
    }

    private LongLocationUtils() {
    }

    /**
     * Under the Tencent setting this delegates entirely. Otherwise a fresh AMap client is built
     * only when none exists or it has stopped, so calling it again while the client is running
     * does nothing.
     */
    public void startLocation() {
        if (AppUtils.isTencentMap()) {
            TencentLocationUtil.getInstance().startLocation();
        } else {
            if (mLocationClient == null || !mLocationClient.isStarted()) {
                initLocationUtils();
            }
        }
    }

    public boolean isStart() {
        if (AppUtils.isTencentMap()) {
            return TencentLocationUtil.getInstance().isStart();
        } else if (mLocationClient != null && mLocationClient.isStarted()) {
            return true;
        }
        return false;
    }

    /**
     * 手动重启定位
     */
    private void resetLocation() {
        // Only a running client is restarted, with options rebuilt by getDefaultOption so a
        // changed interval takes effect; a stopped or absent client is left alone.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
            mLocationClient.setLocationOption(getDefaultOption());
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops every provider whichever one is active, then tears down the AMap client so the next
     * startLocation creates a new one.
     */
    public void closeLocation() {
        TencentLocationUtil.getInstance().closeLocation();

        LocationUtil.getInstance(AppUtils.getApplication()).stopLocation();

        destroyLocation();
    }

    /**
     * 启动后台定位
     */
    public void enableBackgroundLocation() {
        // API 26 requires notification channels; below it this method does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent nfIntent = new Intent();
            nfIntent.setClass(UIUtils.getContext(), MainActivity.class); //点击通知后进入MainActivity界面

            nfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent;
            // From API 31 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there and FLAG_UPDATE_CURRENT before it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(UIUtils.getContext(), 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(UIUtils.getContext(), 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME, UIUtils.getString(R.string.download_service), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) UIUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(UIUtils.getContext(), GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME);
            Notification notification = builder.setContentIntent(pendingIntent)
                    .setContentTitle(UIUtils.getContext().getText(R.string.app_name))
                    .setContentText(UIUtils.getString(R.string.background_to_locate))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(UIUtils.getString(R.string.background_to_locate))
                    .setAutoCancel(true)
                    .build();

            // Both providers get the same notification and the same id, 100.
            TencentLocationUtil.getInstance().enableForegroundLocation(100, notification);


            // AMap background mode is only switched on for a running client; a client started
            // later needs this method called again.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.enableBackgroundLocation(100, notification);
            }
        }
    }

    public void disableBackgroundLocation() {
        if (Build.VERSION.SDK_INT >= 26) {
            TencentLocationUtil.getInstance().disableForegroundLocation(true);

            if (mLocationClient != null) {
                mLocationClient.disableBackgroundLocation(true);
            }
        }
    }


    /**
     * synchronized so that concurrent starts cannot build two clients; an existing client is
     * destroyed first, and the AMap key is set before construction.
     */
    private synchronized void initLocationUtils() {
        AppUtils.setAMapKey();

        if (mLocationClient != null) {
            destroyLocation();
        }

        // If construction throws, mLocationClient stays null and a toast is shown; the next
        // startLocation call tries again.
        try {
            mLocationClient = new AMapLocationClient(UIUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            LogOut.showToast(UIUtils.getContext(), "定位初始化失败");
            return;
        }
        // Options and listener are set before startLocation so the first result already uses them.
        mLocationClient.setLocationOption(getDefaultOption());
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.startLocation();
    }

    /**
     * Clearing the field makes isStart report false and makes startLocation build a new client.
     */
    private void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Any non-null result, errors included, is forwarded to onRaldavelLocationChanged. A null result
     * or a non-zero error code marks failure and starts the LocationUtil provider as a fallback.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                onRaldavelLocationChanged(aMapLocation);
            }

            // Failure covers both a null result and a non-zero error code. Each failed result asks
            // LocationUtil to start again, and nothing here stops the AMap client.
            if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    isLocationFail = false;
                } else {
                    isLocationFail = true;
                }
                LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
            } else {
                isLocationFail = false;
            }
        }
    };

    /**
     * Returns the same listener instance, so other code can push AMapLocation results through the
     * same handling.
     */
    public AMapLocationListener getLocationListener() {
        return locationListener;
    }

    /**
     * Interval example: a configured value of 5 becomes 5000 ms, and 0 or a negative value falls
     * back to 10000 ms.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒

        //设置定位间隔，单位毫秒，未配置时为10秒
        mOption.setInterval(AccountInfoManager.getLocationInterval() > 0 ? (AccountInfoManager.getLocationInterval() * 1000L) : 10000L);
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//关闭单次最优定位
        // setLocationProtocol is static, so it applies to every AMap client and not only to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位

        mOption.setMockEnable(false);//关闭模拟位置
        return mOption;
    }

    //---------------------------------- 定位回调 ---------------------------------

    public void onRaldavelLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 updates the city, the provider choice and the global coordinates; a
        // failed result skips straight to the stored copy and callback below.
        if (amapLocation.getErrorCode() == 0) {
            if (!StringUtils.isBlank(amapLocation.getCity())) {
                PrefUtils.setString(AppUtils.getApplication(), "cur_city", amapLocation.getCity());
            }

            // No token or mode -1 stops all location. Mode 1 swaps the AMap client for
            // LocationUtil. Mode 0 calls startLocation, which does nothing while the AMap client
            // is running. Any other mode changes nothing.
            if (StringUtils.isBlank(AccountInfoManager.getToken()) || AccountInfoManager.getUseLocationMode() == -1) {
                getLocationUtils().closeLocation();
            } else {
                if (AccountInfoManager.getUseLocationMode() == 1) {
                    destroyLocation();
                    LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
                } else if (AccountInfoManager.getUseLocationMode() == 0) {
                    startLocation();
                }
            }

            // While the rider is queued and the delivery status is 1, the saved queue coordinates
            // replace the fix. A saved 0 in either one counts as unset, so a saved pair of (0,
            // 113.3) falls back to the live fix.
            if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId()) && AccountInfoManager.getDeliveryStatus() == 1) {
                double lineUpLat = LineUpInfoSPUtils.getRiderInLineLat(AccountInfoManager.gethId());
                double lineUpLng = LineUpInfoSPUtils.getRiderInLineLng(AccountInfoManager.gethId());
                if (lineUpLat != 0 && lineUpLng != 0) {
                    GlobalVariable.lat = lineUpLat;
                    GlobalVariable.lng = lineUpLng;
                } else {
                    GlobalVariable.lat =  amapLocation.getLatitude();
                    GlobalVariable.lng =  amapLocation.getLongitude();
                }
            } else {
                GlobalVariable.lat =  amapLocation.getLatitude();
                GlobalVariable.lng =  amapLocation.getLongitude();
            }
            //定位成功回调信息，设置相关消息
            Log.e("LongLocationUtils","latitude:"+amapLocation.getLatitude()+"longitude:"+amapLocation.getLongitude());

        }

        // A clone is stored rather than the SDK's object, and this also happens for failed
        // results, so getaMapLocation can return an error result.
        aMapLocation = amapLocation.clone();
        callBackTime = System.currentTimeMillis();
        if (locationCallback != null) {
            locationCallback.onLocationCallback();
        }

    }


    /**
     * Shared formatter whose pattern changes on every call, which is why formatUTC is
     * synchronized.
     */
    private static SimpleDateFormat sdf;

    /**
     * An empty or null pattern falls back to the default. The first call creates the formatter and
     * later calls reapply the pattern. If creation throws, the method returns "NULL" and tries
     * again on the next call.
     */
    public static synchronized String formatUTC(long utc, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(format);
        }
        return sdf == null ? "NULL" : sdf.format(utc);
    }

    /**
     * 获取定位类型
     */
    public static String getLocationTypeStr(int locationType) {
        // Maps AMap location type codes to localized labels; an unlisted code such as 3 yields the
        // unknown label with "3" appended.
        String str;
        switch (locationType) {
            case 1:
                str = UIUtils.getString(R.string.type_gps);
                break;
            case 2:
                str = UIUtils.getString(R.string.type_previous_locate);
                break;
            case 4:
                str = UIUtils.getString(R.string.type_cache_location);
                break;
            case 5:
                str = UIUtils.getString(R.string.type_wifi);
                break;
            case 6:
                str = UIUtils.getString(R.string.type_base_station);
                break;
            case 8:
                str = UIUtils.getString(R.string.type_off_line);
                break;
            default:
                str = UIUtils.getString(R.string.type_unknown_) + locationType;
                break;

        }
        return str;
    }


    /**
     * 获取是否开启缓存
     */
    public static boolean getCacheEnable() {
        // Returns true when the flag has never been written.
        SharedPreferences share = UIUtils.getContext().getSharedPreferences(LOCATION_PARAMETE, Activity.MODE_PRIVATE);
        return share.getBoolean(CACHE_ENABLE, true);
    }

    /**
     * 设置缓存开启标记
     */
    public static void setCacheEnable(boolean cacheEnable) {
        SharedPreferences share = UIUtils.getContext().getSharedPreferences(LOCATION_PARAMETE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(CACHE_ENABLE, cacheEnable);
        // commit writes synchronously, so the new value is stored before switchCacheEnable
        // restarts location.
        editor.commit();
    }

    /**
     * 切换是否开启缓存的开关
     */
    public static void switchCacheEnable(boolean newCacheEnable) {
        // The restart happens only when the value actually changes, and it rebuilds the options
        // through getDefaultOption.
        boolean oldCacheEnable = getCacheEnable();
        if (newCacheEnable != oldCacheEnable) {
            // 设置新的缓存开启状态
            setCacheEnable(newCacheEnable);
            // 重启定位
            getLocationUtils().resetLocation();
        }
    }


    /**
     * Wraps AMapUtils.calculateLineDistance and returns the straight-line distance in metres.
     */
    public static float calculateLineDistance(double lat1, double lng1, double lat2, double lng2) {

        LatLng latLng1 = new LatLng(lat1, lng1);
        LatLng latLng2 = new LatLng(lat2, lng2);

        return AMapUtils.calculateLineDistance(latLng1, latLng2);
    }

}
