/*
 * Holds a store id fixed by the constructor plus two exception limits and three allow settings,
 * each changed through its own getter and setter.
 */
package com.bravovio.yihe.bean.request;

public class SetMarkabnormSet {
    /**
     * storeId has no getter or setter, so the constructor is the only place it is set.
     */
    private int storeId;
    /**
     * The limits and allow settings are plain ints that read 0 until set; no range is enforced
     * here.
     */
    private int exceptionNumberLimit;
    private int exceptionDistanceLimit;
    /**
     * The three allow settings are ints rather than booleans, so any value a caller stores is kept
     * as is.
     */
    private int allowMarkExceptionInReadyToStore;
    private int allowMarkExceptionInTakeMeal;
    private int allowMarkExceptionInDelivery;

    public SetMarkabnormSet(int storeId) {
        this.storeId = storeId;
    }

    public int getExceptionNumberLimit() {
        return exceptionNumberLimit;
    }

    public void setExceptionNumberLimit(int exceptionNumberLimit) {
        this.exceptionNumberLimit = exceptionNumberLimit;
    }

    public int getExceptionDistanceLimit() {
        return exceptionDistanceLimit;
    }

    public void setExceptionDistanceLimit(int exceptionDistanceLimit) {
        this.exceptionDistanceLimit = exceptionDistanceLimit;
    }

    public int getAllowMarkExceptionInReadyToStore() {
        return allowMarkExceptionInReadyToStore;
    }

    public void setAllowMarkExceptionInReadyToStore(int allowMarkExceptionInReadyToStore) {
        this.allowMarkExceptionInReadyToStore = allowMarkExceptionInReadyToStore;
    }

    public int getAllowMarkExceptionInTakeMeal() {
        return allowMarkExceptionInTakeMeal;
    }

    public void setAllowMarkExceptionInTakeMeal(int allowMarkExceptionInTakeMeal) {
        this.allowMarkExceptionInTakeMeal = allowMarkExceptionInTakeMeal;
    }

    public int getAllowMarkExceptionInDelivery() {
        return allowMarkExceptionInDelivery;
    }

    public void setAllowMarkExceptionInDelivery(int allowMarkExceptionInDelivery) {
        this.allowMarkExceptionInDelivery = allowMarkExceptionInDelivery;
    }
}
