/*
 * Tests pages that MainActivity hosts by placing each fragment alone in a bare FragmentActivity
 * through host(), and also tests the standalone app-check activity. Each test first calls device()
 * and signs in the same rider. Where a test needs backend data, it seeds it beforehand: document
 * statuses through HealthHandlersAccess, or the rider's last position. Assertions wait for text
 * that the pages fill from the backend, then check labels, the intents started by clicks, the
 * copied clipboard text, and the help page's WebView URL and back handling.
 */
package com.bravovio.yihe.module.user;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.nat.NATDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.HealthHandlersAccess;
import backend.State;

/** Help, the app check, the personal center (pages MainActivity hosts; here a bare host). */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Gives a fragment a minimal host so it can be tested without MainActivity's own setup.
     */
    private static FragmentActivity host(Fragment page) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup creates the activity, because it would not apply to views
        // already inflated.
        c.get().setTheme(R.style.AppTheme);
        FragmentActivity host = c.setup().get();
        // commitNow runs the transaction at once, so the fragment's views can be found as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void personalCenterShowsTheDocumentStates() {
        BackendServer backend = device();
        // Rider 1001 is the rider this phone signs in as (see rider(1001) below). The assertions
        // show status 1 displayed as 已通过 and status 2 as 待审核.
        HealthHandlersAccess.setStatus(backend, 1001, "health", 1);
        HealthHandlersAccess.setStatus(backend, 1001, "nat", 2);
        HealthHandlersAccess.setStatus(backend, 1001, "vaccine", 1);
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        FragmentActivity host = host(new PersonalCenterYiHeFragment());
        TextView vaccine = host.findViewById(R.id.tv_vaccine_status);
        // The three labels fill in separately, so all three must be non-empty before any of them
        // is compared.
        waitFor(() -> vaccine.getText().length() > 0 && ((TextView) host.findViewById(R.id.tv_nat_status)).getText().length() > 0
                && ((TextView) host.findViewById(R.id.tv_health_status)).getText().length() > 0);
        assertEquals("张伟", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已通过", ((TextView) host.findViewById(R.id.tv_health_status)).getText().toString());
        assertEquals("待审核", ((TextView) host.findViewById(R.id.tv_nat_status)).getText().toString());
        assertEquals("已通过", vaccine.getText().toString());
        host.findViewById(R.id.item_nat).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // password screen.
        Intent nat = shadowOf(host).getNextStartedActivity();
        assertEquals(NATDetailActivity.class.getName(), nat.getComponent().getClassName());
        // With a default of false, the flag must actually have been sent as true.
        assertTrue(nat.getBooleanExtra(NATDetailActivity.FROM_PERSONAL, false));
        host.findViewById(R.id.item_update_password).performClick();
        assertEquals(UpdatePasswordYiHeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appCheckShowsTheNearestStoreAndCopiesTheReport() {
        BackendServer backend = device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        State.Rider rider = backend.state().rider(1001);
        // Both coordinates are written while holding the state's lock, so other code that
        // synchronizes on the same object never sees one without the other.
        synchronized (backend.state()) {
            rider.lat = 22.5410; // last reported position, beside 南山一号店
            rider.lng = 113.9536;
        }
        // The activity is built only after the position is set, so its lookup uses these
        // coordinates.
        AppCheckerYiHeActivity check = Robolectric.buildActivity(AppCheckerYiHeActivity.class).setup().get();
        TextView nearest = check.findViewById(R.id.text_recent_stores);
        // The store name is awaited first; the distance and load labels are then read.
        waitFor(() -> "南山一号店".contentEquals(nearest.getText()));
        assertEquals("56米", ((TextView) check.findViewById(R.id.text_distance_nearest_store)).getText().toString());
        assertEquals("5单", ((TextView) check.findViewById(R.id.text_max_load)).getText().toString());
        check.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) check.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied report has a "最近门店：" line followed by the store name.
        assertTrue(clip.getText().toString().contains("最近门店：南山一号店"));
    }

    @Test
    public void helpOpensTheTutorialForTheRoleAndBackStaysInIt() throws IOException {
        device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        HelpYiHeFragment help = new HelpYiHeFragment();
        FragmentActivity host = host(help);
        // find searches the subtree under ll_web depth-first and returns the first WebView, or
        // null.
        WebView web = UserTestSupport.find(host.findViewById(R.id.ll_web), WebView.class);
        // The URL is the backend's base plus the tutorial path, with role=0 for this signed-in
        // rider.
        assertEquals(AppTestSupport.backend().baseUrl() + "tutorial/index.html?role=0", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView only records the URL it is given, so the page is fetched directly
        // to prove the backend serves it.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>使用教程</title>"));
        // While the WebView cannot go back, onPressBack returns false and leaves back to the host.
        // Once it can go back, it returns true and the press stays in the tutorial.
        assertFalse(help.onPressBack());
        shadowOf(web).setCanGoBack(true);
        assertTrue(help.onPressBack());
    }
}
