/*
 * Extends ResultBean with one data field holding a MergeTimeSetting, which is null until setData
 * is called.
 */
package com.bravovio.yihe.bean;

public class MergeTimesBean extends ResultBean {

    private MergeTimeSetting data;

    public MergeTimeSetting getData() {
        return data;
    }

    public void setData(MergeTimeSetting data) {
        this.data = data;
    }

}
