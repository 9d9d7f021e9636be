/*
 * Covers the rider settlement page and its fee detail screen, the manager's settlement for a
 * chosen rider, and late replies to removed pages. Expected counts and fees come from the backend
 * state through count() and fees(), each read under the state's lock. Screens launched by a click
 * are captured as intents through Robolectric shadows and built by hand. Chooser results are fed
 * back with receiveResult.
 */
package com.bravovio.yihe.module.settlement;

import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.pickDay;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;
import com.bravovio.yihe.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    /** Yesterday 00:00 to the end of today: every stored order falls in it. */
    private static Calendar yesterday() {
        // Returns the current time moved one day back; the time of day is left unchanged.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return c;
    }

    /** The rider's stored orders created since yesterday with this status, and their fees. */
    private static int count(BackendServer b, int hId, int status) {
        // The bound is two days before now: at 10:00 on the 15th it is 10:00 on the 13th, and only
        // orders created strictly after it are counted.
        long from = yesterday().getTimeInMillis() - 24L * 3600 * 1000;
        synchronized (b.state()) {
            return (int) b.state().ordersOf(hId).stream().filter(o -> o.orderStatus == status && o.createTime > from).count();
        }
    }

    private static double fees(BackendServer b, int hId) {
        synchronized (b.state()) {
            // Sums every status-100 fee with no time filter, unlike count().
            return b.state().ordersOf(hId).stream().filter(o -> o.orderStatus == 100).mapToDouble(o -> o.deliveryFee).sum();
        }
    }

    /** The settlement, with the range checks: a start after the end or a range over 31 days is refused; the rider's
     * counts and fees for the range are shown, and the detail lists the fee of each delivered order. */
    @Test
    public void riderSettlementAndFeeDetail() {
        BackendServer b = ManageSupport.signIn("13800000001", "Rider001a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new RiderSettlementYiHeFragment(), "orderHorseMan");
        AppTestSupport.waitFor(() -> text(host, R.id.finish_num).length() > 0);

        host.findViewById(R.id.tv_end_time).performClick();
        // An end of yesterday lies before the start already shown, so the query is refused with
        // tips_settle_time.
        pickDay(host, yesterday(), true);
        host.findViewById(R.id.btn_query).performClick();
        assertEquals(host.getString(R.string.tips_settle_time), toast());
        Calendar today = Calendar.getInstance();
        host.findViewById(R.id.tv_end_time).performClick();
        // Sets the end to today 23:59 so the later checks depend only on the start.
        ManageSupport.pick(host, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 23, 59);
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DATE, -40);
        host.findViewById(R.id.tv_start_time).performClick();
        // Forty days before the end exceeds the 31-day range, which gives tips1_settle_time.
        pickDay(host, longAgo, true);
        host.findViewById(R.id.btn_query).performClick();
        assertEquals(host.getString(R.string.tips1_settle_time), toast());

        host.findViewById(R.id.tv_start_time).performClick();
        pickDay(host, yesterday(), true);
        host.findViewById(R.id.btn_query).performClick();
        // Waits on the fee text before comparing the counts; -100 is the status compared with the
        // canceled count.
        AppTestSupport.waitFor(() -> text(host, R.id.tv_rider_costs).equals(host.getString(R.string.unit) + StringUtils.formatPrice(fees(b, 1001))));
        assertEquals(String.valueOf(count(b, 1001, 100)), text(host, R.id.finish_num));
        assertEquals(String.valueOf(count(b, 1001, -100)), text(host, R.id.cancel_num));

        host.findViewById(R.id.tv_detail_btn).performClick();
        // Robolectric records the started intent instead of opening the screen, so the detail
        // activity is built from that intent here.
        Intent detail = shadowOf(host).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(SettlementDetailActivity.class, ManageSupport.marshalled(detail)).setup().get();
        RecyclerView rows = a.findViewById(R.id.recyclerview);
        // Waits for one row per finished order and a non-empty fee total, since both are filled
        // asynchronously.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count(b, 1001, 100)
                && !text(a, R.id.tv_settlement_fee).isEmpty());
        assertEquals(StringUtils.formatPrice(fees(b, 1001)), text(a, R.id.tv_settlement_fee));
        layout(a);
        String firstNo;
        synchronized (b.state()) {
            // The first finished order in stored order is expected as the first row; get() throws
            // if there is none.
            firstNo = b.state().ordersOf(1001).stream().filter(o -> o.orderStatus == 100).findFirst().get().orderNo;
        }
        assertEquals(firstNo, text(rows.getChildAt(0), R.id.tv_orderNo));
        assertEquals(a.getString(R.string.have_complete), text(rows.getChildAt(0), R.id.tv_order_completeType));
    }

    /** The manager picks a rider and sees that rider's settlement for the range. */
    @Test
    public void overallSettlementOfAChosenRider() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(OverallSettlementYiHeActivity.class).setup().get();
        a.findViewById(R.id.tv_start_time).performClick();
        pickDay(a, yesterday(), true);
        a.findViewById(R.id.select_rider).performClick();
        // Selecting a rider starts the chooser for a result; its intent is taken from the shadow,
        // and the chooser is built from it.
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(SelectRiderActivity.class, ManageSupport.marshalled(choose)).setup().get();
        ListView riders = chooser.findViewById(R.id.lv_rider);
        AppTestSupport.waitFor(() -> riders.getCount() > 1);
        layout(chooser);
        int row = -1;
        for (int i = 0; i < riders.getChildCount(); i++) {
            // Keeps the last laid-out row named 张伟; rows must be laid out first for getChildAt to
            // return them.
            if (text(riders.getChildAt(i), R.id.tv_rider_name).equals("张伟")) row = i;
        }
        riders.performItemClick(riders.getChildAt(row), row, row);
        // Hands the chooser's result intent back to the settlement screen as if the chooser had
        // returned RESULT_OK.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, ManageSupport.marshalled(shadowOf(chooser).getResultIntent()));
        assertEquals("张伟", text(a, R.id.tv_rider_name));
        a.findViewById(R.id.btn_query).performClick();
        AppTestSupport.waitFor(() -> a.findViewById(R.id.frame_data).getVisibility() == View.VISIBLE);
        // The chosen rider's figures are checked against the orders of 1001.
        assertEquals(String.valueOf(count(b, 1001, 100)), text(a, R.id.finish_num));
        assertEquals(a.getString(R.string.unit) + StringUtils.formatPrice(fees(b, 1001)), text(a, R.id.tv_rider_costs));
    }

    /** Both settlement pages drop a reply that comes after they have gone. */
    @Test
    public void aReplyAfterThePageHasGoneIsDropped() {
        BackendServer b = ManageSupport.signIn("13800000001", "Rider001a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        for (Fragment page : new Fragment[] {new RiderSettlementYiHeFragment(), new JssRiderSettlementYiHeFragment()}) {
            // The call count is taken before each page is shown so the check sees a request made
            // by that page.
            long asked = b.calls().size();
            host.show(page, "settlement");
            // Removing the page at once means the reply, released by settle(), reaches a page that
            // is gone. The test passes if that reply doesn't throw and the request did go out.
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            AppTestSupport.settle();
            assertTrue(b.calls().size() > asked);
        }
    }
}
