package com.bravovio.yihe.module.riderstart;

import static com.bravovio.yihe.RiderTestSupport.await;
import static com.bravovio.yihe.RiderTestSupport.order;
import static com.bravovio.yihe.RiderTestSupport.signIn;
import static com.bravovio.yihe.RiderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;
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

/**
 * The rider's star rating (job 41): yesterday's rates from the orders completed then, the level the
 * operator's rules give, and the rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class RiderStartTest {

    @Before
    @After
    public void seed() {
        RiderTestSupport.cleanUp();
    }

    @Test
    public void showsYesterdaysStarRating() {
        signIn("13800000001", "Rider001a");
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        synchronized (AppTestSupport.backend().state()) {
            order(5006).completeTime = yesterday;
            order(5006).finishTime = yesterday + 600000;
        }
        FragmentActivity host = RiderTestSupport.launch(FragmentActivity.class, null).get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RiderStartYiHeFragment(), "riderStart").commitNow();
        LinearLayout rules = host.findViewById(R.id.lin_rule);
        await(() -> rules.getChildCount() == 5);
        assertEquals("5星", ((TextView) host.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("100.00%", ((TextView) host.findViewById(R.id.tv_punctuality)).getText().toString());
        assertEquals("0.00%", ((TextView) host.findViewById(R.id.tv_complaint)).getText().toString());
        assertNotNull(text(rules.getChildAt(4), ">=98%"));
    }
}
