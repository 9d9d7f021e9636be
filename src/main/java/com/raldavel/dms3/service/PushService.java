/*
 * Contract for answering a push packet on the client channel.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface PushService {

    // 推送消息响应
    void pushReply(IMParam.Message message, Channel clientChannel);

}
