/*
 * Robolectric tests for one store's monitoring pages and the real-time monitor, all signed in as
 * the same store account. Expected numbers are worked out from the stub backend's `state` rather
 * than written in. The test data is changed through that same object, so the app reads the edited
 * orders when it queries the backend. One test checks that a page dropped while its request is
 * still pending does not break the host.
 */
package com.bravovio.yihe.module.storemonitor;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.dialog.SelectRealTimeMonitorView;
import com.bravovio.yihe.util.AvgKpiListUtils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import backend.State;

/** One store's monitoring pages, and the real-time monitor. */
@RunWith(RobolectricTestRunner.class)
public class StoreMonitoringTest {

    /**
     * This is the same object the stub backend answers from, so edits made through it show up in
     * the app's replies.
     */
    private State state;

    @Before
    public void signIn() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        state = AppTestSupport.backend().state();
    }

    @Test
    public void storeMonitoringShowsTheOverviewThenComparesTwoDays() {
        StoreMonitoringYiHeFragment page = ReportsTestSupport.show(new StoreMonitoringYiHeFragment(), " storeMonitoringFragment");
        click(page.getView(), R.id.item_query_store);
        ReportsTestSupport.pickStore("南山一号店");
        View pandect = page.getChildFragmentManager().findFragmentById(R.id.layout_frame).getView();
        assertEquals(View.VISIBLE, pandect.findViewById(R.id.list).getVisibility());
        int riders = 0;
        // Riders with role 0 that are assigned to store id 1 are counted, which assumes the store
        // picked above has id 1.
        for (State.Rider r : state.riders) if (r.role == 0 && r.storeIds.contains(1)) riders++;
        assertEquals("" + riders, text(pandect, R.id.rider_total));

        // The third tab opens the order-quantity page, and with it the time picker row.
        click(page.getView(), R.id.tv_name3);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.item_select_time).getVisibility());
        Fragment orders = page.getChildFragmentManager().findFragmentById(R.id.layout_frame);
        assertTrue(orders instanceof OrderQuantityYiHeFragment);
        LineChart chart = orders.getView().findViewById(R.id.line_chart);
        // The chart has two lines, one for each of the two days being compared; the second line
        // has 48 half-hour slots (24 × 2).
        assertEquals(2, chart.getData().getDataSets().size());
        assertEquals(48, ((LineDataSet) chart.getData().getDataSets().get(1)).getEntries().size());
        // The second legend must name the same day that the page's `to_time` field shows.
        assertEquals(text(page.getView(), R.id.to_time), text(orders.getView(), R.id.legend_2));
    }

    /** The overview, real-time and rider pages each drop a reply that comes after they have gone. */
    @Test
    public void aReplyAfterThePageHasGoneIsDropped() {
        StoreMonitoringYiHeFragment page = ReportsTestSupport.show(new StoreMonitoringYiHeFragment(), " storeMonitoringFragment");
        click(page.getView(), R.id.item_query_store);
        ReportsTestSupport.pickStore("南山一号店");
        // Each pass opens a tab, starts a refresh and removes that tab's fragment with `commitNow`
        // before `settle()` lets the reply arrive, so the reply reaches a page that has already
        // gone. The call count shows the request was really sent. The test passes only if the late
        // reply is handled without a crash.
        for (int tab : new int[] {R.id.tv_name2, R.id.tv_name5, R.id.tv_name1}) {
            click(page.getView(), tab);
            Fragment shown = page.getChildFragmentManager().findFragmentById(R.id.layout_frame);
            int before = ReportsTestSupport.calls();
            page.onRefreshBtnClick();
            page.getChildFragmentManager().beginTransaction().remove(shown).commitNow();
            ReportsTestSupport.settle();
            assertTrue(ReportsTestSupport.calls() > before);
        }
    }

    @Test
    public void realTimeMonitorShowsTheLastDaysOrdersAndPunctuality() {
        // store 2's delivered order, made earlier today: 1, 5, 4 and 20 minutes from step to step
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // The midpoint of midnight and now is always earlier today. For example, with midnight at
        // 00:00 and now at 10:00, `made` is 05:00.
        long made = (midnight.getTimeInMillis() + System.currentTimeMillis()) / 2;
        for (State.Order o : state.orders) {
            // Only order 5006 is moved; the steps add up to 1 + 5 + 4 + 20 = 30 minutes.
            if (o.orderId != 5006) continue;
            o.createTime = made;
            o.receiveOrderTime = made + 60000;
            o.arriveStoreTime = made + 6 * 60000;
            o.takeMealTime = made + 10 * 60000;
            o.completeTime = made + 30 * 60000;
        }
        RealTimeMonitorYiHeFragment page = ReportsTestSupport.show(new RealTimeMonitorYiHeFragment(), " realTimeMonitorFragment");
        View view = page.getView();
        click(view, R.id.item_query_store);
        ReportsTestSupport.pickStore("福田二号店");
        int done = 0, cancelled = 0, all = 0;
        // Status 100 counts as delivered and -100 as cancelled. `all` counts every order of store
        // 2, whatever its status.
        for (State.Order o : state.orders) {
            if (o.storeId != 2) continue;
            all++;
            if (o.orderStatus == 100) done++;
            if (o.orderStatus == -100) cancelled++;
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.content_frame).getVisibility());
        // The name label puts the store code before the name.
        assertEquals("MD002福田二号店", text(view, R.id.tv_store_name));
        assertEquals("" + done, text(view, R.id.tv_delivery_num));
        assertEquals("" + cancelled, text(view, R.id.tv_cancel_num));
        // Punctuality is shown as a percentage with two decimals.
        assertEquals("100.00%", text(view, R.id.tv_punctuality));
        CombinedChart chart = view.findViewById(R.id.combined_chart);
        float orders = 0;
        List<BarEntry> bars = chart.getData().getBarData().getDataSet().getEntries();
        // The bar heights added together must equal every order of store 2, with a tolerance of 0.
        for (BarEntry e : bars) orders += e.getY();
        assertEquals(all, orders, 0);

        int before = ReportsTestSupport.calls();
        click(view, R.id.showDel);
        assertEquals(View.VISIBLE, view.findViewById(R.id.details).getVisibility());
        // `callsTo` counts only the calls made since `before`, so opening the details must send
        // exactly one average-KPI request.
        assertEquals(1, ReportsTestSupport.callsTo("getAvgDeliveryKpi", before));

        // the whole day, as the slot picker hands it back (it offers the slots up to now)
        click(view, R.id.tv_show_time);
        // The listener is read by reflection, so these two field names must match the fields in
        // the fragment and in the picker view.
        SelectRealTimeMonitorView.SelectedListener slots = ReflectionHelpers.getField(
                ReflectionHelpers.getField(page, "selectRealTimeMonitorView"), "selectedListener");
        List<AvgKpiListUtils.TimeOptionsBeam> ends = AvgKpiListUtils.getOptionsEndItems();
        // The first start option and the last end option, passed with their indexes 0 and size -
        // 1, select the widest range on offer.
        slots.onSelected(AvgKpiListUtils.getOptionsItems().get(0), ends.get(ends.size() - 1), 0, ends.size() - 1);
        ReportsTestSupport.settle();
        // Each average is shown as HH:mm:ss and matches one step of order 5006: 1, 5, 4 and 20
        // minutes, and 30 minutes in total.
        assertEquals("00:01:00", text(view, R.id.text_average_assignment_duration));
        assertEquals("00:05:00", text(view, R.id.text_average_arrival_time));
        assertEquals("00:04:00", text(view, R.id.text_average_meal_length));
        assertEquals("00:20:00", text(view, R.id.text_average_delivery_time));
        assertEquals("00:30:00", text(view, R.id.text_average_total_order_duration));
    }
}
