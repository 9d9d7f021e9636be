/*
 * Response wrapper whose data is a list of SourceBean entries; data is null until setData is
 * called.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class SourceListBean extends ResultBean {
    private List<SourceBean> data;

    public List<SourceBean> getData() {
        return data;
    }

    public void setData(List<SourceBean> data) {
        this.data = data;
    }
}
