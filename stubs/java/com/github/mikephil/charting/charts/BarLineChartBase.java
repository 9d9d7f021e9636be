// Stand-in for MPAndroidChart (not served): the x/y-axis charts (lines and bars). Draws grid,
// bars, lines with their point icons, axes with the formatters' labels and the marker at the
// tapped entry; pinch zooms (x only when y scaling is off) and a drag scrolls the zoomed chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, where a chart holds one data object and mixing lines with bars needs
 * CombinedChart, this base class holds both lineData and barData and draws them on shared axes.
 * The chart's data and rendering are drawn in one drawChart pass: axis ranges come from the
 * entries, then the content area, grid, clipped series, axis lines, labels and finally the marker.
 * Gestures only change zoomX, zoomY, panX, panY or the highlight and then invalidate.
 */
public abstract class BarLineChartBase extends Chart {
    protected LineData lineData;
    protected BarData barData;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private MarkerView marker;
    private boolean scaleYEnabled = true;
    // Zoom factors (1 = whole range) and how far the zoomed content is scrolled, in px.
    private float zoomX = 1f, zoomY = 1f, panX, panY;
    private final RectF content = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                zoom(factor, scaleYEnabled ? factor : 1f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightTouched(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panX += distanceX;
                panY += distanceY;
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // A pinch, or a drag on the zoomed chart, is kept from the scrolling parents.
        if ((zoomX > 1f || zoomY > 1f || event.getPointerCount() > 1) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected boolean hasData() {
        return lineData != null || barData != null;
    }

    @Override
    protected void collectLegendItems(List<Integer> colors, List<String> labels) {
        for (DataSet<?> set : dataSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel());
        }
    }

    // Line sets first, then the bar set; a Highlight's data set index counts in this order.
    private List<DataSet<?>> dataSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        if (lineData != null) {
            for (ILineDataSet set : lineData.getDataSets()) sets.add((LineDataSet) set);
        }
        if (barData != null) sets.add(barData.getDataSet());
        return sets;
    }

    private YAxis axisOf(DataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    private float px(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (x - xAxis.getAxisMinimum()) / range * content.width() * zoomX - panX;
    }

    private float py(float y, YAxis axis) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return content.top + (1 - (y - axis.getAxisMinimum()) / range) * content.height() * zoomY - panY;
    }

    private void zoom(float factorX, float factorY, float focusX, float focusY) {
        // Zoom stays between 1x and 20x on each axis. The library's viewport sets no upper zoom
        // limit by default, so the stub stops zooming where the library would go on.
        float newX = Math.max(1f, Math.min(20f, zoomX * factorX));
        float newY = Math.max(1f, Math.min(20f, zoomY * factorY));
        // The point under the fingers stays in place.
        panX = (focusX - content.left + panX) * newX / zoomX - (focusX - content.left);
        panY = (focusY - content.top + panY) * newY / zoomY - (focusY - content.top);
        zoomX = newX;
        zoomY = newY;
        clampPan();
        invalidate();
    }

    private void clampPan() {
        panX = Math.max(0, Math.min(panX, content.width() * (zoomX - 1)));
        panY = Math.max(0, Math.min(panY, content.height() * (zoomY - 1)));
    }

    // Highlights the entry nearest the tap in x (then in y); tapping the highlighted one clears it.
    private void highlightTouched(float x, float y) {
        List<DataSet<?>> sets = dataSets();
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            YAxis axis = axisOf(sets.get(i));
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(px(e.getX()) - x), dy = Math.abs(py(e.getY(), axis) - y);
                if (dx < bestDx || dx == bestDx && dy < bestDy) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null || highlight != null && highlight.getDataSetIndex() == bestSet && highlight.getX() == best.getX()) {
            highlight = null;
        } else {
            highlight = new Highlight(best.getX(), bestSet);
        }
        invalidate();
    }

    private boolean isHighlighted(int setIndex, Entry e) {
        return highlight != null && highlight.getDataSetIndex() == setIndex && highlight.getX() == e.getX();
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(YAxis axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.getLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        List<DataSet<?>> sets = dataSets();
        float half = barData != null ? barData.getBarWidth() / 2 : 0;
        float[] xr = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] lr = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] rr = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (DataSet<?> set : sets) {
            boolean bar = set instanceof BarDataSet;
            float[] yr = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? lr : rr;
            for (Entry e : set.getEntries()) {
                xr[0] = Math.min(xr[0], e.getX() - (bar ? half : 0));
                xr[1] = Math.max(xr[1], e.getX() + (bar ? half : 0));
                // Bars grow from 0, so 0 is always in their axis range.
                yr[0] = Math.min(yr[0], bar ? Math.min(0, e.getY()) : e.getY());
                yr[1] = Math.max(yr[1], bar ? Math.max(0, e.getY()) : e.getY());
            }
        }
        for (float[] r : new float[][]{xr, lr, rr}) {
            if (r[0] > r[1]) {
                r[0] = 0;
                r[1] = 1;
            }
        }
        xAxis.calculate(xr[0], xr[1]);
        axisLeft.calculate(lr[0], lr[1]);
        axisRight.calculate(rr[0], rr[1]);

