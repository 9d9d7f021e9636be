/*
 * Describes one store by name and coordinates, and lists the Bluetooth identifiers tied to it as
 * plain strings.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreBlueToothBean {

    private String storeName;
    private double storeLat;
    private double storeLng;
    private List<String> bluetoothList;

    public String getStoreName() {
        return storeName;
    }

    public double getStoreLat() {
        return storeLat;
    }

    public double getStoreLng() {
        return storeLng;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller affect this object.
     */
    public List<String> getBluetoothList() {
        return bluetoothList;
    }
}
