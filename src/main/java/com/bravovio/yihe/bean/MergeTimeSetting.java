/*
 * Holds the order-merge settings: three int switches, each documented as 0/1, plus a list of Times
 * entries that sits beside the order-count switch. Values come in through the setters and are read
 * back unchanged. Nothing here checks that a switch is really 0 or 1, and an unset switch reads as
 * 0.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MergeTimeSetting {
    private int isOrderCombination; //满多少单合并：0/1
    /**
     * Null until set. The setter keeps the caller's list and the getter returns that same
     * reference, so edits made through either side show up in both.
     */
    private List<Times> orderCombinationList;
    private int isOrderLessCombination; //距离超时提前多少秒合并：0/1
    private int isTotalAmountCombination; //满多少商品合并：0/1

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationList() {
        return orderCombinationList;
    }

    public void setOrderCombinationList(List<Times> orderCombinationList) {
        this.orderCombinationList = orderCombinationList;
    }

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
}
