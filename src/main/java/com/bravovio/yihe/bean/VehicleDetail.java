/*
 * Response whose data is a single VehicleInfo, readable through getData only.
 */
package com.bravovio.yihe.bean;

public class VehicleDetail extends ResultBean {

    private VehicleInfo data;

    public VehicleInfo getData() {
        return data;
    }
}
