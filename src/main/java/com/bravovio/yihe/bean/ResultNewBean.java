/*
 * Generic response type whose data field holds a value of the type T that the caller chooses.
 */
package com.bravovio.yihe.bean;

public class ResultNewBean<T> extends ResultBean {

    private T data;

    public T getData() {
        return data;
    }
}
