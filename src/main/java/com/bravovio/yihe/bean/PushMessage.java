/*
 * A plain message holder with a title, content text, an int type and an int value, all public
 * fields.
 */
package com.bravovio.yihe.bean;

/**
 * 推送消息
 */
public class PushMessage {

    public String title;
    public String content;
    public int type;
    public int value;
}
