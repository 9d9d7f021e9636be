/*
 * Opens activities that start on their own rather than through MainActivity. Each is opened
 * through open(), which builds it, asserts the shared primary colour and a visible back button,
 * and hands it back for screen-specific checks. One test opens the vaccine upload, exception
 * check, notice and image preview screens. The other walks the password form through its refusals
 * in order: empty fields, a mismatched confirmation, then a wrong old password refused by the
 * server with the stored password left unchanged.
 */
package com.bravovio.yihe.module.user;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.module.checkexception.CheckExceptionYiHeActivity;
import com.bravovio.yihe.module.common.PreImageViewActivity;
import com.bravovio.yihe.module.messagecenter.NoticeYiHeActivity;
import com.bravovio.yihe.module.vaccine.UploadVaccineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Screens that open on their own (not through MainActivity): layout, theme and their own field checks. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The checks run on every screen opened here, so a theme or layout change fails each caller at
     * once.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        TypedValue primary = new TypedValue();
        // resolveAttribute with resolveRefs true follows references down to the final colour,
        // which ends up in data as an ARGB int.
        assertTrue(a.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true));
        assertEquals(0xFF3985FD, primary.data);
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(a.findViewById(R.id.btn_back).isShown());
        return a;
    }

    @Test
    public void screensOpenWithLayoutAndTheme() {
        device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        // horsemanId 1001 matches the rider signed in above.
        Intent vaccine = new Intent().putExtra("horsemanId", 1001).putExtra("permissionEdt", true);
        UploadVaccineActivity upload = open(UploadVaccineActivity.class, vaccine);
        upload.findViewById(R.id.btn_submit).performClick();
        // Submitting with no dates chosen is refused on the device with a prompt for the dates.
        assertEquals("请选择核酸检测日期及过期日期", ShadowToast.getTextOfLatestToast());

        CheckExceptionYiHeActivity check = open(CheckExceptionYiHeActivity.class, new Intent());
        // Only that the optimize count was filled in is checked, not its value.
        assertTrue(((TextView) check.findViewById(R.id.tv_optimize_num)).getText().length() > 0);

        NoticeYiHeActivity notice = open(NoticeYiHeActivity.class, new Intent()
                .putExtra(NoticeYiHeActivity.TIME, "2026-01-01 10:00").putExtra(NoticeYiHeActivity.MESSAGE, "雨天路滑"));
        assertEquals("雨天路滑", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        // With only a time and a message in the intent, the photo view stays hidden.
        assertFalse(notice.findViewById(R.id.photo_view).isShown());

        // Nothing is asserted beyond open()'s own theme and back-button checks.
        open(PreImageViewActivity.class, new Intent().putExtra(PreImageViewActivity.IMAGE_URL, "yihe-oss/health/1001.jpg"));
    }

    @Test
    public void passwordFormRefusals() {
        BackendServer backend = device();
        // A second rider with its own device id, stored on the backend as rider 2002.
        String token = signIn("13800000009", 102, "Speed009a", "a1b2c3d4e5f60009");
        UpdatePasswordYiHeActivity form = open(UpdatePasswordYiHeActivity.class, new Intent().putExtra("loginToken", token));
        // The tip is hidden before any submit.
        assertFalse(form.findViewById(R.id.tv_tip).isShown());
        form.findViewById(R.id.btn_submit).performClick();
        // The first submit, with every field empty, is refused for the empty password.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_old_password)).setText("Speed009a");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("Speed009b");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("Speed009c");
        // The new and confirmation passwords differ in their last character, so the form refuses
        // before any request.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // a wrong old password is refused by the server, with the text the app shows
        ((EditText) form.findViewById(R.id.et_old_password)).setText("Speed009x");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("Speed009b");
        // Now the new and confirmation passwords match, so the local checks pass and only the
        // server can refuse the wrong old password.
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server kept the original password.
        assertEquals("Speed009a", backend.state().rider(2002).password);
        // After a refusal the form stays open for another try.
        assertFalse(form.isFinishing());
    }
}
