/*
 * Holds one material's overview figures: an id, a name, a warehouse name and four counts, each
 * stored and returned unchanged.
 */
package com.bravovio.yihe.bean;

public class MaterialOverViewBean {

    /**
     * horsemanMaterialId : 0
     * horsemanMaterialName : string
     * warehouseName : string
     * total : 0
     * sumStockCount : 0
     * sumGrantCount : 0
     * sumScrapCount : 0
     */

    private int horsemanMaterialId;
    /**
     * The name and warehouse are null until set, while the numeric fields default to 0.
     */
    private String horsemanMaterialName;
    private String warehouseName;
    /**
     * total and the three sum counts are independent fields. Nothing here checks that a total of
     * 10 equals, say, stock 6 plus grant 3 plus scrap 1.
     */
    private int total;
    private int sumStockCount;
    private int sumGrantCount;
    private int sumScrapCount;

    /**
     * Returns 0 when no id was set, a value the sample above also uses, so 0 does not prove an id
     * was received.
     */
    public int getHorsemanMaterialId() {
        return horsemanMaterialId;
    }

    public void setHorsemanMaterialId(int horsemanMaterialId) {
        this.horsemanMaterialId = horsemanMaterialId;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }

    public void setHorsemanMaterialName(String horsemanMaterialName) {
        this.horsemanMaterialName = horsemanMaterialName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSumStockCount() {
        return sumStockCount;
    }

    public void setSumStockCount(int sumStockCount) {
        this.sumStockCount = sumStockCount;
    }

    public int getSumGrantCount() {
        return sumGrantCount;
    }

    public void setSumGrantCount(int sumGrantCount) {
        this.sumGrantCount = sumGrantCount;
    }

    public int getSumScrapCount() {
        return sumScrapCount;
    }

    public void setSumScrapCount(int sumScrapCount) {
        this.sumScrapCount = sumScrapCount;
    }
}
