/*
 * Pairs an order id with a rider id for an assignment request.
 */
package com.bravovio.yihe.bean.request;

public class AssignReqBean {
    /**
     * horsemanId:商户可不进行填写
     */
    public int orderId, horsemanId;
    public AssignReqBean() {

    }
}
