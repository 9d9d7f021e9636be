// Stand-in for MPAndroidChart (not served): the slices of a pie with their spacing, selection
// shift and how the value labels are placed.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift = 12f;
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices in dp. */
    public void setSliceSpace(float space) { sliceSpace = space; }

    public float getSliceSpace() { return sliceSpace; }

    /** How far (dp) a highlighted slice reaches out past the others. */
    public void setSelectionShift(float shift) { selectionShift = shift; }

    public float getSelectionShift() { return selectionShift; }

    /** Where the label line starts, in percent of the radius from the centre. */
    public void setValueLinePart1OffsetPercentage(float percent) { valueLinePart1OffsetPercentage = percent; }

    public float getValueLinePart1OffsetPercentage() { return valueLinePart1OffsetPercentage; }

    /** Length past the rim of the radial part of the label line, as a fraction of the radius. */
    public void setValueLinePart1Length(float length) { valueLinePart1Length = length; }

    public float getValueLinePart1Length() { return valueLinePart1Length; }

    /** Length of the horizontal part of the label line, as a fraction of the radius. */
    public void setValueLinePart2Length(float length) { valueLinePart2Length = length; }

    public float getValueLinePart2Length() { return valueLinePart2Length; }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }

    public ValuePosition getYValuePosition() { return yValuePosition; }
}
