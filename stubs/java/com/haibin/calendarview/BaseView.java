/*
 * Stand-in for CalendarView 3.x (not served): what the month and week views share, the paints and
 * cell sizes their drawing hooks use, the days they show (set by CalendarView) and the tap on a day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 15);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC, 15);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xFFDDDDDD, 10);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 15);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSelectTextPaint = textPaint(0xFF333333, 15);
    protected Paint mSelectedLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mCurDayTextPaint = textPaint(0xFFFF4A4A, 15);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFFFF4A4A, 10);
    protected Paint mSchemePaint = fillPaint(0xFFFFC53D);
    protected Paint mSelectedPaint = fillPaint(0x50CFCFCF);

    protected int mItemWidth;
    protected int mItemHeight;
    protected int mTextBaseLine;

    CalendarView mCalendarView;
    List<Calendar> mItems = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        // Cell height is fixed at 52dp in this stub, unlike the library, which reads it from the
        // calendar_height attribute.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = (int) (mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2);
    }

    /**
     * Called before each drawing pass, once the cell sizes are known.
     */
    protected void onPreviewHook() {
    }

    void setItems(List<Calendar> items) {
        mItems = items;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItems.size() / 7 * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < mItems.size()) {
                mCalendarView.select(mItems.get(index), true);
            }
            performClick();
        }
        return true;
    }

    private Paint textPaint(int color, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
