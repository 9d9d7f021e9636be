// Stand-in for MPAndroidChart (not served): the bar series of a chart and its bar width.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Width in x-axis units. */
    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }

    public void setDrawValues(boolean enabled) { dataSet.setDrawValues(enabled); }

    public BarDataSet getDataSet() { return dataSet; }
}
