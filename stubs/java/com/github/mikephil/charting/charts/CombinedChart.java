// Stand-in for MPAndroidChart (not served): bars and lines drawn on the same axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase {

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** New data drops the highlight; call invalidate() to draw it. */
    public void setData(CombinedData data) {
        lineData = data.getLineData();
        barData = data.getBarData();
        highlight = null;
    }

    /** The line and bar data now shown. */
    public CombinedData getData() {
        CombinedData data = new CombinedData();
        if (lineData != null) data.setData(lineData);
        if (barData != null) data.setData(barData);
        return data;
    }
}
