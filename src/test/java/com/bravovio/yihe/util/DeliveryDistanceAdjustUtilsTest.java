/*
 * Tests DeliveryDistanceAdjustUtils against the in-process backend. Before each test, rider 1001
 * signs in through HttpUtil, the answer is parsed into LoginBean and passed to
 * AccountInfoManager.initValue, and init() runs until the order cache and store 1's close distance
 * are filled. One test checks those caches against backend state. The other inserts local order
 * records, moves GlobalVariable's position, and counts calls to the v1 and v2 completion paths to
 * see which completions went through. The done field carries each finisher's outcome.
 */
package com.bravovio.yihe.util;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.bean.request.UserLoginReqBean;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.CloseOrderDistanceManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** The caches login fills for distance-based completion, and the completion rules that read them. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryDistanceAdjustUtilsTest {

    /**
     * The two completion paths; the backend's call log is counted on each to tell which kind of
     * completion a finishOrder call made.
     */
    private static final String V1 = "order-service/app/deliveryComplete";
    private static final String V2 = "order-service/app/v2/deliveryComplete";
    private static BackendServer backend;

    @BeforeClass
    public static void servers() {
        backend = AppTestSupport.backend();
    }

    /** Signs rider 1001 in and stores the answer as LoginYiHeActivity does, then runs its DeliveryDistanceAdjustUtils.init(). */
    @Before
    public void signIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        UserLoginReqBean req = new UserLoginReqBean();
        req.name = "YH13800000001";
        req.pass = "Rider001a";
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpUtil.post(ctx, HttpURL.LOGIN, JsonUitls.parameters(ctx, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject json) {
                answer.set(json);
            }
        });
        waitFor(() -> answer.get() != null);
        // The raw JSON answer is turned into LoginBean with Gson, and its data is stored the same
        // way the login screen stores it.
        AccountInfoManager.initValue(new Gson().fromJson(answer.get().toString(), LoginBean.class).data);
        DeliveryDistanceAdjustUtils.init();
        // init() fills the caches asynchronously; the wait ends only when both the delivering
        // orders and store 1's close distance are present.
        waitFor(() -> !DeliveryOrderManager.getDeliveryOrderInfos().isEmpty()
                && CloseOrderDistanceManager.getCloseOrderDistance(1) > 0);
    }

    @Test
    public void loginCachesTheRidersDeliveringOrdersAndStoreLimits() {
        DeliveryOrderInfo order = DeliveryOrderManager.getDeliveryOrderInfo(5004);
        // A delta of 1e-9 compares the cached coordinates with the server's values while allowing
        // for floating-point representation.
        assertEquals(22.533, order.getOrderLat(), 1e-9);
        assertEquals(113.93, order.getOrderLon(), 1e-9);
        assertEquals(1, order.getStoreId());
        assertEquals("深圳市南山区学府路63号", order.getAddress());
        synchronized (backend.state()) {
            // The cached pre-delivery time must equal the finish time the backend holds for order
            // 5004, read under the state's lock.
            assertEquals(backend.state().orders.stream().filter(o -> o.orderId == 5004).findFirst().get().finishTime,
                    order.getPreDeliveryTime());
        }
        assertEquals(300, CloseOrderDistanceManager.getCloseOrderDistance(1));
        assertEquals(800, CloseOrderDistanceManager.getOrderPopupLimitDistance(1));
        // Store 2 has no limit: unknown at first (a fetch starts), then marked -2.
        assertEquals(-1, CloseOrderDistanceManager.getCloseOrderDistance(2));
        waitFor(() -> CloseOrderDistanceManager.getCloseOrderDistance(2) == -2);
    }

    /**
     * null means no answer yet, true means onSuccess and false means onFail. finisher() resets it,
     * so each completion is judged on its own.
     */
    private final AtomicReference<Boolean> done = new AtomicReference<>();

    private DeliveryDistanceAdjustUtils finisher() {
        done.set(null);
        return new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFail() {
                done.set(false);
            }
        });
    }

    /**
     * Number of calls to one path in the backend's log so far.
     */
    private long calls(String path) {
        return backend.calls().stream().filter(path::equals).count();
    }

    @Test
    public void completionFollowsTheStoresDistanceLimit() {
        // Records of orders the server does not hold, so the stored orders stay as they are.
        long now = System.currentTimeMillis();
        // Order 9001's time is now + 600000 ms, which is 10 minutes. Order 9002's is now + 60000
        // ms, which is 1 minute and so inside the 3-minute window used below.
        YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().insertInTx(
                new DeliveryOrderInfo(9001L, 22.533, 113.93, 0, 0, 0, now + 10 * 60000L, "学府路63号", false, 0L, 1),
                new DeliveryOrderInfo(9002L, 22.533, 113.93, 0, 0, 0, now + 60000L, "学府路63号", false, 0L, 1));
        // Baseline count of v2 completions before any finishOrder call in this test.
        long v2 = calls(V2);

        // Within 300 m of the customer: completed at once.
        GlobalVariable.lat = 22.5340;
        GlobalVariable.lng = 113.9300;
        // The latitude differs from the order's by 0.001°, about 111 m, which is inside store 1's
        // 300 m close distance.
        finisher().finishOrder(9001);
        waitFor(() -> done.get() != null);
        assertEquals(v2 + 1, calls(V2));

        // 2.5 km away with the promised time 10 minutes off: refused after the 1 s check.
        GlobalVariable.lat = 22.5405;
        GlobalVariable.lng = 113.9536;
        finisher().finishOrder(9001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // done is read right after the clock moves on, without waitFor, so the refusal must
        // already have been posted within that second on the main looper.
        assertEquals(Boolean.FALSE, done.get());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.according_distance),
                ShadowToast.getTextOfLatestToast());
        // The refusal sent nothing: the v2 count is unchanged.
        assertEquals(v2 + 1, calls(V2));

        // As far away, but less than 3 minutes before the promised time: completed at the timeout point.
        finisher().finishOrder(9002);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> done.get() != null);
        // The second v2 call is 9002's completion.
        assertEquals(v2 + 2, calls(V2));

        // No local record: the plain completion.
        long v1 = calls(V1);
        // Order 9003 was never inserted locally, so finishOrder is expected to fall back to the v1
        // completion path.
        finisher().finishOrder(9003);
        waitFor(() -> done.get() != null);
        assertEquals(v1 + 1, calls(V1));
    }
}
