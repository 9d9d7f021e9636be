/*
 * Holds a store id, paging values and optional horseman name and phone filters, each with a getter
 * and setter.
 */
package com.bravovio.yihe.bean.request;

public class StoreRiderReq {
    private int storeId;
    /**
     * The int fields read 0 until set and are not range-checked.
     */
    private int pageNow;
    private int pageSize;
    /**
     * The name and phone stay null until set, and the phone is kept as a string with no format
     * check.
     */
    private String horsemanName;
    private String horsemanPhone;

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

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }
}
