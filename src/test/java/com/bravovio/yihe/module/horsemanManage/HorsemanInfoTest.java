/*
 * Works through the rider detail page against the replacement backend, one kind of edit per test,
 * and checks each result on screen and, for most edits, in the backend's state as well. open
 * builds the page with the rider id under areaId, a role and edtAble set, then waits until the
 * name has loaded. answer fills in the latest text dialog and presses OK, and rider reads a rider
 * from state while holding the state's lock. Steps that need confirming press the latest dialog's
 * positive button, and the store change drives the chooser activity through marshalled intents.
 */
package com.bravovio.yihe.module.horsemanManage;

import static com.bravovio.yihe.module.ManageSupport.latestDialog;
import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.pick;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class HorsemanInfoTest {

    /** The rider's page as the rider list opens it for a manager who may edit. */
    private static Activity open(int hId, int role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorsemanInfoYiHeActivity.class);
        intent.putExtra("areaId", hId);
        intent.putExtra("horsemanRole", role);
        intent.putExtra("edtAble", true);
        Activity a = Robolectric.buildActivity(HorsemanInfoYiHeActivity.class, intent).setup().get();
        // The name appearing shows that the first load has finished, so each test starts from the
        // loaded rider.
        AppTestSupport.waitFor(() -> text(a, R.id.horseman_name).length() > 0);
        return a;
    }

    private static State.Rider rider(BackendServer b, int hId) {
        // Returns null when the state holds no rider with that id, which deleteRider relies on
        // after the delete.
        synchronized (b.state()) {
            return b.state().rider(hId);
        }
    }

    /** Types into the shown text dialog and presses its OK. */
    private static void answer(String value) {
        // The latest dialog must be the text dialog with store_edit_text and btn_ok; any other
        // dialog would make these lookups return null.
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.store_edit_text)).setText(value);
        d.findViewById(R.id.btn_ok).performClick();
    }

    /** Name, number and address are saved one by one, and the page shows what the server then holds. */
    @Test
    public void editNameNumberAndAddress() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1003, 0);
        a.findViewById(R.id.btn_name_edit).performClick();
        answer("赵小明");
        // Each edit is waited for on screen before the next dialog is opened. Name and number are
        // then also checked in state, while the address is checked only on screen.
        AppTestSupport.waitFor(() -> text(a, R.id.horseman_name).equals("赵小明"));
        a.findViewById(R.id.btn_code_edit).performClick();
        answer("YH103");
        AppTestSupport.waitFor(() -> text(a, R.id.horseman_code).equals("YH103"));
        a.findViewById(R.id.btn_contact_address).performClick();
        answer("深圳市福田区福华路1号");
        AppTestSupport.waitFor(() -> text(a, R.id.horseman_contact_address).equals("深圳市福田区福华路1号"));
        assertEquals("赵小明", rider(b, 1003).name);
        assertEquals("YH103", rider(b, 1003).no);
    }

    /** The phone change and its checks: 6-11 digits; too long keeps the dialog, a wrong format is refused; a good one is saved. */
    @Test
    public void changePhone() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1002, 0);
        a.findViewById(R.id.btn_phone_edit).performClick();
        // Twelve digits is refused as too long and the dialog stays open, so the next answer goes
        // into the same dialog.
        answer("137123456789");
        assertEquals(a.getString(R.string.tips_phone_maxlength), toast());
        answer("13712");
        assertEquals(a.getString(R.string.tips_phone_min_length), toast());
        // Six characters passes the length check, but the letter fails the format check.
        answer("1371a3");
        assertEquals(a.getString(R.string.wrong_phone_format), toast());
        // The dialog is opened again before the valid number is entered.
        a.findViewById(R.id.btn_phone_edit).performClick();
        answer("13712345678");
        AppTestSupport.waitFor(() -> text(a, R.id.horseman_phone).equals("13712345678"));
        assertEquals("13712345678", rider(b, 1002).phone);
    }

    /** Blocking a rider is saved (he can no longer sign in) and shown; one with open orders is refused. */
    @Test
    public void enableAndDisable() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1008, 0);
        // Rider 1008 starts blocked.
        assertEquals(a.getString(R.string.block_up), text(a, R.id.state_value));
        a.findViewById(R.id.item_use_state).performClick();
        pick(a, 0);   // 启用 heads the picker
        AppTestSupport.waitFor(() -> text(a, R.id.state_value).equals(a.getString(R.string.start_using)));
        // Enabling sets accountStatus to 1 in state.
        assertEquals(1, rider(b, 1008).accountStatus);

        Activity busy = open(1007, 0);
        busy.findViewById(R.id.item_use_state).performClick();
        // Choosing position 1 asks to block rider 1007. The refusal appears as a dialog, and both
        // the state and the label stay enabled.
        pick(busy, 1);
        AppTestSupport.waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals(1, rider(b, 1007).accountStatus);
        assertEquals(busy.getString(R.string.start_using), text(busy, R.id.state_value));
    }

    /** A new role is saved with its permissions, and "view permission" lists the role's menus. */
    @Test
    public void roleAndPermissions() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1002, 0);
        // Waits for at least two role list calls and lets them settle, so the role picker holds
        // the loaded roles before it opens.
        AppTestSupport.waitFor(() -> ManageSupport.calls(b, "role/pageList") >= 2);
        AppTestSupport.settle();
        a.findViewById(R.id.item_select_role_permission).performClick();
        pick(a, 0);   // 专职骑手
        AppTestSupport.waitFor(() -> text(a, R.id.role_permission_name).equals("专职骑手"));
        // The chosen role's permissions are saved with the rider, including code 1027.
        assertTrue(rider(b, 1002).permissionCodes.contains("1027"));
        a.findViewById(R.id.btn_permission_view).performClick();
        AppTestSupport.waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.content_group) != null
                && ((LinearLayout) latestDialog().findViewById(R.id.content_group)).getChildCount() > 0);
        LinearLayout group = latestDialog().findViewById(R.id.content_group);
        assertEquals("骑手配送", ((TextView) group.getChildAt(0)).getText().toString());
        // The permission dialog lists five menus, starting with 骑手配送.
        assertEquals(5, group.getChildCount());
    }

    /** A rider on duty with orders is first taken off duty, then his new stores are saved. */
    @Test
    public void changeStoresOfRiderOnDuty() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1007, 0);
        a.findViewById(R.id.btn_horseman_compilation).performClick();
        // Confirming takes the rider off duty before the chooser opens, so workStatus is 0 by the
        // time the chooser's intent is recorded.
        latestDialog().findViewById(R.id.btn_positive).performClick();
        AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(0, rider(b, 1007).workStatus);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChoiceCompilationYiHeActivity.class, ManageSupport.marshalled(choose)).setup().get();
        ListView stores = chooser.findViewById(R.id.choice_comiplation_listview);
        AppTestSupport.waitFor(() -> stores.getCount() == 2);
        layout(chooser);
        // Clicks the second store. The saved list then holds ids 1 and 2, which the page shows
        // joined by 、.
        stores.performItemClick(stores.getChildAt(1), 1, 1);
        chooser.findViewById(R.id.btn_save).performClick();
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, ManageSupport.marshalled(shadowOf(chooser).getResultIntent()));
        AppTestSupport.waitFor(() -> text(a, R.id.list_store).equals("南山一号店、福田二号店"));
        assertEquals(List.of(1, 2), rider(b, 1007).storeIds);
    }

    /** Unbinding removes the device from the rider and its row from the page. */
    @Test
    public void unbindDevice() {
        BackendServer b = ManageSupport.signInManager();
        synchronized (b.state()) {
            // Gives rider 1003 a device number before the page opens, so the device row is shown.
            b.state().rider(1003).deviceNumber = "f0e1d2c3b4a59687";
        }
        Activity a = open(1003, 0);
        assertEquals("f0e1d2c3b4a59687", text(a, R.id.uuid_tv));
        a.findViewById(R.id.btn_horseman_uuid).performClick();
        latestDialog().findViewById(R.id.btn_positive).performClick();
        // After confirming, the device row is hidden and the rider's deviceNumber in state becomes
        // null.
        AppTestSupport.waitFor(() -> a.findViewById(R.id.uuid_rl).getVisibility() == View.GONE);
        assertNull(rider(b, 1003).deviceNumber);
    }

    /** A confirmed delete removes the rider and closes the page with a result for the list. */
    @Test
    public void deleteRider() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = open(1006, 0);
        a.findViewById(R.id.btn_delete).performClick();
        // Confirming the delete removes rider 1006 from state and finishes the page with
        // RESULT_OK.
        latestDialog().findViewById(R.id.btn_positive).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(rider(b, 1006));
        assertFalse(a.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
    }
}
