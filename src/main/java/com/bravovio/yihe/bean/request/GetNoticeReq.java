/*
 * Notice query holding a single mustRead int, which is 0 unless set.
 */
package com.bravovio.yihe.bean.request;

public class GetNoticeReq {

    public int getMustRead() {
        return mustRead;
    }

    public void setMustRead(int mustRead) {
        this.mustRead = mustRead;
    }

    /**
     * 是否必须查看
     */
    private int mustRead;
}
