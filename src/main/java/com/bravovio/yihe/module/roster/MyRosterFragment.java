/*
 * Shows the signed-in user's shifts for one calendar week, filtered by a chosen set of stores.
 * loadData fetches the merchant's stores, selects all of them, and then requests the shifts for
 * the week held in currentWeekCalendars. Later changes of week or stores call getOneWeekDate
 * again. The arrow buttons and the week picker only call scrollToCalendar and do no fetch of their
 * own; onCalendarSelect rebuilds the week, the header labels and the request. Responses refill
 * dataList in place, the list the adapter shows, and tapping a day cell opens a dialog with that
 * day's shifts.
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
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MyRosterAdapter;
import com.bravovio.yihe.base.BaseFragment;
import com.bravovio.yihe.bean.HorsemanShiftsNewBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.WeekPickerBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.bean.request.HorsemanShiftsRequst;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.OnePersonScheduleDialog;
import com.bravovio.yihe.dialog.SelectMultiDialog;
import com.bravovio.yihe.dialog.WeekPickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.CalendarUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @describe 我的排班
 */

public class MyRosterFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener {
    private static final String TAG = "RosterFragment";
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORES = 520;

    /**
     * Stores whose ids go into every week request; it is only changed with clear and addAll, so
     * this list object is the one kept.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> selectedStoreList = new ArrayList<>();    //选中的门店
    /**
     * Replaced as a whole by getStoreList; setStoreText compares its size with the selection to
     * decide whether "all" stores are chosen.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> allStoreList = new ArrayList<>();      //商户下所有门店

    private MyRosterAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private CalendarView mCalendarView;
    private LoadingProgressDialog loadingDialog;           //弹框

    private TextView mTv_curretn_year;
    private TextView mTv_curretn_month;

    /**
     * The shown week as seven days, index 0 first and index 6 last; every caller reads indexes 0
     * and 6, so it must hold at least seven entries before any fetch or arrow tap.
     */
    private List<Calendar> currentWeekCalendars;

    private ImageView btnLeft;
    private ImageView btnRight;
    private TextView textData;
    private TextView textShopName;

