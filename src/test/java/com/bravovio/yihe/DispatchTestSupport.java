package com.bravovio.yihe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liaoinstan.springview.widget.SpringView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

/**
 * What the store side's tests share: the seed orders back in the replacement backend, a sign-in stored through
 * AccountInfoManager as login stores it, a plain host for a page of MainActivity, and finding views by their text.
 */
public final class DispatchTestSupport {

    /** 门店侧管理 (role 1), 配送域人员 (role 2), and one with force-complete (1006), in stubs/server/data.json. */
    public static final String[] STORE_MANAGER = {"13900000004", "Store004a"}, AREA_STAFF = {"13900000005", "Area005a"},
            AREA_STAFF_1006 = {"13900000011", "Area011a"};

    private DispatchTestSupport() {
    }

    /** The seed orders and QT times again, so each test starts from stubs/server/data.json, and no page of an earlier test. */
    public static BackendServer freshOrders() {
        BackendServer server = AppTestSupport.backend();
        lastHost = null;
        // LocalBroadcastManager keeps one instance for the process: drop the receivers of earlier tests' pages.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            State seed = State.load(BackendServer.DEFAULT_DATA);
            synchronized (server.state()) {
                server.state().orders = seed.orders;
                server.state().storeQts = seed.storeQts;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static State.Order order(int orderId) {
        synchronized (AppTestSupport.backend().state()) {
            for (State.Order o : AppTestSupport.backend().state().orders) {
                if (o.orderId == orderId) return o;
            }
        }
        return null;
    }

    /** Signs in through the backend's login and stores the answer as LoginYiHeActivity does (AccountInfoManager.initValue). */
    public static LoginDataBean signIn(String[] account) {
        JsonObject params = new JsonObject();
        params.addProperty("name", account[0]);
        params.addProperty("pass", account[1]);
        JsonObject body = new JsonObject();
        body.add("params", params);
        try {
            URL url = new URL(AppTestSupport.backend().baseUrl() + "horseman-service/app/login");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                LoginDataBean bean = new Gson().fromJson(answer.get("data"), LoginDataBean.class);
                AccountInfoManager.initValue(bean);
                return bean;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A page of MainActivity in a plain FragmentActivity started with the given intent (MainActivity itself can't
     * start before its layout is done), after its first requests are answered.
     */
    public static FragmentActivity host(Fragment page, Intent intent) {
        if (lastHost != null) {
            lastHost.pause().stop().destroy();
        }
        lastHost = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        FragmentActivity activity = lastHost.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        return activity;
    }

    private static ActivityController<FragmentActivity> lastHost;

    public static void settle() {
        AppTestSupport.settle();
    }

    /** Pulls a SpringView's list up past its end: the page's own onLoadmore asks for the next page. */
    public static void loadMore(SpringView spring) {
        try {
            Field listener = SpringView.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SpringView.OnFreshListener) listener.get(spring)).onLoadmore();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The row of a list (header rows skipped) whose texts hold the given text, as its adapter draws it. */
    public static View row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) return v;
        }
        return null;
    }

    /** Every visible text of a view tree, one after another. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Clicks the visible view showing exactly this text, then lets the requests it starts finish. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        v.performClick();
        settle();
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks a view of the dialog on top (by id), then lets the requests it starts finish. */
    public static void dialogClick(int id) {
        View v = dialogView() == null ? null : dialogView().findViewById(id);
        if (v == null) throw new AssertionError("no dialog with that button");
        v.performClick();
        settle();
    }

    /** Lays a window out at 1080 x 1920 so that lists create their rows. */
    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The laid-out child of a list (RecyclerView, ListView) whose texts hold the given text. */
    public static View child(ViewGroup list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(list));
    }

    public static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** The activity the screen started last, built from that intent as the system would. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
