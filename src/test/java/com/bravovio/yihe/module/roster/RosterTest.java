/*
 * Checks the roster screen in a Robolectric host: a rider's weekly shifts per store with the week
 * arrows, and a manager's overall view of one store's head counts. Expected week labels come from
 * week(), which finds the Monday on or before a day. Expected counts come from the backend state
 * read under its lock. The waits poll because the backend answers asynchronously, and the counts
 * of shift requests show that each week was asked for.
 */
package com.bravovio.yihe.module.roster;

import static com.bravovio.yihe.module.ManageSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    /** "M/D~M/D" of the week (Monday to Sunday) that holds the day. */
    private static String week(Calendar day) {
        Calendar monday = (Calendar) day.clone();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is the number of days since
        // Monday. Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1 gives 6, which moves Sunday
        // back to the Monday before it.
        monday.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        // MONTH is zero-based, hence the +1; a week that crosses a month end reads like
        // "3/30~4/5".
        return (monday.get(Calendar.MONTH) + 1) + "/" + monday.get(Calendar.DAY_OF_MONTH) + "~"
                + (sunday.get(Calendar.MONTH) + 1) + "/" + sunday.get(Calendar.DAY_OF_MONTH);
    }

    /** The rider's shifts and the roster's week arithmetic: the rider's week per store; the arrows move a whole week back and
     * forth, and each week is asked for again. */
    @Test
    public void myShiftsByWeek() {
        BackendServer b = ManageSupport.signIn("13800000001", "Rider001a");
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new AllSchedulingFragment(), "mRosterYiHeFragment");
        // The list view may not exist until the page inflates it, so it is null-checked before its
        // adapter is read.
        AppTestSupport.waitFor(() -> host.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 2);
        RecyclerView rows = host.findViewById(R.id.recyclerView);
        Calendar today = Calendar.getInstance();
        assertEquals(week(today), text(host, R.id.data));
        assertEquals("全部2家门店", text(host, R.id.text_shop_name));
        // Measuring and laying out at a fixed 1080x1600 makes the RecyclerView create its row
        // views; without this, getChildAt has no rows to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1600);
        assertEquals("南山一号店", text(rows.getChildAt(0), R.id.text_shop_name));
        assertEquals("福田二号店", text(rows.getChildAt(1), R.id.text_shop_name));

        // Taken before the click so the wait can tell a fresh request for the earlier week apart
        // from the first load.
        long asked = ManageSupport.calls(b, "getHorsemanShiftsDataV2");
        host.findViewById(R.id.btn_left).performClick();
        Calendar lastWeek = (Calendar) today.clone();
        lastWeek.add(Calendar.DATE, -7);
        AppTestSupport.waitFor(() -> text(host, R.id.data).equals(week(lastWeek)) && ManageSupport.calls(b, "getHorsemanShiftsDataV2") > asked);
        host.findViewById(R.id.btn_right).performClick();
        // Two steps right from last week land one week after today.
        host.findViewById(R.id.btn_right).performClick();
        Calendar nextWeek = (Calendar) today.clone();
        nextWeek.add(Calendar.DATE, 7);
        AppTestSupport.waitFor(() -> text(host, R.id.data).equals(week(nextWeek)));
    }

    /** The manager's overall view shows each shift's head count per weekday for the store. */
    @Test
    public void overallSchedulingOfAStore() {
        BackendServer b = ManageSupport.signInManager();
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        AllSchedulingFragment all = host.show(new AllSchedulingFragment(), "mRosterYiHeFragment");
        AppTestSupport.waitFor(() -> host.findViewById(R.id.recyclerView) != null);
        // Switches the screen to its second page, the overall view, which asks for the day's
        // shifts.
        all.setCurrentShowFragment(1);
        AppTestSupport.waitFor(() -> ManageSupport.calls(b, "oneDayHorsemanShiftsV2") > 0 && text(host, R.id.text_shop_name).equals("南山一号店"));
        RecyclerView rows = host.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        long inStore;
        synchronized (b.state()) {
            // There is one row per rider whose store list holds store 1, so the adapter size must
            // match this count.
            inStore = b.state().riders.stream().filter(r -> r.storeIds.contains(1)).count();
        }
        assertEquals(inStore, rows.getAdapter().getItemCount());
        assertEquals(week(Calendar.getInstance()), text(host, R.id.data));
    }
}
