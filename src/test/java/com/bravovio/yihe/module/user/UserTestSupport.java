package com.bravovio.yihe.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * What the sign-in tests share: the device as a rider has it (an Android id, GPS on, the launcher's permissions
 * accepted), a sign-in stored the way login stores it, and lookups of views on the screen.
 */
public final class UserTestSupport {

    public static final String DEVICE_ID = "a1b2c3d4e5f60001";

    private UserTestSupport() {
    }

    /** A fresh start of the app's process on this device, with the backend running. */
    public static BackendServer device() {
        BackendServer backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GlobalVariable.shieldUpdatePrompt = false;
        return backend;
    }

    /** The user accepts the system's permission dialog. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Signs in on the server from the given device and stores the answer as PassCodeYiHeActivity does. */
    public static String signIn(String phone, int tokenId, String password, String device) {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"params\":{\"phoneNumber\":\"" + phone + "\",\"tokenId\":" + tokenId + ",\"password\":\""
                + password + "\",\"phoneUniqueCode\":\"" + device + "\"}}";
        LoginBean login = new Gson().fromJson(post("horseman-service/app/ext/login", body), LoginBean.class);
        AccountInfoManager.initValue(login.data);
        PrefUtils.setInt(app, "app_version_code", UIUtils.getVersiodCode(app));
        return login.data.token;
    }

    public static String post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the screen started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown view whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
