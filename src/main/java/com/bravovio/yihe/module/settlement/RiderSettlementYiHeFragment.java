/*
 * Shows a rider's settlement summary (amounts or order counts, commission, fee detail and delivery
 * statistics) for a chosen store and time range. `onCreateView` runs `initView`, `initData` and
 * `initListener` in that order, and `initData` fills in today from 00:00 to 23:59 and queries at
 * once. The store and time pickers only update `mStoreId`, `startDate` and `endDate` and their
 * labels. A new request is sent only when the query button is pressed. `querySettlement` checks
 * the range, posts it, and on success hands the reply's data to `dataUpdating`, which picks which
 * views to show from flags in that data. The same start, end and store values are passed to
 * `SettlementDetailActivity` when the fee-detail button is tapped.
 */
package com.bravovio.yihe.module.settlement;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.BillBean;
import com.bravovio.yihe.bean.BillDataBean;
import com.bravovio.yihe.bean.RiderBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.QuerySettlementReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MinTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RiderSettlementYiHeFragment extends Fragment {

    private LoadingProgressDialog loadingDialog;

    /**
     * Both date strings are written and parsed with this minute-level pattern, and
     * `querySettlement` appends seconds to them, so a change here must keep that format and those
     * suffixes consistent.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private TextView tvStarttime;
    private TextView tvEndtime;
    private LinearLayout selectStore;
    private TextView tvStoreName;
    private TextView btnQuery;
    private TextView totalCosts;
    private TextView onlinePayment;
    private TextView offlinePayment;
    private TextView item2Title;
    private TextView item1Title;
    private TextView textTitle;
    private TextView finishNum;
    private TextView cancelNum;
    private TextView refuseNum;
    private TextView exceptionNum;
    private TextView averageDeliveryTime;
    private TextView deliverability;
    private TextView unit0;
    private TextView unit2;
    private TextView unit1;
    private StorePickerView storePickerView;
    private MinTimePickerView fromTimePickerView;
    private MinTimePickerView toTimePickerView;
    private TextView title_1;
    private TextView title_2;
    private TextView num_1;
    private TextView num_2;
    private LinearLayout item_1;
    private LinearLayout item_2;
    private LinearLayout row4;
    private View line3;
    private View lineRedelivery;
    private TextView unit_1;
    private TextView unit_2;
    private LinearLayout itemCommission;
    private View lineCommission;
    private TextView totalCostsCommission;

    /**
     * Hold dates as "yyyy-MM-dd HH:mm" text without seconds. They are set by `initData` and the
     * pickers, read back by `querySettlement`, and sent unchanged to the detail screen.
     */
    private String startDate;
    private String endDate;
    /**
     * Stays null and 0 until a store is picked. The query then sends store id 0, and the detail
     * screen receives a null StoreBean.
     */
    private StoreBean mStoreBean;
    private int mStoreId;
    private View line_detail;
    private LinearLayout ll_fee_detail;
    private TextView tvDetailBtn;
    private TextView tvRiderCosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The order matters: `initView` creates the pickers and the loading dialog, which
        // `initData` (through `querySettlement`) and `initListener` use right away.
        View view = inflater.inflate(R.layout.fragment_rider_settlement, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still in flight would leave the loading dialog up, so it is closed when the
        // view goes away.
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        //选择店铺
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The `isShow` check keeps a second tap from opening the store picker again while
                // it is already open.
                if (storePickerView != null && !storePickerView.isShow()) {
                    AnalysisEventUtil.post("Rider_settlement_Click_Select_Store");
                    storePickerView.ShowDialog();
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // Picking a store only records it and updates the label. Its figures load on the
                // next press of the query button.
                mStoreBean = storeBean;
                mStoreId = storeBean.storeId;
                tvStoreName.setText(storeBean.storeName);
            }
        });

        //选择起始时间
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MinTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The picked time is formatted to minutes and shown. It does not start a query by
                // itself.
                setStartDate(date);
            }
        });
        //选择截止时间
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
        //查询
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisEventUtil.post("Rider_settlement_Click_to_inquire");

                querySettlement();
            }
        });
        //费用明细
        tvDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rider is built from the logged-in account. The range is passed as the
                // minute-level strings, without the seconds that the query adds.
                Intent intent = new Intent(getActivity(), SettlementDetailActivity.class);
                RiderBean riderBean = new RiderBean();
                riderBean.setHorsemanId(AccountInfoManager.gethId());
                riderBean.setHorsemanName(AccountInfoManager.getName());
                riderBean.setHorsemanNumber(AccountInfoManager.getNo());
                intent.putExtra("RiderBean", riderBean);
                intent.putExtra("StoreBean", mStoreBean);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
            }
        });
    }

    private void setEndDate(Date date) {
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Only hour and minute are changed on the current time, and the format drops seconds. So
        // at 14:37 the defaults become today 00:00 and today 23:59.
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        Date date = startCal.getTime();
        Date date1 = endCal.getTime();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        startDate = simpleDateFormat.format(date);
        endDate = simpleDateFormat.format(date1);
        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);

        // Gives the pickers the same calendars so they open on the default range.
        fromTimePickerView.setSelectedDate(startCal);
        toTimePickerView.setSelectedDate(endCal);

        // The first query runs as soon as the view is created, with the default range and store id
        // 0.
        querySettlement();
    }

    /**
     * 查询结算
     */
    private void querySettlement() {
        try {
            // If either string fails to parse, the method returns without a toast and without
            // showing the dialog.
            Date dateMin = simpleDateFormat.parse(startDate);
            Date dateMax = simpleDateFormat.parse(endDate);
            int i = dateMin.compareTo(dateMax);
            // Equal start and end pass this check, because `compareTo` returns 0 and only a
            // positive result rejects.
            if (i > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            long temp = dateMax.getTime() - dateMin.getTime();
            // Integer division truncates to whole days. For example, day 1 00:00 to day 31 23:59
            // gives 30 and is allowed, while day 1 00:00 to day 32 00:00 gives 31 and is rejected.
            // 1000*60*60*24 = 86,400,000, which fits in an int.
            long intervalDay = temp / (1000 * 60 * 60 * 24);
            if (intervalDay > 30) {
                //超过30天则给出提示
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // The dialog is shown only after the range has passed the checks, so a rejected range
        // never shows it.
        loadingDialog.show();
        //查询账单时需要精确到分钟=》00秒
        QuerySettlementReqBean bean = new QuerySettlementReqBean(startDate + ":00", endDate + ":59", mStoreId);
        HttpUtil.post(getContext(), HttpURL.SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), bean),
            new ResultCallback() {
                @Override
                public void successCallBack(JSONObject object) {
                    // A reply after the page has gone is dropped: getString needs an attached
                    // fragment.
                    if (!isAdded()) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The whole reply is mapped onto BillBean. If its data is null, `dataUpdating`
                    // returns at once but the success toast is still shown.
                    BillBean billBean = gson.fromJson(object.toString(), BillBean.class);
                    dataUpdating(billBean.data);
                    LogOut.showToast(getContext(), getString(R.string.query_successful));
                    dismissLoading();
                }

                @Override
                public void errorCallBack(JSONObject object) {
                    super.errorCallBack(object);
                    // On error only the dialog is closed, and the previous figures stay on screen.
                    dismissLoading();
                }
            });
    }

    /**
     * 根据返回数据更新到界面
     */
    private void dataUpdating(BillDataBean data) {
        // A null payload leaves every view as it was.
        if (data == null) {
            return;
        }
        // 根据接口返回的 显示类型判断走哪个结算显示类型
        if (data.appBillDisplayType == 0) {
            // 显示类型是显示金额 显示几组金额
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
            totalCosts.setText(data.fetchFromReceiverNum + "");
            onlinePayment.setText(data.payOrderNum + "");
            offlinePayment.setText(data.deliveryOrderNum + "");
            textTitle.setText(R.string.paid_order_quantity);
            item1Title.setText(R.string.online_payment_quantity);
            item2Title.setText(R.string.cash_on_delivery_quantity);
            unit0.setVisibility(View.VISIBLE);
            unit1.setVisibility(View.VISIBLE);
            unit2.setVisibility(View.VISIBLE);
        }
        //配送费佣金
        if (data.showCommission == 1) {//显示配送费佣金
            lineCommission.setVisibility(View.VISIBLE);
            itemCommission.setVisibility(View.VISIBLE);
            totalCostsCommission.setText(
                getString(R.string.unit) + StringUtils.formatPrice(data.fetchFromReceiverSumAddCommission));
        } else {
            lineCommission.setVisibility(View.GONE);
            itemCommission.setVisibility(View.GONE);
        }
        // 配送费明细
        if (data.totalDeliveryFeeDisplayType == 1) {
            ll_fee_detail.setVisibility(View.VISIBLE);
            line_detail.setVisibility(View.VISIBLE);
            tvRiderCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.totalSettlementFee));
        } else {
            ll_fee_detail.setVisibility(View.GONE);
            line_detail.setVisibility(View.GONE);
        }

        finishNum.setText(data.finishNum + "");
        cancelNum.setText(data.canncelNum + "");
        refuseNum.setText(data.refuseNum + "");
        exceptionNum.setText(data.markExceptionNum + "");
        //平均送达时间
        averageDeliveryTime.setText(data.avgDeliveryTime);
        //配送达成率
        deliverability.setText(data.deliveryOdds + "%");

        // `row4` has four cases. With both flags set, both items are shown. With one flag set,
        // item_1 shows that value and item_2 is made INVISIBLE so the row keeps its layout. With
        // neither, the row and its divider are hidden. For example, `showRedelivery`=0 and
        // `showDeliveryDay`=1 puts the delivery-day total in item_1.
        if (data.showRedelivery == 1 && data.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.VISIBLE);

            title_1.setText(R.string.redelivery_num);
            title_2.setText(R.string.delivery_day);
            num_1.setText(data.redeliveryAmount + "");
            num_2.setText(data.deliveryDayTotal + "");
            unit_1.setText(R.string.single);
            unit_2.setText(R.string.days);
        } else if (data.showRedelivery == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            // `title_2`, `num_2` and `unit_2` keep any text from an earlier both-flags reply, but
            // item_2 is hidden, so that text is not shown.
            item_2.setVisibility(View.INVISIBLE);
            //设置5 6 位置根据重新配送记录决定是否展示这里有重新配送记录数 num_1 unit_1

            title_1.setText(R.string.redelivery_num);
            num_1.setText(data.redeliveryAmount + "");
            unit_1.setText(R.string.single);
        } else if (data.showDeliveryDay == 1) {
            line3.setVisibility(View.VISIBLE);
            row4.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);
            //配送天数
            title_1.setText(R.string.delivery_day);
            num_1.setText(data.deliveryDayTotal + "");
            unit_1.setText(R.string.days);
        } else {
            line3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
        }
    }

    /**
     * Besides binding views, this creates the loading dialog and the three pickers, so it must run
     * before `initData` and `initListener`.
     */
    private void initView(View view) {
        unit_2 = view.findViewById(R.id.unit_2); //显示重新配送数量，配送天数
        num_2 = view.findViewById(R.id.num_2);
        title_2 = view.findViewById(R.id.title_2);
        item_2 = view.findViewById(R.id.item_2);
        lineRedelivery = view.findViewById(R.id.line_redelivery);
        item_1 = view.findViewById(R.id.item_1);
        unit_1 = view.findViewById(R.id.unit_1);
        num_1 = view.findViewById(R.id.num_1);
        title_1 = view.findViewById(R.id.title_1);
        row4 = view.findViewById(R.id.row4);
        line3 = view.findViewById(R.id.line3);
        deliverability = view.findViewById(R.id.deliverability);
        averageDeliveryTime = view.findViewById(R.id.average_delivery_time);
        exceptionNum = view.findViewById(R.id.exception_num);
        refuseNum = view.findViewById(R.id.refuse_num);
        cancelNum = view.findViewById(R.id.cancel_num);
        finishNum = view.findViewById(R.id.finish_num);
        unit2 = view.findViewById(R.id.unit2);
        offlinePayment = view.findViewById(R.id.offline_payment);
        item2Title = view.findViewById(R.id.item2_title);
        unit1 = view.findViewById(R.id.unit1);
        onlinePayment = view.findViewById(R.id.online_payment);
        item1Title = view.findViewById(R.id.item1_title);
        unit0 = view.findViewById(R.id.unit0);
        totalCosts = view.findViewById(R.id.total_costs);
        textTitle = view.findViewById(R.id.text_title);
        btnQuery = view.findViewById(R.id.btn_query);
        tvEndtime = view.findViewById(R.id.tv_end_time);
        tvStarttime = view.findViewById(R.id.tv_start_time);
        selectStore = view.findViewById(R.id.select_store);
        tvStoreName = view.findViewById(R.id.tv_store_name);

        lineCommission = view.findViewById(R.id.line_commission);
        itemCommission = view.findViewById(R.id.item_commission);
        totalCostsCommission = view.findViewById(R.id.total_costs_commission);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MinTimePickerView(getActivity());
        toTimePickerView = new MinTimePickerView(getActivity());

        line_detail = view.findViewById(R.id.line_detail);
        ll_fee_detail = view.findViewById(R.id.ll_fee_detail);
        tvDetailBtn = view.findViewById(R.id.tv_detail_btn);
        tvRiderCosts = view.findViewById(R.id.tv_rider_costs);

        // `setCompoundDrawables` draws a drawable using the bounds already set on it, so the arrow
        // is given a 6×10 dp size converted to pixels first.
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        drawable.setBounds(0, 0, UIUtils.dip2px(6), UIUtils.dip2px(10));
        tvDetailBtn.setCompoundDrawables(null, null, drawable, null);

    }

}
