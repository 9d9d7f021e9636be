package com.bravovio.yihe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.State;

/**
 * What the rider order pages' tests share: a rider signed in as login stores it, the stored orders back at
 * their seed, and finding shown views by id, text or list item.
 */
public final class RiderTestSupport {

    private RiderTestSupport() {
    }

    /**
     * Signs in through the backend's login and stores the answer with AccountInfoManager.initValue. The
     * device here can play the app's ring tones (any sound has one second of media).
     */
    public static void signIn(String phone, String password) {
        BackendServer backend = AppTestSupport.backend();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpURL.LOGIN).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"params\":{\"name\":\"" + phone + "\",\"pass\":\"" + password + "\"}}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            AccountInfoManager.initValue(new Gson().fromJson(body, LoginBean.class).data);
        } catch (IOException e) {
            throw new IllegalStateException(backend.baseUrl(), e);
        }
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts a screen as Robolectric.buildActivity(...).setup() does, to be ended by cleanUp. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Ends the screens a test started (their local broadcast receivers would otherwise outlive it,
     * LocalBroadcastManager being one per process) and puts the stored orders back.
     */
    public static void cleanUp() {
        // Replies still on their way are let in first, while their screens can take them.
        AppTestSupport.settle();
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        started.clear();
        resetOrders();
    }

    /** Puts the stored orders back as data.json has them. */
    public static void resetOrders() {
        State state = AppTestSupport.backend().state();
        try {
            State seed = State.load(BackendServer.DEFAULT_DATA);
            synchronized (state) {
                state.orders = seed.orders;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static State.Order order(int orderId) {
        State state = AppTestSupport.backend().state();
        synchronized (state) {
            for (State.Order o : state.orders) {
                if (o.orderId == orderId) return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Waits until the stored order has this status. */
    public static void waitForStatus(int orderId, int status) {
        await(() -> order(orderId).orderStatus == status);
    }

    /** Like AppTestSupport.waitFor, but lets frames pass too (16 ms of looper time a turn), so lists lay out. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** The first shown view under root that matches, else null. */
    public static View find(View root, Predicate<View> test) {
        if (root.isShown() && test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), test);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is exactly this. */
    public static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The row a list shows for the adapter item that matches. */
    public static View row(ListView list, Predicate<Object> item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position < list.getCount() && item.test(list.getItemAtPosition(position))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the latest dialog's view with this text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
