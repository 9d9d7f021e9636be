/*
 * Holds a paged per-store delivery report as plain data. The outer bean adds a data field to what
 * ResultBean carries, Data holds the paging numbers and a list of rows, and each DataRows is one
 * store's figures. Nothing here computes or checks a value: every getter returns what its setter
 * last stored, or the Java default (null, 0, 0.0) if it was never set. Data and DataRows are
 * non-static inner classes, so a Data needs an enclosing report and a DataRows needs an enclosing
 * Data. Hand-built instances therefore go through outer.new Data() and data.new DataRows().
 */
package com.bravovio.yihe.bean;

import java.util.List;

/**
 * Extends ResultBean, so whatever it inherits sits beside data in the same object; only data is
 * declared here.
 */
public class HorsemanStoreReportBean extends ResultBean {

    /**
     * Stays null until setData is called, so readers must check it before reaching into pages or
     * rows.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Paging wrapper whose four counters and rows list are independent, with none derived from
     * another. For example, total 45 with pageSize 20 gives pages 3 only if the supplier stored 3,
     * because this class never divides.
     */
    public class Data{

        private int pages;
        /**
         * Declared long while the other counters are int, so a total above Integer.MAX_VALUE still
         * fits; narrowing it to int needs a range check.
         */
        private long total;

        /**
         * Current page number as supplied; whether counting starts at 0 or 1 is not fixed here, so
         * keep the convention callers already use.
         */
        private int page;
        private int pageSize;
        /**
         * Null when never set and possibly empty; handle both before iterating.
         */
        private List<DataRows> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<DataRows> getRows() {
            return rows;
        }

        public void setRows(List<DataRows> rows) {
            this.rows = rows;
        }

        /**
         * One store's row. Order counts, punctuality and all averages are Strings. The money
         * totals are double, and horsemanDeliveryNumberOfTime and vipOrderNum are int, matching
         * the string and 0 markers in the block below.
         */
        public class DataRows{

            /**
             * areaName : string
             * avgArriveStoreTime : string
             * avgDeliveryTime : string
             * avgOrderOperateTotalTime : string
             * avgPrepareMealTime : string
             * avgStopCarDuration : string
             * avgTakesMealTime : string
             * cancelOrders : string
             * cancelOrdersMoney : 0
             * deliveryTimeFortyFiveOrders : string
             * deliveryTimeNinetyOrders : string
             * deliveryTimeSixtyOrders : string
             * deliveryTimeSurpassNinetyOrders : string
             * deliveryTimeThirtyOrders : string
             * extStoreId : string
             * finishOrders : string
             * finishOrdersMoney : 0
             * horsemanDeliveryNumberOfTime : 0
             * immediatelyOrders : string
             * immediatelyOrdersMoney : 0
             * punctuality : string
             * storeName : string
             * subscribeOrders : string
             * subscribeOrdersMoney : 0
             * vipOrderNum : 0
             * vipOrderPrice : 0
             */

            private String areaName;
            /**
             * The avg fields are kept as text exactly as received, so their units and format are
             * whatever the source wrote. Parse them before comparing or averaging, since string
             * order puts "10" before "9".
             */
            private String avgArriveStoreTime;
            private String avgDeliveryTime;
            private String avgOrderOperateTotalTime;
            private String avgPrepareMealTime;
            private String avgStopCarDuration;
            private String avgTakesMealTime;
            /**
             * cancelOrders is text but cancelOrdersMoney is a double, so the count and its amount
             * need different handling. An unset count is null, while an unset amount reads 0.0,
             * which looks like a real zero.
             */
            private String cancelOrders;
            private double cancelOrdersMoney;
            /**
             * The five deliveryTime...Orders fields are held as Strings. Summing them takes
             * Integer.parseInt on each, which throws NumberFormatException on null or non-numeric
             * text.
             */
            private String deliveryTimeFortyFiveOrders;
            private String deliveryTimeNinetyOrders;
            private String deliveryTimeSixtyOrders;
            private String deliveryTimeSurpassNinetyOrders;
            private String deliveryTimeThirtyOrders;
            /**
             * extStoreId and storeName identify which store a row belongs to. No equals or
             * hashCode is defined, so two rows for the same store are still distinct objects in a
             * list or set.
             */
            private String extStoreId;
            private String finishOrders;
            private double finishOrdersMoney;
            /**
             * An int, so an absent value reads as 0 rather than null and cannot be told apart from
             * a real zero.
             */
            private int horsemanDeliveryNumberOfTime;
            private String immediatelyOrders;
            private double immediatelyOrdersMoney;
            /**
             * Kept as a String, so any percent sign or decimal format stays exactly as received.
             */
            private String punctuality;
            private String storeName;
            private String subscribeOrders;
            private double subscribeOrdersMoney;
            /**
             * vipOrderNum is int and vipOrderPrice is double. Like the other money fields, the
             * price is binary floating point, so a sum over many rows such as 0.1 + 0.2 prints as
             * 0.30000000000000004 unless formatted to fixed decimals.
             */
            private int vipOrderNum;
            private double vipOrderPrice;

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getExtStoreId() {
                return extStoreId;
            }

