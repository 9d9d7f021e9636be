/*
 * Request for one store over a time span, with start and end kept as strings.
 */
package com.bravovio.yihe.bean.request;

public class DeliveryDetailReq {
    private int storeId;
    /**
     * The strings are passed through unchanged; nothing here parses them or checks that start
     * precedes end.
     */
    private String startTime;
    private String endTime;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
