/*
 * Extends ResultBean with one CertificateData object describing a health card: its number, check
 * code, expiry, image url, review status and rejection reason. The data object and each of its
 * fields are read and written through plain accessors. These accessors return and store references
 * as given, with no validation.
 */
package com.bravovio.yihe.bean;

public class CertificateInfo extends ResultBean {


    /**
     * data : {"checkCode":"","expiredTime":0,"rejectReason":"","ossHealthCardURL":"","examineStatus":0,"healthCardNumber":""}
     */

    private CertificateData data;

    public CertificateData getData() {
        return data;
    }

    public void setData(CertificateData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance can only be created with an enclosing
     * CertificateInfo.
     */
    public class CertificateData {
        /**
         * 核验编码
         */
        private String checkCode;
        /**
         * 到期时间
         */
        private long expiredTime;
        /**
         * 审核拒绝时的原因
         */
        private String rejectReason;
        /**
         * 健康证url
         */
        private String ossHealthCardURL;
        /**
         * 审核状态   1审核中 2审核通过 3审核拒绝
         */
        private Integer examineStatus;
        /**
         * 健康证号码
         */
        private String healthCardNumber;

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        /**
         * A primitive long, so if it is never set it reads as 0 rather than null; the sample JSON
         * above also shows 0.
         */
        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getOssHealthCardURL() {
            return ossHealthCardURL;
        }

        public void setOssHealthCardURL(String ossHealthCardURL) {
            this.ossHealthCardURL = ossHealthCardURL;
        }

        /**
         * A boxed Integer, unlike expiredTime, so it can be null when never set. Unboxing it into
         * an int comparison without a null check throws NullPointerException.
         */
        public Integer getExamineStatus() {
            return examineStatus;
        }

        public void setExamineStatus(Integer examineStatus) {
            this.examineStatus = examineStatus;
        }

        public String getHealthCardNumber() {
            return healthCardNumber;
        }

        public void setHealthCardNumber(String healthCardNumber) {
            this.healthCardNumber = healthCardNumber;
        }
    }
}
