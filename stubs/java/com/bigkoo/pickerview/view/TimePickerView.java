/*
 * Stand-in for Android-PickerView 4.x (not served): a picker with wheels for year, month, day,
 * hour, minute and second (the type flags hide some). Each wheel's range follows the range date:
 * while the wheels above sit on the start (or end) value, a wheel cannot go below the start (or
 * above the end), and the day wheel has the days of the chosen month. Turning a wheel reports the
 * time to the change listener; returnData() hands the wheels' time to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MAX = {0, 11, 31, 23, 59, 59};

    private NumberPicker[] wheels;
    private final Calendar current = Calendar.getInstance();
    // The range as it was when built: like the library, later changes to the caller's calendars don't move it.
    private Calendar start, end;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        start = (Calendar) pickerOptions.startDate.clone();
        end = (Calendar) pickerOptions.endDate.clone();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        wheels = addWheels(6);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.getDefault(), "%02d", field == 1 ? value + 1 : value);
                }
            });
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int[] values = new int[6];
                    for (int j = 0; j < 6; j++) {
                        values[j] = wheels[j].getValue();
                    }
                    update(values);
                    if (mPickerOptions.timeSelectChangeListener != null) {
                        mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                    }
                }
            });
            ((View) wheels[i].getParent()).setVisibility(mPickerOptions.type[i] ? View.VISIBLE : View.GONE);
        }
        setDate(Calendar.getInstance());
    }

    /**
     * Moves the wheels to date; a date before the start or after the end goes to that end.
     */
    public void setDate(Calendar date) {
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        update(values);
    }

    /**
     * Clamps values top-down into the range and sets each wheel's bounds to match.
     */
    private void update(int[] values) {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int max = MAX[i];
            if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            int min = i == 2 ? 1 : 0;
            if (atStart) {
                min = Math.max(min, start.get(FIELDS[i]));
            }
            if (atEnd) {
                max = i == 0 ? end.get(FIELDS[i]) : Math.min(max, end.get(FIELDS[i]));
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == start.get(FIELDS[i]);
            atEnd = atEnd && values[i] == end.get(FIELDS[i]);
            wheels[i].setMinValue(min);
            wheels[i].setMaxValue(max);
            wheels[i].setValue(values[i]);
        }
        current.clear();
        current.set(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    public void returnData() {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = wheels[i].getValue();
        }
        update(values);
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }
}
