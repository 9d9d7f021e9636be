/*
 * Response carrying the full detail of one material application. It holds the names of the
 * applicant, the approver and the warehouse, the apply type and approval status, the apply and
 * approve times, and the list of Material lines, each with its applied and stock counts. The
 * nested ApplicationDetail is static, so it can be created and filled on its own, and every field
 * has a getter and a setter.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MaterialApplicationDetail extends ResultBean {

    private ApplicationDetail data;

    public ApplicationDetail getData() {
        return data;
    }

    public void setData(ApplicationDetail data) {
        this.data = data;
    }

    public static class ApplicationDetail {

        private String applicantName;
        private String approverName;
        private String warehouseName;
        private int applyType;
        private int approveStatus;
        private long applyTime;
        /**
         * approveTime sits beside applyTime as a long; nothing here ties it to approveStatus, and
         * if it is never set it reads 0.
         */
        private long approveTime;
        /**
         * A list of Material entries; the same Material type carries both applyCount and
         * stockCount, so each line holds both counts for one material name. The list is kept by
         * reference, so changes made through the getter or to the list passed to the setter are
         * shared with this object.
         */
        private List<Material> stocks;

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

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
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

        public long getApproveTime() {
            return approveTime;
        }

        public void setApproveTime(long approveTime) {
            this.approveTime = approveTime;
        }

        public List<Material> getStocks() {
            return stocks;
        }

        public void setStocks(List<Material> stocks) {
            this.stocks = stocks;
        }
    }
}
