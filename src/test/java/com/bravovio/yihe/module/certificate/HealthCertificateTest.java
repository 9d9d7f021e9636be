/*
 * Drives the three certificate screens in Robolectric against the replacement backend, with the
 * shared device set up first and then a sign-in as operator 101. Each test builds its activity and
 * then waits with waitFor, since what the page shows arrives only after an asynchronous load. The
 * first test follows the detail page's submit button into the upload form by reusing the exact
 * intent the page started. The other two open the reviewer's page with a horseman id and role 0 as
 * extras, and one changes the backend's health status beforehand so that the review buttons
 * appear.
 */
package com.bravovio.yihe.module.certificate;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.HealthHandlersAccess;

/** The rider's own certificate, the upload form, a reviewer's decision. */
@RunWith(RobolectricTestRunner.class)
public class HealthCertificateTest {

    @Test
    public void myCertificateShowsItsStateAndLeadsToTheUpload() {
        // device() is called before signIn in every test here; the backend it returns is kept only
        // where a test later reads calls or status from it.
        device();
        signIn("13800000007", 101, "Rider007a", DEVICE_ID);
        CertificateDetailYiHeActivity detail = Robolectric.buildActivity(CertificateDetailYiHeActivity.class).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        // The status text is filled in only after the load, so the test waits for it rather than
        // asserting at once, and the number check below relies on that same load.
        waitFor(() -> "即将过期".contentEquals(status.getText()));
        assertEquals("JK2023001007", ((TextView) detail.findViewById(R.id.tv_health_num)).getText().toString());
        // The reason row stays hidden for this certificate's state.
        assertFalse(detail.findViewById(R.id.item_reason).isShown());
        detail.findViewById(R.id.btn_submit).performClick();
        // getNextStartedActivity takes the intent recorded by the submit click, and that same
        // intent opens the form, so the form gets exactly the extras the detail page put in.
        Intent upload = shadowOf(detail).getNextStartedActivity();
        assertEquals(UploadCertificateYiHeActivity.class.getName(), upload.getComponent().getClassName());

        // the upload form: submit stays off until photo, date and number are all given
        UploadCertificateYiHeActivity form = Robolectric.buildActivity(UploadCertificateYiHeActivity.class, upload).setup().get();
        assertEquals("请输入健康证编号", ((EditText) form.findViewById(R.id.edt_health_num)).getHint().toString());
        ((EditText) form.findViewById(R.id.edt_health_num)).setText("JK2025000001");
        // With only the number filled in, and no photo or date, submit must still be disabled.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void riderWithoutACertificateGetsTheUploadForm() {
        BackendServer backend = device();
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        Intent open = new Intent().putExtra("horsemanId", 1009).putExtra("horsemanRole", 0);
        HorsemanHealthCertificateYiHeActivity form =
                Robolectric.buildActivity(HorsemanHealthCertificateYiHeActivity.class, open).setup().get();
        // -6012 (none uploaded) changes nothing on the form
        waitFor(() -> backend.calls().contains("horseman-service/app/horsemanHealthCard/getByHorsemanIdV2"));
        // Seeing the call recorded does not mean its answer has reached the form yet, so settle
        // lets the response handling finish first.
        AppTestSupport.settle();
        // With no certificate on record, only the plain submit button is shown; resubmit, the
        // review buttons and the reason button all stay hidden.
        assertTrue(form.findViewById(R.id.btn_submit).isShown());
        assertFalse(form.findViewById(R.id.btn_resubmit).isShown());
        assertFalse(form.findViewById(R.id.btn_check_layout).isShown());
        assertFalse(form.findViewById(R.id.reason_btn).isShown());
    }

    @Test
    public void reviewerPassesAPendingCertificate() {
        BackendServer backend = device();
        // Sets rider 1003's health status to 2 on the backend before the page opens, so the page
        // loads the certificate in the state that shows the review buttons.
        HealthHandlersAccess.setStatus(backend, 1003, "health", 2);
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        Intent open = new Intent().putExtra("horsemanId", 1003).putExtra("horsemanRole", 0);
        HorsemanHealthCertificateYiHeActivity review =
                Robolectric.buildActivity(HorsemanHealthCertificateYiHeActivity.class, open).setup().get();
        // The check layout appearing is the sign that the review state has loaded, so the
        // assertions below can read the filled-in number.
        waitFor(() -> review.findViewById(R.id.btn_check_layout).isShown());
        assertEquals("JK2024001003", ((EditText) review.findViewById(R.id.edt_health_num)).getText().toString());
        assertFalse(review.findViewById(R.id.btn_resubmit).isShown());
        // Pressing pass sends examineCard, and the page finishes afterwards; the test waits for
        // that before it reads the backend.
        review.findViewById(R.id.btn_set_pass).performClick();
        waitFor(review::isFinishing);
        // After the pass, the backend's health status for rider 1003 is 1.
        assertEquals(1, HealthHandlersAccess.status(backend, 1003, "health"));
        assertTrue(backend.calls().contains("horseman-service/app/horsemanHealthCard/examineCard"));
    }
}
