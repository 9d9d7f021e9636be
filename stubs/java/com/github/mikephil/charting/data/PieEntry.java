// Stand-in for MPAndroidChart (not served): one pie slice; its size is the value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0, value, null);
    }
}
