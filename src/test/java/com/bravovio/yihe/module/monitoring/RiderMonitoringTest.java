/*
 * Exercises the rider monitoring fragment for store 1 under a store account, with the backend
 * state shared and edited in place. Setup forces rider 1007 on duty, shows the fragment, writes
 * the selected store's id and coordinates into its private fields and refreshes; teardown restores
 * the rider's duty status and arrival so later tests see the seed. onDuty recounts the store's
 * on-duty riders from the backend to give each test its expected number, and row opens the rider
 * list to reach the one rider whose buttons each test presses through a confirmation dialog.
 */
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
 * A manager watches a store's riders on duty (count, list, map), calls one, marks one arrived
 * and sends one off duty. The store is set as the store picker's callback sets it: that callback also casts
 * its host to MainActivity (to show the header's refresh), which can't start on this branch, so the tests
 * then press refresh as the header does.
 */
@RunWith(RobolectricTestRunner.class)
public class RiderMonitoringTest {

    private State state;
    private State.Rider rider;
    /**
     * Saved so putBack can restore whatever work status the seed or an earlier test left.
     */
    private int wasOnDuty;
    private RiderMonitoringYiHeFragment page;

    @Before
    public void openStoreOne() {
        ReportsTestSupport.signIn("13900000004", "Store004a");
        state = AppTestSupport.backend().state();
        rider = state.rider(1007);
        wasOnDuty = rider.workStatus;
        // Status 1 is what onDuty counts as on duty, so the rider is sure to be listed.
        rider.workStatus = 1;
        page = ReportsTestSupport.show(new RiderMonitoringYiHeFragment(), " riderMonitoringFragment");
        // The fields are written by reflection under these exact names; renaming them in the
        // fragment breaks these tests only at run time.
        ReflectionHelpers.setField(page, "selectedStoreId", 1);
        ReflectionHelpers.setField(page, "selectedStoreLat", 22.5405);
        ReflectionHelpers.setField(page, "selectedStoreLng", 113.9536);
        // Refresh is pressed directly because the picker path can't run here; settle lets the load
        // finish before any assertion.
        page.onRefreshBtnClick();
        ReportsTestSupport.settle();
    }

    @After
    public void putBack() {
        rider.workStatus = wasOnDuty;
        // Passing an Integer removes the value 1; remove(int) would drop the element at index 1
        // instead.
        rider.arrivedStoreIds.remove(Integer.valueOf(1));
    }

    private int onDuty() {
        int n = 0;
        for (State.Rider r : state.riders) {
            // Role 0, store 1 among storeIds and workStatus 1 together form the filter the header
            // count and marker count are checked against.
            if (r.role == 0 && r.storeIds.contains(1) && r.workStatus == 1) n++;
        }
        return n;
    }

    /** Opens the list and finds 刘洋's row. */
    private View row() {
        click(page.getView(), R.id.toggle_look);
        ListView list = page.getView().findViewById(R.id.rider_list);
        for (int i = 1; i <= ReportsTestSupport.rows(list); i++) {
            View row = ReportsTestSupport.row(list, i);
            if (text(row, R.id.rider_name).equals("刘洋")) return row;
        }
        throw new AssertionError("刘洋 is not listed");
    }

    @Test
    public void showsTheStoresRidersOnDutyOnTheListAndMap() {
        assertEquals("全部骑手：" + onDuty() + "人", text(page.getView(), R.id.tv_rider_number));
        TextureMapView map = page.getView().findViewById(R.id.map);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        // Expects one marker per on-duty rider plus one more.
        assertEquals(1 + onDuty(), markers.size());
        boolean found = false;
        // Latitude is compared exactly, so the marker must carry the seeded rider position
        // unchanged.
        for (Marker m : markers) found |= m.getPosition().latitude == 22.5455;
        assertTrue(found);
        // Called only for its check: it throws if the rider is not in the list.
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
    public void sendsARiderOffDutyAndTheListRefreshes() {
        int before = onDuty();
        row().findViewById(R.id.btn_off_work).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        ReportsTestSupport.settle();
        assertEquals(0, rider.workStatus);
        assertEquals("全部骑手：" + (before - 1) + "人", text(page.getView(), R.id.tv_rider_number));
    }
}
