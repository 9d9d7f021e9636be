/*
 * Collects the results of a set of checks: one GspCheckResult object, an int health card exception
 * type and nine boolean pass flags, one per check item. Every field has a plain getter and setter.
 * The booleans default to false, so a fresh instance reports every item as not passed until a
 * setter marks it. Nothing here derives an overall verdict from the flags or keeps them consistent
 * with one another.
 */
package com.bravovio.yihe.bean;

/**
 * 检测异常
 */
public class CheckException {
    /**
     * GPS检查结果
     */
    private GspCheckResult gspCheckResult;
    /**
     *
     * 健康证异常类型
     *  0-无异常
     *  1-未上传头像
     *  2-证书号码不能为空
     *  3-有效期不能为空
     */
    private int healthCardExceptionType;

    /**
     * 身份证检查项是否通过
     */
    private boolean passIDCard;
    /**
     * 健康证检查项是否通过
     */
    private boolean passHealthCard;
    /**
     * 营业点检查项是否通过
     */
    private boolean passStore;
    /**
     * 营业时间检查项是否通过
     */
    private boolean passRange;
    /**
     * 网络检查项是否通过
     */
    private boolean passNetwork;
    /**
     * 推送检查项是否通过
     */
    private boolean passPush;
    /**
     * GPS检查项是否通过
     */
    private boolean passGps;
    /**
     * 音响检查项是否通过
     */
    private boolean passSound;
    /**
     * 蓝牙检查项是否通过
     */
    private boolean passBlueTooth;

    /**
     * Returns null unless setGspCheckResult was called. It is held separately from passGps, and
     * neither value is derived from the other here.
     */
    public GspCheckResult getGspCheckResult() {
        return gspCheckResult;
    }

    public void setGspCheckResult(GspCheckResult gspCheckResult) {
        this.gspCheckResult = gspCheckResult;
    }

    /**
     * Values outside the documented 0 to 3 are not rejected. The int defaults to 0, which the
     * field comment lists as no exception.
     */
    public int getHealthCardExceptionType() {
        return healthCardExceptionType;
    }

    public void setHealthCardExceptionType(int healthCardExceptionType) {
        this.healthCardExceptionType = healthCardExceptionType;
    }

    /**
     * Each pass flag is independent: setting one never changes another, and no setter validates
     * its input.
     */
    public boolean isPassIDCard() {
        return passIDCard;
    }

    public void setPassIDCard(boolean passIDCard) {
        this.passIDCard = passIDCard;
    }

    public boolean isPassHealthCard() {
        return passHealthCard;
    }

    public void setPassHealthCard(boolean passHealthCard) {
        this.passHealthCard = passHealthCard;
    }

    public boolean isPassStore() {
        return passStore;
    }

    public void setPassStore(boolean passStore) {
        this.passStore = passStore;
    }

    public boolean isPassRange() {
        return passRange;
    }

    public void setPassRange(boolean passRange) {
        this.passRange = passRange;
    }

    public boolean isPassNetwork() {
        return passNetwork;
    }

    public void setPassNetwork(boolean passNetwork) {
        this.passNetwork = passNetwork;
    }

    public boolean isPassPush() {
        return passPush;
    }

    public void setPassPush(boolean passPush) {
        this.passPush = passPush;
    }

    public boolean isPassGps() {
        return passGps;
    }

    public void setPassGps(boolean passGps) {
        this.passGps = passGps;
    }

    public boolean isPassSound() {
        return passSound;
    }

    public void setPassSound(boolean passSound) {
        this.passSound = passSound;
    }

    public boolean isPassBlueTooth() {
        return passBlueTooth;
    }

    public void setPassBlueTooth(boolean passBlueTooth) {
        this.passBlueTooth = passBlueTooth;
    }
}
