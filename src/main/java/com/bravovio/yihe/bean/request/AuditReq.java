/*
 * Carries one audit decision: an application id plus an approveStatus taken from the two constants
 * below.
 */
package com.bravovio.yihe.bean.request;

public class AuditReq {

    /**
     * The values for approveStatus: 1 approves and 2 rejects. Other ints are not blocked by the
     * setter.
     */
    public static final int OPERATE_PASS = 1;
    public static final int OPERATE_REJECT = 2;


    /**
     * 骑手user_id
     */
    private int applicationId;

    /**
     * 审核操作：1 通过   2  拒绝
     */
    private int approveStatus;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
