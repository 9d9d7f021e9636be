/*
 * Extends ResultBean with a private Data object holding seven int values behind getters and
 * setters. Data is an inner class, so creating one needs an existing HeartBeatBean, as in bean.new
 * Data().
 */
package com.bravovio.yihe.bean;

public class HeartBeatBean extends ResultBean {

    private Data data;

    /**
     * Returns the held reference itself, or null until setData runs, so callers must check before
     * reading any count.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Setters store any int as given, with no range check, and values never set read as 0.
     */
    public class Data {
        private int waitDeliveryNumber;
        private int deliveryNumber;
        private int exceptionalNumber;
        private int cancelNumber;
        /**
         * The last three values are kept as raw ints, and this class attaches no meaning to them.
         */
        private int deliveryStatus;
        private int workStatus;
        private int canDelivery;

        public int getWaitDeliveryNumber() {
            return waitDeliveryNumber;
        }

        public void setWaitDeliveryNumber(int waitDeliveryNumber) {
            this.waitDeliveryNumber = waitDeliveryNumber;
        }

        public int getDeliveryNumber() {
            return deliveryNumber;
        }

        public void setDeliveryNumber(int deliveryNumber) {
            this.deliveryNumber = deliveryNumber;
        }

        public int getExceptionalNumber() {
            return exceptionalNumber;
        }

        public void setExceptionalNumber(int exceptionalNumber) {
            this.exceptionalNumber = exceptionalNumber;
        }

        public int getCancelNumber() {
            return cancelNumber;
        }

        public void setCancelNumber(int cancelNumber) {
            this.cancelNumber = cancelNumber;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        public int getCanDelivery() {
            return canDelivery;
        }

        public void setCanDelivery(int canDelivery) {
            this.canDelivery = canDelivery;
        }
    }

}
