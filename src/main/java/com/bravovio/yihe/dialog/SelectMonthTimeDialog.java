/*
 * Lets the user pick a year and month from two wheels in a dialog and reports them to a listener
 * on OK. In free mode it offers the previous, current and next year with all twelve months and
 * starts on today. In limited mode it offers four months in a row starting at the static
 * mSelectFromYear and mSelectFromMonth, which may run into the next year. ShowDialog sets the mode
 * and reloads the wheels, and changing the year rebuilds the month wheel for that year and resets
 * it to its first month. mYear and mMonth hold the current pick that OK reports.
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

public class SelectMonthTimeDialog {
    private WheelView wheel_yeah;
    private WheelView wheel_month;
    private TextView tv_ok;
    private Dialog dialog;
    public Context mContext;
    public OnSelectedTimeListener selectedTimeListener;
    /**
     * Only ShowDialog sets this; the load run by the constructor uses free mode.
     */
    public boolean isLimit; // 限制选择范围
    private int mYear;
    private int mMonth;
    private int[] yearArry;
    private int[] monthArry;
    private int curYear;
    private int curMonth;
    /**
     * Static, so shared by every instance; callers set the 1-based start month and its year before
     * ShowDialog(true).
     */
    public static int mSelectFromYear;
    public static int mSelectFromMonth;
    public View view;

    OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mYear = yearArry[newValue];
            // Free mode gives every year all months from 1 to 12.
            if (!isLimit) {
                NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                        mContext, 1, 12, "%02d");
                wheel_month.setViewAdapter(monthAdapter);
                monthArry = MathUtils.MaxAndMin(1, 12);
            } else {
                // A start month of 9 or less fits in one year: a start of 9 gives months 9 to 12.
                if (mSelectFromMonth <= 9) {
                    NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                            mContext, mSelectFromMonth, mSelectFromMonth + 3,
                            "%02d");
                    wheel_month.setViewAdapter(monthAdapter);
                    monthArry = MathUtils.MaxAndMin(mSelectFromMonth,
                            mSelectFromMonth + 3);
                } else {
                    // The second year offered gets months 1 to start minus 9. For example, a start
                    // of 11 gives Nov and Dec of mSelectFromYear, then Jan and Feb of the next year, four
                    // months in all. The comparison uses mSelectFromYear, which is the first year loadData
                    // offers in this branch.
                    if (mYear != mSelectFromYear) {
                        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                                mContext, 1, mSelectFromMonth - 9, "%02d");
                        wheel_month.setViewAdapter(monthAdapter);
                        monthArry = MathUtils
                                .MaxAndMin(1, mSelectFromMonth - 9);
                    } else {
                        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                                mContext, mSelectFromMonth, 12, "%02d");
                        wheel_month.setViewAdapter(monthAdapter);
                        monthArry = MathUtils
                                .MaxAndMin(mSelectFromMonth, 12);
                    }
                }
            }
            // The month wheel restarts at its first item and mMonth follows it; with a start of
            // 11, switching to the next year sets mMonth to 1.
            wheel_month.setCurrentItem(0);
            wheel_month.addChangingListener(monthlistener);

            mMonth = monthArry[0];
        }
    };

    OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Only updates mMonth; monthArry is whichever array the last load or year change
            // built.
            mMonth = monthArry[newValue];
            if (isLimit) {
                if (mMonth == mSelectFromMonth) {

                }
            }
        }
    };

    public void setOnSelectedDateListener(OnSelectedTimeListener listener) {
        this.selectedTimeListener = listener;
    }

    public SelectMonthTimeDialog(Context context) {
        this.mContext = context;
        view = LayoutInflater.from(mContext).inflate(
                R.layout.dlg_selelctmonthtime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wheel_yeah = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_minute);
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;

        lp.y = WindowManagerUtil.getScreenHeight(mContext);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

        loadData();
    }

    private void loadData() {

        // Calendar.MONTH counts from 0, so March gives 2 and curMonth 3.
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;

        mYear = curYear;
        mMonth = curMonth;

        // In free mode, year item 1 is the current year and month item curMonth - 1 is today's
        // month, for example item 2 for March.
        if (!isLimit) {
            NumericWheelAdapter yeahAdapter = new NumericWheelAdapter(
                    mContext, curYear - 1, curYear + 1, "%02d");
            wheel_yeah.setViewAdapter(yeahAdapter);
            yearArry = MathUtils.MaxAndMin(curYear - 1, curYear + 1);
            wheel_yeah.setCurrentItem(1);

            NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                    mContext, 1, 12, "%02d");
            wheel_month.setViewAdapter(monthAdapter);
            monthArry = MathUtils.MaxAndMin(1, 12);
            wheel_month.setCurrentItem(curMonth - 1);

            mYear = yearArry[1];
            mMonth = monthArry[curMonth - 1];
        } else {
            // In limited mode, a start month of 10 to 12 needs a second year, so the year wheel
            // offers mSelectFromYear and the next year, and the month wheel first shows the start
            // month up to 12.
            if (mSelectFromMonth <= 9) {
                NumericWheelAdapter yeahAdapter = new NumericWheelAdapter(
                        mContext, mSelectFromYear, mSelectFromYear, "%02d");
                wheel_yeah.setViewAdapter(yeahAdapter);
                yearArry = MathUtils.MaxAndMin(mSelectFromYear, mSelectFromYear);

                NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                        mContext, mSelectFromMonth, mSelectFromMonth + 3, "%02d");
                wheel_month.setViewAdapter(monthAdapter);
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, mSelectFromMonth + 3);
            } else {
                NumericWheelAdapter yeahAdapter = new NumericWheelAdapter(
                        mContext, mSelectFromYear, mSelectFromYear + 1, "%02d");
                wheel_yeah.setViewAdapter(yeahAdapter);
                yearArry = MathUtils.MaxAndMin(mSelectFromYear, mSelectFromYear + 1);

                NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
                        mContext, mSelectFromMonth, 12, "%02d");
                wheel_month.setViewAdapter(monthAdapter);
                monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
            }
            // Limited mode opens on the first offered month of the start year, whatever today's
            // date is.
            mYear = yearArry[0];
            mMonth = monthArry[0];
            wheel_yeah.setCurrentItem(0);
            wheel_month.setCurrentItem(0);
        }


        wheel_yeah.addChangingListener(yearlistener);
        wheel_month.addChangingListener(monthlistener);

        initListener();
    }


    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no null check here: setOnSelectedDateListener must be called before OK
                // is tapped.
                selectedTimeListener.SelectedTime(mYear, mMonth);
                CloseDialog();

            }
        });
    }

    public void ShowDialog(boolean isLimit) {
        // Set before loadData, which reads isLimit to choose the ranges.
        this.isLimit = isLimit;
        loadData();
        dialog.show();

    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    /**
     * Guards on isShowing, so calling it when the dialog is hidden does nothing.
     */
    public void CloseDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnSelectedTimeListener {
        void SelectedTime(int year, int month);

    }
}
