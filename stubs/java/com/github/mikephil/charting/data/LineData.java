// Stand-in for MPAndroidChart (not served): the line series of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() {
        this(new ArrayList<>());
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /**
     * Unlike MPAndroidChart, keeps no y range and adds null sets too.
     */
    public void addDataSet(ILineDataSet set) {
        dataSets.add(set);
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }
}
