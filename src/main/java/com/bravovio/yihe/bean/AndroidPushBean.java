/*
 * Holds a push payload as public fields: an int status, a message string and a list of per-order
 * counters. Each counter entry is an inner OrderInfo instance tied to an enclosing bean.
 */
package com.bravovio.yihe.bean;

import java.util.List;

/**
 * 该类用来存储Android发送信息服务器的通知信息
 */

public class AndroidPushBean {


    /**
     * status : 1
     * msg : 成功
     * data : [{"orderId":8,"payNumber":3,"outTimeNumber":2,"hastenNumber":2}]
     */

    public int status;
    public String msg;
    public List<OrderInfo> data;

    /**
     * orderId : 8
     * payNumber : 3
     * outTimeNumber : 2
     * hastenNumber : 2
     */

    public class OrderInfo {
        public int orderId;
        public int payNumber;
        public int outTimeNumber;
        public int hastenNumber;
    }
}
