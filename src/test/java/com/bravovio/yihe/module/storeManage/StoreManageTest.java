/*
 * Drives the store-management screens as a manager: the store list and its filters, delivery
 * settings, assignment rules including weekday special rules, merge times and abnormal-mark
 * settings. Each change is made through the UI and then checked both on screen and in the backend
 * state, which stored() and slots() read under its lock. Activities are built either directly from
 * intents carrying a storeId extra or from intents captured through Robolectric shadows when one
 * screen starts another.
 */
package com.bravovio.yihe.module.storeManage;

import static com.bravovio.yihe.module.ManageSupport.latestDialog;
import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.pick;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;
import backend.ManageHandlers;

@RunWith(RobolectricTestRunner.class)
public class StoreManageTest {

    /**
     * Builds the intent from which the settings screens read their store, under the storeId extra.
     */
    private static Intent forStore(Class<?> screen, int storeId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("storeId", storeId);
    }

    /**
     * Returns the store's extra settings record; the lock is held only for the lookup, so its
     * fields are read after the lock is released.
     */
    private static ManageHandlers.StoreExtra stored(BackendServer b, int storeId) {
        synchronized (b.state()) {
            return ManageHandlers.storeExtraOf(b.state(), storeId);
        }
    }

    /** A store's rule slots of one weekType as the server holds them, "HH:mm-HH:mm", in order. */
    private static List<String> slots(BackendServer b, int storeId, int weekType) {
        List<String> list = new ArrayList<>();
        synchronized (b.state()) {
            // Keeps one weekType's rules, sorts them by startMin, and formats each as start-end
            // with hm().
            ManageHandlers.storeExtraOf(b.state(), storeId).assignRules.stream()
                    .filter(r -> r.get("weekType").getAsInt() == weekType)
                    .sorted((x, y) -> x.get("startMin").getAsInt() - y.get("startMin").getAsInt())
                    .forEach(r -> list.add(hm(r.get("startMin").getAsInt()) + "-" + hm(r.get("endMin").getAsInt())));
        }
        return list;
    }

    private static String hm(int minute) {
        // Splits minutes since midnight: 725 gives "12:05" and 1439 gives "23:59".
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    /** The manager's stores are listed and a row opens its settings; an area or a name narrows the list. */
    @Test
    public void browseAndSearchStores() {
        BackendServer b = ManageSupport.signInManager();
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new StoreManageYiHeFragment(), "storeListFragment");
        ListView list = host.findViewById(R.id.lv);
        // Three items means the header row plus two stores, so store rows start at index 1.
        AppTestSupport.waitFor(() -> list.getCount() == 3);   // a thin header row, then the stores
        layout(host);
        assertEquals("南山一号店", text(list.getChildAt(1), R.id.store_name));
        assertEquals("深圳市福田区深南大道6008号", text(list.getChildAt(2), R.id.store_address));
        // Clicking the second store row must start the detail screen with storeId 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreDetailYiHeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("storeId", 0));

        // An areaId filter should leave the header and one store.
        Intent byArea = new Intent(RuntimeEnvironment.getApplication(), FiltrateResultYiHeActivity.class)
                .putExtra("areaId", 2).putExtra("areaName", "福田片区");
        Activity area = Robolectric.buildActivity(FiltrateResultYiHeActivity.class, byArea).setup().get();
        ListView areaList = area.findViewById(R.id.lv);
        AppTestSupport.waitFor(() -> areaList.getCount() == 2);
        layout(area);
        assertEquals("福田二号店", text(areaList.getChildAt(1), R.id.store_name));

        // A name filter of "南山" leaves the header and one store.
        Intent byName = new Intent(RuntimeEnvironment.getApplication(), FiltrateResultYiHeActivity.class)
                .putExtra("storeName", "南山");
        Activity named = Robolectric.buildActivity(FiltrateResultYiHeActivity.class, byName).setup().get();
        ListView namedList = named.findViewById(R.id.lv);
        AppTestSupport.waitFor(() -> namedList.getCount() == 2);
        layout(named);
        assertEquals("南山一号店", text(namedList.getChildAt(1), R.id.store_name));
    }

    /** Each delivery setting is saved on its own and shown once the server has it. */
    @Test
    public void deliverySettings() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(StoreDetailYiHeActivity.class, forStore(StoreDetailYiHeActivity.class, 1)).setup().get();
        AppTestSupport.waitFor(() -> text(a, R.id.store_name).equals("南山一号店"));
        assertEquals("60" + a.getString(R.string.second), text(a, R.id.send_interval_value));
        assertEquals(View.VISIBLE, a.findViewById(R.id.item_redeploy).getVisibility());

