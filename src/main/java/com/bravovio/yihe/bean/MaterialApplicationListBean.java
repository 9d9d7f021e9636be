/*
 * Wraps a list of MaterialApplicationBean in the data field of a ResultBean response; the list is
 * null until setData runs.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MaterialApplicationListBean extends ResultBean {

    private List<MaterialApplicationBean> data;

    public List<MaterialApplicationBean> getData() {
        return data;
    }

    public void setData(List<MaterialApplicationBean> data) {
        this.data = data;
    }
}
