/*
 * Wraps a TimePickerView wheel for year, month, day, hour and minute, shown inline over the
 * activity's content view rather than as a separate dialog. The OK button in the custom layout
 * makes the picker return its data. That writes the picked time into selectedDate, forwards it to
 * the listener, and then hides the picker. ShowDialog() reopens at selectedDate, so the wheel
 * starts at the last pick.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.yihe.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Function:分钟选择
 */
public class MinTimePickerView {

    private SelectedListener selectedListener;
    private TimePickerView pvCustomTime;
    private Activity activity;
    private Calendar selectedDate;

    public MinTimePickerView(Activity activity) {
        // Uses the current time as both the range end and the first selection.
        this(activity, Calendar.getInstance());
    }

    public MinTimePickerView(Activity activity, Calendar initialDate) {
        this(activity,null,initialDate);
    }

    /**
     * Without a start date the range begins at set(2000, 0, 0, 0, 0), which the lenient Calendar
     * rolls back to 31 December 1999. The end date serves as both the upper bound and the initial
     * selection.
     */
    public MinTimePickerView(Activity activity, Calendar startDate, Calendar endDate) {
        this.activity = activity;
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(2000, 0, 0, 0, 0); //设置默认时间范围
        }
        initPickerView(startDate, endDate);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener {
        void onSelected(Date date);
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    private void initPickerView(Calendar startDate, Calendar endDate) {
        // selectedDate is the same Calendar object as endDate, so each pick updates that object in
        // place.
        this.selectedDate = endDate;
        // Builds a five-column wheel with seconds off. Its labels put dashes between year, month
        // and day and a colon between hour and minute. isDialog(false) together with the decor
        // view attaches it to the activity's content view.
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Copies the picked time into the shared Calendar before the listener sees it.
                selectedDate.setTime(date);
                if (selectedListener != null) {
                    selectedListener.onSelected(date);
                }
            }
        })
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect above with the wheel's current
                                // value, then dismiss hides the picker.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)//滚轮文字大小
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("-","-","",":","","")
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)) //非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .build();

    }

    public void ShowDialog() {
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    /**
     * Opens at the given date without changing selectedDate; a later pick still overwrites
     * selectedDate.
     */
    public void ShowDialog(Calendar initialDate) {
        pvCustomTime.setDate(initialDate);
        pvCustomTime.show();
    }

    public boolean isShow() {
        return pvCustomTime.isShowing();
    }

    /**
     * Dismisses only when the picker exists and is showing.
     */
    public void CloseDialog() {
        if (pvCustomTime != null && pvCustomTime.isShowing()) {
            pvCustomTime.dismiss();
        }
    }
}
