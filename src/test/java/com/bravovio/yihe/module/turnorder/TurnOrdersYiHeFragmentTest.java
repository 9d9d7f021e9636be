/*
 * Robolectric tests for a store manager's turn-order screen, whose four labels each switch the
 * content frame to a list fragment identified by its tag. The tests search, filter by store,
 * cancel, tip and open the detail and history pages, and check the stub's order fields afterwards.
 * Each label shows its order count after a space, and the count disappears when the list is empty
 * or filtered. Orders are reseeded before and after each test.
 */
package com.bravovio.yihe.module.turnorder;

import static com.bravovio.yihe.DispatchTestSupport.STORE_MANAGER;
import static com.bravovio.yihe.DispatchTestSupport.dialogClick;
import static com.bravovio.yihe.DispatchTestSupport.dialogView;
import static com.bravovio.yihe.DispatchTestSupport.host;
import static com.bravovio.yihe.DispatchTestSupport.next;
import static com.bravovio.yihe.DispatchTestSupport.order;
import static com.bravovio.yihe.DispatchTestSupport.row;
import static com.bravovio.yihe.DispatchTestSupport.settle;
import static com.bravovio.yihe.DispatchTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.DispatchTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.orderDetail.DeliveryRecordYiHeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Orders passed to third-party companies (turn orders) of a store manager. */
@RunWith(RobolectricTestRunner.class)
public class TurnOrdersYiHeFragmentTest {

    /**
     * Kept so tests can call the fragment's search and filter methods directly.
     */
    private TurnOrdersYiHeFragment turnOrders;
    private FragmentActivity activity;

    @Before
    public void open() {
        DispatchTestSupport.freshOrders();
        DispatchTestSupport.signIn(STORE_MANAGER);
        turnOrders = new TurnOrdersYiHeFragment();
        activity = host(turnOrders, new Intent());
    }

    /** Other tests run in this JVM after these: they find the seed orders again. */
    @After
    public void seedBack() {
        DispatchTestSupport.freshOrders();
    }

    /**
     * Looked up on each call, since switching labels replaces the list fragment.
     */
    private ListView list() {
        return activity.findViewById(R.id.lv);
    }

