/*
 * Robolectric tests for a store manager's timeout-order screen: querying by store and serial
 * number, and force-completing orders. `query`, `forceComplete` and `reason` each perform one UI
 * step and then settle, so the steps must run in that order: query, tick and press, then choose a
 * reason. Orders are reseeded before and after each test, because force-completing changes their
 * status in the shared stub. An order with no rider goes through a rider-picking screen before it
 * is completed.
 */
package com.bravovio.yihe.module.timeoutorder;

import static com.bravovio.yihe.DispatchTestSupport.STORE_MANAGER;
import static com.bravovio.yihe.DispatchTestSupport.child;
import static com.bravovio.yihe.DispatchTestSupport.dialogClick;
import static com.bravovio.yihe.DispatchTestSupport.dialogView;
import static com.bravovio.yihe.DispatchTestSupport.host;
import static com.bravovio.yihe.DispatchTestSupport.next;
import static com.bravovio.yihe.DispatchTestSupport.order;
import static com.bravovio.yihe.DispatchTestSupport.row;
import static com.bravovio.yihe.DispatchTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Timeout (unfinished) orders of a store. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutOrderManageYiHeFragmentTest {

    private FragmentActivity activity;
    private ListView list;

    @Before
    public void open() {
        // The seed orders are reset before signing in, so earlier tests' status changes do not
        // show up here.
        DispatchTestSupport.freshOrders();
        DispatchTestSupport.signIn(STORE_MANAGER);
        activity = host(new TimeoutOrderManageYiHeFragment(), new Intent());
        list = activity.findViewById(R.id.lv_timeout_order);
    }

    /** Other tests run in this JVM after these: they find the seed orders again. */
    @After
    public void seedBack() {
        DispatchTestSupport.freshOrders();
    }

    /**
     * Opens the store dialog, taps the entry with the given name in its list, runs the query and
     * settles so the reply fills the list.
     */
    private void query(String store) {
        activity.findViewById(R.id.item_store).performClick();
        child(dialogView().<RecyclerView>findViewById(R.id.rv), store).performClick();
        activity.findViewById(R.id.btn_query).performClick();
        settle();
    }

    /**
     * Ticks the row's check button and presses force-complete; the rows to complete must be ticked
     * first.
     */
    private void forceComplete(String serial) {
        row(list, serial).findViewById(R.id.btn_check).performClick();
        activity.findViewById(R.id.btn_force_complete).performClick();
        settle();
    }

    /**
     * Picks the first reason in the dialog and confirms it.
     */
    private void reason() {
        ((RadioGroup) dialogView().findViewById(R.id.rg)).getChildAt(0).performClick();
        dialogClick(R.id.btn_ok);
    }

    @Test
    public void findTimeoutOrdersOfAStore() {
        // Querying with no store picked is refused with a toast, and force-complete stays disabled
        // while nothing is ticked.
        activity.findViewById(R.id.btn_query).performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_force_complete).isEnabled());
        query("南山一号店");
        assertEquals("共2单待处理", ((TextView) activity.findViewById(R.id.txt_order_num)).getText().toString());
        assertNotNull(row(list, "南山一号店    #8"));
        assertNotNull(row(list, "#27"));
        ((EditText) activity.findViewById(R.id.edt_serial_number)).setText("27");
        activity.findViewById(R.id.btn_query).performClick();
        settle();
        assertNull(row(list, "#8"));
        assertNotNull(row(list, "#27"));
    }

    @Test
    public void forceCompleteForTheirRidersOrClosedNotice() {
        query("南山一号店");
        forceComplete("#8");
        assertEquals("强制完成(1)", ((TextView) activity.findViewById(R.id.btn_force_complete)).getText().toString());
        reason();
        // After a force-complete the order's status is 102 and its row leaves the list.
        assertEquals(102, order(5008).orderStatus);
        assertNull(row(list, "#8"));

        // Order 5107 is closed on the stub before the attempt, so the app reports that all orders
        // are closed instead of completing it.
        order(5107).orderStatus = 100;
        forceComplete("#27");
        assertTrue(DispatchTestSupport.texts(dialogView()).contains("所有订单已关闭"));
    }

    @Test
    public void forceCompleteOrderWithoutRiderUnderAChosenRider() {
        query("福田二号店");
        // Order #33 has no rider, so force-complete opens the rider list. Choosing a rider there
        // sets that rider as the order's `horsemanId`, completes the order with status 102, and
        // finishes the screen with `RESULT_OK`.
        forceComplete("#33");
        ThroughTheRiderYiHeActivity riders = next(activity, ThroughTheRiderYiHeActivity.class);
        ListView riderList = riders.findViewById(R.id.lv_rider);
        row(riderList, "孙浩").findViewById(R.id.btn_additional_recording).performClick();
        reason();
        assertEquals(1009, order(5113).horsemanId);
        assertEquals(102, order(5113).orderStatus);
        assertEquals(Activity.RESULT_OK, shadowOf(riders).getResultCode());
        assertTrue(riders.isFinishing());
    }
}
