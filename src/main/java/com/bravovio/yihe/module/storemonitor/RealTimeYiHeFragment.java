/*
 * Draws a combined chart for one chosen store: order counts as bars on the left axis and rider
 * counts as a line on the right axis, placed on 49 half-hour slots. The store must be set through
 * setSelectedStoreBean before the view is created or refreshed; without one, the statistic views
 * stay hidden and nothing is requested. obtainRealTimeData runs on creation and on refresh. A
 * success rebuilds the chart, and an error redraws the last successful data or hides the views.
 * generateLineData and generateBarData compute maxYRight and maxYLeft, which bindData then reads
 * to size the axes, so the data must be generated before the axes are set.
 */
package com.bravovio.yihe.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RealtimeDataBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.RealTimeDataReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.view.CombinedMarkerView;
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
 * 实时数据
 */


public class RealTimeYiHeFragment extends Fragment implements RefreshBtnClick {

    /**
     * 左侧坐标最大值
     */
    private int maxYLeft;
    /**
     * 右侧坐标最大值
     */
    private int maxYRight;

    /**
     * 选择店铺
     */
    private StoreBean selectedStoreBean;

    /**
     * 组合图表
     */
    private CombinedChart combinedchart;
    /**
     * marker view
     */
    private CombinedMarkerView combinedMarkerView;
    /**
     * Created once per fragment instance and kept across view re-creation by the null check in
     * initView.
     */
    private LoadingProgressDialog loadingProgressDialog;

    private TextView statisticalTime;
    private RelativeLayout rvCartogram;
    private View ivQuery;
    /**
     * Last successfully parsed response, kept so a failed request can redraw the previous chart.
     */
    private RealtimeDataBean realtimeDataBean;
    /**
     * Created on the first successful response and reused after that.
     */
    private Gson gson;

    public RealTimeYiHeFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    /**
     * Builds the marker after initView has found the chart; bindData passes the marker each new
     * list, so the marker must exist before any response is bound.
     */
    private void initListener() {
        combinedMarkerView = new CombinedMarkerView(getContext(), R.layout.content_marker_view);
        combinedMarkerView.setChartView(combinedchart);  // For bounds control
        combinedchart.setMarker(combinedMarkerView);

        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
    }

