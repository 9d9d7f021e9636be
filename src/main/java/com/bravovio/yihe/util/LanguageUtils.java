/*
 * Applies the app language to resources and reports it to the server. getAppLocale turns the
 * stored tag into a Locale, falling back to the device setting when none is stored. init and
 * changeAppLanguage push a Locale into Resources configurations through updateResources.
 * isSameWithSetting compares an activity's current locale with the stored choice, and
 * updateLanguageToSever posts the tag. changeAppLanguage does not write the preference, so
 * getAppLocale keeps returning the stored value.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 应用语言
 * <p>
 * The chosen language is kept in PrefUtils under "app_language" as a language tag such as
 * "zh-CN", "zh-HK" or "en"; with nothing chosen the app follows the system language.
 */
public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    private static final String KEY_APP_LANGUAGE = "app_language";

    /**
     * 把设置的语言应用到 context（Application）的资源
     */
    public static void init(Context context) {
        updateResources(context.getResources(), getAppLocale(context));
    }

    /**
     * 设置的语言；未设置时为系统语言
     */
    public static Locale getAppLocale(Context context) {
        String language = PrefUtils.getString(context, KEY_APP_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            // The system Resources reflect the device setting, whereas the app's own configuration
            // has been overwritten by updateResources and would echo the last applied locale.
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(language);
    }

    /**
     * 页面当前使用的语言是否与设置一致
     */
    public static boolean isSameWithSetting(Activity activity) {
        Locale current = activity.getResources().getConfiguration().locale;
        // Locale equality needs language, country and variant all to match, so a stored "zh-CN"
        // differs from a plain "zh" locale.
        return getAppLocale(activity).equals(current);
    }

    /**
     * 把页面（及Application）的资源切换到 locale
     */
    public static void changeAppLanguage(Activity activity, Locale locale) {
        updateResources(activity.getResources(), locale);
        updateResources(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The configuration object from Resources is changed in place and then written back
        // together with the current display metrics.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * 把当前语言同步给服务器（用于推送等服务端文字）
     */
    public static void updateLanguageToSever() {
        Context context = UIUtils.getContext();
        Map<String, Object> data = new HashMap<>();
        // toLanguageTag sends the hyphenated form, such as "zh-CN" for zh_CN; both callbacks only
        // log the reply.
        data.put("language", getAppLocale(context).toLanguageTag());
        HttpUtil.post(context, HttpURL.setAppSystemLanguage, JsonUitls.parameters(context, data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "语言同步成功：" + jsonObject);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "语言同步失败：" + jsonObject);
            }
        });
    }
}
