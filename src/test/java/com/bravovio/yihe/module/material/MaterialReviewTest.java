/*
 * Plays the approver's side of material review. Each test adds a pending application for one stock
 * item, signs in as the store account and opens the review page. It then passes or rejects the
 * application through the confirm dialog. apply() saves the stock's counts before anything changes
 * them. putBack() removes the added application and restores those counts, so the shared backend
 * data is the same for the next test.
 */
package com.bravovio.yihe.module.material;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeActivity;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.util.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.ReportData;

/** The approver passes or rejects a pending application; a requisition beyond the stock can't pass. */
@RunWith(RobolectricTestRunner.class)
public class MaterialReviewTest {

    private ReportData data;
    private ReportData.Application application;
    private ReportData.Stock stock;
    /**
     * The counts as they were before the test, used both for expected values and for the restore.
     */
    private int stockCount, grantCount;
    private MaterialReviewYiHeFragment page;

    /** 李娜 asks 王店长 for `count` 保温箱 (stock 12). */
    private void apply(int count) {
        data = AppTestSupport.backend().state().reportData;
        stock = data.stocks.get(1);
        stockCount = stock.stockCount;
        grantCount = stock.grantCount;
        application = new ReportData.Application();
        application.applicationId = 900;
        application.applicantId = 1002;
        application.approverId = 1004;
        application.warehouseId = 1;
        // The apply time is set one minute back, and the pending row is later found by this time
        // formatted as a date.
        application.applyTime = System.currentTimeMillis() - 60000;
        ReportData.Line line = new ReportData.Line();
        line.materialStockId = stock.materialStockId;
        line.count = count;
        application.lines.add(line);
        // The application is added under the state lock before signing in and opening the page, so
        // the first load of the pending list includes it.
        synchronized (AppTestSupport.backend().state()) {
            data.applications.add(application);
        }
        ReportsTestSupport.signIn("13900000004", "Store004a");
        page = ReportsTestSupport.show(new MaterialReviewYiHeFragment(), "materialReviewYiHeFragment");
    }

    @After
    public void putBack() {
        synchronized (AppTestSupport.backend().state()) {
            data.applications.remove(application);
            stock.stockCount = stockCount;
            stock.grantCount = grantCount;
        }
    }

    /**
     * Returns null once no pending row matches, which the passing test uses to show the row has
     * left the list.
     */
    private View pendingRow() {
        ListView list = page.getChildFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.lv);
        return MaterialTestSupport.rowOf(list, "李娜", DateFormatUtil.stampToDate(application.applyTime));
    }

    private MaterialReviewYiHeActivity openIt() {
        pendingRow().performClick();
        ShadowActivity.IntentForResult started = shadowOf(page.requireActivity()).getNextStartedActivityForResult();
        assertEquals(201, started.requestCode);
        MaterialReviewYiHeActivity review = Robolectric.buildActivity(MaterialReviewYiHeActivity.class, started.intent).setup().get();
        ReportsTestSupport.settle();
        return review;
    }

    /**
     * Each decision needs the button and then the positive button of the dialog it opens. Settling
     * afterwards lets the update reach the backend before the state is checked.
     */
    private void confirm(View screen, int button) {
        click(screen, button);
        ReportsTestSupport.dialog().findViewById(R.id.btn_positive).performClick();
        ReportsTestSupport.settle();
    }

    @Test
    public void passingMovesTheCountFromStockToGrantedAndLeavesThePendingList() {
        apply(2);
        MaterialReviewYiHeActivity review = openIt();
        View screen = review.getWindow().getDecorView();
        assertEquals("李娜", text(screen, R.id.proposer_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_btn).getVisibility());
        // Passing sets the status to 1 and moves the count from stock to granted; for example, a
        // stock of 50 with 4 granted becomes 48 and 6.
        confirm(screen, R.id.btn_pass);
        assertEquals(1, application.approveStatus);
        assertEquals(stockCount - 2, stock.stockCount);
        assertEquals(grantCount + 2, stock.grantCount);
        // Once decided, the action buttons are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.check_btn).getVisibility());
        assertEquals("南山物料仓", text(screen, R.id.warehouse_name));

        // Back returns RESULT_OK. Feeding request code 201 to the page reloads the pending list,
        // which no longer has the row.
        click(screen, R.id.btn_back);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        page.onActivityResult(201, Activity.RESULT_OK, null);
        ReportsTestSupport.settle();
        assertNull(pendingRow());
    }

    @Test
    public void aRequisitionBeyondTheStockCannotPassButCanBeRejected() {
        // A count of 1000 is far beyond the stock.
        apply(1000);
        MaterialReviewYiHeActivity review = openIt();
        View screen = review.getWindow().getDecorView();
        int before = ReportsTestSupport.calls();
        // Passing is stopped by a shortage dialog, and no update call reaches the backend.
        confirm(screen, R.id.btn_pass);
        assertEquals("物料不足", text(ReportsTestSupport.dialog().getWindow().getDecorView(), R.id.title));
        assertEquals(0, ReportsTestSupport.callsTo("updateMaterialApplication", before));
        // The shortage dialog is closed before the reject.
        ReportsTestSupport.dialog().findViewById(R.id.btn_positive).performClick();

        // Rejecting sets the status to 2 and leaves the stock as it was.
        confirm(screen, R.id.btn_reject);
        assertEquals(2, application.approveStatus);
        assertEquals(stockCount, stock.stockCount);
    }
}
