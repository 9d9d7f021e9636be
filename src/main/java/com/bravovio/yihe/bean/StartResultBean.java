/*
 * A standalone result with a status, a message and string data. It does not extend ResultBean, so
 * it has no statusCode.
 */
package com.bravovio.yihe.bean;

public class StartResultBean {

    public int status;
    public String msg;
    public String data;
}
