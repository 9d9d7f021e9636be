/*
 * Builds dispatch rows from OrderAssignAdapter and checks, for each tab, the status text, which
 * action buttons are visible and which callbacks their clicks fire, plus the limits on batch
 * selection. Orders come from the ORDER template, filled with a status and a store id and parsed
 * through OrderAssignBean by orders(). row() creates a fresh adapter for one tab, wires a listener
 * that logs each callback as "name orderId" into clicks, and inflates a single position.
 * Permission codes are static AccountInfoManager state set in setUp and cleared mid-test, so a row
 * reflects whatever codes are set when it is built.
 */
package com.bravovio.yihe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderAssignBean;
import com.bravovio.yihe.bean.OrderAssignBean.OrderAssignData.OrderAssignList;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How a dispatch row shows an order: its status and the actions its tab and the dispatcher's
 * permissions allow, and the batch selection that keeps to one store and twenty orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAssignAdapterTest {

    /**
     * The two %d slots are orderStatus then storeId, filled by orders(). bicyclingDistance 2300
     * appears as 2.3km and totalAmount 35.5 as 35.50 in the tab-0 row.
     */
    private static final String ORDER = "{orderId:7,serialNumber:'12',orderNo:'SO7',orderStatus:%d,storeId:%d,storeName:'一号店',"
            + "receiverAddress:'长安街1号',bicyclingDistance:2300,totalAmount:35.5,payType:0,horsemanName:'张三',"
            + "isException:2,recallOrRestart:1,completeExceptionOrder:1}";

    private Activity activity;
    /**
     * Keeps callbacks in firing order, so a test can check both which buttons reached the listener
     * and the sequence.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // assign (1029), change rider (1030), reassign (1028), third-party company (1001)
        AccountInfoManager.setPermissionCode(Arrays.asList("1001", "1028", "1029", "1030"));
    }

    @Test
    public void eachTabShowsTheOrderWithTheActionsItAllows() {
        // Tab 0 with status 1 and all four codes granted: the serial number gets a "# " prefix,
        // assign and transfer show, and the rider bar and delivery fee stay gone.
        View unallocated = row(0, orders(ORDER, 1, 5), 0);
        assertEquals("# 12", text(unallocated, R.id.tv_serial_number));
        assertEquals("待确认", text(unallocated, R.id.tv_order_status));
        assertEquals("长安街1号  2.3km", text(unallocated, R.id.tv_receiver_address));
        assertEquals("35.50", text(unallocated, R.id.tv_total_amount));
        assertShown(unallocated, R.id.btn_assign, "指派");
        assertShown(unallocated, R.id.btn_left, "转单");
        assertGone(unallocated, R.id.btn_reassign, R.id.btn_middle, R.id.ll_deliveryman_bar, R.id.ll_delivery_fee);

        // Tab 1 with status 4 shows the rider's name and offers change-rider and reassign, but no
        // left button.
        View assigned = row(1, orders(ORDER, 4, 5), 0);
        assertEquals("配送中", text(assigned, R.id.tv_order_status));
        assertShown(assigned, R.id.btn_assign, "更换骑手");
        assertShown(assigned, R.id.btn_reassign, "改派");
        assertEquals("张三", text(assigned, R.id.tv_deliveryman));
        assertGone(assigned, R.id.btn_left);

        // Tab 2 with status 8 spreads force complete, transfer and reassign-again over three
        // buttons. The clicks must reach onCompleteClickListener, onTransfereeClickListener and
        // onReassignAgainClickListener with order id 7, in that order.
        View followUp = row(2, orders(ORDER, 8, 5), 0);
        assertShown(followUp, R.id.btn_left, "强制完成");
        assertShown(followUp, R.id.btn_middle, "转单");
        assertShown(followUp, R.id.btn_reassign, "重新派单");
        followUp.findViewById(R.id.btn_left).performClick();
        followUp.findViewById(R.id.btn_middle).performClick();
        followUp.findViewById(R.id.btn_reassign).performClick();
        assertEquals(Arrays.asList("complete 7", "transferee 7", "again 7"), clicks);

        // Tab 3 with status 100 reads 已完成, and all four action buttons are gone.
        View ended = row(3, orders(ORDER, 100, 5), 0);
        assertEquals("已完成", text(ended, R.id.tv_order_status));
        assertGone(ended, R.id.btn_assign, R.id.btn_left, R.id.btn_middle, R.id.btn_reassign);

        // row() builds a new adapter, so the cleared codes take effect and the tab-0 actions
        // disappear.
        AccountInfoManager.setPermissionCode(Collections.<String>emptyList());
        assertGone(row(0, orders(ORDER, 1, 5), 0), R.id.btn_assign, R.id.btn_left);
    }

    @Test
    public void batchSelectionKeepsToOneStoreAndTwentyOrders() {
        // Makes 22 orders with ids 1 to 22. All are in store 5 except the last, which is in store
        // 6.
        List<OrderAssignList> list = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            OrderAssignList order = orders(ORDER, 1, i == 22 ? 6 : 5).get(0);
            order.orderId = i;
            list.add(order);
        }
        // Built directly rather than through row(), so no click listener is attached.
        OrderAssignAdapter adapter = new OrderAssignAdapter(activity, list, 0, R.layout.item_order_assign);
        // Batch mode hides each row's control bar, and clicking batch_assignment_rl toggles the
        // order's selection.
        adapter.setBatchAssignment(true);
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        assertEquals(View.GONE, first.findViewById(R.id.control_ll).getVisibility());
        // Selecting order 1 ties the batch to store 5.
        first.findViewById(R.id.batch_assignment_rl).performClick();
        // Position 21 is the store-6 order. Its tick is hidden, a message says stores can't be
        // mixed, and clicking it adds nothing, so the kept list stays at 1.
        View otherStore = adapter.getView(21, null, parent);
        assertEquals(View.GONE, otherStore.findViewById(R.id.select).getVisibility());
        assertEquals(activity.getString(R.string.cannot_select_orders_from_different_stores), text(otherStore, R.id.select_text));
        otherStore.findViewById(R.id.batch_assignment_rl).performClick();
        assertEquals(1, adapter.getKeepList().size());

        // Twenty more store-5 clicks on top of the first: only nineteen fit, so the list stops at
        // 20 and the extra click raises the limit toast.
        for (int i = 1; i <= 20; i++) {
            adapter.getView(i, null, parent).findViewById(R.id.batch_assignment_rl).performClick();
        }
        assertEquals(20, adapter.getKeepList().size());
        assertEquals(activity.getString(R.string.the_maximum_number_of_dispatch_orders_is_20), ShadowToast.getTextOfLatestToast());
        // Selection lives in the adapter rather than the view, so a newly inflated row 0 still
        // shows selected. Clicking it again removes it, leaving 19.
        assertTrue(adapter.getView(0, null, parent).findViewById(R.id.select).isSelected());
        adapter.getView(0, null, parent).findViewById(R.id.batch_assignment_rl).performClick();
        assertEquals(19, adapter.getKeepList().size());
        assertFalse(adapter.getView(0, null, parent).findViewById(R.id.select).isSelected());
    }

    /**
     * Returns the inflated row at position from a one-off adapter for the given tab, with every
     * callback except onChange logged into clicks.
     */
    private View row(int tab, List<OrderAssignList> orders, int position) {
        OrderAssignAdapter adapter = new OrderAssignAdapter(activity, orders, tab, R.layout.item_order_assign);
        adapter.setItemClickListener(new OrderAssignAdapter.ItemClickListener() {
            @Override
            public void onTransfereeClickListener(int orderId, int storeId) {
                clicks.add("transferee " + orderId);
            }

            @Override
            public void onCompleteClickListener(int orderId) {
                clicks.add("complete " + orderId);
            }

            @Override
            public void onAssignClickListener(OrderAssignList order) {
                clicks.add("assign " + order.orderId);
            }

            @Override
            public void onReassignClickListener(OrderAssignList order) {
                clicks.add("reassign " + order.orderId);
            }

            @Override
            public void onReassignAgainClickListener(OrderAssignList order) {
                clicks.add("again " + order.orderId);
            }

            @Override
            public void onChange(List<OrderAssignList> keepList) {
            }
        });
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    /** The rows as the dispatch list's answer brings them. */
    private static List<OrderAssignList> orders(String order, int status, int storeId) {
        // Wraps the filled template as {data:{rows:[...]}} so it parses through OrderAssignBean
        // into a one-element list.
        String json = "{data:{rows:[" + String.format(order, status, storeId) + "]}}";
        return new Gson().fromJson(json, OrderAssignBean.class).data.rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks visibility before text, so a hidden button fails on its visibility first.
     */
    private static void assertShown(View row, int id, String text) {
        assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        assertEquals(text, text(row, id));
    }

    /**
     * Each listed id must be exactly GONE; INVISIBLE fails.
     */
    private static void assertGone(View row, int... ids) {
        for (int id : ids) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }
}
