/*
 * Holds a store id set only by the constructor, with no getter.
 */
package com.bravovio.yihe.bean.request;

public class PandectDataReq {
    private int storeId;

    public PandectDataReq(int storeId) {
        this.storeId = storeId;
    }
}
