/*
 * Drives the NAT report screens against the local backend: a detail screen opened for review, the
 * upload form reached from a rider's info page, and the form's empty-date check. Review tests set
 * or produce a status on rider 1001's nat record, wait until the detail's status text shows the
 * pending value before asserting on buttons, and read the stored status back through
 * HealthHandlersAccess. The upload path needs the OSS client ready, granted permissions, a file
 * returned through the picker's result and two picked dates before submit; the info activity then
 * gets the form's result code and reloads.
 */
package com.bravovio.yihe.module.nat;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.grantPermissions;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.ManageSupport;
import com.bravovio.yihe.module.horsemanManage.HorsemanInfoYiHeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import backend.BackendServer;
import backend.HealthHandlersAccess;

/** A NAT report uploaded and reviewed by a manager; the upload form's date checks. */
@RunWith(RobolectricTestRunner.class)
public class NatTest {

    @Test
    public void reviewerPassesAPendingReport() {
        BackendServer backend = device();
        // Status 2 is the value the detail shows as pending; a pass is expected to store 1.
        HealthHandlersAccess.setStatus(backend, 1001, "nat", 2);
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        // With PERMISSION_EDT true the detail opens for review, which the asserts show as the
        // check buttons rather than submit.
        Intent open = new Intent().putExtra(NATDetailActivity.HORSEMAN_ID, 1001).putExtra(NATDetailActivity.PERMISSION_EDT, true);
        NATDetailActivity detail = Robolectric.buildActivity(NATDetailActivity.class, open).setup().get();
        // item_check shows from the start; the status text tells that the record has come
        waitFor(() -> "待审核".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()));
        assertTrue(detail.findViewById(R.id.item_check).isShown());
        assertFalse(detail.findViewById(R.id.btn_submit).isShown());
        detail.findViewById(R.id.btn_pass).performClick();
        // Passing finishes the activity once the backend answers, so isFinishing marks when the
        // stored status can be read.
        waitFor(detail::isFinishing);
        assertEquals(1, HealthHandlersAccess.status(backend, 1001, "nat"));
    }

    /** From the rider info: a report uploaded there reads 待审核 on its row, which then opens it for review. */
    @Test
    public void anUploadedReportIsPendingOnTheRiderInfoAndOpensForReview() throws Exception {
        device();
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HorsemanInfoYiHeActivity.class)
                .putExtra("areaId", 1002).putExtra("horsemanRole", 0).putExtra("edtAble", true);
        HorsemanInfoYiHeActivity info = Robolectric.buildActivity(HorsemanInfoYiHeActivity.class, open).setup().get();
        TextView nat = info.findViewById(R.id.nat_value);
        // This value shows no report is stored yet, so the click below must open the upload form
        // rather than the detail.
        waitFor(() -> "未上传".contentEquals(nat.getText()));
        info.findViewById(R.id.item_nat_select).performClick();
        Intent form = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UploadNATActivity.class.getName(), form.getComponent().getClassName());

        // The upload needs an OSS client, so the config is requested and the test polls until
        // getOss returns one.
        OssFileManager.getInstance().getOssConfig();   // MainActivity.onCreate
        waitFor(() -> OssFileManager.getInstance().getOss() != null);
        UploadNATActivity upload = Robolectric.buildActivity(UploadNATActivity.class, form).setup().get();
        // Granted after setup so the picker request started by the uploading button is not
        // refused.
        grantPermissions();
        upload.findViewById(R.id.uploading).performClick();
        File photo = File.createTempFile("nat", ".jpg");
        // The file only needs to exist with some bytes; its contents are not an image.
        Files.write(photo.toPath(), "a NAT report".getBytes("UTF-8"));
        // Answers the picker with request code 20 and the temp file's path under result, as a
        // chosen photo would come back.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, 20,
                new Intent().putExtra("result", photo.getPath()));
        upload.findViewById(R.id.item_selected_date).performClick();
        ManageSupport.pickDay(upload, Calendar.getInstance(), false);
        // The validity date is set one day after the test date, today, so expiry falls after the
        // test.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        upload.findViewById(R.id.item_validity).performClick();
        ManageSupport.pickDay(upload, tomorrow, false);
        upload.findViewById(R.id.btn_submit).performClick();
        waitFor(upload::isFinishing);

        // Hands the upload's own result code to the info activity as its activity result, which
        // makes it reload the rider.
        shadowOf(info).receiveResult(form, shadowOf(upload).getResultCode(), null);
        waitFor(() -> "待审核".contentEquals(nat.getText()));
        info.findViewById(R.id.item_nat_select).performClick();
        Intent review = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(NATDetailActivity.class.getName(), review.getComponent().getClassName());
        NATDetailActivity detail = Robolectric.buildActivity(NATDetailActivity.class, review).setup().get();
        waitFor(() -> "待审核".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()));
        assertTrue(detail.findViewById(R.id.item_check).isShown());
    }

    @Test
    public void uploadNeedsBothDates() {
        device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        Intent open = new Intent().putExtra("horsemanId", 1001).putExtra("permissionEdt", true);
        UploadNATActivity upload = Robolectric.buildActivity(UploadNATActivity.class, open).setup().get();
        assertTrue(upload.findViewById(R.id.btn_submit).isShown());
        upload.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择核酸检测日期及过期日期", ShadowToast.getTextOfLatestToast());
    }
}
