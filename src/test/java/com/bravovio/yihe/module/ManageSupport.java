package com.bravovio.yihe.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * What the management tests share: a sign-in stored through AccountInfoManager as login stores it (the backend's
 * login answer), and small looks at what a screen shows.
 */
public final class ManageSupport {

    private ManageSupport() {
    }

    /** Signs in on the replacement backend and stores the answer as LoginYiHeActivity.loginSuccess does. */
    public static BackendServer signIn(String phone, String password) {
        BackendServer backend = AppTestSupport.backend();
        JsonObject params = new JsonObject();
        params.addProperty("name", phone);
        params.addProperty("pass", password);
        JsonObject body = new JsonObject();
        body.add("params", params);
        JsonObject answer = post(backend.baseUrl() + "horseman-service/app/login", body.toString());
        LoginDataBean data = new Gson().fromJson(answer.get("data"), LoginDataBean.class);
        AccountInfoManager.initValue(data);
        return backend;
    }

    /** The store-side manager of operator 101 (role 1, stores 1 and 2). */
    public static BackendServer signInManager() {
        return signIn("13900000004", "Store004a");
    }

    private static JsonObject post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    public static long calls(BackendServer backend, String path) {
        return backend.calls().stream().filter(p -> p.endsWith(path)).count();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }


    /** The picker shown last over the activity (the pickers lay themselves over its content). */
    public static ViewGroup picker(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** Turns the shown picker's visible wheels to these positions and presses its confirm button. */
    public static void pick(Activity a, int... values) {
        ViewGroup picker = picker(a);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        picker.findViewById(R.id.btn_ok).performClick();
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            if (((View) v.getParent()).getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Lays the activity's window out on a phone-sized screen, so lists hold their rows as shown. */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Types into an input as a person does: it takes the focus first. */
    public static void type(View input, String text) {
        input.requestFocus();
        ((TextView) input).setText(text);
    }

    /** The intent as the other side gets it: through a Parcel, so extras are copies as between processes. */
    public static Intent marshalled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Picks a day (and, for pickers with time wheels, 00:00) on the shown date picker. */
    public static void pickDay(Activity a, java.util.Calendar day, boolean withTime) {
        int y = day.get(java.util.Calendar.YEAR), m = day.get(java.util.Calendar.MONTH), d = day.get(java.util.Calendar.DAY_OF_MONTH);
        if (withTime) {
            pick(a, y, m, d, 0, 0);
        } else {
            pick(a, y, m, d);
        }
    }
}
