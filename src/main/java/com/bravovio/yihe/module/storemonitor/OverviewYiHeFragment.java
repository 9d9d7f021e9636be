/*
 * Loads three store-monitoring summaries over HTTP and draws them: an on-time rate trend as a line
 * chart, store counts per on-time band as a pie chart with five number labels, and, when the
 * account's online-rider switch is on, rider headcounts. getChartData shows one loading dialog and
 * sets the shared counter loading to the number of requests it starts. Each success or error
 * callback decrements that counter, and the dialog closes once it drops below 1. The trend points
 * are kept in a field so that the X-axis formatter and the marker view can map chart positions
 * back to their points. A refresh from the parent reruns getChartData only while this fragment is
 * visible.
 */
package com.bravovio.yihe.module.storemonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OnLineRiderNumBean;
import com.bravovio.yihe.bean.OnTimePropBean;
import com.bravovio.yihe.bean.PunctualityTrendBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.OverviewLineMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OverviewYiHeFragment extends Fragment implements RefreshBtnClick {

    /**
     * Panel holding the rider headcount views; initView shows or hides it using the same switch
     * that decides whether the rider request is sent.
     */
    private LinearLayout ll_online_layout;

    private TextView mMaxNum;

    private TextView mOnlineNum;

    private TextView mWorkNum;

    private TextView mBreakNum;

    /**
     * The _des labels get the people-count unit text when the rider response parses, and the
     * no-data text when parsing fails or the request errors.
     */
    private TextView mMaxNum_des;

    private TextView mOnlineNum_des;

    private TextView mWorkNum_des;

    private TextView mBreakNum_des;

    private LoadingProgressDialog loadingProgressDialog;
    // 准时
    private TextView num70;
    /**
     * These five labels are filled, in order, from the first to fifth band counts of the on-time
     * response: num95 gets the first, and num70 gets the fifth.
     */
    private TextView num70_80;
    private TextView num80_90;
    private TextView num90_95;
    private TextView num95;

    private PieChart pieChart;
    private TextView pieChartStatistical;

    private LineChart lineChart;
    private TextView lineChartStatistical;
    private SimpleDateFormat format;
    private Date date;

    private OverviewLineMarkerView lineMarkerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        // Both must exist before initView, because the X-axis formatter installed there reads them
        // whenever it labels a tick.
        format = new SimpleDateFormat("MM-dd");
        date = new Date();
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        loading = 0;
        getChartData();
    }

    private void getChartData() {
        loadingProgressDialog.show();
        // The counter equals the number of requests started here: 3 when the rider request runs,
        // otherwise 2. Each request's callbacks decrement it once.
        if(AccountInfoManager.getOnlineRiderNumSwitch()){
            getOnlineRiderData();
            loading = 3;
        }else{
            loading = 2;
        }
        getPunctualityTrend();
        getOnTimePropData();
    }

    /**
     * Count of outstanding requests shared by all three callbacks; the dialog is dismissed as soon
     * as this is 0 or less.
     */
    private int loading;

    private void getPunctualityTrend() {
        HttpUtil.post(getActivity(), HttpURL.PUNCTUALITY_TREND, JsonUitls.parameters(getActivity(), null),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject response) {
                        // The decrement happens before parsing, so a response that fails to parse
                        // still counts as finished for the dialog.
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                        try {
                            Gson gson = new Gson();
                            PunctualityTrendBean bean = gson.fromJson(response.toString(), PunctualityTrendBean.class);
                            PunctualityTrendBean.PunctualityTrendData data = bean.getData();
                            lineChartStatistical.setText(getString(R.string.statistical_data_) + data.getTimeRange());
                            // The field is replaced before lineChartSetData reads it, and the axis
                            // formatter reads the same list whenever the chart redraws.
                            trendPoints = data.getData();
                            lineChartSetData();
                        } catch (Exception e) {
                            // Any failure, including a missing data object, ends in a toast only,
                            // and the chart keeps whatever it showed before.
                            LogOut.showToast(getContext(), R.string.parsing_failure);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                    }
                });
    }

    /**
     * Point i is drawn at x = i + 1, and the X-axis formatter maps a whole x back to index x - 1.
     * For example, three points sit at x 1, 2 and 3.
     */
    private List<PunctualityTrendBean.PunctualityTrendData.TrendPoint> trendPoints;

    /**
     * Rebuilds the line chart from trendPoints as one red data set with one entry per point, using
     * the on-time rate as y and the left axis, whose range initLineChart fixes at 0 to 100. The
     * marker view receives the same list, so it can describe a highlighted entry.
     */
    private void lineChartSetData() {
        lineMarkerView.setData(trendPoints);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < trendPoints.size(); i++) {
            PunctualityTrendBean.PunctualityTrendData.TrendPoint trendPoint = trendPoints.get(i);
            // Starting x at 1 leaves x = 0, the axis minimum, without a point. With the axis fixed
            // at 0 to 8, up to eight points fit, at x 1 through 8.
            values.add(new Entry(i + 1, trendPoint.getOntTimeRate(),getResources().getDrawable(R.drawable.icon_blue)));
        }

        LineDataSet lineDataSet = new LineDataSet(values,getString(R.string.punctuality_trend));
        lineDataSet.setColor(Color.parseColor("#ed1c24"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        // Point values are not printed on the line, so individual values appear only through the
        // marker view.
        lineDataSet.setDrawValues(false);

        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
        lineChart.invalidate();

    }

    private void getOnTimePropData(){
        HttpUtil.post(getActivity(), HttpURL.ONTIME_PROP, JsonUitls.parameters(getActivity(), null),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject response) {
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                        try {
                            Gson gson = new Gson();
                            OnTimePropBean bean = gson.fromJson(response.toString(), OnTimePropBean.class);
                            // createTime is a timestamp that DateFormatUtil turns into a date for
                            // the label.
                            pieChartStatistical.setText(getString(R.string.statistical_data_) + DateFormatUtil.stampToDateOfyMd(bean.getData().getCreateTime()));
                            num95.setText(bean.getData().getFirstOntTimeStoreNum()+"");
                            num90_95.setText(bean.getData().getSecondOntTimeStoreNum()+"");
                            num80_90.setText(bean.getData().getThirdOntTimeStoreNum()+"");
                            num70_80.setText(bean.getData().getFourthOntTimeStoreNum()+"");
                            num70.setText(bean.getData().getFifthOntTimeStoreNum()+"");
                            // Receives the same data object as the labels above, so the slices and
                            // the numbers always come from one response.
                            pieChartSetData(bean.getData());
                        } catch (Exception e) {
                            LogOut.showToast(getContext(), R.string.parsing_failure);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                    }
                });
    }

    /**
     * When all five band counts are 0, the chart is cleared so the no-data text from initPieChart
     * shows, rather than a pie with no area. Otherwise it builds five slices in first-to-fifth
     * order.
     */
    private void pieChartSetData(OnTimePropBean.OnTimePropData data){
        if(data.getFirstOntTimeStoreNum()==0&&
                data.getSecondOntTimeStoreNum()==0&&
                data.getThirdOntTimeStoreNum()==0&&
                data.getFourthOntTimeStoreNum()==0&&
                data.getFifthOntTimeStoreNum()==0){
            pieChart.clear();
            return;
        }

        ArrayList<PieEntry> yValues = new ArrayList<>();
        // Entry order must match the color list order below, so the first count is painted
        // color_95 and the fifth color_70.
        yValues.add(new PieEntry(data.getFirstOntTimeStoreNum()));
        yValues.add(new PieEntry(data.getSecondOntTimeStoreNum()));
        yValues.add(new PieEntry(data.getThirdOntTimeStoreNum()));
        yValues.add(new PieEntry(data.getFourthOntTimeStoreNum()));
        yValues.add(new PieEntry(data.getFifthOntTimeStoreNum()));
        PieDataSet dataSet = new PieDataSet(yValues, getString(R.string.punctuality_trend));
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.color_95));
        colors.add(getResources().getColor(R.color.color_90_95));
        colors.add(getResources().getColor(R.color.color_80_90));
        colors.add(getResources().getColor(R.color.color_70_80));
        colors.add(getResources().getColor(R.color.color_70));
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data1 = new PieData(dataSet);
        // usePercentValues is on, so each label shows a slice's share of the total. For example,
        // counts 3, 1, 0, 0 and 0 give 75% and 25%.
        data1.setValueFormatter(new PercentFormatter(pieChart));
        data1.setValueTextSize(11f);
        data1.setValueTextColor(getResources().getColor(R.color.title_text_color));

        pieChart.setData(data1);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private void initView(View view) {
        ll_online_layout = view.findViewById(R.id.ll_online_layout);
        mMaxNum = (TextView) view.findViewById(R.id.max_num);
        mOnlineNum = (TextView) view.findViewById(R.id.online_num);
        mWorkNum = (TextView) view.findViewById(R.id.work_num);
        mBreakNum = (TextView) view.findViewById(R.id.break_num);

        mMaxNum_des = (TextView) view.findViewById(R.id.max_num_des);
        mOnlineNum_des = (TextView) view.findViewById(R.id.online_num_des);
        mWorkNum_des = (TextView) view.findViewById(R.id.work_num_des);
        mBreakNum_des = (TextView) view.findViewById(R.id.break_num_des);

        num70 = view.findViewById(R.id.num_70);
        num70_80 = view.findViewById(R.id.num_70_80);
        num80_90 = view.findViewById(R.id.num_80_90);
        num90_95 = view.findViewById(R.id.num_90_95);
        num95 = view.findViewById(R.id.num_95);

        pieChart = view.findViewById(R.id.pie_chart);
        pieChartStatistical = view.findViewById(R.id.pie_chart_statistical);

        lineChart = view.findViewById(R.id.line_chart);
        lineChartStatistical = view.findViewById(R.id.line_chart_statistical);
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // initLineChart creates lineMarkerView, which lineChartSetData calls, so it has to run
        // before any trend response is handled.
        initLineChart();
        initPieChart();

        // This uses the same switch as getChartData, so the panel is hidden exactly when no rider
        // request is sent.
        if(AccountInfoManager.getOnlineRiderNumSwitch()){
            ll_online_layout.setVisibility(View.VISIBLE);
        }else{
            ll_online_layout.setVisibility(View.GONE);
        }
    }

    private void initPieChart() {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // These offsets replace the ones set a few lines above, leaving 20 on the left and right
        // and 0 at the top and bottom.
        pieChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        // Both radii are percentages of the pie radius, so the transparent ring shows as a thin
        // band between 58% and 61% around the hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(false);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The 1400 ms animation is set up here, before any data arrives.
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        pieChart.setNoDataText(getString(R.string.no_data));
        pieChart.setNoDataTextColor(getResources().getColor(R.color.title_text_color));

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        // The legend is hidden, so the alignment and orientation settings above have no visible
        // effect unless it is enabled again.
        l.setEnabled(false);
    }

    private void initLineChart() {
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleYEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        // The visible x range is fixed at 0 to 8, regardless of how many trend points arrive.
        xAxis.setAxisMaximum(8f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values get a label. For example, x = 2.0 maps to index 1 and shows
                // that point's createTime as MM-dd, while x = 2.5, x = 0, or any x past the list
                // returns an empty string.
                float delta = value - (int) value;
                if (delta == 0) {
                    int valueInt = (int)value;
                    int index = valueInt - 1;
                    if (trendPoints != null && index >= 0 && index < trendPoints.size()) {
                        // One shared Date object is reused on every call instead of creating a new
                        // one for each tick.
                        date.setTime(trendPoints.get(index).getCreateTime());
                        return format.format(date);
                    }
                }
                return "";
            }
        });

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.text_color_time));
        // Rates are shown on a fixed 0 to 100 scale, and each tick gets a percent sign. For
        // example, 80f becomes "80.0%" through float-to-string concatenation.
        yAxis.setAxisMaximum(100f);
        yAxis.setAxisMinimum(0f);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value+"%";
            }
        });
        yAxis.setTextSize(10f);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#e1e1e1"));
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawAxisLine(false);

        // The right axis stays in place but draws no line, labels, grid or zero line, so only the
        // left axis is visible.
        YAxis yAxis1 = lineChart.getAxisRight();
        yAxis1.setDrawAxisLine(false);
        yAxis1.setDrawLabels(false);
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawZeroLine(false);
        yAxis1.setGranularityEnabled(false);

        lineMarkerView = new OverviewLineMarkerView(getActivity(),R.layout.content_marker_view);
        lineMarkerView.setChartView(lineChart);
        // Highlighting an entry, by tap or programmatically, shows this marker, which describes
        // points using the list passed to setData.
        lineChart.setMarker(lineMarkerView);

    }

    /**
     * Requests rider counts and fills the four value labels with the peak, on-shift plus
     * short-break, on-shift and short-break counts. If parsing fails or the request errors, only
     * the unit labels switch to the no-data text, and the value labels keep their previous text.
     */
    private void getOnlineRiderData(){
        HttpUtil.post(getActivity(), HttpURL.getOnlineHorsemanCount, JsonUitls.parameters(getActivity(), null),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject response) {
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                        try {
                            Gson gson = new Gson();
                            // A TypeToken is needed because a class literal cannot carry the
                            // OnLineRiderNumBean type argument for the generic wrapper.
                            Type type = new TypeToken<ResultNewBean<OnLineRiderNumBean>>() {
                            }.getType();
                            ResultNewBean<OnLineRiderNumBean> resultBean = gson.fromJson(response.toString(), type);
                            OnLineRiderNumBean riderNumBean = resultBean.getData();
                            mMaxNum.setText(String.valueOf(riderNumBean.getPeakValue()));
                            mOnlineNum.setText(String.valueOf(riderNumBean.getGoWorkAndShortBreakCount()));
                            mWorkNum.setText(String.valueOf(riderNumBean.getGoWorkCount()));
                            mBreakNum.setText(String.valueOf(riderNumBean.getShortBreakCount()));

                            mMaxNum_des.setText(getContext().getString(R.string.number_people));
                            mOnlineNum_des.setText(getContext().getString(R.string.number_people));
                            mWorkNum_des.setText(getContext().getString(R.string.number_people));
                            mBreakNum_des.setText(getContext().getString(R.string.number_people));
                        } catch (Exception e) {
                            // A null context means the fragment is no longer attached, so the
                            // toast and label updates are skipped.
                            if (getContext() == null) {
                                return;
                            }
                            LogOut.showToast(getContext(), R.string.parsing_failure);
                            mMaxNum_des.setText(getContext().getString(R.string.no_data));
                            mOnlineNum_des.setText(getContext().getString(R.string.no_data));
                            mWorkNum_des.setText(getContext().getString(R.string.no_data));
                            mBreakNum_des.setText(getContext().getString(R.string.no_data));
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        loading --;
                        if (loading < 1) {
                            closeLoading();
                        }
                        // The counter was decremented before this check, so the dialog bookkeeping
                        // stays correct even when the fragment has detached.
                        if (getContext() == null) {
                            return;
                        }
                        mMaxNum_des.setText(getContext().getString(R.string.no_data));
                        mOnlineNum_des.setText(getContext().getString(R.string.no_data));
                        mWorkNum_des.setText(getContext().getString(R.string.no_data));
                        mBreakNum_des.setText(getContext().getString(R.string.no_data));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing here keeps the dialog from staying up after the view is gone while requests
        // are still pending.
        closeLoading();
    }

    //关闭loading
    private void closeLoading() {
        // The null and isShowing checks make repeated calls, such as from several callbacks and
        // onDestroyView, do nothing after the first dismissal.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // A refresh while this fragment is hidden or not added is ignored, so no requests or
        // dialog start off screen.
        if (isVisible()) {
            getChartData();
        }
    }
}
