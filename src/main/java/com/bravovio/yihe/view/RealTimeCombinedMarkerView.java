/*
 * Chart marker that, for a highlighted entry, shows a half-hour time range and the order and rider
 * counts from the matching Node. Callers supply the node list with setData. refreshContent turns
 * the entry's x value into a list index and builds the three-line text. draw places the marker
 * beside the point, flipping or clamping it so it stays within the chart.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.Node;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class RealTimeCombinedMarkerView extends MarkerView {

    private final TextView mContentTv;

    /**
     * One Node per x position; an x value of 1 maps to the first element.
     */
    private List<Node> data;

    public List<Node> getData() {
        return data;
    }

    public void setData(List<Node> data) {
        this.data = data;
    }

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public RealTimeCombinedMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        mContentTv = (TextView) findViewById(R.id.tv_content_marker_view);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();

        // A null or empty list, or an x value past the end of the list, leaves the text empty.
        if (null != data && !data.isEmpty() && (e.getX() - 1) < data.size()) {
            int index = (int) (e.getX() - 1);
            Node node = data.get(index);

            // half-hour slot; the first slot starts at 23:30 of the previous day
            int start;
            // Worked example: index 0 gives start 1410 and end 0, shown as 23:30-00:00. Index 3
            // gives start 60 and end 90, shown as 01:00-01:30.
            if (index - 1 < 0) {
                start = 1410;
            } else {
                start = (index - 1) * 30;
            }
            int end = index * 30;

            // Minute counts are split into zero-padded hours and minutes using integer division
            // and remainder by 60.
            stringBuilder.append(String.format("%02d", start / 60)).append(":").append(String.format("%02d", start % 60));
            stringBuilder.append("-");
            stringBuilder.append(String.format("%02d", end / 60)).append(":").append(String.format("%02d", end % 60));
            stringBuilder.append("\n");

            // The two count lines follow the time range, each with its unit string appended after
            // the value.
            stringBuilder.append(getContext().getString(R.string.order_quantity_));
            stringBuilder.append(node.incomeCount);
            stringBuilder.append(getContext().getString(R.string.single));
            stringBuilder.append("\n");

            stringBuilder.append(getContext().getString(R.string.rider_quantity_));
            stringBuilder.append(node.horsemanCount);
            stringBuilder.append(getContext().getString(R.string.number_people));
        }

        mContentTv.setText(stringBuilder.toString());
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {
        // Places the marker 6 px right of the point with its vertical center on it.
        return new MPPointF(6, -getHeight() / 2);
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        MPPointF offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Flips the marker to the left of the point when its right edge would pass the chart
        // width. It is clamped at the top, and otherwise lifted so its bottom sits at the point
        // when it would pass the chart bottom.
        if (null != chart && posx + width + offset.x > chart.getWidth())
            offset.x = -(width + offset.x);
        if (posy + offset.y < 0)
            offset.y = 0;
        else if (null != chart && posy + height + offset.y > chart.getHeight())
            offset.y = -height;

        // Save and restore keep the translation from affecting later drawing on the chart canvas.
        int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(posx + offset.x, posy + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

}
