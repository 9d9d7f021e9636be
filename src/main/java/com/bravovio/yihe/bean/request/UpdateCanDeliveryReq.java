/*
 * Wraps the single int flag canDelivery, which reads 0 until its setter is called.
 */
package com.bravovio.yihe.bean.request;

public class UpdateCanDeliveryReq {

    /**
     * canDelivery : 1
     */

    private int canDelivery;

    public int getCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(int canDelivery) {
        this.canDelivery = canDelivery;
    }
}
