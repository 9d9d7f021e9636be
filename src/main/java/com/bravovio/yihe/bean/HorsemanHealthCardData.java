/*
 * Holds a horseman's health card record: number, check code, expiry, image location, review status
 * and reject reason, with accessors and a toString.
 */
package com.bravovio.yihe.bean;

public class HorsemanHealthCardData {

    private String checkCode;
    /**
     * Expiry is a String here, while HorsemanInfoBean.HealthCardCheckVO types expiredTime as long,
     * so values do not move between them without conversion.
     */
    private String expiredTime;
    private String rejectReason;
    private String ossHealthCardURL;
    /**
     * Boxed Integer, so null means no status was set, unlike the int in HorsemanHealthCardParam,
     * which defaults to 0.
     */
    private Integer examineStatus;
    private String healthCardNumber;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getOssHealthCardURL() {
        return ossHealthCardURL;
    }

    public void setOssHealthCardURL(String ossHealthCardURL) {
        this.ossHealthCardURL = ossHealthCardURL;
    }

    public Integer getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(Integer examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public void setHealthCardNumber(String healthCardNumber) {
        this.healthCardNumber = healthCardNumber;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so an unset reason prints as
        // 'null', which looks the same as the text null.
        return "HorsemanHealthCardData{" +
                "checkCode='" + checkCode + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", rejectReason='" + rejectReason + '\'' +
                ", ossHealthCardURLZ='" + ossHealthCardURL + '\'' +
                ", examineStatus=" + examineStatus +
                ", healthCardNumber='" + healthCardNumber + '\'' +
                '}';
    }
}
