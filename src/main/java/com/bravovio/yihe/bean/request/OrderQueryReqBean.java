/*
 * Order search filters with paging; it is Serializable so it can be passed as a whole object.
 */
package com.bravovio.yihe.bean.request;

import java.io.Serializable;

public class OrderQueryReqBean implements Serializable {
    /**
     * 通过日订单号查询
     */
    public String orderNo;
    /**
     * 骑手ID
     */
    public int horsemanId;
    /**
     * 开始时间
     */
    public String startTimestamp, endTimestamp;
    /**
     * 店铺id
     */
    public int storeId;

    /*分页*/
    public int pageNow, pageSize;

    /**
     * Separate string fields from startTimestamp and endTimestamp; each pair must be filled on its
     * own.
     */
    public String start_Time, end_Time;
    /**
     * Fixed value, so the serialized form stays compatible while the fields keep their shape.
     */
    private static final long serialVersionUID = -3544721986967413007L;


}
