// Stand-in for MPAndroidChart (not served): the left or right y axis; each data set is plotted
// against the one it depends on.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private boolean drawZeroLine;

    /** Draws a line at 0 when 0 lies inside the range. */
    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }

    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
}
