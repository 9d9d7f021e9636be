/*
 * Report filters with a target email address; it mirrors DataReportReqBean's fields, minus paging.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class EmailRequest {
    public String email;
    public Integer sort;
    public String startTime;
    public String endTime;
    public long startTimestamp;
    public long endTimestamp;
    public Integer horsemanSource;
    public List<Integer> storeIds;
    public List<Integer> stortIds;
}
