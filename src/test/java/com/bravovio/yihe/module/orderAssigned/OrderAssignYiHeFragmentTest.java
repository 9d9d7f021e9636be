/*
 * Runs the order dispatch fragment, hosted by DispatchTestSupport, against freshly seeded orders
 * with an area staff account signed in. A push tag in the host intent picks the tab, rows are
 * found by their serial text, and local broadcasts carry the store filter, the day-filter refresh
 * and the serial search. Tab counts are checked against stored, which filters the backend's orders
 * itself, and actions such as transfer, withdraw, redispatch and force complete are checked by
 * reading the changed order back from backend state. The static day filter and the orders are
 * reset after each test because later tests in the JVM rely on them.
 */
package com.bravovio.yihe.module.orderAssigned;

import static com.bravovio.yihe.DispatchTestSupport.AREA_STAFF;
import static com.bravovio.yihe.DispatchTestSupport.AREA_STAFF_1006;
import static com.bravovio.yihe.DispatchTestSupport.STORE_MANAGER;
import static com.bravovio.yihe.DispatchTestSupport.dialogClick;
import static com.bravovio.yihe.DispatchTestSupport.dialogView;
import static com.bravovio.yihe.DispatchTestSupport.host;
import static com.bravovio.yihe.DispatchTestSupport.loadMore;
import static com.bravovio.yihe.DispatchTestSupport.order;
import static com.bravovio.yihe.DispatchTestSupport.row;
import static com.bravovio.yihe.DispatchTestSupport.settle;
import static com.bravovio.yihe.DispatchTestSupport.signIn;
import static com.bravovio.yihe.DispatchTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.turnorder.TurnOrderDetailYiHeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.function.Predicate;

import backend.State;

/** The dispatch page (order assignment) of a store-side account. */
@RunWith(RobolectricTestRunner.class)
public class OrderAssignYiHeFragmentTest {

    private FragmentActivity activity;

    @Before
    public void seed() {
        // Orders are reseeded before signing in so the first load of each test sees the seed set.
        DispatchTestSupport.freshOrders();
        signIn(AREA_STAFF);
    }

    /** Other tests run in this JVM after these: they find the seed orders and the default day filter again. */
    @After
    public void seedBack() {
        // QUERY_TIME_TYPE is static and one test sets it to 1; left that way it would widen the
        // day window for every later test.
        GlobalVariable.QUERY_TIME_TYPE = 0;
        DispatchTestSupport.freshOrders();
    }

    /** The dispatch page as a push opens it: pushTag 1-4 picks the tab, anything else the first. */
    private ListView open(int pushTag) {
        // Each call hosts a fresh fragment and replaces activity, so tab and broadcast always act
        // on the latest host.
        activity = host(new OrderAssignYiHeFragment(), new Intent().putExtra("pushTag", pushTag));
        return activity.findViewById(R.id.lv);
    }

