/*
 * Request body carrying only the store id for an assignment list query.
 */
package com.bravovio.yihe.bean.request;

public class AssignListReqBean {
    /**
     * 店铺id
     */
    public int storeId;
}
