/*
 * Holds a page number and a horseman name; pageNow defaults to 0 and horsemanName to null, and
 * neither is checked.
 */
package com.bravovio.yihe.bean.request;

public class SelectRiderReqBean {
    private int pageNow;
    private String horsemanName;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }
}
