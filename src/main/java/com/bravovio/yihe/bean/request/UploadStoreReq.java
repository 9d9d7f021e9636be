/*
 * Holds a list of store ids, stored and returned as the same reference and null until set.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class UploadStoreReq {
    private List<Integer> storeIds;

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
