package com.bravovio.yihe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovio.yihe.net.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.PushServer;

/**
 * What the app's tests share: the replacement backend and IM push server on free loopback ports, with ServiceCofig
 * pointed at them before any class reads the setting, and a wait that lets the main looper run the answers in.
 */
public final class AppTestSupport {

    private static BackendServer backend;
    private static PushServer push;
    private static String testClass;

    private AppTestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = new BackendServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yihe.baseUrl", backend.baseUrl());
            System.setProperty("yihe.learnHost", backend.baseUrl());
        }
        // Each test class starts from the seed data, whatever the classes before it changed.
        String caller = callingTestClass();
        if (caller != null && !caller.equals(testClass)) {
            testClass = caller;
            try {
                backend.reset();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    private static String callingTestClass() {
        String found = null;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().endsWith("Test") || frame.getClassName().endsWith(".Start")) {
                found = frame.getClassName();
            }
        }
        return found;
    }

    public static synchronized PushServer push() {
        if (push == null) {
            try {
                push = new PushServer().start(0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yihe.pushPort", String.valueOf(push.port()));
        }
        return push;
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until no request of the app is open: none queued or running in HttpUtil's client, no
     * answer waiting on the looper, and none reaching the backend for 300 ms. A wait for quiet alone ends early when a
     * request is slow to start, and a check before the looper has run misses the request that an answer starts.
     */
    public static void settle() {
        int[] seen = {-1};
        long[] quietSince = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            int n = backend().calls().size();
            long now = System.currentTimeMillis();
            if (n != seen[0]) {
                seen[0] = n;
                quietSince[0] = now;
            }
            return now - quietSince[0] >= 300 && requests().getActiveCount() == 0 && requests().getQueue().isEmpty()
                    && !parsing() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** HttpUtil's JsonHttpResponseHandler parses an answer on a new thread of its own before it reaches the looper. */
    private static boolean parsing() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getValue().length == 0 && t.getKey().getName().matches("Thread-\\d+")) return true;   // not yet running
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler")) return true;
            }
        }
        return false;
    }

    private static ThreadPoolExecutor requests() {
        try {
            Field client = HttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
