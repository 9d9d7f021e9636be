/*
 * Serializable group of store settings held as private ints. It has no accessors, so values can
 * only be read or written through reflection, such as a field-based JSON mapper, or through
 * serialization.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class StoreSettingBean implements Serializable {
    private int storeDistanceDown;
    /**
     * A field-based mapper matches keys by exact name, including case, so syncHorsemansetting only
     * receives a key spelled the same way.
     */
    private int syncHorsemansetting;
    private int autoWait;
    private int autoWaitMeter;
    private int reservedLimit;
    private int supportRangeDown;
    private int mealsOverTime;
    private int reservedLimitMeter;
    private int completeLimit;
    private int orderTime;
    private int completeLimitMeter;
    private int isWaitingCompleted;
    private int transmit;
    private int storeDistanceTop;
    private int supportRangeTop;

}
