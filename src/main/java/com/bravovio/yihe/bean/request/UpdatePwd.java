package com.bravovio.yihe.bean.request;

/**
 * timestamp is a boxed Long and stays null until set. Each password field has a matching Secret
 * field.
 */
public class UpdatePwd {

    /**
     * timestamp : 1592476818589
     * oldPassword : string
     * oldSecretPassword : string
     * editPassword : string
     * editSecretPassword : string
     */

    public Long timestamp;
    public String oldPassword;
    public String oldSecretPassword;
    public String editPassword;
    public String editSecretPassword;
}
