/*
 * Carries one list of integer ids, stored and returned as given and null until set.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class NoticeReadReq {
    private List<Integer> idList;

    public List<Integer> getIdList() {
        return idList;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }
}
