/*
 * Drives VaccineDetailActivity under Robolectric against the in-process backend, with two sign-ins
 * on the same device in one test. First the rider opens his own record in personal mode, waits for
 * the expected status text and checks that the review block stays hidden. Then the backend's
 * vaccine status for rider 1002 is set, a second account with the edit permission opens that
 * record and rejects it. The result is then read back from backend state.
 */
package com.bravovio.yihe.module.vaccine;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.bravovio.yihe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.HealthHandlersAccess;

/** A vaccination record, seen by its rider and rejected by a reviewer. */
@RunWith(RobolectricTestRunner.class)
public class VaccineTest {

    @Test
    public void riderSeesHisRecordAndAReviewerRejectsAPendingOne() {
        // The backend returned here is kept so the test can later set and read a rider's health
        // status directly.
        BackendServer backend = device();
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        Intent mine = new Intent().putExtra(VaccineDetailActivity.HORSEMAN_ID, 1001).putExtra(VaccineDetailActivity.FROM_PERSONAL, true);
        VaccineDetailActivity own = Robolectric.buildActivity(VaccineDetailActivity.class, mine).setup().get();
        TextView status = own.findViewById(R.id.tv_status);
        // The status is filled in after the backend answers, not during setup, so the test polls
        // instead of asserting at once.
        waitFor(() -> "已通过".contentEquals(status.getText()));
        assertFalse(own.findViewById(R.id.item_check).isShown());

        // Puts record 1002 into status 2 before the reviewer opens it, so the page has a pending
        // record to act on.
        HealthHandlersAccess.setStatus(backend, 1002, "vaccine", 2);
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        Intent other = new Intent().putExtra(VaccineDetailActivity.HORSEMAN_ID, 1002).putExtra(VaccineDetailActivity.PERMISSION_EDT, true);
        VaccineDetailActivity review = Robolectric.buildActivity(VaccineDetailActivity.class, other).setup().get();
        waitFor(() -> review.findViewById(R.id.item_check).isShown());
        review.findViewById(R.id.btn_reject).performClick();
        waitFor(review::isFinishing);
        // Rejecting is expected to write status 0 back to the backend once the page has finished.
        assertEquals(0, HealthHandlersAccess.status(backend, 1002, "vaccine"));
    }
}
