/*
 * Shows one store's schedule for a week, asked for by a date. On create it selects today and reads
 * a StoreBean from the "storeID" intent extra. If there is one, it queries at once; if not, it
 * loads the store list and uses the first store. Picking a store or a date replaces that field and
 * queries again with the other one, with the date sent as year-month-day. Each request shows the
 * shared loading dialog, which both callbacks close, and a good response replaces the adapter's
 * list.
 */
package com.bravovio.yihe.module.roster;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.OverallSchedulingAdapter;
import com.bravovio.yihe.bean.RosterOneWeekBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreListBean;
import com.bravovio.yihe.bean.request.RosterOneWeekRaq;
import com.bravovio.yihe.dialog.CalendarPopupWindow;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CalendarUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.liaoinstan.springview.widget.SpringView;

import org.json.JSONObject;

/**
 * @description: 以禾的整体排班
 */
public class OverallSchedulingYiHeActivity extends AppCompatActivity {
    private static final String TAG = "OverallSchedulingYiHeActivity";

    private ImageView btnBack;

    private TextView textShopName;
    private ImageView ivShop;

    private ImageView ivShop2;
    private TextView textDataName;

    private SpringView springView;
    private RecyclerView mRecyclerView;
    private OverallSchedulingAdapter mAdapter;

    private Context mContext;
    private LoadingProgressDialog loadingDialog;//加载

