/*
 * Request pairing an order id with a company id.
 */
package com.bravovio.yihe.bean.request;

public class AssignOrderExtCompanyReq {
    /**
     * companyId is held as a String, unlike the int orderId here and the int companyId of
     * TransferCompany.
     */
    private String companyId;
    private int orderId;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
