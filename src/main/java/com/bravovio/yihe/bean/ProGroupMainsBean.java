/*
 * Serializable holder for a list of product group entries, read through a getter only.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupMainsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ProGroupMainsGroupsBean> groups;

    public List<ProGroupMainsGroupsBean> getGroups() {
        return groups;
    }
}
