/*
 * Paged request filtered by a horseman name and by start and end times given as strings.
 */
package com.bravovio.yihe.bean.request;

public class MaterialApplyDetailListReq {
    /**
     * Null until set; no trimming or matching rule is applied here.
     */
    private String horsemanName;
    private String startTime;
    private String endTime;
    /**
     * Same pageNow/pageSize pair as GetStoreListReq and GetTimeoutOrderReq; both start at 0, and
     * nothing here bounds them.
     */
    private int pageNow;
    private int pageSize;

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
