// Stand-in for MPAndroidChart (not served): range, labels, grid and axis line of a chart axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private static final int LABEL_COUNT = 6;

    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum = 1f;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean granularityEnabled;
    private int gridColor = Color.LTGRAY;
    private float gridLineWidth = 1f;
    private ValueFormatter valueFormatter;
    private double interval = 1;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Takes the data's range for each end the app has not fixed; an empty range is widened to 1. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMaximum <= axisMinimum) axisMaximum = axisMinimum + 1f;
    }

    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    /** With granularity on, labels are never closer than 1 apart. */
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    /** Width in dp. */
    public void setGridLineWidth(float width) { gridLineWidth = width; }

    public float getGridLineWidth() { return gridLineWidth; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /**
     * Label positions for the visible part from..to: about six, at a round step (1, 2 or 5 times
     * a power of ten). For example 0..49 gives 0, 10, 20, 30, 40.
     */
    public float[] getLabelValues(float from, float to) {
        double raw = (to - from) / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        interval = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        if (granularityEnabled && interval < 1) interval = 1;
        double first = Math.ceil(from / interval) * interval;
        int count = Math.max(0, (int) Math.floor((to - first) / interval + 1e-4) + 1);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = (float) (first + i * interval);
        return values;
    }

    /** The formatter's label, or without one the value with as many decimals as the step needs. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        int decimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
        return String.format("%." + decimals + "f", value);
    }
}
