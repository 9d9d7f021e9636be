/*
 * Carries editable vehicle settings through getters and setters: an id, a name, two int settings,
 * an amount limit and a list of VehicleExtend entries.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class VehicleEditData {
    /**
     * vehicleId and orderAmountLimit are Integer, so they can be null. The int fields orderLimit
     * and transferOrderConfig cannot be null and default to 0 when never set.
     */
    private Integer vehicleId;
    private String vehicleName;
    private int orderLimit;
    private int transferOrderConfig;
    private Integer orderAmountLimit;
    /**
     * The list is returned and replaced by reference with no defensive copy, and it is null until
     * set.
     */
    private List<VehicleExtend> vehicleExtendList;

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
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

    public int getTransferOrderConfig() {
        return transferOrderConfig;
    }

    public void setTransferOrderConfig(int transferOrderConfig) {
        this.transferOrderConfig = transferOrderConfig;
    }

    public Integer getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(Integer orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public List<VehicleExtend> getVehicleExtendList() {
        return vehicleExtendList;
    }

    public void setVehicleExtendList(List<VehicleExtend> vehicleExtendList) {
        this.vehicleExtendList = vehicleExtendList;
    }
}
