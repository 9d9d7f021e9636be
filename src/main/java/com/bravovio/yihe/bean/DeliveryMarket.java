/*
 * Wraps a list of DeliveryStore entries; for Java serialization of this object to work, those
 * entries must be serializable too.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class DeliveryMarket implements Serializable {

    private List<DeliveryStore> storeList;

    public List<DeliveryStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<DeliveryStore> storeList) {
        this.storeList = storeList;
    }
}
