package com.bravovio.yihe.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Time-windowed limits for a vehicle, passed between Android components as a Parcelable.
 */
public class VehicleExtend implements Parcelable {
    private Integer startTime;
    private Integer endTime;
    private Integer orderLimit;
    private Integer orderAmountLimit;

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor. writeInt unboxes startTime,
     * endTime and orderLimit, so they must be non-null here. orderAmountLimit goes through
     * writeValue and may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.orderLimit);
        dest.writeValue(this.orderAmountLimit);
    }

    public VehicleExtend() {
    }

    /**
     * Reads in the same order as writeToParcel. The first three fields always come back non-null;
     * orderAmountLimit may come back null.
     */
    protected VehicleExtend(Parcel in) {
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.orderLimit = in.readInt();
        this.orderAmountLimit = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<VehicleExtend> CREATOR = new Parcelable.Creator<VehicleExtend>() {
        @Override
        public VehicleExtend createFromParcel(Parcel source) {
            return new VehicleExtend(source);
        }

        @Override
        public VehicleExtend[] newArray(int size) {
            return new VehicleExtend[size];
        }
    };
}
