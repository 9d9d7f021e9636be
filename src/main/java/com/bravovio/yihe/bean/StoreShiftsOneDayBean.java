/*
 * One shift's attendance summary for a single day. It holds the shift name, id, section text and
 * color, plus clock-in and clock-out counts split into normal, delay, early leave and no-record
 * cases, and a total. Because it extends ResultBean, the same object also carries the status
 * fields. The accessors are declared before the fields they read, which has no effect in Java.
 */
package com.bravovio.yihe.bean;

public class StoreShiftsOneDayBean extends ResultBean{


    /**
     * Returns the stored total unchanged; it is not computed from the count fields.
     */
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
    public long getWorkOnTimeCountNormal() {
        return workOnTimeCountNormal;
    }

    public void setWorkOnTimeCountNormal(long workOnTimeCountNormal) {
        this.workOnTimeCountNormal = workOnTimeCountNormal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStoreShiftInfoId() {
        return storeShiftInfoId;
    }

    public void setStoreShiftInfoId(long storeShiftInfoId) {
        this.storeShiftInfoId = storeShiftInfoId;
    }

    public long getWorkOnTimeCountNoRecord() {
        return workOnTimeCountNoRecord;
    }

    public void setWorkOnTimeCountNoRecord(long workOnTimeCountNoRecord) {
        this.workOnTimeCountNoRecord = workOnTimeCountNoRecord;
    }

    public long getWorkOffTimeCountEarlyLeave() {
        return workOffTimeCountEarlyLeave;
    }

    public void setWorkOffTimeCountEarlyLeave(long workOffTimeCountEarlyLeave) {
        this.workOffTimeCountEarlyLeave = workOffTimeCountEarlyLeave;
    }

    public String getStoreShiftsSection() {
        return storeShiftsSection;
    }

    public void setStoreShiftsSection(String storeShiftsSection) {
        this.storeShiftsSection = storeShiftsSection;
    }

    public long getWorkOffTimeCountNormal() {
        return workOffTimeCountNormal;
    }

    public void setWorkOffTimeCountNormal(long workOffTimeCountNormal) {
        this.workOffTimeCountNormal = workOffTimeCountNormal;
    }

    public long getWorkOnTimeCountDelay() {
        return workOnTimeCountDelay;
    }

    public void setWorkOnTimeCountDelay(long workOnTimeCountDelay) {
        this.workOnTimeCountDelay = workOnTimeCountDelay;
    }

    public long getWorkOffTimeCountNoRecord() {
        return workOffTimeCountNoRecord;
    }

    public void setWorkOffTimeCountNoRecord(long workOffTimeCountNoRecord) {
        this.workOffTimeCountNoRecord = workOffTimeCountNoRecord;
    }

    /**
     * These fields back the accessors above. Field order has no effect on how they are read or
     * written.
     */
    private String name;
    private long storeShiftInfoId;
    /**
     * Clock-in counts (normal, no record, delay) and clock-out counts (normal, early leave, no
     * record) are separate longs. For example, with 10 riders on a shift where 7 clock in
     * normally, 2 are delayed and 1 has no record, the three clock-in counts would be 7, 2 and 1.
     * Nothing here enforces that they add up to total.
     */
    private long workOnTimeCountNormal;
    private long workOnTimeCountNoRecord;
    private long workOnTimeCountDelay;
    private long workOffTimeCountNormal;
    private long workOffTimeCountEarlyLeave;
    private long workOffTimeCountNoRecord;
    private long total;
    private String  storeShiftsSection;
    /**
     * color is an int, and its encoding is not fixed here.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
