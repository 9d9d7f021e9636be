/*
 * Wraps a list of store schedules for a status check request.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.StoreSchedule;

import java.util.List;

public class CheckStoreScheduleStatus {

    public List<StoreSchedule> scheduleStoreList;
}
