/*
 * Each pass of the loop builds a new Bootstrap on one shared single-thread NioEventLoopGroup,
 * blocks until connected or failed, schedules heartbeats on the channel's event loop and blocks
 * again until the channel closes. A failure is reported to IMClient.statusListener with status
 * 500, and every pass, failed or not, waits RECONNECT_MILLIS before the next. Only an interrupt
 * leaves the loop, and the finally then shuts the group down.
 */
package com.raldavel.dms3.task;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.channel.MyChannelClientHandler;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.service.IMClient;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * The client thread: connects to Config.host:Config.port, speaks IMParam messages through MyChannelClientHandler,
 * sends a heartbeat every HEARTBEAT_SECONDS, and connects again after a drop while IMClient.isAutoConnent. The thread
 * stays for the life of the process, since IMClient starts it once: with auto connect off it waits until it is on.
 */
public class ClientRunnable implements Runnable {

    // 心跳间隔（秒）
    public static final int HEARTBEAT_SECONDS = 5;

    // 重连间隔（毫秒）
    public static final long RECONNECT_MILLIS = 3000L;

    // 连接异常状态
    public static final int STATUS_ERROR = 500;

    @Override
    public void run() {

        // One group with a single thread serves every reconnect, so a new connection does not
        // create new event loop threads.
        EventLoopGroup group = new NioEventLoopGroup(1);

        try {

            while (true) {

                try {

                    // While auto connect is off the loop only checks the flag every 3 seconds.
                    if (!IMClient.isAutoConnent) {
                        Thread.sleep(RECONNECT_MILLIS);
                        continue;
                    }

                    // Connecting allows 10 seconds; sync throws when the connection fails, which
                    // the generic catch below reports as status 500.
                    Channel channel = new Bootstrap()
                            .group(group)
                            .channel(NioSocketChannel.class)
                            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                            .handler(new ChannelInitializer<SocketChannel>() {
                                @Override
                                protected void initChannel(SocketChannel ch) {
                                    // Inbound bytes are split by varint length and parsed as
                                    // IMParam.Message; outbound messages are encoded and then
                                    // length-prefixed; MyChannelClientHandler sits last and sees
                                    // decoded messages.
                                    ch.pipeline()
                                            .addLast(new ProtobufVarint32FrameDecoder())
                                            .addLast(new ProtobufDecoder(IMParam.Message.getDefaultInstance()))
                                            .addLast(new ProtobufVarint32LengthFieldPrepender())
                                            .addLast(new ProtobufEncoder())
                                            .addLast(new MyChannelClientHandler());
                                }
                            })
                            .connect(Config.host, Config.port).sync().channel();

                    // 心跳包
                    ScheduledFuture<?> heartbeat = channel.eventLoop().scheduleAtFixedRate(() -> channel.writeAndFlush(IMParam.Message.newBuilder()
                                    .setStream(StreamEnum.HeartBeat.value)
                                    .setFrom(Config.userId).build()),
                            HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);

                    // 等待连接断开（IMClient.disconnect 后由服务器关闭）
                    channel.closeFuture().sync();
                    // The heartbeat is cancelled once the channel has closed, so a dead channel is
                    // not written to; false lets a send already running finish. The first
                    // heartbeat goes out 5 seconds after connecting, then every 5 seconds.
                    heartbeat.cancel(false);

                } catch (InterruptedException e) {

                    // sync and sleep throw InterruptedException; rethrowing it reaches the outer
                    // catch, which ends the loop instead of reconnecting.
                    throw e;

                } catch (Exception e) {

                    // The listener is read once, so the null check and the call use the same one.
                    StatusListener listener = IMClient.statusListener;
                    if (listener != null) {
                        listener.status(STATUS_ERROR, e);
                    }

                }

                // 断线重连
                Thread.sleep(RECONNECT_MILLIS);

            }

        } catch (InterruptedException e) {

            // The interrupt flag is set again so code running the thread can still see it.
            Thread.currentThread().interrupt();

        } finally {

            // Shutting the group down releases its event loop thread when the loop ends.
            group.shutdownGracefully();

        }

    }

}
