/*
 * Popup holding a month calendar with year and month arrows, a confirm button and a back button.
 * The constructor inflates the layout and sets mCalendar to today before any listener is attached.
 * After that, mCalendar changes only when the calendar view reports a selection in
 * onCalendarSelect, and the header label follows it. Confirm passes mCalendar to the registered
 * SelectCalendarListener, if there is one, and then dismisses; back only dismisses.
 */
package com.bravovio.yihe.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.List;

public class CalendarPopupWindow extends PopupWindow implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener {
    private static final java.lang.String TAG ="CalendarPopupWindow";
    private Context mContext;
    private View mView;
    private CalendarView mCalendarView ;
    private TextView textDataName;
    private ImageView lastYear,lastMonth,nextYear,nextMonth;
    private Calendar mCalendar;
    private TextView btnAgree;
    private View btnBack;
    private SelectCalendarListener onSelectCalendarListener;
    /**
     * Can be set at any time after construction, because confirm reads the field when it is
     * tapped.
     */
    public void setOnSelectCalendarListener(SelectCalendarListener onSelectCalendarListener) {
        this.onSelectCalendarListener = onSelectCalendarListener;
    }
    public CalendarPopupWindow(Context context){
        this.mContext=context;
        // init must run before initListener, because the click handlers are attached to views that
        // init looks up.
        init();
        initListener();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dlg_calendar,null);
        textDataName = mView.findViewById(R.id.text_data_name);
        lastYear = mView.findViewById(R.id.last_year);
        lastMonth = mView.findViewById(R.id.last_month);
        nextYear = mView.findViewById(R.id.next_year);
        nextMonth = mView.findViewById(R.id.next_month);
        mCalendarView = (CalendarView) mView.findViewById(R.id.calendarView);
        btnAgree =(TextView) mView.findViewById(R.id.btn_agree);
        btnBack = mView.findViewById(R.id.btn_back);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        // Builds today's date as the starting selection, so mCalendar is not null when the year
        // arrows or confirm read it before any day is chosen.
        mCalendar=getSchemeCalendar(mCalendarView.getCurYear(),mCalendarView.getCurMonth(),mCalendarView.getCurDay());
        // Shows the year followed by 年 and the month followed by 月, with the month written
        // unpadded.
        textDataName.setText(mCalendarView.getCurYear()+"年"+mCalendarView.getCurMonth()+"月");
        this.setOutsideTouchable(false);
        this.setContentView(mView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Sets a mostly transparent black background (alpha 0x10 in ARGB) for the popup.
        ColorDrawable dw =new ColorDrawable(0x10000000);
        this.setBackgroundDrawable(dw);
    }

    private void initListener() {
        lastYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to day 1 of the same month one year before mCalendar. Because it reads
                // mCalendar and not the page on screen, after paging by month the jump is still
                // relative to the last selected date.
                mCalendarView.scrollToCalendar(mCalendar.getYear()-1,mCalendar.getMonth(),1);
            }
        });
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month arrows page the view itself and do not read mCalendar.
                mCalendarView.scrollToPre();
            }
        });
        nextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-year arrow, but one year later.
                mCalendarView.scrollToCalendar(mCalendar.getYear()+1,mCalendar.getMonth(),1);
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, confirm just closes the popup.
                if(onSelectCalendarListener!=null){
                    onSelectCalendarListener.onSelect(mCalendar);
                }
                dismiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Out-of-range dates are ignored, and so are the week and year callbacks below; they exist
     * only because the implemented interfaces require them.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogOut.showLog(TAG,"选中的日期："+calendar.toString());
        // Keeps every date the view reports, whether clicked or not, because isClick is ignored.
        mCalendar=calendar;
        textDataName.setText(calendar.getYear()+"年"+calendar.getMonth()+"月");
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

    @Override
    public void onYearChange(int year) {

    }
    /**
     * Builds a bare date with only year, month and day set; the month uses the same numbering the
     * view's getCurMonth returns.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }


    public interface SelectCalendarListener{
        void onSelect(Calendar calendar);
    }

}
