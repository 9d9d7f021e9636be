/*
 * Paged request for orders of one store, filtered by serial number and by a range of expected
 * finish times.
 */
package com.bravovio.yihe.bean.request;

public class GetTimeoutOrderReq {
    /**
     * pageNow and pageSize start at 0 and are sent exactly as set; nothing here clamps them.
     */
    private int pageNow;
    private int pageSize;
    private int storeId;
    private String serialNumber;
    /**
     * The range bounds are Strings even though named timestamps, so their format is fixed by
     * whoever sets them. This class neither parses them nor checks their order.
     */
    private String startExpectedFinishTimestamp;
    private String endExpectedFinishTimestamp;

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

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStartExpectedFinishTimestamp() {
        return startExpectedFinishTimestamp;
    }

    public void setStartExpectedFinishTimestamp(String startExpectedFinishTimestamp) {
        this.startExpectedFinishTimestamp = startExpectedFinishTimestamp;
    }

    public String getEndExpectedFinishTimestamp() {
        return endExpectedFinishTimestamp;
    }

    public void setEndExpectedFinishTimestamp(String endExpectedFinishTimestamp) {
        this.endExpectedFinishTimestamp = endExpectedFinishTimestamp;
    }
}
