/*
 * One selectable material, holding a material id, a material stock id, a display name and an
 * integer status.
 */
package com.bravovio.yihe.bean;

public class MaterialSelectBean {

    private int materialId;
    /**
     * Kept separate from materialId; the class sets no link between the two, so callers must fill
     * both.
     */
    private int materialStockId;
    private String name;
    private int status;

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getMaterialStockId() {
        return materialStockId;
    }

    public void setMaterialStockId(int materialStockId) {
        this.materialStockId = materialStockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
