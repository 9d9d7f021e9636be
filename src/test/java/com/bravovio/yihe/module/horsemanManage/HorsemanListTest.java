/*
 * Runs the rider-list fragment in a test host against the in-process backend, signed in as a
 * manager. It checks the manager's own row, then a text search, then a store filter chosen on a
 * separate chooser screen. After each step the test waits for the list count and lays the host
 * out. It then compares the shown names with a list built from the backend state by stored().
 * Expected and shown lists must match in both order and size.
 */
package com.bravovio.yihe.module.horsemanManage;

import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.FragmentHost;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class HorsemanListTest {

    /**
     * Reads the name text of each child view, so only rows that are laid out are counted; each
     * caller runs layout() first, or the list would come back short or empty.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.name));
        return names;
    }

    /** The manager first, then the stored riders of his operator that share a store with him and match. */
    private static List<String> stored(BackendServer b, Predicate<State.Rider> match) {
        // The expected order is the fixed first entry followed by the state's riders in their
        // stored order. The test therefore holds only while the screen lists riders in that same
        // order.
        List<String> names = new ArrayList<>();
        names.add("王店长");
        // Takes the same lock on the state object that every other state read in these tests
        // takes.
        synchronized (b.state()) {
            // A rider counts when its hId is not 1004, its tokenId is 101, it passes the given
            // predicate and it belongs to store 1 or 2. A rider in both stores is still added
            // once.
            for (State.Rider r : b.state().riders) {
                if (r.hId != 1004 && r.tokenId == 101 && match.test(r)
                        && r.storeIds.stream().anyMatch(List.of(1, 2)::contains)) names.add(r.name);
            }
        }
        return names;
    }

    /** The manager sees himself first, then his stores' riders; a search and a store filter narrow the list. */
    @Test
    public void listSearchAndStoreFilter() {
        BackendServer b = ManageSupport.signInManager();
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.show(new HorsemanListYiHeFragment(), "horsemanListYiHeFragment");
        ListView list = host.findViewById(R.id.horseman_listview);
        // More than three rows means the first load has arrived; checking the rows before that
        // would read an empty list.
        AppTestSupport.waitFor(() -> list.getCount() > 3);
        layout(host);
        assertEquals("王店长", names(list).get(0));
        // The first row's status must read as the start_using string.
        assertEquals(host.getString(R.string.start_using), text(list.getChildAt(0), R.id.status));

        // The typed text is only applied when the query button is clicked.
        type(host.findViewById(R.id.edt_query_horseman), "李");
        host.findViewById(R.id.btn_query).performClick();
        // The search is expected to match the text in the name, the phone or the number. The
        // expected count must then equal the shown count exactly.
        List<String> named = stored(b, r -> r.name.contains("李") || r.phone.contains("李") || r.no.contains("李"));
        AppTestSupport.waitFor(() -> list.getCount() == named.size());
        layout(host);
        assertEquals(named, names(list));

        // The search box is cleared first, because the store-2 predicate below does not test the
        // search text; a search left in place would make the two lists differ.
        type(host.findViewById(R.id.edt_query_horseman), "");
        host.findViewById(R.id.item_filtrate_store).performClick();
        // The filter row starts the chooser for a result; the captured intent is reused below to
        // route the answer back.
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChoiceCompilationYiHeActivity.class, ManageSupport.marshalled(choose)).setup().get();
        ListView stores = chooser.findViewById(R.id.choice_comiplation_listview);
        // Exactly two stores are offered, and the second is checked by name.
        AppTestSupport.waitFor(() -> stores.getCount() == 2);
        layout(chooser);
        assertEquals("福田二号店", text(stores.getChildAt(1), R.id.tv_store));
        stores.performItemClick(stores.getChildAt(0), 0, 0);   // all are chosen at first: 南山 is taken out
        chooser.findViewById(R.id.btn_save).performClick();
        // The chooser's result goes back under the original request intent, so the host handles it
        // as the answer to its own request.
        shadowOf(host).receiveResult(choose, Activity.RESULT_OK, ManageSupport.marshalled(shadowOf(chooser).getResultIntent()));
        List<String> inStore2 = stored(b, r -> r.storeIds.contains(2));
        // Both the filter label and the row count must change; waiting on the count alone could
        // pass on a list that has not yet been reloaded.
        AppTestSupport.waitFor(() -> text(host, R.id.store_value).equals("福田二号店") && list.getCount() == inStore2.size());
        layout(host);
        assertEquals(inStore2, names(list));
        // These two checks show that the store-2 list really differs from the full list: one known
        // rider stays in and another is dropped.
        assertTrue(inStore2.contains("张伟"));
        assertFalse(inStore2.contains("李娜"));
    }
}
