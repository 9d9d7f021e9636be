/*
 * Request carrying an id, a store id, a flag for using the manual estimate, and that estimate in
 * seconds.
 */
package com.bravovio.yihe.bean.request;

public class ModificationStoreQtReqBean {
    /**
     * These four fields mirror id, storeId, useArtificialQtValue and artificialEstimatedSeconds of
     * StoreQtBean with the same types, so one bean's values can be copied over field by field.
     */
    private int id;
    private int storeId;
    private int useArtificialQtValue;
    private long artificialEstimatedSeconds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getUseArtificialQtValue() {
        return useArtificialQtValue;
    }

    public void setUseArtificialQtValue(int useArtificialQtValue) {
        this.useArtificialQtValue = useArtificialQtValue;
    }

    public long getArtificialEstimatedSeconds() {
        return artificialEstimatedSeconds;
    }

    public void setArtificialEstimatedSeconds(long artificialEstimatedSeconds) {
        this.artificialEstimatedSeconds = artificialEstimatedSeconds;
    }
}
