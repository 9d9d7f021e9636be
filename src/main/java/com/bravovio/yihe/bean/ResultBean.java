/*
 * Holds the status, message and status code shared by the response beans that extend it; toString
 * prints all three on one line.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

/**
 * 请求结果的基类
 **/
public class ResultBean implements Serializable{

    /**
     * The fixed serial version keeps serialized instances compatible as long as the field set
     * stays unchanged.
     */
    private static final long serialVersionUID = 2177427698420414706L;
    public int status;
    public String msg;
    public int statusCode;
    @Override
    public String toString() {
        return "ResultBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }
}
