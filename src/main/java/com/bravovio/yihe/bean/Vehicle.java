/*
 * Vehicle record with an order limit, an optional amount limit and a transfer setting, passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six fields in exactly the same order and with matching types. CREATOR is what the platform
 * uses to rebuild instances.
 */
package com.bravovio.yihe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle implements Parcelable {

    private int id;
    private String vehicleName;
    private int orderLimit;
    /**
     * Boxed Integer, so it may be null; that is why it is written with writeValue rather than
     * writeInt.
     */
    private Integer orderAmountLimit;
    private int transferOrderConfig;
    private long updateTime;

    public int getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public int getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(int orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public int getTransferOrderConfig() {
        return transferOrderConfig;
    }

    public void setTransferOrderConfig(int transferOrderConfig) {
        this.transferOrderConfig = transferOrderConfig;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.vehicleName);
        dest.writeInt(this.orderLimit);
        // writeValue records a type tag before the value, so a null survives the round trip;
        // writeInt would throw on null when unboxing.
        dest.writeValue(this.orderAmountLimit);
        dest.writeInt(this.transferOrderConfig);
        dest.writeLong(this.updateTime);
    }

    public Vehicle() {
    }

    protected Vehicle(Parcel in) {
        this.id = in.readInt();
        this.vehicleName = in.readString();
        this.orderLimit = in.readInt();
        // Reads must mirror the write order exactly; for example, reading this before orderLimit
        // would shift every later value. The class loader argument lets readValue restore the
        // Integer.
        this.orderAmountLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transferOrderConfig = in.readInt();
        this.updateTime = in.readLong();
    }

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
