/*
 * Holds a page number and a store name; pageNow defaults to 0 and storeName to null, with no
 * checks.
 */
package com.bravovio.yihe.bean.request;

public class StoreQtReqBean {
    private int pageNow;
    private String storeName;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
