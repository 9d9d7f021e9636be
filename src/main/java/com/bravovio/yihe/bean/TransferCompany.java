/*
 * Read-only pair of a company id and company name, with getters only.
 */
package com.bravovio.yihe.bean;

public class TransferCompany {

    private int companyId;
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
