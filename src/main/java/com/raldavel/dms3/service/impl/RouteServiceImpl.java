/*
 * Answers server packets for the IM client: streamParse picks a branch by stream, messageParse
 * handles only packets of the Message type, and pushes are acknowledged only when
 * IMClient.client.syncPushMessage returns true. Listeners and the client are read from IMClient's
 * static fields, so they must be set before packets arrive for the callbacks to fire. Each reply
 * is built by reply, echoing the body with a reply type and Config.userId as sender. Packets of
 * any other stream, or a push stream with another type, are dropped without a reply.
 */
package com.raldavel.dms3.service.impl;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.enums.MessageEnum;
import com.raldavel.dms3.enums.PushEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.listener.MessageListener;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.service.IMClient;
import com.raldavel.dms3.service.MessageService;
import com.raldavel.dms3.service.PushService;
import com.raldavel.dms3.service.RouteService;

import io.netty.channel.Channel;

/**
 * Routes each packet from the server by its stream: a heartbeat answer reports status 200, a message goes to the
 * message listener, a push goes through IMClient.syncPushMessage; both are answered on the channel they came on.
 */
public class RouteServiceImpl implements RouteService, MessageService, PushService {

    // 连接正常状态
    public static final int STATUS_OK = 200;

    @Override
    public void streamParse(IMParam.Message message, Channel clientChannel) {

        // A heartbeat answer only reports status 200; nothing is sent back.
        if (message.getStream() == StreamEnum.HeartBeat.value) {

            // 心跳响应
            StatusListener listener = IMClient.statusListener;
            // The static field is read once into a local, so the null check and the call use the
            // same listener.
            if (listener != null) {
                listener.status(STATUS_OK, null);
            }

        } else if (message.getStream() == StreamEnum.Message.value) {

            messageParse(message, clientChannel);

        } else if (message.getStream() == StreamEnum.Push.value && message.getType() == PushEnum.Push.value) {

            // 推送消息，去重后交给监听器
            if (IMClient.client.syncPushMessage(message.getBody())) {
                // No reply is sent when syncPushMessage returns false.
                pushReply(message, clientChannel);
            }

        }

    }

    @Override
    public void messageParse(IMParam.Message message, Channel clientChannel) {

        // Other types on the message stream get neither a listener call nor a reply.
        if (message.getType() == MessageEnum.Message.value) {

            MessageListener listener = IMClient.messageListener;
            if (listener != null) {
                listener.message(message.getBody());
            }
            // The reply goes out even when no message listener is registered.
            messageReply(message, clientChannel);

        }

    }

    @Override
    public void messageReply(IMParam.Message message, Channel clientChannel) {

        // writeAndFlush queues the write and returns; its outcome is not checked here.
        clientChannel.writeAndFlush(reply(message, StreamEnum.Message.value, MessageEnum.MessageReply.value));

    }

    @Override
    public void pushReply(IMParam.Message message, Channel clientChannel) {

        clientChannel.writeAndFlush(reply(message, StreamEnum.Push.value, PushEnum.PushReply.value));

    }

    /**
     * 响应数据包：原样带回消息体，服务器据此确认送达
     */
    private IMParam.Message reply(IMParam.Message message, Integer stream, Integer type) {

        // Config.userId is read when the reply is built, so it reflects the user at that moment.
        return IMParam.Message.newBuilder()
                .setStream(stream)
                .setType(type)
                .setFrom(Config.userId)
                .setBody(message.getBody()).build();

    }

}
