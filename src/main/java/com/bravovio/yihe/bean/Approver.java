/*
 * Holds an approver's id and name together with a warehouse id and name, all through plain getters
 * and setters.
 */
package com.bravovio.yihe.bean;

public class Approver {

    /**
     * Ids read 0 and names read null until their setters are called.
     */
    private int horsemanId;
    private String horsemanName;
    private int warehouseId;
    private String warehouseName;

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

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
