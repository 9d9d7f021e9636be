/*
 * Wraps one LoginDataBean in the public data field of a ResultBean response.
 */
package com.bravovio.yihe.bean;

public class LoginBean extends ResultBean{
    private static final long serialVersionUID = -3626863707027695399L;
    public LoginDataBean data;
}
