/*
 * Drives the message center screen under Robolectric against the local backend, whose shared state
 * the tests edit directly. Each test first resets the orders or notices it relies on, signs in a
 * rider or store account on the test device, builds the activity and polls with waitFor until the
 * list or dialog it loads has appeared. The rider tab's rows must carry order ids and open the
 * order detail, and the monitor tab's row button must start a dial intent. A pending must-read
 * flag makes the next screen show a notice dialog whose read button unlocks after a delay and
 * marks both notices read.
 */
package com.bravovio.yihe.module.messagecenter;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static com.bravovio.yihe.module.user.UserTestSupport.DEVICE_ID;
import static com.bravovio.yihe.module.user.UserTestSupport.device;
import static com.bravovio.yihe.module.user.UserTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.dialog.NoticeDialog;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.util.ExitAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import backend.State;

/** The message center's two lists and the must-read notices on return to the app. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** The list of the tab shown (the fragments sit in fl_content). */
    private static ListView list(MessageCenterYiHeActivity center) {
        // Searching inside fl_content limits the lookup to the attached tab fragment's view; it
        // yields null until that fragment has inflated, which is why callers check for null before
        // touching the adapter.
        return center.findViewById(R.id.fl_content).findViewById(R.id.lv);
    }

    /** Orders 5001 (new, rider 1001) and 5007 (cancelled, store 1), as seeded; other tests may have moved them on. */
    private static void seededOrders(BackendServer backend) {
        // Holds the state's monitor while editing, as the other reads of backend state in these
        // tests do, so both status changes are made under one lock.
        synchronized (backend.state()) {
            for (State.Order o : backend.state().orders) {
                // Only these two orders are reset, to the new and cancelled statuses the
                // assertions expect; every other seeded order keeps whatever earlier tests left.
                if (o.orderId == 5001) o.orderStatus = 1;
                if (o.orderId == 5007) o.orderStatus = -100;
            }
        }
    }

    @Test
    public void riderMessagesOpenTheirOrder() {
        seededOrders(device());
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        MessageCenterYiHeActivity center = Robolectric.buildActivity(MessageCenterYiHeActivity.class).setup().get();
        // More than one entry is required because position 0 is the header, so a count of 1 means
        // the orders have not arrived yet.
        waitFor(() -> list(center) != null && list(center).getAdapter().getCount() > 1);
        ListView lv = list(center);
        // the rider's new order 5001 and cancelled order 5007 are listed (position 0 is the list's header)
        java.util.List<Object> orders = new java.util.ArrayList<>();
        // Items past the header are boxed order ids, so contains and indexOf below compare against
        // Integer values.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) orders.add(lv.getAdapter().getItem(i));
        assertTrue(orders.contains(5001));
        // indexOf counts in the header-less list, so adding 1 turns it back into an adapter
        // position, e.g. index 1 becomes position 2.
        int cancelled = orders.indexOf(5007) + 1;
        // performItemClick takes a row view, its position and an id; the view is built from the
        // adapter so the click does not depend on the row being on screen.
        lv.performItemClick(lv.getAdapter().getView(cancelled, null, lv), cancelled, 0);
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(OrderDetailYiHeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5007, detail.getIntExtra("orderId", 0));
    }

    @Test
    public void storeMessagesCallTheRider() {
        seededOrders(device());
        signIn("13900000004", 101, "Store004a", DEVICE_ID);
        // POSITION_MONITOR under type_position opens the activity on the store-side tab instead of
        // the tab shown when no extra is given.
        Intent open = new Intent().putExtra("type_position", MessageCenterYiHeActivity.POSITION_MONITOR);
        MessageCenterYiHeActivity center = Robolectric.buildActivity(MessageCenterYiHeActivity.class, open).setup().get();
        waitFor(() -> list(center) != null && list(center).getAdapter().getCount() > 1);
        ListView lv = list(center);
        // Starts at 1 to skip the header; Integer.valueOf on the left compares without unboxing
        // the adapter's item.
        int cancelled = 1;
        while (!Integer.valueOf(5007).equals(lv.getAdapter().getItem(cancelled))) cancelled++;
        android.view.View row = lv.getAdapter().getView(cancelled, null, lv);
        // The call comes from the ring_up button inside the row, not from clicking the row, and
        // the expected number is the rider's, not the store's.
        row.findViewById(R.id.ring_up).performClick();
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void mustReadNoticesOnReturnAreMarkedRead() {
        BackendServer backend = device();
        synchronized (backend.state()) {
            // Removing rider 1001 from every notice's readBy makes all notices unread for this
            // rider, whatever earlier runs marked.
            for (State.Notice n : backend.state().notices) n.readBy.remove(1001);
        }
        signIn("13800000001", 101, "Rider001a", DEVICE_ID);
        // an important-notice push arrived while the app was away; the next screen to come up shows them
        ExitAppUtils.getInstance().setHasNewNotice(true);
        Robolectric.buildActivity(MessageCenterYiHeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        TextView read = dialog.findViewById(R.id.tv_read);
        ListView notices = dialog.findViewById(R.id.lv);
        assertEquals(2, notices.getAdapter().getCount());
        // The read button starts disabled; idling the main looper for 6 seconds runs the delayed
        // step that enables it, so a shorter idle would fail the next assertion.
        assertTrue(!read.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(read.isEnabled());
        read.performClick();
        // Marking read reaches the backend asynchronously, so the test waits on notice 1 and then
        // checks notice 0 directly.
        waitFor(() -> backend.state().notices.get(1).readBy.contains(1001));
        assertTrue(backend.state().notices.get(0).readBy.contains(1001));
        assertTrue(!dialog.isShowing());
    }
}
