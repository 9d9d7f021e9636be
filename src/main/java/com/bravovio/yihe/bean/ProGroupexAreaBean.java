/*
 * Serializable holder of an edit type and a list of groups; ProGroupBean holds one of these as its
 * ex area.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupexAreaBean implements Serializable {
    private static final long serialVersionUID = 1538446198679573808L;
    private int editType;
    /**
     * Null until set. The setter stores the list reference it is given.
     */
    private List<ProGroupMainsGroupsBean> groups;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public List<ProGroupMainsGroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<ProGroupMainsGroupsBean> groups) {
        this.groups = groups;
    }
}
