/*
 * Contract for answering a message packet on the client channel.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface MessageService {

    // 消息响应
    void messageReply(IMParam.Message message, Channel clientChannel);

}
