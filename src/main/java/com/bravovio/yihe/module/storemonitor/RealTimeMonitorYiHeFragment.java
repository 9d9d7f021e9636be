/*
 * Shows a store's live order monitor: order counts, an on-time rate, a combined bar and line chart
 * of per-slot order and rider counts, and a collapsible panel of average delivery durations for a
 * chosen time window. onCreateView builds and styles the views, then wires the click handlers.
 * Picking a store calls getStoreRealTimeData, which fills the counters and then the chart through
 * chartSetData. Opening the panel or picking a time window calls getAvgDeliveryKpiData; its result
 * is shown by showAvgDeliveryKpiData, which then also reloads the store data. The selected store,
 * the cached duration response and the two axis maxima are fields shared by these paths.
 */
package com.bravovio.yihe.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.AvgDeliveryKpiBean;
import com.bravovio.yihe.bean.Node;
import com.bravovio.yihe.bean.RealTimeBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.AvgDeliveryKpiReq;
import com.bravovio.yihe.bean.request.RealTimeDataReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.SelectRealTimeMonitorView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.AvgKpiListUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.RealTimeCombinedMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements RefreshBtnClick so a host can ask for a reload; onRefreshBtnClick acts only once a
 * store has been chosen.
 */
public class RealTimeMonitorYiHeFragment extends Fragment implements RefreshBtnClick {
    /**
     * 店名
     */
    private TextView tvStoreName;
    /**
     * 准时率
     */
    private TextView tvPunctuality;
    /**
     * 超时订单量
     */
    private TextView tvTimeoutNum;
    /**
     * 完成订单量
     */
    private TextView tvDeliveryNum;
    /**
     * 取消订单量
     */
    private TextView tvCancelNum;
    /**
     * 统计时间截止
     */
    private TextView statisticaltime;
    /**
     * Created once in initView and reused by both requests; closeLoading is the single place that
     * dismisses it.
     */
    private LoadingProgressDialog loadingProgressDialog;
    private CombinedChart combinedChart;
    /**
     * Filled by showAvgDeliveryKpiData, with each raw duration formatted through
     * DateFormatUtil.getTime.
     */
    private TextView text_average_total_order_duration,//订单操作维度平均总时长（下单-订单完结）  小时数
            text_average_delivery_time,//配送维度平均总时长（接单-订单完结）  小时数
            text_average_arrival_time,//配送维度平均到店时长（转 派送中-到店）分钟数
            text_average_assignment_duration,//配送维度平均等待分配时长 （下单-接单）
            text_average_meal_length;//配送维度平均取餐时长  （转到店 - 取餐）
    /**
     * Its visibility is the open/closed state of the duration panel and decides what the toggle
     * click does.
     */
    private LinearLayout details;//展示详情了
    /**
     * Installed as the chart marker in initView; chartSetData hands it the same node list that the
     * chart is built from.
     */
    private RealTimeCombinedMarkerView combinedMarkerView;
    private TextView tv_show_time;//查看的时间段
    private ImageView iv_showDel;//图片
    private TextView text_showDel;//展开或者收起

    /**
     * Hidden and contentFrame shown once a store data response parses without error.
     */
    private RelativeLayout emptyFrame;
    private NestedScrollView contentFrame;
    private ImageView avgkpi_tips;

    private AvgKpiListUtils avgKpiListUtils;

    //时间选择器
    private SelectRealTimeMonitorView selectRealTimeMonitorView;
    private StorePickerView storePickerView;
    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout emptyLl;
    private FrameLayout contentFl;

    private ImageView ivQuery;
    private RelativeLayout showDel;
    private LinearLayout itemQuerystore;
    private TextView selectedStore;

    /**
     * Last duration response, cached so reopening the panel redraws without a request; cleared in
     * onDestroyView so a recreated view fetches again.
     */
    private AvgDeliveryKpiBean avgDeliveryKpiBean;

    /**
     * Stays null until the user picks a store; while null, getStoreRealTimeData returns at once
     * and the duration request goes out without a storeId.
     */
    private StoreBean selectedStoreBean;

