/*
 * Drives the rider star-rating page in a Robolectric host against the in-process backend. It signs
 * in as a rider, shows the page and checks the rule table, then uses the date pickers to trigger
 * the over-31-day refusal and run a one-day query. The expected reminder rate and level are
 * computed from the backend's stored orders under the state's lock, and the test waits until the
 * page shows the same values.
 */
package com.bravovio.yihe.module.riderstart;

import static com.bravovio.yihe.module.ManageSupport.pickDay;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RiderStartTest {

    /** The star rating, with its date check: the rates for the days and the level their rules give, with the rule table. */
    @Test
    public void starRatingForTheDays() {
        BackendServer b = ManageSupport.signIn("13800000001", "Rider001a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new RiderStartYiHeFragment(), "riderStart");
        LinearLayout rules = host.findViewById(R.id.lin_rule);
        // Blocks until three rule rows exist, since the rules arrive asynchronously and the
        // index-1 checks below would otherwise read a missing child.
        AppTestSupport.waitFor(() -> rules.getChildCount() == 3);   // levels 1, 3 and 5 have rules
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_old_data).getVisibility());
        assertEquals(String.format(host.getString(R.string.rule_start), 3), text(rules.getChildAt(1), R.id.tv_star));
        assertEquals(">=80%", text(rules.getChildAt(1), R.id.tv_punctuality));
        assertEquals("<=10%", text(rules.getChildAt(1), R.id.tv_complaint));

        Calendar yesterday = Calendar.getInstance();   // the pickers end at yesterday
        yesterday.add(Calendar.DATE, -1);
        Calendar lastMonth = Calendar.getInstance();
        // Forty days back puts the start more than 31 days before the end, so the query must be
        // refused with a toast.
        lastMonth.add(Calendar.DATE, -40);
        host.findViewById(R.id.tv_start_time).performClick();
        pickDay(host, lastMonth, false);
        host.findViewById(R.id.btn_query).performClick();
        assertEquals(host.getString(R.string.cannot_be_longer_than_31), toast());

        host.findViewById(R.id.tv_start_time).performClick();
        pickDay(host, yesterday, false);
        host.findViewById(R.id.btn_query).performClick();
        Calendar from = (Calendar) yesterday.clone();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        // The window runs from yesterday 00:00 to just before today's 00:00, and createTime is
        // compared against it in milliseconds.
        long start = from.getTimeInMillis(), end = start + 24L * 3600 * 1000;
        long done, hastened;
        // Reads under the state's monitor so the counts don't interleave with other code that
        // synchronizes on it.
        synchronized (b.state()) {
            done = b.state().ordersOf(1001).stream().filter(o -> o.orderStatus == 100 && o.createTime >= start && o.createTime < end).count();
            hastened = b.state().ordersOf(1001).stream().filter(o -> o.orderStatus == 100 && o.createTime >= start && o.createTime < end
                    && o.orderId == 5006).count();
        }
        // For example, 1 of 20 finished orders gives 1*100/20, shown as "5.00%"; with no finished
        // orders the rate is "0.00%" instead of a division by zero.
        String hasten = String.format("%.2f", done == 0 ? 0f : hastened * 100f / done) + "%";
        // Waits for the page to show that rate, for start and end to show the same day, and for at
        // least two star-info requests, so that more than the first request has gone out.
        AppTestSupport.waitFor(() -> text(host, R.id.tv_reminder).equals(hasten) && text(host, R.id.tv_start_time).equals(text(host, R.id.tv_end_time)) && ManageSupport.calls(b, "getHorsemanStarInfoV2") >= 2);
        // The level uses long integer division: 1 of 30 gives 3, so level 5; 2 of 30 gives 6, so
        // level 3; no finished orders gives level 1.
        int level = done == 0 ? 1 : hastened * 100 / done <= 5 ? 5 : 3;
        assertEquals(String.format(host.getString(R.string.level_start), level), text(host, R.id.tv_level));
    }
}
