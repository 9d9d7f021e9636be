/*
 * Material application request. It carries the apply type, the approver's id and name, the
 * approver's warehouse and the list of requested stock lines. Each stock line is a
 * MaterialListBean holding a material id and a requested count.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class MaterialApplyReq {
    /**
     * 1:绑定门店2：物料申请3：物料调仓	 *
     */
    private int applyType;
    /**
     * 骑手id
     */
    private int approverId = -1;
    /**
     * Stays null until set; nothing here keeps it in step with approverId.
     */
    private String approverName;
    private int approverWarehouseId;
    private String approverWarehouseName;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    /**
     * Returns -1 until setApproverId runs, because the field starts at -1 rather than Java's
     * default 0.
     */
    public int getApproverId() {
        return approverId;
    }

    public void setApproverId(int approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public int getApproverWarehouseId() {
        return approverWarehouseId;
    }

    public void setApproverWarehouseId(int approverWarehouseId) {
        this.approverWarehouseId = approverWarehouseId;
    }

    public String getApproverWarehouseName() {
        return approverWarehouseName;
    }

    public void setApproverWarehouseName(String approverWarehouseName) {
        this.approverWarehouseName = approverWarehouseName;
    }

    /**
     * Returns the list reference itself, so changes made by callers show up in this request.
     */
    public List<MaterialListBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<MaterialListBean> stocks) {
        this.stocks = stocks;
    }

    /**
     * Null until setStocks is called; there is no empty-list default.
     */
    private List<MaterialListBean> stocks;
}
