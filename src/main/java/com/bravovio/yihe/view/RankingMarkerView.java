/*
 * Chart marker that, when an entry is highlighted, shows one store's metric and name in a text
 * view and places itself beside the touch point within the chart. Callers set the store list with
 * setData and the metric code with setType before a highlight happens. refreshContent maps the
 * entry's x value to a list index and picks the metric line by type. draw starts from getOffset
 * and then shifts the marker back inside the chart bounds.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreRankingBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class RankingMarkerView extends MarkerView {

    private final TextView mContentTv;

    /**
     * Selects the metric line in refreshContent: 0 uses getSumOnTimeRate, 1 getSumManualRate, 2
     * getSumCancelRate and 3 getSumPerRate; any other value shows only the store name.
     */
    private int type;

    /**
     * Indexed by the entry's x value divided by 10, so its order must match the order of the
     * chart's entries.
     */
    private List<StoreRankingBean.StoreRankingData.StoreData> data;

    public List<StoreRankingBean.StoreRankingData.StoreData> getData() {
        return data;
    }

    public void setData(List<StoreRankingBean.StoreRankingData.StoreData> data) {
        this.data = data;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public RankingMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        mContentTv = (TextView) findViewById(R.id.tv_content_marker_view);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();

        // entries are spaced 10 apart on the x axis
        int index = (int) (e.getX() / 10);

        // For example, x = 30 gives index 3. A null list or an index outside the list leaves the
        // builder empty, so the text view is cleared rather than keeping the previous store's
        // text.
        if (null != data && index >= 0 && index < data.size()) {
            StoreRankingBean.StoreRankingData.StoreData data1 = data.get(index);

            switch (type) {
                case 3:
                    stringBuilder.append(getContext().getString(R.string.per_capita_order));
                    stringBuilder.append(":");
                    stringBuilder.append(data1.getSumPerRate());
                    stringBuilder.append(getContext().getString(R.string.single));
                    break;
                case 2:
                    stringBuilder.append(getContext().getString(R.string.cancellation_rate));
                    stringBuilder.append(":");
                    stringBuilder.append(data1.getSumCancelRate());
                    stringBuilder.append("%");
                    break;
                case 1:
                    stringBuilder.append(getContext().getString(R.string.intervention_rate));
                    stringBuilder.append(":");
                    stringBuilder.append(data1.getSumManualRate());
                    stringBuilder.append("%");
                    break;
                case 0:
                    stringBuilder.append(getContext().getString(R.string.punctuality));
                    stringBuilder.append(":");
                    stringBuilder.append(data1.getSumOnTimeRate());
                    stringBuilder.append("%");
                    break;
                default:
                    break;
            }

            // The store name goes on its own line under the metric, and it is still shown when
            // type matched no case.
            stringBuilder.append("\n");
            stringBuilder.append(data1.getStoreName());
        }

        mContentTv.setText(stringBuilder.toString());
        // Called after setText so that the superclass measures and lays out the marker with the
        // new text.
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {
        // Places the marker 6 px to the right of the point with its vertical center on it; for
        // example, a height of 80 gives a y offset of -40.
        return new MPPointF(6, -getHeight() / 2);
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        MPPointF offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // If the marker would run past the chart's right edge, it is flipped to the left of the
        // point: with a width of 100 and an x offset of 6, the offset becomes -106.
        if (null != chart && posx + width + offset.x > chart.getWidth())
            offset.x = -(width + offset.x);
        // If the marker would rise above the top, its top edge is pinned to the point. Otherwise,
        // if it would pass the chart bottom, its bottom edge is placed at the point.
        if (posy + offset.y < 0)
            offset.y = 0;
        else if (null != chart && posy + height + offset.y > chart.getHeight())
            offset.y = -height;

        // The save and restore pair keeps this translation from affecting later chart drawing on
        // the same canvas.
        int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(posx + offset.x, posy + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

}
