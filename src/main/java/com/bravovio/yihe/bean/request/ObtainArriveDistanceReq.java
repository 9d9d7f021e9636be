/*
 * Holds a longitude, latitude and task id set once by the constructor; there are no getters or
 * setters.
 */
package com.bravovio.yihe.bean.request;

public class ObtainArriveDistanceReq {
    private double lng;
    private double lat;
    private Integer taskId;

    public ObtainArriveDistanceReq(double lng, double lat, Integer taskId) {
        this.lng = lng;
        this.lat = lat;
        this.taskId = taskId;
    }
}
