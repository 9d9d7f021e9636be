/*
 * Holds the login name and password as public Strings.
 */
package com.bravovio.yihe.bean.request;

public class UserLoginReqBean {
    public String name;
    public String pass;
}
