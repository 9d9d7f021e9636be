/*
 * Order-merge settings for one store: three int switches plus a list of Times entries for
 * combination periods. The fields are interleaved with their accessors, but each getter and setter
 * pair maps to exactly one field.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.Times;

import java.util.List;

public class SetMergeTimesReq {
    private int storeId;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /**
     * An int switch; with no setter call it stays 0.
     */
    private int isOrderCombination;

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationData() {
        return orderCombinationData;
    }

    public void setOrderCombinationData(List<Times> orderCombinationData) {
        this.orderCombinationData = orderCombinationData;
    }

    /**
     * Null until setOrderCombinationData runs; the getter returns the same list reference, not a
     * copy.
     */
    private List<Times> orderCombinationData;
    /**
     * A separate switch from isOrderCombination, also 0 by default.
     */
    private int isOrderLessCombination;

    public int getIsOrderLessCombination() {
        return isOrderLessCombination;
    }

    public void setIsOrderLessCombination(int isOrderLessCombination) {
        this.isOrderLessCombination = isOrderLessCombination;
    }

    public int getIsTotalAmountCombination() {
        return isTotalAmountCombination;
    }

    public void setIsTotalAmountCombination(int isTotalAmountCombination) {
        this.isTotalAmountCombination = isTotalAmountCombination;
    }

    /**
     * Third switch, declared after its accessors; the order of declaration has no effect.
     */
    private int isTotalAmountCombination;


}
