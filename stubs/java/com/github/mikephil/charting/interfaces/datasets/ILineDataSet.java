// Stand-in for MPAndroidChart (not served): the type LineData lists its line sets under; the
// only implementation is LineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
