/*
 * Extends ResultBean with a private list of DeliveryStoreInfo entries, exchanged whole through a
 * getter and setter and null until set.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class DeliveryStoreInfoBean extends ResultBean {


    /**
     * status : 1
     * msg : 操作成功
     */

    private List<DeliveryStoreInfo> data;

    public List<DeliveryStoreInfo> getData() {
        return data;
    }

    public void setData(List<DeliveryStoreInfo> data) {
        this.data = data;
    }
}
