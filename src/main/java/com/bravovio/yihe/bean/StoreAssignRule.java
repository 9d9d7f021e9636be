/*
 * Holds one assignment rule: a start and end time, a rule type and value, a degrees value, three
 * integer limits and a week type. clone returns a field-by-field copy. Every field is a primitive
 * or a String, so the shallow copy made by Object.clone shares no mutable state with the original.
 */
package com.bravovio.yihe.bean;

public class StoreAssignRule implements Cloneable{
    /**
     * startTime and endTime are longs, and nothing here checks that the start comes before the
     * end.
     */
    private long startTime;
    private long endTime;

    private int assignRule;
    private String assignRuleValue;
    private int degrees;
    private int exactlyLimit;
    private int exactlyNearStoreLimit;
    private int exactlyMergeOrderLimit;
    private int weekType;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAssignRule() {
        return assignRule;
    }

    public void setAssignRule(int assignRule) {
        this.assignRule = assignRule;
    }

    public String getAssignRuleValue() {
        return assignRuleValue;
    }

    public void setAssignRuleValue(String assignRuleValue) {
        this.assignRuleValue = assignRuleValue;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    public int getExactlyLimit() {
        return exactlyLimit;
    }

    public void setExactlyLimit(int exactlyLimit) {
        this.exactlyLimit = exactlyLimit;
    }

    public int getExactlyNearStoreLimit() {
        return exactlyNearStoreLimit;
    }

    public void setExactlyNearStoreLimit(int exactlyNearStoreLimit) {
        this.exactlyNearStoreLimit = exactlyNearStoreLimit;
    }

    public int getExactlyMergeOrderLimit() {
        return exactlyMergeOrderLimit;
    }

    public void setExactlyMergeOrderLimit(int exactlyMergeOrderLimit) {
        this.exactlyMergeOrderLimit = exactlyMergeOrderLimit;
    }

    /**
     * These accessors are named weekly but read and write weekType. Tools that map by accessor
     * name see a property called weekly, while tools that map fields see weekType.
     */
    public int getWeekly() {
        return weekType;
    }

    public void setWeekly(int weekType) {
        this.weekType = weekType;
    }

    /**
     * Overrides clone with a covariant return type, so callers get a StoreAssignRule without a
     * cast.
     */
    @Override
    public StoreAssignRule clone() {
        StoreAssignRule o = null;
        try {
            o = (StoreAssignRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = new StoreAssignRule();
        }
        return o;
    }

    /**
     * Lists all nine fields, including weekType under its field name.
     */
    @Override
    public String toString() {
        return "StoreAssignRule{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", assignRule=" + assignRule +
                ", assignRuleValue='" + assignRuleValue + '\'' +
                ", degrees=" + degrees +
                ", exactlyLimit=" + exactlyLimit +
                ", exactlyNearStoreLimit=" + exactlyNearStoreLimit +
                ", exactlyMergeOrderLimit=" + exactlyMergeOrderLimit +
                ", weekType=" + weekType +
                '}';
    }
}
