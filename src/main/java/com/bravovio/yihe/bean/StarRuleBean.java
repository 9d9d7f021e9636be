/*
 * Response whose data is a list of rules, each carrying a level, a type, and an operation flag and
 * value as strings.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StarRuleBean extends ResultBean {

    private List<Rule> data;

    public List<Rule> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each Rule instance is tied to an enclosing StarRuleBean.
     */
    public class Rule {

        private int ruleLevel;
        private int ruleType;
        private String operationFlag;
        private String operationValue;

        public int getRuleLevel() {
            return ruleLevel;
        }

        public int getRuleType() {
            return ruleType;
        }

        public String getOperationFlag() {
            return operationFlag;
        }

        public String getOperationValue() {
            return operationValue;
        }
    }
}
