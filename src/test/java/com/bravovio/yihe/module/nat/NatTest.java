package com.bravovio.yihe.module.nat;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bravovio.yihe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.HealthHandlersAccess;

/** Jobs E47–E48: a NAT report reviewed by a manager; the upload form's date checks. */
@RunWith(RobolectricTestRunner.class)
public class NatTest {

    @Test
    public void e48_reviewerPassesAPendingReport() {
        BackendServer backend = device();
        HealthHandlersAccess.setStatus(backend, 1001, "nat", 2);
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        Intent open = new Intent().putExtra(NATDetailActivity.HORSEMAN_ID, 1001).putExtra(NATDetailActivity.PERMISSION_EDT, true);
        NATDetailActivity detail = Robolectric.buildActivity(NATDetailActivity.class, open).setup().get();
        // item_check shows from the start; the status text tells that the record has come
        waitFor(() -> "待审核".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()));
        assertTrue(detail.findViewById(R.id.item_check).isShown());
        assertFalse(detail.findViewById(R.id.btn_submit).isShown());
        detail.findViewById(R.id.btn_pass).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, HealthHandlersAccess.status(backend, 1001, "nat"));
    }

    @Test
    public void e47_uploadNeedsBothDates() {
        device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        Intent open = new Intent().putExtra("horsemanId", 1001).putExtra("permissionEdt", true);
        UploadNATActivity upload = Robolectric.buildActivity(UploadNATActivity.class, open).setup().get();
        assertTrue(upload.findViewById(R.id.btn_submit).isShown());
        upload.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择核酸检测日期及过期日期", ShadowToast.getTextOfLatestToast());
    }
}
