/*
 * Netty inbound handler for the client end of the connection. When the channel becomes active it
 * announces the user as online, and it passes each received message to RouteServiceImpl for
 * routing. While the handler sits in the pipeline it keeps the channel in the static
 * IMClient.group, so IMClient.disconnect can write to it. Config must already hold the user ID and
 * key when the channel activates.
 */
package com.raldavel.dms3.channel;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.enums.PresenceEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.service.IMClient;
import com.raldavel.dms3.service.impl.RouteServiceImpl;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class MyChannelClientHandler extends ChannelInboundHandlerAdapter {

    // 路由业务实例
    private RouteServiceImpl routeService = new RouteServiceImpl();

    /**
     * 接收服务器推送的消息并处理
     *
     * @param ctx
     * @param msg
     * @throws Exception
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // 获取消息
        IMParam.Message message = (IMParam.Message) msg;

        // 执行路由解析
        routeService.streamParse(message, ctx.channel());

    }

    /**
     * 当客户端连接上并激活时调用 -- 发送上线消息
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        // 生成出席数据包 -- 上线
        IMParam.Message message = IMParam.Message.newBuilder()
                .setStream(StreamEnum.Presence.value)
                .setType(PresenceEnum.Online.value)
                .setFrom(Config.userId)
                .setBody(Config.secretKey).build();

        // 发送上线数据包
        ctx.writeAndFlush(message);

    }

    /**
     * 异常处理 -- 打印异常
     *
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        // Exceptions raised in this pipeline end up here and close the channel, including the
        // ClassCastException thrown when a read object is not an IMParam.Message.
        cause.printStackTrace();
        ctx.close();

    }

    /**
     * 创建连接 -- 加入活动渠道集合
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {

        // The channel joins the shared group so that IMClient.disconnect can send the Offline
        // packet over it.
        IMClient.group.add(ctx.channel());

    }

    /**
     * 断开连接 -- 移出活动渠道集合
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {

        // The channel leaves the group on teardown, so later broadcasts skip channels that are no
        // longer in a pipeline.
        IMClient.group.remove(ctx.channel());

    }

}
