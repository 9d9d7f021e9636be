/*
 * Shows one rider's settlement summary for a chosen date range and optional store, fetched from
 * the server. onCreateView runs three steps in order: initView binds the views and builds the
 * loading dialog and pickers, initData shows the default range (yesterday to yesterday) and runs a
 * first query, and initListener wires the pickers to the shared startDate, endDate and mStoreId
 * fields. This order matters because initListener calls methods on the pickers that initView
 * creates. querySettlement checks the range, then posts a request built from those fields and the
 * account's rider id. dataUpdating then writes the reply's amount and counts into the text views.
 */
package com.bravovio.yihe.module.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.JssBillBean;
import com.bravovio.yihe.bean.JssBillDataBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.QuerySettlementReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class JssRiderSettlementYiHeFragment extends Fragment {

    private LoadingProgressDialog loadingDialog;
    /**
     * The one formatter both formats picker dates and parses them back in the range check, so
     * startDate and endDate must always stay in this "yyyy-MM-dd" form.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * getYesterday runs during instance initialization; its null check on the formatter keeps it
     * working even if it were reached before the formatter's own initializer.
     */
    String startDate = getYesterday();
    String endDate = getYesterday();

    private LinearLayout selectStore;
    private TextView tvStoreName;
    private TextView tvStarttime;
    private TextView tvEndtime;
    private TextView btnQuery;
    private TextView textTitle;
    private TextView totalCosts;
    private TextView unit0;
    private TextView onlinePayment;
    private TextView unit1;
    private TextView offlinePayment;
    private TextView unit2;
    private TextView finishNum;
    private TextView cancelNum;
    private TextView refuseNum;
    private TextView exceptionNum;
    private TextView item1Title;
    private TextView item2Title;
    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;


    /**
     * Zero (the default) means no store is chosen, and the request's store list then stays empty.
     */
    private int mStoreId;

    public JssRiderSettlementYiHeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jss_rider_settlement, container, false);
        initView(root);
        initData();
        initListener();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a loading dialog still showing from a pending query when the view goes away, so
        // it does not outlive the fragment's view.
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShow check stops a second tap from reopening a store picker that is
                // already open.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });

        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean bean) {
                // Choosing a store only records it; nothing is fetched until the query button is
                // pressed.
                mStoreId = bean.storeId;
                tvStoreName.setText(bean.storeName);
            }
        });

        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setStartDate(date);
            }
        });

        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });

        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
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
    }

    /**
     * The end date may now be earlier than the start date; that is checked only when a query runs.
     */
    private void setEndDate(Date date) {
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    private void initData() {
        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);

        // The first query uses yesterday's range and no store filter.
        querySettlement();
    }

    private void querySettlement() {

//        超过30天不让查询
        try {
            // If a date fails to parse, the catch below prints the trace and returns before the
            // loading dialog is shown, so no request is sent.
            Date stDate = simpleDateFormat.parse(startDate);
            Date enDate = simpleDateFormat.parse(endDate);
            // A start later than the end shows a toast and sends no request.
            if(stDate.compareTo(enDate) > 0){
                LogOut.showToast(getContext(),R.string.tips_settle_time);
                return;
            }
            // Both dates parse to local midnight, so the millisecond gap divided by 86,400,000
            // gives whole days. The same day gives 0, a 30-day gap passes, and a 31-day gap is
            // refused.
            if((enDate.getTime()-stDate.getTime())/(1000*60*60*24)>30){
                LogOut.showToast(getContext(),R.string.tips1_settle_time);
                return;
            }
        }catch (ParseException e){
            e.printStackTrace();
            return;
        }


        // The dialog is shown only after validation passes. Both callbacks dismiss it, and
        // onDestroyView covers a reply that arrives after the view is gone.
        loadingDialog.show();

        // The date-only strings are widened to full days, so a one-day range covers that day from
        // 00:00:00 through 23:59:59.
        QuerySettlementReqBean reqBean = new QuerySettlementReqBean(startDate + " 00:00:00", endDate + " 23:59:59", mStoreId);
        ArrayList<Integer> horsemanIds = new ArrayList<>();
        // Only the logged-in rider's id is sent, so the summary covers this rider alone.
        horsemanIds.add(AccountInfoManager.gethId());
        reqBean.setHorsemanIds(horsemanIds);
        ArrayList<Integer> storeIds = new ArrayList<>();
        reqBean.setStoreIds(storeIds);
        // The store list holds the chosen store, or nothing when mStoreId is 0.
        if (mStoreId != 0) {
            storeIds.add(mStoreId);
        }
        HttpUtil.post(getContext(), HttpURL.JSS_SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), reqBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jo) {
                // A reply after the page has gone is dropped: getString needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Gson maps the whole reply into JssBillBean. If its data is null, dataUpdating
                // changes nothing but the success toast still shows.
                JssBillBean jssBillBean = new Gson().fromJson(jo.toString(), JssBillBean.class);
                dataUpdating(jssBillBean.data);
                dismissLoading();
                LogOut.showToast(JssRiderSettlementYiHeFragment.this.getContext(), getString(R.string.query_successful));
            }

            @Override
            public void errorCallBack(JSONObject jo) {
                // The parent callback does its own error handling first; the dialog is then closed
                // so the screen does not stay blocked.
                super.errorCallBack(jo);
                dismissLoading();
            }
        });
    }

    private void initView(View root) {
        exceptionNum = root.findViewById(R.id.exception_num);
        refuseNum = root.findViewById(R.id.refuse_num);
        cancelNum = root.findViewById(R.id.cancel_num);
        finishNum = root.findViewById(R.id.finish_num);
        unit2 = root.findViewById(R.id.unit2);
        offlinePayment = root.findViewById(R.id.offline_payment);
        item2Title = root.findViewById(R.id.item2_title);
        unit1 = root.findViewById(R.id.unit1);
        onlinePayment = root.findViewById(R.id.online_payment);
        item1Title = root.findViewById(R.id.item1_title);
        unit0 = root.findViewById(R.id.unit0);
        totalCosts = root.findViewById(R.id.total_costs);
        textTitle = root.findViewById(R.id.text_title);
        btnQuery = root.findViewById(R.id.btn_query);
        tvEndtime = root.findViewById(R.id.tv_end_time);
        tvStarttime = root.findViewById(R.id.tv_start_time);
        selectStore = root.findViewById(R.id.select_store);
        tvStoreName = root.findViewById(R.id.tv_store_name);

        // The pickers are created here because initListener registers listeners on them and would
        // fail if they did not exist yet.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    /**
     * 获取昨天的日期
     */
    private String getYesterday() {
        // Calendar.add with -1 day rolls back across month and year boundaries, so the first of a
        // month yields the last day of the previous month.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        Date y = calendar.getTime();

        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return simpleDateFormat.format(y);
    }

    /**
     * 数据更新
     */
    private void dataUpdating(JssBillDataBean data) {
        // A null payload leaves the values from the previous query on screen.
        if (data == null) {
            return;
        }

        // The total is the unit string followed by the order fee as formatted by
        // StringUtils.formatPrice.
        totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.getOrderFee()));
        textTitle.setText(R.string.original_total_amount);
        // The onlinePayment and offlinePayment views are reused for the quantities before and
        // after splitting, so their titles and unit visibility are set here together with the
        // values; unit0 is hidden for the total.
        unit0.setVisibility(View.GONE);
        onlinePayment.setText(data.getSplitBeforeQty() + "");
        item1Title.setText(R.string.quantity_before_unpacking);
        unit1.setVisibility(View.VISIBLE);
        offlinePayment.setText(data.getSplitAfterQty() + "");
        item2Title.setText(R.string.quantity_after_unpacking);
        unit2.setVisibility(View.VISIBLE);
        // The four count views take the no-split, split, morning and night quantities in that
        // order; appending "" turns each number into text.
        finishNum.setText(data.getNoUseSplitQty() + "");
        cancelNum.setText(data.getUseSplitQty() + "");
        refuseNum.setText(data.getMornQty() + "");
        exceptionNum.setText(data.getNightQty() + "");
    }


}
