/*
 * Arrival-at-store request; here orderId is a String, not an int.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.general.GlobalVariable;

public class ReachStoreBean {
    public String orderId;
    private double latitude = GlobalVariable.lat, longitude = GlobalVariable.lng;
}
