/*
 * Robolectric tests of the order detail activity, launched with the orderId and workStatus extras
 * that the order lists pass. The tall screen qualifier keeps every view laid out, so shown() can
 * read buttons that sit far down. Each test moves an order between statuses by writing the shared
 * backend state under its lock. It then pauses and resumes the activity so the detail reloads, and
 * awaits the text the reload should bring. Which buttons appear depends on the signed-in account,
 * whose permissions and operator settings the test comments name.
 */
package com.bravovio.yihe.module.orderDetail;

import static com.bravovio.yihe.RiderTestSupport.await;
import static com.bravovio.yihe.RiderTestSupport.clickInDialog;
import static com.bravovio.yihe.RiderTestSupport.order;
import static com.bravovio.yihe.RiderTestSupport.signIn;
import static com.bravovio.yihe.RiderTestSupport.text;
import static com.bravovio.yihe.RiderTestSupport.waitForStatus;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.RiderTestSupport;
import com.bravovio.yihe.manager.OssFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * The order detail, opened with the extras the order lists set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class OrderDetailTest {

    private ActivityController<OrderDetailYiHeActivity> controller;
    private OrderDetailYiHeActivity detail;

    /**
     * Launches with both extras and blocks until the order number is filled in, so callers can
     * read the detail's fields straight away.
     */
    private void open(int orderId, int status) {
        controller = RiderTestSupport.launch(OrderDetailYiHeActivity.class,
                new Intent().putExtra("orderId", orderId).putExtra("workStatus", status));
        detail = controller.get();
        awaitLoaded();
    }

    private void awaitLoaded() {
        // Seeded order numbers such as YH20240003 contain 2024, so this only turns true once the
        // loaded order has been written to the view.
        await(() -> shown(R.id.text_order_number).contains("2024"));
    }

    /**
     * Running cleanUp both before and after each test keeps status changes from leaking into the
     * next test.
     */
    @Before
    @After
    public void seed() {
        RiderTestSupport.cleanUp();
    }

    private String shown(int id) {
        TextView v = detail.findViewById(id);
        // A view that is not shown reads as empty text. An assertion of "" therefore checks that a
        // button is hidden, not only that it is blank.
        return v.isShown() ? v.getText().toString() : "";
    }

    /** Sets the stored status, comes back to the screen and waits for the reload's right button. */
    private void reloadAs(int status, String right) {
        // The backend serves requests on other threads, so the status is written while holding the
        // state's monitor.
        synchronized (AppTestSupport.backend().state()) {
            order(5004).orderStatus = status;
        }
        // The reload happens on resume; without the pause and resume, the screen would keep the
        // old status's buttons.
        controller.pause().resume();
        await(() -> right.equals(shown(R.id.btn_right)));
    }

    // The detail shows the order and reloads on resume; hideButton hides the actions.
    @Test
    public void showsAnOrder() {
        signIn("13800000001", "Rider001a");
        // Order 5003 is opened at status 3, where the right action is pick-up.
        open(5003, 3);
        assertEquals("福田二号店", shown(R.id.text_shop_name));
        assertEquals("吴先生", shown(R.id.text_customer_name));
        assertEquals("备注：放前台", shown(R.id.text_remark));
        assertEquals("订单号：YH20240003", shown(R.id.text_order_number));
        assertEquals("取餐", shown(R.id.btn_right));
        synchronized (AppTestSupport.backend().state()) {
            // 31 is the picked-up status: after the reload, the right button becomes depart.
            order(5003).orderStatus = 31;
        }
        controller.pause().resume();
        await(() -> "送出".equals(shown(R.id.btn_right)));

        // A fresh launch with hideButton set replaces the controller; its whole bottom bar must be
        // gone.
        controller = RiderTestSupport.launch(OrderDetailYiHeActivity.class,
                new Intent().putExtra("orderId", 5003).putExtra("hideButton", true));
        detail = controller.get();
        awaitLoaded();
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_btn).getVisibility());
    }

    // The actions each status offers (rider 1001: permission 1005 to transfer, openTakeMeal 1, no parking).
    @Test
    public void buttonsFollowTheStatus() {
        signIn("13800000001", "Rider001a");
        open(5004, 4);
        assertEquals("标记异常", shown(R.id.btn_left));
        assertEquals("已送达", shown(R.id.btn_right));
        // At status 4 the transfer button is hidden; at status 1 it appears for this rider, who
        // holds permission 1005.
        assertEquals("", shown(R.id.btn_transfer));
        reloadAs(1, "接单");
        assertEquals("拒单", shown(R.id.btn_left));
        assertEquals("转单", shown(R.id.btn_transfer));
        reloadAs(2, "到店");
        assertEquals("标记异常", shown(R.id.btn_left));
        reloadAs(3, "取餐");
        reloadAs(31, "送出");
        // At 31 the third-party hand-over button stays hidden for this rider, unlike the rider
        // with permission 1032 in handsAnOrderToAThirdParty.
        assertEquals("", shown(R.id.btn_transfer_third));
        reloadAs(9, "已送达");
        synchronized (AppTestSupport.backend().state()) {
            // At 100 the reload hides the whole bottom bar and puts the completed text in the
            // title. Both are awaited together because the buttons can no longer be read.
            order(5004).orderStatus = 100;
        }
        controller.pause().resume();
        await(() -> detail.findViewById(R.id.bottom_btn).getVisibility() == View.GONE
                && "订单已完成".equals(shown(R.id.title_time_arrive_residue)));
    }

    // With parking on (operator 102), a delivering order is parked first, then delivered.
    @Test
    public void parksBeforeDelivering() {
        // This account is the operator 102 rider with parking turned on, so a delivering order at
        // status 4 first offers 已停车.
        signIn("13800000001", "Speed001a");
        synchronized (AppTestSupport.backend().state()) {
            order(5011).orderStatus = 4;
        }
        open(5011, 4);
        assertEquals("已停车", shown(R.id.btn_right));
        detail.findViewById(R.id.btn_right).performClick();
        // Parking moves the order to status 9, and the reload then offers delivery.
        waitForStatus(5011, 9);
        await(() -> "已送达".equals(shown(R.id.btn_right)));
    }

    /** FileProvider keeps an authority's roots in a static cache, while Robolectric gives each test new directories. */
    private static void clearFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map of authorities to roots, reachable only
        // through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // Marking abnormal offers the reasons for the order's status and sends the chosen one with a photo.
    @Test
    public void marksAnOrderAbnormal() throws Exception {
        signIn("13800000001", "Rider001a");
        // The upload needs the OSS client that this call starts fetching; the wait before
        // confirming makes sure it has arrived.
        OssFileManager.getInstance().getOssConfig(); // as MainActivity.onCreate does
        open(5004, 4);
        detail.findViewById(R.id.btn_left).performClick();
        // The reason dialog fills in after a request, so the test waits until the dialog shows its
        // radio group.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reasons follow the order's status: at status 4 the 商家出餐慢 reason is not offered.
        assertNull(text(dialog.getWindow().getDecorView(), "商家出餐慢"));
        text(dialog.getWindow().getDecorView(), "收货地址错误").performClick();
        // the camera writes its picture where it is asked to (the provider's external_cache root) and answers OK
        clearFileProviderRoots();
        dialog.findViewById(R.id.iv_add_image).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The first path segment names the provider root, so the picture belongs in
        // getExternalCacheDir under the URI's last segment.
        assertEquals("external_cache", output.getPathSegments().get(0));
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An 8×8 JPEG is enough for the upload; its bytes are kept so they can be compared with
        // what the stored URL serves.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        Files.write(new File(detail.getExternalCacheDir(), output.getLastPathSegment()).toPath(), photo.toByteArray());
        // The result carries no data, so the activity must read the picture from the file it asked
        // the camera to write.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_delete_image).getVisibility());
        await(() -> OssFileManager.getInstance().getOss() != null);
        dialog.findViewById(R.id.btn_ensure).performClick();
        await(() -> order(5004).isException == 1);
        assertEquals("收货地址错误", order(5004).markExceptionReason);
        // The exception URL points at the uploaded object, and reading it back must give the same
        // bytes that were written.
        try (InputStream in = new URL(order(5004).markExceptionUrl).openStream()) {
            assertArrayEquals(photo.toByteArray(), in.readAllBytes());
        }
        // The reload after marking replaces the left button view, so a different instance shows
        // the reload is done.
        View marked = detail.findViewById(R.id.btn_left);
        await(() -> detail.findViewById(R.id.btn_left) != marked);
        detail.findViewById(R.id.btn_left).performClick();
        // A second press on an order already marked abnormal only shows a toast.
        assertEquals("该订单已标记异常", ShadowToast.getTextOfLatestToast());
    }

    // With permission 1032 a picked-up order goes to a company bound to its store; none bound gives a notice.
    @Test
    public void handsAnOrderToAThirdParty() {
        signIn("13800000011", "Rider011a");
        synchronized (AppTestSupport.backend().state()) {
            // With storeId 3 the company list comes back empty, so the dialog reports that no
            // company is available.
            order(5012).storeId = 3;
        }
        open(5012, 31);
        detail.findViewById(R.id.btn_transfer_third).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂无可用的配送公司") != null);
        clickInDialog("确定");

        synchronized (AppTestSupport.backend().state()) {
            order(5012).storeId = 1;
        }
        // The reload replaces this view, so the wait detects the new one before it is clicked.
        View before = detail.findViewById(R.id.btn_transfer_third);
        controller.pause().resume();
        await(() -> detail.findViewById(R.id.btn_transfer_third) != before);
        detail.findViewById(R.id.btn_transfer_third).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_delivery_company_select) != null);
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.lv_delivery_company_select);
        // Store 1 has two companies bound. The second row's redeploy button hands the order to
        // 达达快送.
        await(() -> companies.getChildCount() == 2);
        companies.getChildAt(1).findViewById(R.id.btn_redeploy).performClick();
        // -113 is the status the backend gives the handed-over order; the detail then finishes
        // itself.
        waitForStatus(5012, -113);
        assertEquals("达达快送", order(5012).extCompanyName);
        await(detail::isFinishing);
    }

    // With no map app installed the in-app ride map opens on the customer; with one, a chooser.
    @Test
    public void navigatesToTheCustomer() {
        signIn("13800000001", "Rider001a");
        open(5004, 4);
        detail.findViewById(R.id.btn_navigation_customer).performClick();
        // With no map app installed, the click starts AMapYiHeActivity with the customer's
        // coordinates instead of a chooser.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(AMapYiHeActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(22.5330, map.getDoubleExtra("lat", 0), 1e-6);
        Activity route = RiderTestSupport.launch(AMapYiHeActivity.class, map).get();
        assertEquals("深圳市南山区学府路63号", ((TextView) route.findViewById(R.id.title_tv_name)).getText().toString());

        // Only one package is installed, so the chooser lists 高德地图 and leaves out 腾讯地图.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        detail.findViewById(R.id.btn_navigation_customer).performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(text(chooser, "高德地图"));
        assertNull(text(chooser, "腾讯地图"));
    }

    // The phone icon asks to call the customer and opens the dialer with the number.
    @Test
    public void callsTheCustomer() {
        signIn("13800000001", "Rider001a");
        open(5004, 4);
        detail.findViewById(R.id.btn_phone_customer).performClick();
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "联系顾客"));
        // Confirming opens the dialer with ACTION_DIAL and the customer's tel: URI rather than
        // placing the call.
        clickInDialog("拨打");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000004", dial.getData().toString());
    }

    // A store manager opens an order's operation history, which shows the rider's steps.
    @Test
    public void showsTheOperationHistory() {
        signIn("13800000001", "Rider001a");
        open(5001, 1);
        // The rider's detail of a waiting order hides the history entry.
        assertEquals(View.GONE, detail.findViewById(R.id.shipment_history).getVisibility());
        // Accepting records the rider's step, which the store manager's history must show
        // afterwards.
        detail.findViewById(R.id.btn_right).performClick();
        waitForStatus(5001, 2);

        signIn("13900000004", "Store004a");
        open(5001, 2);
        detail.findViewById(R.id.shipment_history).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeliveryRecordYiHeActivity.class.getName(), history.getComponent().getClassName());
        Activity record = RiderTestSupport.launch(DeliveryRecordYiHeActivity.class, history).get();
        // History lines join the operator's name and the step, so this waits for the accept just
        // made.
        await(() -> text(record.getWindow().getDecorView(), "张伟-骑手接单") != null);
        assertNotNull(text(record.getWindow().getDecorView(), "顾客下单"));
        assertTrue(((TextView) record.findViewById(R.id.order_status)).getText().length() > 0);
    }
}
