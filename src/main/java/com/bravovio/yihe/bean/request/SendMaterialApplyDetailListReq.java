/*
 * Holds a start and end time, an email address and a horseman name, all plain strings with getters
 * and setters.
 */
package com.bravovio.yihe.bean.request;

public class SendMaterialApplyDetailListReq {
    /**
     * None of these is checked for format, order or emptiness, and each is null until its setter
     * runs.
     */
    private String startTime;
    private String endTime;
    private String email;
    private String horsemanName;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }
}
