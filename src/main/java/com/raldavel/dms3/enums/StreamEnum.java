/*
 * Stream codes carried by each packet: 0 heartbeat, 1 message, 2 push, 3 presence. toString prints
 * the code, for example "3".
 */
package com.raldavel.dms3.enums;

public enum StreamEnum {

    HeartBeat(0x00, "心跳包"),
    Message(0x01, "消息"),
    Push(0x02, "消息推送"),
    Presence(0x03, "出席");

    public Integer value;
    public String title;

    StreamEnum(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}
