/*
 * Carries a rider's id, number and name as an Android Parcelable, so it can be passed in a Bundle
 * or Intent. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order: id, then number, then name.
 */
package com.bravovio.yihe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RiderBean implements Parcelable {

    private int horsemanId;
    private String horsemanNumber;
    private String horsemanName;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getHorsemanNumber() {
        return horsemanNumber;
    }

    public void setHorsemanNumber(String horsemanNumber) {
        this.horsemanNumber = horsemanNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the protected constructor exactly. A Parcel stores no field
     * names, so swapping two writes would silently swap number and name on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.horsemanId);
        dest.writeString(this.horsemanNumber);
        dest.writeString(this.horsemanName);
    }

    public RiderBean() {
    }

    protected RiderBean(Parcel in) {
        this.horsemanId = in.readInt();
        this.horsemanNumber = in.readString();
        this.horsemanName = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<RiderBean> CREATOR = new Creator<RiderBean>() {
        @Override
        public RiderBean createFromParcel(Parcel source) {
            return new RiderBean(source);
        }

        @Override
        public RiderBean[] newArray(int size) {
            return new RiderBean[size];
        }
    };
}
