/*
 * Paged store search request with a page number and size, a name filter and an area id.
 */
package com.bravovio.yihe.bean.request;

public class GetStoreListReq {
    /**
     * Both paging values default to 0 when unset and storeName defaults to null; nothing here
     * substitutes other defaults.
     */
    private int pageNow;
    private int pageSize;
    private String storeName;
    private int areaId;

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
