/*
 * Wraps a status and message around one ExtOrderDetailInfoBean, and toString prints all three.
 */
package com.bravovio.yihe.bean;

public class ExtOrderInfo {

    public int status;
    public String msg;
    public ExtOrderDetailInfoBean data;

    @Override
    public String toString() {
        // ExtOrderDetailInfoBean has no toString of its own, so data prints in Object's default
        // class-and-hash form.
        return "ExtOrderInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
