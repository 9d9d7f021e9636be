/*
 * Request holding a list of order ids; the field is null until setOrderIds is called.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class CheckOrderStatusReq {
    private List<Integer> orderIds;

    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }
}
