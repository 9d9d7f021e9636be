/*
 * Validates Chinese resident ID numbers. isIdCard checks an 18-character number in order: shape,
 * province prefix, birth date through isValidBirthday, then the weighted checksum. checkIdCard
 * sends 18-character input to isIdCard. It checks 15-digit numbers only for shape, province and a
 * 19xx birth date, since they carry no check character.
 */
package com.bravovio.yihe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号校验（GB 11643）
 */
public class IdCardUtils {

    /**
     * 省级行政区代码（号码前两位）
     */
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91");

    /**
     * 前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 加权和除以11的余数对应的校验码
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18位身份证号：地区码、出生日期、校验码都正确
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The last character must equal CHECK_CODES at the sum mod 11, compared
        // case-insensitively. A sum of 130 leaves 9 and needs '3', while a remainder of 2 needs
        // 'X' or 'x'.
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 身份证号：15位（旧号码，出生年份只有后两位，均为19xx年）或18位
     */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 18) {
            return isIdCard(idCard);
        }
        if (!idCard.matches("^\\d{15}$")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
            return false;
        }
        return isValidBirthday("19" + idCard.substring(6, 12));
    }

    /**
     * yyyyMMdd 是真实存在且不晚于今天的日期，年份不早于1900
     */
    private static boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates that do not exist, such as month 13 or 30 February, instead
        // of rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
