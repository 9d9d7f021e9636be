/*
 * One material line in an application, with a position index tying it to its place in the material
 * list.
 */
package com.bravovio.yihe.bean.request;

public class MaterialListBean {
    /**
     * 物料id
     */
    private int materialId = -1;
    /**
     * 物料名称
     */
    private String materialName;
    /**
     * 库存id
     */
    private int materialStockId;
    /**
     * 申请数量
     */
    private Integer applyCount;
    /**
     * 存放在物资cell的位置
     */
    private int materialListPosition;


    /**
     * Returns -1 until set, since materialId starts at -1 rather than 0.
     */
    public int getMaterialId() {
        return materialId;
    }


    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }


    public String getMaterialName() {
        return materialName;
    }


    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }


    public int getMaterialStockId() {
        return materialStockId;
    }


    public void setMaterialStockId(int materialStockId) {
        this.materialStockId = materialStockId;
    }


    /**
     * Boxed, so null means no count was entered, which is distinct from 0.
     */
    public Integer getApplyCount() {
        return applyCount;
    }


    public void setApplyCount(Integer applyCount) {
        this.applyCount = applyCount;
    }


    /**
     * Index into the material list view; it is kept with the line so the line can be matched back
     * to its place there.
     */
    public int getMaterialListPosition() {
        return materialListPosition;
    }


    public void setMaterialListPosition(int materialListPosition) {
        this.materialListPosition = materialListPosition;
    }


}
