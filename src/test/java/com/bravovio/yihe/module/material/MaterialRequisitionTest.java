/*
 * Covers a rider's side of material requisition: filling and saving the application form, then
 * following applications in the pending and reviewed tabs. Each test records how many applications
 * the backend holds before it starts. The @After step cuts the list back to that size, so an
 * application saved by one test is not seen by the others. The form's result is handed back to the
 * list page by calling onActivityResult with request code 201, as the host would.
 */
package com.bravovio.yihe.module.material;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionDetailYiHeActivity;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeActivity;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.util.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.ReportData;

/** A rider applies for materials and follows his applications. */
@RunWith(RobolectricTestRunner.class)
public class MaterialRequisitionTest {

    private ReportData data;
    /**
     * The application count taken before each test; dropNewApplications trims the list back to it.
     */
    private int applications;
    private MaterialRequisitionYiHeFragment page;

    @Before
    public void open() {
        ReportsTestSupport.signIn("13800000001", "Rider001a");
        data = AppTestSupport.backend().state().reportData;
        applications = data.applications.size();
        page = ReportsTestSupport.show(new MaterialRequisitionYiHeFragment(), "materialRequisitionYiHeFragment");
    }

    @After
    public void dropNewApplications() {
        // Additions are removed from the end under the state lock, which assumes new applications
        // are appended.
        synchronized (AppTestSupport.backend().state()) {
            while (data.applications.size() > applications) data.applications.remove(data.applications.size() - 1);
        }
    }

    private Fragment tab() {
        return page.getChildFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void appliesForMaterialsOnceTheFormIsComplete() {
        page.onApplyBtnClick();
        ShadowActivity.IntentForResult started = shadowOf(page.requireActivity()).getNextStartedActivityForResult();
        // The form is started for request code 201, the same code passed back to onActivityResult
        // below.
        assertEquals(201, started.requestCode);
        MaterialRequisitionYiHeActivity form = Robolectric.buildActivity(MaterialRequisitionYiHeActivity.class, started.intent).setup().get();
        // Settling lets the form load the applicant's data before the name is checked.
        ReportsTestSupport.settle();
        View screen = form.getWindow().getDecorView();
        assertEquals("王店长", text(screen, R.id.master_rider_name));

        // The empty form is refused first because no material is chosen, then because the count is
        // not a positive integer. The application is saved only once both pass.
        click(screen, R.id.btn_save);
        assertEquals("请选择申请的物料", ReportsTestSupport.toast());
        ListView rows = form.findViewById(R.id.lv);
        click(ReportsTestSupport.row(rows, 1), R.id.item_material_select);
        ReportsTestSupport.pick(form, "头盔");
        assertEquals("头盔", text(ReportsTestSupport.row(rows, 1), R.id.material_name));
        click(screen, R.id.btn_save);
        assertEquals("申请数量必须为正整数", ReportsTestSupport.toast());
        EditText count = ReportsTestSupport.row(rows, 1).findViewById(R.id.material_num);
        count.requestFocus();
        count.setText("2");
        click(screen, R.id.btn_save);

        // Exactly one application is added, at the index that equals the count taken before the
        // test. It stores the picked material's stock id 11 and a count of 2.
        assertEquals(applications + 1, data.applications.size());
        ReportData.Application made = data.applications.get(applications);
        assertEquals(1001, made.applicantId);
        assertEquals(0, made.approveStatus);
        assertEquals(11, made.lines.get(0).materialStockId);
        assertEquals(2, made.lines.get(0).count);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The page is handed the form's result directly, and its pending list is then checked for
        // the new row by applicant and formatted apply time.
        page.onActivityResult(201, Activity.RESULT_OK, null);
        ReportsTestSupport.settle();
        ListView pending = tab().getView().findViewById(R.id.lv);
        assertNotNull(MaterialTestSupport.rowOf(pending, "王店长", DateFormatUtil.stampToDate(made.applyTime)));
    }

    @Test
    public void followsAPendingApplicationAndFindsReviewedOnesWithinTheDates() {
        ReportData.Application first = data.application(1);
        View row = MaterialTestSupport.rowOf(tab().getView().findViewById(R.id.lv), "王店长", DateFormatUtil.stampToDate(first.applyTime));
        row.performClick();
        // The detail screen is started without a result code.
        Intent open = shadowOf(page.requireActivity()).getNextStartedActivity();
        MaterialRequisitionDetailYiHeActivity detail = Robolectric.buildActivity(MaterialRequisitionDetailYiHeActivity.class, open).setup().get();
        ReportsTestSupport.settle();
        View screen = detail.getWindow().getDecorView();
        assertEquals("物料申领", text(screen, R.id.value_application_type));
        assertEquals("王店长", text(screen, R.id.approver_name));
        // A pending application shows no check time, and the detail lists its two material lines.
        assertEquals(View.GONE, screen.findViewById(R.id.item_checked_time).getVisibility());
        assertEquals(2, ReportsTestSupport.rows(detail.findViewById(R.id.lv)));

        // This switches to the reviewed tab. The call count is taken first, so later checks count
        // only the queries made after this point.
        click(page.getView(), R.id.tv_name2);
        View checked = tab().getView();
        Activity host = page.requireActivity();
        int before = ReportsTestSupport.calls();
        click(checked, R.id.tv_start_time);
        // A start date 31 days back is refused with a toast, and no listMaterialApplication call
        // is made.
        ReportsTestSupport.pickDate(host, ReportsTestSupport.daysAgo(31));
        click(checked, R.id.btn_query);
        assertEquals("查询时间不能超过31天", ReportsTestSupport.toast());
        assertEquals(0, ReportsTestSupport.callsTo("listMaterialApplication", before));

        click(checked, R.id.tv_start_time);
        // At 30 days back the query goes through, with exactly one call, and the reviewed list
        // shows application 3 as rejected.
        ReportsTestSupport.pickDate(host, ReportsTestSupport.daysAgo(30));
        click(checked, R.id.btn_query);
        assertEquals(1, ReportsTestSupport.callsTo("listMaterialApplication", before));
        View rejected = MaterialTestSupport.rowOf(checked.findViewById(R.id.lv), "王店长",
                DateFormatUtil.stampToDate(data.application(3).applyTime));
        assertEquals("审核驳回", text(rejected, R.id.review_state));
    }
}
