/*
 * Serializable group holding a list of ProGroupMainsGroupsProBean products, read through a getter
 * only.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupMainsGroupsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ProGroupMainsGroupsProBean> products;

    public List<ProGroupMainsGroupsProBean> getProducts() {
        return products;
    }
}
