package com.bravovio.yihe.dialog;

import static com.bravovio.yihe.RiderTestSupport.await;
import static com.bravovio.yihe.RiderTestSupport.clickInDialog;
import static com.bravovio.yihe.RiderTestSupport.order;
import static com.bravovio.yihe.RiderTestSupport.signIn;
import static com.bravovio.yihe.RiderTestSupport.text;
import static com.bravovio.yihe.RiderTestSupport.waitForStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.RiderTestSupport;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.module.orderSystem.OrderPageHost;
import com.bravovio.yihe.service.BackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The reminders the background service raises over the order page: near-timeout orders and
 * orders left behind after passing the customer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class OrderRemindDialogsTest {

    private ServiceController<BackgroundService> service;

    @Before
    @After
    public void seed() {
        if (service != null) {
            service.destroy();
        }
        RiderTestSupport.cleanUp();
    }

    private static View shownDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // On duty with an overdue order (rider 1007's 5008), the service's minute check shows it;
    // "later" snoozes it, "delivered" completes it and the empty dialog closes.
    @Test
    public void remindsOfOverdueOrders() {
        signIn("13800000007", "Rider007a");
        OrderPageHost host = RiderTestSupport.launch(OrderPageHost.class, null).get();
        synchronized (AppTestSupport.backend().state()) {
            order(5009).finishTime = System.currentTimeMillis() - 60000;
            order(5009).orderStatus = 2;
        }
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        await(() -> ShadowDialog.getLatestDialog() instanceof Timeout2RemindDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text(shownDialog(), "超时订单(2)"));

        text(shownDialog(), "稍后提醒").performClick();
        assertNotNull(text(shownDialog(), "超时订单(1)"));
        assertTrue(host.getSharedPreferences("reminder_time", Context.MODE_PRIVATE).contains("YH20240008"));

        text(shownDialog(), "已送达").performClick();
        clickInDialog("是");
        waitForStatus(5009, 100);
        await(() -> !dialog.isShowing());
        assertEquals(4, order(5008).orderStatus);
    }

    // A delivering order the rider passed and then left is listed; "detail" opens it, "delivered"
    // completes it, and the emptied dialog closes; back alone does not close it.
    @Test
    public void remindsOfOrdersLeftBehind() {
        signIn("13800000001", "Rider001a");
        OrderPageHost host = RiderTestSupport.launch(OrderPageHost.class, new Intent().putExtra("pushTag", 2)).get();
        await(() -> DeliveryOrderManager.getLeaveDeliveryOrderInfos().size() == 1);
        // What the heartbeat records once the rider passed the popup distance and moved away again.
        List<LeaveDeliveryOrderInfo> rows = DeliveryOrderManager.getLeaveDeliveryOrderInfos();
        for (LeaveDeliveryOrderInfo row : rows) {
            row.setPass(true);
            row.setIsLeave(true);
        }
        DeliveryOrderManager.updateLeaveDeliveryOrderInfo(rows);
        LeaveCloseOrderRemindDialog dialog = new LeaveCloseOrderRemindDialog(host);
        dialog.show();
        await(() -> text(shownDialog(), "共1单") != null);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        text(shownDialog(), "查看详情").performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderDetailYiHeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5004, detail.getIntExtra("orderId", 0));

        text(shownDialog(), "已送达").performClick();
        clickInDialog("是");
        waitForStatus(5004, 100);
        await(() -> !dialog.isShowing());
    }
}
