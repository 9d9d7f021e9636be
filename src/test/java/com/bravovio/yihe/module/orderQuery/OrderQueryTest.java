/*
 * Robolectric tests of the order query form fragment and the result activity it starts. open()
 * adds the form to a bare FragmentActivity, then waits until the store list request has reached
 * the backend. search() clicks search, takes the intent the form started and launches the result
 * screen from it. It then waits for the screen's order total. Seeding resets the backend and dates
 * order 5006's completion a minute ago, so a search with the form's unchanged dates finds it.
 */
package com.bravovio.yihe.module.orderQuery;

import static com.bravovio.yihe.RiderTestSupport.await;
import static com.bravovio.yihe.RiderTestSupport.order;
import static com.bravovio.yihe.RiderTestSupport.signIn;
import static com.bravovio.yihe.RiderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.RiderTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Delivery records (typeQuery 0) and the store order inquiry (typeQuery 1): the form,
 * then the result screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderQueryTest {

    private FragmentActivity host;

    @Before
    @After
    public void seed() {
        RiderTestSupport.cleanUp();
        synchronized (AppTestSupport.backend().state()) {
            // The completion time is set a minute in the past, which puts the order inside the
            // form's unchanged date range; the single result below depends on it.
            order(5006).completeTime = System.currentTimeMillis() - 60000;
        }
    }

    /** Adds the form as MainActivity does: no arguments for delivery records, typeQuery 1 for the store inquiry. */
    private void open(Bundle arguments, String tag) {
        host = RiderTestSupport.launch(FragmentActivity.class, null).get();
        OrderQueryYiHeFragment form = new OrderQueryYiHeFragment();
        form.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form, tag).commitNow();
        // The form asks for the rider's stores when it is added, and the call log shows that the
        // request has gone out.
        await(() -> AppTestSupport.backend().calls().contains("horseman-service/app/getHorsemanStoreData"));
    }

    private Activity search() {
        host.findViewById(R.id.btn_search).performClick();
        // Robolectric only records started activities, so the test launches the result screen
        // itself from the recorded intent.
        Intent query = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderQueryResultYiHeActivity.class.getName(), query.getComponent().getClassName());
        Activity result = RiderTestSupport.launch(OrderQueryResultYiHeActivity.class, query).get();
        // The total is set once the query's reply has been shown.
        await(() -> ((TextView) result.findViewById(R.id.tv_ordertotal)).length() > 0);
        return result;
    }

    // The rider's completed orders for the days chosen; a start after the end is refused.
    @Test
    public void looksUpDeliveryRecords() {
        signIn("13800000001", "Rider001a");
        open(null, "OrderQuery");
        assertEquals("全部门店", ((TextView) host.findViewById(R.id.txt_selectStore)).getText().toString());
        Activity result = search();
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_ordertotal)).getText().toString());
        ListView rows = result.findViewById(R.id.lv);
        await(() -> rows.getChildCount() == 1);
        assertNotNull(text(rows, "订单号：YH20240006"));

        host.findViewById(R.id.text_timeto).performClick();
        // The first NumberPicker found in the date dialog is taken as the year wheel.
        NumberPicker year = (NumberPicker) RiderTestSupport.find(host.getWindow().getDecorView(),
                v -> v instanceof NumberPicker);
        year.setValue(year.getValue() - 1);
        // setValue does not notify the listener, so the listener is called directly, with the old
        // year as one more than the new.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() + 1, year.getValue());
        text(host.getWindow().getDecorView(), "确定").performClick();
        host.findViewById(R.id.btn_search).performClick();
        // The start date is left as it was and the end is now a year earlier, so the search is
        // refused with a toast. No result screen is started.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // A store must be picked first; then that store's completed orders, whoever delivered them.
    @Test
    public void looksUpAStoresOrders() {
        signIn("13900000004", "Store004a");
        Bundle store = new Bundle();
        store.putInt(OrderQueryYiHeFragment.TYPE_QUERY, OrderQueryYiHeFragment.TYPE_QUERY_STORE);
        open(store, "StoreOrderQuery");
        host.findViewById(R.id.btn_search).performClick();
        // The store inquiry needs a chosen store before it will search.
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.ll_selectStore).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "福田二号店") != null);
        View row = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "福田二号店");
        ((View) row.getParent()).performClick();
        assertEquals("福田二号店", ((TextView) host.findViewById(R.id.txt_selectStore)).getText().toString());
        Activity result = search();
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_ordertotal)).getText().toString());
    }
}
