/*
 * Lists the orders to force-complete, along with a rider id and a reason.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class ForceCompleteOrdersReq {

    private List<Integer> orderIds;

    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Declared after their accessors; placement has no effect on behaviour.
     */
    private int horsemanId;
    private String reason;
}
