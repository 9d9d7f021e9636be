/*
 * Request carrying a single vehicle id, which is 0 until setVehicleId is called.
 */
package com.bravovio.yihe.bean.request;

public class GetVehicleMsgReq {
    private int vehicleId;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
