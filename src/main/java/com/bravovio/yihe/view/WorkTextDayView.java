/*
 * Shows seven numbers side by side in a centered horizontal row, one TextView per day, all set
 * together by setWorkingNum.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;

public class WorkTextDayView extends LinearLayout
{

    /**
     * Day slots in order: mIv_1 holds tv_1 and shows the first argument of setWorkingNum, through
     * mIv_7 holding tv_7 for the seventh.
     */
    private TextView mIv_1,mIv_2,mIv_3,mIv_4,mIv_5,mIv_6,mIv_7;

    public WorkTextDayView(Context context)
    {
        this(context, null);
    }

    public WorkTextDayView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WorkTextDayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Passing this as parent attaches the layout's children to this view and returns this view
        // itself, so the lookups below search those children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.work_text_day, this);
        mIv_1 = inflate.findViewById(R.id.tv_1);
        mIv_2 = inflate.findViewById(R.id.tv_2);
        mIv_3 = inflate.findViewById(R.id.tv_3);
        mIv_4 = inflate.findViewById(R.id.tv_4);
        mIv_5 = inflate.findViewById(R.id.tv_5);
        mIv_6 = inflate.findViewById(R.id.tv_6);
        mIv_7 = inflate.findViewById(R.id.tv_7);
    }

    /**
     * Shows one number for each of the seven days.
     */
    public void setWorkingNum(int day1, int day2, int day3, int day4, int day5, int day6, int day7)
    {
        // Each int is shown as plain decimal text with no padding or formatting, for example 0
        // becomes "0" and -3 becomes "-3".
        mIv_1.setText(String.valueOf(day1));
        mIv_2.setText(String.valueOf(day2));
        mIv_3.setText(String.valueOf(day3));
        mIv_4.setText(String.valueOf(day4));
        mIv_5.setText(String.valueOf(day5));
        mIv_6.setText(String.valueOf(day6));
        mIv_7.setText(String.valueOf(day7));
    }
}
