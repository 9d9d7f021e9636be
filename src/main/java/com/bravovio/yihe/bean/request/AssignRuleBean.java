/*
 * Wraps the reply for assignment rules: the status fields come from ResultBean, and data carries
 * the rule lists. Each list holds value codes with display names, as in the sample reply below.
 * AssignRuleData and AssignRule are non-static inner classes, so each instance is tied to an
 * enclosing outer object.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.ResultBean;
import com.bravovio.yihe.bean.StoreAssignRule;

import java.util.List;

public class AssignRuleBean extends ResultBean{
    /**
     * success : true
     * code : 2000
     * message : 处理成功！
     * data : {"assignRuleList":[{"value":1,"valueName":"派单时间限制不超过15分钟","view":null},{"value":2,"valueName":"派单距离限制不超过4公里","view":null},{"value":3,"valueName":"该商户类型下的骑手待配送订单限制在1个以内","view":null},{"value":4,"valueName":"当前距离商里最近的骑手，订单预计揽送时间不超过15分钟","view":null}],"storeAssignRuleList":[{"value":1,"valueName":"请确保如单量过高，骑手不能及时承接订单时进行补点","view":null}]}
     */

    private AssignRuleData data;


    /**
     * Returns null until setData runs or a reply is mapped into this object.
     */
    public AssignRuleData getData() {
        return data;
    }

    public void setData(AssignRuleData data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, building one directly needs an existing
     * AssignRuleBean, as in outer.new AssignRuleData().
     */
    public class AssignRuleData {
        private List<AssignRule> assignRuleList;
        private List<StoreAssignRule> storeAssignRuleList;
        /**
         * Absent from the sample reply, so it stays 0 when the reply omits it.
         */
        private int effectiveTimeRule;
        private List<StoreAssignRule> storeSpecialAssignRules;

        public List<AssignRule> getAssignRuleList() {
            return assignRuleList;
        }

        public void setAssignRuleList(List<AssignRule> assignRuleList) {
            this.assignRuleList = assignRuleList;
        }

        public List<StoreAssignRule> getStoreAssignRuleList() {
            return storeAssignRuleList;
        }

        public void setStoreAssignRuleList(List<StoreAssignRule> storeAssignRuleList) {
            this.storeAssignRuleList = storeAssignRuleList;
        }

        public int getEffectiveTimeRule() {
            return effectiveTimeRule;
        }

        public void setEffectiveTimeRule(int effectiveTimeRule) {
            this.effectiveTimeRule = effectiveTimeRule;
        }

        /**
         * The accessor names differ from the field storeSpecialAssignRules. Code that maps by
         * field sees that name, while code that maps by getter and setter sees
         * specialAssignRuleData.
         */
        public List<StoreAssignRule> getSpecialAssignRuleData() {
            return storeSpecialAssignRules;
        }

        public void setSpecialAssignRuleData(List<StoreAssignRule> storeSpecialAssignRules) {
            this.storeSpecialAssignRules = storeSpecialAssignRules;
        }

        /**
         * Keeps only value and valueName; the view key in the sample reply has no field here.
         */
        public class AssignRule {
            /**
             * value : 1
             * valueName : 派单时间限制不超过15分钟
             * view : null
             */

            private int value;
            private String valueName;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getValueName() {
                return valueName;
            }

            public void setValueName(String valueName) {
                this.valueName = valueName;
            }

        }
    }
}
