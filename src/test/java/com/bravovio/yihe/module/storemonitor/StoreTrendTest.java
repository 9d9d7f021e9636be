/*
 * Robolectric tests for one store's trend page, opened for the same store in setup. The rate tabs
 * are checked point by point against rows fetched straight from the stub's trend endpoint,
 * together with the x-axis date labels. The detail tab is checked for its 48 half-hour bars, one
 * slot's count, and a lower bound taken from the stub's past orders.
 */
package com.bravovio.yihe.module.storemonitor;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.general.AccountInfoManager;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import backend.ReportData;

/** A store's trend chart, and how it turns the server's rows into points. */
@RunWith(RobolectricTestRunner.class)
public class StoreTrendTest {

    private StoreTrendYiHeFragment page;
    private View view;

    /**
     * The store is picked here, so every test starts with the chart already loaded for it.
     */
    @Before
    public void openStoreOne() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        page = ReportsTestSupport.show(new StoreTrendYiHeFragment(), " storeTrendFragment");
        view = page.getView();
        click(view, R.id.item_query_store);
        ReportsTestSupport.pickStore("南山一号店");
    }

    /**
     * Read again after each tab click, since each tab redraws the line.
     */
    private List<Entry> line() {
        LineChart chart = view.findViewById(R.id.line_chart);
        return ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries();
    }

    @Test
    public void eachRateTabDrawsTheServersDailyRowsAsPointsOneToEight() {
        // The same request the page sends is posted directly, with the signed-in token, to get the
        // reference rows the points must match.
        JsonArray rows = JsonParser.parseString(ReportsTestSupport.post("report-service/app/store/monitor/trend/getStoreTrendData",
                "{\"token\":\"" + AccountInfoManager.getToken() + "\",\"params\":{\"storeId\":1}}"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("monitorList");
        assertEquals(View.VISIBLE, view.findViewById(R.id.item_tab).getVisibility());
        String[] tabs = {"onTimeRate", "manualRate", "cancelRate"};
        int[] ids = {R.id.tab_punctuality, R.id.tab_intervention_rate, R.id.tab_cancellation_rate};
        // The tabs are clicked from last to first, and each redraw is compared against its own
        // field in the rows.
        for (int t = 2; t >= 0; t--) {
            click(view, ids[t]);
            List<Entry> points = line();
            assertEquals(8, points.size());
            for (int i = 0; i < 8; i++) {
                // X values run 1 to 8 rather than 0 to 7, and Y values must match the row's field
                // within 1e-4.
                assertEquals(i + 1, points.get(i).getX(), 0);
                assertEquals(rows.get(i).getAsJsonObject().get(tabs[t]).getAsFloat(), points.get(i).getY(), 1e-4);
            }
        }
        LineChart chart = view.findViewById(R.id.line_chart);
        long first = rows.get(0).getAsJsonObject().get("createTime").getAsLong();
        // Only whole x values inside the data get a date label; x = 1 shows the first row's
        // `createTime` as month-day, while 0 and 1.5 show nothing.
        assertEquals(new SimpleDateFormat("MM-dd").format(first), chart.getXAxis().getFormattedLabel(1f));
        assertEquals("", chart.getXAxis().getFormattedLabel(0f));
        assertEquals("", chart.getXAxis().getFormattedLabel(1.5f));
    }

    @Test
    public void detailTabShowsTheChosenDaysOrdersPerHalfHour() {
        click(view, R.id.tab_deli_detail);
        assertEquals(View.VISIBLE, view.findViewById(R.id.item_select_time).getVisibility());
        CombinedChart chart = view.findViewById(R.id.combined_chart);
        List<BarEntry> bars = chart.getData().getBarData().getDataSet().getEntries();
        // One bar for each half hour of the day, 24 × 2 = 48.
        assertEquals(48, bars.size());
        // 南山一号店 had two orders at 11:45 yesterday: slot 11:30 is the 24th, at x = 24.
        assertEquals(2, bars.get(23).getY(), 0);
        // Bar index i covers the slot starting at i × 30 minutes and sits at x = i + 1. Index 23
        // is 690 minutes, which is 11:30, at x = 24.
        assertEquals("11:30", chart.getXAxis().getFormattedLabel(24f));
        // The past orders seeded for store 1 one day ago give a lower bound on the day's total;
        // the bars must add up to at least that.
        int past = 0;
        for (ReportData.PastOrder o : AppTestSupport.backend().state().reportData.pastOrders) {
            if (o.daysAgo == 1 && o.storeId == 1) past++;
        }
        float sum = 0;
        for (BarEntry e : bars) sum += e.getY();
        assertEquals(true, sum >= past);
        // The statistics caption is a fixed prefix followed by the chosen date.
        assertEquals("统计数据：" + text(view, R.id.selected_time), text(view, R.id.statistical_time));
    }
}
