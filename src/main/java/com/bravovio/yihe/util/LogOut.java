/*
 * Static helpers for toasts and debug logging. Short toasts share one cached Toast whose text is
 * replaced, so quick calls update it instead of queueing new ones. Most helpers use the
 * application context from AppUtils instead of the context passed in; only the timed custom toast
 * uses the caller's.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovio.yihe.R;

public class LogOut {

    /**
     * Always true here, so showLog writes every message at error level.
     */
    private static boolean isDebugStatus = true;
    private static Toast toast;
    private static CustomToast customToast;

    public static void showToast(Context context, String content) {
        if(toast == null) {
            toast = Toast.makeText(AppUtils.getApplication(), content, Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    public static void showToast(Context context, int resid) {
        if(toast == null) {
            toast = Toast.makeText(AppUtils.getApplication(), AppUtils.getApplication().getResources().getString(resid), Toast.LENGTH_SHORT);
        }
        toast.setText(AppUtils.getApplication().getResources().getString(resid));
        toast.show();
    }

    /**
     * Builds a new toast from the inflated layout on each call, centred and long; it is not
     * cached, so calls can queue up.
     */
    public static void showLongToast(Context context, String content) {
        View toastRoot = LayoutInflater.from(AppUtils.getApplication()).inflate(R.layout.bc_toast_text_layout, null);
        TextView tv_message = (TextView) toastRoot.findViewById(R.id.tv_message);
        tv_message.setText(content);
        Toast toast = new Toast(AppUtils.getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }


    /**
     * Any earlier custom toast is hidden first, so only the latest one stays on screen.
     */
    public static void showLongToast(Context context, String content, int time) {
        if (customToast != null) {
            customToast.hide();
            customToast = null;
        }
        customToast = new CustomToast(context, Gravity.CENTER, content);
        customToast.show(time);
    }

    public static void showLog(String Tag, String content) {
        if(isDebugStatus) {
            Log.e(Tag, content);
        }
    }

}
