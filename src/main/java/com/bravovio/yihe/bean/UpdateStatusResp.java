/*
 * Extends ResultBean with a list of DeliveryStore entries as its data, which the getter and setter
 * pass by reference.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class UpdateStatusResp extends ResultBean {

    private List<DeliveryStore> data;

    public List<DeliveryStore> getData() {
        return data;
    }

    public void setData(List<DeliveryStore> data) {
        this.data = data;
    }
}
