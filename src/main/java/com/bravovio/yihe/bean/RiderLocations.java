package com.bravovio.yihe.bean;

import java.util.List;

/**
 * Response listing location entries, each with a horseman name, a delivery status, and latitude
 * and longitude as doubles.
 */
public class RiderLocations extends ResultBean {

    private List<Locations> data;

    public List<Locations> getData() {
        return data;
    }

    /**
     * An inner, read-only class; deliveryStatus is an int whose values this class leaves
     * undefined.
     */
    public class Locations {

        private String horsemanName;
        private int deliveryStatus;
        private double latitude;
        private double longitude;

        public String getHorsemanName() {
            return horsemanName;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
