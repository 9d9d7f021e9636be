/*
 * Drives the rider header of MainActivity through Robolectric against the in-process backend of
 * AppTestSupport. Each test first takes the server's State.Rider through rider, so that
 * closeScreens can put it back afterwards. It then changes that record, signs in, opens
 * MainActivity with start and clicks through the title-bar popup, the dialogs and the pickers.
 * Small helpers return the latest popup, the latest dialog and the first shown NumberPicker, and
 * waitText and waitToast poll until an expected string appears. Assertions check both what the
 * screen shows and what the server recorded on the rider object, which is the live record and not
 * a copy.
 */
package com.bravovio.yihe.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.dialog.EarlyOfflineDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.checkexception.CheckExceptionYiHeActivity;
import com.bravovio.yihe.module.feedback.ComprehensiveInspectionYiHeActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backend.ManageHandlers;
import backend.State;

/**
 * The rider header of the order page: duty on and off, break, arrival, line-up, the
 * reasons banner, sorting and the readiness check, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RiderHeaderTest extends MainTestSupport {

    /**
     * Runs before every test. The restore in MainTestSupport covers only riders fetched through
     * rider, so the roster list shared by all tests is emptied here instead, and a shift exists
     * only when a test adds one.
     */
    @Before
    public void gpsOn() {
        // no shifts in the roster unless a test sets one, whatever the day
        AppTestSupport.backend().state().manage.horsemanShifts.clear();
        // GPS enabled is the starting point every duty flow assumes; dutyRules turns it off at its
        // very end to reach the toast branch.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The duty menu under the title bar is a PopupWindow, so tests call this right after the click
     * that shows it, while it is still the latest one.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Read again at every call, so after a click opens a new dialog this returns the new one and
     * not a dialog an earlier step left behind.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the store list in SelectDeliveryStoreDialog and confirms. */
    private static void chooseStore(int row) {
        // A store list reached through another path would be some other dialog type, and this
        // check makes the test fail here instead of at a missing view id.
        Dialog d = dialog();
        assertTrue(d instanceof SelectDeliveryStoreDialog);
        ListView lv = d.findViewById(R.id.lv);
        // The row comes from the adapter rather than from the list's children, so the click
        // reaches only a listener the adapter set on the row view itself; the ListView's own
        // item-click listener is not called by performClick on a detached row.
        click(lv.getAdapter().getView(row, null, lv));
        click(d.findViewById(R.id.btn_ensure));
    }

    /** Rider hId on a shift at store 1 from 00:00 to 24:00 every day: under way at any hour. */
    private static void allDayShift(int hId) {
        State state = AppTestSupport.backend().state();
        ManageHandlers.ShiftInfo info = new ManageHandlers.ShiftInfo();
        // The id 91 links this store shift to the seven rider shifts below.
        info.storeShiftInfoId = 91;
        info.storeId = 1;
        info.name = "全天班";
        // The start minute is not set, so the shift runs from 0 to 1440 minutes;
        // goOnDutyLateForTheShiftOfTheRoster finds it by the label "全天班(00:00-24:00)" built from
        // these values.
        info.endMin = 24 * 60;
        state.manage.storeShifts.add(info);
        // weekDay 1 through 7 with ids 91 to 97 puts the same shift on every day of the week, so
        // the test does not depend on the day it runs.
        for (int day = 1; day <= 7; day++) {
            ManageHandlers.HorsemanShift h = new ManageHandlers.HorsemanShift();
            h.horsemanShiftId = 90 + day;
            h.hId = hId;
            h.storeShiftInfoId = 91;
            h.weekDay = day;
            state.manage.horsemanShifts.add(h);
        }
    }

    private static void waitText(MainActivity activity, int id, String expected) {
        // Used where the screen changes only after a server answer, so the text is polled instead
        // of read once after click.
        AppTestSupport.waitFor(() -> expected.equals(text(activity, id)));
    }

    private static void waitToast(String expected) {
        // While no toast has been shown, getTextOfLatestToast gives null, and
        // expected.equals(null) is false, so the wait simply continues.
        AppTestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search for the first NumberPicker that isShown, which needs the picker and every
     * ancestor to be visible, so pickers left hidden in the layout are passed over. It returns
     * null when none is found, and callers use the result directly, so a missing picker fails the
     * test with a NullPointerException.
     */
    private static NumberPicker wheel(View root) {
        if (root instanceof NumberPicker && root.isShown()) return (NumberPicker) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker p = wheel(((ViewGroup) root).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void goOnDutyAtAChosenStore() throws IOException {
        // Fetched before anything changes, so the copy kept for the restore is the untouched
        // rider; the asserts below read this same live object after the server has updated it.
        State.Rider r = rider(1001);
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // Tapping the title opens the duty menu popup; the next click picks its on-duty item.
        click(activity.findViewById(R.id.titleBar_title));
        click(popup().findViewById(R.id.tv_on_duty));
        // two stores and none chosen: the server answers the stores and the dialog lists them
        chooseStore(0);
        // Waiting for the title first means the server's answer has arrived before the rider
        // fields are checked. Row 0 of the dialog is store 1, hence the punch list [1].
        waitText(activity, R.id.titleBar_title, "上班");
        assertEquals(1, r.workStatus);
        assertEquals(List.of(1), r.punchStoreIds);
        assertEquals(1, AccountInfoManager.getStatus());
        assertEquals("上班", text(activity, R.id.titleBar_title));
        assertEquals("上班", text(activity, R.id.tv_work_state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delivery_toggle).getVisibility());
    }

    @Test
    public void goOnDutyLateForTheShiftOfTheRoster() throws IOException {
        State.Rider r = rider(1001);
        // With the all-day shift the rider's shift is under way at any hour, so punching on is
        // always late and the confirmation below is always asked.
        allDayShift(1001);
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        click(activity.findViewById(R.id.titleBar_title));
        click(popup().findViewById(R.id.tv_on_duty));
        // the stores with today's shift; ticking the store ticks its shift
        Dialog shifts = dialog();
        assertTrue(shifts instanceof SelectStoreSchedulingDialog);
        // The store's checkbox is clicked inside the row found by its shift label.
        click(DispatchTestSupport.child(shifts.findViewById(R.id.lv), "全天班(00:00-24:00)").findViewById(R.id.cb_store));
        click(shifts.findViewById(R.id.btn_ensure));
        // the shift has begun: a late punch, once confirmed
        assertEquals("南山一号店门店\n迟到会影响到考勤，确认迟到打卡吗?", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        // Confirming the late punch is what sends the request; afterwards the server holds one
        // late-shift record.
        click(dialog().findViewById(R.id.btn_positive));
        waitText(activity, R.id.titleBar_title, "上班");
        assertEquals(1, r.workStatus);
        assertEquals(List.of(1), r.punchStoreIds);
        assertEquals(1, r.lateShiftIds.size());
    }

    @Test
    public void goOffDutyBeforeTheShiftEndsWithAReason() throws IOException {
        State.Rider r = rider(1002);
        // The rider starts on duty at store 1 inside the all-day shift, so going off is always
        // early.
        r.workStatus = 1;
        r.punchStoreIds = List.of(1);
        allDayShift(1002);
        MainActivity activity = start(signIn("13800000002", "123456"));
        click(activity.findViewById(R.id.tv_work_state));
        click(popup().findViewById(R.id.tv_off_duty));
        // the shift at store 1 is under way: the early-leave reason is asked first
        Dialog early = dialog();
        assertTrue(early instanceof EarlyOfflineDialog);
        // Still 1 here: nothing reaches the server before a reason is given.
        assertEquals(1, r.workStatus);
        ((EditText) early.findViewById(R.id.edt_reason)).setText("身体不适");
        click(early.findViewById(R.id.btn_ok));
        waitText(activity, R.id.titleBar_title, "下班");
        assertEquals(0, r.workStatus);
        // The reason typed into the dialog is stored as earlyLeaveRemark of the first early-leave
        // record.
        assertEquals("身体不适", r.earlyLeaves.get(0).get("earlyLeaveRemark").getAsString());
    }

    @Test
    public void goOffDutyAfterConfirmingOpenOrders() throws IOException {
        State.Rider r = rider(1001);
        // On duty with orders still open on the server, so going off is first refused and a choice
        // is offered.
        r.workStatus = 1;
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        assertEquals("上班", text(activity, R.id.titleBar_title));
        click(activity.findViewById(R.id.tv_work_state));
        click(popup().findViewById(R.id.tv_off_duty));
        // four open orders: refused with -42, the rider may go check them or ignore them
        Dialog confirm = dialog();
        assertEquals("您还有未完成的订单，请处理完成后再操作", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // The refusal leaves the server state unchanged until the rider answers.
        assertEquals(1, r.workStatus);
        // The negative button ignores the open orders and goes off duty, which also hides the
        // delivery toggle.
        click(confirm.findViewById(R.id.btn_negative));
        waitText(activity, R.id.titleBar_title, "下班");
        assertEquals(0, r.workStatus);
        assertEquals(0, AccountInfoManager.getStatus());
        assertEquals("下班", text(activity, R.id.titleBar_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delivery_toggle).getVisibility());
    }

    @Test
    public void takeABreakAndResume() throws IOException {
        State.Rider r = rider(1001);
        r.workStatus = 1;
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // The break toggle asks about open orders only once their count is known, so the test
        // waits for it before clicking; clicked earlier, no question might appear and the next
        // dialog() call would return something else.
        AppTestSupport.waitFor(() -> AccountInfoManager.getWaitOrderNumber() > 0);
        click(activity.findViewById(R.id.iv_delivery_toggle));
        // open orders: asked first, then "continue rest" starts the break
        click(dialog().findViewById(R.id.btn_negative));
        waitText(activity, R.id.tv_work_state, "休息中");
        assertEquals(1, r.canDelivery);
        assertEquals("休息中", text(activity, R.id.titleBar_title));
        assertEquals("休息中，不能接单", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.titleBar_title));
        click(popup().findViewById(R.id.tv_on_duty));
        waitText(activity, R.id.tv_work_state, "上班");
        assertEquals(0, r.canDelivery);
    }

    /** The arrival button on the order page, after another menu page, and back on the order page. */
    private static void assertArrivalButton(MainActivity activity, boolean shown) {
        // isShown checks the whole chain of ancestors, so switching to the delivery-record page
        // hides the button while its own visibility stays as it was; switching back shows it
        // again.
        View arrive = activity.findViewById(R.id.arrive_store);
        assertEquals(shown, arrive.isShown());
        click(activity.findViewById(R.id.btn_delivery_record));
        assertFalse(arrive.isShown());
        click(activity.findViewById(R.id.btn_ordersystem));
        assertEquals(shown, arrive.isShown());
    }

    @Test
    public void reportArrivalAtAChosenStore() throws IOException {
        State.Rider r = rider(1001);
        // the button follows permission 1003 (AccountInfoManager.getArriveBtnVisable)
        r.permissionCodes.remove("1003");
        // The first session runs without permission 1003; signing in again with it added shows the
        // button on a second MainActivity, and both stay open until closeScreens.
        assertArrivalButton(start(signIn("13800000001", "Rider001a")), false);
        r.permissionCodes.add("1003");
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        assertArrivalButton(activity, true);
        click(activity.findViewById(R.id.arrive_store));
        // two stores: a picker in the page; its wheel starts on the first store
        assertEquals("南山一号店", wheel(activity.findViewById(android.R.id.content)).getDisplayedValues()[0]);
        click(activity.findViewById(R.id.btn_ok));
        waitToast("操作成功");
        assertEquals(List.of(1), r.arrivedStoreIds);
        // After the arrival the app holds a position equal to store 1's coordinates, both as the
        // current fix and as the uploaded one.
        assertEquals(22.5405, GlobalVariable.lat, 1e-9);
        assertEquals(113.9536, GlobalVariable.UPLOADED_LNG, 1e-9);
    }

    @Test
    public void lineUpNearTheStoreAndCancel() throws IOException {
        State.Rider r = rider(1002);
        r.workStatus = 1;
        // Permission 1027 is what shows the line-up card asserted just below.
        r.permissionCodes.add("1027");
        MainActivity activity = start(signIn("13800000002", "123456"));
        View card = activity.findViewById(R.id.item_line_up);
        assertEquals(View.VISIBLE, card.getVisibility());
        // far from the store (the fix is at store 2, 10 km away): refused on the phone
        click(activity.findViewById(R.id.btn_line_up));
        // The first tap is refused on the phone, before any request, so the server holds no
        // line-up record.
        waitToast("请在门店附近操作");
        assertTrue(r.lineUpRecords.isEmpty());
        // after arriving at the store the rider is near it and joins the queue
        click(activity.findViewById(R.id.arrive_store));
        waitToast("操作成功");
        click(activity.findViewById(R.id.btn_line_up));
        waitText(activity, R.id.btn_line_up, "取消排队");
        AppTestSupport.waitFor(() -> !r.lineUpRecords.isEmpty());
        assertEquals("满足门店指派距离", r.lineUpRecords.get(0).get("event").getAsString());
        assertEquals("南山一号店\n排队中", text(activity, R.id.line_up_tips));
        assertEquals("取消排队", text(activity, R.id.btn_line_up));
        // Cancelling the queue changes only the button text: the server keeps its single record
        // and receives no second one.
        click(activity.findViewById(R.id.btn_line_up));
        assertEquals("排队", text(activity, R.id.btn_line_up));
        assertEquals(1, r.lineUpRecords.size());
    }

    @Test
    public void reasonsBannerListsTheFailingChecks() throws IOException {
        State.Rider r = rider(1001);
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // the self-check found Bluetooth off: banner shown and the reasons uploaded
        View banner = activity.findViewById(R.id.item_exception);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AppTestSupport.waitFor(() -> !r.exceptionReports.isEmpty());
        assertTrue(r.exceptionReports.get(0).get("unusualCause").getAsString().contains("蓝牙没开启"));
        click(banner);
        // Robolectric only records the started intent, so the next screen is built by hand from
        // that intent to check what it shows.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckExceptionYiHeActivity.class.getName(), next.getComponent().getClassName());
        CheckExceptionYiHeActivity check = Robolectric.buildActivity(CheckExceptionYiHeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, check.findViewById(R.id.item_bluetooth).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.item_network).getVisibility());
        assertTrue(((TextView) check.findViewById(R.id.tv_optimize_num)).getText().toString().endsWith("项可优化"));
        click(check.findViewById(R.id.btn_bluetooth_set));
        // The Bluetooth item's button opens the system Bluetooth settings screen.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
    }

    @Test
    public void sortPickerStoresTheChoiceAndRefreshes() throws IOException {
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // The order fragment is found by its tag so the stored sort choice can be read directly.
        OrderSystemYiHeFragment orders = (OrderSystemYiHeFragment) activity.getSupportFragmentManager().findFragmentByTag("orderSystem");
        click(activity.findViewById(R.id.iv_sort));
        NumberPicker wheel = wheel(activity.findViewById(android.R.id.content));
        // Index 1 of the wheel is the second choice; setting the value to 1 selects it before
        // confirming.
        assertEquals("预约单优先", wheel.getDisplayedValues()[1]);
        wheel.setValue(1);
        // The call count is taken before confirming, so a larger count at the end shows that
        // confirming started at least one request to refresh the orders.
        int calls = AppTestSupport.backend().calls().size();
        click(activity.findViewById(R.id.btn_ok));
        assertEquals(1, orders.getOrderSortType());
        // reopened on the current choice
        click(activity.findViewById(R.id.iv_sort));
        // The reopened picker starts on the stored choice rather than on index 0.
        assertEquals(1, wheel(activity.findViewById(android.R.id.content)).getValue());
        assertTrue(calls < AppTestSupport.backend().calls().size());
    }

    @Test
    public void readinessCheckPutsTheRiderOnDuty() throws IOException {
        State.Rider r = rider(1001);
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // The feedback page holds the lines that the copy button puts on the clipboard.
        click(activity.findViewById(R.id.btn_feedback));
        // the copied report holds the page's lines and not the session token
        click(activity.findViewById(R.id.iv_copying_texts));
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied report must have several lines and must not contain the session token stored
        // at sign-in.
        assertTrue(copied, copied.contains("\n") && !copied.contains(AccountInfoManager.getToken()));
        click(activity.findViewById(R.id.btn_check));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // As with the exception page, the inspection screen is built from the recorded intent.
        ComprehensiveInspectionYiHeActivity check = Robolectric.buildActivity(ComprehensiveInspectionYiHeActivity.class, next).setup().get();
        assertEquals("当前不可接单", ((TextView) check.findViewById(R.id.receive_state)).getText().toString());
        assertEquals(View.VISIBLE, check.findViewById(R.id.work_status).getVisibility());
        click(check.findViewById(R.id.btn_on_duty));
        // Going on duty from the inspection screen uses the same store dialog; row 1 is store 2,
        // hence the punch list [2].
        chooseStore(1);
        // The duty block on the inspection screen hides itself once the server answers, so the
        // test waits on that instead of on MainActivity.
        AppTestSupport.waitFor(() -> check.findViewById(R.id.work_status).getVisibility() == View.GONE);
        assertEquals(1, r.workStatus);
        assertEquals(List.of(2), r.punchStoreIds);
        assertEquals(1, AccountInfoManager.getStatus());
        assertEquals(View.GONE, check.findViewById(R.id.work_status).getVisibility());
    }

    @Test
    public void dutyRules() throws IOException {
        State.Rider r = rider(1001);
        // A set natTipType makes the app show the nucleic-acid tip when going on duty.
        r.natTipType = 1;
        MainActivity activity = start(signIn("13800000001", "Rider001a"));
        // off duty: a break is refused on the phone, and "off duty" does nothing
        click(activity.findViewById(R.id.titleBar_title));
        // A break while off duty is refused on the phone with a message dialog.
        click(popup().findViewById(R.id.tv_in_break));
        assertEquals("请先切换为上班状态", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        // The popup closes after each item, so the title is tapped again before every menu choice.
        click(activity.findViewById(R.id.titleBar_title));
        int calls = AppTestSupport.backend().calls().size();
        click(popup().findViewById(R.id.tv_off_duty));
        // The unchanged call count proves going off duty while already off sends no request.
        assertEquals(calls, AppTestSupport.backend().calls().size());
        // no nucleic-acid report: the tip's upload button leaves the duty flow for the upload page
        click(activity.findViewById(R.id.titleBar_title));
        click(popup().findViewById(R.id.tv_on_duty));
        // The tip's positive button leaves the duty flow for the upload page, so workStatus stays
        // 0.
        click(dialog().findViewById(R.id.btn_positive));
        assertEquals(UploadNATActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, r.workStatus);
        // health certificate missing: the server refuses and the certificate dialog opens
        r.natTipType = null;
        r.healthCardErrorCode = "-6012";
        click(activity.findViewById(R.id.titleBar_title));
        click(popup().findViewById(R.id.tv_on_duty));
        assertEquals("您还未上传健康证，请尽快上传", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        assertEquals(0, r.workStatus);
        // GPS off while off duty: only a toast, no popup
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        View before = popup();
        click(activity.findViewById(R.id.titleBar_title));
        assertEquals("请打开GPS定位", ShadowToast.getTextOfLatestToast());
        // Comparing identities shows no new popup was shown: with GPS off, tapping the title only
        // shows a toast.
        assertTrue(before == popup());
    }

    @Test
    public void deliveryOnlyRiderChoosesWhetherToDeliver() throws IOException {
        // Rider 1002 has permission 1025 but not 1026, so the menu has no break item and going on
        // duty asks whether to deliver.
        State.Rider r = rider(1002);
        MainActivity activity = start(signIn("13800000002", "123456"));
        // 1025 without 1026: no break item, and going on duty asks deliver / not deliver
        click(activity.findViewById(R.id.titleBar_title));
        assertEquals(View.GONE, popup().findViewById(R.id.tv_in_break).getVisibility());
        click(popup().findViewById(R.id.tv_on_duty));
        // The negative button goes on duty without delivering, which the server stores as
        // canDelivery 1.
        click(dialog().findViewById(R.id.btn_negative));
        // The wait is on the stored account status, which is set when the server's answer arrives.
        AppTestSupport.waitFor(() -> AccountInfoManager.getStatus() == 1);
        assertEquals(1, r.workStatus);
        assertEquals(1, r.canDelivery);
    }
}
