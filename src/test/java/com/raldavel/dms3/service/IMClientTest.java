/*
 * Tests how IMClient handles pushed messages, first by calling syncPushMessage directly and then
 * against a local Netty server that speaks the same length-prefixed protobuf IMParam.Message
 * frames. The direct tests check that each pushed JSON body reaches the message listener once per
 * id, without its id field, and that an id sent four days ago passes again once a newer message
 * has arrived. The network test follows one session: Online presence on connect, a push answered
 * with PushReply, a server heartbeat reported as status 200, and Offline presence after
 * disconnect. The listener fields are static on IMClient, so tearDown clears them after each test.
 */
package com.raldavel.dms3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.bean.ServerParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.enums.PresenceEnum;
import com.raldavel.dms3.enums.PushEnum;
import com.raldavel.dms3.enums.StreamEnum;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {

    /**
     * Collects the JSON strings handed to the message listener in the direct tests.
     */
    private final List<String> delivered = new ArrayList<>();

    @After
    public void tearDown() {
        // These listener fields are static, so without resetting them a listener from one test
        // would still receive the next test's messages.
        IMClient.messageListener = null;
        IMClient.statusListener = null;
    }

    /**
     * Builds the client for user 7 with secret key key-7; the connected test checks that both come
     * back in the Online presence message.
     */
    private IMClient client(String host, int port) {
        ServerParam serverParam = new ServerParam();
        serverParam.setHost(host);
        serverParam.setPort(port);
        UserParam userParam = new UserParam();
        userParam.setUserId(7);
        userParam.setSecretKey("key-7");
        return IMClient.getInstance(RuntimeEnvironment.getApplication(), serverParam, userParam);
    }

    @Test
    public void syncPushMessageHandsOnEachIdOnceWithoutTheId() throws Exception {
        // Port 1 is never connected to here, because syncPushMessage is called directly.
        IMClient client = client("127.0.0.1", 1);
        client.addMessageListener(delivered::add);
        long now = System.currentTimeMillis();

        assertTrue(client.syncPushMessage("{\"id\":11,\"sendTime\":" + now + ",\"type\":1}"));
        // The second copy of id 11 still returns true but is not delivered again.
        assertTrue(client.syncPushMessage("{\"id\":11,\"sendTime\":" + now + ",\"type\":1}"));
        assertEquals(1, delivered.size());
        JSONObject json = new JSONObject(delivered.get(0));
        // The listener receives the body with its id field removed and the other fields kept.
        assertFalse(json.has("id"));
        assertEquals(1, json.getInt("type"));

        // an id of 0 or less, or a message without sendTime, is answered but not handed on
        assertTrue(client.syncPushMessage("{\"id\":0,\"sendTime\":" + now + ",\"type\":2}"));
        assertTrue(client.syncPushMessage("{\"id\":12,\"type\":2}"));
        // Even text that is not JSON returns true; none of these three messages reaches the
        // listener.
        assertTrue(client.syncPushMessage("not json"));
        assertEquals(1, delivered.size());
    }

    @Test
    public void syncPushMessageForgetsIdsSentMoreThanThreeDaysAgo() {
        IMClient client = client("127.0.0.1", 1);
        client.addMessageListener(delivered::add);
        // Four days is beyond the three-day window.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;

        client.syncPushMessage("{\"id\":21,\"sendTime\":" + fourDaysAgo + "}");
        // the next new message prunes the old record, so id 21 passes again
        client.syncPushMessage("{\"id\":22,\"sendTime\":" + System.currentTimeMillis() + "}");
        // In order: 21 is delivered, then 22 is delivered and prunes 21's old record, then 21 is
        // delivered again, giving 3.
        client.syncPushMessage("{\"id\":21,\"sendTime\":" + fourDaysAgo + "}");

        assertEquals(3, delivered.size());
    }

    @Test
    public void connectsGoesOnlineReceivesPushesAndHeartbeats() throws Exception {
        BlockingQueue<IMParam.Message> received = new LinkedBlockingQueue<>();
        BlockingQueue<Channel> channels = new LinkedBlockingQueue<>();
        // A single event-loop thread serves the server side.
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // Varint32 length framing with protobuf coding in both directions, so
                            // whole IMParam.Message objects are read and written.
                            ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                    new ProtobufDecoder(IMParam.Message.getDefaultInstance()),
                                    new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                    new SimpleChannelInboundHandler<IMParam.Message>() {
                                        @Override
                                        protected void channelRead0(ChannelHandlerContext ctx, IMParam.Message msg) {
                                            received.add(msg);
                                        }
                                    });
                            // Keeps the accepted connection so the test can write to the client.
                            channels.add(ch);
                        }
                    }).bind("127.0.0.1", 0).sync().channel();
            int port = ((java.net.InetSocketAddress) server.localAddress()).getPort();

            IMClient client = client("127.0.0.1", port);
            BlockingQueue<String> messages = new LinkedBlockingQueue<>();
            BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
            client.addMessageListener(messages::add);
            client.addStatusListener((status, e) -> statuses.add(status));
            client.connect();

            // The first frame after connect must be Online presence from user 7, with the secret
            // key as its body.
            IMParam.Message online = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(online);
            assertEquals((int) StreamEnum.Presence.value, online.getStream());
            assertEquals((int) PresenceEnum.Online.value, online.getType());
            assertEquals(7, online.getFrom());
            assertEquals("key-7", online.getBody());

            Channel toClient = channels.poll(5, TimeUnit.SECONDS);
            String push = "{\"id\":31,\"sendTime\":" + System.currentTimeMillis() + ",\"type\":5}";
            toClient.writeAndFlush(IMParam.Message.newBuilder().setStream(StreamEnum.Push.value)
                    .setType(PushEnum.Push.value).setBody(push).build());
            // The listener gets the push body, and the client then answers with a PushReply
            // carrying the same body.
            assertEquals(5, new JSONObject(messages.poll(10, TimeUnit.SECONDS)).getInt("type"));
            IMParam.Message reply = received.poll(10, TimeUnit.SECONDS);
            assertEquals((int) PushEnum.PushReply.value, reply.getType());
            assertEquals(push, reply.getBody());

            toClient.writeAndFlush(IMParam.Message.newBuilder().setStream(StreamEnum.HeartBeat.value).build());
            // A heartbeat from the server is reported to the status listener as 200.
            assertEquals(Integer.valueOf(200), statuses.poll(10, TimeUnit.SECONDS));

            client.disconnect();
            IMParam.Message offline;
            // Heartbeats the client sends may arrive before Offline, so the loop skips them.
            do {
                offline = received.poll(10, TimeUnit.SECONDS);
            } while (offline != null && offline.getStream() == StreamEnum.HeartBeat.value);
            assertNotNull(offline);
            assertEquals((int) PresenceEnum.Offline.value, offline.getType());
            // After disconnect, no further message reaches the listener within 100 ms.
            assertNull(messages.poll(100, TimeUnit.MILLISECONDS));
        } finally {
            // Shutting down in finally closes the server and its thread even when an assertion
            // fails.
            group.shutdownGracefully();
        }
    }
}
