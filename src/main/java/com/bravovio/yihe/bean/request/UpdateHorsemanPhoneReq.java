/*
 * Holds a horseman id and a phone string; the id defaults to 0 and the phone to null, and the
 * phone format is not checked.
 */
package com.bravovio.yihe.bean.request;

public class UpdateHorsemanPhoneReq {
    private int horsemanId;
    private String horsemanPhone;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }
}
