/*
 * Rider order list query with a tab index, the rider position and an exception-order switch.
 */
package com.bravovio.yihe.bean.request;

/*骑手订单*/
public class HorseManOrders {

    /*示例:app端可用，页面一共四个tab，分别为：待取货0、待送达1、已完成2、已取消3*/
    public int queryType;
    /*骑手经纬度*/
    public double latitude, longitude;

    public int appExceptionOrderDisplay;//是否查询异常订单，0：否，1：是

    /**
     * Prints the position and queryType but not appExceptionOrderDisplay.
     */
    @Override
    public String toString() {
        return "HorseManOrders{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", queryType=" + queryType +
                '}';
    }
}
