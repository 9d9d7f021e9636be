/*
 * Response whose data is a list of Node entries, read and replaced through its getter and setter.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class IncomeOrderBean extends ResultBean {

    private List<Node> data;

    public List<Node> getData() {
        return data;
    }

    public void setData(List<Node> data) {
        this.data = data;
    }
}
