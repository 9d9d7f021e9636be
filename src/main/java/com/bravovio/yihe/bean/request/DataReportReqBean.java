/*
 * Filter and paging fields for a data report query, given as both strings and epoch timestamps.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class DataReportReqBean {

    /**
     * Boxed, so leaving it null is distinct from sending 0.
     */
    public Integer sort;

    public String startTime, endTime;

    public int pageNow, pageSize;

    public String startTimeStr;
    public String endTimeStr;
    public long startTimestamp;
    public long endTimestamp;
    /*骑手来源*/
    public Integer horsemanSource;

    /*店铺ID*/
    public List<Integer> storeIds;

    /**
     * A separate list from storeIds; setting one never fills the other.
     */
    public List<Integer> stortIds;
}