            public void setExtStoreId(String extStoreId) {
                this.extStoreId = extStoreId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getFinishOrders() {
                return finishOrders;
            }

            public void setFinishOrders(String finishOrders) {
                this.finishOrders = finishOrders;
            }

            /**
             * Returns the primitive, never null; it gives 0.0 both when the amount was zero and
             * when it was never set.
             */
            public double getFinishOrdersMoney() {
                return finishOrdersMoney;
            }

            public void setFinishOrdersMoney(double finishOrdersMoney) {
                this.finishOrdersMoney = finishOrdersMoney;
            }

            public String getCancelOrders() {
                return cancelOrders;
            }

            public void setCancelOrders(String cancelOrders) {
                this.cancelOrders = cancelOrders;
            }

            public double getCancelOrdersMoney() {
                return cancelOrdersMoney;
            }

            public void setCancelOrdersMoney(double cancelOrdersMoney) {
                this.cancelOrdersMoney = cancelOrdersMoney;
            }

            public String getImmediatelyOrders() {
                return immediatelyOrders;
            }

            public void setImmediatelyOrders(String immediatelyOrders) {
                this.immediatelyOrders = immediatelyOrders;
            }

            public double getImmediatelyOrdersMoney() {
                return immediatelyOrdersMoney;
            }

            public void setImmediatelyOrdersMoney(double immediatelyOrdersMoney) {
                this.immediatelyOrdersMoney = immediatelyOrdersMoney;
            }

            public String getSubscribeOrders() {
                return subscribeOrders;
            }

            public void setSubscribeOrders(String subscribeOrders) {
                this.subscribeOrders = subscribeOrders;
            }

            public double getSubscribeOrdersMoney() {
                return subscribeOrdersMoney;
            }

            public void setSubscribeOrdersMoney(double subscribeOrdersMoney) {
                this.subscribeOrdersMoney = subscribeOrdersMoney;
            }

            public String getPunctuality() {
                return punctuality;
            }

            public void setPunctuality(String punctuality) {
                this.punctuality = punctuality;
            }

            public String getDeliveryTimeThirtyOrders() {
                return deliveryTimeThirtyOrders;
            }

            public void setDeliveryTimeThirtyOrders(String deliveryTimeThirtyOrders) {
                this.deliveryTimeThirtyOrders = deliveryTimeThirtyOrders;
            }

            public String getDeliveryTimeFortyFiveOrders() {
                return deliveryTimeFortyFiveOrders;
            }

            public void setDeliveryTimeFortyFiveOrders(String deliveryTimeFortyFiveOrders) {
                this.deliveryTimeFortyFiveOrders = deliveryTimeFortyFiveOrders;
            }

            public String getDeliveryTimeSixtyOrders() {
                return deliveryTimeSixtyOrders;
            }

            public void setDeliveryTimeSixtyOrders(String deliveryTimeSixtyOrders) {
                this.deliveryTimeSixtyOrders = deliveryTimeSixtyOrders;
            }

            public String getDeliveryTimeNinetyOrders() {
                return deliveryTimeNinetyOrders;
            }

            public void setDeliveryTimeNinetyOrders(String deliveryTimeNinetyOrders) {
                this.deliveryTimeNinetyOrders = deliveryTimeNinetyOrders;
            }

            public String getDeliveryTimeSurpassNinetyOrders() {
                return deliveryTimeSurpassNinetyOrders;
            }

            public void setDeliveryTimeSurpassNinetyOrders(String deliveryTimeSurpassNinetyOrders) {
                this.deliveryTimeSurpassNinetyOrders = deliveryTimeSurpassNinetyOrders;
            }

            public String getAvgPrepareMealTime() {
                return avgPrepareMealTime;
            }

            public void setAvgPrepareMealTime(String avgPrepareMealTime) {
                this.avgPrepareMealTime = avgPrepareMealTime;
            }

            public String getAvgArriveStoreTime() {
                return avgArriveStoreTime;
            }

            public void setAvgArriveStoreTime(String avgArriveStoreTime) {
                this.avgArriveStoreTime = avgArriveStoreTime;
            }

            public String getAvgTakesMealTime() {
                return avgTakesMealTime;
            }

            public void setAvgTakesMealTime(String avgTakesMealTime) {
                this.avgTakesMealTime = avgTakesMealTime;
            }

            public String getAvgDeliveryTime() {
                return avgDeliveryTime;
            }

            public void setAvgDeliveryTime(String avgDeliveryTime) {
                this.avgDeliveryTime = avgDeliveryTime;
            }

            public String getAvgOrderOperateTotalTime() {
                return avgOrderOperateTotalTime;
            }

            public void setAvgOrderOperateTotalTime(String avgOrderOperateTotalTime) {
                this.avgOrderOperateTotalTime = avgOrderOperateTotalTime;
            }

            public int getHorsemanDeliveryNumberOfTime() {
                return horsemanDeliveryNumberOfTime;
            }

            public void setHorsemanDeliveryNumberOfTime(int horsemanDeliveryNumberOfTime) {
                this.horsemanDeliveryNumberOfTime = horsemanDeliveryNumberOfTime;
            }

            public String getAvgStopCarDuration() {
                return avgStopCarDuration;
            }

            public void setAvgStopCarDuration(String avgStopCarDuration) {
                this.avgStopCarDuration = avgStopCarDuration;
            }

            public int getVipOrderNum() {
                return vipOrderNum;
            }

            public void setVipOrderNum(int vipOrderNum) {
                this.vipOrderNum = vipOrderNum;
            }

            public double getVipOrderPrice() {
                return vipOrderPrice;
            }

            public void setVipOrderPrice(double vipOrderPrice) {
                this.vipOrderPrice = vipOrderPrice;
            }
        }
    }
}
