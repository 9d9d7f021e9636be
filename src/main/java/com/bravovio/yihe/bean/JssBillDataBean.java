/*
 * Holds a set of order quantities and one fee as plain fields with getters and setters, and
 * computes nothing from them.
 */
package com.bravovio.yihe.bean;

public class JssBillDataBean {
    /**
     * The four split quantities are stored independently; nothing here checks that useSplitQty
     * plus noUseSplitQty equals any other field.
     */
    private int splitBeforeQty;
    private int splitAfterQty;
    private int noUseSplitQty;
    private int useSplitQty;
    private int mornQty;
    private int nightQty;
    /**
     * The only non-integer field. As a double it defaults to 0.0 and is best formatted to fixed
     * decimals before display.
     */
    private double orderFee;

    public int getSplitBeforeQty() {
        return splitBeforeQty;
    }

    public void setSplitBeforeQty(int splitBeforeQty) {
        this.splitBeforeQty = splitBeforeQty;
    }

    public int getSplitAfterQty() {
        return splitAfterQty;
    }

    public void setSplitAfterQty(int splitAfterQty) {
        this.splitAfterQty = splitAfterQty;
    }

    public int getNoUseSplitQty() {
        return noUseSplitQty;
    }

    public void setNoUseSplitQty(int noUseSplitQty) {
        this.noUseSplitQty = noUseSplitQty;
    }

    public int getUseSplitQty() {
        return useSplitQty;
    }

    public void setUseSplitQty(int useSplitQty) {
        this.useSplitQty = useSplitQty;
    }

    public int getMornQty() {
        return mornQty;
    }

    public void setMornQty(int mornQty) {
        this.mornQty = mornQty;
    }

    public int getNightQty() {
        return nightQty;
    }

    public void setNightQty(int nightQty) {
        this.nightQty = nightQty;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }
}
