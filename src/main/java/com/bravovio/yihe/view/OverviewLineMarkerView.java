package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.PunctualityTrendBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OverviewLineMarkerView extends MarkerView {

    private final TextView mContentTv;
    /**
     * date and format are reused and mutated on every refresh. The date string follows the
     * device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private Date date = new Date();

    public List<PunctualityTrendBean.PunctualityTrendData.TrendPoint> getData() {
        return data;
    }

    public void setData(List<PunctualityTrendBean.PunctualityTrendData.TrendPoint> data) {
        this.data = data;
    }

    private List<PunctualityTrendBean.PunctualityTrendData.TrendPoint> data;
    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public OverviewLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();

        // Entry x values are 1-based: x = 1 reads data[0]. If data is null or the index is out of
        // range, the marker shows empty text, but layout still runs.
        int index = (int) e.getX() - 1;
        if (data!=null && index >= 0 && index < data.size()) {
            PunctualityTrendBean.PunctualityTrendData.TrendPoint pointData = data.get(index);
            date.setTime(pointData.getCreateTime());
            stringBuilder.append(format.format(date));

            stringBuilder.append("\n");
            stringBuilder.append(getContext().getString(R.string.punctuality_rate_));
            // Uses the default locale, so the decimal separator follows the device. For example,
            // 95.5 prints as 95.50.
            String ontTimeRate = String.format("%.2f", pointData.getOntTimeRate());
            stringBuilder.append(ontTimeRate);
            stringBuilder.append("%");
        }

        mContentTv.setText(stringBuilder.toString());

        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // center the marker vertically, slightly to the right of the point
        return new MPPointF(6, -getHeight()/2);
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        // take offsets into consideration
        MPPointF offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // Flips the marker to the left of the point when it would pass the chart's right edge.
        // With width 200 and offset 6, offset.x becomes -206.
        if (chart != null && posx + width + offset.x > chart.getWidth())
            offset.x = -(width + offset.x);

        // If the vertically centered marker would start above the chart, its top is pinned to the
        // point. If its bottom would pass the chart's bottom, its bottom is aligned to the point
        // instead.
        if( (offset.y + posy) < 0)
            offset.y = offset.y = 0;
        else if(chart!=null && (posy + height + offset.y)>chart.getHeight()){
            offset.y = -height;
        }

        // The save and restore keep this translation from affecting later chart drawing.
        int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(posx + offset.x, posy + offset.y);
        // This is the single-argument View.draw, not a recursive call to this overload.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
