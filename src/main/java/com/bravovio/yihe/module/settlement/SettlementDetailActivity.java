/*
 * Shows one rider's delivery-fee settlement for a chosen store and time range: fee totals plus a
 * paged list of order rows. The rider, store and range may arrive as intent extras. initData fills
 * in defaults and fires the first query. After that, a new rider from SelectRiderActivity, a store
 * or time pick, or pull-to-refresh resets pageNo to 1, while load-more increments it, and each
 * then calls querySettlement again. querySettlement checks the range, posts one page request, and
 * on success dataUpdating replaces the list for page 1 or appends to it for later pages, all
 * reading the shared fields pageNo, startDate, endDate, mStoreId and selectedRiderBean.
 */
package com.bravovio.yihe.module.settlement;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SettlementFeeAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.RiderBean;
import com.bravovio.yihe.bean.SettlementFeeBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.QuerySettlementReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StartAndEndTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送费明细
 */
public class SettlementDetailActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult for the rider picker and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_RIDER = 1;
    /**
     * Extra key used both to hand the current rider to SelectRiderActivity and to read the chosen
     * rider back from its result.
     */
    public static final String SELECTED_RIDER = "selectedRider";

    private View btnBack;
    private TextView tvRiderName;
    private TextView tvEndtime;
    private TextView tvStarttime;
    private TextView tvStoreName;
    private SmartRefreshLayout springView;
    private RecyclerView mRv;
    private TextView tv_settlement_fee;
    private TextView tv_basics_fee;
    private TextView tv_delivery_fee;
    private TextView tv_chenjiang_fee;
    private TextView total_num;

    private View selectRider;
    private LinearLayout selectStore;

    private StorePickerView storePickerView;
    private StartAndEndTimePickerView timePickerView;

    private LoadingProgressDialog loadingDialog;

    private RiderBean selectedRiderBean;
    private StoreBean selectedStoreBean;
    private int mStoreId;
    /**
     * Display format for the two time labels only; requests format the same dates as "yyyy-MM-dd
     * HH:mm".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private SettlementFeeAdapter settlementFeeAdapter;
    /**
     * Backing list given to the adapter; it is cleared and appended in place and followed by
     * notifyDataSetChanged, so this same instance must stay in use.
     */
    private List<SettlementFeeBean.FeeData.DataRows> data = new ArrayList<>();
    /**
     * 1-based page index sent as pageNow; a value of 1 makes dataUpdating replace the list, while
     * anything above 1 appends to it.
     */
    private int pageNo = 1;
    /**
     * Null until parsed from an extra or defaulted in initData; querySettlement reads it for every
     * request.
     */
    private Date endDate;
    private Date startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settlement_detail);
        Intent intent =getIntent();
        try {
            // A wrongly typed extra makes the cast throw, and the catch leaves the field null;
            // with no rider, every query stops at the select-rider toast.
            selectedRiderBean = intent.getParcelableExtra("RiderBean");
            selectedStoreBean = (StoreBean) intent.getSerializableExtra("StoreBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Extras are expected as "yyyy-MM-dd HH:mm"; a blank or unparsable string leaves the date
        // null, so initData falls back to today's default.
        String startDateStr = intent.getStringExtra("startDate");
        String endDateStr = intent.getStringExtra("endDate");
        if (!StringUtils.isBlank(startDateStr)) {
            try {
                startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isBlank(endDateStr)) {
            try {
                endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endDateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order matters: initView builds the adapter and store picker, initData builds the time
        // picker and sends the first query, and initListener attaches listeners to both pickers,
        // so it must run last.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        selectRider = findViewById(R.id.select_rider);
        tvRiderName = findViewById(R.id.tv_rider_name);
        tvEndtime = findViewById(R.id.tv_end_time);
        tvStarttime = findViewById(R.id.tv_start_time);
        selectStore = findViewById(R.id.select_store);
        tvStoreName = findViewById(R.id.tv_store_name);
        springView = findViewById(R.id.spring_view);
        mRv = findViewById(R.id.recyclerview);
        tv_settlement_fee = findViewById(R.id.tv_settlement_fee);
        tv_basics_fee = findViewById(R.id.tv_basics_fee);
        tv_delivery_fee = findViewById(R.id.tv_delivery_fee);
        tv_chenjiang_fee = findViewById(R.id.tv_chenjiang_fee);
        total_num = findViewById(R.id.total_num);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        storePickerView = new StorePickerView(this, true);
        mRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));
        mRv.setHasFixedSize(true);
        settlementFeeAdapter = new SettlementFeeAdapter(data);
        mRv.setAdapter(settlementFeeAdapter);
        // Shown by the adapter whenever the list is empty, e.g. after a page-1 result with no
        // rows.
        View emptyView = LayoutInflater.from(SettlementDetailActivity.this).inflate(R.layout.include_no_data,null);
        settlementFeeAdapter.setEmptyView(emptyView);

        // With role 0 the rider selector is hidden, so the rider can only come from the intent
        // extra.
        if(AccountInfoManager.getHorsemanRole()==0){
            selectRider.setVisibility(View.GONE);
        }else{
            selectRider.setVisibility(View.VISIBLE);
        }
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        // Math.random() is in [0,1), so the value lies in [1,5) and the cast truncates it to 1..4,
        // which means exactly one branch runs; e.g. 0.62 → 3.48 → 3.
        int i = (int)((Math.random()*4)+1);
        if (i==1){
            iv_bg.setImageResource(R.drawable.bg_settlment_1);
        }else if (i==2){
            iv_bg.setImageResource(R.drawable.bg_settlment_2);
        }else if (i==3){
            iv_bg.setImageResource(R.drawable.bg_settlment_3);
        }else if (i==4){
            iv_bg.setImageResource(R.drawable.bg_settlment_4);
        }
    }

    private void initData() {
        // 选择时间
        Calendar startTime = Calendar.getInstance();

        // Default range is today 00:00 to today 23:59 local time; seconds are left as they are,
        // but both formats drop them.
        startTime.set(Calendar.HOUR_OF_DAY, 00);
        startTime.set(Calendar.MINUTE, 00);

        Calendar endTime = Calendar.getInstance();

        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);

        // Dates from the intent override the defaults, and the calendars are synced to them so the
        // time picker opens on the same range.
        if (startDate == null){
            startDate = startTime.getTime();
        }else{
            startTime.setTime(startDate);
        }
        if (endDate == null){
            endDate = endTime.getTime();
        }else{
            endTime.setTime(endDate);
        }
        String startDateStr = simpleDateFormat.format(startDate);
        String endDateStr = simpleDateFormat.format(endDate);
        tvStarttime.setText(startDateStr);
        tvEndtime.setText(endDateStr);
        // Built here rather than in initView because it needs the final start and end calendars.
        timePickerView = new StartAndEndTimePickerView(this, null, Calendar.getInstance(), startTime, endTime);
        if(selectedStoreBean != null){
            mStoreId = selectedStoreBean.storeId;
            tvStoreName.setText(selectedStoreBean.storeName);
        }else{
            // Store id 0 is sent when no store was passed in, and the label reads as all stores.
            mStoreId = 0;
            tvStoreName.setText(getString(R.string.select_all_stores));
        }
        if(selectedRiderBean != null){
            tvRiderName.setText(selectedRiderBean.getHorsemanName());
        }
        // First load always starts from page 1.
        pageNo = 1;
        querySettlement();

    }

    private void initListener() {
        selectRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(SettlementDetailActivity.this, SelectRiderActivity.class);
                // Passes the current rider so the picker can show who is already selected.
                if(selectedRiderBean != null){
                    intent2.putExtra(SELECTED_RIDER,selectedRiderBean);
                }
                startActivityForResult(intent2, REQUEST_CODE_SELECT_RIDER);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 选择门店
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShow check keeps a second store dialog from opening over the first.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });

        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // A new store restarts paging, so the list is replaced rather than appended to.
                mStoreId = storeBean.storeId;
                tvStoreName.setText(storeBean.storeName);
                pageNo = 1;
                querySettlement();
            }
        });

        // 选择时间
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both labels open the same picker, which returns start and end together.
                timePickerView.ShowDialog();
            }
        });
        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerView.ShowDialog();
            }
        });
        timePickerView.setSelectedListener(new StartAndEndTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date startDate, Date endDate) {
                // Both setters update the fields before querySettlement reads them.
                setStartDate(startDate);
                setEndDate(endDate);
                pageNo = 1;
                querySettlement();
            }
        });

        // 下拉刷新、上拉加载
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; errorCallBack, or an empty page in dataUpdating,
                // steps it back.
                pageNo++;
                querySettlement();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                querySettlement();
            }
        });
    }

    /**
     * Stores the new end and refreshes its label in the display format.
     */
    private void setEndDate(Date endDate) {
        this.endDate = endDate;
        String endDateStr = simpleDateFormat.format(endDate);
        tvEndtime.setText(endDateStr);
    }

    /**
     * Stores the new start and refreshes its label in the display format.
     */
    private void setStartDate(Date startDate) {
        this.startDate = startDate;
        String startDateStr = simpleDateFormat.format(startDate);
        tvStarttime.setText(startDateStr);
    }

    /**
     * 查询结算信息
     */
    private void querySettlement() {
        // Every early return also finishes refresh and load-more, or the SmartRefreshLayout
        // indicator would keep spinning.
        if (selectedRiderBean == null){
            LogOut.showToast(getApplicationContext(), R.string.pls_select_rider);
            springView.finishRefresh();
            springView.finishLoadMore();
            return;
        }
        String startDateStr, endDateStr;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startDateStr = sdf2.format(startDate);
            endDateStr = sdf2.format(endDate);
            // A start later than the end is rejected before any request is sent.
            if (startDate.compareTo(endDate) > 0) {
                LogOut.showToast(getApplicationContext(), R.string.tips_settle_time);
                springView.finishRefresh();
                springView.finishLoadMore();
                return;
            }
            long diff = endDate.getTime() - startDate.getTime();
            // Integer division by 86,400,000 ms truncates: a span of 30 days 23:59 gives 30 and
            // passes, while 31 days 00:00 gives 31 and is rejected, so a range must be under 31
            // whole days.
            if ((diff / (24 * 60 * 60 * 1000)) > 30) {
                LogOut.showToast(getApplicationContext(), R.string.exceed_31);
                springView.finishRefresh();
                springView.finishLoadMore();
                return;
            }
        } catch (Exception e) {
            // Any failure while formatting or comparing the dates ends the query the same way as
            // the checks above.
            e.printStackTrace();
            springView.finishRefresh();
            springView.finishLoadMore();
            return;
        }
        // Shown only after validation, so the early returns never leave a dialog up.
        loadingDialog.show();

        // Minute-precision strings are padded with seconds so the end minute is covered fully;
        // "00:00" becomes "00:00:00" and "23:59" becomes "23:59:59".
        QuerySettlementReqBean bean = new QuerySettlementReqBean(startDateStr+":00", endDateStr+":59", mStoreId);
        bean.setHorsemanId(selectedRiderBean.getHorsemanId());
        bean.setPageNow(pageNo);
        // Fixed page size; pageNo counts pages of 20 rows.
        bean.setPageSize(20);

        HttpUtil.post(getApplicationContext(), HttpURL.orderDeliveryFeeReport, JsonUitls.parameters(getApplicationContext(), bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject bodyObject) {
                        // Stops both indicators and the dialog before parsing, so they clear even
                        // if the page turns out empty.
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        dismissLoading();
                        // The whole body maps to SettlementFeeBean; getData may be null, and
                        // dataUpdating then leaves the screen unchanged.
                        SettlementFeeBean settlementFeeBean = new Gson().fromJson(bodyObject.toString(), SettlementFeeBean.class);
                        dataUpdating(settlementFeeBean.getData());
                        LogOut.showToast(getApplicationContext(),getString(R.string.query_successful));
                    }

                    @Override
                    public void errorCallBack(JSONObject responseObject) {
                        super.errorCallBack(responseObject);
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again; page 1 is never decremented.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        dismissLoading();
                    }
                });
    }

    /**
     * Writes the totals and row count, then merges the rows into the list according to pageNo.
     */
    private void dataUpdating(SettlementFeeBean.FeeData feeData) {

        // A null payload leaves every view as it was.
        if(feeData != null){
            //结算费
            tv_settlement_fee.setText(StringUtils.formatPrice(feeData.getTotalSettlementFee()));
            //基础工资
            if(feeData.getBasicSalary() != null){
                // Each optional amount hides its whole parent row when absent instead of showing
                // zero.
                tv_basics_fee.setText(StringUtils.formatPrice(feeData.getBasicSalary().doubleValue()));
                ((ViewGroup)tv_basics_fee.getParent()).setVisibility(View.VISIBLE);
            }else{
                ((ViewGroup)tv_basics_fee.getParent()).setVisibility(View.GONE);
            }
            //配送费
            if(feeData.getTotalDeliveryFee() != null){
                tv_delivery_fee.setText(StringUtils.formatPrice(feeData.getTotalDeliveryFee().doubleValue()));
                ((ViewGroup)tv_delivery_fee.getParent()).setVisibility(View.VISIBLE);
            }else{
                ((ViewGroup)tv_delivery_fee.getParent()).setVisibility(View.GONE);
            }
            //补贴奖罚
            if(feeData.getSubsidyPunishmentFee() != null){
                tv_chenjiang_fee.setText(StringUtils.formatPrice(feeData.getSubsidyPunishmentFee().doubleValue()));
                ((ViewGroup)tv_chenjiang_fee.getParent()).setVisibility(View.VISIBLE);
            }else {
                ((ViewGroup)tv_chenjiang_fee.getParent()).setVisibility(View.GONE);
            }
            //查询到的订单信息
            if(pageNo == 1 ){
                // Page 1 replaces the list; null rows leave it empty, so the empty view shows.
                data.clear();
                if(feeData.getRows()!=null){
                    data.addAll(feeData.getRows());
                }
                settlementFeeAdapter.notifyDataSetChanged();
            }else if(pageNo > 1){
                // An empty later page means there is no more data: pageNo steps back, e.g. from 3
                // to 2 with two pages loaded, so the next load-more asks for page 3 again.
                if(feeData.getRows() == null || feeData.getRows().isEmpty()){
                    pageNo--;
                    LogOut.showToast(this, getString(R.string.no_more_data));
                }else{
                    if(feeData.getRows() != null){
                        data.addAll(feeData.getRows());
                        settlementFeeAdapter.notifyDataSetChanged();
                    }
                }
            }
            // 给总计赋值
            total_num.setText(feeData.getTotal()+"");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful rider-pick result that carries data is used; a cancelled pick keeps
        // the current rider and list.
        if (REQUEST_CODE_SELECT_RIDER == requestCode && RESULT_OK == resultCode && null != data) {
            RiderBean riderBean = data.getParcelableExtra(SELECTED_RIDER);
            if (null != riderBean) {
                selectedRiderBean = riderBean;
                tvRiderName.setText(riderBean.getHorsemanName());
                pageNo = 1;
                querySettlement();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog when the activity is destroyed.
        dismissLoading();
    }

    private void dismissLoading() {
        // The guard makes repeated calls harmless, since both callbacks and onDestroy call this.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
