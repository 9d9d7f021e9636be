/*
 * Holds a tip type and an expiry day count for a pre-work check.
 */
package com.bravovio.yihe.bean;

public class BeforeWorkCheckBean {

    /**
     * An Integer rather than an int, so getTipType returns null when no tip type was set.
     */
    private Integer tipType;
    private int expireDay;

    public Integer getTipType() {
        return tipType;
    }

    public void setTipType(Integer tipType) {
        this.tipType = tipType;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }
}
