/*
 * Shows the shifts of one store for the week picked in a calendar view. On create it reads the
 * calendar's current week, loads the store list, and takes the first store, which triggers the
 * first query. Selecting a day, or a week change reported by the calendar, updates
 * currentWeekCalendars and the range label, then queries with the week's first day. The arrows
 * only scroll the calendar past either end of the current week. The overall entry opens
 * OverallSchedulingYiHeActivity with the selected store, and it is hidden for role 0. No query is
 * sent until a store exists.
 */
package com.bravovio.yihe.module.roster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.RosterAdapter;
import com.bravovio.yihe.bean.HorsemanShiftsBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreListBean;
import com.bravovio.yihe.bean.request.HorsemanShiftsRaq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CalendarUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.List;

import org.json.JSONObject;

/**
 * @description: 以禾排班的fragment
 */
public class RosterYiHeFragment extends Fragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener {
    /**
     * Log tag used by every LogOut call in this fragment.
     */
    private static final String TAG = "RosterYiHeFragment";

    private View mView;
    private Context mContext;
    private LoadingProgressDialog loadingDialog;

    private TextView textData;
    private TextView textShopName;
    private ImageView ivShop;
    private StorePickerView storePickerView;
    private ImageView btnLeft,btnRight;
    private RelativeLayout overall;

    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private RecyclerView mRecyclerView;
    private RosterAdapter mAdapter;

