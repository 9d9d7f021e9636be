/*
 * Holds the ids of the orders whose duration time is to be saved.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class SaveDurationTimeReq {
    /*订单id列表*/
    public List<Integer> orderId;
}
