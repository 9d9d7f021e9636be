/*
 * Phone number, device code and ids sent to check a phone number.
 */
package com.bravovio.yihe.bean.request;

//手机号验证码上传
public class CheckPhoneNumberRaq {

    public String phoneNumber;//注册手机号
    public String deviceNumber;//校验码
    public int tokenId;
    public int horsemanId;
}
