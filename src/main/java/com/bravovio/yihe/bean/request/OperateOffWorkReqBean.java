/*
 * Names the rider, by id, whose off-work operation is requested.
 */
package com.bravovio.yihe.bean.request;

public class OperateOffWorkReqBean {

    /**
     * 骑手ID
     */
    private int horsemanId;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }
}
