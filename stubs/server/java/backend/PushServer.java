/*
 * Replacement IM push server for tests and the start (the real one can't be had): the TCP server the app's
 * com.raldavel.dms3 client connects to at ServiceCofig's push host and port. Packets are IMParam.Message protobufs
 * framed by a varint32 length. It takes a user online on its Presence/Online packet and offline on Offline, answers
 * each heartbeat, and push() hands a JSON message to a user, stamped with an id and sendTime, at once when he is
 * online and else when he next comes online, keeping it until the client's PushReply acknowledges it (the client
 * drops an id it has seen).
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
import java.util.concurrent.ConcurrentSkipListMap;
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
    private final Map<Long, IMParam.Message> unacknowledged = new ConcurrentSkipListMap<>();
    private final Map<Long, Integer> recipients = new ConcurrentHashMap<>();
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
            unacknowledged.forEach((id, packet) -> {
                if (Integer.valueOf(msg.getFrom()).equals(recipients.get(id))) channel.writeAndFlush(packet);
            });
        } else if (msg.getStream() == StreamEnum.Presence.value && msg.getType() == PresenceEnum.Offline.value) {
            online.remove(msg.getFrom(), channel);
            channel.close();
        } else if (msg.getStream() == StreamEnum.HeartBeat.value) {
            channel.writeAndFlush(IMParam.Message.newBuilder().setStream(StreamEnum.HeartBeat.value).build());
        } else if (msg.getStream() == StreamEnum.Push.value && msg.getType() == PushEnum.PushReply.value) {
            long id = JsonParser.parseString(msg.getBody()).getAsJsonObject().get("id").getAsLong();
            unacknowledged.remove(id);
            recipients.remove(id);
        }
    }

    /** Sends the message to the user, now if online, else when he comes online; returns the push id. */
    public long push(int userId, JsonObject message) {
        long id = ids.incrementAndGet();
        JsonObject body = message.deepCopy();
        body.addProperty("id", id);
        body.addProperty("sendTime", System.currentTimeMillis());
        IMParam.Message packet = IMParam.Message.newBuilder().setStream(StreamEnum.Push.value)
                .setType(PushEnum.Push.value).setBody(body.toString()).build();
        recipients.put(id, userId);
        unacknowledged.put(id, packet);
        Channel channel = online.get(userId);
        if (channel != null) {
            channel.writeAndFlush(packet);
        }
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