    /**
     * Uses the same placement as the ranking hint: left of the icon, with a 4dp gap, and centred
     * on it vertically.
     */
    private void showQuery() {
        CommonPopupWindow window = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_tv_query:
                                TextView tvContent = (TextView) view.findViewById(R.id.text_reason);
                                tvContent.setText(R.string.tips_scale);
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        window.showAsDropDown(ivQuery, -window.getWidth() - dp2px(4), -window.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5 = 11.0, which becomes 11.
     */
    private int dp2px(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 设置选择的门店
     */
    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    /**
     * 从服务器获取实时数据
     */
    private void obtainRealTimeData(int storeId) {
        // The dialog opens before each request; both callbacks close it when the fragment is still
        // added.
        loadingProgressDialog.show();
        RealTimeDataReq rankingTypeReq = new RealTimeDataReq(storeId);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_REALTIME_DATA, JsonUitls.parameters(getActivity(), rankingTypeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // A reply after the page has gone is dropped: bindData needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // The views are shown again before binding, since an earlier failure with no
                // cached data may have hidden them.
                closeLoading();
                ShowDataView();
                if (gson == null) {
                    gson = new Gson();
                }
                realtimeDataBean = gson.fromJson(result.toString(), RealtimeDataBean.class);
                bindData(realtimeDataBean.getData());
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // When there is an earlier response, the error path redraws it instead of blanking
                // the chart.
                if (!isAdded()) {
                    return;
                }
                closeLoading();
                if (realtimeDataBean != null) {
                    bindData(realtimeDataBean.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    /**
     * Fills the time label, the marker and the chart from one response, and replaces the fixed
     * axis maxima set in initView.
     */
    private void bindData(RealtimeDataBean.Data data) {
        statisticalTime.setText(getString(R.string.statistical_time_to_) + data.getTime());
        CombinedData combinedData = new CombinedData();
        // These two calls also set maxYRight and maxYLeft, which the axis maxima below depend on.
        combinedData.setData(generateLineData(data.getList()));
        combinedData.setData(generateBarData(data.getList()));

        combinedMarkerView.setData(data.getList());

        // 获取左侧Y轴
        YAxis leftAxis = combinedchart.getAxisLeft();
        // Leaves 20% headroom above the tallest value and never goes below 5: a max of 40 gives
        // 48, a max of 7 gives 8.4 cast to 8, and a max of 3 gives 5.
        leftAxis.setAxisMaximum(maxYLeft > 5 ? (int) (maxYLeft * 1.2) : 5.0f); // 设置Y轴最大值

        // 获取右侧y轴
        YAxis rightAxis = combinedchart.getAxisRight();
        rightAxis.setAxisMaximum(maxYRight > 5 ? (int) (maxYRight * 1.2) : 5.0f); // 设置Y轴最大值

        combinedchart.setData(combinedData);
        combinedchart.invalidate();
    }

    /**
     * 折线图
     */
    private LineData generateLineData(List<RealtimeDataBean.CartogramData> list) {
        // Reset so the maximum reflects only this list; an empty list leaves 0, which bindData
        // turns into an axis maximum of 5.
        maxYRight = 0;
        LineData lineData = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            RealtimeDataBean.CartogramData cartogramData = list.get(i);
            maxYRight = cartogramData.getHorsemans() > maxYRight ? cartogramData.getHorsemans() : maxYRight;
            // The x value is the slot from getHours, the same x the bars use, so the point lines
            // up with its bar; each point carries the blue icon.
            entries.add(new Entry(cartogramData.getHours(), cartogramData.getHorsemans(), getResources().getDrawable(R.drawable.icon_blue)));
        }

        // 折线 draw icon
        LineDataSet dataset = new LineDataSet(entries, getString(R.string.rider_quantity));
        dataset.setColor(Color.parseColor("#ed1c24"));
        dataset.setLineWidth(2f);
        dataset.setMode(LineDataSet.Mode.LINEAR);
        dataset.setDrawValues(false); //数值显示
        // Bound to the right axis, so it is scaled by maxYRight.
        dataset.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineData.addDataSet(dataset);
        return lineData;
    }

    /**
     * 柱状图
     */
    private BarData generateBarData(List<RealtimeDataBean.CartogramData> list) {
        // Reset so the maximum reflects only this list; an empty list leaves 0, which bindData
        // turns into an axis maximum of 5.
        maxYLeft = 0;
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            RealtimeDataBean.CartogramData cartogramData = list.get(i);
            maxYLeft = cartogramData.getOrders() > maxYLeft ? cartogramData.getOrders() : maxYLeft;
            entries.add(new BarEntry(cartogramData.getHours(), cartogramData.getOrders()));
        }

        BarDataSet barDataSet = new BarDataSet(entries, getString(R.string.order_quantity));
        barDataSet.setColor(Color.parseColor("#ea5703"));
        barDataSet.setHighLightColor(Color.parseColor("#2693FF")); //设置柱形图颜色高亮使用的颜色
        barDataSet.setValueTextColor(Color.rgb(60, 220, 78)); //设置柱形图数值的字体颜色
        barDataSet.setValueTextSize(10f);
        barDataSet.setDrawValues(false); //数值显示
        // Bound to the left axis, so it is scaled by maxYLeft.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData barData = new BarData(barDataSet);
        // The width is in x units, so each bar takes 0.45 of a half-hour slot.
        barData.setBarWidth(0.45f); // 设置柱子宽度 防止和折现图重叠
        barData.setDrawValues(false);

        return barData;
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no store chosen, both statistic views are hidden and no request is sent.
        if (selectedStoreBean == null) {
            hideDataView();
        } else {
            obtainRealTimeData(selectedStoreBean.storeId);
        }
    }

    private void hideDataView() {
        statisticalTime.setVisibility(View.GONE);
        rvCartogram.setVisibility(View.GONE);
    }

    private void ShowDataView() {
        statisticalTime.setVisibility(View.VISIBLE);
        rvCartogram.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        ivQuery = view.findViewById(R.id.iv_query);
        rvCartogram = (RelativeLayout) view.findViewById(R.id.rv_cartogram);
        combinedchart = (CombinedChart) view.findViewById(R.id.combined_chart);
        statisticalTime = (TextView) view.findViewById(R.id.statistical_time);

        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        // Only horizontal scaling is allowed; the y ranges stay under the code's control.
        combinedchart.getLegend().setEnabled(false);
        combinedchart.getDescription().setEnabled(false);
        combinedchart.setScaleYEnabled(false);


        XAxis xAxis = combinedchart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);  // X轴不划线
        xAxis.setDrawAxisLine(false);   // 不画X轴轴线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Slots 0 to 49 leave room for the last bar at 48.
        xAxis.setAxisMinimum(0);        // 最小值
        xAxis.setAxisMaximum(49);        // 最大值
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole slots get a label: 15 gives 450 minutes, shown as "07:30", and 48
                // gives 1440, shown as "24:00". Slot 49 and fractional positions stay blank.
                if (value - (int) value == 0f) {
                    if (value == 49.0f) {
                        return "";
                    }
                    // 每个刻度代表30分钟
                    int minute = (int) (value * 30f);
                    return String.format("%02d", minute / 60) + ":" + String.format("%02d", minute % 60);
                } else {
                    return "";
                }
            }
        });

        //左边Y轴
        YAxis leftAxis = combinedchart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Starting value only; bindData sets the real maximum from the data.
        leftAxis.setAxisMaximum(250f); // 设置Y轴最大值
        leftAxis.setAxisMinimum(0f); // 设置Y轴最小值
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);    // Y轴 划线
        leftAxis.setGridColor(Color.parseColor("#e1e1e1"));
        leftAxis.setGridLineWidth(0.5f);
        // Granularity stops the same integer label from showing twice when the range is small.
        leftAxis.setGranularityEnabled(true);   // 防止y轴标签重复
        leftAxis.setDrawAxisLine(false);   // 不画Y轴轴线

        //右边Y轴
        YAxis rightAxis = combinedchart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Starting value only; bindData sets the real maximum from the data.
        rightAxis.setAxisMaximum(10f); // 设置Y轴最大值
        rightAxis.setAxisMinimum(0f); //设置Y轴最小值
        rightAxis.setTextSize(10f);
        rightAxis.setDrawGridLines(false);  // Y轴不划线
        rightAxis.setGranularityEnabled(true);   // 防止y轴标签重复
        rightAxis.setDrawAxisLine(false);   // 不画Y轴轴线
    }

    @Override
    public void onRefreshBtnClick() {
        // Unlike the ranking page, this sends a request whether or not the fragment is visible, as
        // long as a store is chosen.
        if (selectedStoreBean != null) {
            obtainRealTimeData(selectedStoreBean.storeId);
        }
    }
}
