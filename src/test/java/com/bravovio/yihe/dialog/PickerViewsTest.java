/*
 * Robolectric tests that drive three picker views inside a bare activity, press their buttons by
 * resource id, and read the results through listeners that write into single-slot arrays. The
 * checks cover the date picker's clamping to a lower and upper bound, the range picker refusing a
 * start after its end, and the hour and minute window picker. turn imitates a finger on a wheel.
 * wheels gathers the pickers' NumberPickers so a test can address them by position. at builds
 * exact calendars and day reduces dates to a day string, so comparisons ignore the time of day.
 */
package com.bravovio.yihe.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravovio.yihe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The limits the picker views put on dates and times, which the record, report, settlement and
 * vehicle screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle; the tests then find btn_ok and the
        // other controls with activity.findViewById, so the pickers' views must land in this
        // activity's hierarchy.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void datePickerKeepsToTheYear2000UntilToday() {
        MyTimePickerView picker = new MyTimePickerView(activity);
        // A one-element array lets the lambda record the date, since a lambda may only capture
        // effectively final locals.
        Date[] picked = new Date[1];
        picker.setSelectedListener(date -> picked[0] = date);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // The date a year ahead comes back on confirm as today; only the day is compared, so the
        // clock time does not matter.
        picker.ShowDialog(nextYear);
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(day(new Date()), day(picked[0]));
        assertFalse(picker.isShow());

        // 1990-06-01 lies below the picker's range, and the confirmed date comes out as
        // 1999-12-31.
        picker.ShowDialog(at(1990, 6, 1, 0, 0));
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("1999-12-31", day(picked[0]));
    }

    @Test
    public void rangePickerRefusesAStartAfterTheEnd() {
        // The start is 2020-06-10 10:00 and the end 2020-06-01 10:00, nine days earlier, so the
        // first confirm must fail.
        StartAndEndTimePickerView picker = new StartAndEndTimePickerView(activity, null, Calendar.getInstance(),
                at(2020, 6, 10, 10, 0), at(2020, 6, 1, 10, 0));
        Date[] picked = new Date[2];
        picker.setSelectedListener((start, end) -> {
            picked[0] = start;
            picked[1] = end;
        });
        picker.ShowDialog();
        TextView endText = activity.findViewById(R.id.tv_end_time);
        assertEquals("2020/06/10 10:00", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        // On refusal a tips_settle_time toast appears, the picker stays open and the listener is
        // never called, so picked[0] stays null.
        activity.findViewById(R.id.custom_confirm).performClick();
        assertEquals(activity.getString(R.string.tips_settle_time), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShow());
        assertNull(picked[0]);

        // Tapping the end text makes the wheels edit the end time; turning wheel 2 to 20 changes
        // only the day, 2020/06/01 to 2020/06/20, which is now after the start.
        endText.performClick();
        turn(wheels().get(2), 20);
        assertEquals("2020/06/20 10:00", endText.getText().toString());
        activity.findViewById(R.id.custom_confirm).performClick();
        assertFalse(picker.isShow());
        assertEquals("2020-06-10", day(picked[0]));
        assertEquals("2020-06-20", day(picked[1]));
    }

    @Test
    public void timeWindowPickerOffersOnlyTheHoursAndMinutesInside() {
        TimeConstraintPickerView picker = new TimeConstraintPickerView(activity);
        String[] picked = new String[1];
        picker.setSelectedListener((hour, minute, view) -> {
            picked[0] = hour.name + ":" + minute.name;
            view.dismiss();
        });
        // The window is 09:30 to 18:15 and the preset is 09:45, so the hour wheel holds 10 values,
        // 09 through 18, and minutes in the first hour start at 30.
        picker.ShowDialog(9, 30, 18, 15, 9, 45);
        List<NumberPicker> wheels = wheels();
        assertEquals(10, wheels.get(0).getMaxValue() + 1);
        assertEquals("09", wheels.get(0).getDisplayedValues()[0]);
        assertEquals("30", wheels.get(1).getDisplayedValues()[0]);
        // Confirming without turning anything returns the preset 09:45.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("09:45", picked[0]);

        picker.ShowDialog(9, 30, 18, 15, 9, 45);
        // Index 9 on the hour wheel is 09 + 9 = 18. The minute wheel then ends at index 15,
        // minutes 00 to 15, and the earlier 45 comes out as 15 on confirm.
        turn(wheels.get(0), 9);
        assertEquals(15, wheels.get(1).getMaxValue());
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("18:15", picked[0]);
        // The picker is closed only because the listener calls view.dismiss().
        assertFalse(picker.isShow());
    }

    /** Turns a wheel as a finger would: the value changes and the wheel's listener hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue alone does not notify the change listener, so the shadow's stored listener is
        // called by hand with the old and new values.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private List<NumberPicker> wheels() {
        List<NumberPicker> wheels = new ArrayList<>();
        // The search starts at the content root and descends depth-first, so list positions follow
        // layout order.
        collect(activity.findViewById(android.R.id.content), wheels);
        return wheels;
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so dates compare exactly; the month is shifted
        // by one because Calendar months count from zero.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar;
    }

    private static String day(Date date) {
        // The date is formatted in the default time zone, the same zone at() uses, so a day never
        // shifts.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
