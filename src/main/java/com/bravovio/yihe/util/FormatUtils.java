/*
 * Checks email shape with one precompiled pattern: a local part, @, dot-separated domain labels
 * and a final label of at least two letters; null gives false.
 */
package com.bravovio.yihe.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class FormatUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 是否为邮箱地址，如 name@example.com
     */
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        return EMAIL.matcher(email).matches();
    }
}