    //图表左右纵轴的数据最大值
    private int maxYLeft, maxYRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_real_time_monitor, container, false);
        // Must run before initListener, because the listeners are set on the views that initView
        // looks up.
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        avgkpi_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvgKpiTips();
            }
        });
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
        itemQuerystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             selectStore();
            }
        });
        showDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel redraws from the cached response if one exists; otherwise
                // selectedData works out a default window and fetches it.
                if (details.getVisibility() == View.GONE) {
                    details.setVisibility(View.VISIBLE);
                    text_showDel.setText(UIUtils.getString(R.string.show_less));
                    if(avgDeliveryKpiBean!=null){
                        showAvgDeliveryKpiData(avgDeliveryKpiBean);
                    }else{
                        selectedData();
                    }


                } else {
                    details.setVisibility(View.GONE);
                    text_showDel.setText(UIUtils.getString(R.string.show_more));
                }
                // Runs on both branches, so the arrow flips on every click and stays in step with
                // the panel state.
                rotationImageView();
            }
        });
        tv_show_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showTime();
            }
        });

    }


    /**
      默认选择当前时间
     */
    private void selectedData() {

        // The current time is compared with each option slot as HH:mm strings, so only the time of
        // day counts.
        long timeStep = System.currentTimeMillis();//获取系统时间 时间戳
        List<AvgKpiListUtils.TimeOptionsBeam> startList=AvgKpiListUtils.getOptionsItems();
        List<AvgKpiListUtils.TimeOptionsBeam> endList=AvgKpiListUtils.getOptionsEndItems();
        int num=0;
        int num2=0;

        int curTime=0;
        // Each slot whose start–end range holds the current time sets num to the slot before it
        // and curTime to that slot; if several match, the last one wins. Example: a match at index
        // 5 gives a window from startList[4] to endList[5].
        for(int i=0;i<startList.size();i++){
            boolean flag=false;
            flag=DateFormatUtil.isBelong(DateFormatUtil.stampToDateOfHM(timeStep),
                    DateFormatUtil.stampToDateOfHM(startList.get(i).getStartTime()),
                    DateFormatUtil.stampToDateOfHM(startList.get(i).getEndTime()));
            if(flag){
                num=i-1;
                curTime=i;
            }
        }
        // Covers no match (num stays 0) and a match at index 0 (num becomes -1); both fall back to
        // index 0 for start and end.
        if(num<0){
            num=0;
            curTime=0;
        }
        num2=curTime;
        // endList is read with the same index as the matched start slot, so the window ends at
        // that slot's end option.
        tv_show_time.setText(startList.get(num).getStr() + " ~ " + endList.get(num2).getStr());
        getAvgDeliveryKpiData(startList.get(num).getStr(),endList.get(num2).getStr());
    }

    private void showTime(){
        // The listener is set and the dialog opened only when the picker is not already showing,
        // so a repeated tap opens no second dialog.
        if (!selectRealTimeMonitorView.isShow()) {
            selectRealTimeMonitorView.setSelectedListener(new SelectRealTimeMonitorView.SelectedListener() {
                @Override
                public void onSelected(AvgKpiListUtils.TimeOptionsBeam options1, AvgKpiListUtils.TimeOptionsBeam options2, int options1Item, int options2Item) {
                    LogOut.showLog("SelectRealTimeMonitorView", "options1:" + options1.getStr() + " | options2:" + options2.getStr());
                    tv_show_time.setText(options1.getStr() + " ~ " + options2.getStr());
                    // The two picked HH:mm labels become the window; the same strings are shown
                    // and sent.
                    getAvgDeliveryKpiData(options1.getStr(),options2.getStr());
                }
            });
            selectRealTimeMonitorView.ShowDialog();
        }

    }

    //返回数据
    private void getAvgDeliveryKpiData( String startHm,String endHm) {
        // Both callbacks call closeLoading, so the dialog is dismissed on success and on error.
        loadingProgressDialog.show();
        AvgDeliveryKpiReq avgDeliveryKpiReq = new AvgDeliveryKpiReq();
        // With no store chosen, storeId is left unset on the request.
        if(selectedStoreBean !=null){
            avgDeliveryKpiReq.storeId = selectedStoreBean.storeId;
        }
        // Each bound is today's date from stampToDateOfyMd, a space, the picked HH:mm and ":00"
        // seconds, so a window such as "08:30" to "10:00" always falls on the current day.
        avgDeliveryKpiReq.startTime = DateFormatUtil.stampToDateOfyMd(System.currentTimeMillis())+" "+startHm+":00";
        avgDeliveryKpiReq.endTime = DateFormatUtil.stampToDateOfyMd(System.currentTimeMillis())+" "+endHm+":00";
        LogOut.showLog("RealTimeMonitorYiHeFragment", "参数:" + JsonUitls.parameters(getActivity(), avgDeliveryKpiReq));
        HttpUtil.post(getActivity(), HttpURL.GET_AVG_DELIVERY_KPI, JsonUitls.parameters(getActivity(), avgDeliveryKpiReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showLog("RealTimeMonitorYiHeFragment","返回值:"+object.toString());
                Gson gson = new Gson();
                // Kept in the field so that later panel openings reuse it.
                avgDeliveryKpiBean = gson.fromJson(object.toString(), AvgDeliveryKpiBean.class);
                // This also starts the store data request, so a successful duration fetch reloads
                // the counters and the chart as well.
                showAvgDeliveryKpiData(avgDeliveryKpiBean);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                closeLoading();
            }
        });
    }

    private void showAvgDeliveryKpiData(AvgDeliveryKpiBean avgDeliveryKpiBean){
        if(avgDeliveryKpiBean!=null){
            // getData() is read five times; each duration goes through DateFormatUtil.getTime
            // before display.
            text_average_total_order_duration.setText(DateFormatUtil.getTime(avgDeliveryKpiBean.getData().getOrderOperateTotalDuration()));
            text_average_delivery_time.setText(DateFormatUtil.getTime(avgDeliveryKpiBean.getData().getDeliveryTotalDuration()));
            text_average_arrival_time.setText(DateFormatUtil.getTime(avgDeliveryKpiBean.getData().getArrayStoreTime()));
            text_average_meal_length.setText(DateFormatUtil.getTime(avgDeliveryKpiBean.getData().getTakesMealTotalDuration()));
            text_average_assignment_duration.setText(DateFormatUtil.getTime(avgDeliveryKpiBean.getData().getAssignStartTime()));
           }
        // Runs even when the bean is null, so the store section is reloaded on every call;
        // getStoreRealTimeData itself stops when no store is chosen.
        getStoreRealTimeData();
    }

    //旋转图片
    private void rotationImageView() {
        LogOut.showLog("SelectRealTimeMonitorView","角度："+iv_showDel.getRotation());
        // The pivot is set to the centre of the view so that the rotation turns the arrow in
        // place.
        iv_showDel.setPivotX(iv_showDel.getWidth() / 2);
        iv_showDel.setPivotY(iv_showDel.getHeight() / 2);
        // Toggles between 0 and 180 degrees; any other angle also goes to 0.
        iv_showDel.setRotation(iv_showDel.getRotation() == 0 ? 180 : 0);
    }
    //选择商店
    private void selectStore(){
        // initView normally creates the picker already; this guard only builds one if it is
        // missing.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        // The listener is replaced on every open; picking a store stores it, shows its name and
        // reloads the store data.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                selectedStoreBean = storeBean;
                selectedStore.setText(storeBean.storeName);
                getStoreRealTimeData();
            }
        });
        storePickerView.ShowDialog(true,true);
    }

    private void initView(View view) {
        // Fetched from the shared instance rather than built here.
        avgKpiListUtils=AvgKpiListUtils.getInstance();
        // Built once per view; showTime reuses it and checks isShow before opening it.
        selectRealTimeMonitorView = new SelectRealTimeMonitorView(getActivity());
        contentFl = view.findViewById(R.id.content);
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        // The no-data image and text are set in code, not in the layout.
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        avgkpi_tips=view.findViewById(R.id.avgkpi_tips);
        text_average_total_order_duration = view.findViewById(R.id.text_average_total_order_duration);
        text_average_delivery_time = view.findViewById(R.id.text_average_delivery_time);
        text_average_arrival_time = view.findViewById(R.id.text_average_arrival_time);
        text_average_assignment_duration = view.findViewById(R.id.text_average_assignment_duration);
        text_average_meal_length = view.findViewById(R.id.text_average_meal_length);
        tv_show_time = view.findViewById(R.id.tv_show_time);
        details = view.findViewById(R.id.details);
        iv_showDel = view.findViewById(R.id.iv_showDel);
        text_showDel = view.findViewById(R.id.text_showDel);
        showDel=view.findViewById(R.id.showDel);
        contentFrame = view.findViewById(R.id.content_frame);
        combinedChart = view.findViewById(R.id.combined_chart);
        ivQuery = view.findViewById(R.id.iv_query);
        tvCancelNum = view.findViewById(R.id.tv_cancel_num);
        tvDeliveryNum = view.findViewById(R.id.tv_delivery_num);
        tvTimeoutNum = view.findViewById(R.id.tv_timeout_num);
        tvPunctuality = view.findViewById(R.id.tv_punctuality);
        tvStoreName = view.findViewById(R.id.tv_store_name);
        statisticaltime = view.findViewById(R.id.statistical_time);
        emptyFrame = view.findViewById(R.id.empty_frame);
        itemQuerystore = view.findViewById(R.id.item_query_store);
        selectedStore = view.findViewById(R.id.selected_store);

        // The null guards keep existing dialog and picker objects when the view is recreated,
        // because these fields belong to the fragment instance.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }




        combinedChart.getLegend().setEnabled(false);//禁用Legend
        combinedChart.getDescription().setEnabled(false);//禁止描述
        //禁止纵向缩放
        combinedChart.setScaleYEnabled(false);

        // Configure the chart
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Bars and points are placed at x = index + 1, so the range 0–49 leaves an empty edge at 0
        // and at 49.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(49f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values between the two edges get a label; x maps to minutes as (x −
                // 1) × 30. Example: x = 3 gives 60 minutes, shown as "01:00"; x = 1 gives "00:00".
                if (value - (int) value == 0 && value != 0 && value != 49) {
                    int time = (int) ((value - 1) * 30);
                    return String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60);
                }
                return "";
            }
        });

        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // A starting value only; chartSetData replaces it from the loaded data.
        leftAxis.setAxisMaximum(250f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        // With granularity on, axis labels are kept at least one granularity step apart, which
        // with the library default of 1 avoids fractional order counts.
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // A starting value only; chartSetData sets the real rider-axis maximum.
        rightAxis.setAxisMaximum(10f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextSize(10f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setDrawAxisLine(false);
        // The marker needs the chart reference to place itself; chartSetData gives it the node
        // data later.
        combinedMarkerView = new RealTimeCombinedMarkerView(getContext(), R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedChart);
        combinedChart.setMarker(combinedMarkerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog and any open pickers before the view goes away, so no
        // dialog stays tied to a removed view.
        closeLoading();
        if (storePickerView != null) {
            storePickerView.CloseDialog();
        }
        if (selectRealTimeMonitorView != null) {
            selectRealTimeMonitorView.CloseDialog();
        }

        // Clearing the cache makes the next panel opening on a new view fetch fresh durations.
        avgDeliveryKpiBean=null;
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Reloads only when a store has been chosen and the fragment is currently visible.
        if (selectedStoreBean != null && isVisible()) {
            getStoreRealTimeData();
        }
    }
    /**
     * 显示平均时效提示
     */
    private void showAvgKpiTips() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView text_reason = view.findViewById(R.id.text_reason);
                            text_reason.setText(UIUtils.getString(R.string.avg_kpi_tips));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Offsets the popup three icon widths to the left and up by its own height plus two icon
        // heights, so it appears above and to the left of the tip icon.
        popupWindow.showAsDropDown(avgkpi_tips, -(avgkpi_tips.getWidth() * 3), -(popupWindow.getHeight() + avgkpi_tips.getHeight() * 2));
    }

    /**
     * 显示图表数据说明
     */
    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView text_reason = view.findViewById(R.id.text_reason);
                            text_reason.setText(UIUtils.getString(R.string.order_quantity_from_today_each_half_an_hour) + "\n" + UIUtils.getString(R.string.number_of_riders_starting_from_today_the_peak_number_of_riders_on_duty_in_half_an_hour));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Places the popup to the left of the query icon with a 4 dp gap, with the two vertical
        // centres lined up.
        popupWindow.showAsDropDown(ivQuery, -(popupWindow.getWidth()) - UIUtils.dip2px(4), -(popupWindow.getHeight() / 2) - ivQuery.getHeight() / 2);
    }

    private void getStoreRealTimeData() {
        // 未选择门店时无法查询
        if (selectedStoreBean == null) {
            return;
        }
        // The dialog is dismissed after the try block on success, or in errorCallBack on failure.
        loadingProgressDialog.show();
        RealTimeDataReq realTimeDataReq = new RealTimeDataReq();
        realTimeDataReq.setStoreId(selectedStoreBean.storeId);
        HttpUtil.post(getActivity(), HttpURL.STORE_REAL_TIME, JsonUitls.parameters(getActivity(), realTimeDataReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // Any exception while parsing or filling the views, such as missing data, ends in
                // a parsing-failure toast; the loading dialog is still closed afterwards.
                try {
                    Gson gson = new Gson();
                    RealTimeBean realTimeBean = gson.fromJson(object.toString(), RealTimeBean.class);
                    RealTimeBean.RealTimeData realTimeData = realTimeBean.getData();
                    emptyFrame.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    statisticaltime.setText(getString(R.string.statistical_time_to_) + DateFormatUtil.stampToDateOfHM(realTimeData.getTopCountTime()));
                    tvStoreName.setText(realTimeData.getExtStoreId() + realTimeData.getStoreName());
                    float punctuality;
                    // On-time rate = (complete − overtime) / complete × 100. Example: 200 complete
                    // and 15 overtime give 92.50%. With zero completed orders it shows 100% and
                    // avoids dividing by zero.
                    if (realTimeData.getCompleteOrders() != 0) {
                        punctuality = 100f * ((float) (realTimeData.getCompleteOrders() - realTimeData.getOverTimeOrders()) / (float) realTimeData.getCompleteOrders());
                    } else {
                        punctuality = 100f;
                    }
                    // Formatted to two decimals with the default locale, then "%" is appended.
                    tvPunctuality.setText(String.format("%.2f", punctuality) + "%");
                    tvTimeoutNum.setText("" + realTimeData.getOverTimeOrders());
                    tvDeliveryNum.setText("" + realTimeData.getCompleteOrders());
                    tvCancelNum.setText("" + realTimeData.getCancelOrders());
                    chartSetData(realTimeData);
                    // Shows the content area and hides the empty placeholder only after the chart
                    // data has been set.
                    contentFl.setVisibility(View.VISIBLE);
                    emptyLl.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                closeLoading();
            }
        });
    }

    /**
     * The line and bar builders must run before the axis lines below, because they write maxYRight
     * and maxYLeft, which set the axis tops.
     */
    private void chartSetData(RealTimeBean.RealTimeData realTimeData) {
        CombinedData combinedData = new CombinedData();
        combinedData.setData(generateLineData(realTimeData.getIncomeDetails()));
        combinedData.setData(generateBarData(realTimeData.getIncomeDetails()));
        combinedMarkerView.setData(realTimeData.getIncomeDetails());
        YAxis leftAxis = combinedChart.getAxisLeft();
        // The axis top is 1.2 × the peak, cut to a whole number, with a floor of 5. Example: a
        // peak of 42 gives 50 (from 50.4); a peak of 4 gives 5.
        leftAxis.setAxisMaximum(maxYLeft > 5 ? (int)(maxYLeft*1.2) : 5);
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setAxisMaximum(maxYRight > 5 ? (int)(maxYRight*1.2) : 5);
        // The combined data holds both the line and the bar sets; invalidate redraws the chart
        // with the new data.
        combinedChart.setData(combinedData);
        combinedChart.invalidate();
    }

    private LineData generateLineData(List<Node> nodeList) {
        // Reset before the scan so a peak from an earlier store or load does not carry over.
        maxYRight = 0;

        LineData lineDatas = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < nodeList.size(); index++) {
            Node node = nodeList.get(index);
            maxYRight = node.horsemanCount > maxYRight ? node.horsemanCount : maxYRight;
            // Rider count per node at x = index + 1, matching the x-axis formatter, so node i sits
            // at minute i × 30.
            entries.add(new Entry(index + 1, node.horsemanCount, getResources().getDrawable(R.drawable.icon_blue)));
        }
        LineDataSet set = new LineDataSet(entries, getString(R.string.rider_quantity));
        set.setColor(Color.parseColor("#ed1c24"));
        set.setLineWidth(2f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);

        // Plotted on the right axis, whose top comes from maxYRight.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDatas.addDataSet(set);
        return lineDatas;
    }

    private BarData generateBarData(List<Node> nodeList) {
        // Reset before the scan so the left axis reflects only this data set.
        maxYLeft = 0;

        ArrayList<BarEntry> entries1 = new ArrayList<>();
        for (int index = 0; index < nodeList.size(); index++) {
            Node node = nodeList.get(index);
            maxYLeft = node.incomeCount > maxYLeft ? node.incomeCount : maxYLeft;
            // Order count per node, using the same x = index + 1 placement as the line so each bar
            // and point share a slot.
            entries1.add(new BarEntry(index + 1, node.incomeCount));
        }

        BarDataSet set = new BarDataSet(entries1, getString(R.string.order_quantity));
        set.setColor(Color.parseColor("#ea5703"));
        set.setHighLightColor(Color.parseColor("#2693FF"));
        set.setValueTextColor(Color.rgb(60, 220, 78));
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        // Bars use the left axis, whose top comes from maxYLeft.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData(set);
        // The width is in x units, so each bar fills just under half of its one-unit slot.
        barData.setBarWidth(0.45f);
        barData.setDrawValues(false);
        return barData;
    }

}
