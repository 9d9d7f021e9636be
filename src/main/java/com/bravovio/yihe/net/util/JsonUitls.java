/*
 * Builds the JSON text that the post helpers send: a request wrapper holding the device id, a
 * token and the caller's data, serialized with Gson. The device id is read once and cached in a
 * static field. md5 gives the lowercase hex MD5 of a string.
 */
package com.bravovio.yihe.net.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravovio.yihe.bean.request.BaseRequestBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;

import java.security.MessageDigest;

/** 网络请求参数封装工具类
 */
public class JsonUitls {

    /**
     * Cache for getUUID; once set, every later call returns it whatever Context is passed.
     */
    private static String uuid=null;
    public static String parameters(Context context, Object data){
        // The local uuid hides the static field, but getUUID fills and returns that field, so both
        // hold the same value.
        String uuid=getUUID(context);
        // Uses the token stored in AccountInfoManager; the overload below lets the caller pass a
        // token instead.
        BaseRequestBean baseRequestBean=new BaseRequestBean(uuid, AccountInfoManager.getToken(),data);
        String jsonStr=new Gson().toJson(baseRequestBean);
        return jsonStr;
    }
    public static String parameters(Context context, String token,Object data){
        String uuid=getUUID(context);
        BaseRequestBean baseRequestBean=new BaseRequestBean(uuid, token,data);
        String jsonStr=new Gson().toJson(baseRequestBean);
        return jsonStr;
    }
    public static String getUUID(Context context){
        // The check is not synchronized, so two threads could both read the id at first use; both
        // would read the same system setting.
        if(uuid==null)
            uuid=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return uuid;
    }
    public static String md5(String string) {
        // Null or empty input returns "" and no digest is computed.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash depends on it for
            // non-ASCII text.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff gives the unsigned value 0..255; for example byte -1 gives "ff", and
                // byte 10 gives "a", which is padded below to "0a", so each byte always adds two
                // hex digits.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
