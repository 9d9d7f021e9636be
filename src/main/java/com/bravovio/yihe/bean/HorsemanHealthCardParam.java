/*
 * Carries a horseman id, token id, review status and reject reason as private fields with get and
 * set accessors.
 */
package com.bravovio.yihe.bean;

public class HorsemanHealthCardParam {

    private int horsemanId;
    private int tokenId;
    /**
     * Primitive int, so a status that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int examineStatus;
    private String rejectReason;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
