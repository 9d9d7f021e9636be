package com.bravovio.yihe.bean.request;

public class LoginRaq {

    public String phoneNumber;//注册手机号
    public String password;//密码
    public String secretPassword;//密码
    public String verificationCode;//验证码
    public String phoneUniqueCode;//校验码
    public int tokenId;//校验码
    /**
     * Boxed, so the timestamp stays null until it is set.
     */
    public Long timestamp;  // 接口请求时间戳
}
