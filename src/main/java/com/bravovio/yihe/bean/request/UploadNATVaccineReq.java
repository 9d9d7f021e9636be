/*
 * Bean for uploading a rider's test or vaccination certificate. It is Parcelable, so it can be
 * passed between Android components inside a Bundle or Intent. writeToParcel writes the seven
 * fields in a fixed order. The Parcel constructor (reached through CREATOR) and readFromParcel
 * both read them back in exactly that order, so changing one sequence without the others would
 * shift every later field. The nullable Integer fields go through writeValue/readValue, which
 * preserves null, while the ints and Strings use typed calls.
 */
package com.bravovio.yihe.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadNATVaccineReq implements Parcelable {
    /**
     * Android finds this factory by its name when unparcelling, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Creator<UploadNATVaccineReq> CREATOR = new Creator<UploadNATVaccineReq>() {
        @Override
        public UploadNATVaccineReq createFromParcel(Parcel source) {
            return new UploadNATVaccineReq(source);
        }

        @Override
        public UploadNATVaccineReq[] newArray(int size) {
            return new UploadNATVaccineReq[size];
        }
    };
    //全员核酸检测
    public static final int TYPE_NAT = 0;
    //获取疫苗
    /*格式：

            {

            "cardType": 0,

            "cardUrl": "string",//证件地址

            "createTime": "string",//创建时间

            "expiredTime": "string",//过期时间

            "horsemanId": 0,

            "lastVaccinationTimes": 0

            }*/
    public static final int TYPE_VACCINE = 1;
    /**
     * horsemanId : 0
     * cardType : 0
     * cardUrl : string
     * createTime : string
     * expiredTime : string
     * lastVaccinationTimes : 0
     */

    private Integer horsemanId;
    //1为核酸、2为疫苗，0为健康证
    private int cardType;
    //证件地址
    private String cardUrl;
    //创建时间
    private String createTime;
    //过期时间	只有cardType为0的要传
    private String expiredTime;
    //app端核酸相关增加一个字段字段介绍：是否已接种，0否，1是
    private Integer vaccinated;
    //字段介绍：是否已接种，0否，1是疫苗接种次数，1第一次，2第二次(对应cardType为2)
    private int lastVaccinationTimes;

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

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

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of the number, so a null horsemanId survives the
        // round trip; writeInt could not represent null.
        dest.writeValue(this.horsemanId);
        dest.writeInt(this.cardType);
        dest.writeString(this.cardUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.expiredTime);
        dest.writeValue(this.vaccinated);
        dest.writeInt(this.lastVaccinationTimes);
    }

    public void readFromParcel(Parcel source) {
        // Reads in the same order writeToParcel wrote, and must be called on a Parcel positioned
        // at the start of this object's data.
        this.horsemanId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.cardType = source.readInt();
        this.cardUrl = source.readString();
        this.createTime = source.readString();
        this.expiredTime = source.readString();
        this.vaccinated = (Integer) source.readValue(Integer.class.getClassLoader());
        this.lastVaccinationTimes = source.readInt();
    }

    /**
     * No-arg constructor for building a request field by field; the ints start at 0 and the other
     * fields at null.
     */
    public UploadNATVaccineReq() {
    }

    /**
     * Used by CREATOR; it repeats readFromParcel's steps instead of calling it, so both must be
     * kept in the same order.
     */
    protected UploadNATVaccineReq(Parcel in) {
        this.horsemanId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardType = in.readInt();
        this.cardUrl = in.readString();
        this.createTime = in.readString();
        this.expiredTime = in.readString();
        this.vaccinated = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastVaccinationTimes = in.readInt();
    }
}
