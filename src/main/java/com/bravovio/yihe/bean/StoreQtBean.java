/*
 * Per-store entry holding an hour and minute, a computed estimate in seconds, and a manual
 * override in seconds with an integer flag for using it.
 */
package com.bravovio.yihe.bean;

public class StoreQtBean {

    private int id;
    private int storeId;
    private String storeName;
    private int hour;
    private int minute;
    private long estimatedSeconds;
    private long artificialEstimatedSeconds;
    private int useArtificialQtValue;

    public int getId() {
        return id;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public long getEstimatedSeconds() {
        return estimatedSeconds;
    }

    public long getArtificialEstimatedSeconds() {
        return artificialEstimatedSeconds;
    }

    /**
     * Only the override value and its flag are settable here. These are the same two fields that
     * ModificationStoreQtReqBean carries alongside id and storeId.
     */
    public void setArtificialEstimatedSeconds(long artificialEstimatedSeconds) {
        this.artificialEstimatedSeconds = artificialEstimatedSeconds;
    }

    public int getUseArtificialQtValue() {
        return useArtificialQtValue;
    }

    public void setUseArtificialQtValue(int useArtificialQtValue) {
        this.useArtificialQtValue = useArtificialQtValue;
    }
}
