/*
 * Opens the material report signed in as a store account and compares both tabs with the backend's
 * report data. The overview tab lists stock per warehouse and material. The applications tab is
 * filtered by a start date and a rider name, and its rows can be mailed. Expected values are
 * computed from the same ReportData the backend serves, so they follow the test data.
 */
package com.bravovio.yihe.module.material;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.ReportData;

/** The material report and its mail: the warehouse overview and the application lines. */
@RunWith(RobolectricTestRunner.class)
public class MaterialReportTest {

    private MaterialReportYiHeFragment page;
    /**
     * The live report data from the backend, read again by each test for its expected numbers.
     */
    private ReportData data;

    @Before
    public void open() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        data = AppTestSupport.backend().state().reportData;
        page = ReportsTestSupport.show(new MaterialReportYiHeFragment(), "materialReportYiHeFragment");
    }

    /**
     * The fragment shown in the content area changes when a tab is clicked, so this is called
     * again after each switch.
     */
    private Fragment tab() {
        return page.getChildFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void overviewListsEachWarehousesStockOfEachMaterial() {
        ListView list = tab().getView().findViewById(R.id.lv);
        // Six rows, one for each warehouse and material pair in the data.
        assertEquals(6, list.getAdapter().getCount());
        View first = ReportsTestSupport.row(list, 0);
        ReportData.Stock helmets = data.stocks.get(0);
        assertEquals("头盔", text(first, R.id.material_name));
        assertEquals("南山物料仓", text(first, R.id.warehouse_name));
        assertEquals("" + helmets.stockCount, text(first, R.id.stock_num));
        // The total column is stock plus granted plus scrapped; for example, a stock of 10, 3
        // granted and 1 scrapped shows 14.
        assertEquals("" + (helmets.stockCount + helmets.grantCount + helmets.scrapCount), text(first, R.id.total_num));
    }

    @Test
    public void applicationLinesOfARiderWithinTheDatesAndMailed() {
        // This switches to the applications tab.
        click(page.getView(), R.id.tv_name2);
        View view = tab().getView();
        click(view, R.id.tv_start_time);
        ReportsTestSupport.pickDate(page.requireActivity(), ReportsTestSupport.daysAgo(5));
        ((EditText) view.findViewById(R.id.rider_name)).setText("张伟");
        click(view, R.id.btn_query);
        // The bound is the picked date minus one day (86,400,000 ms). Because the comparison is
        // strict, an application from any time on the picked day still counts.
        long from = ReportsTestSupport.daysAgo(5).getTimeInMillis() - 86400000L;
        int lines = 0;
        for (ReportData.Application a : data.applications) {
            // Each application adds one row per material line, so rows are counted by line, not by
            // application.
            if (a.applicantId == 1001 && a.applyTime > from) lines += a.lines.size();
        }
        ListView list = view.findViewById(R.id.lv_apply_detail);
        assertEquals(lines, list.getAdapter().getCount());
        for (int i = 0; i < lines; i++) assertEquals("张伟", text(ReportsTestSupport.row(list, i), R.id.textView1));
        // the newest application is not reviewed yet: its lines show no review time; the reviewed one's do
        ReportData.Application reviewed = data.application(3);
        assertEquals("", text(ReportsTestSupport.row(list, 0), R.id.textView9));
        // The last row belongs to the reviewed application, and its review time is formatted to
        // the second.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(reviewed.approveTime)),
                text(ReportsTestSupport.row(list, lines - 1), R.id.textView9));

        page.onSendEmailClick();
        ((EditText) ReportsTestSupport.dialog().findViewById(R.id.store_edit_text)).setText("boss@example.com");
        ReportsTestSupport.dialog().findViewById(R.id.btn_ok).performClick();
        // Settling lets the mail request reach the backend before the recorded mails are read.
        ReportsTestSupport.settle();
        List<String> mails = data.mails;
        // The backend records each mail as the recipient, a space and the number of rows sent.
        assertEquals("boss@example.com " + lines, mails.get(mails.size() - 1));
    }
}
