/*
 * Wraps a public list of StoreSchedule entries, which is null until assigned.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class CheckStoreScheduleStatus {
    public List<StoreSchedule> scheduleStoreList;
}
