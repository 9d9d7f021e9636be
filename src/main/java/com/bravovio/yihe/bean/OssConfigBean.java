/*
 * Response carrying object storage settings: an endpoint, a bucket name, a file path, an access
 * key pair, a security token and the token's expiry.
 */
package com.bravovio.yihe.bean;

public class OssConfigBean extends ResultBean {

    private MyConfigBean data;

    public MyConfigBean getData() {
        return data;
    }

    /**
     * An inner class exposing getters only; each value stays null unless it is filled from
     * outside.
     */
    public class MyConfigBean {

        private String endPoint;
        private String bucketName;
        private String filePath;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * The expiry is held as a string, so comparing it with the clock needs parsing first.
         */
        private String tokenExpiration;

        public String getEndPoint() {
            return endPoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getTokenExpiration() {
            return tokenExpiration;
        }
    }
}
