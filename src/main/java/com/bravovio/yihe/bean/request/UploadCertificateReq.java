/*
 * Bean for uploading a rider's health certificate: the image link, rider id, expiry date and
 * certificate number. Each field is private, with a pass-through getter and setter. expiredTime is
 * a plain String, so nothing here checks the yyyy-MM-dd format; the caller must format it before
 * calling setExpiredTime.
 */
package com.bravovio.yihe.bean.request;

public class UploadCertificateReq {

    /**
     * horsemanId : 0
     * cardImageURL : string
     * expiredTime : string
     * healthCardNumber : string
     */

    //新增	string	文件地址（链接）
    private String cardImageURL;
    //新增	number	骑手ID
    private int horsemanId;
    //新增	string	过期时间	格式：yyyy-MM-dd
    private String expiredTime;
    //新增	string	健康证号码
    private String healthCardNumber;

    public String getCardImageURL() {
        return cardImageURL;
    }

    public void setCardImageURL(String cardImageURL) {
        this.cardImageURL = cardImageURL;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public void setHealthCardNumber(String healthCardNumber) {
        this.healthCardNumber = healthCardNumber;
    }
}
