// Stand-in for MPAndroidChart (not served): a chart of line series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** New data drops the highlight; call invalidate() to draw it. */
    public void setData(LineData data) {
        lineData = data;
        highlight = null;
    }

    public LineData getData() {
        return lineData;
    }
}
