/*
 * Extends ResultBean with a single TurnOrderData payload, exposed through a getter and setter.
 */
package com.bravovio.yihe.bean;

public class TurnOrderBean extends ResultBean {
    private TurnOrderData data;

    public TurnOrderData getData() {
        return data;
    }

    public void setData(TurnOrderData data) {
        this.data = data;
    }

}
