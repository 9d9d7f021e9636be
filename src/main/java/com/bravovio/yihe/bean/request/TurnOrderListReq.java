package com.bravovio.yihe.bean.request;

import java.util.List;

/**
 * Plain public fields. storeListIds and orderNo stay null until assigned, and pageNow and pageSize
 * default to 0.
 */
public class TurnOrderListReq {
    //需要查询转单的门店id
    public List<Integer> storeListIds;

    //转单中的Tab类型
    //待转单 1
    //被拒绝 2
    //被转出 3
    //被转入 4
    //预约转单 5
    //行政转单 6
    public int queryTimeType;

    //转单中的二级tab类型
    //已同意 1
    //已拒绝 2
    //已过期 3
    //已撤销 4
    public int queryStatus;

    //当前页
    public int pageNow;
    //订单编号
    public String orderNo;
    //单页条数
    public int pageSize;
}
