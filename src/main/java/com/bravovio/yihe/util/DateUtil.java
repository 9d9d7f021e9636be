package com.bravovio.yihe.util;

import java.util.Date;

/**
 * 日期比较
 */
public class DateUtil {

    /**
     * nowTime 是否在 [startTime, endTime] 内（含两端）
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        return !nowTime.before(startTime) && !nowTime.after(endTime);
    }
}
