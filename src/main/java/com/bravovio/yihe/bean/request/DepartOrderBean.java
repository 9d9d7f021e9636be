/*
 * Sends order ids together with the rider position captured when the object is built.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.general.GlobalVariable;

import java.util.List;

public class DepartOrderBean {
    /**
     * orderIds:订单id(List<int>)
     * latitude:骑手纬度
     * longitude:骑手经度
     */
    public List<Integer> orderIds;
    /**
     * Copied from GlobalVariable once, at construction; later position updates do not change this
     * object.
     */
    private double latitude = GlobalVariable.lat, longitude = GlobalVariable.lng;
}
