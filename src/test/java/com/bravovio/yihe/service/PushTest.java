package com.bravovio.yihe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import backend.PushServer;

/** B5: the background service keeps the IM connection and turns a push into the rider's reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushReachesTheRiderAsANotificationAndIsAcknowledged() {
        AppTestSupport.backend();
        // the reminder rings: Robolectric plays sounds whose length it is told
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PushServer push = AppTestSupport.push();
        AccountInfoManager.sethId(1001);
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> push.isOnline(1001));

        JsonObject message = new JsonObject();
        message.addProperty("type", 4);
        long id = push.push(1001, message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> push.acknowledged(id) && shadowOf(manager).getAllNotifications().size() > 1);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertTrue(shown.stream().anyMatch(n -> RuntimeEnvironment.getApplication()
                .getString(com.bravovio.yihe.R.string.exceeded_order_limit)
                .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertEquals(-1, push.push(2002, message));
    }
}
