/*
 * Extends ResultBean with a list of DeliveryDetailItem rows, one per time range. Each row holds an
 * order total, an amount, a horseman count, incident counters and a split of orders into five
 * delivery-time buckets. Every field is private with a plain getter and setter that neither
 * validate nor derive anything, so the values read back are exactly those set or parsed in.
 */
package com.bravovio.yihe.bean;

import java.util.List;

/**
 * 日配送订单数据
 */
public class DeliveryDetailBean extends ResultBean {

    /**
     * 按时间段分组的配送数据信息 data 是个数组
     */
    private List<DeliveryDetailItem> data;

    /**
     * Returns the stored list reference itself, or null if it was never set.
     */
    public List<DeliveryDetailItem> getData() {
        return data;
    }

    public void setData(List<DeliveryDetailItem> data) {
        this.data = data;
    }

    /**
     * Non-static inner class. Nothing here checks that the five bucket counters add up to
     * orderTotal. For example, buckets of 4, 3, 2, 1 and 0 sum to 10, and this class accepts an
     * orderTotal of 12 just the same. Nor does it check that orderOvertimeNum, orderCancelNum,
     * reminderNum or complainNum stay within orderTotal.
     */
    public class DeliveryDetailItem{

        /**
         * 时间段
         */
        private String timeRange;
        /**
         * 骑手配送单数
         */
        private int orderTotal;
        /**
         * 流水
         */
        private double orderAmount;
        /**
         * 配送人数
         */
        private int horsemanCount;
        /**
         * 骑手超时次数
         */
        private int orderOvertimeNum;
        /**
         * 订单取消次数
         */
        private int orderCancelNum;
        /**
         * 骑手提醒次数
         */
        private int reminderNum;
        /**
         * 骑手投诉次数
         */
        private int complainNum;
        /**
         * 骑手30分钟以内配送单数
         */
        private int deliveryThirtyOrders;
        /**
         * 骑手30-45分钟配送单数
         */
        private int deliveryFortyFiveOrders;
        /**
         * 骑手45-60分钟以内配送单数
         */
        private int deliverySixtyOrders;
        /**
         * 骑手60-90分钟以内配送单数
         */
        private int deliveryNinetyOrders;
        /**
         * 骑手90分钟以上配送单数
         */
        private int deliverySurpassNinetyOrders;

        /**
         * A free-form string; no start or end time is parsed out of it here.
         */
        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(int orderTotal) {
            this.orderTotal = orderTotal;
        }

        /**
         * A double. Summing many rows as doubles can drift in the last decimal places, so exact
         * money totals need rounding at display time.
         */
        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        /**
         * Counts people, not orders. Any per-horseman figure computed elsewhere from orderTotal
         * must guard against this being 0, since int division by zero throws ArithmeticException.
         */
        public int getHorsemanCount() {
            return horsemanCount;
        }

        public void setHorsemanCount(int horsemanCount) {
            this.horsemanCount = horsemanCount;
        }

        public int getOrderOvertimeNum() {
            return orderOvertimeNum;
        }

        public void setOrderOvertimeNum(int orderOvertimeNum) {
            this.orderOvertimeNum = orderOvertimeNum;
        }

        public int getOrderCancelNum() {
            return orderCancelNum;
        }

        public void setOrderCancelNum(int orderCancelNum) {
            this.orderCancelNum = orderCancelNum;
        }

        public int getReminderNum() {
            return reminderNum;
        }

        public void setReminderNum(int reminderNum) {
            this.reminderNum = reminderNum;
        }

        public int getComplainNum() {
            return complainNum;
        }

        public void setComplainNum(int complainNum) {
            this.complainNum = complainNum;
        }

        /**
         * The bucket counters are plain ints taken as delivered. Which bucket an order exactly at
         * a boundary minute falls into is not decided by this class.
         */
        public int getDeliveryThirtyOrders() {
            return deliveryThirtyOrders;
        }

        public void setDeliveryThirtyOrders(int deliveryThirtyOrders) {
            this.deliveryThirtyOrders = deliveryThirtyOrders;
        }

        public int getDeliveryFortyFiveOrders() {
            return deliveryFortyFiveOrders;
        }

        public void setDeliveryFortyFiveOrders(int deliveryFortyFiveOrders) {
            this.deliveryFortyFiveOrders = deliveryFortyFiveOrders;
        }

        public int getDeliverySixtyOrders() {
            return deliverySixtyOrders;
        }

        public void setDeliverySixtyOrders(int deliverySixtyOrders) {
            this.deliverySixtyOrders = deliverySixtyOrders;
        }

        public int getDeliveryNinetyOrders() {
            return deliveryNinetyOrders;
        }

        public void setDeliveryNinetyOrders(int deliveryNinetyOrders) {
            this.deliveryNinetyOrders = deliveryNinetyOrders;
        }

        public int getDeliverySurpassNinetyOrders() {
            return deliverySurpassNinetyOrders;
        }

        public void setDeliverySurpassNinetyOrders(int deliverySurpassNinetyOrders) {
            this.deliverySurpassNinetyOrders = deliverySurpassNinetyOrders;
        }
    }

}
