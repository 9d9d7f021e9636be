/*
 * Holds one store id; the no-argument constructor leaves it 0 until setStoreId is called.
 */
package com.bravovio.yihe.bean.request;

public class RealTimeDataReq {
    private int storeId;

    public RealTimeDataReq() {
    }

    public RealTimeDataReq(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
