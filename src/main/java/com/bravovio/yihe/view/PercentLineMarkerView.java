/*
 * Chart marker for a store trend line that shows the highlighted point's date and one percentage
 * rate, chosen by type. The chart supplies an entry, and refreshContent maps its x value to an
 * item of the list set through setData and writes the text. draw then places the marker beside the
 * point while keeping it inside the chart. type and data must be set before a highlight is drawn;
 * without data the marker shows empty text.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreTrendBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PercentLineMarkerView extends MarkerView {

    /**
     * Values for type; the two-argument constructor leaves type at 0, so that marker shows
     * punctuality.
     */
    public static final int TYPE_PUNCTUALITY = 0;
    public static final int TYPE_INTERVENTION_RATE = 1;
    public static final int TYPE_CANCELLATION_RATE = 2;
    private final TextView mContentTv;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused on each refresh and set from the point's creation time as epoch milliseconds; the
     * format uses the default time zone.
     */
    private Date date = new Date();

    public List<StoreTrendBean.StoreTrendData.PointData> getData() {
        return data;
    }

    public void setData(List<StoreTrendBean.StoreTrendData.PointData> data) {
        this.data = data;
    }

    private List<StoreTrendBean.StoreTrendData.PointData> data;
    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public PercentLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mContentTv = findViewById(R.id.tv_content_marker_view);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    public PercentLineMarkerView(Context context, int layoutResource, int type) {
        super(context, layoutResource);
        mContentTv = findViewById(R.id.tv_content_marker_view);
        this.type = type;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder stringBuilder = new StringBuilder();
        // Entries are numbered from 1 while the list is 0-based, and the cast applies before the
        // subtraction: x 3.0 reads item 2, x 2.7 reads item 1, and x 0.5 gives -1, which is out of
        // range and leaves the text empty.
        int index = (int) e.getX() - 1;
        if (data!=null && index >= 0 && index < data.size()) {
            StoreTrendBean.StoreTrendData.PointData pointData = data.get(index);
            date.setTime(pointData.getCreateTime());
            stringBuilder.append(format.format(date));

            stringBuilder.append("\n");
            // A type other than the three constants leaves just the date and a newline.
            switch (type){
                case TYPE_PUNCTUALITY:
                    stringBuilder.append(getContext().getString(R.string.punctuality));
                    // %.2f rounds to two decimals in the default locale, so 87.456 becomes 87.46
                    // before the percent sign is added.
                    String ontTimeRate = String.format("%.2f", pointData.getOnTimeRate());
                    stringBuilder.append(ontTimeRate);
                    stringBuilder.append("%");
                    break;
                case TYPE_INTERVENTION_RATE:
                    stringBuilder.append(getContext().getString(R.string.intervention_rate));
                    String manualRate = String.format("%.2f", pointData.getManualRate());
                    stringBuilder.append(manualRate);
                    stringBuilder.append("%");
                    break;
                case TYPE_CANCELLATION_RATE:
                    stringBuilder.append(getContext().getString(R.string.cancellation_rate));
                    String cancelRate = String.format("%.2f", pointData.getCancelRate());
                    stringBuilder.append(cancelRate);
                    stringBuilder.append("%");
                    break;
            }
        }

        // Set even when empty, so a point without data clears the previous point's text.
        mContentTv.setText(stringBuilder.toString());


        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    /**
     * With a 60-pixel-high marker this gives an offset of (6, -30).
     */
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

        // The marker flips to the left when it would cross the right edge: chart width 1000,
        // marker width 200 and posx 850 give 1056, so offset.x becomes -206 and the marker spans
        // 644 to 844.
        if (chart != null && posx + width + offset.x > chart.getWidth())
            offset.x = -(width + offset.x);

        // A marker whose top would rise above the chart starts at the point instead, and one whose
        // bottom would pass the chart's height ends at the point.
        if( (offset.y + posy) < 0)
            offset.y = offset.y = 0;
        else if(chart!=null && (posy + height + offset.y)>chart.getHeight()){
            offset.y = -height;
        }

        // The save and restore keep this translation from affecting what the chart draws after the
        // marker.
        int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(posx + offset.x, posy + offset.y);
        // This is the View draw that renders the marker's own layout at the translated origin.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
