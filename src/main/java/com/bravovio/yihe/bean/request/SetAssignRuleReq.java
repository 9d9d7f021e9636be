/*
 * Pairs a store id with a list of StoreAssignRule entries; getAssignRuleData returns the same list
 * reference that was set, or null if none was.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.StoreAssignRule;

import java.util.List;

public class SetAssignRuleReq {
    private int storeId;
    private List<StoreAssignRule> assignRuleData;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public List<StoreAssignRule> getAssignRuleData() {
        return assignRuleData;
    }

    public void setAssignRuleData(List<StoreAssignRule> assignRuleData) {
        this.assignRuleData = assignRuleData;
    }
}
