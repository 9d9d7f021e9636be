/*
 * Robolectric tests of the rider's order page, hosted in OrderPageHost. Each test signs in and
 * launches the host, then finds an order's row by walking the window for a ListView whose adapter
 * holds that order. It presses the row's buttons, and waitForStatus checks the backend status
 * before the tests await the list's reload. Backend state is reset before and after each test. The
 * countdown test advances the main looper clock by hand and sleeps between ticks so that replies
 * can arrive.
 */
package com.bravovio.yihe.module.orderSystem;

import static com.bravovio.yihe.RiderTestSupport.await;
import static com.bravovio.yihe.RiderTestSupport.clickInDialog;
import static com.bravovio.yihe.RiderTestSupport.order;
import static com.bravovio.yihe.RiderTestSupport.row;
import static com.bravovio.yihe.RiderTestSupport.text;
import static com.bravovio.yihe.RiderTestSupport.waitForStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.RiderTestSupport;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.view.MyTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.State;

/**
 * The rider's order page: rider 1001 holds 5001 (status 1), 5002 (2), 5003 (3,
 * another store), 5004 (4), 5005 (4, abnormal) and 5007 (cancelled); its operator shows the abnormal tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class OrderSystemTest {

    private OrderPageHost host;

    private void open() {
        RiderTestSupport.signIn("13800000001", "Rider001a");
        // pushTag 0 is the extra the host reads to choose the page's starting tab, as MainActivity
        // does.
        host = RiderTestSupport.launch(OrderPageHost.class, new Intent().putExtra("pushTag", 0)).get();
    }

    @Before
    @After
    public void seed() {
        RiderTestSupport.cleanUp();
    }

    /** The list of the shown tab, once it shows this order. */
    private ListView listWith(int orderId) {
        // A one-element array carries the found list out of the lambda, which cannot assign a
        // local.
        ListView[] found = new ListView[1];
        await(() -> {
            found[0] = (ListView) RiderTestSupport.find(host.getWindow().getDecorView(),
                    v -> v instanceof ListView && rowOf((ListView) v, orderId) != null);
            return found[0] != null;
        });
        return found[0];
    }

    private static View rowOf(ListView list, int orderId) {
        // Matches adapter items by orderId; items of other types never match.
        return row(list, item -> item instanceof OrderItemDataBean && ((OrderItemDataBean) item).orderId == orderId);
    }

    private View button(int orderId, int id) {
        return rowOf(listWith(orderId), orderId).findViewById(id);
    }

    private void tab(int index) {
        MyTabLayout tabs = host.findViewById(R.id.my_table_layout);
        tabs.getTabLayout().getTabAt(index).view.performClick();
        // The wait lets the pager reach the tab before the test looks for that page's rows.
        await(() -> ((ViewPager) host.findViewById(R.id.view_pager)).getCurrentItem() == index);
    }

    private void awaitGone(int orderId) {
        // The order is gone once no ListView in the window has a row for it.
        await(() -> RiderTestSupport.find(host.getWindow().getDecorView(),
                v -> v instanceof ListView && rowOf((ListView) v, orderId) != null) == null);
    }

    // Pending orders grouped by status and store; accepting sends RECEIVE_ORDER and reloads.
    @Test
    public void acceptsAWaitingOrder() {
        open();
        View row = rowOf(listWith(5001), 5001);
        // The group header shows the status name and the group's order count: only 5001 waits at
        // status 1.
        assertEquals("待确认(1)", ((TextView) row.findViewById(R.id.tv_group_status)).getText().toString());
        TextView accept = row.findViewById(R.id.btn_operate);
        assertEquals("接单", accept.getText().toString());
        accept.performClick();
        waitForStatus(5001, 2);
        // After accepting, 5001 joins 5002 at status 2, so the header of that group reads 2.
        await(() -> "待取餐(2)".equals(headerOf(5002)));
    }

    private String headerOf(int orderId) {
        ListView list = listWith(orderId);
        // Only laid-out children are scanned: child i maps to adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.tv_group_status);
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (header != null && header.isShown() && item instanceof OrderItemDataBean
                    && ((OrderItemDataBean) item).orderId == orderId) {
                // The header is returned only when it is shown on a row of this order; otherwise
                // the result is "".
                return header.getText().toString();
            }
        }
        return "";
    }

    // Rejecting asks a reason (the operator's) and sends it; closing the popup sends nothing.
    @Test
    public void rejectsWithAReason() {
        open();
        // The call count is noted first, so the check below looks only at calls made after the
        // popup opened.
        int calls = AppTestSupport.backend().calls().size();
        button(5001, R.id.btn_reject).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        text(popup.getContentView(), "取消").performClick();
        // Idling runs the dismissal that the cancel click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        List<String> since = AppTestSupport.backend().calls();
        assertFalse(since.subList(calls, since.size()).contains("order-service/app/rejectOrder"));

        button(5001, R.id.btn_reject).performClick();
        ListView reasons = popup.getContentView().findViewById(R.id.lv_reason);
        assertEquals("车辆故障", reasons.getItemAtPosition(1));
        // Clicking position 1 picks 车辆故障, the reason checked above.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        waitForStatus(5001, -1);
        assertEquals("车辆故障", order(5001).rejectNote);
        // A rejected order goes back to status -1 with no rider assigned.
        assertEquals(0, order(5001).horsemanId);
        awaitGone(5001);
    }

    // Arriving at the store moves the group's orders to status 3.
    @Test
    public void arrivesAtTheStore() {
        open();
        TextView arrive = (TextView) button(5002, R.id.btn_operate);
        assertEquals("到店", arrive.getText().toString());
        arrive.performClick();
        waitForStatus(5002, 3);
        await(() -> "取餐".equals(((TextView) button(5002, R.id.btn_operate)).getText().toString()));
    }

    // Pick-up (openTakeMeal 1) then depart; the order moves to the processing tab.
    @Test
    public void picksUpAndDeparts() {
        open();
        // At status 3 with openTakeMeal 1, the first press picks up (31) and the second departs
        // (4). The departed order leaves the pending tab for tab 1.
        button(5003, R.id.btn_operate).performClick();
        waitForStatus(5003, 31);
        await(() -> "送出".equals(((TextView) button(5003, R.id.btn_operate)).getText().toString()));
        button(5003, R.id.btn_operate).performClick();
        waitForStatus(5003, 4);
        awaitGone(5003);
        tab(1);
        assertNotNull(listWith(5003));
    }

    // Without the pick-up step (operator 102, openTakeMeal 0) a waiting order departs straight away.
    @Test
    public void departsWithoutAPickUpStep() {
        RiderTestSupport.signIn("13800000001", "Speed001a");
        synchronized (AppTestSupport.backend().state()) {
            // The status is set before launch, so the first load already shows 5011 waiting.
            order(5011).orderStatus = 3;
        }
        // The launch has no intent and so no pushTag; the order is still found on the pending tab.
        host = RiderTestSupport.launch(OrderPageHost.class, null).get();
        TextView depart = (TextView) button(5011, R.id.btn_operate);
        assertEquals("取餐出发", depart.getText().toString());
        depart.performClick();
        waitForStatus(5011, 4);
        assertTrue(AppTestSupport.backend().calls().contains("order-service/app/departOrder"));
    }

    // Completing from the processing tab asks for confirmation, then the order leaves the list.
    @Test
    public void completesADelivery() {
        open();
        tab(1);
        TextView done = (TextView) button(5004, R.id.btn_operate);
        assertEquals("已送达", done.getText().toString());
        done.performClick();
        // The delivery waits for the confirmation dialog's 是 button.
        clickInDialog("是");
        waitForStatus(5004, 100);
        awaitGone(5004);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    // Transferring (permission 1005) after confirmation returns the order to dispatch.
    @Test
    public void transfersAnOrder() {
        open();
        button(5002, R.id.btn_transfer).performClick();
        clickInDialog("确定");
        waitForStatus(5002, -1);
        assertEquals(0, order(5002).horsemanId);
        awaitGone(5002);
        assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
    }

    private String badge(int tab) {
        MyTabLayout tabs = host.findViewById(R.id.my_table_layout);
        TextView num = tabs.getTabLayout().getTabAt(tab).getCustomView().findViewById(R.id.tab_item_num);
        // A hidden badge reads as "", telling an empty count apart from "0".
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    // The abnormal tab lists abnormal orders, whose count is taken off the other tabs' badges.
    @Test
    public void listsAbnormalOrders() {
        open();
        listWith(5001);
        // Pending holds 5001, 5002 and 5003, so the count is 3. Processing shows only 5004 because
        // the abnormal 5005 is taken off it. Tab 2 shows one abnormal order, and tab 3 shows 5007
        // as the one cancelled order.
        assertEquals("3", badge(0));
        assertEquals("1", badge(1));
        assertEquals("1", badge(2));
        assertEquals("1", badge(3));
        tab(2);
        View row = rowOf(listWith(5005), 5005);
        assertEquals("顾客电话无人接听", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        // 5004 is not abnormal, so it has no row in the abnormal list.
        assertNull(rowOf(listWith(5005), 5004));
    }

    // The cancelled tab lists cancelled orders with the reason.
    @Test
    public void listsCancelledOrders() {
        open();
        tab(3);
        View row = rowOf(listWith(5007), 5007);
        assertEquals("取消原因：顾客取消订单", ((TextView) row.findViewById(R.id.tv_cancel_reason)).getText().toString());
    }

    /** Lets the countdown tick this many seconds, with time between ticks for the replies. */
    private static void seconds(int n) throws InterruptedException {
        // Each pass advances the looper clock by one second to fire a tick, then sleeps in real
        // time so the backend's replies arrive. Idling afterwards runs the callbacks those replies
        // posted.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The pending group's countdowns: an expired accept countdown accepts, an expired reject countdown
    // rejects with the automatic reason. The rider is on duty, as one who is handed orders is, so the page
    // polls the list, and each load starts the countdown again from the server's time left.
    @Test
    public void countdownsAcceptOrRejectWhenTheyRunOut() throws InterruptedException {
        State.Rider rider = AppTestSupport.backend().state().rider(1001);
        int workStatus = rider.workStatus;
        // Setting workStatus to 1 puts the rider on duty, so the page polls the list. The old
        // value comes back in finally even when an assertion fails.
        rider.workStatus = 1;
        try {
            countdowns();
        } finally {
            rider.workStatus = workStatus;
        }
    }

    private void countdowns() throws InterruptedException {
        open();
        State.Order accept = order(5001);
        synchronized (AppTestSupport.backend().state()) {
            // Assigning now with 3 seconds makes the server report about 3 seconds left, so the
            // accept countdown starts near 3.
            accept.autoAcceptSeconds = 3;
            accept.assignTime = System.currentTimeMillis();
        }
        // The broadcast makes the page reload the list and restart the countdown from the new time
        // left.
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("refresh_distribution_list"));
        await(() -> ((TextView) button(5001, R.id.tv_count_down)).getText().toString().endsWith("s后自动接单"));
        // Four ticks pass the 3-second countdown, so the page accepts 5001 and its status becomes
        // 2.
        seconds(4);
        waitForStatus(5001, 2);

        State.Order reject = order(5002);
        synchronized (AppTestSupport.backend().state()) {
            // 5002 goes back to status 1 with a 2-second reject countdown; three ticks are enough
            // to run it out.
            reject.orderStatus = 1;
            reject.autoRejectSeconds = 2;
            reject.assignTime = System.currentTimeMillis();
        }
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("refresh_distribution_list"));
        await(() -> ((TextView) button(5002, R.id.tv_count_down)).getText().toString().endsWith("s后自动拒单"));
        seconds(3);
        waitForStatus(5002, -1);
        // An automatic reject stores the timeout reason instead of a reason the rider chose.
        assertEquals("超时未处理，自动拒单", order(5002).rejectNote);
    }
}
