/*
 * Plain holder for one material application record: who applied, which material, how many, from
 * which warehouse, and who approved it and when. No setter checks its value.
 */
package com.bravovio.yihe.bean;

public class ApplyDetailReportBean {

    private String applicantName;
    private String applicantNumber;
    /**
     * Stored as a bare int code; an unset field reads 0.
     */
    private int applyType;
    private String horsemanMaterialWarehouseName;
    /**
     * createTime and approveTime are longs whose unit is set by whoever fills them; both default
     * to 0 until set.
     */
    private long createTime;
    private String horsemanMaterialName;
    /**
     * applyCount is an int with no lower bound, so a value of 0 or below passes through unchanged.
     */
    private int applyCount;
    /**
     * approverName and approveTime are separate fields, so either can be set without the other;
     * the name reads null until set.
     */
    private String approverName;
    private long approveTime;

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApplicantNumber() {
        return applicantNumber;
    }

    public void setApplicantNumber(String applicantNumber) {
        this.applicantNumber = applicantNumber;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getHorsemanMaterialWarehouseName() {
        return horsemanMaterialWarehouseName;
    }

    public void setHorsemanMaterialWarehouseName(String horsemanMaterialWarehouseName) {
        this.horsemanMaterialWarehouseName = horsemanMaterialWarehouseName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }

    public void setHorsemanMaterialName(String horsemanMaterialName) {
        this.horsemanMaterialName = horsemanMaterialName;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public long getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(long approveTime) {
        this.approveTime = approveTime;
    }
}
