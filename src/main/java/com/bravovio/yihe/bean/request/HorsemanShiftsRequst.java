/*
 * Request with a long start and end date and a list of store ids, all fixed by the only
 * constructor.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class HorsemanShiftsRequst {
    private long startDate;
    private long endDate;
    private List<Integer> storeIds;

    public HorsemanShiftsRequst(long startDate, long endDate, List<Integer> storeIds) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.storeIds = storeIds;
    }
}
