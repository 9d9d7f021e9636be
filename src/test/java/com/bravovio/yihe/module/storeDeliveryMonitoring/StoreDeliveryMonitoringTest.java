/*
 * Signs in a store account, shows the delivery-monitoring page, and checks each of its two rows
 * against counts rebuilt from the backend state. Rows are keyed by store name, so the check does
 * not depend on their order.
 */
package com.bravovio.yihe.module.storeDeliveryMonitoring;

import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.State;

/** Per-store capacity, one aligned row per store of the manager, most orders waiting first. */
@RunWith(RobolectricTestRunner.class)
public class StoreDeliveryMonitoringTest {

    @Test
    public void listsEachStoresOpenOrdersAndRidersOnDuty() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        StoreDeliveryMonitoringYiHeFragment page = ReportsTestSupport.show(new StoreDeliveryMonitoringYiHeFragment(), "storeDeliveryMonitoring");
        State state = AppTestSupport.backend().state();
        ListView list = page.getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            View row = ReportsTestSupport.row(list, i);
            rows.put(text(row, R.id.textViewStoreName), text(row, R.id.textViewWaitingDeliver) + " "
                    + text(row, R.id.textViewDelivering) + " " + text(row, R.id.textViewRiderCount));
        }
        // Recomputes each store's figures: statuses 2, 3 and 31 count as waiting, 4 and 9 as
        // delivering, and riders of role 0 in the store with workStatus 1 as on duty. For example,
        // orders of status 2, 31 and 9 with one such rider give "2 1 1".
        for (int store = 1; store <= 2; store++) {
            int waiting = 0, delivering = 0, riders = 0;
            for (State.Order o : state.orders) {
                if (o.storeId != store) continue;
                if (o.orderStatus == 2 || o.orderStatus == 3 || o.orderStatus == 31) waiting++;
                if (o.orderStatus == 4 || o.orderStatus == 9) delivering++;
            }
            for (State.Rider r : state.riders) if (r.role == 0 && r.storeIds.contains(store) && r.workStatus == 1) riders++;
            // A store name missing from the rows yields null from the map and fails the assertion.
            assertEquals(waiting + " " + delivering + " " + riders, rows.get(state.shop(store).storeName));
        }
    }
}
