/*
 * Stand-in for CalendarView 3.x (not served): the container the app puts around a CalendarView and
 * the content below it. The library lets the user drag it between month and week; this stand-in
 * only stacks its children, the CalendarView showing the page its own layout attributes choose.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
