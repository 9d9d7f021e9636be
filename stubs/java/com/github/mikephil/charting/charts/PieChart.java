// Stand-in for MPAndroidChart (not served): a pie (or ring with a hole) of the data set's slices
// with their value labels. A tap highlights the slice under it (pushed out by the selection
// shift), a drag turns the pie and it keeps turning after release, slowed by the friction
// coefficient; animateY sweeps the slices in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart {
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    // Share of each slice's angle drawn so far by animateY (1 = whole).
    private float phase = 1f;
    private float centerX, centerY, radius;
    private final int touchSlop;
    private float downX, downY, grabAngle, lastAngle, velocity;
    private long lastTime;
    private boolean dragging;

    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            velocity *= dragDecelerationFrictionCoef;
            rotationAngle += velocity * (now - lastTime) / 1000f;
            lastTime = now;
            invalidate();
            if (Math.abs(velocity) >= 1f) postOnAnimation(this);
        }
    };

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** New data drops the highlight; call invalidate() to draw it. */
    public void setData(PieData data) {
        this.data = data;
        highlight = null;
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** Values are shown as each slice's percentage of the total. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    /** Outer radius, in percent of the pie radius, of the pale ring around the hole. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    /**
     * The argument is ignored here; in MPAndroidChart it switches the drawing of the centre text
     * on or off.
     */
    public void setDrawCenterText(boolean enabled) {
        // The app never gives the pie a centre text, so there is nothing to show or hide.
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    /** Share of the turning speed kept each frame after release (0 stops at once). */
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected boolean hasData() {
        return data != null;
    }

    @Override
    protected void collectLegendItems(List<Integer> colors, List<String> labels) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntries().size(); i++) {
            colors.add(set.getColor(i));
            // Each slice square gets an empty label here, whereas MPAndroidChart labels it with
            // the slice entry's own label.
            labels.add("");
        }
        colors.add(null);
        labels.add(set.getLabel());
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(decelerate);
                downX = event.getX();
                downY = event.getY();
                grabAngle = angle - rotationAngle;
                lastAngle = angle;
                lastTime = event.getEventTime();
                velocity = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (rotationEnabled && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && rotationEnabled) {
                    float step = angle - lastAngle;
                    if (step > 180) step -= 360;
                    if (step < -180) step += 360;
                    long dt = event.getEventTime() - lastTime;
                    if (dt > 0) velocity = step * 1000f / dt;
                    rotationAngle = angle - grabAngle;
                    lastAngle = angle;
                    lastTime = event.getEventTime();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && highlightPerTap) {
                    highlightTouched(event.getX(), event.getY());
                } else if (dragging && rotationEnabled && velocity != 0) {
                    lastTime = AnimationUtils.currentAnimationTimeMillis();
                    postOnAnimation(decelerate);
                }
                break;
        }
        return true;
    }

    // Highlights the slice under the tap, or clears the highlight when the tap is off the ring or
    // on the highlighted slice.
    private void highlightTouched(float x, float y) {
        Highlight touched = null;
        double distance = Math.hypot(x - centerX, y - centerY);
        if (data != null && distance <= radius && (!drawHole || distance >= radius * holeRadius / 100)) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            float total = 0;
            for (PieEntry e : entries) total += e.getY();
            float angle = ((angleAt(x, y) - rotationAngle) % 360 + 360) % 360;
            float end = 0;
            for (int i = 0; i < entries.size() && touched == null; i++) {
                end += entries.get(i).getY() / total * 360f * phase;
                if (angle < end) touched = new Highlight(i, 0);
            }
        }
        if (touched != null && highlight != null && highlight.getX() == touched.getX()) touched = null;
        highlight = touched;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        int shown = 0;
        for (PieEntry e : entries) {
            total += e.getY();
            if (e.getY() > 0) shown++;
        }
        float shift = dp(set.getSelectionShift());
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        paint.setTextSize(dp(set.getValueTextSize()));
        float textHeight = paint.getFontSpacing();
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.min(area.width(), area.height()) / 2 - shift;
        // Outside labels need the line's radial part and a text line past the rim.
        if (outside) radius = (radius - textHeight) / (1 + set.getValueLinePart1Length());
        if (radius <= 0 || total <= 0) return;
        float hole = drawHole ? radius * holeRadius / 100 : 0;
        float gap = shown > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;

        paint.setStyle(Paint.Style.FILL);
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f * phase;
            if (entries.get(i).getY() > 0) {
                float outer = radius + (highlight != null && highlight.getX() == i ? shift : 0);
                float drawn = Math.max(0, sweep - gap);
                Path slice = new Path();
                slice.arcTo(circle(outer), start + gap / 2, drawn, true);
                if (hole > 0) slice.arcTo(circle(hole), start + gap / 2 + drawn, -drawn);
                else slice.lineTo(centerX, centerY);
                slice.close();
                paint.setColor(set.getColor(i));
                canvas.drawPath(slice, paint);
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, hole, paint);
            if (transparentCircleRadius > holeRadius) {
                Path ring = new Path();
                ring.setFillType(Path.FillType.EVEN_ODD);
                ring.addCircle(centerX, centerY, radius * transparentCircleRadius / 100, Path.Direction.CW);
                ring.addCircle(centerX, centerY, hole, Path.Direction.CW);
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawPath(ring, paint);
            }
        }

        // Slice entry labels are never drawn here; MPAndroidChart draws them on the slices by
        // default.
        if (!set.isDrawValuesEnabled()) return;
        paint.setStrokeWidth(dp(1));
        paint.setColor(set.getValueTextColor());
        float centre = (paint.ascent() + paint.descent()) / 2;
        start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getY();
            float sweep = value / total * 360f * phase;
            double mid = Math.toRadians(start + sweep / 2);
            start += sweep;
            if (value <= 0) continue;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            String text = set.getFormattedValue(usePercentValues ? value / total * 100f : value);
            paint.setStyle(Paint.Style.FILL);
            if (!outside) {
                // Without a hole the label sits at 0.7 of the radius here; MPAndroidChart places
                // it at 0.64 of the radius.
                float r = hole > 0 ? (radius + hole) / 2 : radius * 0.7f;
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, centerX + r * cos, centerY + r * sin - centre, paint);
                continue;
            }
            // Line from inside the slice out past the rim, then sideways, with the text at its end.
            float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100;
            float r1 = radius * (1 + set.getValueLinePart1Length());
            float x1 = centerX + r1 * cos, y1 = centerY + r1 * sin;
            float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
            paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, x2 + (cos >= 0 ? 1 : -1) * dp(2), y1 - centre, paint);
            Path line = new Path();
            line.moveTo(centerX + r0 * cos, centerY + r0 * sin);
            line.lineTo(x1, y1);
            line.lineTo(x2, y1);
            // The line takes the value text colour here; MPAndroidChart strokes it in the data
            // set's value line colour, which is black unless set.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, paint);
        }
    }

    private RectF circle(float r) {
        return new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
    }

    public PieData getData() {
        return data;
    }
}
