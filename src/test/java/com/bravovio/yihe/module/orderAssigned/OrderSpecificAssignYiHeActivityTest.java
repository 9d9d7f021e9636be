/*
 * Tests the rider picker that opens from a dispatch row, with fresh seed orders and an area staff
 * account. assign hosts the dispatch fragment on the tab given by pushTag, clicks the named row's
 * assign button and takes the started picker from the host; tap presses a button in the picker's
 * recycler row for a rider and settles, after which results are read from the backend's orders.
 * Covered are single assignment and rider replacement, the warnings for riders at their limit,
 * splitting one order between riders within the allowed count, and a batch opened directly with a
 * JSON infoList.
 */
package com.bravovio.yihe.module.orderAssigned;

import static com.bravovio.yihe.DispatchTestSupport.AREA_STAFF;
import static com.bravovio.yihe.DispatchTestSupport.child;
import static com.bravovio.yihe.DispatchTestSupport.dialogClick;
import static com.bravovio.yihe.DispatchTestSupport.dialogView;
import static com.bravovio.yihe.DispatchTestSupport.host;
import static com.bravovio.yihe.DispatchTestSupport.next;
import static com.bravovio.yihe.DispatchTestSupport.order;
import static com.bravovio.yihe.DispatchTestSupport.row;
import static com.bravovio.yihe.DispatchTestSupport.settle;
import static com.bravovio.yihe.DispatchTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Choosing riders for dispatch orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderSpecificAssignYiHeActivityTest {

    private FragmentActivity page;
    private ListView list;

    @Before
    public void seed() {
        DispatchTestSupport.freshOrders();
        DispatchTestSupport.signIn(AREA_STAFF);
    }

    /** Other tests run in this JVM after these: they find the seed orders again. */
    @After
    public void seedBack() {
        // Reseeds after each test so later tests in the JVM find the seed orders again.
        DispatchTestSupport.freshOrders();
    }

    /** The rider screen as the dispatch row's assign button opens it. */
    private OrderSpecificAssignYiHeActivity assign(int pushTag, String serial) {
        page = host(new OrderAssignYiHeFragment(), new Intent().putExtra("pushTag", pushTag));
        list = page.findViewById(R.id.lv);
        row(list, serial).findViewById(R.id.btn_assign).performClick();
        return next(page, OrderSpecificAssignYiHeActivity.class);
    }

    private void tap(Activity screen, String rider, int button) {
        child(screen.<RecyclerView>findViewById(R.id.recyclerview), rider).findViewById(button).performClick();
        settle();
    }

    private String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void assignNewOrderAndListReloads() {
        OrderSpecificAssignYiHeActivity screen = assign(0, "# 21");
        // A new order's picker asks to choose a rider; for an assigned order on tab 2 the title
        // asks to replace the rider instead.
        assertEquals("选择骑手", title(screen));
        tap(screen, "李娜", R.id.btn_assign);
        assertEquals(1002, order(5101).horsemanId);
        // Assigning sets the rider and status 1, and the screen finishes itself.
        assertEquals(1, order(5101).orderStatus);
        assertTrue(screen.isFinishing());
        // The result is delivered as RESULT_CANCELED, and the row must still be gone after settle.
        shadowOf(page).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(row(list, "# 21"));
    }

    @Test
    public void replaceRiderOfAssignedOrder() {
        OrderSpecificAssignYiHeActivity screen = assign(2, "# 25");
        assertEquals("更换骑手", title(screen));
        tap(screen, "李娜", R.id.btn_assign);
        assertEquals(1002, order(5105).horsemanId);
    }

    @Test
    public void fullRiderAndRemindLimitAskBeforeAssigning() {
        OrderSpecificAssignYiHeActivity screen = assign(0, "# 21");
        tap(screen, "张伟", R.id.btn_assign);
        assertTrue(texts(dialogView()).contains("骑手张伟的订单已达上限，是否继续指派？"));
        // Declining the at-limit warning leaves the order without a rider (horsemanId 0).
        dialogClick(R.id.btn_negative);
        assertEquals(0, order(5101).horsemanId);

        tap(screen, "孙浩", R.id.btn_assign);
        assertTrue(texts(dialogView()).contains("骑手孙浩的订单已达上限，是否继续指派？"));
        // For rider 1009, accepting the first warning brings a second one about the per-trip limit
        // of 4; accepting that too assigns the order.
        dialogClick(R.id.btn_positive);
        assertTrue(texts(dialogView()).contains("该骑手单次出车已达上限4单，建议指派给其他骑手"));
        dialogClick(R.id.btn_positive);
        assertEquals(1009, order(5101).horsemanId);
    }

    @Test
    public void splitBigOrderIntoSharesWithinTheLimit() {
        OrderSpecificAssignYiHeActivity screen = assign(0, "# 22");
        // Serial 22's order can be split into at most 4 shares.
        assertEquals("最多可拆分为 4 单", ((TextView) screen.findViewById(R.id.tv_can_split_number)).getText().toString());
        tap(screen, "李娜", R.id.iv_add);
        tap(screen, "李娜", R.id.iv_add);
        // Two shares for one rider plus three for another make 5, past the limit of 4, which
        // disables tv_assign; taking two away leaves 3, shown in the button label.
        for (int i = 0; i < 3; i++) tap(screen, "孙浩", R.id.iv_add);
        TextView assign = screen.findViewById(R.id.tv_assign);
        assertFalse(assign.isEnabled());
        tap(screen, "孙浩", R.id.iv_less);
        tap(screen, "孙浩", R.id.iv_less);
        assertEquals("指派（3）", assign.getText().toString());
        assign.performClick();
        settle();
        // splitRiderIds holds one rider id per share, in the order the shares were added.
        assertEquals(List.of(1002, 1002, 1009), order(5102).splitRiderIds);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void batchAssignSelectedOrdersOfOneStore() {
        page = host(new OrderAssignYiHeFragment(), new Intent());
        list = page.findViewById(R.id.lv);
        List<Object> selected = new ArrayList<>();
        // Starts after the header views so only order items are scanned, and picks those whose
        // Gson form contains storeId 2.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (new Gson().toJson(item).contains("\"storeId\":2")) selected.add(item);
        }
        // infoList carries the chosen orders as JSON; this is how the picker is opened for a
        // batch.
        Intent intent = new Intent(page, OrderSpecificAssignYiHeActivity.class).putExtra("infoList", new Gson().toJson(selected));
        OrderSpecificAssignYiHeActivity screen = org.robolectric.Robolectric.buildActivity(OrderSpecificAssignYiHeActivity.class, intent).setup().get();
        settle();
        // Looks up the summary row reading three selected orders before assigning.
        child(screen.findViewById(R.id.recyclerview), "已选3单");
        tap(screen, "待激活骑手", R.id.btn_assign);
        // All three orders get rider 1003, the screen sets ResultCode as its result, and the
        // backend records a call to the batch endpoint.
        for (int id : new int[]{5010, 5103, 5113}) assertEquals(1003, order(id).horsemanId);
        assertEquals(OrderSpecificAssignYiHeActivity.ResultCode, shadowOf(screen).getResultCode());
        assertTrue(AppTestSupport.backend().calls().contains("order-service/app/batch/assignOrder"));
    }
}
