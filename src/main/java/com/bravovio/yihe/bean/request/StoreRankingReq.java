/*
 * Request for a store ranking list. menuType picks the kind of list and sortType the order, and
 * each is expected to hold one of the constants declared here. Both are plain ints, so if never
 * set they read 0, which is TYPE_ONTIME and POSITIVE.
 */
package com.bravovio.yihe.bean.request;

public class StoreRankingReq {

    //字段类型
    //-----------------常量类型--------------------
    //一键下班不分单
    public static final int TYPE_CANCEL = 2;
    //手动接单
    public static final int TYPE_MANUAL = 1;
    //即时配送
    public static final int TYPE_ONTIME = 0;
    //预约配送
    public static final int TYPE_PER = 3;
    //-----------------常量类型--------------------

    //排序方式
    //-----------------常量方式--------------------
    //倒序
    public static final int INVERTED = 1;
    //正序
    public static final int POSITIVE = 0;
    //-----------------常量方式--------------------
    private int menuType;
    private int sortType;

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
