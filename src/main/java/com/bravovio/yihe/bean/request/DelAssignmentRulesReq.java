/*
 * Request identifying a store and an integer week type, both set through plain setters with no
 * validation.
 */
package com.bravovio.yihe.bean.request;

public class DelAssignmentRulesReq {
    private int storeId;
    private int weekType;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getWeekType() {
        return weekType;
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }
}
