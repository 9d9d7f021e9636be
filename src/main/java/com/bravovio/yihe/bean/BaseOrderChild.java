package com.bravovio.yihe.bean;

import java.io.Serializable;

/**
 * Grouping and selection state of an order row in the waiting list. viewType is 0 for a group of
 * one order, 1 for the first of several, 2 for a middle row and 3 for the last.
 */
public class BaseOrderChild implements Serializable {

    public int storeId;

    private String groupId;
    private int groupPosition;
    private int viewType;
    private boolean selected = true;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
