/*
 * Three public snake_case fields for one store status update.
 */
package com.bravovio.yihe.bean.request;

public class UpdateStoreStatusReqBean {
    public int store_status;
    public int store_id;
    public String update_user;
}
