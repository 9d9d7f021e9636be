/*
 * Extends ResultBean with a private Data holder whose rows list carries RowsData entries, each
 * naming a horseman and store with delivery counts and durations. Data and RowsData are inner
 * classes nested two deep, so a row is created as data.new RowsData() from an existing Data, which
 * itself needs a HorsemanReportBean. Every value sits in a private field behind get and set
 * accessors, with no computation or checks between them.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanReportBean extends ResultBean {

    private Data data;

    /**
     * Returns the stored Data, or null if setData was never called.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        private List<RowsData> rows;

        /**
         * Returns the list itself, so adding or removing through it changes this bean; it is null
         * until setRows runs, so loops must check first.
         */
        public List<RowsData> getRows() {
            return rows;
        }

        public void setRows(List<RowsData> rows) {
            this.rows = rows;
        }

        /**
         * Each setter stores its argument unchanged, and fields never set read as 0 for ints and
         * null for strings.
         */
        public class RowsData {
            private int horsemanId;
            private String horsemanName;
            private String horsemanLoginName;
            private String storeName;
            private int deliveryOrderQuantity;
            /**
             * Kept as a String, so averaging or sorting by duration needs parsing first; in string
             * order "10" sorts before "9".
             */
            private String avgDeliveryDuration;
            /**
             * These five counters are independent ints, and nothing here makes them add up to
             * deliveryOrderQuantity, so a total taken from them may differ.
             */
            private int deliveryThirtyOrders;
            private int deliveryFortyFiveOrders;
            private int deliverySixtyOrders;
            private int deliveryNinetyOrders;
            private int deliverySurpassNinetyOrders;
            /**
             * horsemanSource is an int code and riderSourceStr a separate text; the class derives
             * neither from the other, so both must be set.
             */
            private int horsemanSource;
            private String riderSourceStr;
            /**
             * An int count stored on its own, with no link to the other counters.
             */
            private int redeliveryAmount;
            /**
             * The three split counters are set independently and splitOrderCount is not computed
             * from the other two, so values of 2 and 3 may sit beside a total other than 5.
             */
            private int splitMainOrderCount;
            private int splitAssistantOrderCount;
            private int splitOrderCount;

            public int getHorsemanId() {
                return horsemanId;
            }

            public void setHorsemanId(int horsemanId) {
                this.horsemanId = horsemanId;
            }

            public String getHorsemanName() {
                return horsemanName;
            }

            public void setHorsemanName(String horsemanName) {
                this.horsemanName = horsemanName;
            }

            public String getHorsemanLoginName() {
                return horsemanLoginName;
            }

            public void setHorsemanLoginName(String horsemanLoginName) {
                this.horsemanLoginName = horsemanLoginName;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public int getDeliveryOrderQuantity() {
                return deliveryOrderQuantity;
            }

            public void setDeliveryOrderQuantity(int deliveryOrderQuantity) {
                this.deliveryOrderQuantity = deliveryOrderQuantity;
            }

            public String getAvgDeliveryDuration() {
                return avgDeliveryDuration;
            }

            public void setAvgDeliveryDuration(String avgDeliveryDuration) {
                this.avgDeliveryDuration = avgDeliveryDuration;
            }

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

            public int getHorsemanSource() {
                return horsemanSource;
            }

            public void setHorsemanSource(int horsemanSource) {
                this.horsemanSource = horsemanSource;
            }

            public String getRiderSourceStr() {
                return riderSourceStr;
            }

            public void setRiderSourceStr(String riderSourceStr) {
                this.riderSourceStr = riderSourceStr;
            }

            public int getRedeliveryAmount() {
                return redeliveryAmount;
            }

            public void setRedeliveryAmount(int redeliveryAmount) {
                this.redeliveryAmount = redeliveryAmount;
            }

            /**
             * The split accessors come in a different order from the fields, but each getter and
             * setter still maps to its same-named field.
             */
            public int getSplitOrderCount() {
                return splitOrderCount;
            }

            public void setSplitOrderCount(int splitOrderCount) {
                this.splitOrderCount = splitOrderCount;
            }

            public int getSplitMainOrderCount() {
                return splitMainOrderCount;
            }

            public void setSplitMainOrderCount(int splitMainOrderCount) {
                this.splitMainOrderCount = splitMainOrderCount;
            }

            public int getSplitAssistantOrderCount() {
                return splitAssistantOrderCount;
            }

            public void setSplitAssistantOrderCount(int splitAssistantOrderCount) {
                this.splitAssistantOrderCount = splitAssistantOrderCount;
            }
        }
    }
}
