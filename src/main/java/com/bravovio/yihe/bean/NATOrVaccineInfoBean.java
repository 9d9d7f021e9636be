/*
 * Carries one rider's nucleic-acid or vaccine proof record: identity, the latest proof, card type,
 * upload and expiry times, the expiry flag, the reject reason, vaccination state and a display
 * weight. Every field is private behind a plain getter and setter that store values as given. Most
 * fields are boxed Integer or Long and read as null when unset. The two int fields, weight and
 * lastVaccinationTimes, read as 0 until set.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class NATOrVaccineInfoBean implements Serializable {

    /**
     * 骑手Id
     */
    private Integer horsemanId;
    /**
     * 骑手编号
     */
    private String horsemanNumber;
    /**
     * 骑手姓名
     */
    private String horsemanName;
    /**
     * 最新证明
     */
    private String ossCardUrl;
    /**
     * 卡证类型(0未上传, 1核酸, 2疫苗)
     */
    private Integer cardType;
    /**
     * 上传时间
     */
    private Long createTime;
    /**
     * 过期时间(如果核酸，0,1,2,3...22天过期，22天后移入已过期，如果疫苗，返回过期时间)
     */
    private Long expiredTime;
    /**
     * 是否过期（0:未过期 1:已过期）
     */
    private Integer expiredFlag;
    /**
     * 权重（有的是根据权重，由大到小显示）
     */
    private int weight;
    /**
     * 拒绝原因
     */
    private String rejectReason;
    /**
     * 是否接种疫苗(接种疫苗后开启自动派单,0:未接种 1:已接种 2:暂不提供)
     */
    private Integer vaccinated;
    /**
     * Has no label. As an int it reads 0 until setLastVaccinationTimes is called, so callers
     * cannot tell 0 from never set.
     */
    private int lastVaccinationTimes;


    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanNumber() {
        return horsemanNumber;
    }

    public void setHorsemanNumber(String horsemanNumber) {
        this.horsemanNumber = horsemanNumber;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getOssCardUrl() {
        return ossCardUrl;
    }

    public void setOssCardUrl(String ossCardUrl) {
        this.ossCardUrl = ossCardUrl;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Integer getExpiredFlag() {
        return expiredFlag;
    }

    public void setExpiredFlag(Integer expiredFlag) {
        this.expiredFlag = expiredFlag;
    }

    /**
     * A primitive, so a record built without a weight counts as 0. When records are shown from
     * larger weight to smaller, one with weight 5 comes before one left at 0.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * Returns the boxed value, so unboxing it into an int throws NullPointerException when the
     * field was never set.
     */
    public Integer getVaccinated() {
        return vaccinated;
    }

    public void setVaccinated(Integer vaccinated) {
        this.vaccinated = vaccinated;
    }

    public int getLastVaccinationTimes() {
        return lastVaccinationTimes;
    }

    public void setLastVaccinationTimes(int lastVaccinationTimes) {
        this.lastVaccinationTimes = lastVaccinationTimes;
    }
}
