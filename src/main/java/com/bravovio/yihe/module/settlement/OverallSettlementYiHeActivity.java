/*
 * Shows a rider's settlement summary for a chosen store and time range. A rider comes back from
 * SelectRiderActivity through onActivityResult, a store comes from a picker, and start and end
 * times come from two minute-precision pickers. querySettlement checks these inputs, posts the
 * request and passes the parsed response to dataUpdating, which fills the summary views and shows
 * or hides its optional rows. The fields startDate, endDate, mStoreId, mStoreBean and
 * selectedRiderBean are written by the pickers and the result handler, then read by the query and
 * by the detail button. onCreate must run initView before initData and initListener, because both
 * use the views and pickers it creates.
 */
package com.bravovio.yihe.module.settlement;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.BillBean;
import com.bravovio.yihe.bean.BillDataBean;
import com.bravovio.yihe.bean.RiderBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.QuerySettlementReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MinTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 骑手结算
 */
public class OverallSettlementYiHeActivity extends BaseActivity {
    /**
     * Intent extra key used both to pass the current rider to the selection screen and to read the
     * chosen rider back in onActivityResult.
     */
    public static final String SELECTED_RIDER = "selectedRider";
    /**
     * Request code that onActivityResult matches to recognise the rider-selection result.
     */
    public static final int REQUEST_CODE_SELECT_RIDER = 1;
    private View btnBack;
    private View selectRider;
    private TextView tvRiderName;
    private View frameNoData;
    private View frameData;
    /**
     * Minute-precision pattern; querySettlement appends ":00" and ":59" to strings made with it to
     * build second-precision bounds, and parses those strings back with it, so the pattern must
     * round-trip.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TextView item2Title;
    /**
     * 在线支付量 标题
     */
    private TextView item1Title;
    private TextView totalCosts;
    private TextView deliverability;
    private TextView averageDeliveryTime;
    private TextView exceptionNum;
    private TextView refuseNum;
    private TextView cancelNum;
    private TextView finishNum;
    private TextView textTitle;
    private TextView btnQuery;
    private TextView tvEndtime;
    private TextView tvStarttime;
    private TextView num_1;
    private TextView num_2;
    private TextView title_1;
    private TextView title_2;
    private TextView tvRiderCosts;
    private LinearLayout item_1;
    private LinearLayout item_2;
    private TextView unit_1;
    private TextView unit_2;
    private LinearLayout row4;
    private LinearLayout ll_fee_detail;
    private TextView tvDetailBtn;
    private View line3;
    private View line_detail;
    private View lineRedelivery;
    /**
     * 单位
     */
    private TextView unit0;
    private TextView unit1;
    private TextView unit2;
    private LinearLayout itemCommission;
    /**
     * 含佣总计
     */
    private TextView totalCostsCommission;
    private View lineCommission;
    /**
     * 在线支付量
     */
    private TextView onlinePayment;
    /**
     * 货到付款量
     */
    private TextView offlinePayment;
    private String endDate;
    /**
     * Formatted range strings, not Dates; set by initData and the pickers, parsed in
     * querySettlement and passed unchanged to the detail screen.
     */
    private String startDate;
    private StorePickerView storePickerView;
    private MinTimePickerView fromTimePickerView;
    private MinTimePickerView toTimePickerView;
    private LinearLayout selectStore;
    private TextView tvStoreName;
    private StoreBean mStoreBean;
    /**
     * Starts at the int default 0 and is sent as-is in the query if no store has been picked.
     */
    private int mStoreId;
    /**
     * Null until a rider is returned; querySettlement refuses to run while it is null, but the
     * detail button passes it even when null.
     */
    private RiderBean selectedRiderBean;

