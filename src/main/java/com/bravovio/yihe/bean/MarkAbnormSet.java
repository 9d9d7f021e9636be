/*
 * Holds five int settings for marking exceptions: a number limit, a distance limit and three allow
 * flags. Each is stored exactly as set, with no checks.
 */
package com.bravovio.yihe.bean;

public class MarkAbnormSet {

    /**
     * exceptionNumberLimit : 3
     * exceptionDistanceLimit : 0
     * allowMarkExceptionInReadyToStore : 1
     * allowMarkExceptionInTakeMeal : 1
     * allowMarkExceptionInDelivery : 1
     */

    private int exceptionNumberLimit;
    /**
     * Defaults to 0 when absent, the same value the sample above shows, so an unset limit and a
     * real 0 look the same.
     */
    private int exceptionDistanceLimit;
    /**
     * The three allow switches are ints, not booleans. The sample shows 1, and any other int a
     * caller stores is kept unchanged, so readers should pick one test, == 1 or != 0, and use it
     * throughout.
     */
    private int allowMarkExceptionInReadyToStore;
    private int allowMarkExceptionInTakeMeal;
    private int allowMarkExceptionInDelivery;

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
