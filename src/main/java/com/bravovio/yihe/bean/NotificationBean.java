/*
 * Read-only record of one order exception notice. It holds the order id, serial and order numbers,
 * store name, expected finish time, exception type and time, two read flags, the horseman's name
 * and phone, an external company name and a note.
 */
package com.bravovio.yihe.bean;

public class NotificationBean {

    private int orderId;
    private String serialNumber;
    private String orderNo;
    private String storeName;
    private long expectedFinishTime;
    private int exceptionType;
    private long exceptionTime;
    /**
     * isRead and isManagerRead are kept as separate ints, so one can be set while the other is
     * not.
     */
    private int isRead;
    private int isManagerRead;
    private String horsemanName;
    private String horsemanPhone;
    private String extCompanyName;
    /**
     * The class declares no setters, so other code in the program can only read these fields.
     */
    private String note;

    public int getOrderId() {
        return orderId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public long getExpectedFinishTime() {
        return expectedFinishTime;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public long getExceptionTime() {
        return exceptionTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsManagerRead() {
        return isManagerRead;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public String getExtCompanyName() {
        return extCompanyName;
    }

    public String getNote() {
        return note;
    }
}
