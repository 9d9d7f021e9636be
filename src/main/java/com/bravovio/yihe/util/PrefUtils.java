/*
 * Static get and set wrappers over one private SharedPreferences file; every call looks the file
 * up by name, and the framework hands back the same cached instance each time.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（登录记住的账号、铃声开关、OSS配置等），保存在 "config" 文件中。
 * AccountInfoManager.clear() only wipes "info_prefer", so these values outlive a logout.
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees them, and writes to
        // disk in the background without reporting failures.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // A key stored with a different type makes the getter throw ClassCastException.
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
