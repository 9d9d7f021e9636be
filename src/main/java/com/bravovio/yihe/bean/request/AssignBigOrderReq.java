/*
 * Request naming one order and a list of rider ids for it.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class AssignBigOrderReq {
    private int orderId;
    private List<Integer> riderIds;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<Integer> getRiderIds() {
        return riderIds;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setRiderIds(List<Integer> riderIds) {
        this.riderIds = riderIds;
    }
}
