/*
 * Small numeric helpers for display: rounding up to whole numbers, rounding to one decimal,
 * building integer ranges, and day and month limits for year-month pickers.
 */
package com.bravovio.yihe.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数学统计
 */

public class MathUtils {

    /**
     * Rounds up and returns the result as a string, with negatives clamped to 0: 2.0 gives "2",
     * 2.1 gives "3" and -5 gives "0".
     */
    public static String isInt(double mDouble){
        if (mDouble <= 0){
            mDouble = 0;
        }
        int mInt  = (int)mDouble;
        if (mDouble - mInt <= 0){
            return String.valueOf(mInt);
        }else{
            return String.valueOf(mInt +1);
        }
    }
    public static double changeDouble(Double d){
        // Locale.US forces a dot as the decimal separator so that parseDouble can read the text
        // back; 3.14 becomes 3.1.
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));   //格式化小数
        String num = df.format(d);//返回的是String类型的
        //转换字符串未double类型
        Double db = Double.parseDouble(num);
        return db;
    }

    /**
     * 精度问题
     */
    public static float formatPrice(float price){
        // Rounds to one decimal via tenths: 1.25f × 10 = 12.5, which rounds to 13, giving 1.3f.
        int tem = Math.round(price * 10);
        return tem / 10f;
    }
    public static int[] MaxAndMin(int min,int max){
        // Inclusive range: MaxAndMin(3, 5) gives {3, 4, 5}, and max = min - 1 gives an empty
        // array.
        int []mData = new int [max-min+1];
        for (int i = 0 ; mData.length > i ; i ++){
            mData[i] = min + i;
        }
        return mData;
    }

    /**根据选择的年月返回可以设置的最大天数*/
    public static int MonthToDay(int start_Y,int start_M, int end_Y, int end_M,int day){
        // If the end lies exactly three months before the start in the same year, or nine months
        // ahead across a year, the given day is returned unchanged. Otherwise the method returns
        // the length of the start month, with February having 29 days when the year divides by 4.
        if ((end_Y == start_Y && end_M == start_M - 3) || (end_Y != start_Y && end_M == start_M + 9)) {
            return day;
        }else if (start_M == 1 || start_M == 3|| start_M == 5|| start_M == 7|| start_M == 8|| start_M == 10|| start_M == 12){
            day = 31;
        }else if (start_M == 2 && start_Y%4 == 0){
            day = 29;
        }else if (start_M == 2){
            day = 28;
        }else {
            day = 30;
        }
        return  day;
    }
    /**根据月份返回这个月有多少天*/
    public static int DayForMonth(int year,int month){
        // Example: (2024, 2) gives 29. Any month not listed and not 2, including out-of-range
        // values such as 13, gives 30.
        int day;
        if (month == 1 || month == 3|| month == 5|| month == 7|| month == 8|| month == 10|| month == 12){
            day = 31;
        }else if (month == 2 && year%4 == 0){
            day = 29;
        }else if (month == 2){
            day = 28;
        }else {
            day = 30;
        }
        return  day;
    }
    /**根据年份返回可选的最大月份*/
    public static int YearToMonth(int nowY,int curr_Y,int curr_M){

        int month;
        // In the current year, months are capped at the current month; every other year allows all
        // 12.
        if (curr_Y == nowY){
            month = curr_M;
        }else {
            month = 12;
        }
        return month;
    }

}
