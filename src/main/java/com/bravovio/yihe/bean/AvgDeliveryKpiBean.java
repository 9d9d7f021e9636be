/*
 * Extends ResultBean with one nested AvgDeliveryKpiData object holding per-order average durations
 * as ints. The object is read through getData, and this class offers no setter for it, so it stays
 * null unless filled by reflection or by code inside this class.
 */
package com.bravovio.yihe.bean;

/**
 * 骑手端-获取骑手平均履约指标数据-响应参数
 */
public class AvgDeliveryKpiBean extends ResultBean {


    /**
     * assignStartTime : 1480
     * arrayStoreTime : 370
     * takesMealTotalDuration : 370
     * deliveryTotalDuration : 1480
     */

    private AvgDeliveryKpiData data;

    /**
     * Returns null until data has been filled, so callers reading durations must check for that
     * first.
     */
    public AvgDeliveryKpiData getData() {
        return data;
    }

    /**
     * Non-static inner class: each instance is tied to an enclosing AvgDeliveryKpiBean. Each field
     * has a plain getter and setter with no conversion or range check.
     */
    public class AvgDeliveryKpiData {
        // {"data":{"assignStartTime":5160,"arrayStoreTime":1320,"takesMealTotalDuration":1320,"deliveryTotalDuration":5160,"orderOperateTotalDuration":6480},"status":1,"msg":"操作成功"}
        /**
         * 单均接单时长
         */
        private int assignStartTime;
        /**
         * 单均抵达商家时长
         */
        private int arrayStoreTime;
        /**
         * 单均取餐时长
         */
        private int takesMealTotalDuration;
        /**
         * 单均配送时长
         */
        private int deliveryTotalDuration;
        /**
         * In the sample JSON above this equals arrayStoreTime plus deliveryTotalDuration (1320 +
         * 5160 = 6480), but nothing here computes or enforces that sum.
         */
        private int orderOperateTotalDuration;


        /**
         * Durations are stored and returned unchanged as ints, with no unit conversion anywhere in
         * these accessors.
         */
        public int getAssignStartTime() {
            return assignStartTime;
        }

        public void setAssignStartTime(int assignStartTime) {
            this.assignStartTime = assignStartTime;
        }

        public int getArrayStoreTime() {
            return arrayStoreTime;
        }

        public void setArrayStoreTime(int arrayStoreTime) {
            this.arrayStoreTime = arrayStoreTime;
        }

        public int getTakesMealTotalDuration() {
            return takesMealTotalDuration;
        }

        public void setTakesMealTotalDuration(int takesMealTotalDuration) {
            this.takesMealTotalDuration = takesMealTotalDuration;
        }

        public int getDeliveryTotalDuration() {
            return deliveryTotalDuration;
        }

        public void setDeliveryTotalDuration(int deliveryTotalDuration) {
            this.deliveryTotalDuration = deliveryTotalDuration;
        }

        public int getOrderOperateTotalDuration() {
            return orderOperateTotalDuration;
        }

        public void setOrderOperateTotalDuration(int orderOperateTotalDuration) {
            this.orderOperateTotalDuration = orderOperateTotalDuration;
        }
    }

}
