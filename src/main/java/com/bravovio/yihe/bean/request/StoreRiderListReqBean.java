/*
 * Holds a store id, paging values and an int rider status, each with a getter and setter.
 */
package com.bravovio.yihe.bean.request;

public class StoreRiderListReqBean {
    private int storeId;
    /**
     * Every field is a primitive int that reads 0 until set; pageNow, pageSize and riderStatus are
     * not range-checked.
     */
    private int pageNow;
    private int pageSize;
    private int riderStatus;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRiderStatus() {
        return riderStatus;
    }

    public void setRiderStatus(int riderStatus) {
        this.riderStatus = riderStatus;
    }
}
