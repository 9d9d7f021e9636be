/*
 * Holds four online-rider counts: a peak value, a combined work-and-short-break count, and the
 * separate work and short-break counts. Each is a private int that starts at 0 and is stored as
 * given. The class keeps no rule tying the combined count to the other two.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class OnLineRiderNumBean implements Serializable {

    private int peakValue;
    private int goWorkAndShortBreakCount;
    private int goWorkCount;
    private int shortBreakCount;

    public OnLineRiderNumBean() {
    }

    public int getPeakValue() {
        return peakValue;
    }

    public void setPeakValue(int peakValue) {
        this.peakValue = peakValue;
    }

    public int getGoWorkAndShortBreakCount() {
        return goWorkAndShortBreakCount;
    }

    public void setGoWorkAndShortBreakCount(int goWorkAndShortBreakCount) {
        this.goWorkAndShortBreakCount = goWorkAndShortBreakCount;
    }

    public int getGoWorkCount() {
        return goWorkCount;
    }

    public void setGoWorkCount(int goWorkCount) {
        this.goWorkCount = goWorkCount;
    }

    public int getShortBreakCount() {
        return shortBreakCount;
    }

    public void setShortBreakCount(int shortBreakCount) {
        this.shortBreakCount = shortBreakCount;
    }
}
