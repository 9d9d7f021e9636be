/*
 * Holds a store id, a start and end time and an email address, each with a getter and setter.
 */
package com.bravovio.yihe.bean.request;

public class SendDeliveryDetailEmailReq {
    private int storeId;
    /**
     * The times and email are plain strings with no format or order check; they stay null until
     * set.
     */
    private String startTime;
    private String endTime;
    private String email;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
