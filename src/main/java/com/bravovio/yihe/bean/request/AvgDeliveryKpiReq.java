/*
 * Store id and time range strings for an average delivery KPI query.
 */
package com.bravovio.yihe.bean.request;

public class AvgDeliveryKpiReq{
    public int storeId;
    public String startTime;
    public String endTime;
}
