/*
 * Exercises the split-settlement fragment for a rider. After the first figures load, it picks
 * today as the end and yesterday as the start, queries, and compares the shown finished count and
 * fee total with the backend's stored orders. The fee text is polled because the reply arrives
 * asynchronously.
 */
package com.bravovio.yihe.module.settlement;

import static com.bravovio.yihe.module.ManageSupport.pickDay;
import static com.bravovio.yihe.module.ManageSupport.text;
import static org.junit.Assert.assertEquals;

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
public class JssRiderSettlementTest {

    /** The split settlement (its menu entry is hidden as shipped): the rider's split counts and fees for yesterday and today. */
    @Test
    public void splitSettlementForTheDays() {
        BackendServer b = ManageSupport.signIn("13800000001", "Rider001a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new JssRiderSettlementYiHeFragment(), "jssSettlement");
        AppTestSupport.waitFor(() -> text(host, R.id.finish_num).length() > 0);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        host.findViewById(R.id.tv_end_time).performClick();
        pickDay(host, today, false);
        host.findViewById(R.id.tv_start_time).performClick();
        pickDay(host, yesterday, false);
        host.findViewById(R.id.btn_query).performClick();
        long done;
        double fees;
        synchronized (b.state()) {
            // There is no time filter: the expectation takes every stored status-100 order of
            // 1001, so it holds only while all of them fall in the two chosen days.
            done = b.state().ordersOf(1001).stream().filter(o -> o.orderStatus == 100).count();
            fees = b.state().ordersOf(1001).stream().filter(o -> o.orderStatus == 100).mapToDouble(o -> o.deliveryFee).sum();
        }
        // The fee is formatted with StringUtils.formatPrice and prefixed with the unit string, and
        // the page's text must equal that exactly.
        AppTestSupport.waitFor(() -> text(host, R.id.total_costs).equals(host.getString(R.string.unit) + StringUtils.formatPrice(fees)));
        assertEquals(String.valueOf(done), text(host, R.id.finish_num));
    }
}
