/*
 * Request carrying only a store id, which stays 0 until set.
 */
package com.bravovio.yihe.bean.request;

public class GetStoreDetailReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
