/*
 * Holds a horseman id and an email address; the id defaults to 0 and the email to null.
 */
package com.bravovio.yihe.bean.request;

public class SendMaterialOverViewReq {
    private int horsemanId;
    private String email;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
