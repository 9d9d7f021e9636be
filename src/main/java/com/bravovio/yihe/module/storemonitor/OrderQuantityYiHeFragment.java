/*
 * Draws a line chart comparing order counts of two dated series for one selected store, fetched
 * from the chart-comparison endpoint. The host supplies the store and time range through setData
 * or the setters. The fragment fetches once when its view is created and again on each
 * onRefreshBtnClick, and hides the chart area if the store or a time is missing. A parsed reply is
 * kept in chartComparisonData, and bindData turns it into two LineDataSets and rescales the left
 * axis; a failed request redraws the last kept data, or hides the chart if there is none. The x
 * axis runs 0 to 49 and is labelled as times of day in 30-minute steps.
 */
package com.bravovio.yihe.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ChartComparisonData;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.ChartComparisonReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.view.LineMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单数据
 */
public class OrderQuantityYiHeFragment extends Fragment implements RefreshBtnClick {
    /**
     * Container of the chart; its visibility is switched by hideDataView and ShowDataView.
     */
    private RelativeLayout rvCartogram;
    private LineChart lineChart;
    private TextView legend2, legend1;
    private StoreBean selectedStoreBean;
    /**
     * These are sent unchanged in the request and only checked for being empty.
     */
    private String fromTime, toTime;
    private LoadingProgressDialog loadingProgressDialog;
    private Gson gson;
    /**
     * Holds the last successful reply, which errorCallBack redraws instead of hiding the chart.
     */
    private ChartComparisonData chartComparisonData;
    private LineMarkerView lineMarkerView;
    private View ivQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_quantity, container, false);
        // initView must run first: initData may hide rvCartogram, and the request shows
        // loadingProgressDialog, both created there.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view, 1);
        // Gives the marker the chart's bounds so it can keep itself inside the chart area.
        lineMarkerView.setChartView(lineChart); // For bounds control
        lineChart.setMarker(lineMarkerView); // Set the marker to the chart
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    /**
     * 弹出说明内容弹框
     */
    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {

                    @Override
                    public void getChildView(View view, int layoutResId) {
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
        // showAsDropDown anchors at the icon's bottom-left corner. The x offset moves the popup
        // left by its own width plus 4 dp, and the y offset raises it by half its height plus half
        // the icon's height, which centres it vertically on the icon. For a 200×80 popup, a 40 px
        // icon and density 2, this gives x = -208 and y = -60.
        int offsetX = - popupWindow.getWidth() - dp2px(4f);
        int offsetY = -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2 ;
        popupWindow.showAsDropDown(ivQuery, offsetX, offsetY);
    }

    private int dp2px(float dpVal) {
        // Rounds to the nearest pixel: 4 dp at density 2.75 gives 11.0 + 0.5, truncated to 11.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void obtainChartComparisonData() {
        // checkReq returns true when the request cannot be made, that is, when there is no store
        // or a time is empty.
        if (checkReq()) {
            hideDataView();
            return;
        }
        loadingProgressDialog.show();
        ChartComparisonReq req = new ChartComparisonReq(selectedStoreBean.storeId, fromTime, toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        closeLoading();
                        ShowDataView();
                        // One Gson instance is created lazily and reused for later replies.
                        if (gson == null) gson = new Gson();
                        chartComparisonData = gson.fromJson(result.toString(),
                                ChartComparisonData.class);
                        bindData(chartComparisonData.getData());
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                        // ShowDataView is not called on this path, so the chart area keeps its
                        // current visibility while the old data is redrawn.
                        if (chartComparisonData != null) {
                            bindData(chartComparisonData.getData());
                            return;
                        }
                        hideDataView();

                    }
                });
    }

    private boolean checkReq() {
        if (selectedStoreBean == null) return true;
        if (TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime)) return true;
        return false;
    }

    private void bindData(ChartComparisonData.Data data) {
        lineMarkerView.setData(data);
        ChartComparisonData.LinData dataA = data.getDataA();
        ChartComparisonData.LinData dataB = data.getDataB();
        // Each legend label shows its series' date, or empty text when the date is empty.
        legend1.setText(TextUtils.isEmpty(dataA.getDate()) ? "" : dataA.getDate());
        legend2.setText(TextUtils.isEmpty(dataB.getDate()) ? "" : dataB.getDate());
        LineDataSet set1, set2;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        List<ChartComparisonData.ChartComparison> chartComparisons_a = dataA.getList();
        List<ChartComparisonData.ChartComparison> chartComparisons_b = dataB.getList();
        ArrayList<Entry> values1 = new ArrayList<>();
        //记录最大订单数，确定Y轴最大值
        int max = 0;
        for (int i = 0; i < chartComparisons_a.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison = chartComparisons_a.get(i);
            if (chartComparison.getOrders() > max) {
                max = chartComparison.getOrders();
            }
            // Point i is placed at x = i + 1, so both series line up by index. The first point
            // falls on the 00:30 label.
            values1.add(new Entry(i + 1, chartComparison.getOrders(), getResources().getDrawable(R.drawable.icon_blue)));
        }
        set1 = new LineDataSet(values1, dataA.getDate() + "");
        set1.setColor(Color.parseColor("#ed1c24"));
        set1.setLineWidth(2f);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setDrawValues(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set1);

        ArrayList<Entry> values2 = new ArrayList<>();
        for (int i = 0; i < chartComparisons_b.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison = chartComparisons_b.get(i);
            if (chartComparison.getOrders() > max) {
                max = chartComparison.getOrders();
            }
            values2.add(new Entry(i + 1, chartComparison.getOrders(), getResources().getDrawable(R.drawable.icon_red)));
        }
        set2 = new LineDataSet(values2, dataB.getDate() + "");
        set2.setColor(Color.parseColor("#f37563"));
        set2.setLineWidth(2f);
        set2.setMode(LineDataSet.Mode.LINEAR);
        set2.setDrawValues(false);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSets.add(set2);
        LineData lineData = new LineData(dataSets);
        YAxis leftAxis = lineChart.getAxisLeft();
        // Adds 20% headroom and truncates, with a floor of 5: a maximum of 42 gives 50.4, which
        // becomes 50, and a maximum of 3 gives 5. This replaces the 250 set in initView.
        float axisMaximum = max > 5 ? (int) (max * 1.2) : 5;
        leftAxis.setAxisMaximum(axisMaximum);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Only stores the values and makes no request. A fetch happens on view creation or on
     * onRefreshBtnClick.
     */
    public void setData(StoreBean selectedStoreBean, String fromTime, String toTime) {
        setSelectedStoreBean(selectedStoreBean);
        setFromTime(fromTime);
        setToTime(toTime);
    }

    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    private void initData() {
        // Only the store is checked here; empty times are caught later by checkReq.
        if (selectedStoreBean == null) {
            hideDataView();
            return;
        }
        obtainChartComparisonData();
    }

    private void hideDataView() {
        rvCartogram.setVisibility(View.GONE);
    }

    private void ShowDataView() {
        rvCartogram.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        rvCartogram = view.findViewById(R.id.rv_cartogram);
        ivQuery = view.findViewById(R.id.iv_query);
        lineChart = view.findViewById(R.id.line_chart);
        legend2 = view.findViewById(R.id.legend_2);
        legend1 = view.findViewById(R.id.legend_1);
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xl = lineChart.getXAxis();
        xl.setTextSize(9f);
        xl.setTextColor(getResources().getColor(R.color.text_color_time));
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(false);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setAxisMinimum(0f);
        // Fixes the x range at 0 to 49 whatever the number of points.
        xl.setAxisMaximum(49f);
        xl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values get labels; fractional ticks and the final tick at 49 stay
                // blank.
                if (value - (int) value == 0) {
                    if (value == 49f) {
                        return "";
                    }
                    // Each x unit is 30 minutes. Value 13 gives 390 minutes, shown as "06:30", and
                    // value 48 gives "24:00".
                    int minutes = (int) (value * 30);
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("%02d", minutes / 60));
                    sb.append(":");
                    sb.append(String.format("%02d", minutes % 60));
                    return sb.toString();
                } else {
                    return "";
                }
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // This is the starting maximum; bindData overwrites it from the data.
        leftAxis.setAxisMaximum(250f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        // Granularity is enabled so that y labels are not repeated when zooming; vertical scaling
        // is also disabled above.
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(false);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog still showing when the view goes away, for example when a request is
        // still pending.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Nothing happens without a store; obtainChartComparisonData still checks the times.
        if (selectedStoreBean != null) obtainChartComparisonData();
    }
}
