/*
 * One shift entry for a rider at a store, with a checked state, a delay flag and a canPunchCard
 * flag. It is a plain mutable holder with no validation. Any accessor can be called in any order.
 */
package com.bravovio.yihe.bean;

public class StoreSchedule {

    private int horsemanShiftId;
    private int storeId;
    /**
     * The field isChecked pairs with the accessors isChecked and setChecked. Tools that map by
     * accessor name see a property called checked, while tools that map fields see isChecked.
     */
    private boolean isChecked;
    private String scheduleName;
    private String storeShiftsSection;
    private String storeName;
    private boolean delayFlag;
    private int horsemanId;
    private boolean canPunchCard;

    /**
     * getHorsemnShiftId and getHorsemanShiftId both return horsemanShiftId. Callers may use either
     * one, so a change to the field must keep both in step.
     */
    public int getHorsemnShiftId() {
        return horsemanShiftId;
    }
    public int getHorsemanShiftId() {
        return horsemanShiftId;
    }
    public void setHorsemanShiftId(int horsemanShiftId) {
        this.horsemanShiftId = horsemanShiftId;
    }
    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getStoreShiftsSection() {
        return storeShiftsSection;
    }

    public void setStoreShiftsSection(String storeShiftsSection) {
        this.storeShiftsSection = storeShiftsSection;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public boolean isCanPunchCard() {
        return canPunchCard;
    }

    public void setCanPunchCard(boolean canPunchCard) {
        this.canPunchCard = canPunchCard;
    }

    public boolean isDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(boolean delayFlag) {
        this.delayFlag = delayFlag;
    }
}