    /**
     * Shown just before the request and dismissed in both callbacks and in onDestroy.
     */
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it precedes it here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on while this activity is in the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_overall_settlement);
        // initData sets view text and picker dates, and initListener registers on the pickers, so
        // both depend on initView having run first.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        selectRider = findViewById(R.id.select_rider);
        tvRiderName = (TextView) findViewById(R.id.tv_rider_name);
        frameNoData = findViewById(R.id.frame_no_data);
        frameData = findViewById(R.id.frame_data);
        unit_2 = (TextView) findViewById(R.id.unit_2);
        num_2 = (TextView) findViewById(R.id.num_2);
        title_2 = (TextView) findViewById(R.id.title_2);
        item_2 = (LinearLayout) findViewById(R.id.item_2);
        lineRedelivery = findViewById(R.id.line_redelivery);
        item_1 = (LinearLayout) findViewById(R.id.item_1);
        unit_1 = (TextView) findViewById(R.id.unit_1);
        num_1 = (TextView) findViewById(R.id.num_1);
        title_1 = (TextView) findViewById(R.id.title_1);
        row4 = (LinearLayout) findViewById(R.id.row4);
        line3 = findViewById(R.id.line3);
        deliverability = (TextView) findViewById(R.id.deliverability);
        averageDeliveryTime = (TextView) findViewById(R.id.average_delivery_time);
        exceptionNum = (TextView) findViewById(R.id.exception_num);
        refuseNum = (TextView) findViewById(R.id.refuse_num);
        cancelNum = (TextView) findViewById(R.id.cancel_num);
        finishNum = (TextView) findViewById(R.id.finish_num);
        unit2 = (TextView) findViewById(R.id.unit2);
        offlinePayment = (TextView) findViewById(R.id.offline_payment);
        item2Title = (TextView) findViewById(R.id.item2_title);
        unit1 = (TextView) findViewById(R.id.unit1);
        onlinePayment = (TextView) findViewById(R.id.online_payment);
        item1Title = (TextView) findViewById(R.id.item1_title);
        unit0 = (TextView) findViewById(R.id.unit0);
        totalCosts = (TextView) findViewById(R.id.total_costs);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnQuery = (TextView) findViewById(R.id.btn_query);
        tvEndtime = (TextView) findViewById(R.id.tv_end_time);
        tvStarttime = (TextView) findViewById(R.id.tv_start_time);
        selectStore = (LinearLayout) findViewById(R.id.select_store);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        lineCommission = findViewById(R.id.line_commission);
        itemCommission = (LinearLayout) findViewById(R.id.item_commission);
        totalCostsCommission = (TextView) findViewById(R.id.total_costs_commission);

        // The pickers are created here rather than on demand so that initData can seed their dates
        // and initListener can attach their callbacks.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        storePickerView = new StorePickerView(this);
        fromTimePickerView = new MinTimePickerView(this);
        toTimePickerView = new MinTimePickerView(this);

        line_detail = findViewById(R.id.line_detail);
        ll_fee_detail = findViewById(R.id.ll_fee_detail);
        tvDetailBtn = findViewById(R.id.tv_detail_btn);
        tvRiderCosts = findViewById(R.id.tv_rider_costs);

        // setCompoundDrawables uses the drawable's own bounds, so they are set first, to 6 by 10
        // dp, or the arrow would not be drawn at the intended size.
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        drawable.setBounds(0, 0, UIUtils.dip2px(6), UIUtils.dip2px(10));
        tvDetailBtn.setCompoundDrawables(null, null, drawable, null);
    }

    private void initData() {
        // The default range is the current day, from 00:00 to 23:59; seconds and milliseconds are
        // left unset, but the formatter drops them.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        Date start = instance.getTime();
        Date end = now.getTime();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        startDate = simpleDateFormat.format(start);
        endDate = simpleDateFormat.format(end);
        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);
        // Seeds the pickers with the same Calendars, so the dialogs open on the times already
        // shown.
        fromTimePickerView.setSelectedDate(instance);
        toTimePickerView.setSelectedDate(now);

    }

    private void initListener() {
        selectRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current rider, if any, is passed along under SELECTED_RIDER; the choice
                // comes back through onActivityResult.
                Intent intent = new Intent(OverallSettlementYiHeActivity.this, SelectRiderActivity.class);
                if (selectedRiderBean != null) {
                    intent.putExtra(SELECTED_RIDER, selectedRiderBean);
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_RIDER);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when not already showing, so repeated taps do not stack dialogs.
                if (storePickerView != null) {
                    if (!storePickerView.isShow()) {
                        storePickerView.ShowDialog();
                    }
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // The bean is kept for the detail screen and the id for the query request.
                mStoreBean = storeBean;
                mStoreId = storeBean.storeId;
                tvStoreName.setText(storeBean.storeName);
            }
        });
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The picker callbacks only reformat and display the date; the order and span
                // checks wait until querySettlement.
                setStartDate(date);
            }
        });

        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySettlement();
            }
        });

        tvDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the current field values, which may differ from those
                // of the last successful query if the pickers were changed since.
                Intent intent = new Intent(OverallSettlementYiHeActivity.this, SettlementDetailActivity.class);
                intent.putExtra("RiderBean", selectedRiderBean);
                intent.putExtra("StoreBean", mStoreBean);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
            }
        });
    }

    private void setEndDate(Date date) {
        // Only the formatted string is kept, and querySettlement parses it back.
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    /**
     * 查询结算情况
     */
    private void querySettlement() {
        // A rider is required; the store is not checked, so mStoreId may still be 0.
        if (selectedRiderBean == null) {
            LogOut.showToast(getApplicationContext(), R.string.pls_select_rider);
            return;
        }

        try {
            // Start may equal end but not follow it. The span is truncated to whole days, so day 1
            // 00:00 to day 31 23:59 gives 30.99 days, which becomes 30 and passes, while an exact
            // 31 days gives 31 and is rejected.
            Date start = simpleDateFormat.parse(startDate);
            Date end = simpleDateFormat.parse(endDate);
            if (start.compareTo(end) > 0) {
                LogOut.showToast(getApplicationContext(), R.string.tips_settle_time);
                return;
            }
            long time = end.getTime() - start.getTime();
            time = time / (1000 * 60 * 60 * 24);
            if (time > 30) {
                LogOut.showToast(getApplicationContext(), R.string.exceed_31);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown only after every check passes, so the early returns never leave it
        // open.
        loadingDialog.show();
        // The end gets ":59" so its whole last minute is covered; for example, "… 23:59" becomes
        // "… 23:59:59", while the start gets ":00".
        QuerySettlementReqBean bean = new QuerySettlementReqBean(startDate+":00", endDate+":59", mStoreId);
        bean.setHorsemanId(selectedRiderBean.getHorsemanId());
        HttpUtil.post(getApplicationContext(), HttpURL.SETTLE_ACCOUNTS, JsonUitls.parameters(getApplicationContext(), bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Gson gson = new Gson();
                // The whole response is mapped to BillBean; if its data is null, dataUpdating
                // returns early, but the success toast still appears.
                BillBean billBean = gson.fromJson(result.toString(), BillBean.class);
                dataUpdating(billBean.data);
                LogOut.showToast(getApplicationContext(), getString(R.string.query_successful));
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // The parent handles the error response; the views keep whatever result was shown
                // before.
                super.errorCallBack(result);
                dismissLoading();
            }
        });
    }

    private void dataUpdating(BillDataBean data) {
        // With no data, the no-data frame or the previous result stays on screen unchanged.
        if (data == null) {
            return;
        }
        // Swaps the placeholder frame for the result frame on the first non-null result.
        frameNoData.setVisibility(View.GONE);
        frameData.setVisibility(View.VISIBLE);


        // Display type 0 shows currency amounts with the unit views hidden; any other value shows
        // order counts and makes the unit views visible.
        if (data.appBillDisplayType == 0) {
            totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.fetchFromReceiverSum));
            onlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(data.payOrderSum));
            offlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(data.deliveryOrderSum));

            textTitle.setText(R.string.the_amount_have_paid_for_the_delivery);
            item1Title.setText(R.string.online_payment_amount);
            item2Title.setText(R.string.cash_on_delivery);

            unit0.setVisibility(View.GONE);
            unit1.setVisibility(View.GONE);
            unit2.setVisibility(View.GONE);
        } else {
            // Concatenating with "" turns the numeric counts into text for setText.
            totalCosts.setText("" + data.fetchFromReceiverNum);
            onlinePayment.setText("" + data.payOrderNum);
            offlinePayment.setText("" + data.deliveryOrderNum);

            textTitle.setText(R.string.paid_order_quantity);
            item1Title.setText(R.string.online_payment_quantity);
            item2Title.setText(R.string.cash_on_delivery_quantity);

            unit0.setVisibility(View.VISIBLE);
            unit1.setVisibility(View.VISIBLE);
            unit2.setVisibility(View.VISIBLE);
        }

        // The commission total row appears only when showCommission is exactly 1; any other value
        // hides the row and its divider.
        if (data.showCommission == 1) {
            lineCommission.setVisibility(View.VISIBLE);
            itemCommission.setVisibility(View.VISIBLE);
            totalCostsCommission.setText(getString(R.string.unit) + StringUtils.formatPrice(data.fetchFromReceiverSumAddCommission));
        } else {
            lineCommission.setVisibility(View.GONE);
            itemCommission.setVisibility(View.GONE);
        }

        // The fee detail block and its divider appear only when totalDeliveryFeeDisplayType is 1.
        if (data.totalDeliveryFeeDisplayType == 1) {
            ll_fee_detail.setVisibility(View.VISIBLE);
            line_detail.setVisibility(View.VISIBLE);
            tvRiderCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.totalSettlementFee));
        } else {
            ll_fee_detail.setVisibility(View.GONE);
            line_detail.setVisibility(View.GONE);
        }

        finishNum.setText("" + data.finishNum);
        cancelNum.setText("" + data.canncelNum);
        refuseNum.setText("" + data.refuseNum);
        exceptionNum.setText("" + data.markExceptionNum);
        // avgDeliveryTime is displayed as received, while deliveryOdds gets a percent sign
        // appended.
        averageDeliveryTime.setText(data.avgDeliveryTime);
        deliverability.setText(data.deliveryOdds + "%");
        // The fourth row depends on two flags: both set fills both items, one set puts its figure
        // in item_1, and neither hides the row and its divider.
        if (data.showRedelivery == 1 && data.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.VISIBLE);
            title_1.setText(R.string.redelivery_num);
            title_2.setText(R.string.delivery_day);
            num_1.setText("" + data.redeliveryAmount);
            num_2.setText("" + data.deliveryDayTotal);
            unit_1.setText(R.string.single);
            unit_2.setText(R.string.days);
        } else if (data.showRedelivery == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);//占位
            title_1.setText(R.string.redelivery_num);
            num_1.setText("" + data.redeliveryAmount);
            unit_1.setText(R.string.single);
        } else if (data.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);
            title_1.setText(R.string.delivery_day);
            num_1.setText("" + data.deliveryDayTotal);
            unit_1.setText(R.string.days);
        } else {
            line3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rider-selection result is handled; a cancelled result or a missing extra leaves
        // the previous rider in place.
        if (REQUEST_CODE_SELECT_RIDER == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                RiderBean riderBean = data.getParcelableExtra(SELECTED_RIDER);
                if (riderBean != null) {
                    selectedRiderBean = riderBean;
                    tvRiderName.setText(riderBean.getHorsemanName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog as the activity goes away, since a request may still be pending while
        // it is shown.
        dismissLoading();
    }

    private void dismissLoading() {
        // The isShowing check makes repeated calls harmless, for example from a callback and then
        // from onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
