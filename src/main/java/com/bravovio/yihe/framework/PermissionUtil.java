/*
 * Checks and requests runtime permissions for storage and notifications. Requests go out with this
 * class's own request codes. The Activity must forward its onRequestPermissionsResult here for the
 * outcome to be logged; results with other codes are ignored. verifyStoragePermissions reports
 * only the current state, so a request it starts does not change its return value.
 */
package com.bravovio.yihe.framework;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovio.yihe.util.LogOut;

/**
 * 运行时权限（存储、通知）
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * These request codes tell this class's results apart from others that arrive at the same
     * Activity callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1001;
    private static final int REQUEST_NOTIFICATIONS = 1002;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查存储写权限
     *
     * @param isRequest 没有权限时是否申请
     * @return 当前是否已有权限；申请的结果要等 onRequestPermissionsResult
     */
    public static boolean verifyStoragePermissions(Activity activity, boolean isRequest) {
        // The check covers the write permission; the request below asks for every entry in
        // PERMISSIONS_STORAGE.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (isRequest) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
            // Returns false even when a request was just made, because the answer arrives later
            // through the Activity callback.
            return false;
        }
        return true;
    }

    /**
     * 申请通知权限（Android 13及以上）
     */
    public static void requestNotificationsPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        }
    }

    /**
     * 权限申请结果，只记录本类发起的申请
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_EXTERNAL_STORAGE && requestCode != REQUEST_NOTIFICATIONS) {
            return;
        }
        // Bounded by both arrays, so neither is indexed past its end; an empty result, as from an
        // interrupted request, logs nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            LogOut.showLog(TAG, permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " 已授权" : " 被拒绝"));
        }
    }
}
