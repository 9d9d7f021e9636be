/*
 * Carries a list of per-rider summary rows on top of ResultBean. All fields are public with no
 * accessors, so readers and writers touch them directly.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanSummaryReportBean extends ResultBean {

    /**
     * Public and null until assigned. RowsData is a non-static inner class, so each row needs an
     * enclosing report.
     */
    public List<RowsData> data;

    public class RowsData{

        public int id;
        public String storeName;
        public String oneLevelPercentStr;
        public String towLevelPercentStr;
        public String threeLevelPercentStr;
        public String fourLevelPercentStr;
        public String fiveLevelPercentStr;
        public String horsemanName;
        public long deliveryAvgNum;
        public long travelDistance;
        public long thirtyFinishNum;
        public int orderNumberTotal;   //总单量
        public int reminderTotal;
        public int complaintsTotal;
        public int refuseNum;
        public long deliveryTotalTime;
        public String horsemanNumber;
        public float scoreAvgNum;
        public int tokenId;
        public float orderPrice;
    }
}