    /**
     * The same list object is handed to the adapter and indexed by adapter position in the
     * child-click handler, so it is refilled in place and never reassigned.
     */
    private List<HorsemanShiftsNewBean.HorsemanShiftsNew> dataList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_roster;
    }

    @Override
    public void initData() {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
    }

    @Override
    public void initView() {
        mTv_curretn_year = (TextView) rootView.findViewById(R.id.tv_curretn_Year);
        mTv_curretn_month = (TextView) rootView.findViewById(R.id.tv_curretn_month);
        textData = rootView.findViewById(R.id.data);
        textShopName = rootView.findViewById(R.id.text_shop_name);
        mCalendarView = (CalendarView) rootView.findViewById(R.id.calendarView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        btnLeft = rootView.findViewById(R.id.btn_left);
        btnRight = rootView.findViewById(R.id.btn_right);
        // The adapter is built on dataList itself, which is why responses mutate that list and
        // then call notifyDataSetChanged.
        mAdapter = new MyRosterAdapter(dataList);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        // Shown by the adapter while dataList is empty, for example after a failed parse or a week
        // with no shifts.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, null);
        mAdapter.setEmptyView(emptyView);

        View footView = LayoutInflater.from(mContext).inflate(R.layout.rc_bg_foot, null);
        mAdapter.addFooterView(footView);

        // Seeds the week before any selection event so that getStoreList can read indexes 0 and 6
        // when its response arrives. Month and day are joined as "M/d~M/d", e.g. a week from 28
        // March to 3 April reads "3/28~4/3", and the year and month labels come from the first
        // day, so that week shows month 3.
        currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
        Calendar startCalendar = currentWeekCalendars.get(0);
        Calendar endCalendar = currentWeekCalendars.get(6);
        String date = startCalendar.getMonth() + "/" + startCalendar.getDay() + "~" + endCalendar.getMonth() + "/" + endCalendar.getDay();
        textData.setText(date);
        mTv_curretn_year.setText(startCalendar.getYear() + UIUtils.getString(R.string.year));
        mTv_curretn_month.setText(startCalendar.getMonth() + UIUtils.getString(R.string.month));

        // Pulls the week pager up by 1dp; left, right and bottom margins are reset to 0 at the
        // same time.
        View weekContentView = mCalendarView.findViewById(R.id.vp_week);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) weekContentView.getLayoutParams();
        params.setMargins(0, params.topMargin - UIUtils.dip2px(1), 0, 0);
        weekContentView.setLayoutParams(params);
    }

    @Override
    public void initListener() {
        textShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls from the first day of the shown week using CalendarUtils.getPreCalendar;
                // nothing is fetched here, the refresh is left to onCalendarSelect.
                Calendar beforeCalendar = CalendarUtils.getPreCalendar(currentWeekCalendars.get(0));
                mCalendarView.scrollToCalendar(beforeCalendar.getYear(), beforeCalendar.getMonth(), beforeCalendar.getDay());
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow, but starting from the last day of the week (index 6)
                // with CalendarUtils.getNextCalendar.
                Calendar afterCalendar = CalendarUtils.getNextCalendar(currentWeekCalendars.get(6));
                mCalendarView.scrollToCalendar(afterCalendar.getYear(), afterCalendar.getMonth(), afterCalendar.getDay());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HorsemanShiftsNewBean.HorsemanShiftsNew horsemanShiftsNew = dataList.get(position);
                // Each of the seven day cells has two child ids (wv_n and bg_n) that map to the
                // same weekDay 1 to 7. That weekDay is matched against getWeekDay in
                // showOnePersonScheduleDialog.
                switch (view.getId()) {
                    case R.id.wv_1:
                    case R.id.bg_1:
                        showOnePersonScheduleDialog(1, horsemanShiftsNew);
                        break;
                    case R.id.wv_2:
                    case R.id.bg_2:
                        showOnePersonScheduleDialog(2, horsemanShiftsNew);
                        break;
                    case R.id.wv_3:
                    case R.id.bg_3:
                        showOnePersonScheduleDialog(3, horsemanShiftsNew);
                        break;
                    case R.id.wv_4:
                    case R.id.bg_4:
                        showOnePersonScheduleDialog(4, horsemanShiftsNew);
                        break;
                    case R.id.wv_5:
                    case R.id.bg_5:
                        showOnePersonScheduleDialog(5, horsemanShiftsNew);
                        break;
                    case R.id.wv_6:
                    case R.id.bg_6:
                        showOnePersonScheduleDialog(6, horsemanShiftsNew);
                        break;
                    case R.id.wv_7:
                    case R.id.bg_7:
                        showOnePersonScheduleDialog(7, horsemanShiftsNew);
                        break;
                }
            }
        });

        ((View) textData.getParent()).setOnClickListener(v -> {
            showWeekPickerViewDialog();
        });
    }

    @Override
    public void loadData() {
        // Only the store list is requested here; the first shift request is chained from its
        // success callback.
        getStoreList();
    }

    private void selectStore() {
        // The dialog gets a copy of allStoreList as its options and the live selectedStoreList as
        // the current choice. Confirming replaces the selection and refetches the same week.
        List list = AppUtils.copyStoreList(allStoreList);
        SelectMultiDialog selectMultiDialog = new SelectMultiDialog<>(mContext, list, selectedStoreList, "选择门店", true);
        selectMultiDialog.setSelectedListener(selectedList -> {
            selectedStoreList.clear();
            selectedStoreList.addAll(selectedList);
            // With an empty selection and a non-empty store list, none of setStoreText's branches
            // match, so the label keeps its old text and the request goes out with an empty id
            // list.
            setStoreText();

            Calendar startCalendar = currentWeekCalendars.get(0);
            Calendar endCalendar = currentWeekCalendars.get(6);

            getOneWeekDate(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        });
        selectMultiDialog.show();
    }

    private void showLoading() {
        // Both helpers check isShowing so that overlapping requests do not show the dialog twice
        // or dismiss a dialog that is not shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void cloneLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogOut.showLog(TAG, "week:" + calendar.getWeek());

        // Rebuilds the seven-day week around the selected day, then refreshes the labels in the
        // same "M/d~M/d" form as initView and fetches that week.
        currentWeekCalendars = CalendarUtils.getWeekList(calendar);
        Calendar startCalendar = currentWeekCalendars.get(0);
        Calendar endCalendar = currentWeekCalendars.get(6);
        String date = startCalendar.getMonth() + "/" + startCalendar.getDay() + "~" + endCalendar.getMonth() + "/" + endCalendar.getDay();
        textData.setText(date);
        mTv_curretn_year.setText(startCalendar.getYear() + UIUtils.getString(R.string.year));
        mTv_curretn_month.setText(startCalendar.getMonth() + UIUtils.getString(R.string.month));
        getOneWeekDate(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

    /**
     * 查看一周骑手排班
     */
    private void getOneWeekDate(long startTime, long endTime) {
        // Formats each time to a year-month-day string and parses it back, which drops the time of
        // day. The end becomes the last whole second of the end day: midnight T plus 86,400,000 ms
        // minus 1,000 gives T + 86,399,000, i.e. 23:59:59.
        String startString = DateFormatUtil.stampToDateOfyMd(startTime);
        startTime = DateFormatUtil.dateToStamp(startString);
        String endString = DateFormatUtil.stampToDateOfyMd(endTime);
        endTime = DateFormatUtil.dateToStamp(endString) + 24 * 60 * 60 * 1000 - 1000;
        showLoading();
        List<Integer> list = new ArrayList<>();
        // The selected store ids form the filter; the request is built from the start, the end and
        // this id list.
        for (StoreManageBean.StoreInfo.StoreListData listData : selectedStoreList) {
            list.add(Integer.valueOf(listData.storeId));
        }
        HorsemanShiftsRequst requst = new HorsemanShiftsRequst(startTime, endTime, list);
        LogOut.showLog(TAG, "查看一周信息参数：" + JsonUitls.parameters(mContext, requst));

        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_SHIFTS_DATA2, JsonUitls.parameters(mContext, requst), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "查看一周信息：" + result.toString());
                // The dialog is dismissed before parsing, so neither a parse failure nor a null
                // body leaves it on screen.
                cloneLoading();
                try {
                    Gson gson = new Gson();
                    HorsemanShiftsNewBean data = gson.fromJson(result.toString(), HorsemanShiftsNewBean.class);
                    // The list is cleared even when data.data is null, so the adapter falls back
                    // to its empty view instead of showing the previous week. If parsing throws,
                    // the list is cleared.
                    dataList.clear();
                    if (data.data != null) {
                        dataList.addAll(data.data);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showLog(TAG, "查看一周信息解析失败：" + e.toString());
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On error only the dialog is dismissed; dataList is not touched, so the rows of
                // the previously loaded week stay visible.
                cloneLoading();
            }
        });
    }

    private void getStoreList() {
        // The request is built with null parameters; the response is read as a ResultNewBean
        // wrapping a list of stores.
        HttpUtil.post(mContext, HttpURL.STORE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "门店列表：" + result.toString());
                try {
                    Gson gson = new Gson();
                    TypeToken<ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>>> typeToken = new TypeToken<ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>>>() {
                    };
                    ResultNewBean<List<StoreManageBean.StoreInfo.StoreListData>> data = gson.fromJson(result.toString(), typeToken.getType());
                    if (data != null) {
                        // Only a non-empty list replaces allStoreList, selects every store,
                        // updates the label and starts the week fetch. A null or empty list leaves
                        // both lists unchanged and no shift request is made. Parse exceptions are
                        // caught and ignored, with no log or message.
                        if (data.getData() != null && data.getData().size() > 0) {
                            allStoreList = data.getData();
                            selectedStoreList.clear();
                            selectedStoreList.addAll(data.getData());
                            setStoreText();
                            // Depends on currentWeekCalendars having been seeded in initView, or
                            // updated by a later selection, before this response arrives.
                            Calendar startCalendar = currentWeekCalendars.get(0);
                            Calendar endCalendar = currentWeekCalendars.get(6);

                            getOneWeekDate(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
            }
        });
    }

    private void setStoreText() {
        // Example with 5 stores: all 5 selected gives "全部5家门店", 1 selected gives that store's
        // name, and 3 selected gives "已选3家门店". When the merchant has exactly one store, the first
        // branch wins.
        if (allStoreList.size() == selectedStoreList.size()) {
            textShopName.setText("全部" + selectedStoreList.size() + "家门店");
        } else if (selectedStoreList.size() == 1) {
            textShopName.setText(selectedStoreList.get(0).storeName);
        } else if (selectedStoreList.size() > 1) {
            textShopName.setText("已选" + selectedStoreList.size() + "家门店");
        }
    }

    private void showOnePersonScheduleDialog(int weekDay, HorsemanShiftsNewBean.HorsemanShiftsNew horsemanShiftsNew) {
        // Returns without showing anything when the fragment is not attached to an activity, since
        // the dialog needs one.
        if (getActivity() == null) {
            return;
        }
        List<WeeklyHorsemanShifts.HorsemanShift> horsemanShiftList = new ArrayList<>();
        // Takes the shifts from the first WeeklyHorsemanShifts entry whose weekDay equals the
        // tapped cell and stops there. If the list is null or empty, or no entry matches, the
        // dialog gets an empty shift list.
        if (horsemanShiftsNew.getWeeklyHorsemanShifts() != null && horsemanShiftsNew.getWeeklyHorsemanShifts().size() > 0) {
            for (WeeklyHorsemanShifts weeklyHorsemenShifts : horsemanShiftsNew.getWeeklyHorsemanShifts()) {
                if (weeklyHorsemenShifts.getWeekDay() == weekDay) {
                    horsemanShiftList.addAll(weeklyHorsemenShifts.getHorsemanShift());
                    break;
                }
            }
        }

        // Unlike the shifts, the store shift info is passed whole and is not filtered by weekDay.
        List<ScheduleDetailBean> scheduleDetailBeans = horsemanShiftsNew.getStoreShiftInfoList();

        OnePersonScheduleDialog onePersonScheduleDialog = new OnePersonScheduleDialog(getActivity(), horsemanShiftList, scheduleDetailBeans);
        onePersonScheduleDialog.setName(AccountInfoManager.getName());
        onePersonScheduleDialog.show();
    }

    private void showWeekPickerViewDialog() {
        if (getActivity() == null || mCalendarView == null) {
            return;
        }
        // Re-reads the week from the calendar so the picker opens on the week actually shown, and
        // stores it back into currentWeekCalendars.
        currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
        Calendar weekStartCalendar = currentWeekCalendars.get(0);
        WeekPickerView weekPickerViewDialog = new WeekPickerView(getActivity());
        weekPickerViewDialog.setSelectedListener(new WeekPickerView.SelectedListener() {
            @Override
            public void onSelected(WeekPickerBean weekPickerBean) {
                // The chosen week's begin date is converted back to a one-based month (+1) for
                // scrollToCalendar; the later selection callback then fetches that week.
                Date date = weekPickerBean.getWeekBeginDate();
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(date);
                mCalendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
            }
        });
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The calendar library's months start at 1 and java.util.Calendar's start at 0, hence the
        // -1; e.g. March (3) is set as 2, and the +1 in the listener turns it back into 3.
        calendar.set(weekStartCalendar.getYear(), weekStartCalendar.getMonth() - 1, weekStartCalendar.getDay());

        weekPickerViewDialog.ShowDialog(calendar);
    }
}
