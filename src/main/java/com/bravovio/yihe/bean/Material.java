/*
 * One material line with its name, a count applied for and a stock count, all settable.
 */
package com.bravovio.yihe.bean;

public class Material {

    private String materialName;
    /**
     * Both counts are plain ints; nothing here keeps applyCount within stockCount or above zero.
     */
    private int applyCount;
    private int stockCount;

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }
}
