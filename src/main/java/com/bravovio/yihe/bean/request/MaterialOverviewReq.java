/*
 * Paged request for one horseman id with a page number and page size; all three ints default to 0.
 */
package com.bravovio.yihe.bean.request;

public class MaterialOverviewReq {
    /**
     * Identifies the horseman by an int id, matching the horsemanId in StoreRiderListBean rows.
     */
    private int horsemanId;
    private int pageNow;
    private int pageSize;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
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
}
