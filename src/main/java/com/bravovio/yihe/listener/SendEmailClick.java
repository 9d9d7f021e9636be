/*
 * Callback invoked when the send-email button is clicked, carrying no data.
 */
package com.bravovio.yihe.listener;

/**
 * 发送邮件的点击事件
 */
public interface SendEmailClick {
    void onSendEmailClick();
}
