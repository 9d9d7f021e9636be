/*
 * Order status change carrying question or reject notes and the position taken at construction.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.general.GlobalVariable;

public class OrderStatus {

    /*订单号id*/
    public int orderId;
    /*纬度*/
    private double latitude = GlobalVariable.lat;
    /*经度*/
    private double longitude = GlobalVariable.lng;

    public String questionNote;
    public String rejectNote;
}
