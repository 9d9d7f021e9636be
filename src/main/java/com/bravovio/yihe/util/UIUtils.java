/*
 * Static helpers built on the application Context, main-thread Handler and main thread id that
 * YiHeApplication exposes. They cover thread hand-off, resource lookup, dp/sp/px conversion,
 * screen size, package version, running-service lookup and an edit-box input filter. None of the
 * methods keep state of their own.
 */
package com.bravovio.yihe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.bravovio.yihe.framework.YiHeApplication;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 界面相关的常用方法：上下文、主线程、资源、尺寸换算、版本信息
 */
public class UIUtils {

    public static Context getContext() {
        return YiHeApplication.getContext();
    }

    public static Handler getHandler() {
        return YiHeApplication.getHandler();
    }

    /**
     * 在主线程执行：已在主线程时直接运行，否则交给主线程Handler
     */
    public static void runInMainThread(Runnable runnable) {
        // The calling thread's id is compared with the main thread id: on the main thread the
        // runnable runs before this method returns, and elsewhere it runs later through the
        // Handler's queue.
        if (android.os.Process.myTid() == YiHeApplication.getMainThreadId()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5, giving 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * px转dp，四舍五入
     */
    public static int px2dip(int px) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // 50 px at density 3 is 16.67, which rounds to 17 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * sp转px，四舍五入
     */
    public static int sp2px(int sp) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the same sp gives more pixels
        // with larger system text.
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 当前应用版本号(versionCode)，取不到时为0
     */
    public static int getVersiodCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 当前应用版本名(versionName)，取不到时为空字符串
     */
    public static String getVersionName() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 服务是否在运行
     *
     * @param className 服务的完整类名，如 "com.bravovio.yihe.service.BackgroundService"
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningServices returns only the calling app's own
        // services, and matching is on the exact fully qualified class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 输入框禁止输入特殊符号和表情
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
            Pattern speChat = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character in the inserted chunk matches either pattern, the whole chunk
                // is dropped, so pasting "abc!" inserts nothing; returning null keeps the input as
                // typed.
                if (emoji.matcher(source).find() || speChat.matcher(source).find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the view, such as a length limit set in the
        // layout.
        editText.setFilters(new InputFilter[]{filter});
    }
}
