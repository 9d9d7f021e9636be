/*
 * Checks two view behaviours under Robolectric, driving the main looper by hand: the sixty-second
 * countdown of the verification-code button, and the label-plus-value text of RightAndLeftTextView
 * in the order details layout. Both tests work on a plain Activity created for the test instance.
 */
package com.bravovio.yihe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravovio.yihe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The code button of the sign-in screen waits sixty seconds before it may ask again. */
    @Test
    public void codeButtonWaitsSixtySecondsBeforeAskingAgain() {
        TextView button = new TextView(activity);
        // The countdown runs 60000 ms in total and ticks every 1000 ms; the button stays disabled
        // while it counts.
        new CountDown.QrCodeCountDownTimer(60000, 1000, button).start();
        // Running the queued tasks lets the first tick set the text to 60 before any time has
        // passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.qrcode_count_down, 60), button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(activity.getString(R.string.qrcode_count_down, 30), button.getText().toString());
        // Another 31 s takes the total past 60 s, so the finish step enables the button and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.get_verification_code), button.getText().toString());
    }

    /** The order details show each value after the label the layout gives its two-part text. */
    @Test
    public void twoPartTextKeepsTheLayoutLabelBeforeTheValue() {
        View details = LayoutInflater.from(activity).inflate(R.layout.activity_orderdetail, null);
        RightAndLeftTextView orderNo = details.findViewById(R.id.text_order_number);
        orderNo.setRightText("SO2024001");
        assertEquals(activity.getString(R.string.seeorder_orderno) + "SO2024001", orderNo.getText().toString());
        // A second value replaces the first instead of being appended, and the layout's label
        // appears only once, in front of it.
        orderNo.setRightText("SO2024002");
        assertEquals(activity.getString(R.string.seeorder_orderno) + "SO2024002", orderNo.getText().toString());
    }
}
