/*
 * Store id and date, as strings, for a one-week roster query.
 */
package com.bravovio.yihe.bean.request;

// 查询某个门店排班所有人员一周的排班
public class RosterOneWeekRaq {

    public String storeId;//门店ID
    public String queryDate;//指定日期，默认当前日期
}
