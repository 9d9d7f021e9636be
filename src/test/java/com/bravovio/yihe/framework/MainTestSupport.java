package com.bravovio.yihe.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.manager.RectifyCoordinateManager;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.LongLocationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.State;

/** What the MainActivity tests share: a stored sign-in, MainActivity opened as login opens it, clicks. */
public abstract class MainTestSupport {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private final Map<Integer, State.Rider> saved = new HashMap<>();

    @BeforeClass
    public static void servers() {
        AppTestSupport.backend();
    }

    /**
     * Signs in through the backend's HORSEMAN_LOGIN_V2 and stores the answer as PassCodeYiHeActivity's
     * loginSuccess does (AccountInfoManager.initValue, which also stores the menu ids as Function rows).
     */
    public static LoginDataBean signIn(String phone, String password) throws IOException {
        return signIn(phone, password, 101);
    }

    public static LoginDataBean signIn(String phone, String password, int tokenId) throws IOException {
        newProcess();
        JsonObject params = new JsonObject();
        params.addProperty("phoneNumber", phone);
        params.addProperty("tokenId", tokenId);
        params.addProperty("password", password);
        JsonObject body = new JsonObject();
        body.add("params", params);
        URL url = new URL(AppTestSupport.backend().baseUrl() + "horseman-service/app/ext/login");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        LoginDataBean bean = new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("data"), LoginDataBean.class);
        AccountInfoManager.initValue(bean);
        return bean;
    }

    /**
     * What a new process starts with, where an earlier test left its singletons: no position, no
     * location client, no store beacon found, no started activity and no dialog kept by ExitAppUtils.
     */
    private static void newProcess() {
        LongLocationUtils.getLocationUtils().closeLocation();
        RectifyCoordinateManager.getInstance().stopScan();
        GlobalVariable.lat = GlobalVariable.lng = GlobalVariable.UPLOADED_LAT = GlobalVariable.UPLOADED_LNG = 0;
        ExitAppUtils.getInstance().clearDialog();
        try {
            Field started = ExitAppUtils.class.getDeclaredField("activityRunNumber");
            started.setAccessible(true);
            started.setInt(ExitAppUtils.getInstance(), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens MainActivity with the extras PassCodeYiHeActivity.go puts on the intent. */
    public static MainActivity start(LoginDataBean bean) {
        return open(bean).get();
    }

    /** As start, keeping the controller to move the screen through its life. */
    public static ActivityController<MainActivity> open(LoginDataBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("pushTag", 0);
        intent.putExtra("healthCardErrorCode", bean.healthCardErrorCode);
        intent.putExtra("horsemanRole", bean.horsemanRole);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPEN.add(controller);
        settle();
        return controller;
    }

    /**
     * Destroys the screens a test opened, as leaving the app does: their local-broadcast receivers
     * (LocalBroadcastManager is process-wide) must not hear the next test's broadcasts.
     */
    @After
    public void closeScreens() {
        settle();
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
        State state = AppTestSupport.backend().state();
        synchronized (state) {
            for (State.Rider copy : saved.values()) {
                state.riders.set(state.riders.indexOf(state.rider(copy.hId)), copy);
            }
        }
    }

    /** The server's rider, kept to be put back as it was after the test. */
    protected State.Rider rider(int hId) {
        State state = AppTestSupport.backend().state();
        synchronized (state) {
            State.Rider r = state.rider(hId);
            saved.putIfAbsent(hId, new Gson().fromJson(new Gson().toJson(r), State.Rider.class));
            return r;
        }
    }

    /** Clicks a view, lets the requests it starts be answered, and the 100 ms drawer close run. */
    public static void click(View view) {
        assertTrue("clickable " + view, view.performClick());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    /** Runs the main looper until no request of the app is open. */
    public static void settle() {
        AppTestSupport.settle();
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
