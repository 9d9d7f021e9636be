/*
 * Shows a wheel picker for a start and an end date-time in one custom layout, laid over the
 * activity's content view, and reports the chosen pair to a SelectedListener on confirm. The two
 * chosen values live in the selectedStartDate and selectedEndDate Calendars, and the isSelectEnd
 * flag decides which of them the wheels currently edit. Tapping the start or end text flips that
 * flag, and changeStartAndEnd moves the wheels to the matching Calendar. Each wheel change writes
 * back into that Calendar and its text. Every constructor builds the picker through
 * initPickerView, so ShowDialog, isShow and CloseDialog can be called right after construction.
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
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//日期对话框
public class StartAndEndTimePickerView{
    //时间选择器
    private TimePickerView pvCustomTime;
    private Activity activity;
    /**
     * Selected end time, changed in place by the wheel listener, so a Calendar passed in through
     * the five-argument constructor is modified as the user scrolls.
     */
    private Calendar selectedEndDate;
    /**
     * True while the wheels edit the end time, false while they edit the start time; ShowDialog()
     * resets it to false.
     */
    private boolean isSelectEnd;
    private View left_sanjiao;
    private View right_sanjiao;
    private TextView tv_end_time;
    private TextView tv_start_time;
    private Calendar selectedStartDate;
    private SelectedListener selectedListener;

    /**
     * Shared by the wheel listener and the initial labels so both texts read as year/month/day
     * hour:minute, with seconds dropped.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public StartAndEndTimePickerView(Activity activity) {
        // The range ends at the current time and no start is given, so the range start falls back
        // to the default built in the three-argument constructor.
        this(activity, Calendar.getInstance());
    }

    public StartAndEndTimePickerView(Activity activity, Calendar endDate) {
        this(activity,null,endDate);
    }

    public StartAndEndTimePickerView(Activity activity, Calendar startDate, Calendar endDate) {
        this.activity=activity;
        Calendar startDate1;
        if (startDate==null){
            startDate1=Calendar.getInstance();
            // With a lenient Calendar, day 0 of January 2000 rolls back to the last day of 1999,
            // so the default range starts at 00:00 that day; seconds and milliseconds keep the
            // current time's values.
            startDate1.set(2000,0,0,0,0);
        }else {
            startDate1=startDate;
        }
        initPickerView(startDate1,endDate);
    }

    /**
     * Also takes the initial selections; if selectedStartDate is null, initPickerView replaces
     * both selections with today's defaults.
     */
    public StartAndEndTimePickerView(Activity activity, Calendar startDate, Calendar endDate, Calendar selectedStartDate, Calendar selectedEndDate) {
        this.activity=activity;
        Calendar startDate1;
        if (startDate == null){
            startDate1=Calendar.getInstance();
            startDate1.set(2000,0,0,0,0);
        }else {
            startDate1=startDate;
        }
        this.selectedStartDate=selectedStartDate;
        this.selectedEndDate=selectedEndDate;
        initPickerView(startDate1,endDate);
    }



    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * calendar1 and calendar2 bound the wheel range; the custom layout's views are looked up and
     * wired in customLayout, and the built picker is stored in pvCustomTime.
     */
    private void initPickerView(Calendar calendar1, Calendar calendar2) {

        // The default selection is today 00:00 to today 23:59; only the start is tested, so a
        // supplied end is overwritten whenever the start is null.
        if (selectedStartDate == null){
            Calendar startDateInit=Calendar.getInstance();
            startDateInit.set(Calendar.HOUR_OF_DAY,0);
            startDateInit.set(Calendar.MINUTE,0);

            Calendar endDateInit=Calendar.getInstance();
            endDateInit.set(Calendar.HOUR_OF_DAY,23);
            endDateInit.set(Calendar.MINUTE,59);
            selectedStartDate=startDateInit;
            selectedEndDate=endDateInit;
        }
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null

            }
        })
                .setRangDate(calendar1, calendar2)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Each wheel scroll writes the new time into whichever Calendar
                        // isSelectEnd names and refreshes that side's text, keeping the stored
                        // selection and its label in step.
                        if (isSelectEnd) {
                            selectedEndDate.setTime(date);
                            String str = simpleDateFormat.format(date);
                            tv_end_time.setText(str);
                        } else {
                            selectedStartDate.setTime(date);
                            String str = simpleDateFormat.format(date);
                            tv_start_time.setText(str);
                        }
                    }
                })
                .setLayoutRes(R.layout.dialog_time_2_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        left_sanjiao=v.findViewById(R.id.left_sanjiao);
                        right_sanjiao=v.findViewById(R.id.right_sanjiao);
                        View ivCustomCancel  = v.findViewById(R.id.iv_close);
                        TextView tvCustomCancel = (TextView) v.findViewById(R.id.cancel);
                        TextView tvCustomConfirm  = (TextView) v.findViewById(R.id.custom_confirm);
                        tv_end_time=(TextView)v.findViewById(R.id.tv_end_time);
                        tv_start_time=(TextView)v.findViewById(R.id.tv_start_time);
                        // Labels are filled from the stored selections first, and
                        // changeStartAndEnd needs tv_start_time, tv_end_time and both arrows to be
                        // assigned above.
                        String endTime = simpleDateFormat.format(selectedEndDate.getTime());
                        tv_end_time.setText(endTime);
                        String startTime = simpleDateFormat.format(selectedStartDate.getTime());
                        tv_start_time.setText(startTime);
                        // pvCustomTime is assigned only after build() returns, so if this runs
                        // during the build, the guarded setDate in changeStartAndEnd is skipped
                        // and only the highlight and arrows change.
                        changeStartAndEnd();

                        tvCustomConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                        // An end earlier than the start shows a toast and keeps
                                        // the picker open; equal start and end times are accepted.
                                        if (selectedStartDate.compareTo(selectedEndDate) > 0){
                                            LogOut.showToast(activity, R.string.tips_settle_time);
                                            return;
                                        }
                                        // Dismissal is requested before the listener runs, and the
                                        // listener gets Date objects read from the two Calendars
                                        // at this moment.
                                        pvCustomTime.dismiss();
                                        if (selectedListener != null){
                                            selectedListener.onSelected(selectedStartDate.getTime(),selectedEndDate.getTime());
                                        }

                            }
                        });

                        //取消按钮
                        tvCustomCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCustomCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                        tv_start_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching to the start side highlights it and moves the wheels
                                // to selectedStartDate, so further scrolling edits the start.
                                isSelectEnd=false;
                                changeStartAndEnd();
                            }
                        });

                        tv_end_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSelectEnd=true;
                                changeStartAndEnd();
                            }
                        });
                    }
                })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setContentTextSize(16)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(activity.getString(R.string.year), activity.getString(R.string.month), activity.getString(R.string.day), activity.getString(R.string.hour), activity.getString(R.string.min), activity.getString(R.string.second))
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setBgColor(Color.parseColor("#F5F5F5"))
                .setLineSpacingMultiplier(2)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }


    /**
     * 显示dialog
     */
    public void ShowDialog() {
        // Opens on the start side whatever side was active when the picker was last closed.
        isSelectEnd=false;
        changeStartAndEnd();
        pvCustomTime.show();
    }
    /**
     * Moves the wheels to date without touching isSelectEnd or the arrows, so whichever side was
     * active before still receives wheel changes.
     */
    public void ShowDialog(Calendar date) {
        pvCustomTime.setDate(date);
        pvCustomTime.show();
    }

    public boolean isShow(){
        return pvCustomTime.isShowing();
    }

    /**
     * Dismisses only when the picker exists and is showing; otherwise it does nothing.
     */
    public void CloseDialog(){

        if(pvCustomTime!=null&&pvCustomTime.isShowing()){
            pvCustomTime.dismiss();
        }
    }
    /**
     * Highlights the active text with setSelected, shows the arrow on its side and moves the
     * wheels to its Calendar; the views must already have been found by customLayout.
     */
    private void changeStartAndEnd() {
        if (isSelectEnd) {
            tv_start_time.setSelected(false);
            tv_end_time.setSelected(true);
            left_sanjiao.setVisibility(View.GONE);
            right_sanjiao.setVisibility(View.VISIBLE);
            if(pvCustomTime!=null){
                pvCustomTime.setDate(selectedEndDate);
            }
        } else {
            tv_start_time.setSelected(true);
            tv_end_time.setSelected(false);
            left_sanjiao.setVisibility(View.VISIBLE);
            right_sanjiao.setVisibility(View.GONE);
            if(pvCustomTime!=null){
                pvCustomTime.setDate(selectedStartDate);
            }
        }
    }

    /**
     * Receives the start and end from the confirm button, which calls it only when start is not
     * after end.
     */
    public interface SelectedListener{
        void onSelected(Date startDate, Date endDate);
    }
}
