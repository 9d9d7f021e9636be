/*
 * Chart marker popup for a line chart that compares two series. When a point is highlighted,
 * refreshContent turns the x value into a half-hour time range. For each of series A and B held in
 * data, it then appends the month, the day and the value chosen by type. draw then places the
 * popup beside the point, flipping or shifting it so it stays inside the chart. setData must be
 * called before a highlight for the values to appear; without it only the time range is shown.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ChartComparisonData;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class LineMarkerView extends MarkerView {

    /**
     * Type codes pick which field of each series entry is shown: on-time rate, order count or
     * rider count. Any other value appends no figure for either series.
     */
    public static final int TYPE_PUNCTUALITY = 0;//准点率
    public static final int TYPE_ORDERQUANTITY = 1;//配送单量
    public static final int TYPE_RIDERQUANTITY = 2;//骑手人数

    private final TextView mContentTv;

    //标识是哪种数据，准点率，配送单量，骑手人数
    private int type;
    /**
     * Holds the two series being compared; while it is null the popup shows only the time slot.
     */
    private ChartComparisonData.Data data;

    /**
     * Leaves type at its default of 0, so a marker built this way shows the on-time rate.
     */
    public LineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mContentTv = (TextView) findViewById(R.id.tv_content_marker_view);
    }

    public LineMarkerView(Context context, int layoutResource, int type) {
        super(context, layoutResource);
        mContentTv = (TextView) findViewById(R.id.tv_content_marker_view);
        this.type = type;
    }

    public ChartComparisonData.Data getData() {
        return data;
    }

    public void setData(ChartComparisonData.Data data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StringBuilder content = new StringBuilder();
        //将Ｘ轴转换成时间
        int xDate = (int)e.getX();
        // Each x value is a one-based half-hour slot: x = 3 gives minutes 60 to 90, printed as
        // 01:00-01:30, and x = 1 gives 00:00-00:30.
        int xhour = (xDate - 1) * 30;
        int xnextHour =  xDate * 30;
        content.append(String.format("%02d",xhour/60));
        content.append(":");
        content.append(String.format("%02d",xhour%60));
        content.append("-");
        content.append(String.format("%02d",xnextHour /60));
        content.append(":");
        content.append(String.format("%02d",xnextHour %60));
        content.append("\n");

        if (data != null){
            // The same one-based x becomes a zero-based list index, and an index past the end of a
            // list skips that series instead of reading it.
            int index = (int) e.getX() - 1;
            ChartComparisonData.LinData dataA = data.getDataA();
            ChartComparisonData.LinData dataB = data.getDataB();
            if(dataA != null) {
                // The date is split on hyphens and parts 1 and 2 are shown as month and day, so it
                // must have at least three parts, such as year-month-day.
                String[] splitDate1 = dataA.getDate().split("-");
                List<ChartComparisonData.ChartComparison> listA = dataA.getList();
                if (listA != null) {
                    if (index < listA.size()) {
                        switch (type) {
                            case TYPE_PUNCTUALITY:
                                //准点率
                                content.append(splitDate1[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate1[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                // The rate is stored as a fraction: 0.9567 is multiplied by 100
                                // and printed with two decimals as 95.67.
                                content.append(String.format("%.2f",listA.get(index).getOnTimeRate() * 100));
                                content.append("%");
                                break;
                            case TYPE_ORDERQUANTITY:
                                //配送单量
                                content.append(splitDate1[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate1[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                content.append(listA.get(index).getOrders());
                                content.append(getContext().getString(R.string.single));
                                break;
                            case TYPE_RIDERQUANTITY:
                                //骑手人数
                                content.append(splitDate1[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate1[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                content.append(listA.get(index).getHorsemans());
                                content.append(getContext().getString(R.string.number_people));
                                break;
                        }
                        // Ends series A's line so that series B's figure starts on a new line.
                        content.append("\n");
                    }
                }
            }
            if(dataB != null) {
                String[] splitDate2 = dataB.getDate().split("-");
                List<ChartComparisonData.ChartComparison> listB = dataB.getList();
                if (listB != null) {
                    if (index < listB.size()) {
                        switch (type) {
                            case TYPE_PUNCTUALITY:
                                //准点率
                                content.append(splitDate2[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate2[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                content.append(String.format("%.2f",listB.get(index).getOnTimeRate() * 100));
                                content.append("%");
                                break;
                            case TYPE_ORDERQUANTITY:
                                //配送单量
                                content.append(splitDate2[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate2[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                content.append(listB.get(index).getOrders());
                                content.append(getContext().getString(R.string.single));
                                break;
                            case TYPE_RIDERQUANTITY:
                                //骑手人数
                                content.append(splitDate2[1]);
                                content.append(getContext().getString(R.string.month));
                                content.append(splitDate2[2]);
                                content.append(getContext().getString(R.string.day));
                                content.append(" : ");
                                content.append(listB.get(index).getHorsemans());
                                content.append(getContext().getString(R.string.number_people));
                                break;
                        }

                    }
                }
            }
        }


        // The text is set before the base call so that the view the base class refreshes already
        // holds the new content.
        mContentTv.setText(content.toString());

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Places the popup 6 pixels right of the point and lifts it by half its own height, so it
        // sits vertically centred on the point.
        return new MPPointF(6, -getHeight() / 2);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // getOffset builds a new point on each call, so changing this one here does not carry over
        // to later draws.
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        //判断右边是否超过图表宽度
        if (chart != null) {
            // If the popup would run past the right edge, it flips to the left of the point. With
            // width 200, offset 6, posX 900 and chart width 1000, the sum is 1106 > 1000, so
            // offset.x becomes -206 and the popup ends 6 pixels left of the point.
            if (chart != null && posX + width + offset.x > chart.getWidth())
                offset.x = -(width + offset.x);
        }

        // Vertical clamping: if the popup would start above the top, its top aligns with the
        // point; if it would pass the bottom, its bottom aligns with the point.
        if (offset.y + posY < 0) {
            offset.y = 0;
        } else if (chart != null && posY + height + offset.y > chart.getHeight()) {
            offset.y = -height;
        }

        // Saving and restoring the canvas keeps this translation from shifting whatever the chart
        // draws afterwards.
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
