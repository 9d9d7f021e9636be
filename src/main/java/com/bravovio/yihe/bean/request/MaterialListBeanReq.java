/*
 * Selects materials by apply type code (1 bind store, 2 apply, 3 transfer) and warehouse id.
 */
package com.bravovio.yihe.bean.request;

public class MaterialListBeanReq {
    /**
     * 1:绑定门店2：物料申请3：物料调仓	 *
     */
    private int applyType;
    /**
     * 仓库ID
     */
    private int warehouseId;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }


}
