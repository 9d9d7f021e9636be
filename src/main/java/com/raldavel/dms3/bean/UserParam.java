package com.raldavel.dms3.bean;

/**
 * The signed-in user, handed to IMClient.getInstance; the online packet carries both values.
 */
public class UserParam {

    // 用户ID
    private Integer userId;

    // 用户密钥
    private String secretKey;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
