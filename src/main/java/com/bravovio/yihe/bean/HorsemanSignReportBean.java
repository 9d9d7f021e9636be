/*
 * Extends ResultBean with a list of rows, each holding a horseman, store, sign date and times,
 * coordinates, duration and source, plus a separate total.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanSignReportBean extends ResultBean {

    public List<RowsData> data;
    /**
     * Set on its own and not taken from data.size(), so the two can differ.
     */
    public int total;

    public class RowsData {
        public String horsemanName;
        public String horsemanNumber;
        public int storeId;
        public String extStoreId;
        public String storeName;
        public String workSignDate;
        public long workSign;
        public String signAdress;
        public double horsemanLat;
        public double horsemanLng;
        public long offWorkSign;
        public int horsemanSource;
        public int duration;
        public String riderSourceStr;
    }
}