        float offset = dp(5);
        content.set(area);
        if (showsLabels(axisLeft)) content.left += labelWidth(axisLeft) + offset;
        if (showsLabels(axisRight)) content.right -= labelWidth(axisRight) + offset;
        // Half a y label sticks out above the top line and below the bottom one.
        paint.setTextSize(dp(Math.max(axisLeft.getTextSize(), axisRight.getTextSize())));
        content.top += paint.getFontSpacing() / 2;
        content.bottom -= paint.getFontSpacing() / 2;
        paint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = paint.getFontSpacing() + offset;
        if (showsLabels(xAxis)) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= xLabelHeight;
            else content.top += xLabelHeight;
        }
        clampPan();

        float xFrom = xAt(content.left), xTo = xAt(content.right);
        float[] xLabels = xAxis.getLabelValues(xFrom, xTo);
        paint.setStyle(Paint.Style.STROKE);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(dp(axis.getGridLineWidth()));
            if (axis.isDrawGridLinesEnabled()) {
                for (float v : axis.getLabelValues(yAt(content.bottom, axis), yAt(content.top, axis))) {
                    float y = py(v, axis);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, py(0, axis), content.right, py(0, axis), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            for (float v : xLabels) canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
        }

        int saveId = canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < sets.size(); i++) {
            DataSet<?> set = sets.get(i);
            YAxis axis = axisOf(set);
            List<? extends Entry> entries = set.getEntries();
            if (set instanceof BarDataSet) {
                paint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < entries.size(); j++) {
                    Entry e = entries.get(j);
                    paint.setColor(isHighlighted(i, e) ? ((BarDataSet) set).getHighLightColor() : set.getColor(j));
                    canvas.drawRect(px(e.getX() - half), py(Math.max(0, e.getY()), axis),
                            px(e.getX() + half), py(Math.min(0, e.getY()), axis), paint);
                }
            } else {
                LineDataSet lineSet = (LineDataSet) set;
                Path path = new Path();
                for (int j = 0; j < entries.size(); j++) {
                    Entry e = entries.get(j);
                    if (j == 0) path.moveTo(px(e.getX()), py(e.getY(), axis));
                    else path.lineTo(px(e.getX()), py(e.getY(), axis));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineSet.getColor());
                paint.setStrokeWidth(dp(lineSet.getLineWidth()));
                canvas.drawPath(path, paint);
                // Unlike the library, whose line sets draw circles at their points by default, the
                // stub draws no circles at the points. A highlighted entry gets only a vertical
                // line in the set's own colour. The library draws both a vertical and a horizontal
                // highlight line, in the set's highlight colour.
                for (Entry e : entries) {
                    if (isHighlighted(i, e)) {
                        paint.setStrokeWidth(dp(1));
                        canvas.drawLine(px(e.getX()), content.top, px(e.getX()), content.bottom, paint);
                    }
                    Drawable icon = e.getIcon();
                    if (icon != null) {
                        int x = (int) px(e.getX()), y = (int) py(e.getY(), axis);
                        int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
                        icon.setBounds(x - w, y - h, x + w, y + h);
                        icon.draw(canvas);
                    }
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                for (Entry e : entries) {
                    canvas.drawText(set.getFormattedValue(e.getY()), px(e.getX()), py(e.getY(), axis) - offset, paint);
                }
            }
        }
        canvas.restoreToCount(saveId);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xBottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!showsLabels(axis)) continue;
            boolean left = axis == axisLeft;
            paint.setColor(axis.getTextColor());
            paint.setTextSize(dp(axis.getTextSize()));
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left - offset : content.right + offset;
            float centre = (paint.ascent() + paint.descent()) / 2;
            for (float v : axis.getLabelValues(yAt(content.bottom, axis), yAt(content.top, axis))) {
                canvas.drawText(axis.getFormattedLabel(v), x, py(v, axis) - centre, paint);
            }
        }
        if (showsLabels(xAxis)) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xBottom ? content.bottom + offset - paint.ascent() : content.top - offset - paint.descent();
            for (float v : xLabels) canvas.drawText(xAxis.getFormattedLabel(v), px(v), y, paint);
        }

        if (marker != null && highlight != null && highlight.getDataSetIndex() < sets.size()) {
            DataSet<?> set = sets.get(highlight.getDataSetIndex());
            for (Entry e : set.getEntries()) {
                float x = px(e.getX()), y = py(e.getY(), axisOf(set));
                if (e.getX() == highlight.getX() && x >= content.left && x <= content.right) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, x, y);
                    break;
                }
            }
        }
    }

    private float xAt(float pixel) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return xAxis.getAxisMinimum() + (pixel - content.left + panX) / (content.width() * zoomX) * range;
    }

    private float yAt(float pixel, YAxis axis) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return axis.getAxisMinimum() + (1 - (pixel - content.top + panY) / (content.height() * zoomY)) * range;
    }
}
