/*
 * Static string helpers for display: width counting that treats non-ASCII characters as double
 * width, truncation with trailing dots, blank and empty checks, phone-number separator handling,
 * and price formatting with one or two decimals.
 */
package com.bravovio.yihe.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True only for chars below 0x80, since integer division by 128 gives 0 only there.
     */
    public static boolean isLetter(char c) {// 是否是ASCII字符
        int k = 0x80;
        return c / k == 0 ? true : false;
    }

    /**
     * Counts each char below 0x80 as 1 and every other char as 2, so "ab中" gives 1 + 1 + 2 = 4;
     * null gives 0.
     */
    public static int length(String s) {// 字符串长度，如果有中文，则每个中文字符计为2位
        if (s == null)
            return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    /**
     * @param str
     * @param maxLength 字符串最大长度
     * @return 返回最终字符串
     */
    public static String showStrFormat(String str, int maxLength, int length) {
        // Compares the weighted width from length(String) with maxLength but cuts by char count:
        // "你好世界" (width 8) with maxLength 6 and length 2 gives "你好..". A null str has width 0 and
        // is returned unchanged.
        if ((double) length(str) > maxLength) {
            str = str.substring(0, Math.min(length, str.length())) + "..";
        }

        return str;
    }

    /**
     * @param str
     * @param maxLength 字符串最大长度
     * @return 返回最终字符串
     */
    public static String showStrFormat(String str, int maxLength) {
        // Counts plain chars, unlike the three-argument overload.
        if (str.length() > maxLength) {
            str = str.substring(0, maxLength) + "...";
        }

        return str;
    }

    public static boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }


    /**
     * A String argument resolves to the more specific weighted length(String) instead, so this one
     * is reached only with other CharSequence types or an explicit cast.
     */
    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * Turns every underscore into a comma; null or empty input is returned as is.
     */
    public static String getPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        if (phone.contains("_")) {
            return phone.replaceAll("_", ",");
        } else {
            return phone;
        }
    }

    /**
     * 判断是否是虚拟号码
     *
     * @param phone
     * @return
     */
    public static boolean isVirtualPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (phone.contains(",") || phone.contains("_")) {
            return true;
        }
        return false;
    }

    /**
     * @return 保留至少一位小数
     */
    public static String formatPrice(double price) {
        // Checks the hundredths digit after rounding to cents: 12.35 gives 1235, remainder 5, so
        // "12.35"; 12.3 gives 1230, so "12.3"; 12 gives "12.0". String.format uses the default
        // locale's decimal separator.
        if ((Math.round(100 * price) % 10) != 0) {
            return  String.format("%.2f", price);
        }
        return String.format("%.1f", price);
    }

    /**
     * @return 保留至少一位小数
     */
    public static String formatPrice(float price) {
        if ((Math.round(100 * price) % 10) != 0) {
            return String.format("%.2f", price);
        }
        return String.format("%.1f", price);
    }

}
