/*
 * Chart marker that shows, for a highlighted point, a half-hour time range with its order and
 * rider counts. setData supplies the list that the entry's x value indexes into, refreshContent
 * builds the text before each draw, and draw places the marker beside the point, flipping or
 * clamping it to stay inside the chart.
 */
package com.bravovio.yihe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RealtimeDataBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * 曲线图Marker
 */
@SuppressLint("ViewConstructor")
public class CombinedMarkerView extends MarkerView {
    private final TextView mContentTv;
    private List<RealtimeDataBean.CartogramData> data;

    public CombinedMarkerView(Context context, int txtId) {
        super(context, txtId);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public List<RealtimeDataBean.CartogramData> getData() {
        return data;
    }

    public void setData(List<RealtimeDataBean.CartogramData> data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder sb = new StringBuilder();
        // Entry x values are treated as 1-based, so x=1 reads data[0]; with no matching item the
        // text is left empty.
        if (data != null && !data.isEmpty() && e.getX() - 1 < data.size()) {
            RealtimeDataBean.CartogramData data_ = data.get((int) (e.getX() - 1));
            
            // getHours is a half-hour slot number: hours=3 gives cOff=60 and cOff_=90, shown as
            // 01:00-01:30.
            int cOff = (data_.getHours() - 1) * 30;
            int cOff_ = (data_.getHours()) * 30;
            // 展示时间 30分钟一个点
            sb.append(String.format("%02d", cOff / 60)).append(":").append(String.format("%02d", cOff % 60)).append("-");
            sb.append(String.format("%02d", cOff_ / 60)).append(":").append(String.format("%02d", cOff_ % 60)).append("\n");
            
            sb.append(getContext().getString(R.string.order_quantity_)).append(data_.getOrders()).append(getContext().getString(R.string.single)).append("\n");
            sb.append(getContext().getString(R.string.rider_quantity_)).append(data_.getHorsemans()).append(getContext().getString(R.string.number_people));
        }
        mContentTv.setText(sb.toString());
        super.refreshContent(e, highlight);
    }

    // 设置偏移值
    @Override
    public MPPointF getOffset() {
        // Places the marker 6 px right of the point and vertically centred on it.
        return new MPPointF(6, -getHeight() / 2);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // This cache all the offset to screen bounds
        MPPointF offset = getOffset();

        Chart chart = getChartView();

        // Save view dimensions before translating
        float width = getWidth();
        float height = getHeight();

        // Translate X Axis
        if (chart != null && posX + width + offset.x > chart.getWidth()) {
            offset.x = -(width + offset.x);
        }
        // Translate Y Axis
        if (offset.y + posY < 0) {
            offset.y = 0f;
        } else if (chart != null && posY + height + offset.y > chart.getHeight()) {
            offset.y = -height;
        }

        // Saving and restoring the canvas keeps the translation from affecting later chart
        // drawing.
        int index = canvas.save();
        
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(index);
    }
}
