/*
 * Shows a line chart that compares two series of horseman counts (A and B) for one store over a
 * chosen time range. The host stores the store and times with setData, and nothing is fetched
 * until onCreateView runs initData or onRefreshBtnClick is called. obtainChartComparisonData posts
 * the request with a loading dialog showing. A successful reply is parsed with Gson and cached,
 * and bindData turns it into two chart lines. A failed reply redraws the cached data or hides the
 * chart.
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

public class RiderQuantityYiHeFragment extends Fragment implements RefreshBtnClick {

    private StoreBean selectedStoreBean; //选中的门店信息
    private RelativeLayout rvCartogram;
    private String fromTime;
    private String toTime;
    /**
     * Replaced only by a successful reply; errorCallBack redraws from it, so a failed refresh
     * keeps showing the previous chart.
     */
    private ChartComparisonData chartComparisonData; //请求返回的数据
    private LineChart lineChart;
    private View ivQuery;
    private LineMarkerView lineMarkerView;
    private TextView legend1;
    private TextView legend2;
    /**
     * Created lazily on the first successful reply and reused for later ones.
     */
    private Gson gson; //解析gson
    /**
     * Made once in initView; the null check keeps the same dialog when the view is rebuilt on the
     * same fragment instance.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come before initData, because initData may hide rvCartogram or show the
        // loading dialog, and both are set up there.
        View root = inflater.inflate(R.layout.fragment_rider_quantity, container, false);
        initView(root);
        initData();
        initListener();
        return root;
    }

    private void initListener() {
        // The marker is attached to the chart here, and bindData later hands it each reply's data
        // for the values it shows on a tapped point.
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view, 2);

        lineMarkerView.setChartView(lineChart);
        lineChart.setMarker(lineMarkerView);
        ivQuery.setOnClickListener(v -> showQuery());
    }

    //显示查询说明
    private void showQuery() {
        //显示popup
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView tvContent = (TextView) view.findViewById(R.id.text_reason);
                            tvContent.setText(R.string.tips_scale);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // showAsDropDown places the popup below the anchor's left edge. An x offset of minus the
        // popup width minus 4dp moves the popup so it ends 4dp left of the icon. Raising it by
        // half the icon height and half its own height lines up the popup's vertical centre with
        // the icon's centre.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - dp2px(4), -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    private int dp2px(float dpVal) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 4dp at density 2.75 gives 11.0
        // + 0.5 = 11.5, which becomes 11.
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * Only stores the values, with no request; the fetch happens on view creation or through
     * onRefreshBtnClick.
     */
    public void setData(StoreBean storeBean, String fromTime, String toTime) {
        setSelectedStoreBean(storeBean);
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

    //获取同环比
    private void obtainChartComparisonData() {
        // checkReq returns true when an input is missing, so the chart is hidden and no request or
        // dialog is started.
        if (checkReq()) {
            hideDataView();
            return;
        }
        // Every path that shows the dialog closes it: both callbacks and onDestroyView call
        // closeLoading.
        loadingProgressDialog.show();
        ChartComparisonReq chartComparisonReq = new ChartComparisonReq(selectedStoreBean.storeId, fromTime, toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(), chartComparisonReq)
                , new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // A reply after the page has gone is dropped: bindData needs an attached
                        // fragment.
                        if (!isAdded()) {
                            return;
                        }
                        closeLoading();
                        // The chart is made visible before binding, since it may have been hidden
                        // by an earlier empty or failed request.
                        ShowDataView();
                        if (gson == null) {
                            gson = new Gson();
                        }
                        chartComparisonData = gson.fromJson(response.toString(), ChartComparisonData.class);
                        bindData(chartComparisonData.getData());
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (!isAdded()) {
                            return;
                        }
                        closeLoading();
                        // Falls back to the last good reply so the chart stays filled; with no
                        // earlier reply, the chart is hidden.
                        if (chartComparisonData != null) {
                            bindData(chartComparisonData.getData());
                        } else {
                            hideDataView();
                        }
                    }
                });
    }

    /**
     * True means the request cannot be built: no store, or an empty start or end time.
     */
    private boolean checkReq() {
        if (selectedStoreBean == null) {
            return true;
        }
        return TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime);
    }

    /**
     * Builds the two lines from the A and B lists and tracks the largest count across both, which
     * sets the y-axis top. It then replaces the chart data and redraws.
     */
    private void bindData(ChartComparisonData.Data data) {
        lineMarkerView.setData(data);
        //获取时间
        ChartComparisonData.LinData dataA = data.getDataA();
        ChartComparisonData.LinData dataB = data.getDataB();

        //legend
        legend1.setText(TextUtils.isEmpty(dataA.getDate()) ? "" : dataA.getDate());
        legend2.setText(TextUtils.isEmpty(dataB.getDate()) ? "" : dataB.getDate());

        ArrayList<ILineDataSet> dataSets = new ArrayList<>(); //曲线的点集合
        ArrayList<Entry> entries;//包装一个曲线的点集合
        // Running maximum of getHorsemans over both series; it starts at 0, so empty lists leave
        // it at 0.
        int rmb = 0;
        //解析，并填充数据--A
        List<ChartComparisonData.ChartComparison> chartComparisonList = dataA.getList();
        List<ChartComparisonData.ChartComparison> chartComparisonList1 = dataB.getList();

        entries = new ArrayList<>();
        for (int i = 0; i < chartComparisonList.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison = chartComparisonList.get(i);
            if (chartComparison.getHorsemans() > rmb) {
                rmb = chartComparison.getHorsemans();
            }
            // X starts at i + 1, so the first point sits one step right of the axis minimum of 0,
            // and 48 points end at 48, inside the 0 to 49 range.
            entries.add(new Entry(i + 1, chartComparison.getHorsemans(), getResources().getDrawable(R.drawable.icon_blue)));
        }

        // Adding "" means a null date shows as the text "null" in the set label, while legend1
        // above shows an empty string instead.
        LineDataSet lineDataSet = new LineDataSet(entries, dataA.getDate() + "");
        lineDataSet.setColor(Color.parseColor("#ed1c24")); //线的颜色
        lineDataSet.setLineWidth(2);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(false); //曲线点下面的数字
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(lineDataSet);

        //解析，并填充数据--B
        entries = new ArrayList<>();
        for (int i = 0; i < chartComparisonList1.size(); i++) {
            ChartComparisonData.ChartComparison chartComparison1 = chartComparisonList1.get(i);
            if (chartComparison1.getHorsemans() > rmb) {
                rmb = chartComparison1.getHorsemans();
            }
            // Both lists are indexed from 1 independently, so if one is shorter, that line simply
            // stops earlier on the same x scale.
            entries.add(new Entry(i + 1, chartComparison1.getHorsemans(), getResources().getDrawable(R.drawable.icon_red)));
        }

        LineDataSet lineDataSet1 = new LineDataSet(entries, dataB.getDate() + "");
        lineDataSet1.setColor(Color.parseColor("#f37563")); //线的颜色
        lineDataSet1.setLineWidth(2);
        lineDataSet1.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet1.setDrawValues(false); //曲线点下面的数字
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(lineDataSet1);

        LineData lineData = new LineData(dataSets);
        YAxis yAxis = lineChart.getAxisLeft();
        float maxValue;
        // Above 5, the top gets 20% headroom truncated to an int; rmb 12 gives 14.4 and a top of
        // 14. At 5 or below, including no data, the top is fixed at 5.
        if (rmb > 5) {
            maxValue = (int) (rmb * 1.2);
        } else {
            maxValue = 5;
        }

        // This replaces the default maximum of 10 set in initView.
        yAxis.setAxisMaximum(maxValue);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void initData() {
        if (selectedStoreBean == null) {
            hideDataView();
        } else {
            obtainChartComparisonData();
        }
    }

    private void hideDataView() {
        rvCartogram.setVisibility(View.GONE);
    }

    private void ShowDataView() {
        rvCartogram.setVisibility(View.VISIBLE);
    }

    private void initView(View root) {
        rvCartogram = (RelativeLayout) root.findViewById(R.id.rv_cartogram);
        ivQuery = root.findViewById(R.id.iv_query);
        lineChart = (LineChart) root.findViewById(R.id.line_chart);
        legend2 = (TextView) root.findViewById(R.id.legend_2);
        legend1 = (TextView) root.findViewById(R.id.legend_1);
        // getActivity() is used here, so the dialog belongs to the activity the fragment is
        // attached to when the view is made.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
        lineChart.getLegend().setEnabled(false); // 隐藏顶部图例
        lineChart.getDescription().setEnabled(false); //不显示标识说明
        lineChart.setScaleYEnabled(false); //不允许y轴缩放

        //x轴设置
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false); //不绘制x轴网格线
        xAxis.setDrawAxisLine(false); //不绘制x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //x轴显示在底部
        // A range of 0 to 49 leaves one empty step on each side of points 1 to 48.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(49);//四十八个
        //x坐标轴数据格式化
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                float x = value;
                // Only whole-number x values get a label; fractional positions produced by zooming
                // return an empty string.
                if (x - (int) x == 0) {
                    // 49 is the right padding slot, so it gets no label.
                    if (value == 49) {
                        return "";
                    }
                    // Each x step counts as 30 units, split into minutes and seconds. For example,
                    // 3 gives 90, shown as "01:30", and 48 gives 1440, shown as "24:00".
                    int totalSeconds = (int) (value * 30);
                    int minutes = totalSeconds / 60;
                    int seconds = totalSeconds % 60;
                    return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                } else {
                    return "";
                }
            }
        });

        //y轴设置
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Used until the first bindData sets a maximum from the data.
        yAxis.setAxisMaximum(10f); //默认，没有数据展示
        yAxis.setAxisMinimum(0f);
        yAxis.setTextSize(10f);
        yAxis.setDrawGridLines(true); //绘制y轴网格线
        yAxis.setGridColor(Color.parseColor("#e1e1e1")); //网格线的颜色
        yAxis.setGridLineWidth(0.5f); //网格线的宽度
        // Granularity stops the left axis from showing fractional counts when its range is small,
        // such as 0 to 5.
        yAxis.setGranularityEnabled(true); //设置最小间隔
        yAxis.setDrawAxisLine(false); //不绘制y轴
        // The right axis is fully hidden, because both data sets depend on the left axis.
        YAxis yAxis1 = lineChart.getAxisRight();
        yAxis1.setDrawAxisLine(false);
        yAxis1.setDrawLabels(false);
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawZeroLine(false);
        yAxis1.setGranularityEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog while the view goes away, and the callbacks skip their work once
        // isAdded is false.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check keeps this callable at any time, even when no request is in
        // progress.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // A refresh needs a store; checkReq still checks the times and hides the chart if either
        // is empty.
        if (selectedStoreBean != null) {
            obtainChartComparisonData();
        }
    }
}
