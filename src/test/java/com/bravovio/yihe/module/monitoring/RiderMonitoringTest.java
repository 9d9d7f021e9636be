package com.bravovio.yihe.module.monitoring;

import static com.bravovio.yihe.ReportsTestSupport.click;
import static com.bravovio.yihe.ReportsTestSupport.dialog;
import static com.bravovio.yihe.ReportsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.State;

/**
 * Jobs 74-77: a manager watches a store's riders on duty (count, list, map), calls one, marks one arrived
 * and sends one off duty. The store is set as the picker's callback sets it: the callback also casts its
 * host to MainActivity (to show the header's refresh), which these tests can't start, so they then press
 * refresh as the header would.
 */
@RunWith(RobolectricTestRunner.class)
public class RiderMonitoringTest {

    private State.Rider rider;
    private RiderMonitoringYiHeFragment page;

    @Before
    public void openStoreOne() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        rider = AppTestSupport.backend().state().rider(1007);
        page = ReportsTestSupport.show(new RiderMonitoringYiHeFragment(), " riderMonitoringFragment");
        ReflectionHelpers.setField(page, "selectedStoreId", 1);
        ReflectionHelpers.setField(page, "selectedStoreLat", 22.5405);
        ReflectionHelpers.setField(page, "selectedStoreLng", 113.9536);
        page.onRefreshBtnClick();
        ReportsTestSupport.settle();
    }

    @After
    public void putBack() {
        rider.workStatus = 1;
        rider.arrivedStoreIds.clear();
    }

    private View row() {
        click(page.getView(), R.id.toggle_look);
        ListView list = page.getView().findViewById(R.id.rider_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("刘洋", text(row, R.id.rider_name));
        return row;
    }

    @Test
    public void showsTheStoresRidersOnDutyOnTheListAndMap() {
        assertEquals("全部骑手：1人", text(page.getView(), R.id.tv_rider_number));
        TextureMapView map = page.getView().findViewById(R.id.map);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(22.5455, markers.get(1).getPosition().latitude, 1e-9);
        row();
    }

    @Test
    public void callsARider() {
        row().findViewById(R.id.btn_telephone).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        Intent dial = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000007", dial.getDataString());
    }

    @Test
    public void marksARiderArrivedAtTheStore() {
        row().findViewById(R.id.btn_reach_store).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        ReportsTestSupport.settle();
        assertTrue(rider.arrivedStoreIds.contains(1));
    }

    @Test
    public void sendsARiderOffDutyAndTheListEmpties() {
        row().findViewById(R.id.btn_off_work).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        ReportsTestSupport.settle();
        assertEquals(0, rider.workStatus);
        assertEquals("全部骑手：0人", text(page.getView(), R.id.tv_rider_number));
    }
}
