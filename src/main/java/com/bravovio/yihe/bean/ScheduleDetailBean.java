/*
 * One store shift row: a shift info id, a name, the store name, a shift section string, a color
 * int, one int for each weekday from Monday to Sunday, and a selection flag. Only some fields have
 * setters; the weekday values can be read but not changed through this class.
 */
package com.bravovio.yihe.bean;

public class ScheduleDetailBean {

    private long storeShiftInfoId;
    private String name;
    private String storeName;
    private String storeShiftsSection;
    /**
     * A plain int; the class does not say how the color is encoded.
     */
    private int color;
    /**
     * Seven separate ints, one for each weekday; this class gives their values no meaning and has
     * no setters for them.
     */
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;
    private int sunday;
    /**
     * Defaults to false, unlike BaseOrderChild, where selection starts as true.
     */
    private boolean selected;

    public long getStoreShiftInfoId() {
        return storeShiftInfoId;
    }

    public void setStoreShiftInfoId(long storeShiftInfoId) {
        this.storeShiftInfoId = storeShiftInfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreShiftsSection() {
        return storeShiftsSection;
    }

    public void setStoreShiftsSection(String storeShiftsSection) {
        this.storeShiftsSection = storeShiftsSection;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getMonday() {
        return monday;
    }

    public int getTuesday() {
        return tuesday;
    }

    public int getWednesday() {
        return wednesday;
    }

    public int getThursday() {
        return thursday;
    }

    public int getFriday() {
        return friday;
    }

    public int getSaturday() {
        return saturday;
    }

    public int getSunday() {
        return sunday;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
