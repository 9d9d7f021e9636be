/*
 * A RelativeLayout that makes itself square: it takes its size from the parent's width constraint
 * and measures its children as if the height equalled that width.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SquareLayout(Context context) {

        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Records the spec sizes first only so that getMeasuredWidth can be read. For example, an
        // EXACTLY 300 width with a 500 height gives 300 by 300, and an UNSPECIFIED width gives 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        //measure with the measured width for both dimensions to keep the layout square
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
