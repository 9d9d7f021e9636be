package com.bravovio.yihe.bean.request;

public class OrderAssignReq {
    /**
     * 订单查询状态
     * 1: 待分配
     *  2：待配送
     *  3：派送中
     *5；待出餐
     *  40: 超时订单
     *  50: 异常订单
     */
    public int queryStatus;
    /**
     * 查询时间type
     * 0:下单时间 1：出餐时间 2：可分单时间
     */
    public int queryTimeType;
    /**
     * 店铺id
     */
    public int storeId;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 日订单号
     */
    public String serialNumber;
    /*分页*/
    public int pageNow, pageSize;
}
