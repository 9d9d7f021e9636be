// Stand-in for MPAndroidChart (not served): the slices of a pie chart; the value text style is
// passed on to the data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) { dataSet.setValueFormatter(formatter); }

    public void setValueTextSize(float size) { dataSet.setValueTextSize(size); }

    public void setValueTextColor(int color) { dataSet.setValueTextColor(color); }

    public PieDataSet getDataSet() { return dataSet; }
}
