/*
 * Asks for Android runtime permissions on behalf of one caller at a time and reports back through
 * IPermissionsResult. State lives in the single shared instance: chekPermissions stores the
 * callback, and onRequestPermissionsResult reads and clears it. The two calls must therefore pair
 * up for each request.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 * <p>
 * chekPermissions calls passPermissons at once when everything is granted; otherwise it requests
 * the missing permissions and the answer comes back through onRequestPermissionsResult, which
 * BaseActivity forwards here.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;

    /**
     * 权限被拒绝时是否跳转到系统的应用权限设置页
     */
    public static boolean showSystemSetting = true;

    private IPermissionsResult mPermissionsResult;

    private PermissionsUtils() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily without locking.
     */
    private static class PermissionsUtilsHolder {
        private static final PermissionsUtils INSTANCE = new PermissionsUtils();
    }

    public static PermissionsUtils getInstance() {
        return PermissionsUtilsHolder.INSTANCE;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Only one callback is kept: calling again before the answer arrives replaces it, and the
        // earlier caller hears nothing.
        mPermissionsResult = permissionsResult;

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            // Only the missing permissions are requested, all under REQUEST_CODE, which
            // onRequestPermissionsResult uses to ignore other requests.
            ActivityCompat.requestPermissions(context, deniedPermissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * 权限申请结果：全部同意回调 passPermissons，否则 forbitPermissons
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        // An empty result, which Android delivers when the request is interrupted, counts as
        // denied.
        boolean hasDenied = grantResults.length == 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasDenied = true;
                break;
            }
        }
        IPermissionsResult permissionsResult = mPermissionsResult;
        // The slot is cleared before the callback runs, so the callback may start a new request
        // without its callback being wiped.
        mPermissionsResult = null;
        if (!hasDenied) {
            permissionsResult.passPermissons();
        } else {
            // The flag is static and shared by every request; when set, the settings screen opens
            // before forbitPermissons is called.
            if (showSystemSetting) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
            permissionsResult.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
