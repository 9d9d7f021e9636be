/*
 * Checks how HttpUtil.post sorts HTTP answers into a ResultCallback's success or error call. It
 * uses a JDK HttpServer on a free loopback port that gives one fixed JSON reply per path. Answer
 * records whichever callback fires, and post blocks until one of its two fields is set. One test
 * compares each error's msg with the app's string resources. The other checks that status -2 opens
 * the login screen, clears the token and calls neither callback.
 */
package com.bravovio.yihe.net.util;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** HttpUtil.post's reading of the answer, against a server of this test that answers fixed JSON per path. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private static HttpServer server;

    @BeforeClass
    public static void servers() throws Exception {
        // The app's test backend is started as well; the requests in this class go only to the
        // local server created below.
        AppTestSupport.backend();
        // Port 0 lets the system pick a free port, which is read back from getAddress when URLs
        // are built; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok", 200, "{\"status\":1,\"msg\":\"操作成功\",\"data\":{\"n\":7}}");
        answer("/refused", 200, "{\"status\":0,\"statusCode\":-3,\"msg\":\"rate limited\"}");
        answer("/said", 200, "{\"status\":0,\"msg\":\"服务器的原话\"}");
        answer("/nostatus", 200, "{\"msg\":\"?\"}");
        answer("/broken", 500, "{\"status\":0}");
        answer("/elsewhere", 200, "{\"status\":-2,\"msg\":\"您的账号已在其他设备登录\"}");
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Registers a handler that sends the fixed body with the given status code. The length given
     * to sendResponseHeaders is the UTF-8 byte count, which is larger than the character count for
     * the Chinese messages.
     */
    private static void answer(String path, int code, String json) {
        server.createContext(path, ex -> {
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** What a caller's ResultCallback receives. */
    private static class Answer extends ResultCallback {
        JSONObject success;
        JSONObject error;

        @Override
        public void successCallBack(JSONObject json) {
            success = json;
        }

        @Override
        public void errorCallBack(JSONObject json) {
            error = json;
        }
    }

    /**
     * Posts to a path on the local server and waits until either callback has stored a result; a
     * request that reaches neither would hang in waitFor.
     */
    private Answer post(String path) {
        Answer a = new Answer();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        HttpUtil.post(RuntimeEnvironment.getApplication(), url, "{\"params\":{}}", a);
        waitFor(() -> a.success != null || a.error != null);
        return a;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void answersReachSuccessOrErrorWithTheTextToShow() throws Exception {
        Answer ok = post("/ok");
        assertEquals(7, ok.success.getJSONObject("data").getInt("n"));
        assertNull(ok.error);

        // A statusCode replaces the server's msg with Status2Msg's text; without one the msg stays.
        assertEquals(text(R.string.request_frequently), post("/refused").error.getString("msg"));
        assertEquals("服务器的原话", post("/said").error.getString("msg"));
        // A reply with no status field and an HTTP 500 reply each get their own resource text in
        // place of anything the server sent.
        assertEquals(text(R.string.network_bad_error), post("/nostatus").error.getString("msg"));
        assertEquals(text(R.string.network_httperror), post("/broken").error.getString("msg"));
    }

    @Test
    public void statusMinus2EndsTheSession() {
        // A non-empty token is set first, so that finding it null or empty afterwards shows the -2
        // answer cleared it.
        AccountInfoManager.setToken("a-token-replaced-elsewhere");
        Answer a = new Answer();
        HttpUtil.post(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/elsewhere", "{}", a);
        Application app = RuntimeEnvironment.getApplication();
        // Neither callback is expected here, so the test waits on the started login activity
        // instead of on the Answer fields.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginYiHeActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("show", false));
        assertTrue(AccountInfoManager.getToken() == null || AccountInfoManager.getToken().isEmpty());
        assertNull(a.success);
        assertNull(a.error);
    }
}
