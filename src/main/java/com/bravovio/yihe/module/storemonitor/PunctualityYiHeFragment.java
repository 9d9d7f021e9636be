/*
 * Draws a line chart that compares on-time rate through the day for two data series of one store.
 * The host supplies the store and time range through setData or the setters before the view is
 * built. onCreateView sets up the chart axes, initData sends the comparison request when a store
 * is set, and initListener attaches the point marker and the help popup. Each reply is parsed with
 * Gson, its two lists become two line data sets on the left axis, and their dates fill the two
 * legend labels. An error reply redraws the last parsed data or hides the chart, and refresh
 * resends the request with the stored range.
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
import com.bravovio.yihe.util.DateFormatUtil;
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

public class PunctualityYiHeFragment extends Fragment implements RefreshBtnClick {
    private LoadingProgressDialog loadingProgressDialog;
    private StoreBean selectedStoreBean;
    /**
     * Range sent with the request; checkReq blocks the call unless both ends are non-empty.
     */
    private String fromTime, toTime;
    private Gson gson;
    /**
     * Last parsed reply, redrawn when a later request fails.
     */
    private ChartComparisonData chartComparisonData;

    /**
     * 图形对比
     */
    private RelativeLayout rvCartogram;
    private LineChart lineChart;
    private TextView legend1, legend2;
    private View ivQuery;
    /**
     * Set in initListener and handed the whole reply data in bindData, so a highlighted point can
     * show more than its own value.
     */
    private LineMarkerView lineMarkerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_punctuality, container, false);
        initView(views);
        initData();
        initListener();
        return views;
    }

    private void initListener() {
        // Created here, after initData has run; bindData depends on this field being set.
        lineMarkerView = new LineMarkerView(getActivity(), R.layout.content_marker_view, 0);
        lineMarkerView.setChartView(lineChart);
        lineChart.setMarker(lineMarkerView);

        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuery();
            }
        });
    }

    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            ((TextView) view.findViewById(R.id.text_reason)).setText(R.string.tips_scale);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // showAsDropDown starts at the anchor's bottom-left corner. The x offset moves the popup
        // left by its own width plus a 4 dp gap, so it sits left of the icon. The y offset moves
        // it up by half the icon's height plus half its own height, which lines up the two
        // vertical centres.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth()-dp2px(4), -popupWindow.getHeight() / 2-ivQuery.getHeight()/2);
    }
    /**
     * 将dp转换为px
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 4 dp at density 2.0 gives
        // 8.5, which becomes 8 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only stores the values; the chart reloads on the next view creation or refresh click.
     */
    public void setData(StoreBean hbStore, String starttime, String endtime) {
        setSelectedStoreBean(hbStore);
        setFromTime(starttime);
        setToTime(endtime);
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

    private void obtainChartComparisonData() {
        // A true result from checkReq means the request cannot be built, so the chart is hidden
        // and nothing is sent.
        if (checkReq()) {
            hideDataView();
            return;
        }
        loadingProgressDialog.show();
        // The store id and both range strings go into the request body as given.
        ChartComparisonReq chartComparisonReq = new ChartComparisonReq(selectedStoreBean.storeId, fromTime, toTime);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_CHART_COMPARISON_DATA, JsonUitls.parameters(getActivity(), chartComparisonReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                closeLoading();
                ShowDataView();
                if (gson == null) {
                    gson = new Gson();
                }
                // The JSONObject is turned back into text so Gson can map the whole reply; the two
                // series sit under getData.
                chartComparisonData = gson.fromJson(jsonObject.toString(), ChartComparisonData.class);
                bindData(chartComparisonData.getData());
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
                // A failed request keeps the previous chart if one was parsed; with none, the
                // chart block is hidden.
                if (chartComparisonData != null) {
                    bindData(chartComparisonData.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    /**
     * Returns true when the request is invalid, not when it is valid. For example, a store with
     * toTime "" returns true.
     */
    private boolean checkReq() {
        if (selectedStoreBean == null) {
            return true;
        }
        if (TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one line data set per series, with a point for each list element, and replaces the
     * whole chart data on every call.
     */
    private void bindData(ChartComparisonData.Data data) {
        lineMarkerView.setData(data);
        ChartComparisonData.LinData a = data.getDataA();
        ChartComparisonData.LinData b = data.getDataB();
        // A null or empty date leaves that legend label blank.
        legend1.setText(TextUtils.isEmpty(a.getDate()) ? "" : a.getDate());
        legend2.setText(TextUtils.isEmpty(b.getDate()) ? "" : b.getDate());
        List<ILineDataSet> dataSets = new ArrayList<>();

        //折线图数据
        List<ChartComparisonData.ChartComparison> aData = a.getList();
        List<ChartComparisonData.ChartComparison> bData = b.getList();
        List<Entry> entries1 = new ArrayList<>();
        for (int index = 0; index < aData.size(); index++) {
            ChartComparisonData.ChartComparison chartComparison = aData.get(index);
            // X positions start at 1, so the first point falls on the tick labeled "00:30". Y is
            // the rate times 100: 0.85 plots at 85 on the 0 to 100 left axis. Each point carries a
            // drawable icon.
            entries1.add(new Entry(index + 1, (float)chartComparison.getOnTimeRate()*100, getResources().getDrawable(R.drawable.icon_blue)));
        }
        LineDataSet lineDataSet1 = new LineDataSet(entries1, "" + a.getDate());
        lineDataSet1.setColor(Color.parseColor("#ed1c24"));
        lineDataSet1.setLineWidth(2f);
        lineDataSet1.setMode(LineDataSet.Mode.LINEAR);
        // 不显示图表上的数值
        lineDataSet1.setDrawValues(false);
        // Both series are bound to the left axis; the right axis is set up below to draw nothing.
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(lineDataSet1);

        List<Entry> entries2 = new ArrayList<>();
        for (int index = 0; index < bData.size(); index++) {
            ChartComparisonData.ChartComparison chartComparison = bData.get(index);
            // The second series is built the same way with its own point icon, so it is told apart
            // by icon and line colour.
            entries2.add(new Entry(index + 1, (float)chartComparison.getOnTimeRate()*100,getResources().getDrawable(R.drawable.icon_red)));
        }

        LineDataSet lineDataSet2 = new LineDataSet(entries2, "" + b.getDate());
        lineDataSet2.setColor(Color.parseColor("#f37563"));
        lineDataSet2.setLineWidth(2f);
        lineDataSet2.setMode(LineDataSet.Mode.LINEAR);
        // 不显示图表上的数值
        lineDataSet2.setDrawValues(false);
        lineDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(lineDataSet2);

        LineData lineData = new LineData(dataSets);
        // setData replaces both series, and invalidate redraws the chart at once.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void initData() {
        if (selectedStoreBean == null) {
            hideDataView();
            // With no store, missing range ends are filled from DateFormatUtil so that a store set
            // later and refreshed already has a range to send.
            if (TextUtils.isEmpty(fromTime)) {
                fromTime = DateFormatUtil.getLastWeekday();
            }
            if (TextUtils.isEmpty(toTime)) {
                toTime = DateFormatUtil.getToday();
            }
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
        // 禁止y轴缩放
        lineChart.setScaleYEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x range 0 to 49 holds half-hour slots, so 48 points cover a day.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(49f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole-number x values get a label: value times 30 gives minutes, printed as
                // hh:mm. For example, 3 gives 90, which prints as "01:30", and 48 gives 1440,
                // which prints as "24:00". The value 49 and any fraction print as empty.
                if (value - (int) value == 0){
                    if (value ==49f){
                        return "";
                    }
                    int minute = (int) (value*30);

                    return String.format("%02d", minute/60)+":"+String.format("%02d", minute%60);


                }
                return "";

            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // The 0 to 100 bounds match the rate times 100 plotted in bindData.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float is appended as is, so 80 shows as "80.0%".
                return value + "%";
            }
        });
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawAxisLine(false);


        // The right axis draws no line, labels, grid or zero line, so only the left axis scale
        // appears.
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
        closeLoading();
    }

    private void closeLoading() {
        // The null check covers calls made before initView has created the dialog.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // With no store, a refresh does nothing; an empty range is still caught by checkReq.
        if (selectedStoreBean != null) {
            obtainChartComparisonData();
        }
    }
}
