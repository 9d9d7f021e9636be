/*
 * Wraps an order-detail reply as a status code, a message and an OrderDetailInfoBean, all public
 * fields.
 */
package com.bravovio.yihe.bean;

public class OrderDetailInfo {

    public int status;

    public String msg;

    public OrderDetailInfoBean data;

    @Override
    public String toString() {
        // The status value appears under the key workStatus. data prints through
        // OrderDetailInfoBean's inherited Object.toString, which gives its class name and hash.
        return "OrderDetailInfo{" +
                "workStatus=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
