/*
 * Extends ResultBean with a private list of Approver entries. The list is read and replaced whole
 * through its getter and setter, and is null until set.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ApproverListBean extends ResultBean {
    private List<Approver> data;

    public List<Approver> getData() {
        return data;
    }

    public void setData(List<Approver> data) {
        this.data = data;
    }
}
