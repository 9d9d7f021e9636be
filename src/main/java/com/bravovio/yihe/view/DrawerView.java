/*
 * LinearLayout that always asks its ancestors not to intercept touch events.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DrawerView extends LinearLayout {

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(Context context) {
        super(context);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Passing true whatever the argument means a child's request to allow interception again
        // is ignored.
        super.requestDisallowInterceptTouchEvent(true);
    }
}
