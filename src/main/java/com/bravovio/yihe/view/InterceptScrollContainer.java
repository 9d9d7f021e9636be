/*
 * LinearLayout that takes every touch gesture for itself, so its children never receive touch
 * events.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {
    public InterceptScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollContainer(Context context) {
        super(context);
    }


    /***
     * 事件拦截方法
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("pdwy","ScrollContainer onInterceptTouchEvent");
        // Returning true from ACTION_DOWN onward sends the whole gesture to this view's
        // onTouchEvent; each call is logged.
        return true;
    }
}
