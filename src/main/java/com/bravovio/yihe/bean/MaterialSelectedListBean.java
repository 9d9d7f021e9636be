/*
 * Wraps a list of MaterialSelectBean in a ResultBean response. The field is named data, but its
 * accessors are getMaterialSelectBeans and setMaterialSelectBeans, so accessor-based code sees a
 * property named materialSelectBeans.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MaterialSelectedListBean extends ResultBean{

    private List<MaterialSelectBean> data;

    public List<MaterialSelectBean> getMaterialSelectBeans() {
        return data;
    }

    public void setMaterialSelectBeans(List<MaterialSelectBean> data) {
        this.data = data;
    }
}
