/*
 * Carries a store's id and name together with a list of horseman shift ids, all set by the single
 * constructor and changeable through setters.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class CheckScheduleRequest {

    private int storeId;
    private String storeName;
    private List<Integer> horsemanShiftIds;

    public CheckScheduleRequest(int storeId, String storeName, List<Integer> horsemanShiftIds) {
        this.storeId = storeId;
        this.storeName = storeName;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // up here.
        this.horsemanShiftIds = horsemanShiftIds;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<Integer> getHorsemanShiftIds() {
        return horsemanShiftIds;
    }

    public void setHorsemanShiftIds(List<Integer> horsemanShiftIds) {
        this.horsemanShiftIds = horsemanShiftIds;
    }
}
