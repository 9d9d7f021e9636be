// Stand-in for MPAndroidChart (not served): what all charts share: description, legend, the
// highlighted entry, the text shown without data and the extra offsets around the drawing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private final float[] extraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Highlight highlight;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    /** Extra room in dp kept free at the left, top, right and bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Highlights the first of highs, or nothing for null or an empty array. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept and drawn here, whereas MPAndroidChart keeps every
        // highlight in the array.
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected abstract boolean hasData();

    /** Draws the data inside area (the view less offsets and legend). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** One legend item per colour; a null colour is a label without a square. */
    protected abstract void collectLegendItems(List<Integer> colors, List<String> labels);

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF area = new RectF(dp(extraOffsets[0]), dp(extraOffsets[1]),
                getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]));
        if (!legend.isEnabled()) {
            drawChart(canvas, area);
            return;
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegendItems(colors, labels);
        paint.setTextSize(dp(legend.getTextSize()));
        float form = dp(8), gap = dp(4), space = dp(12), lineHeight = paint.getFontSpacing();
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[labels.size()];
        float w = 0, h = 0;
        for (int i = 0; i < widths.length; i++) {
            widths[i] = (colors.get(i) != null ? form + gap : 0) + paint.measureText(labels.get(i));
            w = vertical ? Math.max(w, widths[i]) : w + widths[i] + (i > 0 ? space : 0);
            h = vertical ? h + lineHeight : lineHeight;
        }
        Legend.LegendHorizontalAlignment ha = legend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment va = legend.getVerticalAlignment();
        float x = ha == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : ha == Legend.LegendHorizontalAlignment.RIGHT ? area.right - w : area.centerX() - w / 2;
        float y = va == Legend.LegendVerticalAlignment.TOP ? area.top
                : va == Legend.LegendVerticalAlignment.BOTTOM ? area.bottom - h : area.centerY() - h / 2;
        if (!legend.isDrawInsideEnabled()) {
            if (vertical && ha == Legend.LegendHorizontalAlignment.LEFT) area.left += w + space;
            else if (vertical && ha == Legend.LegendHorizontalAlignment.RIGHT) area.right -= w + space;
            else if (va == Legend.LegendVerticalAlignment.TOP) area.top += h + gap;
            else if (va == Legend.LegendVerticalAlignment.BOTTOM) area.bottom -= h + gap;
        }
        // No description is ever drawn here; MPAndroidChart draws the description text in a corner
        // of the chart when it is enabled.
        drawChart(canvas, area);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < widths.length; i++) {
            float baseline = y + lineHeight - paint.descent();
            float textX = x;
            if (colors.get(i) != null) {
                paint.setColor(colors.get(i));
                float mid = y + lineHeight / 2;
                canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, paint);
                textX += form + gap;
            }
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels.get(i), textX, baseline, paint);
            if (vertical) y += lineHeight;
            else x += widths[i] + space;
        }
    }
}
