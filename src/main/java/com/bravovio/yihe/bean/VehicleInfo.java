/*
 * Bundles a Vehicle, a list of VehicleExtend entries and an int editor value, and makes the bundle
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order: vehicle, then
 * list, then int. A Parcel reads its values by position, so a mismatch shifts every later read.
 */
package com.bravovio.yihe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfo implements Parcelable {
    private List<VehicleExtend> vehicleExtendList;
    private Vehicle vehicle;
    private int vehicleEditor;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public List<VehicleExtend> getVehicleExtendList() {
        return vehicleExtendList;
    }

    public void setVehicleExtendList(List<VehicleExtend> vehicleExtendList) {
        this.vehicleExtendList = vehicleExtendList;
    }

    public int getVehicleEditor() {
        return vehicleEditor;
    }

    public void setVehicleEditor(int vehicleEditor) {
        this.vehicleEditor = vehicleEditor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.vehicle, flags);
        dest.writeList(this.vehicleExtendList);
        dest.writeInt(this.vehicleEditor);
    }

    public VehicleInfo() {
    }

    /**
     * Assigns a fresh ArrayList before calling readList, which fills the list it is given. As a
     * result vehicleExtendList is never null after unmarshalling, even if it was null when
     * written. Each entry is rebuilt through VehicleExtend's CREATOR.
     */
    protected VehicleInfo(Parcel in) {
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.vehicleExtendList = new ArrayList<VehicleExtend>();
        in.readList(this.vehicleExtendList, VehicleExtend.class.getClassLoader());
        this.vehicleEditor = in.readInt();
    }

    public static final Parcelable.Creator<VehicleInfo> CREATOR = new Parcelable.Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel source) {
            return new VehicleInfo(source);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };
}
