/*
 * Robolectric tests for jobs the app runs while it is in front. They use helpers inherited from
 * MainTestSupport and a test backend reached through AppTestSupport.backend(), which holds rider
 * and order state and records the paths it is called on. Each test changes backend state or a
 * preference, then sets off the job by advancing the main looper, cycling the activity lifecycle,
 * registering push or running init. It then settles or waits and checks backend fields, the local
 * managers, the DAO tables or the dialogs shown.
 */
package com.bravovio.yihe.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.dialog.NoticeDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.CloseOrderDistanceManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
import com.bravovio.yihe.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.State;

/**
 * Background jobs that run with the app in front: order-list polling, the config refresh on
 * return to the foreground, push-token binding, the login-time delivery caches with
 * the duration control, the required-notice check after login and the language sync.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends MainTestSupport {

    /**
     * Counts the recorded calls to the order-list path, so a poll shows up as a rise between two
     * counts.
     */
    private static int orderQueries() {
        int n = 0;
        for (String path : AppTestSupport.backend().calls()) {
            if (path.equals("horseman-service/app/getOrdersV3")) n++;
        }
        return n;
    }

    @Test
    public void orderListsPollEveryFifteenSecondsOnDuty() throws IOException {
        rider(1001).workStatus = 1;
        start(signIn("13800000001", "Rider001a"));
        int before = orderQueries();
        // Advancing the paused main looper by 15 seconds runs the delayed posts due by then;
        // settle lets the resulting requests finish. The test only asks that the count grew, not
        // by how much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
        assertTrue(orderQueries() > before);
    }

    @Test
    public void returningToTheForegroundRefreshesTheConfig() throws Exception {
        State.Rider r = rider(1001);
        ActivityController<MainActivity> main = open(signIn("13800000001", "Rider001a"));
        // Pausing and stopping, then restarting and resuming, is the trip to the background and
        // back that sets off the refresh.
        main.pause().stop();
        r.name = "张伟伟";
        // The list is copied before the addition, so the original list object is left as it was.
        r.menuIds = new ArrayList<>(r.menuIds);
        r.menuIds.add(10);
        main.restart().resume();
        settle();
        assertEquals("张伟伟", AccountInfoManager.getName());
        // Rider 1001 logs in with four functions (1, 4, 5, 32); the added id 10 brings the stored
        // function rows to 5.
        assertEquals(5, YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().count());
        // a disabled account is signed out on the next return
        main.pause().stop();
        r.accountStatus = 5;
        main.restart().resume();
        settle();
        // Sign-out shows as the login activity being the next one started from the application,
        // together with a cleared token.
        assertEquals(LoginYiHeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccountInfoManager.getToken());
    }

    @Test
    public void pushTokenIsBoundAfterLogin() throws IOException {
        State.Rider r = rider(1001);
        signIn("13800000001", "Rider001a");
        YiHeApplication.getInstance().registerPush();
        AppTestSupport.waitFor(() -> r.pushToken != null);
        // In this setup the token the backend receives is the rider id as a string.
        assertEquals("1001", r.pushToken);
    }

    @Test
    public void loginCachesTheDeliveringOrdersAndStoreLimits() throws IOException {
        signIn("13800000001", "Rider001a");
        // The caches are loaded by init after sign-in, not by sign-in alone; settle waits for
        // those requests.
        DeliveryDistanceAdjustUtils.init();
        settle();
        List<Long> ids = new ArrayList<>();
        for (DeliveryOrderInfo info : DeliveryOrderManager.getDeliveryOrderInfos()) ids.add(info.getOrderId());
        // 5005 is marked abnormal and waits in the abnormal tab
        assertEquals(List.of(5004L), ids);
        assertEquals(300, CloseOrderDistanceManager.getCloseOrderDistance(1));
        assertEquals(800, CloseOrderDistanceManager.getOrderPopupLimitDistance(1));
        // Store 1 has a close distance of 300 and a popup limit of 800, while store 2 yields -1.
        assertEquals(-1, CloseOrderDistanceManager.getCloseOrderDistance(2));
    }

    @Test
    public void durationControlReportsTheOrdersNearTheirCustomers() throws IOException {
        // The third argument signs in as operator 102.
        signIn("13800000001", "Speed001a", 102);
        State.Order order = AppTestSupport.backend().state().orders.stream().filter(o -> o.orderId == 5011).findFirst().get();
        order.orderStatus = 4;
        // operator 102 controls the duration; the rider is beside the customer
        GlobalVariable.lat = 23.1351;
        GlobalVariable.lng = 113.3212;
        DeliveryDistanceAdjustUtils.init();
        // The test passes once the backend records a positive durationCarTime for order 5011.
        AppTestSupport.waitFor(() -> order.durationCarTime > 0);
    }

    @Test
    public void theAppLanguageIsSentToTheServer() throws IOException {
        State.Rider r = rider(1001);
        // The preference is written before start so that the sync during start sends this value.
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "app_language", "zh-HK");
        start(signIn("13800000001", "Rider001a"));
        assertEquals("zh-HK", r.language);
    }

    @Test
    public void requiredNoticesShowOnceAfterLogin() throws IOException {
        LoginDataBean login = signIn("13800000001", "Rider001a");
        // The flag is raised between sign-in and start. After start a NoticeDialog is showing and
        // the flag is back to false, which keeps the check from running a second time.
        YiHeApplication.setNeedCheckNotice(true);
        start(login);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NoticeDialog && d.isShowing()));
        assertFalse(YiHeApplication.needCheckNotice());
    }
}
