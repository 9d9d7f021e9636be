/*
 * Shows a store's monitoring charts: a line chart of one of three rates over time (on-time, manual
 * and cancel rates, picked by tab) and, on a fourth tab, a combined bar and line chart of order
 * and rider counts for one chosen date. onCreateView runs initView (binds views, builds the
 * dialogs and styles both charts), then initData (default tab and yesterday's date), then
 * initListener. Nothing loads until a store is picked; after that, selectedTab routes each reload
 * either to getStoreTrendData and lineChartSetData or to getIncomeOrderData and chartSetData. Both
 * requests show the shared loading dialog and close it in their success and error callbacks.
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

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.IncomeOrderBean;
import com.bravovio.yihe.bean.Node;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreTrendBean;
import com.bravovio.yihe.bean.request.GetIncomeOrderBean;
import com.bravovio.yihe.bean.request.StoreTrendReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.PercentLineMarkerView;
import com.bravovio.yihe.view.RealTimeCombinedMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class StoreTrendYiHeFragment extends Fragment implements RefreshBtnClick {
    /**
     * Tab ids 0 to 3, each one more than the previous. They serve as the switch cases in
     * setSelectedTab, choose the request to send, and serve as the line data set's label.
     */
    public static final int INT_TAB_PUNCTUALITY = 0;
    public static final int INT_TAB_INTERVENTION_RATE = INT_TAB_PUNCTUALITY + 1;
    public static final int INT_TAB_CANCELLATION_RATE = INT_TAB_INTERVENTION_RATE + 1;
    public static final int INT_TAB_DELI_DETAIL = INT_TAB_CANCELLATION_RATE + 1;

    private FrameLayout contentFrame;
    /**
     * Placeholder that stays visible until the first store is picked; selectStore reads its
     * visibility to decide whether to reveal the chart area.
     */
    private View empty;
    private RelativeLayout frameAchievingRate;
    private LineChart lineChart;
    private RelativeLayout frameDeliDetail;
    private CombinedChart combinedChart;
    private ImageView ivQuery;
    private LinearLayout itemTab;
    private TextView statisticalTime;
    private LinearLayout itemQuery;
    private TextView btnQuery;
    private LinearLayout itemSelectTime;
    private TextView selectedtime;
    private LinearLayout itemQueryStore;
    private TextView selectedStore;
    private TextView tabPunctuality;
    private TextView tabInterventionRate;
    private TextView tabCancellationRate;
    private TextView tabDeliDetail;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Stays null until the store picker returns a store; both fetch methods and onRefreshBtnClick
     * do nothing while it is null.
     */
    private StoreBean selectedStoreBean;
    private StorePickerView storePickerView;
    private MyTimePickerView timePickerView;
    /**
     * Date sent with the income-orders request and shown in the date field. It is set from
     * DateFormatUtil.getYesterday() and then by the time picker as "yyyy-MM-dd".
     */
    private String selectedDate;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Current tab id. Because an int field starts at 0, it already equals INT_TAB_PUNCTUALITY
     * before initData assigns it.
     */
    private int selectedTab;
    private PercentLineMarkerView lineMarkerView;
    /**
     * Largest incomeCount and horsemanCount in the last income data, recomputed by generateBarData
     * and generateLineData and read by chartSetData to size the two y axes.
     */
    private int maxYLeft, maxYRight;
    private RealTimeCombinedMarkerView combinedMarkerView;
    /**
     * Points of the last trend response; the line chart's x-axis formatter maps x position n to
     * the element at index n-1.
     */
    private List<StoreTrendBean.StoreTrendData.PointData> monitorList;
    /**
     * format renders point times as "MM-dd" for x labels; date is a single Date reused for every
     * label rather than one per call.
     */
    private SimpleDateFormat format;
    private Date date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData writes to views and tabs bound by initView, and initListener
        // registers on timePickerView, which initView creates.
        final View view = inflater.inflate(R.layout.fragment_store_trend, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        contentFrame =  view.findViewById(R.id.content_frame);
        empty =  view.findViewById(R.id.empty);
        frameAchievingRate = view.findViewById(R.id.frame_achieving_rate);
        lineChart = view.findViewById(R.id.line_chart);
        frameDeliDetail = view.findViewById(R.id.frame_deli_detail);
        combinedChart = view.findViewById(R.id.combined_chart);
        ivQuery = view.findViewById(R.id.iv_query);
        itemTab =  view.findViewById(R.id.item_tab);
        statisticalTime = view.findViewById(R.id.statistical_time);
        itemQuery =  view.findViewById(R.id.item_query);
        btnQuery = view.findViewById(R.id.btn_query);
        itemSelectTime =  view.findViewById(R.id.item_select_time);
        selectedtime = view.findViewById(R.id.selected_time);
        itemQueryStore =  view.findViewById(R.id.item_query_store);
        selectedStore = view.findViewById(R.id.selected_store);
        tabPunctuality = view.findViewById(R.id.tab_punctuality);
        tabInterventionRate = view.findViewById(R.id.tab_intervention_rate);
        tabCancellationRate = view.findViewById(R.id.tab_cancellation_rate);
        tabDeliDetail = view.findViewById(R.id.tab_deli_detail);

        // The dialog and pickers are created only when null, so they are kept when the view is
        // recreated on the same fragment instance.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        if (timePickerView == null) {
            // The time picker is built with a calendar moved back one day, matching the default
            // selectedDate of yesterday.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            timePickerView = new MyTimePickerView(getActivity(), calendar);
        }
        // Both charts are styled once here; data is attached later by lineChartSetData and
        // chartSetData.
        initLineChart();
        initCombineChart();
    }

    //组合图表配置
    private void initCombineChart(){
        // 不显示图例
        Legend l = combinedChart.getLegend();
        l.setEnabled(false);
        // 不显示描述
        Description description = combinedChart.getDescription();
        description.setEnabled(false);
        combinedChart.setScaleYEnabled(false);
        // 设置x轴的样式
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // 不显示网格线
        xAxis.setDrawGridLines(false);
        // 不显示x轴
        xAxis.setDrawAxisLine(false);
        // 设置x轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置x轴范围
        xAxis.setAxisMinimum(0f);
        // Data sits at x = 1, 2, 3, …; the range 0 to 49 leaves a blank slot at each end of 48
        // positions.
        xAxis.setAxisMaximum(49f);
        // 设置x轴的显示格式：每个刻度代表半小时
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values strictly between 0 and 49 get a label, read as (x - 1)
                // half-hours from midnight: x=1 gives "00:00", x=3 gives 60 minutes "01:00", x=48
                // gives 1410 minutes "23:30".
                int v = (int) value;
                if (value - v  == 0f && value != 0f && value != 49f){
                    int minute = (int) ((value - 1) * 30);
                    return String.format("%02d", minute / 60) + ":" + String.format("%02d", minute % 60);
                }else {
                    return "";
                }
            }
        });
        // Y轴样式
        YAxis leftAxis = combinedChart.getAxisLeft();
        // 文字颜色
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // y轴最大值
        leftAxis.setAxisMaximum(250f);
        // The 250 maximum is only the starting value; chartSetData replaces it from maxYLeft
        // whenever data arrives.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(10f);
        // 显示网格线
        leftAxis.setDrawGridLines(true);
        //设置网格线的颜色
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        //启用y轴数据的粒度
        leftAxis.setGranularityEnabled(true);
        // 不显示y轴
        leftAxis.setDrawAxisLine(false);
        // 右侧y轴，不显示网格
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Starting maximum only; chartSetData replaces it from maxYRight.
        rightAxis.setAxisMaximum(10f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextSize(10f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(true);
        //不显示y轴
        rightAxis.setDrawAxisLine(false);

        // The marker gets the node list through setData in chartSetData, so it describes the same
        // data as the bars and line.
        combinedMarkerView = new RealTimeCombinedMarkerView(getContext(),R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedChart); // For bounds control
        combinedChart.setMarker(combinedMarkerView);
    }

    /**
     * 初始化折线图
     */
    private void initLineChart() {
        //不显示图例
        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        // 不显示描述
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setScaleYEnabled(false);
        // 设置x轴的样式
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // 不显示网格线
        xAxis.setDrawGridLines(false);
        // 不显示x轴
        xAxis.setDrawAxisLine(false);
        // 设置x轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置x轴范围
        xAxis.setAxisMinimum(0f);
        // Points are placed at x = i + 1, so x=0 stays empty and the visible range reaches
        // position 8.
        xAxis.setAxisMaximum(8f);
        // 设置x轴的显示格式
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int v = (int) value;
                // Whole x values are turned into the date of the matching point: x=1 shows
                // createTime of the first point as "MM-dd". Fractions, x=0, positions past the
                // list and a null list (before the first response) give an empty label.
                if (value - v  == 0f){
                    int index = v-1;
                    if (monitorList != null && index >=0 && index < monitorList.size()){
                        date.setTime(monitorList.get(index).getCreateTime());
                        return format.format(date);
                    }else{
                        return "";
                    }
                }else {
                    return "";
                }
            }
        });
        // Y轴样式
        YAxis leftAxis = lineChart.getAxisLeft();
        // 文字颜色
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // y轴最大值
        leftAxis.setAxisMaximum(100f);
        // The rate axis is fixed at 0 to 100; unlike the combined chart, nothing rescales it after
        // data loads.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Tick labels get a percent sign appended to the float, so 20 shows as "20.0%".
                return value + "%";
            }
        });
        leftAxis.setTextSize(10f);
        // 显示网格线
        leftAxis.setDrawGridLines(true);
        //设置网格线的颜色
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        //启用y轴数据的粒度
        leftAxis.setGranularityEnabled(true);
        // 不显示y轴
        leftAxis.setDrawAxisLine(false);
        // 不显示右侧y轴
        YAxis rightAxis = lineChart.getAxisRight();
        // The right axis is hidden completely; every line data set here depends on the left axis.
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);

        // Type 0 matches the default on-time tab; setSelectedTab later switches it to 1 or 2 for
        // the other rate tabs.
        lineMarkerView = new PercentLineMarkerView(getActivity(), R.layout.content_marker_view, 0);
        lineMarkerView.setChartView(lineChart); // For bounds control
        lineChart.setMarker(lineMarkerView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Formats dates coming back from the time picker into selectedDate.
        simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");

        // The default tab is marked by hand rather than through setSelectedTab, because
        // setSelectedTab returns at once when the tab equals selectedTab, which is already 0.
        selectedTab = INT_TAB_PUNCTUALITY;
        tabPunctuality.setSelected(true);
        tabPunctuality.setTextColor(getResources().getColor(R.color.white));
        selectedDate = DateFormatUtil.getYesterday();
        selectedtime.setText(selectedDate);

        // Must exist before the line chart draws labels for loaded points, since the x formatter
        // uses both.
        format = new SimpleDateFormat("MM-dd");
        date = new Date();
    }

    /**
     * 初始化监听器
     * */
    private void initListener(){
        itemQueryStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store picker; its callback is what first reveals the charts and starts
                // loading.
                selectStore();
            }
        });
        itemSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerView.ShowDialog();
            }
        });

        timePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Choosing a date reloads income orders straight away; no trend request is made
                // for a date change.
                selectedDate = simpleDateFormat.format(date);
                selectedtime.setText(selectedDate);
                getIncomeOrderData();
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIncomeOrderData();
            }
        });
        tabPunctuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectedTab may return early when this tab is already selected, but the fetch
                // still runs, so tapping the current tab reloads it.
                setSelectedTab(INT_TAB_PUNCTUALITY);
                getStoreTrendData();
            }
        });
        tabInterventionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(INT_TAB_INTERVENTION_RATE);
                getStoreTrendData();
            }
        });
        tabCancellationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(INT_TAB_CANCELLATION_RATE);
                getStoreTrendData();
            }
        });
        tabDeliDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(INT_TAB_DELI_DETAIL);
                // The delivery-detail tab uses the income-orders request instead of the trend
                // request.
                getIncomeOrderData();
            }
        });
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    /**
     * 获取门店趋势数据
     * */
    private void getStoreTrendData(){
        // With no store picked there is no request and the loading dialog is not shown.
        if (selectedStoreBean == null){
            return;
        }
        loadingProgressDialog.show();
        StoreTrendReq req = new StoreTrendReq();
        // Only the store id is sent; selectedDate plays no part in the trend request.
        req.setStoreId(selectedStoreBean.storeId);

        HttpUtil.post(getActivity(), HttpURL.STORE_TREND, JsonUitls.parameters(getActivity(), req),
                new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Any exception here, including parse errors or a null data object, shows the
                // parse-failure toast; closeLoading runs after the try/catch in either case.
                try {
                    StoreTrendBean storeTrendBean = new Gson().fromJson(jsonObject.toString(),
                            StoreTrendBean.class);
                    StoreTrendBean.StoreTrendData data = storeTrendBean.getData();
                    // The statistics label uses the time range returned by the server, not
                    // selectedDate.
                    statisticalTime.setText(getString(R.string.statistical_data_) + data.getTimeRange());
                    lineChartSetData(data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(),R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // The base callback's error handling runs first, then the dialog is closed so it
                // does not stay open after a failed request.
                super.errorCallBack(object);
                closeLoading();
            }
        });
    }

    //图表配置
    private void lineChartSetData(StoreTrendBean.StoreTrendData data) {
        // The marker and the x-axis formatter read the same list, so tooltip, labels and points
        // stay in step.
        lineMarkerView.setData(data.getMonitorList());
        monitorList = data.getMonitorList();
        LineData setData;
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        List<Entry> values = new ArrayList<>();

        // Each point i becomes an entry at x = i + 1. Its y value is the rate that belongs to the
        // current tab: on-time, manual or cancel. For any other tab, no entries are added.
        for (int i = 0; i < monitorList.size(); i++) {
            StoreTrendBean.StoreTrendData.PointData pointData = monitorList.get(i);

            if (selectedTab == INT_TAB_PUNCTUALITY) {
                values.add(new Entry((i+1), pointData.getOnTimeRate(), getResources().getDrawable(R.drawable.icon_blue)));
            }else if (selectedTab == INT_TAB_INTERVENTION_RATE){
                values.add(new Entry((i+1), pointData.getManualRate(), getResources().getDrawable(R.drawable.icon_blue)));
            }else if (selectedTab == INT_TAB_CANCELLATION_RATE){
                values.add(new Entry((i+1), pointData.getCancelRate(), getResources().getDrawable(R.drawable.icon_blue)));
            }
        }

        // The tab id is used as the set's label; the legend is disabled, so it is never shown.
        LineDataSet lineDataSet = new LineDataSet(values, selectedTab + "");
        lineDataSet.setColor(Color.parseColor("#ed1c24"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(false);
        // Bound to the left axis, which is fixed at 0 to 100 with percent labels.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(lineDataSet);

        setData  =new LineData(dataSets);
        // Replacing the data and invalidating redraws with the new points and calls the x
        // formatter against the updated monitorList.
        lineChart.setData(setData);
        lineChart.invalidate();
    }

    //获取交运监控数据
    private void getIncomeOrderData() {
        if (selectedStoreBean == null){
            return;
        }

        loadingProgressDialog.show();
        GetIncomeOrderBean req = new GetIncomeOrderBean();
        // Sends the store id and the current selectedDate.
        req.setStoreId(selectedStoreBean.storeId);
        req.setQueryDate(selectedDate);

        HttpUtil.post(getActivity(), HttpURL.INCOME_ORDERS, JsonUitls.parameters(getActivity(), req),
                new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    IncomeOrderBean incomeOrderData = new Gson().fromJson(jsonObject.toString(),
                            IncomeOrderBean.class);
                    List<Node> data = incomeOrderData.getData();
                    // This label uses selectedDate as it is when the response arrives, not a time
                    // range from the server.
                    statisticalTime.setText(getString(R.string.statistical_data_) + selectedDate);
                    chartSetData(data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(),R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                // Same pattern as the trend request: the base error handling runs, then the dialog
                // is closed.
                super.errorCallBack(object);
                closeLoading();
            }
        });
    }
    //图表配置
    private void chartSetData(List<Node> data) {
        CombinedData setData = new CombinedData();

        // Both generators must run before the axis sizing below, because each one resets and
        // recomputes its max field.
        setData.setData(generateLineData(data));
        setData.setData(generateBarData(data));

        combinedMarkerView.setData(data);

        YAxis axisLeft = combinedChart.getAxisLeft();
        // Each axis shows at least 0 to 5; larger maxima get 20% headroom, truncated to an int.
        // For example, maxYLeft 12 gives 14.4, which becomes 14, while 5 or an empty list keeps 5.
        int axisMax = 5;
        if (maxYLeft > axisMax){
            axisMax = (int)(maxYLeft * 1.2);
        }
        axisLeft.setAxisMaximum(axisMax);

        YAxis axisRight = combinedChart.getAxisRight();
        axisMax = 5;
        if (maxYRight > axisMax){
            axisMax = (int)(maxYRight * 1.2);
        }
        // Same rule for rider counts on the right axis: a maximum of 8 gives 9.6, which becomes 9.
        axisRight.setAxisMaximum(axisMax);

        combinedChart.setData(setData);
        combinedChart.invalidate();
    }
    /**
     * 生成曲线图表数据
     * */
    private LineData generateLineData(List<Node> data) {
        // Reset before scanning, so an empty list leaves maxYRight at 0 and its axis falls back to
        // 5.
        maxYRight = 0;

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < data.size(); index++) {
            Node node = data.get(index);
            maxYRight = node.horsemanCount > maxYRight ? node.horsemanCount : maxYRight;
            // Rider counts sit at x = index + 1, the same positions as the bars and the half-hour
            // labels.
            entries.add(new Entry(index + 1, node.horsemanCount, getResources().getDrawable(R.drawable.icon_blue)));
        }

        LineDataSet set = new LineDataSet(entries, getString(R.string.rider_quantity));
        set.setColor(Color.parseColor("#ed1c24"));
        set.setLineWidth(2f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        // Rider counts use the right axis and order counts use the left, so the two scales are
        // sized separately.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);

        return d;
    }
    /**
     * 生成柱状图表数据
     * */
    private BarData generateBarData(List<Node> data) {
        // Reset before scanning, so an empty list leaves maxYLeft at 0.
        maxYLeft = 0;

        ArrayList<BarEntry> entries1 = new ArrayList<>();

        for (int index = 0; index < data.size(); index++) {
            Node node = data.get(index);
            maxYLeft = node.incomeCount > maxYLeft ? node.incomeCount : maxYLeft;
            entries1.add(new BarEntry(index + 1, node.incomeCount));
        }

        BarDataSet set1 = new BarDataSet(entries1, getString(R.string.order_quantity));
        set1.setColor(Color.parseColor("#ea5703"));
        set1.setHighLightColor(Color.parseColor("#2693FF"));
        set1.setValueTextColor(Color.rgb(60, 220, 78));
        set1.setValueTextSize(10f);
        set1.setDrawValues(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData d = new BarData(set1);
        // With one slot per x unit, a 0.45 width leaves a gap a little wider than each bar.
        d.setBarWidth(0.45f);
        d.setDrawValues(false);

        return d;
    }

    private void selectStore() {
        // Recreates the picker if it is missing; initView normally builds it already.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        // The listener is set again on every call, replacing any earlier one.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean item) {
                // The first store picked for this view swaps the empty placeholder for the content
                // area. Later picks skip this, since the placeholder is then already hidden.
                if (empty.getVisibility() == View.VISIBLE) {
                    empty.setVisibility(View.GONE);
                    statisticalTime.setVisibility(View.VISIBLE);
                    itemTab.setVisibility(View.VISIBLE);
                    contentFrame.setVisibility(View.VISIBLE);
                    frameAchievingRate.setVisibility(View.VISIBLE);
                }
                // The store is stored before fetching, because both fetch methods return early
                // while selectedStoreBean is null.
                selectedStoreBean = item;
                selectedStore.setText(item.storeName);
                // Loads data for whichever tab is active, the same routing as onRefreshBtnClick.
                if (selectedTab == INT_TAB_DELI_DETAIL){
                    getIncomeOrderData();
                }else {
                    getStoreTrendData();
                }
            }
        });
        storePickerView.ShowDialog(true, true);
    }

    private void showQuery(){
        // Builds a popup holding the chart-zoom tip text, shown beside the query icon.
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                //设置PopupWindow
                .setWidthAndHeight(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                //设置流程操作view
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Only the tip layout needs setup: its text view gets the tips_scale
                        // string.
                        switch (layoutResId) {
                            case R.layout.popup_tv_query:
                                TextView textView = view.findViewById(R.id.text_reason);
                                textView.setText(R.string.tips_scale);
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // Offsets are measured from the icon's bottom-left corner. x = -(popup width) - 4dp puts
        // the popup's right edge 4dp left of the icon. y = -(popup height)/2 - (icon height)/2
        // centres the popup vertically on the icon.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - UIUtils.dip2px(4), -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    private void setSelectedTab(int tab){
        // Picking the tab that is already selected changes nothing here; the callers still fetch
        // afterwards.
        if (selectedTab == tab){
            return;
        }
        selectedTab = tab;

        // Each case selects one tab and gives it white text. The three rate tabs hide the date and
        // query row and show the line chart frame, and each sets the marker type to 0, 1 or 2. The
        // delivery-detail tab shows the date row and the combined chart frame, and leaves the
        // marker type as it was.
        switch (tab){
            case INT_TAB_PUNCTUALITY:
                tabPunctuality.setSelected(true);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.white));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));

                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                lineMarkerView.setType(0);
                break;
            case INT_TAB_INTERVENTION_RATE:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(true);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.white));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));

                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                lineMarkerView.setType(1);
                break;
            case INT_TAB_CANCELLATION_RATE:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(true);
                tabDeliDetail.setSelected(false);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.white));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.select_phone_text_color));

                itemSelectTime.setVisibility(View.GONE);
                itemQuery.setVisibility(View.GONE);
                frameAchievingRate.setVisibility(View.VISIBLE);
                frameDeliDetail.setVisibility(View.GONE);
                lineMarkerView.setType(2);
                break;
            case INT_TAB_DELI_DETAIL:
                tabPunctuality.setSelected(false);
                tabInterventionRate.setSelected(false);
                tabCancellationRate.setSelected(false);
                tabDeliDetail.setSelected(true);
                tabPunctuality.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabInterventionRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabCancellationRate.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tabDeliDetail.setTextColor(getResources().getColor(R.color.white));

                itemSelectTime.setVisibility(View.VISIBLE);
                itemQuery.setVisibility(View.VISIBLE);
                frameAchievingRate.setVisibility(View.GONE);
                frameDeliDetail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the loading dialog here so it does not stay on screen after the view is gone.
        super.onDestroyView();
        // 只close已打开的progress dialog
        closeLoading();
    }

    // 关闭进度框
    private void closeLoading() {
        // The null and isShowing checks let this run from callbacks and onDestroyView alike
        // without error.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Refresh only does something when the fragment is visible and a store is picked; it then
        // reloads whichever request belongs to the current tab.
        if (isVisible() && selectedStoreBean != null){
            if (selectedTab == INT_TAB_DELI_DETAIL) {
                getIncomeOrderData();
            }else {
                getStoreTrendData();
            }
        }
    }
}
