/*
 * Holds a time range and a store id fixed at construction, plus optional horseman, store-id list
 * and paging filters set afterwards through setters.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class QuerySettlementReqBean {
    /**
     * startTime, endTime and storeId have no getters or setters, so only the constructor sets
     * them; the times are plain strings with no format check.
     */
    private String startTime;
    private String endTime;
    private int storeId;
    /**
     * The filter and paging fields are boxed or lists, so each stays null until its setter runs
     * and an unset filter stays distinct from zero or an empty list.
     */
    private Integer horsemanId;
    private List<Integer> horsemanIds;
    private List<Integer> storeIds;
    private Integer pageNow;
    private Integer pageSize;

    public QuerySettlementReqBean(String startTime, String endTime, int storeId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.storeId = storeId;
    }

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    public List<Integer> getHorsemanIds() {
        return horsemanIds;
    }

    public void setHorsemanIds(List<Integer> horsemanIds) {
        this.horsemanIds = horsemanIds;
    }

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }

    public Integer getPageNow() {
        return pageNow;
    }

    public void setPageNow(Integer pageNow) {
        this.pageNow = pageNow;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
