/*
 * Holds paging values and a horseman type, all fixed by the constructor in the argument order
 * pageNow, pageSize, horsemanType.
 */
package com.bravovio.yihe.bean.request;

public class PermissionRoleListReq {
    private int pageNow;
    private int pageSize;
    private int horsemanType;

    public PermissionRoleListReq(int pageNow, int pageSize, int horsemanType) {
        this.pageNow = pageNow;
        this.pageSize = pageSize;
        this.horsemanType = horsemanType;
    }
}
