/*
 * Draws one week row for the calendar library: a rounded box behind the selected day, a small dot
 * for days with a scheme, and the day number above its lunar text. onPreviewHook converts dip
 * sizes to pixels and turns off fake bold on every library paint before the drawing methods read
 * them. Week cells get no y offset, so all vertical positions are measured from the top of the
 * row.
 */
package com.bravovio.yihe.module.roster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.bravovio.yihe.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 周视图
 *
 */
public class ColorfulWeekView extends WeekView {
    protected Paint bg = new Paint();
    protected Paint bgWhite = new Paint();
    /**
     * Horizontal inset of the selection box on each side, which leaves a gap between neighbouring
     * cells.
     */
    private int mPadding;
    /**
     * Serves both as the selection box's corner radius and as the scheme dot's radius.
     */
    private int mRadius;
    public ColorfulWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = dipToPx(getContext(), 4);
        //两个色块间的间距
        mPadding = dipToPx(getContext(), 6);

        // Clears fake bold on every library paint, so all states render in regular weight.
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurMonthLunarTextPaint.setFakeBoldText(false);
        mSelectedLunarTextPaint.setFakeBoldText(false);
        mOtherMonthLunarTextPaint.setFakeBoldText(false);
        mSchemeLunarTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mSelectedPaint.setFakeBoldText(false);
        mSchemePaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurDayLunarTextPaint.setFakeBoldText(false);

        bg.setColor(getContext().getResources().getColor(R.color.color_FAFAFA));
        bgWhite.setColor(getContext().getResources().getColor(R.color.white));


    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy =  mItemHeight / 2;
        // The float drawRoundRect overload exists only from API 21, so older devices draw no
        // selection box, but the method still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            float  mLeft =x + mPadding;
            float mRight=x +  mItemWidth - mPadding;
            // The box runs from the row top to 6dp above the bottom. For example, with 6dp equal
            // to 18 px, a 120 px wide cell at x gets a box from x+18 to x+102.
            float mBottom = mItemHeight-dipToPx(getContext(),6);
            canvas.drawRoundRect(mLeft,0, mRight, mBottom,mRadius,mRadius, mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The scheme mark is a dot of radius mRadius, centred in the cell.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }

    /**
     * @param isSelected 是否是选中项
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = -mItemHeight / 8;

        if (isSelected) {
            // The selected day number always uses mSelectTextPaint, even for today, although its
            // lunar line still uses the current-day paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + +mItemHeight / 10, calendar.isCurrentDay() ?
                    mCurDayLunarTextPaint : mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Both month branches pick mSchemeTextPaint, so only today is drawn differently.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    mSchemeLunarTextPaint);

        } else {
            // In the same way, every non-current day uses mCurMonthTextPaint whatever its month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }
    /**
     * Converts dip to pixels, rounding to the nearest pixel; for example, 6 dip at density 2.75
     * gives 16.5 + 0.5 = 17.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
