/*
 * Summary of one material application: its id, the applicant and approver names, an apply type, an
 * approval status and the time it was applied.
 */
package com.bravovio.yihe.bean;

public class MaterialApplicationBean {

    private int applicationId;
    private String applicantName;
    private String approverName;
    /**
     * applyType and approveStatus are coded as ints; this class defines no constants for them, so
     * the meaning of each value lives with the code that reads them.
     */
    private int applyType;
    private int approveStatus;
    /**
     * Kept as a long timestamp; formatting it for display is left to the caller.
     */
    private long applyTime;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }
}
