/*
 * Holds one store id, 0 until setStoreId is called.
 */
package com.bravovio.yihe.bean.request;

public class ShippingCompanyReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
