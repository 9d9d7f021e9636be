/*
 * Request pairing a store id with a query date kept as a string; nothing here checks the date's
 * format.
 */
package com.bravovio.yihe.bean.request;

public class GetIncomeOrderBean {
    private int storeId;
    private String queryDate;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }
}
