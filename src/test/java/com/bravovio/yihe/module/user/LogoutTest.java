/*
 * Runs a full logout through the main screen against the test backend. A rider is signed in, the
 * auto-login flag is switched on, and MainActivity is built; then the side menu's exit is clicked
 * and the confirmation dialog's positive button is pressed. The test waits until the server has
 * dropped the session token and the app's token is empty. It then checks that the flag was cleared
 * and looks through the started activities for the login screen. Last, the activity is taken down
 * as leaving the app would take it down.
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

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The side menu's exit, confirmed, ends the session on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void exitEndsTheSessionAndReturnsToLogin() {
        BackendServer backend = device();
        String token = signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        // The flag is set to true first, so that reading false later proves logout cleared it.
        PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "login_user_autoCk", true);
        // setup() creates, starts and resumes the activity, so the exit view is laid out and
        // clickable.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pushTag", 0)).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.exit).performClick();
        // The latest dialog may not exist yet or may not be the confirmation, so it must exist,
        // carry the message view and be showing before it is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();
        // Logout changes both the backend's session map and AccountInfoManager, so the wait covers
        // both before preferences are checked.
        waitFor(() -> !backend.state().sessions.containsKey(token) && TextUtils.isEmpty(AccountInfoManager.getToken()));
        // The default of true makes a missing key fail too, not only a key left at true.
        assertFalse(PrefUtils.getBoolean(RuntimeEnvironment.getApplication(), "login_user_autoCk", true));
        Intent next;
        // Other activities may be queued before the login screen, so the queue is drained until
        // one names LoginYiHeActivity or it runs out (null). Intents without a component are
        // skipped.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !LoginYiHeActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertTrue(next != null);
        // The "show" extra must be present and false; with a default of true, a missing extra
        // fails.
        assertFalse(next.getBooleanExtra("show", true));
        // Ended as leaving the app ends it: its order page's receivers would hear later tests' broadcasts.
        screen.pause().stop().destroy();
    }
}
