/*
 * Request filter with an integer query type plus an apply type, an approval status and start/end
 * times, the last four as strings.
 */
package com.bravovio.yihe.bean.request;

public class ListMaterialApplyReq {
    /**
     * queryType is a primitive and defaults to 0, while the string filters stay null until set.
     */
    private int queryType;
    private String applyType;
    private String approvedStatus;
    private String startTime;
    private String endTime;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApprovedStatus() {
        return approvedStatus;
    }

    public void setApprovedStatus(String approvedStatus) {
        this.approvedStatus = approvedStatus;
    }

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
}
