/*
 * Request with a store id and from/to times as strings, all fixed by the constructor since no
 * setters exist.
 */
package com.bravovio.yihe.bean.request;

public class ChartComparisonReq {
    private int storeId;
    private String fromTime;
    private String toTime;

    public ChartComparisonReq(int storeId, String fromTime, String toTime) {
        this.storeId = storeId;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }
}
