/*
 * Holds a shipping company's id and name as private strings behind get and set accessors.
 */
package com.bravovio.yihe.bean;

public class DistributionCompanyBean {
    private String shippingCompanyId;
    private String shippingCompanyName;

    /**
     * The accessors are named companyID and companyName, not after the fields they read and write.
     */
    public String getCompanyID() {
        return shippingCompanyId;
    }

    public void setCompanyID(String companyId) {
        this.shippingCompanyId = companyId;
    }

    public String getCompanyName() {
        return shippingCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.shippingCompanyName = companyName;
    }
}
