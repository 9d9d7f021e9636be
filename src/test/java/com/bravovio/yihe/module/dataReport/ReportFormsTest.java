/*
 * Checks the report page's four tabs and its mail action, recomputing the expected counts from the
 * backend's State so that they follow the seeded orders rather than fixed numbers. Before each
 * test, open signs in the store manager and shows the page. The tab helper switches tabs by
 * clicking a header and returns the child fragment in report_frame. doneYesterday and counts
 * rebuild a report's delivery figures from past and live orders, and source finds a rider's source
 * record for operator 101. Each test presses query, then reads list rows through
 * ReportsTestSupport and compares them with those figures or with the request counts the backend
 * recorded.
 */
package com.bravovio.yihe.module.dataReport;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.bean.StoreManageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import backend.ManageHandlers;
import backend.ReportData;
import backend.State;

/** The four data reports for yesterday (the default range) and mailing the one shown. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormsTest {

    /**
     * The page under test, created again for each test by open.
     */
    private ReportFormsYiHeFragment page;
    /**
     * The backend's state, read directly so that expected values come from the same data the
     * server answers with.
     */
    private State state;

    @Before
    public void open() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        state = AppTestSupport.backend().state();
        page = ReportsTestSupport.show(new ReportFormsYiHeFragment(), "reportFormsYiHeFragment");
    }

    /**
     * tab(0) clicks nothing and returns the fragment already in report_frame, which the sign tests
     * use as the first tab. Any other id is clicked first, so the fragment returned is the one
     * that header put in place.
     */
    private Fragment tab(int id) {
        if (id != 0) click(page.getView(), id);
        return page.getChildFragmentManager().findFragmentById(R.id.report_frame);
    }

    /**
     * The orders, past and live, completed in a store (0 = both of the manager's) by a rider (0 = any) that a report
     * counts on yesterday: the rider report by their creation time; the store report, with promised, by their promised
     * time, created plus the promised minutes (its default rule, sort 0), a live order being promised in 45 minutes.
     */
    private int doneYesterday(int storeId, int hId, boolean promised) {
        // The window is half-open, from the start of yesterday up to but not including the start
        // of today, so an order at exactly midnight today is not counted.
        long from = ReportsTestSupport.dayStart(1), to = ReportsTestSupport.dayStart(0), minute = 60000L;
        int n = 0;
        for (ReportData.PastOrder o : state.reportData.pastOrders) {
            // Example: a past order created at 23:30 yesterday with 45 promised minutes lands at
            // 00:15 today. It is dropped when promised is true but counted when promised is false.
            long at = o.createTime + (promised ? o.promisedMinutes * minute : 0);
            if (o.status == 100 && at >= from && at < to && counts(o.storeId, o.horsemanId, storeId, hId)) n++;
        }
        for (State.Order o : state.orders) {
            // Example: a live order created at 23:20 yesterday counts for the rider report, but
            // with the 45 minutes added it falls at 00:05 today and drops out of the store report.
            long at = o.createTime + (promised ? 45 * minute : 0);
            if (o.orderStatus == 100 && at >= from && at < to && counts(o.storeId, o.horsemanId, storeId, hId)) n++;
        }
        return n;
    }

    private static boolean counts(int store, int rider, int storeId, int hId) {
        // With storeId 0, every store except 3 matches; with hId 0, any rider matches. For
        // example, counts(3, 1002, 0, 0) is false and counts(1, 1002, 1, 1002) is true.
        return (storeId == 0 ? store != 3 : store == storeId) && (hId == 0 || rider == hId);
    }

    /** A rider's source as the rider management stores it. */
    private ManageHandlers.Source source(int hId) {
        // Pairs a rider's extra record with the source of the same id, limited to tokenId 101. If
        // nothing matches it returns null, and a caller reading .name on that result throws.
        for (ManageHandlers.RiderExtra e : state.manage.riders) {
            for (ManageHandlers.Source s : state.manage.sources) {
                if (e.hId == hId && s.sourceId == e.horsemanSource && s.tokenId == 101) return s;
            }
        }
        return null;
    }

    @Test
    public void signTabListsYesterdaysPunchCardsNewestFirstWithATotalsRow() {
        View view = tab(0).getView();
        click(view, R.id.btn_query);
        ListView list = view.findViewById(R.id.data_sign_listview);
        // Five rows: four punch cards and a final totals row, whose second column gives the count.
        assertEquals(5, list.getAdapter().getCount());
        View first = ReportsTestSupport.row(list, 0);
        assertEquals("陈刚", text(first, R.id.textView1));
        assertEquals("", text(first, R.id.textView5));
        // The expected source name comes from the state rather than a literal, so it follows
        // whatever the seed data holds.
        assertEquals(source(1006).name, text(first, R.id.textView7));
        assertEquals("合计", text(ReportsTestSupport.row(list, 4), R.id.textView1));
        assertEquals("4条", text(ReportsTestSupport.row(list, 4), R.id.textView2));
    }

    @Test
    public void riderTabCountsEachRidersDeliveriesForTheChosenStoresAndSource() {
        Fragment riders = tab(R.id.tv_name2);
        click(riders.getView(), R.id.btn_query);
        ListView list = riders.getView().findViewById(R.id.data_horseman_listview);
        View row = null;
        // The loop stops before the last row because that row holds the totals. If no row matches,
        // row stays null and the text lookup below throws.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if (text(ReportsTestSupport.row(list, i), R.id.textView1).equals("李娜")) row = ReportsTestSupport.row(list, i);
        }
        assertEquals("" + doneYesterday(0, 1002, false), text(row, R.id.textView4));

        // The store picker answers with request 205, which MainActivity routes to the report.
        List<StoreManageBean.StoreInfo.StoreListData> stores = new ArrayList<>();
        StoreManageBean.StoreInfo.StoreListData store = new StoreManageBean().new StoreInfo().new StoreListData();
        store.storeId = 1;
        store.storeName = "南山一号店";
        stores.add(store);
        // Calls the page's onActivityResult directly with request 205 and the chosen store list
        // under choice_compilation.
        page.onActivityResult(205, Activity.RESULT_OK, new Intent().putExtra("choice_compilation", (Serializable) stores));
        assertEquals("南山一号店", text(riders.getView(), R.id.store_value));
        click(riders.getView(), R.id.item_horseman_source);
        ReportsTestSupport.pick(page.requireActivity(), source(1002).name);
        // The riders of 李娜's source who delivered for 南山一号店 yesterday, and the totals row.
        Set<String> expected = new TreeSet<>(), shown = new TreeSet<>();
        for (State.Rider r : state.riders) {
            // The expected set holds riders with at least one delivery for store 1 yesterday whose
            // source is the very same object as rider 1002's. Comparing with == works here because
            // source returns elements of a single list.
            if (doneYesterday(1, r.hId, false) > 0 && source(r.hId) == source(1002)) expected.add(r.name);
        }
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) shown.add(text(ReportsTestSupport.row(list, i), R.id.textView1));
        assertEquals(expected, shown);
        // Guards against a pass that proves nothing: the filter must leave at least one rider, but
        // fewer than all four who delivered there.
        assertTrue(!expected.isEmpty() && expected.size() < 4);   // four riders delivered there
    }

    @Test
    public void storeTabShowsOneRowPerStore() {
        Fragment stores = tab(R.id.tv_name3);
        click(stores.getView(), R.id.btn_query);
        ListView list = stores.getView().findViewById(R.id.data_store_listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = ReportsTestSupport.row(list, 0);
        assertEquals("南山一号店", text(row, R.id.textView1));
        // The store report counts by promised time, so the expected figure is computed with
        // promised set to true.
        assertEquals("" + doneYesterday(1, 0, true), text(row, R.id.textView3));
    }

    @Test
    public void distributionTabNeedsAStoreThenListsItsHalfHours() {
        Fragment detail = tab(R.id.tv_name4);
        // before is the backend's call count at this point; callsTo counts only the calls after
        // it, so requests from loading the page are left out.
        int before = ReportsTestSupport.calls();
        click(detail.getView(), R.id.btn_query);
        assertEquals("请选择门店", ReportsTestSupport.toast());
        // Without a store, the query is refused on the device and no summary request is sent.
        assertEquals(0, ReportsTestSupport.callsTo("getStoreHalfhourSummaryList", before));

        click(detail.getView(), R.id.item_select_store);
        ReportsTestSupport.pickStore("南山一号店");
        click(detail.getView(), R.id.btn_query);
        ListView list = detail.getView().findViewById(R.id.lv_delivery_detail);
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = ReportsTestSupport.row(list, i);
            // Each slot is joined as "range count", so a single contains check tests both the time
            // slot and its count.
            slots.add(text(row, R.id.textView1) + " " + text(row, R.id.textView2));
        }
        // Yesterday's orders of 南山一号店: two at 11:45, one at 17:15 and one at 19:15.
        assertTrue(slots.toString(), slots.contains("11:30-12:00 2"));
        assertTrue(slots.toString(), slots.contains("17:00-17:30 1"));
        assertTrue(slots.toString(), slots.contains("19:00-19:30 1"));
    }

    @Test
    public void mailsTheReportShownToAValidAddressOnly() {
        int before = ReportsTestSupport.calls();
        page.onSendEmailClick();
        EditText address = ReportsTestSupport.dialog().findViewById(R.id.store_edit_text);
        // This address is refused with a toast, and the dialog stays open, so the second try below
        // uses the same input.
        address.setText("boss@example");
        ReportsTestSupport.dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的邮箱地址", ReportsTestSupport.toast());
        address.setText("boss@example.com");
        ReportsTestSupport.dialog().findViewById(R.id.btn_ok).performClick();
        // settle lets the send request finish before the request count and the toast are checked.
        ReportsTestSupport.settle();
        assertEquals(1, ReportsTestSupport.callsTo("horsemanPunchCardListEmail", before));
        assertEquals("发送成功", ReportsTestSupport.toast());
        List<String> mails = state.reportData.mails;
        // The newest mail entry pairs the address with 4, the same count the sign tab totals for
        // yesterday.
        assertEquals("boss@example.com 4", mails.get(mails.size() - 1));
    }

    /** The reports take a range of at most 31 days (ends 30 days apart), start not after end. */
    @Test
    public void dateRangeMustBeInOrderAndAtMost31Days() {
        View view = tab(0).getView();
        Activity host = page.requireActivity();
        int before = ReportsTestSupport.calls();
        click(view, R.id.tv_start_time);
        // A start of today is later than the default end, so the range is out of order and no
        // request is sent.
        ReportsTestSupport.pickDate(host, ReportsTestSupport.daysAgo(0));
        click(view, R.id.btn_query);
        assertEquals("开始日期不能晚于结束日期", ReportsTestSupport.toast());

        click(view, R.id.tv_start_time);
        // Starting 32 days ago and ending yesterday puts the ends 31 days apart, which is 32 days
        // in all, so the query is refused.
        ReportsTestSupport.pickDate(host, ReportsTestSupport.daysAgo(32));
        click(view, R.id.btn_query);
        assertEquals("查询时间不能超过31天", ReportsTestSupport.toast());
        assertEquals(0, ReportsTestSupport.callsTo("horsemanPunchCardList", before));

        click(view, R.id.tv_start_time);
        // Starting 31 days ago puts the ends 30 days apart, which is exactly 31 days, so this
        // query goes through.
        ReportsTestSupport.pickDate(host, ReportsTestSupport.daysAgo(31));
        click(view, R.id.btn_query);
        assertEquals(1, ReportsTestSupport.callsTo("horsemanPunchCardList", before));
        // The six punch cards of the last 31 days in the manager's stores, and the totals row.
        assertEquals(7, ((ListView) view.findViewById(R.id.data_sign_listview)).getAdapter().getCount());
    }
}
