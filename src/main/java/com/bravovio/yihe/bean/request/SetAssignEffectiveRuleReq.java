/*
 * Sets the effective time rule code for one store. Both values default to 0 until their setters
 * run, and toString prints both for logging.
 */
package com.bravovio.yihe.bean.request;

public class SetAssignEffectiveRuleReq {
    private int storeId;
    private int effectiveTimeRule;

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setEffectiveTimeRule(int effectiveTimeRule) {
        this.effectiveTimeRule = effectiveTimeRule;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getEffectiveTimeRule() {
        return effectiveTimeRule;
    }

    /**
     * Prints both fields, so a logged request shows exactly which store and rule code were sent.
     */
    @Override
    public String toString() {
        return "SetAssignEffectiveRuleReq{" +
                "storeId=" + storeId +
                ", effectiveTimeRule=" + effectiveTimeRule +
                '}';
    }
}
