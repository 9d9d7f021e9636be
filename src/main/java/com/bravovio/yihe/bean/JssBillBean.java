/*
 * Wraps one JssBillDataBean in the data field of a ResultBean response.
 */
package com.bravovio.yihe.bean;

public class JssBillBean extends ResultBean{

    private static final long serialVersionUID = -6715573049035678591L;
    public JssBillDataBean data;

}