    /**
     * A label's text, which carries its count after a space, for example "待确认 1".
     */
    private String tab(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tab2() {
        activity.findViewById(R.id.tv_name2).performClick();
        settle();
    }

    @Test
    public void searchSwitchesToTheTabHoldingTheOrder() {
        // Searching by order number switches the frame to the fragment tagged "assignedFragment",
        // where order #30 is listed, and the first label then shows no count.
        turnOrders.onSearchOrder("YH20240110");
        settle();
        assertTrue(turnOrders.getChildFragmentManager().findFragmentById(R.id.content).getTag().equals("assignedFragment"));
        assertNotNull(row(list(), "# 30"));
        assertEquals("待确认", tab(R.id.tv_name1));
    }

    @Test
    public void browseTabsAndFilterAllByStore() {
        // The seed holds one order in each of the four lists.
        assertNotNull(row(list(), "# 29"));
        assertEquals("待确认 1", tab(R.id.tv_name1));
        assertEquals("已转单 1", tab(R.id.tv_name2));
        assertEquals("已完成 1", tab(R.id.tv_name3));
        assertEquals("异常 1", tab(R.id.tv_name4));
        tab2();
        assertTrue(texts(row(list(), "# 30")).contains("配送公司：顺丰同城"));
        // Filtering on store 2 hides #30 and drops the second label's count.
        turnOrders.onStoresScreening(2);
        settle();
        assertNull(row(list(), "# 30"));
        assertEquals("已转单", tab(R.id.tv_name2));
    }

    /** The line under the labels ends under the one tapped, and that label's list is shown. */
    @Test
    public void theLineMovesUnderTheTappedLabel() {
        // The exception label is tapped first and then the finished label, so the line has to move
        // leftward as well as to the first position.
        int[] labels = {R.id.tv_name4, R.id.tv_name3};
        String[] lists = {"exceptionFragment", "finishedFragment"};
        for (int i = 0; i < labels.length; i++) {
            View label = activity.findViewById(labels[i]);
            label.performClick();
            settle();
            Animation line = activity.findViewById(R.id.iv_img).getAnimation();
            Transformation end = new Transformation();
            // The animation is started at time 0 and sampled at 1000 ms, which is taken to be past
            // its end; the final X translation must equal the label's left edge within one pixel.
            line.initialize(0, 0, 0, 0);
            line.getTransformation(0, end);
            line.getTransformation(1000, end);
            float[] matrix = new float[9];
            end.getMatrix().getValues(matrix);
            assertEquals(label.getLeft(), matrix[Matrix.MTRANS_X], 1);
            assertEquals(lists[i], turnOrders.getChildFragmentManager().findFragmentById(R.id.content).getTag());
        }
    }

    @Test
    public void cancelOrderWaitingForConfirmation() {
        // Cancelling an order that is waiting for confirmation sets its external status to -101
        // and its order status to -1, removes its row, and drops the first label's count.
        row(list(), "# 29").findViewById(R.id.btn_cancel).performClick();
        dialogClick(R.id.btn_positive);
        assertEquals(-101, order(5109).ext.status);
        assertEquals(-1, order(5109).orderStatus);
        assertNull(row(list(), "# 29"));
        assertEquals("待确认", tab(R.id.tv_name1));
    }

    @Test
    public void addTipOfAtLeastOneYuan() {
        tab2();
        View tip = row(list(), "# 30").findViewById(R.id.btn_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        ((EditText) dialogView().findViewById(R.id.tip_edit_text)).setText("0.5");
        dialogClick(R.id.btn_ok);
        assertEquals("小费不能少于1元", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView().findViewById(R.id.tip_edit_text)).setText("2.5");
        dialogClick(R.id.btn_ok);
        assertEquals(2.5, order(5110).ext.tips, 0.001);
        assertTrue(texts(row(list(), "# 30")).contains("已打赏：¥2.5"));
    }

    @Test
    public void historyOfATurnOrderShowsItsStatusAtTheCompanyAndItsSteps() {
        tab2();
        // A tip of 3 is added first, so the history must list it as a step, shown with one
        // decimal.
        row(list(), "# 30").findViewById(R.id.btn_tip).performClick();
        ((EditText) dialogView().findViewById(R.id.tip_edit_text)).setText("3");
        dialogClick(R.id.btn_ok);
        row(list(), "# 30").performClick();
        TurnOrderDetailYiHeActivity detail = next(activity, TurnOrderDetailYiHeActivity.class);
        detail.findViewById(R.id.shipment_history).performClick();
        DeliveryRecordYiHeActivity record = next(detail, DeliveryRecordYiHeActivity.class);
        // The status shown in the history is the order's status at the delivery company.
        assertEquals("待接单", ((TextView) record.findViewById(R.id.order_status)).getText().toString());
        assertTrue(texts(record.getWindow().getDecorView()).contains("王店长-加小费3.0元"));
    }

    @Test
    public void detailShowsTheExternalOrder() {
        tab2();
        row(list(), "# 30").performClick();
        TurnOrderDetailYiHeActivity detail = next(activity, TurnOrderDetailYiHeActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待接单") && shown.contains("配送公司：顺丰同城") && shown.contains("王磊")
                && shown.contains("配送单号：SF2024060001"));

        // Order id 9999 is not in the seed, so the detail page shows its refresh view in place of
        // data.
        TurnOrderDetailYiHeActivity missing = Robolectric.buildActivity(TurnOrderDetailYiHeActivity.class,
                new Intent().putExtra("orderId", 9999)).setup().get();
        settle();
        assertNotNull(missing.findViewById(R.id.tv_refresh));
    }
}