    /**
     * The seven days of the shown week. Index 0 is the start, used as queryDate, and index 6 is
     * the end; the arrows and the label read both indexes.
     */
    private List<Calendar> currentWeekCalendars;
    /**
     * Stays null until the store list loads or the picker returns a store. getOneWeekDate checks
     * it before each query.
     */
    private StoreBean selectedStoreBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_roster, container, false);
        mContext = getContext();
        // Built here because the context is only known after the fragment is attached.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initEvent();
        initData();
        return mView;
    }

    private void initEvent() {
        overall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,OverallSchedulingYiHeActivity.class);
                // Without a store the activity is opened with no extra, and it loads the store
                // list itself.
                if (selectedStoreBean != null){
                    intent.putExtra("storeID",selectedStoreBean);
                }
                startActivity(intent);
            }
        });
        textShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });

        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the day before the week's first day. The button does not query; the
                // label and list change only through the calendar's select or week-change
                // callbacks.
                Calendar preCalendar = CalendarUtils.getPreCalendar(currentWeekCalendars.get(0));
                mCalendarView.scrollToCalendar(preCalendar.getYear() , preCalendar.getMonth(), preCalendar.getDay());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the day after the week's last day, the mirror of the left button.
                Calendar nextCalendar = CalendarUtils.getNextCalendar(currentWeekCalendars.get(6));
                mCalendarView.scrollToCalendar(nextCalendar.getYear() , nextCalendar.getMonth(), nextCalendar.getDay());
            }
        });
    }

    private void initView() {
        ivShop = mView.findViewById(R.id.iv_shop);
        textData = mView.findViewById(R.id.data);
        textShopName = mView.findViewById(R.id.text_shop_name);
        overall = mView.findViewById(R.id.overall);

        mCalendarView = mView.findViewById(R.id.calendarView);
        mCalendarLayout = mView.findViewById(R.id.calendarLayout);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        btnLeft = mView.findViewById(R.id.btn_left);
        btnRight = mView.findViewById(R.id.btn_right);
        mAdapter = new RosterAdapter(mContext);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);

        mRecyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));//设置RecyclerView的布局方式
        mRecyclerView.setAdapter(mAdapter);

        // The initial week is read before getStoreList runs, so its callback can take index 0 as
        // the first query date.
        currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
        Calendar start = currentWeekCalendars.get(0);
        Calendar end = currentWeekCalendars.get(6);
        // The label reads as a range: start month and day, "~", end month and day, each with its
        // unit string.
        textData.setText(start.getMonth() + UIUtils.getString(R.string.month) + start.getDay() +UIUtils.getString(R.string.day)+"~"+ end.getMonth() + UIUtils.getString(R.string.month) + end.getDay()+UIUtils.getString(R.string.day));
        // Role 0 hides the entry to the whole-store schedule, so the activity can only be opened
        // for other roles.
        if (AccountInfoManager.getHorsemanRole() == 0){
            overall.setVisibility(View.GONE);
        }
    }

    /**
     * Schedule loading waits on the store list, since getOneWeekDate does nothing without a store.
     */
    private void initData() {
        getStoreList();
    }

    /**
     * 选择门店
     */
    private void selectStore() {
        // The picker is made once, on the host activity, and reused; its listener is set again on
        // each open.
        if (storePickerView == null){
            storePickerView = new StorePickerView(getActivity());
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                selectedStoreBean = storeBean;
                textShopName.setText(selectedStoreBean.storeName);
                Calendar startCalendar = currentWeekCalendars.get(0);
                // A store change keeps the week shown and queries again from its first day.
                getOneWeekDate(startCalendar.getYear()+"-"+ctlInt(startCalendar.getMonth())+"-"+ctlInt(startCalendar.getDay()));
            }
        });
        storePickerView.ShowDialog(true, true, selectedStoreBean);
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void cloneLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //日期超出范围的回调
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogOut.showLog(TAG,"week:"+calendar.getWeek());
        // Any clicked day is widened to its whole week, so the query always starts from the week's
        // first day, not the clicked day.
        currentWeekCalendars = CalendarUtils.getWeekList(calendar);//选中当前天后，这一周的所有天
        Calendar start = currentWeekCalendars.get(0);
        Calendar end = currentWeekCalendars.get(6);
        textData.setText(start.getMonth() + UIUtils.getString(R.string.month) + start.getDay() +UIUtils.getString(R.string.day)+"~"+ end.getMonth() + UIUtils.getString(R.string.month) + end.getDay()+UIUtils.getString(R.string.day));
        getOneWeekDate(start.getYear()+"-"+ctlInt(start.getMonth())+"-"+ctlInt(start.getDay()));
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
        // The calendar's week list replaces the stored one, so the arrows move on from the week
        // now shown.
        currentWeekCalendars = weekCalendars;
        Calendar start = weekCalendars.get(0);
        Calendar end = weekCalendars.get(6);
        textData.setText(start.getMonth() + UIUtils.getString(R.string.month) + start.getDay() +UIUtils.getString(R.string.day)+"~"+ end.getMonth() + UIUtils.getString(R.string.month) + end.getDay()+UIUtils.getString(R.string.day));
        getOneWeekDate(start.getYear()+"-"+ctlInt(start.getMonth())+"-"+ctlInt(start.getDay()));
    }

    private void getOneWeekDate(String quryData) {
        //门店列表尚未获取到时不查询
        if (selectedStoreBean == null) {
            return;
        }
        showLoading();
        HorsemanShiftsRaq rosterInfoRaq = new HorsemanShiftsRaq();
        // storeId is assigned as is here, not turned into a string as in the overall activity.
        rosterInfoRaq.storeId = selectedStoreBean.storeId;
        rosterInfoRaq.queryDate = quryData;

        LogOut.showLog(TAG,"查看一周信息参数："+ JsonUitls.parameters(mContext,rosterInfoRaq));
        // The request is logged with the same parameters that are then posted.
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_SHIFTS_DATA, JsonUitls.parameters(mContext, rosterInfoRaq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG,"查看一周信息："+response.toString());
                // Closed before parsing, so a bad response cannot keep the dialog up. If parsing
                // throws, the list is cleared.
                cloneLoading();
                try {
                    HorsemanShiftsBean rosterBean = new Gson().fromJson(response.toString(), HorsemanShiftsBean.class);
                    // A null result or a missing data block goes to the catch.
                    mAdapter.setList(rosterBean.data);
                } catch (Exception e) {
                    LogOut.showLog(TAG,"查看一周信息解析失败："+e.toString());
                    mAdapter.setList(null);
                }
            }

            @Override
            public void errorCallBack(JSONObject ex) {
                super.errorCallBack(ex);
                cloneLoading();
            }
        });
    }

    private void getStoreList(){
        // No loading dialog is shown for this request, and both a parse failure and a network
        // error leave no store selected with no message.
        HttpUtil.post(mContext, HttpURL.STORE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG,"门店列表："+response.toString());
                try {
                    StoreListBean storeListBean = new Gson().fromJson(response.toString(),StoreListBean.class);
                    if (storeListBean != null && storeListBean.data != null && storeListBean.data.size() > 0){
                        // The first store is the default, as in the overall activity; an empty
                        // list sends no query.
                        selectedStoreBean = storeListBean.data.get(0);
                        textShopName.setText(selectedStoreBean.storeName);
                        Calendar startCalendar = currentWeekCalendars.get(0);
                        getOneWeekDate(startCalendar.getYear()+"-"+ctlInt(startCalendar.getMonth())+"-"+ctlInt(startCalendar.getDay()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject ex) {
                super.errorCallBack(ex);
            }
        });
    }

    /**
     * Same padding as the activity's helper: 9 gives "09", 10 gives "10".
     */
    private String ctlInt(int i){
        String result = "";
        if (i < 10){
            result = "0"+ i;
        }else {
            result = "" +i;
        }
        return result;
    }
}
