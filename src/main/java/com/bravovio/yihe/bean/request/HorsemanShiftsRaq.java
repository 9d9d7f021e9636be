/*
 * Request mixing public storeId and queryDate fields with private boxed start and end dates behind
 * accessors.
 */
package com.bravovio.yihe.bean.request;

public class HorsemanShiftsRaq {
    public int storeId;
    public String queryDate;
    private Long startDate;
    private Long endDate;

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Builds a readable dump of all four fields; null dates print as null, and queryDate is
     * wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "HorsemanShiftsRaq{" +
                "storeId=" + storeId +
                ", queryDate='" + queryDate + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
