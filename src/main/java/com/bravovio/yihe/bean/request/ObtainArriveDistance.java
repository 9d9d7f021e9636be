/*
 * Adds a data string to ResultBean; no method in this class assigns it.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.ResultBean;

public class ObtainArriveDistance extends ResultBean {
    private String data;

    public String getData() {
        return data;
    }
}
