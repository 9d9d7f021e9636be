// Stand-in for MPAndroidChart (not served): a series drawn as a line through its entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    // Only straight segments between points are used by the app.
    public enum Mode { LINEAR }

    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setMode(Mode mode) {
        // LINEAR, the only mode there is here, is how the chart always draws a line set.
    }
}
