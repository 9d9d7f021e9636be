/*
 * Result holder extending ResultBean, with one nested Data object that carries an order limit, two
 * store names and a distance, all reached through plain getters and setters.
 */
package com.bravovio.yihe.bean;

public class AppCheckerBean extends ResultBean {

    /**
     * Stays null until setData is called, so callers must check getData() before reading any Data
     * field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Primitive fields read 0 and the String fields read null when they are never set.
         */
        private int orderLimit;
        private String storeName;
        private int distance;
        private String deliveryStoreNameStr;

        public int getOrderLimit() {
            return orderLimit;
        }

        public void setOrderLimit(int orderLimit) {
            this.orderLimit = orderLimit;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getDeliveryStoreNameStr() {
            return deliveryStoreNameStr;
        }

        public void setDeliveryStoreNameStr(String deliveryStoreNameStr) {
            this.deliveryStoreNameStr = deliveryStoreNameStr;
        }
    }
}
