/*
 * Serializable and cloneable holder of vehicle settings in public fields. Equality and hashing use
 * only vehicleName, transferOrderConfig, orderLimit and customizeClass, so objects that differ
 * only in ids, updateTime or other limits compare equal.
 */
package com.bravovio.yihe.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class VehicleData implements Serializable, Cloneable {
    public int tokenId;
    public int id;
    public int vehicleId;
    public String vehicleName;
    public long updateTime;
    public int orderConfig;
    public int vehicleEditor;
    public int transferOrderConfig;
    public int orderLimit;
    public int productLimit;
    public String customizeClass;

    /**
     * A null argument goes to Object.equals and returns false, and any non-VehicleData argument
     * also returns false. TextUtils.equals treats two null strings as equal, so a null name on
     * both sides passes.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return super.equals(obj);
        }
        if (obj instanceof VehicleData){
            VehicleData tempData = (VehicleData) obj;
            if (!TextUtils.equals(vehicleName, tempData.vehicleName)){
                return false;
            }
            if (transferOrderConfig != tempData.transferOrderConfig){
                return false;
            }
            if(orderLimit != tempData.orderLimit){
                return false;
            }
            if (!TextUtils.equals(customizeClass, tempData.customizeClass)){
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashes the same four fields that equals checks, using 0 for a null string, so equal objects
     * get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = vehicleName != null ? vehicleName.hashCode() : 0;
        result = 31 * result + transferOrderConfig;
        result = 31 * result + orderLimit;
        result = 31 * result + (customizeClass != null ? customizeClass.hashCode() : 0);
        return result;
    }

    /**
     * Object.clone copies field by field. Every field is a primitive or an immutable String, so
     * the copy shares no mutable state with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
