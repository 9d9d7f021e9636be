/*
 * Runs a series of readiness checks and collects each pass/fail flag into one `CheckException`.
 * `checkException` reads account switches and store settings from `AccountInfoManager`, stored
 * stores from the DAO session, and the last uploaded coordinates from `GlobalVariable`. It then
 * calls `checkGps`, `checkSound` and `isNotificationEnabled` for the device-side checks. Checks
 * that are switched off, or that don't apply to the current account state, are recorded as passed
 * rather than left unset.
 */
package com.bravovio.yihe.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.bean.CheckException;
import com.bravovio.yihe.bean.GspCheckResult;
import com.bravovio.yihe.bean.StoreInfo;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class CheckExceptionUtils {
    public static CheckException checkException(Context context) {
        CheckException checkResult = new CheckException();

        //1、健康证检测
        if(AccountInfoManager.healthCardOn()) {
            // The defaults mean any error code not listed below, including null, counts as a pass
            // with type 0. Type 0 is also used for the "-6012" failure, so the type only has
            // meaning when `passHealthCard` is false.
            int cardExceptionType = 0;
            boolean passHealthCard = true;
            String healthCardErrorCode = AccountInfoManager.getHealthCardErrorCode();
            if (TextUtils.equals(healthCardErrorCode, "-6014") || TextUtils.equals(healthCardErrorCode, "-6013")) {
                cardExceptionType = 1;
                passHealthCard = false;
            } else if (TextUtils.equals(healthCardErrorCode, "-6012")) {
                cardExceptionType = 0;
                passHealthCard = false;
            } else if (TextUtils.equals(healthCardErrorCode, "-6011")) {
                cardExceptionType = 2;
                passHealthCard = false;
            } else if (TextUtils.equals(healthCardErrorCode, "-6010")) {
                cardExceptionType = 3;
                passHealthCard = false;
            }
            checkResult.setPassHealthCard(passHealthCard);
            checkResult.setHealthCardExceptionType(cardExceptionType);
        }else {
            checkResult.setPassHealthCard(true);
        }

        //2、身份证认证
        boolean uploadIdCard = !AccountInfoManager.idCardOn() || !TextUtils.isEmpty(AccountInfoManager.getIdCardFrontUrl()) || !TextUtils.isEmpty(AccountInfoManager.getIdCardReverseUrl());
        // Passes when the ID-card check is off, or when at least one of the front or reverse image
        // URLs is non-empty.
        checkResult.setPassIDCard(uploadIdCard);

        //3、设置的配送距离必须在门店范围内才可以
        if (AccountInfoManager.getHadStoreSetting()) {
            // Reads every stored store. Range is compared against all of them, and one match is
            // enough.
            List<StoreInfo> storeInfos = YiHeApplication.getmDaoSession().getStoreInfoDao().queryBuilder().list();
            // With store settings on but no stored store, the store check fails while range is
            // marked passed, since there is nothing to measure against.
            if (storeInfos.isEmpty()) {
                checkResult.setPassStore(false);
                checkResult.setPassRange(true);
            } else {
                checkResult.setPassStore(true);
                // Distance is checked only when status is 1, `canDelivery` is 0 and
                // `deliveryStatus` is 1. Otherwise range passes. A latitude or longitude of
                // exactly 0 is treated as "no uploaded position" and also passes.
                if(AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0 && AccountInfoManager.getDeliveryStatus() == 1) {
                    //需要对比位置是否是有效的
                    if(GlobalVariable.UPLOADED_LAT != 0 && GlobalVariable.UPLOADED_LNG != 0){
                        boolean isPassRang = false;
                        //存在门店
                        for (StoreInfo storeInfo : storeInfos) {
                            int assignDistanceLimit = storeInfo.getAssignDistanceLimit();
                            // A limit of 0 is treated as unlimited. Otherwise the straight-line
                            // distance from the AMap utility (in metres) must not exceed the
                            // limit. For example, a limit of 500 passes at 480 and fails at 520.
                            if (assignDistanceLimit == 0 || assignDistanceLimit >= AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG), new LatLng(storeInfo.getStoreLat(), storeInfo.getStoreLng()))) {
                                isPassRang = true;
                                break;
                            }
                        }
                        checkResult.setPassRange(isPassRang);
                    }else {
                        checkResult.setPassRange(true);
                    }
                }else {
                    checkResult.setPassRange(true);
                }
            }
        } else {
            checkResult.setPassStore(true);
            checkResult.setPassRange(true);
        }

        //透传Gps的数据
        if(AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0){
            // The GPS check runs under the same status 1 / `canDelivery` 0 condition as above, and
            // its full result is kept alongside the flag.
            GspCheckResult result = checkGps();
            checkResult.setGspCheckResult(result);
            checkResult.setPassGps(result.isPassGps());
        }else {
            checkResult.setPassGps(true);
        }
        //网络检测
        checkResult.setPassNetwork(NetWorkUtils.isNetworkConnected(context));
        //音量检测
        checkResult.setPassSound(checkSound(context));
        //蓝牙是否打开
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter (null) fails this check instead of throwing.
        checkResult.setPassBlueTooth(bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        //推送状态检测
        checkResult.setPassPush(isNotificationEnabled(context));
        return checkResult;
    }


    /**
     * 检测gps是否正常
     */
    public static GspCheckResult checkGps() {
        GspCheckResult result = new GspCheckResult();
        // Reads the last location held by `LongLocationUtils`. A null location, or any non-success
        // error code, fails the check and leaves coordinates and type unset.
        AMapLocation aMapLocation = LongLocationUtils.getLocationUtils().getaMapLocation();

        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            //定位成功,那么判断类型
            result.setPassGps(true);
            // Coordinates are stored as strings by concatenating them with an empty string.
            result.setLatitude(aMapLocation.getLatitude() + "");
            result.setLongitude(aMapLocation.getLongitude() + "");
            result.setLocationType(LongLocationUtils.getLocationTypeStr(aMapLocation.getLocationType()));
        } else {
            //定位失败
            result.setPassGps(false);
        }
        return result;
    }

    /**
     * 检测媒体音量
     * 规则是当前音量必须大于最大音量的0.3
     */
    public static boolean checkSound(Context mcontext) {
        // A null context skips the check and reports it as passed.
        if (mcontext == null) {
            return true;
        }
        AudioManager audioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
        double streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Strictly greater than 30% of maximum. For example, with a maximum of 15 the threshold is
        // 4.5, so level 5 passes and level 4 fails.
        if (streamVolume > streamMaxVolume * 0.3) {
            return true;
        }
        return false;
    }


    /**
     * 获取通知权限,监测是否有通知权限
     */
    public static boolean isNotificationEnabled(Context context) {

        // On API 26 and later, the app-wide notification importance is checked first. If it is
        // IMPORTANCE_NONE, the method returns false without consulting app ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context
                .APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer
                    .TYPE, String.class);
            // Both the `checkOpNoThrow` method and the `OP_POST_NOTIFICATION` op code are looked
            // up by name through reflection rather than called directly.
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to `get` is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Mode 0 (`AppOpsManager.MODE_ALLOWED`) is the only result treated as enabled.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure ends up here, so the check reports notifications as disabled.
        return false;
    }

}
