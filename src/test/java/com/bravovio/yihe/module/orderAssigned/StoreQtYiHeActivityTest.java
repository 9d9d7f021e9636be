/*
 * Robolectric tests of the store QT screen. Before each test, the orders are reseeded and the
 * store manager signs in. The activity is then built and its pending work is settled before the
 * store list is taken. The test steps edit or toggle a row, then check two things: the backend's
 * StoreQt record and the minutes text the row shows.
 */
package com.bravovio.yihe.module.orderAssigned;

import static com.bravovio.yihe.DispatchTestSupport.STORE_MANAGER;
import static com.bravovio.yihe.DispatchTestSupport.dialogClick;
import static com.bravovio.yihe.DispatchTestSupport.dialogView;
import static com.bravovio.yihe.DispatchTestSupport.row;
import static com.bravovio.yihe.DispatchTestSupport.settle;
import static com.bravovio.yihe.DispatchTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** Store product-preparation (QT) times, opened from the dispatch header's "store QT". */
@RunWith(RobolectricTestRunner.class)
public class StoreQtYiHeActivityTest {

    private StoreQtYiHeActivity screen;
    private ListView list;

    @Before
    public void open() {
        DispatchTestSupport.freshOrders();
        DispatchTestSupport.signIn(STORE_MANAGER);
        screen = Robolectric.buildActivity(StoreQtYiHeActivity.class).setup().get();
        settle();
        list = screen.findViewById(R.id.lv_store_qt);
    }

    /** Other tests run in this JVM after these: they find the seed orders again. */
    @After
    public void seedBack() {
        DispatchTestSupport.freshOrders();
    }

    /**
     * StoreQt ids start at 1 while storeQts is a zero-based list, so id 2 reads index 1.
     */
    private State.StoreQt qt(int id) {
        return AppTestSupport.backend().state().storeQts.get(id - 1);
    }

    /**
     * Finds the row by its store name, opens that row's edit dialog, types the minutes into the
     * dialog's field and confirms with OK.
     */
    private void editTo(String store, String minutes) {
        row(list, store).findViewById(R.id.iv_edt).performClick();
        ((EditText) dialogView().findViewById(R.id.time_edit_text)).setText(minutes);
        dialogClick(R.id.btn_ok);
    }

    @Test
    public void editedTimeIsSavedAndShown() {
        assertTrue(texts(row(list, "南山一号店")).contains("15 分钟"));
        assertTrue(texts(row(list, "福田二号店")).contains("25 分钟"));
        editTo("福田二号店", "30");
        // The dialog takes minutes and the backend keeps seconds: 30 × 60 = 1800.
        assertEquals(1800, qt(2).artificialEstimatedSeconds);
        assertTrue(texts(row(list, "福田二号店")).contains("30 分钟"));
    }

    @Test
    public void searchToggleAndMinuteRule() {
        ((EditText) screen.findViewById(R.id.edt_query_store)).setText("南山");
        screen.findViewById(R.id.btn_query).performClick();
        settle();
        // Querying "南山" leaves one store in the list, so the row lookups below can only hit 南山一号店.
        assertEquals(1, list.getAdapter().getCount());

        // Switching to the manual value sets useArtificialQtValue to 1, and the row then shows the
        // manual time of 20 minutes rather than the 15 shown before.
        row(list, "南山一号店").findViewById(R.id.iv_manually_modify_switch).performClick();
        settle();
        assertEquals(1, qt(1).useArtificialQtValue);
        assertTrue(texts(row(list, "南山一号店")).contains("20 分钟"));

        // -2 is below the allowed -1, so the dialog refuses it with a toast. The stored value
        // keeps its 20 minutes, 20 × 60 = 1200 seconds.
        editTo("南山一号店", "-2");
        assertEquals("请输入不小于-1的整数", ShadowToast.getTextOfLatestToast());
        assertEquals(1200, qt(1).artificialEstimatedSeconds);
    }
}
