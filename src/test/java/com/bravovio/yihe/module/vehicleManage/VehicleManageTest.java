/*
 * Exercises the vehicle-management screens against the in-process backend: the list fragment
 * hosted in FragmentHost, the add form, the edit form and the read-only page. Each test signs in
 * and drives the views through ManageSupport's helpers (type, pick, layout, text, toast). It then
 * checks the rendered rows, or the stored State.Vehicle and the extra record read through
 * ManageHandlers.vehicleExtraOf. Refusals are checked by the toast text and by an unchanged count
 * of save calls or stored vehicles. Backend state is mostly read inside blocks synchronized on
 * b.state().
 */
package com.bravovio.yihe.module.vehicleManage;

import static com.bravovio.yihe.module.ManageSupport.calls;
import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.pick;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static com.bravovio.yihe.module.ManageSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.ManageHandlers;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class VehicleManageTest {

    private static final String LIST = "getVehicleListV2";
    /**
     * The save path whose call count proves that a refused form sent nothing to the backend.
     */
    private static final String SAVE = "saveVehicleV2";

    /**
     * Returns the first stored vehicle with exactly this name, read under the state's lock, or
     * null when none matches. Callers dereference the result, so a save that never happened shows
     * up as a NullPointerException.
     */
    private static State.Vehicle stored(BackendServer b, String name) {
        synchronized (b.state()) {
            return b.state().vehicles.stream().filter(v -> name.equals(v.vehicleName)).findFirst().orElse(null);
        }
    }

    /** The list shows the stored vehicles; an editor edits one and the list shows the change. */
    @Test
    public void listThenEditVehicle() {
        BackendServer b = ManageSupport.signInManager();
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new VehicleManageYiHeFragment(), "carListFragment");
        ListView list = host.findViewById(R.id.car_listview);
        // The expected row count comes from backend state filtered to tokenId 101, so the list is
        // compared with what the server holds rather than with a fixed number.
        long stored;
        synchronized (b.state()) {
            stored = b.state().vehicles.stream().filter(v -> v.tokenId == 101).count();
        }
        AppTestSupport.waitFor(() -> list.getCount() == stored);
        // ListView creates its child rows only in a layout pass, so getChildAt would return null
        // for rows not yet laid out.
        layout(host);
        assertEquals("电动车一号", text(list.getChildAt(0), R.id.tv_car_type));
        assertEquals("5", text(list.getChildAt(0), R.id.tv_order_limit));
        assertEquals("500", text(list.getChildAt(1), R.id.tv_max_amount));

        // Clicking position 1, the second row, starts the editor for a result. Robolectric only
        // records started activities, so the intent is taken from the shadow and the editor is
        // built from it by hand.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EditVehicleYiHeActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditVehicleYiHeActivity.class, edit).setup().get();
        // The editor fills its fields after loading the vehicle, so the test waits for a non-empty
        // name before reading any field.
        AppTestSupport.waitFor(() -> text(editor, R.id.vehicle_name).length() > 0);
        assertEquals("电动车二号", text(editor, R.id.vehicle_name));
        assertEquals("8", text(editor, R.id.order_limit));
        type(editor.findViewById(R.id.vehicle_name), "电动车二号(大箱)");
        type(editor.findViewById(R.id.order_limit), "10");
        editor.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The vehicle is looked up by its new name, which also shows that the rename was stored;
        // the order limit lives in the separate extra record.
        State.Vehicle v = stored(b, "电动车二号(大箱)");
        synchronized (b.state()) {
            assertEquals(10, ManageHandlers.vehicleExtraOf(b.state(), v.vehicleId).orderLimit);
        }

        // The host receives the editor's RESULT_OK by hand. The list is expected to reload, and
        // each poll re-runs layout because the reloaded rows need a fresh layout pass to exist as
        // children.
        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> {
            layout(host);
            return "电动车二号(大箱)".equals(text(list.getChildAt(1), R.id.tv_car_type));
        });
        assertEquals("10", text(list.getChildAt(1), R.id.tv_order_limit));
    }

    /** A new vehicle with a time slot is saved and the form closes; a second one of that name is refused
     * and stores nothing. */
    @Test
    public void addVehicleWithTimeSlot() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(AddVehicleYiHeActivity.class).setup().get();
        type(a.findViewById(R.id.vehicle_name), "三轮车");
        type(a.findViewById(R.id.order_limit), "6");
        ListView slots = a.findViewById(R.id.lv_time_list);
        layout(a);
        slots.getChildAt(slots.getChildCount() - 1).performClick();   // the add-slot button under the slots
        layout(a);
        // After the add button is clicked, a second layout pass is needed before the new slot row
        // exists; it is read at index 1.
        View row = slots.getChildAt(1);
        row.findViewById(R.id.start_time).performClick();
        pick(a, 11, 0);
        row.findViewById(R.id.end_time).performClick();
        pick(a, 13, 30);
        type(row.findViewById(R.id.order_limit), "2");
        a.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        State.Vehicle v = stored(b, "三轮车");
        synchronized (b.state()) {
            ManageHandlers.VehicleExtra x = ManageHandlers.vehicleExtraOf(b.state(), v.vehicleId);
            assertEquals(6, x.orderLimit);
            // Slot times are stored as minutes of the day: 11:00 gives 11*60 = 660, and 13:30
            // gives 13*60+30 = 810.
            assertEquals(660, x.extendList.get(0).get("startTime").getAsInt());
            assertEquals(810, x.extendList.get(0).get("endTime").getAsInt());
            assertEquals(2, x.extendList.get(0).get("orderLimit").getAsInt());
        }

        // The vehicle count before the duplicate attempt; finding it unchanged afterwards shows
        // that the refused save stored nothing.
        int stored = b.state().vehicles.size();
        Activity again = Robolectric.buildActivity(AddVehicleYiHeActivity.class).setup().get();
        type(again.findViewById(R.id.vehicle_name), "三轮车");
        type(again.findViewById(R.id.order_limit), "3");
        again.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(() -> "车型名称已存在".equals(toast()));
        assertEquals(stored, b.state().vehicles.size());
        assertTrue(!again.isFinishing());
    }

    /** Without the edit permission a row opens the read-only page, filled from the server. */
    @Test
    public void rowOpensReadOnlyVehicleWithoutEditPermission() {
        // Signs in as an account other than the manager. Without the edit permission, the row
        // click starts the activity normally rather than for a result, which is why
        // getNextStartedActivity is used below.
        BackendServer b = ManageSupport.signIn("13900000005", "Area005a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new VehicleManageYiHeFragment(), "carListFragment");
        AppTestSupport.waitFor(() -> ((ListView) host.findViewById(R.id.car_listview)).getCount() > 0);
        layout(host);
        ListView list = host.findViewById(R.id.car_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(VehicleYiHeActivity.class.getName(), view.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(VehicleYiHeActivity.class, view).setup().get();
        AppTestSupport.waitFor(() -> text(a, R.id.vehicle_name).length() > 0);
        assertEquals("电动车一号", text(a, R.id.vehicle_name));
        assertEquals("5", text(a, R.id.order_limit));
    }

    /** The vehicle form's required fields and its time-slot checks: each refusal is told and nothing is sent. */
    @Test
    public void vehicleFormChecks() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(AddVehicleYiHeActivity.class).setup().get();
        // Baseline for the save-call count: every check below must refuse the form before a
        // request is made.
        long saves = calls(b, SAVE);
        View save = a.findViewById(R.id.btn_save);
        // Each click is refused by the first rule not yet met, so the fields are filled one at a
        // time to reach the next check: no name, then no order limit, then a limit of 0, which is
        // refused as not a positive integer.
        save.performClick();
        assertEquals(a.getString(R.string.enter_vehicle_type), toast());
        type(a.findViewById(R.id.vehicle_name), "摩托车");
        save.performClick();
        assertEquals(a.getString(R.string.order_limit_empty), toast());
        type(a.findViewById(R.id.order_limit), "0");
        save.performClick();
        assertEquals(a.getString(R.string.limit_positive_integer), toast());
        type(a.findViewById(R.id.order_limit), "4");

        ListView slots = a.findViewById(R.id.lv_time_list);
        layout(a);
        slots.getChildAt(slots.getChildCount() - 1).performClick();
        layout(a);
        View row = slots.getChildAt(1);
        type(row.findViewById(R.id.order_limit), "2");
        // A slot with an order limit but no start or end time is refused as an empty period.
        save.performClick();
        assertEquals(a.getString(R.string.effective_period_cannot_be_empty), toast());
        row.findViewById(R.id.start_time).performClick();
        pick(a, 14, 0);
        row.findViewById(R.id.end_time).performClick();
        // An end of 12:00 before a start of 14:00 is refused.
        pick(a, 12, 0);
        save.performClick();
        assertEquals(a.getString(R.string.end_should_be_greater_than_start), toast());

        // With the first slot now 14:00 to 16:00, a second slot of 15:00 to 18:00 overlaps it,
        // since 15:00 lies inside the first slot, and is refused as a repeated period.
        row.findViewById(R.id.end_time).performClick();
        pick(a, 16, 0);
        slots.getChildAt(slots.getChildCount() - 1).performClick();
        layout(a);
        View second = slots.getChildAt(2);
        second.findViewById(R.id.start_time).performClick();
        pick(a, 15, 0);
        second.findViewById(R.id.end_time).performClick();
        pick(a, 18, 0);
        type(second.findViewById(R.id.order_limit), "3");
        save.performClick();
        assertEquals(a.getString(R.string.effective_period_cannot_be_repeated), toast());
        // Every refusal above happened before any request: the save count is unchanged and the
        // form is still open.
        assertEquals(saves, calls(b, SAVE));
        assertTrue(!a.isFinishing());
    }
}
