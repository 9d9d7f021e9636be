/*
 * Holds a horseman id and a name set only by the constructor, with no getters.
 */
package com.bravovio.yihe.bean.request;

public class UpdateRiderNameRequest {
    private int horsemanId;
    private String horsemanName;

    public UpdateRiderNameRequest(int horsemanId, String horsemanName) {
        this.horsemanId = horsemanId;
        this.horsemanName = horsemanName;
    }
}