    private String tab(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How many stored orders of the staff's stores (1, 2) a tab should count. */
    private static long stored(Predicate<State.Order> tab) {
        synchronized (AppTestSupport.backend().state()) {
            // Dropping store 3 leaves only stores 1 and 2; for example the unassigned tab's
            // expected count is the orders there with status -1.
            return AppTestSupport.backend().state().orders.stream().filter(o -> o.storeId != 3).filter(tab).count();
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        settle();
    }

    @Test
    public void browseUnallocatedOrdersWithTabCounts() {
        ListView list = open(0);
        assertNotNull(row(list, "# 21"));
        assertNotNull(row(list, "# 23"));
        // Serial 25 belongs to the assigned tab, so its absence shows tab 0 lists only unassigned
        // orders.
        assertNull(row(list, "# 25"));
        // Orders with one of these statuses count as assigned unless isException is 2, which moves
        // them to the follow-up tab together with status 10.
        Set<Integer> withRider = Set.of(1, 2, 3, 31, 4, 9);
        assertEquals("未指派 " + stored(o -> o.orderStatus == -1), tab(R.id.tv_name1));
        assertEquals("已指派 " + stored(o -> withRider.contains(o.orderStatus) && o.isException != 2), tab(R.id.tv_name2));
        assertEquals("人工跟进 " + stored(o -> o.orderStatus == 10 || withRider.contains(o.orderStatus) && o.isException == 2),
                tab(R.id.tv_name3));
        // Rows also show the order number text, checked here by its prefix.
        assertTrue(texts(row(list, "# 21")).contains("订单号：YH20240101"));
    }

    @Test
    public void eachTabAsksForItsOwnOrders() {
        // Each open builds a new host, so every tab is checked on its first load rather than after
        // switching.
        ListView list = open(2);
        assertNotNull(row(list, "# 25"));
        assertNull(row(list, "# 27"));
        list = open(3);
        assertNotNull(row(list, "# 27"));
        assertNotNull(row(list, "# 28"));
        list = open(4);
        // On tab 4 the row itself, not a button, opens the transfer-order detail carrying the
        // order id, 5109 for serial 29.
        row(list, "# 29").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TurnOrderDetailYiHeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5109, detail.getIntExtra("orderId", 0));
    }

    @Test
    public void filterByStoreByTwoDaysAndSearchBySerial() {
        ListView list = open(0);
        // Filtering to store 2 drops serial 21 and brings the unassigned tab count down to 3.
        broadcast(new Intent("filterStoreOrder").putExtra("storeId", 2));
        assertNull(row(list, "# 21"));
        assertNotNull(row(list, "# 23"));
        assertEquals("未指派 3", tab(R.id.tv_name1));

        list = open(4);
        assertNull(row(list, "# 24"));
        // Widening the day type and then broadcasting a refresh brings back serial 24, which the
        // default day filter leaves out.
        GlobalVariable.QUERY_TIME_TYPE = 1;
        broadcast(new Intent("refreshOrderList"));
        assertNotNull(row(list, "# 24"));

        open(2);
        broadcast(new Intent("searchOrderById").putExtra("orderId", "23"));
        // open's return value was dropped above, so the list of the current host is fetched here.
        list = activity.findViewById(R.id.lv);
        assertNotNull(row(list, "# 23"));
        assertNull(row(list, "# 21"));
        // The search narrows the unassigned count to 1 even though tab 2 is the one shown.
        assertEquals("未指派 1", tab(R.id.tv_name1));
    }

    /** With a later page loaded, a search and a return from the assign screen each list again from the first page. */
    @Test
    public void afterPagingForwardSearchAndAssignStartAtTheFirstPage() {
        ListView list = open(2);
        // A second page is loaded first so the later reloads show they restart from page one
        // instead of appending.
        loadMore(activity.findViewById(R.id.spring_view));
        row(list, "# 25").findViewById(R.id.btn_assign).performClick();
        Intent assign = shadowOf(activity).getNextStartedActivity();
        // The rider is written into backend state directly, since only the fragment's reaction to
        // the assign screen's result is under test here.
        order(5105).horsemanId = 1002;
        shadowOf(activity).receiveResult(assign, Activity.RESULT_OK, null);
        settle();
        // The row now showing the new rider proves the list was reloaded from the backend.
        assertTrue(texts(row(list, "# 25")).contains("李娜"));

        loadMore(activity.findViewById(R.id.spring_view));
        broadcast(new Intent("searchOrderById").putExtra("orderId", "25"));
        assertNotNull(row(list, "# 25"));
        // Serial 26 being absent proves the search replaced the paged list rather than filtering
        // it.
        assertNull(row(list, "# 26"));
    }

    @Test
    public void transferOrderToThirdPartyCompany() {
        // Switches to the store manager account before opening, so the transfer button is used
        // under that account.
        signIn(STORE_MANAGER);
        ListView list = open(0);
        row(list, "# 23").findViewById(R.id.btn_left).performClick();
        settle();
        // For serial 23 the dialog reports no company available; it is dismissed before serial 21
        // is tried.
        assertTrue(texts(dialogView()).contains("暂无可用的配送公司"));
        dialogClick(R.id.btn_positive);

        row(list, "# 21").findViewById(R.id.btn_left).performClick();
        settle();
        ListView companies = dialogView().findViewById(R.id.lv_delivery_company_select);
        row(companies, "顺丰同城").findViewById(R.id.btn_redeploy).performClick();
        settle();
        // A transfer is expected to leave status -113 and record the chosen company's id in the
        // order's ext.
        assertEquals(-113, order(5101).orderStatus);
        assertEquals("SF01", order(5101).ext.companyId);
        assertNull(row(list, "# 21"));
    }

    @Test
    public void withdrawAssignedOrderBackToUnallocated() {
        ListView list = open(2);
        row(list, "# 25").findViewById(R.id.btn_reassign).performClick();
        assertTrue(texts(dialogView()).contains("确定重新指派该订单吗？"));
        dialogClick(R.id.btn_positive);
        // On confirm the order goes back to unassigned with no rider (horsemanId 0) and drops out
        // of the assigned tab.
        assertEquals(-1, order(5105).orderStatus);
        assertEquals(0, order(5105).horsemanId);
        assertNull(row(list, "# 25"));
    }

    @Test
    public void withdrawRefusalsAreExplained() {
        // reassignCount 1 makes serial 25 refuse as already reassigned; the other two refusals
        // come from the seed orders themselves.
        order(5105).reassignCount = 1;
        ListView list = open(2);
        loadMore(activity.findViewById(R.id.spring_view)); // # 35, due last, may come on the second page
        String[][] cases = {{"# 25", "该订单已重新指派过，不能再次重新指派"}, {"# 35", "该订单存在分单，不能重新指派"},
                {"# 26", "该派送订单不是异常订单，不能重新指派"}};
        for (String[] c : cases) {
            // Each confirm leads to a refusal dialog with its reason, which is dismissed before
            // the next case.
            row(list, c[0]).findViewById(R.id.btn_reassign).performClick();
            dialogClick(R.id.btn_positive);
            assertTrue(texts(dialogView()).contains(c[1]));
            dialogClick(R.id.btn_positive);
        }
        // Status still 2 shows the refusal left order 5105 unchanged.
        assertEquals(2, order(5105).orderStatus);
    }

    @Test
    public void redispatchRecalledOrder() {
        ListView list = open(3);
        TextView button = row(list, "# 28").findViewById(R.id.btn_reassign);
        // On the follow-up tab the reassign button reads as redispatch, and confirming sets the
        // order back to -1.
        assertEquals("重新派单", button.getText().toString());
        button.performClick();
        assertTrue(texts(dialogView()).contains("确认重新派单吗？"));
        dialogClick(R.id.btn_positive);
        assertEquals(-1, order(5108).orderStatus);
        assertNull(row(list, "# 28"));
    }

    @Test
    public void forceCompleteAbnormalOrderWithReason() {
        ListView list = open(3);
        // The first staff account does not get force complete; the 1006 account below does, so the
        // button depends on who is signed in.
        assertTrue(row(list, "# 27").findViewById(R.id.btn_left).getVisibility() != View.VISIBLE);

        signIn(AREA_STAFF_1006);
        list = open(3);
        TextView button = row(list, "# 27").findViewById(R.id.btn_left);
        assertEquals("强制完成", button.getText().toString());
        button.performClick();
        ((RadioGroup) dialogView().findViewById(R.id.rg)).getChildAt(1).performClick();
        dialogClick(R.id.btn_ok);
        assertEquals(102, order(5107).orderStatus);
        assertEquals("骑手手机故障，无法操作送达", order(5107).completeReason);
        assertNull(row(list, "# 27"));
    }
}
