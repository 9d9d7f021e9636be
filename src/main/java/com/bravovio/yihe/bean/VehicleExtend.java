/*
 * Holds four nullable Integer values, a start time, an end time and two limits, and makes them
 * Parcelable so an instance can travel in an Android Parcel, for example inside a VehicleInfo
 * list. The CREATOR rebuilds an instance by calling the Parcel constructor, which reads the values
 * back in the order they were written.
 */
package com.bravovio.yihe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleExtend implements Parcelable {
    /**
     * Integer wrappers let a missing value stay null rather than collapse to 0. Parcel.writeValue
     * records a type tag, so a null survives the round trip through a Parcel.
     */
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

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor. All fields go through
     * writeValue and may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.orderLimit);
        dest.writeValue(this.orderAmountLimit);
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public VehicleExtend() {
    }

    /**
     * Reads in the same order as writeToParcel. Any field may come back null.
     */
    protected VehicleExtend(Parcel in) {
        this.startTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.endTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderAmountLimit = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to unmarshal the class.
     * newArray only allocates an array of the requested size, filled with nulls.
     */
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
