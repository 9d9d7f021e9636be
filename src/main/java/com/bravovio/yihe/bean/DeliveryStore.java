/*
 * Extends CommonPickerBean with a store's ids, coordinates, bluetooth settings and three schedule
 * lists. It shows storeName in pickers and compares equal by storeId alone.
 */
package com.bravovio.yihe.bean;

import java.util.List;
import java.util.Objects;

/**
 * 营业点
 */
public class DeliveryStore extends CommonPickerBean {
    /**
     * 营业点中文名称
     */
    public String storeName;
    /**
     * 营业点id
     */
    public int storeId;
    /**
     * 外部营业点id
     */
    public String extStoreId;

    public double storeLat;
    public double storeLng;
    /**
     * 是否延时取餐
     */
    public boolean storeDelayFlag;

    public long punchTimePoint;

    public int onWorkBluetooth;
    public List<String> bluetoothCodes;

    /**
     * 骑手营业点排班
     */
    public List<StoreSchedule> horsemanStoreScheduleList;
    /**
     * 营业点班次
     */
    public List<StoreSchedule> horsemanShiftList;
    /**
     * 骑手提前下班营业点
     */
    public List<StoreSchedule> earlyLeaveStoreList;
    /**
     * 是否被选中
     */
    public boolean isChecked;

    @Override
    public String getPickerViewText() {
        return storeName;
    }

    /**
     * Equality uses only storeId and requires the exact same class. Two stores with the same
     * storeId but different names or coordinates are equal, and a subclass instance never equals a
     * DeliveryStore. The inherited id field is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeliveryStore store = (DeliveryStore) o;
        return storeId == store.storeId;
    }

    @Override
    public int hashCode() {
        // Hashes only storeId, the same field equals compares, so equal stores always produce
        // equal hash codes in hash-based collections.
        return Objects.hash(storeId);
    }
}
