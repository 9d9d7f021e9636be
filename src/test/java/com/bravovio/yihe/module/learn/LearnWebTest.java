/*
 * Signs a rider in on a registered device and opens the learning WebView screen. It checks that
 * the loaded URL carries the sign-in token, then calls the page's native bridge through
 * reflection.
 */
package com.bravovio.yihe.module.learn;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.find;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The learning page opens with the sign-in, and its bridge posts to the backend and closes the page. */
@RunWith(RobolectricTestRunner.class)
public class LearnWebTest {

    @Test
    public void pageGetsTheTokenAndItsBridgeReachesTheBackend() throws Exception {
        device();
        String token = signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        LearnWebActivity learn = Robolectric.buildActivity(LearnWebActivity.class).setup().get();
        // The WebView is found by type in the decor view.
        WebView web = find(learn.getWindow().getDecorView(), WebView.class);
        ShadowWebView page = shadowOf(web);
        // The token must be a query parameter of the home route, followed by further parameters.
        assertTrue(page.getLastLoadedUrl().contains("/assessmentTraining/index.html#/home?token=" + token + "&"));
        Object bridge = page.getJavascriptInterface("WeBViewNativeBridge");
        // The bridge is only known as an Object, so httpPost is found by name and called with a
        // backend path and an empty JSON body.
        bridge.getClass().getMethod("httpPost", String.class, String.class).invoke(bridge, "horseman-service/app/getConfigInfo", "{}");
        // The reply arrives asynchronously as a javascript: URL that calls httpPostReslove, so the
        // test polls the last loaded URL.
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:httpPostReslove("));
        // The rider's name in the reply shows that the request reached the backend under the
        // signed-in account.
        assertTrue(page.getLastLoadedUrl().contains("张伟"));
        // Calling closeWebView must finish the activity.
        bridge.getClass().getMethod("closeWebView").invoke(bridge);
        assertTrue(learn.isFinishing());
    }
}
