/*
 * Extends ResultBean with a list of per-horseman entries holding order counts, a maximum and
 * status values.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class GetAssignListBean extends ResultBean {

    public List<HorsemanData> data;

    /**
     * Inner class, so each instance needs an enclosing GetAssignListBean.
     */
    public class HorsemanData {
        public int horsemanId;
        public String horsemanName;
        public int currentOrderNumber;
        public int currentDeliveryOrderNumber;
        public int maxOrderNumber;
        public int deliveryStatus;
        public String deliveryStatusName;
        public int remainCanAcceptOrderCount;
    }
}
