/*
 * Contract for routing incoming packets by stream, with a separate entry point for message
 * packets.
 */
package com.raldavel.dms3.service;

import com.raldavel.dms3.bean.IMParam;

import io.netty.channel.Channel;

public interface RouteService {

    // 流路由解析
    public void streamParse(IMParam.Message message, Channel clientChannel);

    // 消息路由解析
    public void messageParse(IMParam.Message message, Channel clientChannel);

}