    private Calendar selectedCalendarBean;//选择的日期
    private StoreBean selectedStoreBean;//选择的门店
    private StorePickerView storePickerView;//门店弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_scheduling);
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // Order matters: initView finds the views and reads the intent's store, initEvent binds
        // listeners to those views, and initDate uses the store to decide which request to send.
        initView();
        initEvent();
        initDate();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        textShopName = findViewById(R.id.text_shop_name);
        ivShop = findViewById(R.id.iv_shop);
        ivShop2 = findViewById(R.id.iv_shop2);
        textDataName = findViewById(R.id.text_data_name);
        springView = findViewById(R.id.spring_view);
        mRecyclerView = findViewById(R.id.recyclerview);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        mAdapter = new OverallSchedulingAdapter(mContext);
        mRecyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));//设置RecyclerView的布局方式
        mRecyclerView.setAdapter(mAdapter);

        //设置默认时间
        String[] split = DateFormatUtil.getToday().split("-");
        // Today's string is split on "-" and each part is parsed with Integer.valueOf, so it must
        // hold three numeric parts in year, month, day order; a zero-padded part such as "05"
        // becomes 5.
        selectedCalendarBean = CalendarUtils.getSchemeCalendar(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
        // The label is month and day numbers, each followed by its unit string from resources.
        textDataName.setText(selectedCalendarBean.getMonth() + UIUtils.getString(R.string.month) + selectedCalendarBean.getDay() + UIUtils.getString(R.string.day));

        //获取传入的门店
        selectedStoreBean = (StoreBean) getIntent().getSerializableExtra("storeID");
        // With no store passed, the name stays unset until getStoreList picks the first store.
        if (selectedStoreBean != null){
            textShopName.setText(selectedStoreBean.storeName);
        }

    }

    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both pull gestures only end the spring animation. Neither sends a request.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                springView.onFinishFreshAndLoad();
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
        textDataName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectData();
            }
        });

        ivShop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectData();
            }
        });
    }

    private void initDate() {
        // The initial query always uses today, matching the default date set in initView.
        if (selectedStoreBean != null){
            //查询最新一周的信息
            getOneWeekDate(DateFormatUtil.getToday());
        }else {
            getStoreList();
        }
    }

    /**
     * 获取这周的排班信息
     */

    private void getOneWeekDate(String data){
        // Every caller has a selected store by this point: initDate and getStoreList set or check
        // it, and both pickers test it for null.
        showLoading();
        RosterOneWeekRaq rosterOneWeekRaq = new RosterOneWeekRaq();
        // storeId is turned into a string by concatenation before it is sent.
        rosterOneWeekRaq.storeId = selectedStoreBean.storeId + "";
        rosterOneWeekRaq.queryDate = data;

        LogOut.showLog(TAG,"整体排班参数："+JsonUitls.parameters(mContext,rosterOneWeekRaq));
        // The same parameter object is built twice, once for the log line and once for the
        // request.
        HttpUtil.post(mContext, HttpURL.ONE_WEEK_HORSEMAN, JsonUitls.parameters(mContext, rosterOneWeekRaq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                cloneLoading();
                LogOut.showLog(TAG,"整体排班："+response.toString());
                try {
                    RosterOneWeekBean bean = new Gson().fromJson(response.toString(),RosterOneWeekBean.class);
                    // A missing data block keeps the list already shown. A parse error also keeps
                    // it and shows a message.
                    if (bean != null && bean.data != null){
                        // The day beans replace whatever the adapter held, so a new store or date
                        // never mixes with old rows.
                        mAdapter.setList(bean.data.storeSchedualOneDayBeans);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject ex) {
                // The base error handling runs first, then the dialog is closed so a failed
                // request cannot leave it showing.
                super.errorCallBack(ex);
                cloneLoading();
            }
        });
    }

    private void getStoreList() {
        showLoading();
        // No request parameters are passed, only the common ones JsonUitls adds for this context.
        HttpUtil.post(mContext, HttpURL.STORE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The dialog closes here, then getOneWeekDate opens it again for the chained
                // schedule query.
                cloneLoading();
                try {
                    StoreListBean storeListBean = new Gson().fromJson(response.toString(), StoreListBean.class);
                    if (storeListBean != null && storeListBean.data != null && storeListBean.data.size() > 0) {
                        // The first store becomes the default. An empty or null list leaves no
                        // store selected and sends no schedule query.
                        selectedStoreBean = storeListBean.data.get(0);
                        textShopName.setText(selectedStoreBean.storeName);
                        getOneWeekDate(DateFormatUtil.getToday());
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject ex) {
                super.errorCallBack(ex);
                cloneLoading();
            }
        });
    }

    //选择日期
    private void selectData() {
        // A new popup is built on each tap, so it never keeps an earlier listener.
        CalendarPopupWindow calendarPopupWindow = new CalendarPopupWindow(mContext);
        calendarPopupWindow.setOnSelectCalendarListener(new CalendarPopupWindow.SelectCalendarListener() {
            @Override
            public void onSelect(Calendar calendarBean) {
                selectedCalendarBean = calendarBean;
                textDataName.setText(selectedCalendarBean.getMonth() + UIUtils.getString(R.string.month) + selectedCalendarBean.getDay() + UIUtils.getString(R.string.day));
                if (selectedCalendarBean != null && selectedStoreBean != null) {
                    // ctlInt pads the month and day, so month 3 and day 5 give "<year>-03-05".
                    getOneWeekDate(selectedCalendarBean.getYear() + "-" + ctlInt(selectedCalendarBean.getMonth()) + "-" + ctlInt(selectedCalendarBean.getDay()));
                }
            }
        });
        calendarPopupWindow.showAsDropDown(textDataName);
    }

    /**
     * 选择门店
     */
    private void selectStore() {
        // The picker is built once and reused. Its listener is set again on every open, before
        // ShowDialog.
        if (storePickerView == null){
            storePickerView = new StorePickerView(this);
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // The date stays as it was, so only the store changes in the next query.
                selectedStoreBean = storeBean;
                textShopName.setText(selectedStoreBean.storeName);
                if (selectedCalendarBean != null && selectedStoreBean != null){
                    getOneWeekDate(selectedCalendarBean.getYear()+"-"+ctlInt(selectedCalendarBean.getMonth())+"-"+ctlInt(selectedCalendarBean.getDay()));
                }
            }
        });
        // The current store is passed to the picker on each open.
        storePickerView.ShowDialog(true, true, selectedStoreBean);
    }

    /**
     * The isShowing check makes a second call a no-op while a request is already showing the
     * dialog.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call from both callbacks; closing a dialog that is not showing does nothing here.
     */
    private void cloneLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Pads one-digit values to two digits: 7 gives "07", 12 gives "12".
     */
    private String ctlInt(int i) {
        String result = "";
        if (i < 10) {
            result = "0" + i;
        } else {
            result = "" + i;
        }
        return result;
    }
}
