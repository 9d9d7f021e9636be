/*
 * Notification query keyed by operator type, 1 for warehouse keeper and 4 for station manager.
 */
package com.bravovio.yihe.bean.request;

public class NotifyCenterBeanReq {

    /**
     * 人员工种,1:仓管,4:站长
     */
    private int operatorType;

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }
}
