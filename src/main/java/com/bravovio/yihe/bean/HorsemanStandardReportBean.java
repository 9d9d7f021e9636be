/*
 * Extends ResultBean with report rows giving a horseman's store, order count, travel distance and
 * counts for minute bands, each paired with a percentage string.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanStandardReportBean extends ResultBean {

    public List<RowsData> data;

    public class RowsData {
        public int averageDeliveryTime;
        public int deliveryTime;
        public String name;
        public String number;
        public String storeName;
        public int deliveryOrderQuantity;
        /**
         * Each count is an int and its percentage a separate String; nothing here derives one from
         * the other, so both must be set.
         */
        public int thirtyMinutes;
        public String thirtyMinutesPercentage;
        public int thirtyFiveMinutes;
        public String thirtyFiveMinutesPercentage;
        public int fortyMinutes;
        public String fortyMinutesPercentage;
        public int fortyFiveMinutes;
        public String fortyFiveMinutesPercentage;
        public int fiftyMinutes;
        public String fiftyMinutesPercentage;
        public double travelDistance;
        public int fiftyExceedMinutes;
        public String fiftyExceedMinutesPercentage;
    }
}
