/*
 * Push type codes: 1 for a pushed message, 2 for its reply. toString yields the number.
 */
package com.raldavel.dms3.enums;

public enum PushEnum {

    Push(0x01, "推送消息"),
    PushReply(0x02, "推送消息响应");

    public Integer value;
    public String title;

    PushEnum(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}
