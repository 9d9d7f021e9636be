/*
 * Drives four adapters of the rider's order lists (delivery, turned orders, waiting groups and
 * overdue orders) through getView and checks each row's texts, its visibility and enabled states,
 * and the callbacks its clicks fire. Rows depend on both the order data and static
 * AccountInfoManager settings: stop-car switch, token id, waiting count, permission codes and
 * role. Each test sets these before the getView calls they should affect. Callbacks are logged as
 * strings in clicks so their order can be compared. order() builds an OrderItemDataBean whose id
 * equals its status, and it takes finishTime as epoch milliseconds, usually offset from now.
 */
package com.bravovio.yihe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderGroup;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.TurnOrder;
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
 * The rider's order lists and the turned-order list: which action each row offers for the order's
 * status and the account's settings, and how a waiting group acts on its ticked orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListAdaptersTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void processingOrderIsParkedBeforeItIsDeliveredAndHonoursTheOrderLock() {
        // With the stop-car setting on, an order in status 4 offers parked instead of delivered.
        AccountInfoManager.setOpenStopCar(1);
        // About 599 seconds ahead are shown as 10 minutes, together with the arrive_left label.
        OrderItemDataBean onTheWay = order(4, System.currentTimeMillis() + 10 * 60000 - 1000);
        // Status 9, one minute past its finish time: the time is hidden, timed_out shows, and the
        // button offers delivered.
        OrderItemDataBean parked = order(9, System.currentTimeMillis() - 60000);
        DeliverOrderAdapter adapter = new DeliverOrderAdapter(activity, Arrays.asList(onTheWay, parked));
        adapter.setOnClickListener(new DeliverOrderAdapter.OnClickListener() {
            @Override
            public void onClick(int orderId, int workStatus, boolean isException, OrderItemDataBean bean) {
                clicks.add("delivered " + orderId);
            }

            @Override
            public void onParkedClick(int orderId) {
                clicks.add("parked " + orderId);
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        assertEquals("10" + activity.getString(R.string.mins), text(first, R.id.tv_time));
        assertEquals(activity.getString(R.string.arrive_left), text(first, R.id.tv_end));
        assertEquals(activity.getString(R.string.parked), text(first, R.id.btn_operate));
        // The parked click reports order 4 through onParkedClick, and the delivered click on the
        // second row reports order 9 through onClick.
        first.findViewById(R.id.btn_operate).performClick();
        View second = adapter.getView(1, null, parent);
        assertEquals(View.GONE, second.findViewById(R.id.tv_time).getVisibility());
        assertEquals(activity.getString(R.string.timed_out), text(second, R.id.tv_end));
        assertEquals(activity.getString(R.string.haved_delivery), text(second, R.id.btn_operate));
        second.findViewById(R.id.btn_operate).performClick();
        assertEquals(Arrays.asList("parked 4", "delivered 9"), clicks);

        // Account 9 may not finish orders while it still has orders waiting.
        AccountInfoManager.setTokenId(9);
        // With token id 9 and two orders waiting, the delivered click on order 9 shows
        // limit_message and reaches no listener, so clicks stays at two.
        AccountInfoManager.setWaitOrderNumber(2);
        adapter.getView(1, null, parent).findViewById(R.id.btn_operate).performClick();
        assertEquals(activity.getString(R.string.limit_message), ShadowToast.getTextOfLatestToast());
        assertEquals(2, clicks.size());
    }

    @Test
    public void turnedOrderOffersATipOnlyWhileWaitingForTheCourierAndCancelsOnce() {
        // Code 1002 is what lets the tip button appear; clearing the codes at the end hides it for
        // the same order.
        AccountInfoManager.setPermissionCode(Collections.singletonList("1002"));
        TurnOrderAdapter adapter = new TurnOrderAdapter();
        // Order 1 waits for a courier (status 2) with a tip of 3. Order 2 waits with a cancel
        // already applied for. Order 3 has status 7, and order 4 has status 10 without the tip
        // flag.
        adapter.setTurnOrders(turnOrders("{orderId:1,orderStatus:2,showTipsBtn:true,tips:3}",
                "{orderId:2,orderStatus:2,showTipsBtn:true,isCancelApply:1}",
                "{orderId:3,orderStatus:7,showTipsBtn:true}", "{orderId:4,orderStatus:10}"));
        adapter.setItemClickListener(new TurnOrderAdapter.ItemClickListener() {
            @Override
            public void onCancelTurnClick(int position, int orderId) {
                clicks.add("cancel " + orderId);
            }

            @Override
            public void onItemClick(int position, int orderId) {
            }

            @Override
            public void onTipClick(int position, int orderId) {
                clicks.add("tip " + orderId);
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        View waiting = adapter.getView(0, null, parent);
        assertEquals("待接单", text(waiting, R.id.tv_order_status));
        // A tip of 3 is printed as ¥3.0, the way a float prints.
        assertEquals(activity.getString(R.string.successfully_tip_) + "¥3.0", text(waiting, R.id.tv_tip));
        waiting.findViewById(R.id.btn_tip).performClick();
        waiting.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("tip 1", "cancel 1"), clicks);
        // A pending cancel shows cancelling_transfer on a disabled cancel button, so no second
        // cancel can be sent.
        View cancelling = adapter.getView(1, null, parent);
        assertEquals(activity.getString(R.string.cancelling_transfer), text(cancelling, R.id.btn_cancel));
        assertFalse(cancelling.findViewById(R.id.btn_cancel).isEnabled());
        // Status 7 hides the tip button despite showTipsBtn but keeps cancel enabled; status 10
        // hides cancel altogether.
        View delivering = adapter.getView(2, null, parent);
        assertEquals(View.GONE, delivering.findViewById(R.id.btn_tip).getVisibility());
        assertTrue(delivering.findViewById(R.id.btn_cancel).isEnabled());
        assertEquals(View.GONE, adapter.getView(3, null, parent).findViewById(R.id.btn_cancel).getVisibility());

        AccountInfoManager.setPermissionCode(Collections.<String>emptyList());
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.btn_tip).getVisibility());
    }

    @Test
    public void waitingGroupActsOnTheOrdersTickedInIt() {
        // A waiting group in status 1 with a 30-second countdown. Its two orders have view types 1
        // and 3, and the rows below show the first with the header and no footer, and the second
        // without the header.
        OrderGroup group = new OrderGroup();
        group.setOrderStatus(1);
        group.setStoreName("一号店");
        group.setCountDownReceive(30);
        List<OrderItemDataBean> orders = Arrays.asList(order(1, System.currentTimeMillis() + 30 * 60000), order(1, 0));
        // order(1, 0) also yields id 1, so the second order is renumbered 2 to tell the two apart.
        orders.get(1).orderId = 2;
        for (int i = 0; i < 2; i++) {
            orders.get(i).setViewType(i == 0 ? 1 : 3);
            orders.get(i).setSelected(true);
        }
        group.setListOrderChild(orders);
        group.setSelectedAll(true);
        // The adapter fills this list with keys of unticked orders, such as 1_1 and 1_2.
        List<String> unticked = new ArrayList<>();
        WaitOrderAdapter adapter = new WaitOrderAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get(),
                orders, Collections.singletonList(group), unticked);
        // Logs accept for type 1 and reject for anything else, with the size of the group's order
        // list.
        adapter.setOnProcessClickListener((orderGroup, type) -> clicks.add((type == 1 ? "accept " : "reject ") + orderGroup.getListOrderChild().size()));
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        // The header shows the group status with its order count, and the countdown string
        // formatted with 30.
        assertEquals("待确认(2)", text(first, R.id.tv_group_status));
        assertEquals(activity.getString(R.string.auto_receive_count_down, 30), text(first, R.id.tv_count_down));
        assertEquals(View.GONE, first.findViewById(R.id.ll_group_footer).getVisibility());
        View last = adapter.getView(1, null, parent);
        assertEquals(View.GONE, last.findViewById(R.id.ll_group_header).getVisibility());
        assertEquals(activity.getString(R.string.receive_order), text(last, R.id.btn_operate));

        // Unticking select-all adds both orders' keys and disables the operate button, because
        // nothing is ticked any more.
        first.findViewById(R.id.iv_select_all).performClick();
        assertEquals(Arrays.asList("1_1", "1_2"), unticked);
        assertFalse(adapter.getView(1, null, parent).findViewById(R.id.btn_operate).isEnabled());
        // Ticking order 2 again removes its key, which enables the button, but select-all stays
        // off while order 1 is unticked.
        adapter.getView(1, null, parent).findViewById(R.id.iv_select).performClick();
        assertEquals(Arrays.asList("1_1"), unticked);
        last = adapter.getView(1, null, parent);
        assertTrue(last.findViewById(R.id.btn_operate).isEnabled());
        assertFalse(adapter.getView(0, null, parent).findViewById(R.id.iv_select_all).isSelected());
        // Both buttons pass the whole group, so each logs size 2 even though only one order is
        // ticked.
        last.findViewById(R.id.btn_operate).performClick();
        last.findViewById(R.id.btn_reject).performClick();
        assertEquals(Arrays.asList("accept 2", "reject 2"), clicks);
    }

    @Test
    public void overdueOrderOffersAbnormalMarkOnlyWhereItsStageAllowsIt() {
        // Status 2, five minutes and a second overdue, shows 5 minutes, the arrive action, and no
        // mark-exception action.
        OrderItemDataBean atStore = order(2, System.currentTimeMillis() - 5 * 60000 - 1000);
        OrderItemDataBean delivering = order(4, System.currentTimeMillis());
        // Status 4 with exceptionInDelivery 1 and isShowSendButton 0 gives the reverse:
        // mark-exception shows and arrive is hidden.
        delivering.exceptionInDelivery = 1;
        delivering.isShowSendButton = 0;
        TimeoutOrderAdapter adapter = new TimeoutOrderAdapter(Arrays.asList(atStore, delivering));
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        assertEquals("5", text(first, R.id.time_min));
        assertEquals(activity.getString(R.string.order_address) + "长安街1号", text(first, R.id.order_address));
        assertEquals(View.GONE, first.findViewById(R.id.item_mark_exception).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_arrive).getVisibility());
        View second = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_mark_exception).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.item_arrive).getVisibility());

        // A role's permission decides over the order's flags.
        AccountInfoManager.setHasRole(true);
        // With a role and no codes, the mark-exception action is hidden even though the order's
        // flags allowed it.
        AccountInfoManager.setPermissionCode(Collections.<String>emptyList());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.item_mark_exception).getVisibility());
    }

    /**
     * The id doubles as the status, and the address and serial number are fixed.
     */
    private static OrderItemDataBean order(int status, long finishTime) {
        OrderItemDataBean order = new OrderItemDataBean();
        order.orderId = status;
        order.orderStatus = status;
        order.finishTime = finishTime;
        order.serialNumber = "8";
        order.consigneeAddress = "长安街1号";
        return order;
    }

    /**
     * Joins the JSON objects into one array so Gson parses them together.
     */
    private static List<TurnOrder> turnOrders(String... orders) {
        return Arrays.asList(new Gson().fromJson("[" + String.join(",", orders) + "]", TurnOrder[].class));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
