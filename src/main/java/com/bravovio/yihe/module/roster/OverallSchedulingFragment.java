/*
 * Shows one store's shift schedule for a single calendar week, either as a grid of each person's
 * shifts by weekday (week mode) or, in day mode, as the people working one chosen shift on the
 * selected day. Loading starts with the store list: the first store is picked and its week is
 * requested, and that response fills the shared shift-count list and person-shift list that both
 * adapters, the count rows, the shift chips and the legend all read from. The arrow buttons and
 * the week picker only scroll the calendar, and the resulting selection reaches onCalendarSelect,
 * which requests data again only when the week's first day changes. A bus event switches between
 * day and week mode. Tapping a day header or a grid cell opens a dialog, and the header dialog
 * makes its own request for that day.
 */
package com.bravovio.yihe.module.roster;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MyOverallSchedulingAdapter;
import com.bravovio.yihe.adapter.OverAllWeekRosterAdapter;
import com.bravovio.yihe.base.BaseFragment;
import com.bravovio.yihe.bean.OverAllShiftsBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.StoreShiftsOneDayBean;
import com.bravovio.yihe.bean.WeekPickerBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.bean.request.HorsemanShiftsRaq;
import com.bravovio.yihe.bus.RxBus;
import com.bravovio.yihe.bus.event.DayWeekChangeEvent;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MultiPersonScheduleDialog;
import com.bravovio.yihe.dialog.OnePersonScheduleDialog;
import com.bravovio.yihe.dialog.SelectMultiDialog;
import com.bravovio.yihe.dialog.WeekPickerView;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.CalendarUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.WorkIconListView;
import com.bravovio.yihe.view.WorkTextDayView;
import com.bravovio.yihe.view.flowtag.FlowLayout;
import com.bravovio.yihe.view.flowtag.Label;
import com.bravovio.yihe.view.flowtag.TagAdapter;
import com.bravovio.yihe.view.flowtag.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看排班（整体排班）
 */
public class OverallSchedulingFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener {
    private static final String TAG = "RosterFragment";
    private TextView mTv_curretn_year;
    private TextView mTv_curretn_month;
    private TextView mTv_1;
    private TextView mTv_2;
    private TextView mTv_3;
    private TextView mTv_4;
    private TextView mTv_5;
    private TextView mTv_6;
    private TextView mTv_7;
    private TextView mTvN_1;
    private TextView mTvN_2;
    private TextView mTvN_3;
    private TextView mTvN_4;
    private TextView mTvN_5;
    private TextView mTvN_6;
    private TextView mTvN_7;
    private WorkIconListView wv_shifts;
    private RecyclerView rc_shifts;
    private TextView textData;
    private TextView textShopName;
    private CalendarView mCalendarView;
    private RecyclerView mRecyclerView;
    /**
     * The seven days of the week on screen, index 0 first and 6 last; they give the request range
     * and are the key that onCalendarSelect compares to decide whether the week changed.
     */
    private List<Calendar> currentWeekCalendars;
    private ImageView btnLeft;
    private ImageView btnRight;
    private OverAllWeekRosterAdapter mAdapter;
    /**
     * Null until the store list loads; getOneWeekDate reads its storeId without a check, so week
     * requests must come after a store is chosen.
     */
    private StoreManageBean.StoreInfo.StoreListData selectedStoreBean;
    private List<StoreManageBean.StoreInfo.StoreListData> allStoreList = new ArrayList<>();
    /**
     * Per-person weekly shifts for the chosen store and week; backs mAdapter and is the source
     * that dayDataList is filtered from.
     */
    private List<OverAllShiftsBean.WeeklyStoreShifts> dataList = new ArrayList<>();
    /**
     * The shifts from dataList for the selected weekday and the chosen shift; cleared and refilled
     * in place so that mDayAdapter, which holds this same list, only needs a notify.
     */
    private List<WeeklyHorsemanShifts.HorsemanShift> dayDataList = new ArrayList<>();

    private BaseQuickAdapter<ScheduleDetailBean, BaseViewHolder> mDayShiftAdapter;//天的排班班次
    private MyOverallSchedulingAdapter mDayAdapter;//天的排班班详情
    private List<ScheduleDetailBean> mDayShiftList = new ArrayList<>();//天的排班班次
    private boolean isDay = false;//是否是天模式
    private FrameLayout mFl_day_num;//天模式下添加排班
    private FrameLayout mFl_week_num;//星期模式下添加排班
    private WorkTextDayView mWd_zao;
    private WorkTextDayView mWd_zw;
    private WorkTextDayView mWd_pw;
    private WorkTextDayView mWd_xw;
    private WorkTextDayView mWd_wan;
    private WorkTextDayView mWd_wye;
    private WorkTextDayView mWd_ye;
    /**
     * Index of the chosen shift within mStoreScheduleHorsemenCountList; reset to 0 on each week
     * response, and every read first checks that the list is longer than it.
     */
    private int mShiftsNum = 0;
    private TextView tv_show_store_des;
    private TagFlowLayout mLl_store_des;
    /**
     * Null until the first week response that carries it; updateWeeKAndDayUI returns early and the
     * day filters are skipped while it is null.
     */
    private List<ScheduleDetailBean> mStoreScheduleHorsemenCountList;//查看天的排班数据源