        a.findViewById(R.id.item_send_interval).performClick();
        // Picks index 3; the wait confirms that the screen shows 180 seconds once the server has
        // saved it.
        pick(a, 3);   // 180 s
        AppTestSupport.waitFor(() -> text(a, R.id.send_interval_value).equals("180" + a.getString(R.string.second)));
        assertEquals(180, stored(b, 1).intervalLimit);

        a.findViewById(R.id.item_assign_distance).performClick();
        pick(a, 20);  // 2000 m
        AppTestSupport.waitFor(() -> text(a, R.id.assign_distance_value).equals("2000" + a.getString(R.string.meter)));
        // The distance limit is held on the shop record, not on the store extra.
        synchronized (b.state()) {
            assertEquals(2000, b.state().shop(1).assignDistanceLimit);
        }

        // Receipt starts switched on; one click turns it off both on screen and in the server's
        // deliveryReceive.
        assertTrue(a.findViewById(R.id.delivery_receipt_toggle).isSelected());
        a.findViewById(R.id.delivery_receipt_toggle).performClick();
        AppTestSupport.waitFor(() -> !a.findViewById(R.id.delivery_receipt_toggle).isSelected());
        assertEquals(0, stored(b, 1).deliveryReceive);
    }

    /** The effective-time radio is saved, and a rule added at 12:00 splits the slot it falls in. */
    @Test
    public void assignmentRules() {
        BackendServer b = ManageSupport.signInManager();
        Activity rules = Robolectric.buildActivity(StoreAssignmentRulesYiHeActivity.class,
                forStore(StoreAssignmentRulesYiHeActivity.class, 1)).setup().get();
        RecyclerView cards = rules.findViewById(R.id.recyclerview);
        AppTestSupport.waitFor(() -> cards.getAdapter().getItemCount() >= 2);
        // Choosing the rb_1 radio saves effectiveTimeRule 1 at once, without leaving the screen.
        rules.findViewById(R.id.rb_1).performClick();
        AppTestSupport.waitFor(() -> stored(b, 1).effectiveTimeRule == 1);

        layout(rules);
        // The first card's change button opens the rule editor for a result.
        cards.getChildAt(0).findViewById(R.id.btn_change).performClick();
        Intent edit = shadowOf(rules).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(AssignmentRulesYiHeActivity.class, edit).setup().get();
        RecyclerView slots = a.findViewById(R.id.recyclerview);
        // Rows must be laid out before the add row at index 3 can be clicked.
        AppTestSupport.waitFor(() -> slots.getAdapter().getItemCount() == 4);   // three slots and the add row
        layout(a);
        slots.getChildAt(3).findViewById(R.id.btn_add).performClick();
        // 12:00 is minute 720 and falls in the 11:00-13:59 slot, which is split into 11:00-11:59
        // and 12:00-13:59; each slot ends one minute before the next one starts.
        pick(a, 12, 0);
        a.findViewById(R.id.btn_keep).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(List.of("00:00-10:59", "11:00-11:59", "12:00-13:59", "14:00-23:59"), slots(b, 1, 0));
    }

    /** The assignment rules' time checks: a time that starts a slot, or the minute after one, is refused. */
    @Test
    public void assignmentRuleTimeChecks() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(AssignmentRulesYiHeActivity.class,
                forStore(AssignmentRulesYiHeActivity.class, 2)).setup().get();
        RecyclerView slots = a.findViewById(R.id.recyclerview);
        // Store 2 starts with one slot plus the add row.
        AppTestSupport.waitFor(() -> slots.getAdapter().getItemCount() == 2);
        layout(a);
        View add = slots.getChildAt(1).findViewById(R.id.btn_add);
        add.performClick();
        // 00:00 already starts the slot, so it is refused.
        pick(a, 0, 0);
        assertEquals("00:00" + a.getString(R.string.the_time_already_exists), toast());
        // 00:01 is the minute after a slot start and is refused too, leaving the list unchanged.
        pick(a, 0, 1);
        assertEquals("00:01" + a.getString(R.string.this_time_is_not_optional), toast());
        // 18:30 is accepted and splits the day, so the first slot now ends at 18:29.
        pick(a, 18, 30);
        layout(a);
        assertEquals(3, slots.getAdapter().getItemCount());
        assertEquals("00:00", text(slots.getChildAt(0), R.id.start_time));
        assertEquals("18:29", text(slots.getChildAt(0), R.id.end_time));
        assertEquals("18:30", text(slots.getChildAt(1), R.id.start_time));
        // the other effective-time choice is saved with the slots, and the screen closes
        a.findViewById(R.id.rb_0).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(0, stored(b, 2).effectiveTimeRule);
    }

    /** Only days without a special rule are offered; a Monday rule is saved, shown, and deleted again.
     * A new special rule starts as 2000-01-01 00:00 to 23:59:59 on China's clock, where the app runs. */
    @Test
    public void specialWeekdayRules() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set for this run and restored in finally, so later tests see their
        // own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            specialWeekdayRulesInChina();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void specialWeekdayRulesInChina() {
        BackendServer b = ManageSupport.signInManager();
        Activity rules = Robolectric.buildActivity(StoreAssignmentRulesYiHeActivity.class,
                forStore(StoreAssignmentRulesYiHeActivity.class, 1)).setup().get();
        RecyclerView cards = rules.findViewById(R.id.recyclerview);
        // Store 1 starts with the common card, a Saturday card and the add row.
        AppTestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 3);   // common, Saturday, add
        layout(rules);
        assertEquals(rules.getString(R.string.saturday), text(cards.getChildAt(1), R.id.item_week));
        cards.getChildAt(2).findViewById(R.id.btn_add).performClick();
        // Adding opens a dialog listing the weekdays; its list is measured and laid out on its own
        // because the dialog's views aren't laid out with the activity.
        RecyclerView days = latestDialog().findViewById(R.id.recyclerview);
        layout(rules);
        days.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 800, 1600);
        days.getChildAt(5).findViewById(R.id.item_week).performClick();   // Saturday has a rule: not taken
        days.getChildAt(0).findViewById(R.id.item_week).performClick();   // Monday
        // Confirming starts the special-rule editor for the chosen Monday.
        latestDialog().findViewById(R.id.btb_agree).performClick();
        Intent special = shadowOf(rules).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(SpecialAssignmentRulesYiHeActivity.class, ManageSupport.marshalled(special)).setup().get();
        assertEquals(a.getString(R.string.monday), text(a, R.id.week_name));
        // Saving the new rule stores one full-day slot, read back here as weekType 1.
        a.findViewById(R.id.btn_keep).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(List.of("00:00-23:59"), slots(b, 1, 1));

        // Delivering the editor's result, canceled and with no data, lets the rules screen show
        // the Monday card, which makes four items.
        shadowOf(rules).receiveResult(special, Activity.RESULT_CANCELED, null);
        AppTestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 4);
        layout(rules);
        assertEquals(rules.getString(R.string.monday), text(cards.getChildAt(1), R.id.item_week));
        // Deleting the Monday card removes its slots from the server, while the Saturday rule
        // under weekType 6 stays.
        cards.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        AppTestSupport.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        assertTrue(slots(b, 1, 1).isEmpty());
        assertFalse(slots(b, 1, 6).isEmpty());
    }

    /** Turning the amount merge on is saved with its 500 limit and shown. */
    @Test
    public void mergeTimes() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(MergeTimeSetYiHeActivity.class, forStore(MergeTimeSetYiHeActivity.class, 2)).setup().get();
        // Store 2's amount merge starts closed.
        AppTestSupport.waitFor(() -> text(a, R.id.limit_money_status).equals(a.getString(R.string.close)));
        a.findViewById(R.id.btn_limit_money).performClick();
        AppTestSupport.waitFor(() -> text(a, R.id.limit_money_value).equals("500"));
        assertTrue(a.findViewById(R.id.btn_limit_money).isSelected());
        // The server keeps the limit of 500 in isTotalAmountCombination and one entry in
        // orderCombinationList.
        assertEquals(500, stored(b, 2).mergeTimes.get("isTotalAmountCombination").getAsInt());
        assertEquals(1, stored(b, 2).mergeTimes.getAsJsonArray("orderCombinationList").size());
    }

    /** Allowing abnormal marks while delivering is saved and shown. */
    @Test
    public void markAbnormalSettings() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = Robolectric.buildActivity(MarkAbnormSetYiHeActivity.class, forStore(MarkAbnormSetYiHeActivity.class, 1)).setup().get();
        // Store 1 starts with the in-delivery mark closed and a count of 3.
        AppTestSupport.waitFor(() -> text(a, R.id.status_3).equals(a.getString(R.string.close)));
        assertEquals("3" + a.getString(R.string.single), text(a, R.id.num_value));
        a.findViewById(R.id.item_status_3).performClick();
        // Picking the first option turns marking on.
        pick(a, 0);
        AppTestSupport.waitFor(() -> text(a, R.id.status_3).equals(a.getString(R.string.open)));
        assertEquals(1, stored(b, 1).markAbnormal.get("allowMarkExceptionInDelivery").getAsInt());
        // The distance limit of 500 is saved along with the switch.
        assertEquals(500, stored(b, 1).markAbnormal.get("exceptionDistanceLimit").getAsInt());
    }
}
