/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the guidance state of a running navigation. No navigation runs here, so nothing reports
 * one.
 */
package com.amap.api.navi.model;

public class NaviInfo {

    private int curLink;
    private int curPoint;
    private int curStep;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private String currentRoadName;
    private int currentSpeed;
    private int iconType;
    private int naviType;
    private String nextRoadName;
    private int pathRetainDistance;
    private int pathRetainTime;

    public int getCurLink() {
        return curLink;
    }

    public int getCurPoint() {
        return curPoint;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public int getIconType() {
        return iconType;
    }

    public int getNaviType() {
        return naviType;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
