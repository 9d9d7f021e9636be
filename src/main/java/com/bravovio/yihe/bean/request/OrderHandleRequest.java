/*
 * Order id with optional position; the coordinates are boxed Doubles, so they may be null.
 */
package com.bravovio.yihe.bean.request;

public class OrderHandleRequest {

    /*订单号id*/
    public int orderId;
    /*纬度*/
    public Double latitude;
    /*经度*/
    public Double longitude;
}
