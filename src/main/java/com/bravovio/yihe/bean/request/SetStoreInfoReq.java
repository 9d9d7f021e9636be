/*
 * Holds one store's settings as a mutable bean. Each private field is read and written only
 * through its paired getter and setter, with no checks and no derived values. The int fields read
 * back as 0 when never set. isForward and deliveryReceive are Integer instead, so they stay null
 * until set, and only for those two can callers tell "unset" apart from 0.
 */
package com.bravovio.yihe.bean.request;

public class SetStoreInfoReq {

    /**
     * storeId : 0
     * syncHorsemanSetting : 0
     * isForward : 0
     * completeLimitMeter : 0.0
     * intervalLimit : 0.0
     * deliveryReceive : 0
     * assignDistanceLimit : 0
     */

    private int storeId;
    private int syncHorsemanSetting;
    /**
     * Boxed, so getIsForward can return null; assigning that result straight to an int unboxes it
     * and throws NullPointerException.
     */
    private Integer isForward ;
    private int completeLimitMeter;
    private int intervalLimit;
    //配送费叠加
    private Integer deliveryReceive ;
    //自动转单时配送距离范围(米)
    private int assignDistanceLimit;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getSyncHorsemanSetting() {
        return syncHorsemanSetting;
    }

    public void setSyncHorsemanSetting(int syncHorsemanSetting) {
        this.syncHorsemanSetting = syncHorsemanSetting;
    }

    public Integer getIsForward() {
        return isForward;
    }

    public void setIsForward(Integer isForward) {
        this.isForward = isForward;
    }

    public int getCompleteLimitMeter() {
        return completeLimitMeter;
    }

    public void setCompleteLimitMeter(int completeLimitMeter) {
        this.completeLimitMeter = completeLimitMeter;
    }

    public int getIntervalLimit() {
        return intervalLimit;
    }

    public void setIntervalLimit(int intervalLimit) {
        this.intervalLimit = intervalLimit;
    }

    public Integer getDeliveryReceive() {
        return deliveryReceive;
    }

    public void setDeliveryReceive(Integer deliveryReceive) {
        this.deliveryReceive = deliveryReceive;
    }

    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }
}
