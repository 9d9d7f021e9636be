/*
 * Wraps one MarkAbnormSet in the data field of a ResultBean response.
 */
package com.bravovio.yihe.bean;

public class MarkAbnormSetBean extends ResultBean {


    /**
     * data : {"exceptionNumberLimit":3,"exceptionDistanceLimit":0,"allowMarkExceptionInReadyToStore":1,"allowMarkExceptionInTakeMeal":1,"allowMarkExceptionInDelivery":1}
     */

    private MarkAbnormSet data;

    /**
     * Null until setData runs, so check it before reading any limit.
     */
    public MarkAbnormSet getData() {
        return data;
    }

    public void setData(MarkAbnormSet data) {
        this.data = data;
    }
}
