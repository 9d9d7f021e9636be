/*
 * Robolectric tests for the launcher entry and MainActivity's side menu. Each menu test signs in
 * as one role through MainTestSupport and starts MainActivity. assertRows then checks the exact
 * set of visible rows, and clicks on menu buttons must leave the right fragment visible under its
 * tag, with the matching title bar and toolbar icons. Every row of the layout has to be in ROWS:
 * assertRows only checks rows listed there, and for each of them it checks both directions, shown
 * when expected and hidden otherwise.
 */
package com.bravovio.yihe.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.orderAssigned.OrderAssignYiHeFragment;
import com.bravovio.yihe.module.orderQuery.OrderQueryYiHeFragment;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.bravovio.yihe.module.user.PersonalCenterYiHeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The start and MainActivity's side menu: which rows each role sees (function ids stored from the
 * login answer) and the page each row opens in content_frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainTestSupport {

    /** Every menu row of activity_main, in layout order. */
    private static final int[] ROWS = {R.id.menu_2, R.id.menu_2_1, R.id.menu_3, R.id.menu_roster, R.id.menu_1,
            R.id.menu_turn_order, R.id.menu_timeout_order, R.id.menu_monitoring, R.id.menu_store_monitoring,
            R.id.menu_real_time, R.id.menu_overall_trend, R.id.menu_store_trend, R.id.menu_store_delivery_monitoring,
            R.id.rider_start, R.id.menu_7, R.id.menu_8, R.id.menu_5, R.id.menu_9, R.id.menu_4, R.id.menu_11,
            R.id.menu_12, R.id.menu_13, R.id.menu_jss_settlement, R.id.menu_learning_progression, R.id.menu_14,
            R.id.menu_10};

    /**
     * Only a visible fragment counts, so a hidden but attached page reads as null. To tell a
     * removed page from a hidden one, the tests call findFragmentByTag directly.
     */
    private static Fragment page(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible() ? f : null;
    }

    /** The menu rows shown, as row ids, checked against the expected ones. */
    private static void assertRows(MainActivity activity, int... visible) {
        for (int row : ROWS) {
            boolean expected = false;
            // A row is expected to be visible when it appears anywhere in the given ids;
            // duplicates in the list change nothing.
            for (int v : visible) expected |= v == row;
            // The resource entry name serves as the failure message, so a mismatch names the row,
            // such as menu_13.
            assertEquals(activity.getResources().getResourceEntryName(row), expected,
                    activity.findViewById(row).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void appStartsFromItsLauncherWithTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YiHeApplication);
        // The DAO session must already exist once the application is created, before any activity
        // starts.
        assertNotNull(YiHeApplication.getmDaoSession());
        // The launcher query is limited to the app's own package, and its first match must be the
        // login activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(LoginYiHeActivity.class.getName(), info.activityInfo.name);
        // Building the login activity with the launcher intent shows it can start from that intent
        // and inflate its login button.
        LoginYiHeActivity login = Robolectric.buildActivity(LoginYiHeActivity.class, launcher).setup().get();
        assertNotNull(login.findViewById(R.id.login_button));
    }

    @Test
    public void riderMenuOpensTheOrderPageAndSwitchesPages() throws IOException {
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // role 0 with roles: functions 1, 4, 5 and 32 from the login, feedback, help and personal center
        assertRows(activity, R.id.menu_2, R.id.menu_2_1, R.id.menu_3, R.id.menu_13, R.id.menu_14, R.id.menu_10);
        // For a rider the order page under tag orderSystem is the first visible page.
        Fragment orders = page(activity, "orderSystem");
        assertTrue(orders instanceof OrderSystemYiHeFragment);
        assertEquals("下班", text(activity, R.id.titleBar_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sort).getVisibility());
        assertEquals("张伟", text(activity, R.id.tv_horsename));
        assertEquals("YH001", text(activity, R.id.tv_horseno));

        click(activity.findViewById(R.id.btn_delivery_record));
        assertTrue(page(activity, "orderQuery") instanceof OrderQueryYiHeFragment);
        // The delivery record opens the query page with typeQuery 0 in its arguments.
        assertEquals(0, page(activity, "orderQuery").getArguments().getInt("typeQuery"));
        assertEquals("配送记录", text(activity, R.id.titleBar_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_sort).getVisibility());

        // the order page is only hidden and comes back as it was; the record page is removed
        click(activity.findViewById(R.id.btn_ordersystem));
        // assertSame proves the original order fragment instance came back rather than a new one.
        assertSame(orders, page(activity, "orderSystem"));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("orderQuery"));
        assertEquals("下班", text(activity, R.id.titleBar_title));
    }

    @Test
    public void storeManagerMenuFollowsTheStoredFunctions() throws IOException {
        MainActivity activity = start(signIn("13900000004", "Store004a"));
        // role 1: no rider delivery (function 1), so the personal center opens first
        assertRows(activity, R.id.menu_1, R.id.menu_monitoring, R.id.menu_3, R.id.menu_9, R.id.menu_7, R.id.menu_8,
                R.id.menu_5, R.id.menu_4, R.id.menu_11, R.id.menu_12, R.id.menu_store_monitoring, R.id.menu_turn_order,
                R.id.menu_timeout_order, R.id.menu_real_time, R.id.menu_overall_trend, R.id.menu_store_trend,
                R.id.rider_start, R.id.menu_store_delivery_monitoring, R.id.menu_roster, R.id.menu_14, R.id.menu_10);
        // With no function 1, the first page is the personal center, found under the tag
        // orderUpdatePwd.
        assertTrue(page(activity, "orderUpdatePwd") instanceof PersonalCenterYiHeFragment);
        assertEquals("个人中心", text(activity, R.id.titleBar_title));

        click(activity.findViewById(R.id.btn_order_assigned));
        assertTrue(page(activity, "mOrderAssignYiHeFragment") instanceof OrderAssignYiHeFragment);
        // The order-assign page shows the filtrate button with the label 操作.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtrate).getVisibility());
        assertEquals("操作", text(activity, R.id.filtrate));

        click(activity.findViewById(R.id.btn_data_report));
        assertTrue(page(activity, "reportFormsYiHeFragment") instanceof ReportFormsYiHeFragment);
        // Switching to the report page removes the assign fragment. The report page shows the
        // advanced-setup and email icons and hides filtrate again.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("mOrderAssignYiHeFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_advanced_setup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_send_email).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.filtrate).getVisibility());
    }

    @Test
    public void areaStaffMenuHasNoRiderParts() throws IOException {
        MainActivity activity = start(signIn("13900000005", "Area005a"));
        // role 2: functions 2, 3, 9, 14, 15 and 18; feedback and help hidden; no work state
        assertRows(activity, R.id.menu_1, R.id.menu_monitoring, R.id.menu_5, R.id.menu_turn_order,
                R.id.menu_timeout_order, R.id.menu_real_time);
        assertTrue(page(activity, "mOrderAssignYiHeFragment") instanceof OrderAssignYiHeFragment);
        // For this role the work-state text and the delivery toggle are both gone.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_work_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delivery_toggle).getVisibility());

        click(activity.findViewById(R.id.btn_personal_center));
        assertTrue(page(activity, "orderUpdatePwd") instanceof PersonalCenterYiHeFragment);
        // Leaving the assign page for the personal center removes the assign fragment instead of
        // hiding it.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("mOrderAssignYiHeFragment"));
    }
}
