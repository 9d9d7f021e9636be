/*
 * Extends ResultBean with a data field holding one NATOrVaccineInfoBean, which is null until
 * setData is called.
 */
package com.bravovio.yihe.bean;

public class NATOrVaccineInfo extends ResultBean {
    private NATOrVaccineInfoBean data;

    public NATOrVaccineInfoBean getData() {
        return data;
    }

    public void setData(NATOrVaccineInfoBean data) {
        this.data = data;
    }
}
