/*
 * Public fields holding a string payload, a status, a message and separate fail and success flags.
 */
package com.bravovio.yihe.bean;

public class EmailData {

    public String data;
    public int status;
    public String msg;
    public boolean fail;
    public boolean success;
}
