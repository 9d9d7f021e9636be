/*
 * One order row with a store name, serial and order numbers, and a check flag.
 */
package com.bravovio.yihe.bean;

public class TimeoutOrderBean {

    private int id;
    private String storeName;
    private String serialNumber;
    private String orderNo;
    /**
     * check is the only settable field, so it can be toggled locally while the rest stays as
     * filled.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
