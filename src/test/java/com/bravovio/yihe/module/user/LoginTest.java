/*
 * Robolectric tests that walk a rider from the launcher through the permission request, the
 * version check, phone entry, an optional operator choice and the password-or-code screen into
 * `MainActivity`. Each test gets a `BackendServer` from `device()`, changes its state to set up
 * the case, and afterwards checks sessions, calls and rider fields on it. The helpers `launch`,
 * `loginForm`, `passCode` and `awaitStarted` run those screens one after another, waiting on the
 * UI between steps. Changes to shared stub fields are undone in `finally` blocks.
 */
package com.bravovio.yihe.module.user;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.find;
import static com.bravovio.yihe.module.user.UserTestSupport.grantPermissions;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static com.bravovio.yihe.module.user.UserTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;
import backend.State;

/** From the launcher, as a rider signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginYiHeActivity launch(Intent intent) {
        // `setup()` takes the activity through create, start and resume, so its first requests are
        // already under way when it returns.
        return Robolectric.buildActivity(LoginYiHeActivity.class, intent).setup().get();
    }

    private static LoginYiHeActivity loginForm() {
        // Permissions are granted before launch, so the form can appear without a permission
        // dialog.
        grantPermissions();
        LoginYiHeActivity login = launch(new Intent());
        waitFor(() -> login.findViewById(R.id.ll_login_ui).isShown());
        return login;
    }

    /** Types the phone and taps login; with several operators picks the one named; returns the next screen. */
    private static PassCodeYiHeActivity passCode(LoginYiHeActivity login, String phone, String operator) {
        ((EditText) login.findViewById(R.id.login_username)).setText(phone);
        login.findViewById(R.id.login_button).performClick();
        // A null operator skips the picker; a name must be one of the wheel's displayed values,
        // otherwise `indexOf` gives -1.
        if (operator != null) {
            View decor = login.getWindow().getDecorView();
            waitFor(() -> find(decor, NumberPicker.class) != null && find(decor, NumberPicker.class).isShown());
            NumberPicker wheel = find(decor, NumberPicker.class);
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(operator));
            decor.findViewById(R.id.btn_ok).performClick();
        }
        // The started intent is peeked until it exists and then taken, and the next screen is
        // built from it so its extras are carried over.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PassCodeYiHeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PassCodeYiHeActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The next screen started, past the system's permission dialogs. */
    private static Intent awaitStarted(Activity a) {
        // A one-slot array lets the lambda store the intent it found, since a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each call removes the intent it returns, so permission-request intents are skipped
            // and dropped while waiting for the real next screen.
            next[0] = shadowOf(a).getNextStartedActivity();
            return next[0] != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction());
        });
        return next[0];
    }

    private static Dialog shownDialog() {
        // The wait ends only on a dialog that is showing and has a message view, which skips any
        // other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void permissionsThenVersionCheckThenForm() throws Exception {
        BackendServer backend = device();
        State.Version v = backend.state().version;
        // The version codes are kept here and restored in `finally`, because other tests share
        // this state.
        int latest = v.latestCode, min = v.minCode;
        try {
            // optional update: the rider accepts the permissions, is offered the update and skips it
            v.latestCode = 2;
            LoginYiHeActivity login = launch(new Intent());
            ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
            assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            grantPermissions();
            // A zero-filled array reports every permission as granted, since `PERMISSION_GRANTED`
            // is 0.
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            Dialog offer = shownDialog();
            assertEquals("发现新版本1.0.0，是否立即更新？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
            ((TextView) offer.findViewById(R.id.btn_negative)).performClick();
            assertTrue(login.findViewById(R.id.ll_login_ui).isShown());
            // one check per process: the next start goes straight to the form
            int checks = count(backend, "horseman-service/app/validateVersion");
            LoginYiHeActivity again = launch(new Intent());
            waitFor(() -> again.findViewById(R.id.ll_login_ui).isShown());
            // An unchanged count means the second launch made no version check.
            assertEquals(checks, count(backend, "horseman-service/app/validateVersion"));

            // mandatory update in a new process: only "download", which opens the download page
            v.minCode = 2;
            device();
            ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            web.addDataScheme("https");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
            LoginYiHeActivity forced = launch(new Intent());
            Dialog must = shownDialog();
            // A mandatory update offers no way to skip.
            assertNull(must.findViewById(R.id.btn_negative));
            TextView download = must.findViewById(R.id.btn_positive);
            assertEquals("下载", download.getText().toString());
            download.performClick();
            Intent page = awaitStarted(forced);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString().endsWith("/yiheAndroidDownload/index.html"));
        } finally {
            v.latestCode = latest;
            v.minCode = min;
        }
    }

    private static int count(BackendServer backend, String path) {
        // Counts exact matches of the path in the stub's call log.
        int n = 0;
        for (String c : backend.calls()) if (c.equals(path)) n++;
        return n;
    }

    @Test
    public void deniedPermissionsOfferSettingsOrExit() {
        device();
        LoginYiHeActivity login = launch(new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // -1 is `PERMISSION_DENIED`, so every requested permission is refused.
        Arrays.fill(denied, -1);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Dialog d = shownDialog();
        assertEquals("去授权", ((TextView) d.findViewById(R.id.btn_positive)).getText().toString());
        // Choosing the negative button closes the launcher.
        d.findViewById(R.id.btn_negative).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginOnTheOperatorThatBindsTheDevice() {
        BackendServer backend = device();
        State.Rider rider = backend.state().rider(2001);
        // With the device number cleared, signing in on this operator must write this device's id
        // onto the rider.
        rider.deviceNumber = null;
        PassCodeYiHeActivity pass = passCode(loginForm(), "13800000001", "速达跑腿");
        assertEquals(UserTestSupport.DEVICE_ID, rider.deviceNumber);
        // The phone number is shown in groups of 3, 4 and 4 digits.
        assertEquals("您的手机号：138 0000 0001", ((TextView) pass.findViewById(R.id.tv_phone_number)).getText().toString());
        type(pass, R.id.et_password, "Speed001a");
        pass.findViewById(R.id.btn_login).performClick();
        Intent main = awaitStarted(pass);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2001, AccountInfoManager.gethId());
        // The stored token maps to a session for rider 2001 on the stub.
        assertEquals(2001, backend.state().sessions.get(AccountInfoManager.getToken()).hId);
    }

    @Test
    public void smsCodeLogin() {
        BackendServer backend = device();
        // The number's send history is cleared before a code is requested.
        backend.state().smsHistory.remove("13800000001");
        PassCodeYiHeActivity pass = passCode(loginForm(), "13800000001", "城南配送");
        TextView getCode = pass.findViewById(R.id.tv_qrcode);
        getCode.performClick();
        // The wait ends once the stub holds a code and the send button has been disabled.
        waitFor(() -> backend.smsCode("13800000001") != null && !getCode.isEnabled());
        type(pass, R.id.et_password, backend.smsCode("13800000001"));
        pass.findViewById(R.id.btn_login).performClick();
        Intent main = awaitStarted(pass);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1001, backend.state().sessions.get(AccountInfoManager.getToken()).hId);
        // A used code is gone from the stub afterwards.
        assertNull(backend.smsCode("13800000001"));
    }

    @Test
    public void refusals() {
        BackendServer backend = device();
        LoginYiHeActivity login = loginForm();
        // empty phone: refused on the phone, nothing sent
        int calls = backend.calls().size();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // shorter than six: the button does nothing
        type(login, R.id.login_username, "13800");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(calls, backend.calls().size());

        // wrong password: the server refuses, the app shows its text and stays
        PassCodeYiHeActivity pass = passCode(login, "13800000007", null);
        // The style toggle switches this screen to password entry; pressing it again below
        // switches back to the code.
        pass.findViewById(R.id.tv_change_login_style).performClick();
        type(pass, R.id.et_password, "Rider007x");
        pass.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pass).getNextStartedActivity());

        // expired code
        pass.findViewById(R.id.tv_change_login_style).performClick();
        backend.state().smsHistory.remove("13800000007");
        pass.findViewById(R.id.tv_qrcode).performClick();
        waitFor(() -> backend.smsCode("13800000007") != null);
        String code = backend.smsCode("13800000007");
        // The code is aged by six minutes while the state lock is held, which puts it past its
        // validity.
        synchronized (backend.state()) {
            backend.state().smsCodes.get("13800000007").issuedAt -= 6 * 60_000L;
        }
        type(pass, R.id.et_password, code);
        pass.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pass).getNextStartedActivity());
    }

    @Test
    public void firstLoginAsksTheName() {
        BackendServer backend = device();
        State.Rider rider = backend.state().rider(1003);
        // Setting the name to this value makes the app treat the rider as not yet named and ask
        // for a name after login.
        rider.name = "待激活骑手";
        PassCodeYiHeActivity pass = passCode(loginForm(), "13800000003", null);
        pass.findViewById(R.id.tv_change_login_style).performClick();
        type(pass, R.id.et_password, "Welcome03");
        pass.findViewById(R.id.btn_login).performClick();
        TextView title = pass.findViewById(R.id.tv_phone_number);
        waitFor(() -> "首次登录，请输入骑手姓名".contentEquals(title.getText()));
        assertEquals("保存", ((TextView) pass.findViewById(R.id.btn_login)).getText().toString());
        // symbols are dropped as typed; one letter is too short for the button
        type(pass, R.id.et_password, "王!");
        assertEquals("", ((EditText) pass.findViewById(R.id.et_password)).getText().toString());
        type(pass, R.id.et_password, "王");
        // A single character keeps the save button disabled.
        assertFalse(pass.findViewById(R.id.btn_login).isEnabled());
        type(pass, R.id.et_password, "王小明");
        pass.findViewById(R.id.btn_login).performClick();
        Intent main = awaitStarted(pass);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("王小明", rider.name);
        assertEquals("王小明", AccountInfoManager.getName());
    }

    @Test
    public void weakPasswordMustBeChangedFirst() {
        BackendServer backend = device();
        State.Rider rider = backend.state().rider(1002);
        // With this password the login is held back until the password is changed.
        rider.password = "123456";
        PassCodeYiHeActivity pass = passCode(loginForm(), "13800000002", null);
        pass.findViewById(R.id.tv_change_login_style).performClick();
        type(pass, R.id.et_password, "123456");
        pass.findViewById(R.id.btn_login).performClick();
        Dialog warn = shownDialog();
        assertEquals("您的密码安全等级较低，请修改密码", ((TextView) warn.findViewById(R.id.message)).getText().toString());
        // No token is stored while the change is pending.
        assertTrue(TextUtils.isEmpty(AccountInfoManager.getToken()));
        warn.findViewById(R.id.btn_positive).performClick();
        Intent change = shadowOf(pass).getNextStartedActivity();
        assertEquals(UpdatePasswordYiHeActivity.class.getName(), change.getComponent().getClassName());

        UpdatePasswordYiHeActivity update = Robolectric.buildActivity(UpdatePasswordYiHeActivity.class, change).setup().get();
        assertEquals("您的密码安全等级较低，请修改密码", ((TextView) update.findViewById(R.id.tv_tip)).getText().toString());
        type(update, R.id.et_old_password, "123456");
        type(update, R.id.et_new_password, "Rider002b");
        type(update, R.id.et_confirm_password, "Rider002b");
        update.findViewById(R.id.btn_submit).performClick();
        waitFor(update::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new password is saved on the stub, and the code screen starts nothing more, so the
        // rider has to sign in again.
        assertEquals("Rider002b", rider.password);
        assertNull(shadowOf(pass).getNextStartedActivity());
    }

    @Test
    public void storedTokenSignsInWithTheConfig() {
        BackendServer backend = device();
        grantPermissions();
        signIn("13900000004", 101, "Store004a", UserTestSupport.DEVICE_ID);
        // Permissions are cleared, so a true `hasPermissionAssign` afterwards shows they were
        // reloaded from the config call.
        AccountInfoManager.setPermissionCode(java.util.Collections.emptyList());
        LoginYiHeActivity login = launch(new Intent());
        Intent main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(backend.calls().contains("horseman-service/app/getConfigInfo"));
        assertTrue(AccountInfoManager.hasPermissionAssign());
        assertFalse(login.findViewById(R.id.ll_login_ui).isShown());

        // an account disabled since: the form comes back, signed out
        State.Rider rider = backend.state().rider(1004);
        // Status 5 disables the account; it is reset to 1 in `finally`.
        rider.accountStatus = 5;
        try {
            device();
            LoginYiHeActivity again = launch(new Intent());
            waitFor(() -> "该账号已被停用".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(TextUtils.isEmpty(AccountInfoManager.getToken()));
        } finally {
            rider.accountStatus = 1;
        }
    }

    @Test
    public void signedInElsewhereEndsTheSessionWithOneDialog() {
        BackendServer backend = device();
        grantPermissions();
        String mine = signIn("13800000006", 101, "Rider006a", UserTestSupport.DEVICE_ID);
        // A second login with the same credentials from another device marks the first session as
        // superseded.
        UserTestSupport.post("horseman-service/app/ext/login", "{\"params\":{\"phoneNumber\":\"13800000006\",\"tokenId\":101,"
                + "\"password\":\"Rider006a\",\"phoneUniqueCode\":\"another-phone\"}}");
        assertTrue(backend.state().sessions.get(mine).superseded);
        // the stored token is refused with -2: the session ends and the launcher reopens with the notice
        LoginYiHeActivity login0 = launch(new Intent());
        waitFor(() -> TextUtils.isEmpty(AccountInfoManager.getToken()));
        Intent back = awaitStarted(login0);
        assertEquals(LoginYiHeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("show", false));

        // Launching with that intent shows the notice once; confirming it brings back the form.
        LoginYiHeActivity login = launch(back);
        Dialog notice = shownDialog();
        assertEquals("您的账号已在其他设备登录", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> login.findViewById(R.id.ll_login_ui).isShown());
    }

    @Test
    public void notificationOpensTheLauncherThatForwardsThePushTag() {
        device();
        grantPermissions();
        signIn("13800000001", 101, "Rider001a", UserTestSupport.DEVICE_ID);
        Context app = RuntimeEnvironment.getApplication();
        // The notification carries push tag 2; its saved tap intent opens the launcher, which
        // passes the tag on to `MainActivity` because a stored token signs the rider in.
        NotificationUtil.showNewNotify("test", app, 2, "订单已取消");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        LoginYiHeActivity login = launch(tapped);
        Intent main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("pushTag", 0));
        assertNotNull(AccountInfoManager.getToken());
    }
}
