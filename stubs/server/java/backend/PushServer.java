/*
 * Replacement IM push server for tests and the start (the real one can't be had): the TCP server the app's
 * com.raldavel.dms3 client connects to at ServiceCofig's push host and port. Packets are IMParam.Message protobufs
 * framed by a varint32 length. It takes a user online on its Presence/Online packet and offline on Offline, answers
 * each heartbeat, and push() hands a JSON message to an online user, stamped with an id and sendTime, keeping it
 * until the client's PushReply acknowledges it.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.enums.PresenceEnum;
import com.raldavel.dms3.enums.PushEnum;
import com.raldavel.dms3.enums.StreamEnum;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public class PushServer {

    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Map<Integer, Channel> online = new ConcurrentHashMap<>();
    private final Map<Long, String> unacknowledged = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private Channel server;

    public PushServer start(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(IMParam.Message.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<IMParam.Message>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, IMParam.Message msg) {
                                        receive(ctx.channel(), msg);
                                    }
                                });
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return this;
    }

    private void receive(Channel channel, IMParam.Message msg) {
        if (msg.getStream() == StreamEnum.Presence.value && msg.getType() == PresenceEnum.Online.value) {
            online.put(msg.getFrom(), channel);
        } else if (msg.getStream() == StreamEnum.Presence.value && msg.getType() == PresenceEnum.Offline.value) {
            online.remove(msg.getFrom(), channel);
            channel.close();
        } else if (msg.getStream() == StreamEnum.HeartBeat.value) {
            channel.writeAndFlush(IMParam.Message.newBuilder().setStream(StreamEnum.HeartBeat.value).build());
        } else if (msg.getStream() == StreamEnum.Push.value && msg.getType() == PushEnum.PushReply.value) {
            unacknowledged.remove(JsonParser.parseString(msg.getBody()).getAsJsonObject().get("id").getAsLong());
        }
    }

    /** Sends the message to the user if online; returns the push id, or -1 when the user is offline. */
    public long push(int userId, JsonObject message) {
        Channel channel = online.get(userId);
        if (channel == null) {
            return -1;
        }
        long id = ids.incrementAndGet();
        JsonObject body = message.deepCopy();
        body.addProperty("id", id);
        body.addProperty("sendTime", System.currentTimeMillis());
        unacknowledged.put(id, body.toString());
        channel.writeAndFlush(IMParam.Message.newBuilder().setStream(StreamEnum.Push.value)
                .setType(PushEnum.Push.value).setBody(body.toString()).build());
        return id;
    }

    public boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    public boolean acknowledged(long pushId) {
        return pushId > 0 && !unacknowledged.containsKey(pushId);
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        server.close();
        group.shutdownGracefully();
    }
}
