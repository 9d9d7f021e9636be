/*
 * Checks whether a URL contains any entry of the adBlockUrl string array resource as a plain
 * substring, returning false when none matches.
 */
package com.bravovio.yihe.util;

import android.content.Context;

import com.bravovio.yihe.R;

/**
 * Description:广告类
 */
public class ADFilterTool {
    public static boolean hasAd(Context context, String url) {
        String[] list = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adUrl : list) {
            if (url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }

}
