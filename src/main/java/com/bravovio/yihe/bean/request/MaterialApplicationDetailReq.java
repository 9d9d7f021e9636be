/*
 * Request carrying one application id, which defaults to 0 until setApplicationId is called.
 */
package com.bravovio.yihe.bean.request;

public class MaterialApplicationDetailReq {
    private int applicationId;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }
}
