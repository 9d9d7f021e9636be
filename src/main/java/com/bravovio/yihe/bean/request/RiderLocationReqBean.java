/*
 * Holds a store id and an int rider status with getters and setters; both default to 0 and no
 * status range is enforced.
 */
package com.bravovio.yihe.bean.request;

public class RiderLocationReqBean {
    private int storeId;
    private int riderStatus;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getRiderStatus() {
        return riderStatus;
    }

    public void setRiderStatus(int riderStatus) {
        this.riderStatus = riderStatus;
    }
}
