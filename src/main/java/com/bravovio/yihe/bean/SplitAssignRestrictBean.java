/*
 * Response wrapper whose data is one SplitAssignRestrict record of three ints and a double.
 */
package com.bravovio.yihe.bean;

public class SplitAssignRestrictBean extends ResultBean {

    public SplitAssignRestrict data;

    public class SplitAssignRestrict {

        public int splitNumber;
        public int riderIsDeliveryMultiple;
        public double orderSplitEachMoney;
        public int orderSplitNumberMatching;
    }
}
