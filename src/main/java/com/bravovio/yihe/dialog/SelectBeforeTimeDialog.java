/*
 * Shows a bottom dialog with three number wheels for picking a year, month and day no later than
 * today, and reports the choice through OnSelectedTimeListener when OK is tapped. The constructor
 * inflates the layout and builds the Dialog, then loadData fills the wheels with today's date and
 * attaches the change listeners. ShowDialog runs loadData again, so each showing starts at today.
 * The three listeners share the value arrays and the mYear, mMonth and mDay fields: a year change
 * rebuilds the month and day wheels, a month change rebuilds the day wheel, and a day change only
 * records the value.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.WindowManagerUtil;
import com.bravovio.yihe.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.yihe.view.wheelWidget.WheelView;

import java.util.Calendar;

public class SelectBeforeTimeDialog {

    /**
     * Must be set through setOnSelectedDateListener before OK is tapped, because the click handler
     * calls it without a null check.
     */
    public OnSelectedTimeListener selectedTimeListener;

    /**
     * Values behind each wheel position; the listeners turn a wheel index into a year, month or
     * day by indexing these, so each array has to be rebuilt together with its wheel's adapter.
     */
    private int[] yearArry;

    private int[] monthArry;

    private int[] dayArry;

    /**
     * Today's date, with the month counted from 1, used as the upper limit while the current year
     * is selected.
     */
    private int curYear;

    private int curMonth;

    private int curDay;

    /**
     * The currently selected date, read by the OK handler.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    public Context mContext;


    public void setOnSelectedDateListener(OnSelectedTimeListener onSelectedDateListener) {
        this.selectedTimeListener = onSelectedDateListener;
    }


    public SelectBeforeTimeDialog(Context context) {
        this.mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.dlg_selelcttime, null);
        tv_ok = view.findViewById(R.id.tv_ok);
        wheel_yeah = view.findViewById(R.id.wheel_hour);
        wheel_month = view.findViewById(R.id.wheel_minute);
        wheel_day = view.findViewById(R.id.wheel_day);

        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.camera_animstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = WindowManagerUtil.getScreenHeight(mContext);  // Dialog距离底部的距离
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        // The listener fields are instance initializers, so they are already assigned when
        // loadData attaches them here, even though they appear later in the class.
        loadData();
    }

    private void loadData() {

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);


        mYear = curYear;
        mMonth = curMonth;
        mDay = curDay;

        //年可选范围（上一年到今年）
        wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, curYear - 1, curYear, "%02d"));
        yearArry = MathUtils.MaxAndMin(curYear - 1, curYear);
        // Index 1 is the second of the two years, the current one, so the picker opens on this
        // year.
        wheel_yeah.setCurrentItem(1);
        mYear = yearArry[1];

        //月可选范围
        if (mYear == curYear) {
            // In the current year only months up to today's month are offered; for example, with
            // curMonth 3 the month wheel holds 01 to 03.
            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
            monthArry = MathUtils.MaxAndMin(1, curMonth);


            if (mMonth == curMonth) {
                // For the current month the day wheel stops at today, so with curDay 15 it shows
                // 01 to 15.
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                dayArry = MathUtils.MaxAndMin(1, curDay);
            } else {
                //日可选范围
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
            }

        } else {
            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
            monthArry = MathUtils.MaxAndMin(1, 12);

            //日可选范围
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(curYear, curMonth), "%02d"));
            dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(curYear, curMonth));
        }

        // Selects today on the month and day wheels; with curMonth 3 and curDay 15 these are items
        // 2 and 14, which also index monthArry and dayArry below.
        wheel_month.setCurrentItem(curMonth - 1);
        wheel_day.setCurrentItem(curDay - 1);


        mMonth = monthArry[curMonth - 1];
        mDay = dayArry[curDay - 1];


        wheel_yeah.addChangingListener(yearlistener);
        wheel_month.addChangingListener(monthlistener);
        wheel_day.addChangingListener(daylistener);


        initListener();
    }

    /**
     * On a year change, rebuilds the month wheel (1 to curMonth for this year, 1 to 12 for last
     * year) and the day wheel, then resets both wheels to their first item and stores the first
     * month and day.
     */
    OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            mYear = yearArry[newValue];
            if (mYear == curYear) {

                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
                monthArry = MathUtils.MaxAndMin(1, curMonth);
                mMonth = monthArry[0];


                if (mMonth == curMonth) {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                    dayArry = MathUtils.MaxAndMin(1, curDay);
                } else {
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                    dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
                }
            } else {


                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
                monthArry = MathUtils.MaxAndMin(1, 12);


                //日可选范围
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
            }
            wheel_month.setCurrentItem(0);
            wheel_month.addChangingListener(monthlistener);

            mMonth = monthArry[0];

            wheel_day.setCurrentItem(0);
            wheel_day.addChangingListener(daylistener);

            mDay = dayArry[0];
        }
    };

    /**
     * On a month change, limits the day wheel to today when the chosen year and month are the
     * current ones, and otherwise to the count MathUtils.DayForMonth gives for that month, then
     * moves the day wheel to its first item.
     */
    OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            mMonth = monthArry[newValue];
            if ((mMonth == curMonth) && (curYear == mYear)) {

                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
                dayArry = MathUtils.MaxAndMin(1, curDay);
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
            }

            wheel_day.setCurrentItem(0);
            wheel_day.addChangingListener(daylistener);

            mDay = dayArry[0];
        }
    };

    OnWheelChangedListener daylistener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // Only records the chosen day; no other wheel depends on it.
            mDay = dayArry[newValue];
        }
    };


    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the stored selection rather than reading the wheels, then closes the
                // dialog.
                selectedTimeListener.SelectedTime(mYear, mMonth, mDay);

                CloseDialog();
            }
        });
    }

    public void ShowDialog() {
        // Resets the wheels and the selection to today before each show.
        loadData();
        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }


    public void CloseDialog() {
        // Dismisses only while showing, so calling it on a hidden dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private WheelView wheel_yeah;

    private WheelView wheel_month;

    private WheelView wheel_day;

    private TextView tv_ok;

    private Dialog dialog;

    public View view;

    public interface OnSelectedTimeListener {
        void SelectedTime(int year, int month, int day);
    }

}