    /**
     * Created in initData; showLoading and cloneLoading both check it for null before use.
     */
    private LoadingProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overall_scheduling;
    }

    @Override
    public void initData() {
        // Created before any request so that the first showLoading call finds a dialog.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
    }

    @Override
    public void initView() {
        mTv_curretn_year = rootView.findViewById(R.id.tv_curretn_Year);
        mTv_curretn_month = rootView.findViewById(R.id.tv_curretn_month);
        mTv_1 = rootView.findViewById(R.id.tvb_1);
        mTv_2 = rootView.findViewById(R.id.tvb_2);
        mTv_3 = rootView.findViewById(R.id.tvb_3);
        mTv_4 = rootView.findViewById(R.id.tvb_4);
        mTv_5 = rootView.findViewById(R.id.tvb_5);
        mTv_6 = rootView.findViewById(R.id.tvb_6);
        mTv_7 = rootView.findViewById(R.id.tvb_7);
        mTvN_1 = rootView.findViewById(R.id.tvN_1);
        mTvN_2 = rootView.findViewById(R.id.tvN_2);
        mTvN_3 = rootView.findViewById(R.id.tvN_3);
        mTvN_4 = rootView.findViewById(R.id.tvN_4);
        mTvN_5 = rootView.findViewById(R.id.tvN_5);
        mTvN_6 = rootView.findViewById(R.id.tvN_6);
        mTvN_7 = rootView.findViewById(R.id.tvN_7);
        rc_shifts = rootView.findViewById(R.id.rc_shifts);
        wv_shifts = rootView.findViewById(R.id.wv_shifts);
        mWd_zao = rootView.findViewById(R.id.wd_zao);
        mWd_zw = rootView.findViewById(R.id.wd_zw);
        mWd_pw = rootView.findViewById(R.id.wd_pw);
        mWd_xw = rootView.findViewById(R.id.wd_xw);
        mWd_wan = rootView.findViewById(R.id.wd_wan);
        mWd_wye = rootView.findViewById(R.id.wd_wye);
        mWd_ye = rootView.findViewById(R.id.wd_ye);
        mFl_day_num = rootView.findViewById(R.id.fl_day_num);
        mFl_week_num = rootView.findViewById(R.id.fl_week_num);
        mLl_store_des = rootView.findViewById(R.id.ll_store_des);
        tv_show_store_des = rootView.findViewById(R.id.tv_show_store_des);
        textData = rootView.findViewById(R.id.data);
        textShopName = rootView.findViewById(R.id.text_shop_name);
        mCalendarView = rootView.findViewById(R.id.calendarView);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        btnLeft = rootView.findViewById(R.id.btn_left);
        btnRight = rootView.findViewById(R.id.btn_right);

        // Both adapters wrap the field lists directly, so later clear and addAll calls plus a
        // notify update the rows without building new adapters.
        mAdapter = new OverAllWeekRosterAdapter(dataList);
        mDayAdapter = new MyOverallSchedulingAdapter(dayDataList);

        // The fragment handles the calendar callbacks itself, and onCalendarSelect is the one that
        // drives data loading.
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);


        //RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //空布局 周排班 框
        View weekView = LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, null);
        mAdapter.setEmptyView(weekView);
        //空布局 天排班 框
        View dayView = LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, null);
        // Each adapter gets its own inflated empty view because one View can be attached to only
        // one parent.
        mDayAdapter.setEmptyView(dayView);


        // Takes the initial week from the calendar. The header shows first and last day as
        // month/day, for example a week running from 12/30 to 1/5 reads "12/30~1/5", while the
        // year and month labels follow the first day, so that week shows the earlier year and
        // month.
        currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
        Calendar calendar = currentWeekCalendars.get(0);
        Calendar calendar1 = currentWeekCalendars.get(6);
        textData.setText(calendar.getMonth() + "/" + calendar.getDay() + "~" + calendar1.getMonth() + "/" + calendar1.getDay());
        mTv_curretn_year.setText(calendar.getYear() + UIUtils.getString(R.string.year));
        mTv_curretn_month.setText(calendar.getMonth() + UIUtils.getString(R.string.month));
        //改变日历控件view位置
        View vp_week = mCalendarView.findViewById(R.id.vp_week);
        // The cast requires the week pager's parent to be a FrameLayout; the top margin is reduced
        // by 1dp to shift the pager up slightly.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vp_week.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin - UIUtils.dip2px(1), 0, 0);
        vp_week.setLayoutParams(layoutParams);


        //获取天周状态
        if (mContext instanceof MainActivity) {
            // Starts in the mode the activity's toggle view shows; when hosted by another
            // activity, isDay stays false and week mode is used.
            isDay = ((MainActivity) mContext).getSchedulingDateView().isSelected();
        }
        setCalendarTheme();

        // Passes whatever the shift list holds at this point, which is null until a week response
        // has arrived.
        wv_shifts.setStyleList(mStoreScheduleHorsemenCountList);

        // All seven count rows start hidden; updateWeeKAndDayUI shows one row per shift once the
        // shift list is known.
        setNumVisibility(false,false,false,false,false,false,false);


        rc_shifts.setHasFixedSize(true);
        // Horizontal strip of shift chips used in day mode, one chip per entry of mDayShiftList.
        rc_shifts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDayShiftAdapter = new BaseQuickAdapter<ScheduleDetailBean, BaseViewHolder>(R.layout.item_shift_num, mDayShiftList) {

            @Override
            protected void convert(BaseViewHolder holder, ScheduleDetailBean item) {
                holder.setImageResource(R.id.iv_shift_icon, AppUtils.getShiftsIcon(item.getColor()));


                // The count is looked up on every bind from the shared shift list, using the
                // selected day's weekday and this chip's shift id, so a notify after a day change
                // refreshes all numbers.
                int week = mCalendarView.getSelectedCalendar().getWeek();//获取周第几天

                // 班次人数（当前选中周 第几天的 对应班次人数）
                holder.setText(R.id.tv_shift_num, "" + AppUtils.getDayShiftNum(mStoreScheduleHorsemenCountList, week, item.getStoreShiftInfoId()));

                holder.getView(R.id.ll_shift).setSelected(item.isSelected());
                // A chip click first marks the selection, then redraws every chip so the old
                // highlight clears, then filters the day list by the chip's position, found with
                // indexOf on mDayShiftList.
                holder.getView(R.id.ll_shift).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedShifts(item);
                        mDayShiftAdapter.notifyDataSetChanged();
                        selectShiftsNum(mDayShiftList.indexOf(item));
                    }
                });
            }
        };
        rc_shifts.setAdapter(mDayShiftAdapter);
    }

    //设置班次选中
    private void selectedShifts(ScheduleDetailBean scheduleDetailBean) {
        // Leaves only the clicked entry selected: each entry with another shift id is cleared, and
        // the clicked bean is set when its own id is reached.
        for (ScheduleDetailBean b : mDayShiftList) {
            if (scheduleDetailBean.getStoreShiftInfoId() == b.getStoreShiftInfoId()) {
                scheduleDetailBean.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    /**
     * Stores the position as mShiftsNum and rebuilds dayDataList from dataList for the selected
     * weekday and the shift id at that position. The position comes from mDayShiftList but is used
     * against mStoreScheduleHorsemenCountList, so both must keep the same order.
     */
    private void selectShiftsNum(int position) {
        mShiftsNum = position;
        dayDataList.clear();
        // When the list is null or shorter than the position, dayDataList stays empty and the day
        // list shows its empty view.
        if (mStoreScheduleHorsemenCountList != null) {
            if (mStoreScheduleHorsemenCountList.size() > mShiftsNum){
                long storeShiftInfoId = mStoreScheduleHorsemenCountList.get(mShiftsNum).getStoreShiftInfoId();
                List<WeeklyHorsemanShifts.HorsemanShift> dayDataList1 = AppUtils.getDayDataList(dataList, mCalendarView.getSelectedCalendar().getWeek(), storeShiftInfoId);
                dayDataList.addAll(dayDataList1);
            }
        }
        // Only day mode has mDayAdapter attached to the list, so week mode just keeps the refilled
        // data for later.
        if (isDay) {
            mDayAdapter.notifyDataSetChanged();
        }
    }

    //设置天周
    private void setCalendarTheme() {
        // Day mode hides the seven tappable mTv_ headers and shows the day count frame; week mode
        // does the opposite. The first colour is transparent in week mode and visible in day mode,
        // so only day mode highlights the selected day.
        if (isDay) {
            mTv_1.setVisibility(View.GONE);
            mTv_2.setVisibility(View.GONE);
            mTv_3.setVisibility(View.GONE);
            mTv_4.setVisibility(View.GONE);
            mTv_5.setVisibility(View.GONE);
            mTv_6.setVisibility(View.GONE);
            mTv_7.setVisibility(View.GONE);
            mFl_day_num.setVisibility(View.VISIBLE);
            mFl_week_num.setVisibility(View.GONE);

            mCalendarView.setSelectedColor(mContext.getResources().getColor(R.color.select_phone_text_color), mContext.getResources().getColor(R.color.white)
                    , mContext.getResources().getColor(R.color.transparent));

        } else {
            mTv_1.setVisibility(View.VISIBLE);
            mTv_2.setVisibility(View.VISIBLE);
            mTv_3.setVisibility(View.VISIBLE);
            mTv_4.setVisibility(View.VISIBLE);
            mTv_5.setVisibility(View.VISIBLE);
            mTv_6.setVisibility(View.VISIBLE);
            mTv_7.setVisibility(View.VISIBLE);
            mFl_day_num.setVisibility(View.GONE);
            mFl_week_num.setVisibility(View.VISIBLE);

            mCalendarView.setSelectedColor(mContext.getResources().getColor(R.color.transparent), mContext.getResources().getColor(R.color.title_text_color)
                    , mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void initListener() {
        tv_show_store_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the legend state and its label together. When it opens while the list
                // cannot scroll further down, the list jumps to the last row of whichever adapter
                // is active.
                tv_show_store_des.setSelected(!tv_show_store_des.isSelected());
                tv_show_store_des.setText(tv_show_store_des.isSelected() ? "隐藏图例" : "显示图例");
                if (tv_show_store_des.isSelected()) {
                    if (!mRecyclerView.canScrollVertically(1)){
                        if (isDay){
                            mRecyclerView.scrollToPosition(mDayAdapter.getItemCount() - 1);
                        }else {
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                }
                // Visibility follows the new selected state, so every tap alternates between
                // showing and hiding.
                mLl_store_des.setVisibility(tv_show_store_des.isSelected() ? View.VISIBLE : View.GONE);
            }
        });
        textShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store selection reloads the current week for the new store.
                selectStore();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one week back from the selected day and only scrolls the calendar; the
                // load happens in onCalendarSelect when the new day is selected.
                Calendar preWeekCalendar = CalendarUtils.getPreWeekCalendar(mCalendarView.getSelectedCalendar());
                mCalendarView.scrollToCalendar(preWeekCalendar.getYear(), preWeekCalendar.getMonth(), preWeekCalendar.getDay());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one week forward in the same way as the left arrow, so the week request
                // also comes from onCalendarSelect.
                Calendar nextWeekCalendar = CalendarUtils.getNextWeekCalendar(mCalendarView.getSelectedCalendar());
                mCalendarView.scrollToCalendar(nextWeekCalendar.getYear(), nextWeekCalendar.getMonth(), nextWeekCalendar.getDay());
            }
        });

        //天周切换
        addSubscribe(RxBus.getDefault().toObservable(DayWeekChangeEvent.class).subscribe(new Consumer<DayWeekChangeEvent>() {
            @Override
            public void accept(DayWeekChangeEvent dayWeekChangeEvent) throws Exception {
                // setCalendarTheme runs before updateWeeKAndDayUI because the theme makes the day
                // or week frame visible, and the update can then hide it again when there are no
                // shifts; in the other order, an empty frame would stay visible.
                isDay = dayWeekChangeEvent.isIdDay();

                setCalendarTheme();
                updateWeeKAndDayUI();
                // Entering day mode rebuilds dayDataList with the current mShiftsNum, which is not
                // reset here, so the chip chosen before the switch stays in effect.
                if (isDay) {
                    dayDataList.clear();
                    if (mStoreScheduleHorsemenCountList != null && mStoreScheduleHorsemenCountList.size() > mShiftsNum){
                        long storeShiftInfoId = mStoreScheduleHorsemenCountList.get(mShiftsNum).getStoreShiftInfoId();
                        List<WeeklyHorsemanShifts.HorsemanShift> dayDataList1 = AppUtils.getDayDataList(dataList, mCalendarView.getSelectedCalendar().getWeek(), storeShiftInfoId);
                        dayDataList.addAll(dayDataList1);
                    }

                    mRecyclerView.setAdapter(mDayAdapter);
                    mDayAdapter.notifyDataSetChanged();
                } else {
                    // Week mode needs no filtering, since mAdapter shows dataList as loaded.
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }));

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dataList, which mAdapter displays, so one row is one
                // person's week.
                OverAllShiftsBean.WeeklyStoreShifts weeklyStoreShifts = dataList.get(position);
                switch (view.getId()) {
                    // Each weekday column has two tappable children, wv_n and bg_n, and both give
                    // the day number n from 1 to 7. This number is compared with getWeekDay in
                    // showOnePersonScheduleDialog.
                    case R.id.wv_1:
                    case R.id.bg_1: {
                        showOnePersonScheduleDialog(1, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_2:
                    case R.id.bg_2: {
                        showOnePersonScheduleDialog(2, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_3:
                    case R.id.bg_3: {
                        showOnePersonScheduleDialog(3, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_4:
                    case R.id.bg_4: {
                        showOnePersonScheduleDialog(4, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_5:
                    case R.id.bg_5: {
                        showOnePersonScheduleDialog(5, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_6:
                    case R.id.bg_6: {
                        showOnePersonScheduleDialog(6, weeklyStoreShifts);
                    }
                    break;
                    case R.id.wv_7:
                    case R.id.bg_7: {
                        showOnePersonScheduleDialog(7, weeklyStoreShifts);
                    }
                    break;

                }
            }
        });

        //周
        ((View) textData.getParent()).setOnClickListener(v -> {
            // The click goes on the date range's parent, so the whole header area opens the week
            // picker.
            showWeekPickerViewDialog();
        });

        //周一
        mTv_1.setOnClickListener(v -> {
            // The header indexes are 0 to 6 into currentWeekCalendars, so 0 is the week's first
            // day; the mTv_ and mTvN_ rows map the same way and open the same day's dialog.
            showMultiPersonScheduleDialog(0);

        });

        //周二
        mTv_2.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(1);

        });
        //周三
        mTv_3.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(2);

        });
        //周四
        mTv_4.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(3);

        });
        //周五
        mTv_5.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(4);

        });
        //周六
        mTv_6.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(5);

        });
        //周日
        mTv_7.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(6);

        });

        //周一
        mTvN_1.setOnClickListener(v -> {
            // Same 0 to 6 mapping as the mTv_ headers above, for the second row of day labels.
            showMultiPersonScheduleDialog(0);

        });
        //周二
        mTvN_2.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(1);

        });
        //周三
        mTvN_3.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(2);

        });
        //周四
        mTvN_4.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(3);

        });
        //周五
        mTvN_5.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(4);

        });
        //周六
        mTvN_6.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(5);

        });
        //周日
        mTvN_7.setOnClickListener(v -> {
            showMultiPersonScheduleDialog(6);

        });

    }

    @Override
    public void loadData() {
        // Only the store list is requested here; the first week request follows from its success
        // callback once a store is chosen.
        getStoreList();


    }


    private void selectStore() {
        // The dialog works on a copy of the store list, with the current store preselected.
        List<StoreManageBean.StoreInfo.StoreListData> storeBeans = AppUtils.copyStoreList(allStoreList);
        List<StoreManageBean.StoreInfo.StoreListData> selectStore = new ArrayList<>();
        selectStore.add(selectedStoreBean);
        SelectMultiDialog<StoreManageBean.StoreInfo.StoreListData> multiDialog = new SelectMultiDialog<>(mContext, storeBeans, selectStore, "选择门店", false);
        multiDialog.setSelectedListener(selected -> {
            // The first selected entry becomes the current store, and the currently shown week is
            // reloaded for it without changing the calendar.
            selectedStoreBean = selected.get(0);

            textShopName.setText(selectedStoreBean.storeName);
            Calendar calendar1 = currentWeekCalendars.get(0);
            Calendar calendar2 = currentWeekCalendars.get(6);
            getOneWeekDate(calendar1.getTimeInMillis(), calendar2.getTimeInMillis());
        });
        multiDialog.show();
    }

    private void showLoading() {
        // Shows the dialog only if it is not already showing, so back-to-back requests do not
        // stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void cloneLoading() {
        // Dismisses only a showing dialog, so error and success paths can both call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Required by the listener interface; left without handling.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        // Runs for every selection, including those caused by scrollToCalendar from the arrows and
        // the week picker.
        LogOut.showLog(TAG, "week:" + calendar.getWeek());

        // Builds the seven days of the clicked day's week, so the week can be compared by its
        // first day instead of by the clicked day.
        List<Calendar> mWeekCalendars = CalendarUtils.getWeekList(calendar);

        //判断点击的周份是否跟当前选择的周份相同 如果相同则不用调用接口了
        Calendar calendar1 = currentWeekCalendars.get(0);
        // Same week: no request is made. Only the day filter and the count rows are refreshed for
        // the newly selected weekday. For example, moving from a Tuesday to the Thursday of the
        // same week refilters, while moving to the next week's Tuesday falls through and requests
        // data.
        if (mWeekCalendars.get(0).getYear() == calendar1.getYear() && mWeekCalendars.get(0).getMonth() == calendar1.getMonth() && mWeekCalendars.get(0).getDay() == calendar1.getDay()) {
            // Nothing is refreshed if the shift list is null or the chosen index is out of range.
            if (mStoreScheduleHorsemenCountList != null && mStoreScheduleHorsemenCountList.size() > mShiftsNum){
                dayDataList.clear();
                long storeShiftInfoId = mStoreScheduleHorsemenCountList.get(mShiftsNum).getStoreShiftInfoId();
                List<WeeklyHorsemanShifts.HorsemanShift> dayDataList1 = AppUtils.getDayDataList(dataList, mCalendarView.getSelectedCalendar().getWeek(), storeShiftInfoId);
                dayDataList.addAll(dayDataList1);

                updateWeeKAndDayUI();
                if (isDay){
                    mRecyclerView.setAdapter(mDayAdapter);
                    mDayAdapter.notifyDataSetChanged();
                }
            }
            // Returning here keeps currentWeekCalendars and the header unchanged, since the week
            // is the same.
            return;
        }
        // A new week: record it, update the range, year and month labels, then request its data.
        currentWeekCalendars = mWeekCalendars;
        Calendar calendar1_ = currentWeekCalendars.get(0);
        Calendar calendar2_ = currentWeekCalendars.get(6);
        textData.setText(calendar1_.getMonth() + "/" + calendar1_.getDay() + "~" + calendar2_.getMonth() + "/" + calendar2_.getDay());
        mTv_curretn_year.setText(calendar1_.getYear() + UIUtils.getString(R.string.year));
        mTv_curretn_month.setText(calendar1_.getMonth() + UIUtils.getString(R.string.month));

        getOneWeekDate(calendar1_.getTimeInMillis(), calendar2_.getTimeInMillis());
    }


    /**
     * 根据选择的门店 查看门店员工一周的排班
     *
     * @param startDate
     * @param endTime
     */
    private void getOneWeekDate(long startDate, long endTime) {
        // Formatting to a date string and parsing back drops the time of day, so the start is that
        // day's 00:00. The end adds 86,400,000 ms minus 1,000 ms to the last day's 00:00, which
        // gives 23:59:59 on that day.
        String date = DateFormatUtil.stampToDateOfyMd(startDate);//开始日期
        String endDate = DateFormatUtil.stampToDateOfyMd(endTime);//结束日期
        long startTimeStamp = DateFormatUtil.dateToStamp(date);//开始日期时间戳
        long endTimeStamp = DateFormatUtil.dateToStamp(endDate) + (24 * 60 * 60 * 1000) - 1000;//结束日期时间戳

        showLoading();

        HorsemanShiftsRaq horsemanShiftsRaq = new HorsemanShiftsRaq();
        horsemanShiftsRaq.storeId = selectedStoreBean.storeId;
        horsemanShiftsRaq.setStartDate(startTimeStamp);
        horsemanShiftsRaq.setEndDate(endTimeStamp);
        LogOut.showLog(TAG, "查看一周信息参数：" + JsonUitls.parameters(mContext, horsemanShiftsRaq));
        HttpUtil.post(mContext, HttpURL.ONE_WEEK_HORSEMAN2, JsonUitls.parameters(mContext, horsemanShiftsRaq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "查看一周信息：" + jsonObject.toString());
                // The dialog is closed before parsing, so a parse failure does not leave it open.
                cloneLoading();

                try {
                    OverAllShiftsBean overAllShiftsBean = new Gson().fromJson(jsonObject.toString(), OverAllShiftsBean.class);
                    // The shift index is reset before the UI update below, so the first chip of
                    // the new week is the selected one.
                    mShiftsNum = 0;
                    //一周门店班次各个工种需求人数信息
                    if (overAllShiftsBean.data != null && overAllShiftsBean.data.getStoreScheduleHorsemenCountList() != null) {
                        mStoreScheduleHorsemenCountList = overAllShiftsBean.data.getStoreScheduleHorsemenCountList();
                        updateWeeKAndDayUI();
                        mAdapter.setStoreShiftInfoList(mStoreScheduleHorsemenCountList);

                        showSchedulingDetail(mStoreScheduleHorsemenCountList);
                        tv_show_store_des.setSelected(false);
                        tv_show_store_des.setText("显示图例");
                        mLl_store_des.setVisibility(View.GONE);
                    }


                    // Both data lists are cleared even when the response has no weekly shifts, so
                    // the lists then show their empty views.
                    dayDataList.clear();
                    dataList.clear();
                    //一周骑手排班信息
                    if (overAllShiftsBean.data != null && overAllShiftsBean.data.getWeeklyStoreShifts() != null) {
                        dataList.addAll(overAllShiftsBean.data.getWeeklyStoreShifts());

                        // The day list is filtered for the selected calendar day's weekday and the
                        // first shift, matching mShiftsNum = 0 above.
                        if (mStoreScheduleHorsemenCountList != null && mStoreScheduleHorsemenCountList.size() > mShiftsNum){
                            long storeShiftInfoId = mStoreScheduleHorsemenCountList.get(mShiftsNum).getStoreShiftInfoId();
                            List<WeeklyHorsemanShifts.HorsemanShift> dayDataList1 = AppUtils.getDayDataList(dataList, mCalendarView.getSelectedCalendar().getWeek(), storeShiftInfoId);
                            dayDataList.addAll(dayDataList1);
                        }


                    }
                    // Attaches the adapter for the current mode, in case the other one was
                    // attached before the response arrived.
                    if (isDay){
                        mRecyclerView.setAdapter(mDayAdapter);
                        mDayAdapter.notifyDataSetChanged();
                    }else {
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // On a parse error, both adapters are refreshed so they match whatever was
                    // already cleared.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                    mAdapter.notifyDataSetChanged();
                    mDayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On a request error the dialog is closed and the lists keep their previous
                // contents.
                cloneLoading();

            }
        });

    }


    private void getStoreList() {
        HttpUtil.post(mContext, HttpURL.STORE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "门店列表：" + jsonObject.toString());
                try {
                    // Parses the store list; the raw-typed ResultNewBean below is cast back to a
                    // list of stores.
                    ResultNewBean resultNewBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>>>() {
                    }.getType());
                    // Only a non-empty list picks a store. An empty list or a parse error leaves
                    // selectedStoreBean null, so no week loads and the day headers return at their
                    // null check.
                    if (resultNewBean != null && resultNewBean.getData() != null && ((List) resultNewBean.getData()).size() > 0) {
                        allStoreList = (List) resultNewBean.getData();

                        // The first store in the response becomes the default, and the currently
                        // shown week is loaded for it.
                        selectedStoreBean = (StoreManageBean.StoreInfo.StoreListData) ((List) resultNewBean.getData()).get(0);

                        textShopName.setText(selectedStoreBean.storeName);
                        Calendar calendar1 = currentWeekCalendars.get(0);
                        Calendar calendar = currentWeekCalendars.get(6);
                        getOneWeekDate(calendar1.getTimeInMillis(), calendar.getTimeInMillis());


                    }

                } catch (Exception exception) {

                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
            }
        });
    }

    /**
     * 单人排班弹框
     */
    private void showOnePersonScheduleDialog(int week, OverAllShiftsBean.WeeklyStoreShifts weeklyStoreShifts) {
        //获取排班数据
        if (getActivity() != null) {
            // Collects this person's shifts for one weekday, where week is 1 to 7 from the grid
            // cell. Only the first WeeklyHorsemanShifts entry whose getWeekDay equals it is used.
            List<WeeklyHorsemanShifts.HorsemanShift> horsemanShiftList = new ArrayList<>();
            if (weeklyStoreShifts.getWeeklyHorsemanShifts() != null && weeklyStoreShifts.getWeeklyHorsemanShifts().size() > 0) {
                for (WeeklyHorsemanShifts weeklyHorsemanShifts : weeklyStoreShifts.getWeeklyHorsemanShifts()) {
                    if (weeklyHorsemanShifts.getWeekDay() == week) {
                        horsemanShiftList.addAll(weeklyHorsemanShifts.getHorsemanShift());
                        break;
                    }
                }
            }

            // The dialog receives new ScheduleDetailBean objects carrying only colour, name, store
            // name, shift id and section, so anything the dialog changes on them does not reach
            // the shared shift list.
            List<ScheduleDetailBean> mStoreScheduleHorsemenCountList1 = new ArrayList<>();
            if (mStoreScheduleHorsemenCountList != null) {
                for (ScheduleDetailBean bean : mStoreScheduleHorsemenCountList) {
                    ScheduleDetailBean mScheduleDetailBean = new ScheduleDetailBean();
                    mScheduleDetailBean.setColor(bean.getColor());
                    mScheduleDetailBean.setName(bean.getName());
                    mScheduleDetailBean.setStoreName(bean.getStoreName());
                    mScheduleDetailBean.setStoreShiftInfoId(bean.getStoreShiftInfoId());
                    mScheduleDetailBean.setStoreShiftsSection(bean.getStoreShiftsSection());
                    mStoreScheduleHorsemenCountList1.add(mScheduleDetailBean);
                }
            }
            // Built only while the fragment has an activity, because the dialog needs it as
            // context.
            OnePersonScheduleDialog onePersonScheduleDialog = new OnePersonScheduleDialog(getActivity(), horsemanShiftList, mStoreScheduleHorsemenCountList1);
            onePersonScheduleDialog.setName(weeklyStoreShifts.getHorsemanName());
            onePersonScheduleDialog.show();
        }
    }

    /**
     * 获取当天所有的排班数据（星期）
     */
    private void showMultiPersonScheduleDialog(int week) {

        // Without a chosen store there is nothing to request, so header taps before the store list
        // loads do nothing.
        if (selectedStoreBean == null) {
            return;
        }
        showLoading();


        HorsemanShiftsRaq horsemanShiftsRaq_ = new HorsemanShiftsRaq();
        horsemanShiftsRaq_.storeId = selectedStoreBean.storeId;

        // The week index 0 to 6 picks the day from the week on screen; the same Calendar is later
        // used for the dialog's date label.
        Calendar calendar = currentWeekCalendars.get(week);
        long millis = calendar.getTimeInMillis();

        // Only a start date is sent, normalised to 00:00 by the string round trip, so the request
        // covers that single day.
        String date = DateFormatUtil.stampToDateOfyMd(millis);//开始日期
        horsemanShiftsRaq_.setStartDate(DateFormatUtil.dateToStamp(date));

        LogOut.showLog(TAG, "门店当天所有排班：" + horsemanShiftsRaq_.toString());
        HttpUtil.post(mContext, HttpURL.ONE_DAY_HORSEMAN_SHIFTS_V2_DETAIL, JsonUitls.parameters(mContext, horsemanShiftsRaq_), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                cloneLoading();

                try {
                    Gson gson = new Gson();
                    LogOut.showLog(TAG, "门店当天所有排班：" + jsonObject.toString());
                    ResultNewBean<List<StoreShiftsOneDayBean>> resultNewBean = gson.fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<List<StoreShiftsOneDayBean>>>() {
                    }.getType());
                    // The dialog is shown only if the fragment is still attached when the response
                    // arrives and the data parsed.
                    if (getActivity() != null && resultNewBean != null && resultNewBean.getData() != null) {
                        MultiPersonScheduleDialog multiPersonScheduleDialog = new MultiPersonScheduleDialog(getActivity(), resultNewBean.getData());
                        // The label reads month, then day, each followed by its localised unit
                        // string.
                        multiPersonScheduleDialog.setDate(calendar.getMonth() + UIUtils.getString(R.string.month) + calendar.getDay() + UIUtils.getString(R.string.day));
                        multiPersonScheduleDialog.show();
                    }
                } catch (Exception exception) {
                    // Parse errors are swallowed, so a malformed response shows no dialog and no
                    // message.
                    exception.getStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On a request error only the loading dialog closes.
                cloneLoading();

            }
        });

    }

    private void showWeekPickerViewDialog() {
        if (getActivity() != null) {
            if (mCalendarView != null) {
                // Refreshes the stored week from the calendar before comparing, so the check below
                // uses the week currently shown.
                currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
                Calendar firstCalendar = currentWeekCalendars.get(0);

                WeekPickerView pickerView = new WeekPickerView(getActivity());
                pickerView.setSelectedListener(new WeekPickerView.SelectedListener() {
                    @Override
                    public void onSelected(WeekPickerBean weekPickerBean) {

                        // The picker gives the first date of the chosen week, which is turned into
                        // a java.util.Calendar for field access.
                        Date date1 = weekPickerBean.getWeekBeginDate();

                        java.util.Calendar calendar = java.util.Calendar.getInstance();
                        calendar.setTime(date1);

                        int day = calendar.get(java.util.Calendar.DATE);

                        // If the picked week starts on the same date as the shown week, no scroll
                        // is made.
                        if (firstCalendar.getYear() == calendar.get(java.util.Calendar.YEAR) && firstCalendar.getMonth() == calendar.get(java.util.Calendar.MONTH) + 1 && firstCalendar.getDay() == day) {
                            //当前日历无需跳转
                            return;
                        }

                        //偏移到选中周的同一星期几
                        int num_ = (mCalendarView.getSelectedCalendar().getWeek() + 6) % 7;
                        // The selected day's getWeek counts Sunday as 0, so (week + 6) % 7 gives
                        // its offset from a Monday week start: Sunday 0 becomes 6, Monday 1
                        // becomes 0, Wednesday 3 becomes 2. That many days in milliseconds are
                        // added, and the L keeps the product in long arithmetic.
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + num_ * (24 * 3600 * 1000L));

                        // Scrolling selects the shifted day, and onCalendarSelect then loads the
                        // new week.
                        mCalendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DATE));


                    }
                });
                java.util.Calendar day = java.util.Calendar.getInstance();
                // java.util.Calendar months start at 0 while the calendar view's start at 1, so 1
                // is subtracted here, the reverse of the +1 used when comparing above.
                day.set(firstCalendar.getYear(), firstCalendar.getMonth() - 1, firstCalendar.getDay());
                pickerView.ShowDialog(day);//显示日期选择器
            }
        }
    }

    /**
     * Refreshes whichever count area the current mode shows. With no shift list yet it returns at
     * once and leaves the previous counts in place.
     */
    private void updateWeeKAndDayUI() {
        //更新天周排班UI
        if (mStoreScheduleHorsemenCountList == null) {
            return;
        }
        if (isDay) {
            // Rebuilds the chips from the shift list and marks the one at mShiftsNum. The day
            // frame is shown only when there is at least one chip.
            List<ScheduleDetailBean> dayShiftDataList = AppUtils.getDayShiftDataList(mStoreScheduleHorsemenCountList);
            mDayShiftList.clear();
            mDayShiftList.addAll(dayShiftDataList);
            if (mDayShiftList.size() > mShiftsNum){
                mDayShiftList.get(mShiftsNum).setSelected(true);
            }

            mDayShiftAdapter.notifyDataSetChanged();

            if (mFl_day_num != null) {
                mFl_day_num.setVisibility(mDayShiftList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            // One row per shift, up to seven: with three shifts, rows 0 to 2 are shown and 3 to 6
            // hidden. Shifts after the seventh have no row.
            boolean[] showWdView = {false,false,false,false,false,false,false};
            for (int i = 0; i < 7;i++){
                if (i < mStoreScheduleHorsemenCountList.size()){
                    showWdView[i] = true;
                }
            }
            //星期实时更新每个班次每天的排班人数
            for (ScheduleDetailBean bean : mStoreScheduleHorsemenCountList) {
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 0) {
                    mWd_zao.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 1) {
                    mWd_zw.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 2) {
                    mWd_pw.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 3) {
                    mWd_xw.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 4) {
                    mWd_wan.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 5) {
                    mWd_wye.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
                if (mStoreScheduleHorsemenCountList.indexOf(bean) == 6) {
                    mWd_ye.setWorkingNum(bean.getMonday(), bean.getTuesday(), bean.getWednesday(), bean.getThursday(), bean.getFriday(), bean.getSaturday(), bean.getSunday());
                }
            }

            // The shift style view is refreshed with the same list before the row visibility is
            // applied.
            wv_shifts.setStyleList(mStoreScheduleHorsemenCountList);
            setNumVisibility(showWdView[0],showWdView[1],showWdView[2],showWdView[3],showWdView[4],showWdView[5],showWdView[6]);


            if (mFl_week_num != null) {
                // The week frame is shown only when the response has at least one shift.
                mFl_week_num.setVisibility(mStoreScheduleHorsemenCountList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }



    /**
     * The flags map by position, not by weekday: the first toggles the row filled from shift index
     * 0 and the seventh the row for index 6.
     */
    public void setNumVisibility(boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
        mWd_zao.setVisibility(monday ? View.VISIBLE : View.GONE);
        mWd_zw.setVisibility(tuesday ? View.VISIBLE : View.GONE);
        mWd_pw.setVisibility(wednesday ? View.VISIBLE : View.GONE);
        mWd_xw.setVisibility(thursday ? View.VISIBLE : View.GONE);
        mWd_wan.setVisibility(friday ? View.VISIBLE : View.GONE);
        mWd_wye.setVisibility(saturday ? View.VISIBLE : View.GONE);
        mWd_ye.setVisibility(sunday ? View.VISIBLE : View.GONE);

    }

    private void showSchedulingDetail(List<ScheduleDetailBean> mScheduleDetailList) {

        // One legend tag per shift, using the shift's colour icon and text made of its name
        // followed directly by its section with no separator.
        List<Label> labelList = new ArrayList<>();
        for (ScheduleDetailBean scheduleDetailBean : mScheduleDetailList) {
            Label label = new Label();
            label.id = AppUtils.getShiftsIcon(scheduleDetailBean.getColor());
            label.content = scheduleDetailBean.getName() + scheduleDetailBean.getStoreShiftsSection();
            labelList.add(label);
        }
        TagAdapter<Label> tagAdapter = new TagAdapter<Label>(labelList) {

            @Override
            public View getView(FlowLayout parent, int position, Label label) {
                // Inflating with the tag layout as parent but attach set to false gives correct
                // layout params and lets TagFlowLayout add the view itself.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_work_time_des, mLl_store_des, false);
                TextView time = view.findViewById(R.id.tv_time);
                ImageView imageView = view.findViewById(R.id.iv_zao);
                imageView.setImageResource(label.id);
                time.setText(label.content);
                return view;
            }
        };
        // A new adapter is set on each week load, replacing the previous week's tags.
        mLl_store_des.setAdapter(tagAdapter);
    }


    /**
     * Required by the listener interface; year changes need no handling here.
     */
    @Override
    public void onYearChange(int year) {

    }

    /**
     * Left empty; week changes are detected in onCalendarSelect by comparing each week's first
     * day.
     */
    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

}
