/*
 * Exercises two RecyclerView adapters by binding single rows through bind(), without laying out
 * the list. One adapter ticks stores and their shifts for going on duty; the other picks riders
 * and their shares of a split order. Picks are kept on the data objects or inside the adapter
 * rather than on views, so every check binds a fresh row. A shift list nested in a store row is
 * read through its own adapter, bound the same way.
 */
package com.bravovio.yihe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.OrderSpecificAssignBean;
import com.bravovio.yihe.bean.StoreSchedule;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the selection lists keep what was picked: a store's shifts for going on duty, and the
 * riders and their shares of a split order.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionAdaptersTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list serves only as the parent passed to createViewHolder; it is never attached or
        // laid out.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Test
    public void pickingAStoreTicksOnlyTheShiftsThatMayClockIn() {
        // Store 1 has one shift that may clock in and one that may not. Store 2 has no shift list
        // at all.
        DeliveryStore withShifts = store(1, shift("早班", true), shift("晚班", false));
        DeliveryStore plain = store(2);
        SelectStoreScheduleAdapter adapter = new SelectStoreScheduleAdapter(Arrays.asList(withShifts, plain));
        View row = bind(adapter, 0);
        // Ticking the store ticks only the shift with canPunchCard true, and the store box then
        // reads as selected.
        row.findViewById(R.id.cb_store).performClick();
        assertTrue(withShifts.horsemanStoreScheduleList.get(0).isChecked());
        assertFalse(withShifts.horsemanStoreScheduleList.get(1).isChecked());
        assertTrue(bind(adapter, 0).findViewById(R.id.cb_store).isSelected());
        RecyclerView shifts = bind(adapter, 0).findViewById(R.id.rc);
        // A shift's label is its name followed by its section in brackets. The shift that can't
        // clock in has its box disabled.
        assertEquals("早班(08:00-12:00)", ((TextView) bind(shifts.getAdapter(), 0).findViewById(R.id.tv_store_schedule)).getText().toString());
        assertFalse(bind(shifts.getAdapter(), 1).findViewById(R.id.cb_store_sub).isEnabled());
        // Unticking the only allowed shift clears the store's selection. Ticking the store twice
        // then leaves that shift unchecked.
        bind(shifts.getAdapter(), 0).findViewById(R.id.cb_store_sub).performClick();
        assertFalse(bind(adapter, 0).findViewById(R.id.cb_store).isSelected());
        bind(adapter, 0).findViewById(R.id.cb_store).performClick();
        bind(adapter, 0).findViewById(R.id.cb_store).performClick();
        assertFalse(withShifts.horsemanStoreScheduleList.get(0).isChecked());

        // A store without shifts records its tick in its own isChecked field.
        bind(adapter, 1).findViewById(R.id.cb_store).performClick();
        assertTrue(plain.isChecked);
        assertTrue(bind(adapter, 1).findViewById(R.id.cb_store).isSelected());
    }

    @Test
    public void splitOrderRidersTakeOneToTwentySharesEach() {
        List<OrderSpecificAssignBean.OrderSpecific> riders = riders();
        OrderSpecificAssignAdapter adapter = new OrderSpecificAssignAdapter(activity, true, true, riders);
        // With these arguments, each rider row shows the share counter and hides the single assign
        // button.
        adapter.setMaxOrderAndMultiple(3, 0, 1, 0);
        // Position 1 is rider 11 and position 2 is rider 12, as the later asserts on kept and
        // assigned riders show.
        View rider = bind(adapter, 1);
        assertEquals(View.VISIBLE, rider.findViewById(R.id.lin_big_order).getVisibility());
        assertEquals(View.GONE, rider.findViewById(R.id.btn_assign).getVisibility());
        // 25 adds stop at 20 shares, and the added rider ends up selected.
        for (int i = 0; i < 25; i++) {
            bind(adapter, 1).findViewById(R.id.iv_add).performClick();
        }
        assertEquals("20", ((TextView) bind(adapter, 1).findViewById(R.id.tv_order_number)).getText().toString());
        assertTrue(bind(adapter, 1).findViewById(R.id.iv_select).isSelected());
        bind(adapter, 2).findViewById(R.id.iv_add).performClick();
        // Twenty shares for rider 11 plus one for rider 12 make a kept total of 21.
        assertEquals(21, adapter.getKeepDataMaxOrder());
        // Twenty removals bring rider 11 back to zero, which drops it from the kept data and
        // leaves its splitNumber at 0.
        for (int i = 0; i < 20; i++) {
            bind(adapter, 1).findViewById(R.id.iv_less).performClick();
        }
        assertEquals(Arrays.asList(riders.get(1)), adapter.getKeepData());
        assertEquals(0, riders.get(0).splitNumber);

        // When a rider's load may not be a multiple, a chosen rider keeps a single share.
        adapter.setMaxOrderAndMultiple(3, 0, 0, 0);
        // Rider 12 already held one share, yet after another add in this mode the total is 1, not
        // 2.
        bind(adapter, 2).findViewById(R.id.iv_add).performClick();
        assertEquals(1, adapter.getKeepDataMaxOrder());

        List<OrderSpecificAssignBean.OrderSpecific> assigned = new ArrayList<>();
        // With both flags false, the share counter is gone and assign hands the rider straight to
        // onAssignClick.
        OrderSpecificAssignAdapter plain = new OrderSpecificAssignAdapter(activity, false, false, riders);
        plain.setOnItemChangeClick(new OrderSpecificAssignAdapter.onItemChangeClick() {
            @Override
            public void onChange(List<OrderSpecificAssignBean.OrderSpecific> keepData) {
            }

            @Override
            public void onAssignClick(OrderSpecificAssignBean.OrderSpecific orderSpecific) {
                assigned.add(orderSpecific);
            }
        });
        View row = bind(plain, 1);
        assertEquals(View.GONE, row.findViewById(R.id.lin_big_order).getVisibility());
        row.findViewById(R.id.btn_assign).performClick();
        assertEquals(Arrays.asList(riders.get(0)), assigned);
    }

    /** Binds a row through the adapter's own holder and layout. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View bind(RecyclerView.Adapter adapter, int position) {
        // Asks for the position's own view type, so an adapter with several row types creates the
        // matching holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static DeliveryStore store(int id, StoreSchedule... shifts) {
        DeliveryStore store = new DeliveryStore();
        store.storeId = id;
        store.storeName = "门店" + id;
        // With no shifts given, the list is left null rather than empty.
        store.horsemanStoreScheduleList = shifts.length == 0 ? null : new ArrayList<>(Arrays.asList(shifts));
        return store;
    }

    /**
     * Every shift shares the 08:00-12:00 section; only the name and canPunchCard vary.
     */
    private static StoreSchedule shift(String name, boolean canPunchCard) {
        return new Gson().fromJson("{scheduleName:'" + name + "',storeShiftsSection:'08:00-12:00',canPunchCard:" + canPunchCard + "}",
                StoreSchedule.class);
    }

    /**
     * Rider 11 has deliveryStatus 0 and rider 12 has deliveryStatus 1; each may take at most 3
     * orders.
     */
    private static List<OrderSpecificAssignBean.OrderSpecific> riders() {
        return new Gson().fromJson("{data:[{horsemanId:11,horsemanName:'张三',deliveryStatus:0,maxReceiveOrders:3},"
                + "{horsemanId:12,horsemanName:'李四',deliveryStatus:1,maxReceiveOrders:3}]}", OrderSpecificAssignBean.class).data;
    }
}
