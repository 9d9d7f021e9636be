/*
 * Robolectric tests that sign in as a store account, host the overall-trend fragment and check the
 * child page it shows against the backend stub's state. The helper `shown()` reads whichever
 * fragment currently sits in the frame, so each check sees the page the last click put there. One
 * test rebuilds the online-rider count and the on-time band totals from the stub's riders. The
 * other opens the ranking page and checks its order both ways.
 */
package com.bravovio.yihe.module.storemonitor;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** The overall trend's overview (online riders, stores per on-time band, punctuality line) and ranking. */
@RunWith(RobolectricTestRunner.class)
public class OverallTrendTest {

    /**
     * Created anew before each test, so no test sees another's tab choice.
     */
    private OverallTrendYiHeFragment page;

    @Before
    public void open() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        page = ReportsTestSupport.show(new OverallTrendYiHeFragment(), " overallTrendFragment");
    }

    private Fragment shown() {
        // Looked up on every call rather than kept, because a tab click replaces the fragment in
        // this frame.
        return page.getChildFragmentManager().findFragmentById(R.id.layout_frame);
    }

    @Test
    public void overviewCountsOnlineRidersAndStoresPerOnTimeBand() {
        View view = shown().getView();
        int working = 0;
        // The expected count applies the same filter the page must use: token 101, role 0, working
        // status 1 and delivery flag 0; a rider failing any one of these is left out.
        for (State.Rider r : AppTestSupport.backend().state().riders) {
            if (r.tokenId == 101 && r.role == 0 && r.workStatus == 1 && r.canDelivery == 0) working++;
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_online_layout).getVisibility());
        assertEquals("" + working, text(view, R.id.work_num));
        int stores = 0;
        // Each band counter holds a count of stores, so the five added together must come to the
        // two stores the page reports on.
        for (int id : new int[]{R.id.num_95, R.id.num_90_95, R.id.num_80_90, R.id.num_70_80, R.id.num_70}) {
            stores += Integer.parseInt(text(view, id));
        }
        assertEquals(2, stores);
        LineChart line = view.findViewById(R.id.line_chart);
        // The punctuality line's first data set must hold eight daily points.
        assertEquals(8, ((LineDataSet) line.getData().getDataSets().get(0)).getEntries().size());
    }

    @Test
    public void rankingSortsTheStoresAndReversesOnRequest() {
        // `item_2` switches the frame to the ranking page, which `shown()` then returns.
        click(page.getView(), R.id.item_2);
        Fragment ranking = shown();
        assertTrue(ranking instanceof RankingYiHeFragment);
        ListView list = ranking.getView().findViewById(R.id.lv);
        assertEquals(2, ReportsTestSupport.rows(list));
        String best = text(ReportsTestSupport.row(list, 0), R.id.tv_store_name);
        assertEquals("1", text(ReportsTestSupport.row(list, 0), R.id.tv_ranking));
        // Values are shown as percentages, so the sign is stripped before parsing; the first row
        // must be at least the second.
        float first = Float.parseFloat(text(ReportsTestSupport.row(list, 0), R.id.tv_value).replace("%", ""));
        float second = Float.parseFloat(text(ReportsTestSupport.row(list, 1), R.id.tv_value).replace("%", ""));
        assertTrue(first >= second);

        // After reversing, the rank labels move with their stores: rank "2" is now on top and the
        // former best store is in the second row.
        click(ranking.getView(), R.id.rb_inverted);
        assertEquals("2", text(ReportsTestSupport.row(list, 0), R.id.tv_ranking));
        assertEquals(best, text(ReportsTestSupport.row(list, 1), R.id.tv_store_name));
    }
}
