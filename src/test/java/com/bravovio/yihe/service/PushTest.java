/*
 * Starts BackgroundService against the test PushServer and checks that a pushed message becomes a
 * notification and is acknowledged. The first test sets the rider id directly, waits until the
 * push server sees that user online, then pushes type 4. The second signs in through
 * MainTestSupport, pushes type 9 before the service starts, and expects delivery once the service
 * connects. Both poll the acknowledgement and the NotificationManager together before checking the
 * notification's text, and the second also checks the intent held by its contentIntent.
 */
package com.bravovio.yihe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainTestSupport;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.messagecenter.MessageCenterYiHeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.PushServer;

/** The background service keeps the IM connection and turns a push into the rider's reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends MainTestSupport {

    private final List<ServiceController<?>> services = new ArrayList<>();

    /** The IM client is one per process: a service left running would keep its user's connection. */
    @After
    public void stopServices() {
        services.forEach(ServiceController::destroy);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushReachesTheRiderAsANotificationAndIsAcknowledged() {
        // The app's backend is started before the service, which talks to it as well as to the
        // push server.
        AppTestSupport.backend();
        // the reminder rings: Robolectric plays sounds whose length it is told
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PushServer push = AppTestSupport.push();
        AccountInfoManager.sethId(1001);
        services.add(Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1));
        // The push is sent only after the server reports user 1001 connected.
        AppTestSupport.waitFor(() -> push.isOnline(1001));

        JsonObject message = new JsonObject();
        message.addProperty("type", 4);
        long id = push.push(1001, message);
        NotificationManager manager = notifications();
        // More than one notification must be present, so a single earlier notification does not
        // end the wait.
        AppTestSupport.waitFor(() -> push.acknowledged(id) && shadowOf(manager).getAllNotifications().size() > 1);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertTrue(shown.stream().anyMatch(n -> RuntimeEnvironment.getApplication()
                .getString(com.bravovio.yihe.R.string.exceeded_order_limit)
                .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // User 2002 has no connection from this process, so acknowledged reports false for a push
        // to 2002 read immediately.
        assertFalse(push.acknowledged(push.push(2002, message)));
    }

    /** A failed transfer pushed to a store manager as he signs in, shown once his service connects. */
    @Test
    public void storeManagerGetsTheTransferFailedPush() throws IOException {
        PushServer push = AppTestSupport.push();
        start(signIn("13900000004", "Store004a"));
        JsonObject message = new JsonObject();
        message.addProperty("type", 9);
        long id = push.push(1004, message);
        // The service intent recorded by the sign-in is used to build the service as the system
        // would, after the push is already waiting.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        services.add(Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1));
        // The wait ends only when the push is acknowledged and a notification exists under the id
        // that is read below.
        AppTestSupport.waitFor(() -> push.acknowledged(id) && shadowOf(notifications()).getNotification(256 + 5) != null);

        Notification shown = shadowOf(notifications()).getNotification(256 + 5);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transfer_failed_notice),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessageCenterYiHeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MessageCenterYiHeActivity.POSITION_MONITOR, open.getIntExtra("type_position", -1));
    }
}
