/*
 * Response wrapper whose data is a list of SplitOrderRider entries. Each entry holds a rider's id,
 * name, delivery status, current and maximum order counts, distance and a selection marker. All
 * fields are private, and each is reached through a plain getter and setter that does no checking.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class SplitOrderRiders extends ResultBean {


    private List<SplitOrderRider> data;

    public List<SplitOrderRider> getData() {
        return data;
    }

    public void setData(List<SplitOrderRider> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing SplitOrderRiders;
     * creating one outside needs outer.new SplitOrderRider().
     */
    public class SplitOrderRider {
        private int horsemanId;
        private String horsemanName;
        private int deliveryStatus;
        /**
         * receiveOrders and maxReceiveOrders are independent ints; nothing here keeps
         * receiveOrders at or below maxReceiveOrders.
         */
        private int receiveOrders;
        private int maxReceiveOrders;
        /**
         * distance is a plain int, and no unit is fixed here.
         */
        private int distance;
        /**
         * isSelected is an int rather than a boolean, and nothing here limits it to 0 or 1, so
         * callers decide which values count as selected.
         */
        private int isSelected;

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

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public int getReceiveOrders() {
            return receiveOrders;
        }

        public void setReceiveOrders(int receiveOrders) {
            this.receiveOrders = receiveOrders;
        }

        public int getMaxReceiveOrders() {
            return maxReceiveOrders;
        }

        public void setMaxReceiveOrders(int maxReceiveOrders) {
            this.maxReceiveOrders = maxReceiveOrders;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
