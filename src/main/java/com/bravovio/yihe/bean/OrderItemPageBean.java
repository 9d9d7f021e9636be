/*
 * One page of order items together with paging numbers, list counters, a delivery limit and a work
 * status, as read from a response.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class OrderItemPageBean {

    public int page;
    public int pageSize;
    public int waitDeliveryNumber;
    public int deliveryStatus;
    public int deliveryNumber;
    public int cancelNumber;
    /**预配送接单上限*/
    public int canDelivery;
    /**未接单异常单数*/
    public int exceptionalNumber;
    /**预待配送数*/
    public int waitDeliveryNumberExp;
    /**预配送单数*/
    public int deliveryNumberExp;

    public int deliveryLimit;
    public int workStatus;
    /**
     * The items are the same OrderItemDataBean type that OrderGroup collects in its child list.
     */
    public List<OrderItemDataBean> orders;

    /**
     * Prints the paging, counter, limit and status fields and the orders, but leaves out
     * canDelivery, exceptionalNumber and the two Exp counters.
     */
    @Override
    public String toString() {
        return "OrderItemPageBean{" +
                "page=" + page +
                ", data=" + pageSize +
                ", waitDeliveryNumber=" + waitDeliveryNumber +
                ", deliveryNumber=" + deliveryNumber +
                ", cancelNumber=" + cancelNumber +
                ", deliveryStatus=" + deliveryStatus +
                ", deliveryLimit=" + deliveryLimit +
                ", workStatus=" + workStatus +
                ", orders=" + orders +
                '}';
    }
}
