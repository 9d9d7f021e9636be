/*
 * Single shared client that copies server and user settings into Config, starts the connection
 * thread, broadcasts an offline notice on disconnect, and filters incoming pushes before handing
 * them to the listener. getInstance must run first, because it supplies the Android context for
 * the database and the Config values the connection reads. Deduplication records each push ID in
 * the SQLite message table and drops any ID already stored.
 */
package com.raldavel.dms3.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavel.dms3.bean.IMParam;
import com.raldavel.dms3.bean.ServerParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.database.SQLiteHelper;
import com.raldavel.dms3.enums.PresenceEnum;
import com.raldavel.dms3.enums.StreamEnum;
import com.raldavel.dms3.listener.MessageListener;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.task.ClientRunnable;

import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class IMClient {

    // 上下文
    public Context context;

    // 客户端线程
    public Thread clientThread = null;

    // 客户端实例
    public static IMClient client = new IMClient();

    // 是否自动连接
    public static boolean isAutoConnent = true;

    // 消息监听器
    public static MessageListener messageListener = null;

    // 状态监听器
    public static StatusListener statusListener = null;

    // 活动渠道集合
    public static ChannelGroup group = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);


    /**
     * 私有构造，通过 getInstance 获取实例
     */
    private IMClient() {

    }

    /**
     * 初始化参数
     *
     * @param context
     * @param serverParam
     * @param userParam
     * @return
     */
    public static IMClient getInstance(Context context, ServerParam serverParam, UserParam userParam) {

        // Every call overwrites the context and the static Config values on the same instance, so
        // the most recent caller's settings win.
        client.context = context;

        // 设置服务器信息
        Config.host = serverParam.getHost();
        Config.port = serverParam.getPort();

        // 设置用户信息
        Config.userId = userParam.getUserId();
        Config.secretKey = userParam.getSecretKey();

        return client;

    }

    /**
     * 建立长连接
     */
    public void connect() {

        // 开启自动连接
        isAutoConnent = true;

        // While clientThread is non-null the thread is not started again; a repeated connect only
        // turns auto connect back on.
        if (clientThread == null) {

            // 执行客户端连接线程
            clientThread = new Thread(new ClientRunnable());
            clientThread.start();

        }

    }

    /**
     * 断开长连接
     */
    public void disconnect() {

        // 关闭自动连接
        isAutoConnent = false;

        // 构建断开连接数据包
        IMParam.Message message = IMParam.Message.newBuilder()
                .setStream(StreamEnum.Presence.value)
                .setType(PresenceEnum.Offline.value).setFrom(Config.userId).build();

        // 发送数据
        group.writeAndFlush(message);

    }

    /**
     * 消息监听
     *
     * @param messageListener
     */
    public void addMessageListener(MessageListener messageListener) {

        IMClient.messageListener = messageListener;

    }

    /**
     * 状态监听
     *
     * @param statusListener
     */
    public void addStatusListener(StatusListener statusListener) {

        IMClient.statusListener = statusListener;

    }

    /**
     * 消息推送处理
     *
     * @param message
     */
    public boolean syncPushMessage(String message) {

        try {

            // 转JSON数据
            JSONObject messageJson = new JSONObject(message);

            // 数据ID & 发送时间
            Long msgId = messageJson.getLong("id");
            // getLong throws JSONException when a key is missing or not numeric, so such a message
            // is never delivered.
            Long msgTime = messageJson.getLong("sendTime");

            // 防止ID重复（仅保留3天内的数据）
            if (msgId > 0L && enabled(msgId, msgTime)) {

                // ID出列，不返回客户端
                messageJson.remove("id");

                // Reading the static field once keeps the null check and the call on the same
                // listener, even if the field is replaced in between.
                MessageListener listener = IMClient.messageListener;
                if (listener != null) {

                    // 执行消息监听，ID出列后的数据
                    listener.message(messageJson.toString());

                }

            }

        } catch (JSONException e) {

            // Unparsable input is only logged, and the method still returns true as the arrival
            // reply.
            e.printStackTrace();

        }

        // 回复已到达状态
        return true;

    }

    /**
     * 判断消息是否可用
     *
     * @return
     */
    private synchronized boolean enabled(Long msgId, Long msgTime) {

        // 开启数据库
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this.context);
        // enabled is synchronized on the client, so two deliveries of the same ID cannot both pass
        // the lookup before either one inserts.
        SQLiteDatabase database = sqLiteHelper.getWritableDatabase();

        // 获取重复值
        String sql = "SELECT * FROM message WHERE msg_id=" + msgId;
        // A stored row with this ID means the push was already delivered, so a resent ID 42 makes
        // enabled return false.
        Cursor cursor = database.rawQuery(sql, null);

        // 判断有无记录
        if (cursor.getCount() > 0) {

            // 关闭SQLite
            cursor.close();
            database.close();
            sqLiteHelper.close();

            // 返回无效
            return false;

        }

        // 关闭游标
        cursor.close();

        // 删除3天前的数据包记录
        sql = "DELETE FROM message WHERE msg_time<?";
        // 259200000 ms is 3 days (3 × 24 × 3600 × 1000). With now at 1,000,000,000,000, rows with
        // a send time before 999,740,800,000 are removed, so an ID older than that could pass
        // again.
        database.execSQL(sql, new Object[]{System.currentTimeMillis() - 259200000L});

        // 保存推送包记录
        sql = "INSERT INTO message(`msg_id`,`msg_time`) VALUES(?,?)";
        // The stored time is the sender's sendTime rather than the local receive time, so pruning
        // ages rows by when they were sent.
        database.execSQL(sql, new Object[]{msgId, msgTime});

        // 关闭SQLite
        database.close();
        sqLiteHelper.close();

        // 返回有效
        return true;

    }

}
