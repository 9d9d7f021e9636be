/*
 * Holds a horseman's id and name with an assigned-order count and a remind limit, all behind get
 * and set accessors.
 */
package com.bravovio.yihe.bean;

public class HorsemanAssignOrderNum {

    private int horsemanId;
    private String horsemanName;
    /**
     * Stored as given, and nothing in this class compares assignedOrderNum with this limit, so any
     * comparison is left to the code that uses the bean.
     */
    private int manualAssignOrderRemindLimit;
    private int assignedOrderNum;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public int getManualAssignOrderRemindLimit() {
        return manualAssignOrderRemindLimit;
    }

    public void setManualAssignOrderRemindLimit(int manualAssignOrderRemindLimit) {
        this.manualAssignOrderRemindLimit = manualAssignOrderRemindLimit;
    }

    public int getAssignedOrderNum() {
        return assignedOrderNum;
    }

    public void setAssignedOrderNum(int assignedOrderNum) {
        this.assignedOrderNum = assignedOrderNum;
    }
}
