/*
 * Type codes for message-stream packets: 1 for an ordinary message, 2 for its reply. toString
 * prints the code.
 */
package com.raldavel.dms3.enums;

public enum MessageEnum {

    Message(0x01, "普通消息"),
    MessageReply(0x02, "普通消息响应");

    public Integer value;
    public String title;

    MessageEnum(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}
