/*
 * Shows a paginated table of per-rider delivery figures for a chosen day range, rider source and
 * set of stores, and can mail the same report to an address the user enters. onCreateView builds
 * the screen through initView, initData and initEvent, and initData defaults both dates to
 * yesterday and fetches the rider sources without querying. A query checks the dates and fetches
 * the sources first if they are still missing. setHorsemanDataDate then fills the shared
 * requestBean, and postHorsemanData loads page one into mList through mHandler. Scrolling to the
 * end makes loadPageData ask for the next page with the same requestBean and append it through
 * pageHandler, with pageNow and doLoadPage gating further page requests. MyAdapter draws mList
 * plus a closing total line, and every line's horizontal scroll view follows the header's.
 */
package com.bravovio.yihe.module.dataReport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.HorsemanReportBean;
import com.bravovio.yihe.bean.SourceBean;
import com.bravovio.yihe.bean.SourceListBean;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.request.DataReportReqBean;
import com.bravovio.yihe.bean.request.EmailRequest;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.module.horsemanManage.ChoiceCompilationYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.FormatUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHScrollView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SendEmailClick so that whatever holds this fragment as that listener can open the
 * report mail dialog through onSendEmailClick.
 */
public class DataHorsemanYiHeFragment extends Fragment implements SendEmailClick {

    private String TAG = "DataHorsemanYiHeFragment";

    private Context mContext;
    private LoadingProgressDialog loadingDialog;

    private View mView;
    private SimpleDateFormat simpleDateFormat;
    private TextView btn_query;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    private RelativeLayout rl_head; //listview的头顶View
    private ListView mListView;//数据体View用listview模拟表格
    private MyAdapter mAdapter;// 数据主体部分Adapter
    /**
     * Number of rows currently loaded, reset from mList.size() after each response; the total line
     * prints it, so it counts loaded rows rather than a server-side total.
     */
    private int mSignTotal;

    /**
     * Reused by the first-page and next-page requests: setHorsemanDataDate writes the filters once
     * and loadPageData only changes the page number, so later pages keep the filters of the last
     * query even if the pickers have changed since.
     */
    private DataReportReqBean requestBean = new DataReportReqBean();

    /**
     * This same list instance is handed to MyAdapter, so clear and addAll here show up in the
     * table after notifyDataSetChanged; it outlives the view, which lets initData show the rows
     * again on a rebuilt view.
     */
    private List<HorsemanReportBean.Data.RowsData> mList = new ArrayList<HorsemanReportBean.Data.RowsData>();

    /**
     * 分页 当前页加载多少数据
     */
    private final int pageSize = 10;
    /**
     * 分页 当前页
     */
    private int pageNow;
    /**
     * 分页 是否加载到底最后一页
     */
    private boolean doLoadPage;


    private TextView tv_start_time, tv_end_time;
    private TextView sourceValue;
    private TextView storeValue;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    private CommonPickerView commonPickerView;
    private View itemHorsemanSource, itemFiltrateStore;
    /**
     * Day strings in yyyy-MM-dd form, set to yesterday in initData and later by the pickers;
     * checkData parses them, and every request appends a start or end time of day to them.
     */
    private String startDate, endDate;
    /**
     * Chosen entry of mRiderSource, null until the sources arrive; its id -1 marks the added 'all'
     * entry, which requests send as no source filter.
     */
    private CommonPickerBean selectedSource;
    /**
     * Null until a source request returns a non-empty list; once built, its first entry is the
     * added 'all' item with id -1, followed by the server sources in their returned order.
     */
    private List<CommonPickerBean> mRiderSource;
    /**
     * Index handed back to the picker so it reopens on the last choice; 0 by default, which is the
     * 'all' entry.
     */
    private int selectedSourcePosition;
    /**
     * Stores chosen in the picker activity; an empty list means no store filter, and both the list
     * query and the email request copy their ids from here.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_data_horseman, container, false);
        mContext = getActivity();
        // Formats picker dates into the same pattern that checkData parses.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // initView must run first, because initData and initEvent use the views and pickers it
        // creates.
        initView();
        initData();
        initEvent();
        return mView;
    }

    /**
     * When no rows are loaded, the header and the table, including its total line, are hidden and
     * the empty placeholder is shown instead.
     */
    private void showEmptyView() {
        if (mList == null || mList.size() == 0) {
            rl_head.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rl_head.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Yesterday, used as the first selection of both date pickers to match the default dates
        // that initData writes into the labels.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE, -1);
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        nullIv = (ImageView) mView.findViewById(R.id.null_iv);
        nullTv = (TextView) mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        itemHorsemanSource = mView.findViewById(R.id.item_horseman_source);
        sourceValue = (TextView) mView.findViewById(R.id.source_value);
        itemFiltrateStore = mView.findViewById(R.id.item_filtrate_store);
        storeValue = (TextView) mView.findViewById(R.id.store_value);
        tv_start_time = (TextView) mView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) mView.findViewById(R.id.tv_end_time);
        btn_query = (TextView) mView.findViewById(R.id.btn_query);
        fromTimePickerView = new MyTimePickerView(getActivity(), instance);
        toTimePickerView = new MyTimePickerView(getActivity(), instance);
        commonPickerView = new CommonPickerView(getActivity());

        mListView = (ListView) mView.findViewById(R.id.data_horseman_listview);

        rl_head = (RelativeLayout) mView.findViewById(R.id.rl_head);
        // Being clickable makes the header claim the whole touch gesture, so the move events after
        // the first touch also reach its touch listener, which replays them on the header's
        // horizontal scroll view.
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    /**
     * 加载下一页
     */
    private void loadPageData() {
        // 显示等待框
        loadingDialog.show();
        //设置参数
        pageNow++;
        // Copies the filter strings saved by the last setHorsemanDataDate call, so this page uses
        // that query's dates, source and stores.
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        requestBean.pageNow = pageNow;
        // Must stay equal to pageSize, because the handler treats a page shorter than pageSize as
        // the last one.
        requestBean.pageSize = 10;
        // 调用接口
        HttpUtil.post(mContext, HttpURL.HORSEMAN_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {
                // The result is posted to pageHandler so the list and adapter are changed on the
                // handler's thread rather than inside the network callback.
                final Message msg = pageHandler.obtainMessage();
                try {
                    HorsemanReportBean bean = new Gson().fromJson(obj.toString(), HorsemanReportBean.class);
                    msg.what = bean.status;
                    msg.obj = bean.getData().getRows();
                } catch (Exception e) {
                    // A response that cannot be parsed undoes the page increment; the message is
                    // passed to HttpUtil.httpClientExceptionMsg and still sent, and the handler
                    // clears doLoadPage so the next scroll can retry the same page.
                    pageNow--;
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                pageHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                // A failed request undoes the increment and clears doLoadPage, so reaching the
                // bottom again asks for the same page number.
                pageNow--;
                doLoadPage = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    // 下一页数据加载响应
    @SuppressLint("HandlerLeak")
    Handler pageHandler = new Handler() {
        // Status 1 appends the page; any other status shows msg.obj as toast text. doLoadPage is
        // cleared first and set again only when this page turns out to be the last, e.g. 25 rows
        // arrive as pages of 10, 10 and 5, and the 5-row page stops paging.
        @Override
        public void handleMessage(Message msg) {
            // 隐藏等待框
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            doLoadPage = false;
            switch (msg.what) {
                case 1:
                    //提取返回参数
                    List<HorsemanReportBean.Data.RowsData> data = (List<HorsemanReportBean.Data.RowsData>) msg.obj;
                    // An empty page means the previous page was the last full one: 20 rows in
                    // total end with an empty third request.
                    if (data == null || data.isEmpty()) {
                        doLoadPage = true;
                    } else {
                        if (data.size() < pageSize) doLoadPage = true;
                        for (HorsemanReportBean.Data.RowsData rowsData : data) {
                            // The source label starts as the numeric source value and is replaced
                            // by the name of the mRiderSource entry with the same id, if there is
                            // one.
                            rowsData.setRiderSourceStr("" + rowsData.getHorsemanSource());
                            if (mRiderSource != null && !mRiderSource.isEmpty()) {
                                for (CommonPickerBean source : mRiderSource) {
                                    if (source.id == rowsData.getHorsemanSource()) {
                                        rowsData.setRiderSourceStr(source.name);
                                        break;
                                    }
                                }
                            }
                        }
                        mList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Counts loaded rows for the total line; showEmptyView runs afterwards so the
                    // table reappears once rows exist.
                    mSignTotal = mList.size();
                    showEmptyView();
                    break;
                default:
                    // 提示错误信息
                    String errorMsg = (String) msg.obj;
                    LogOut.showToast(mContext, errorMsg);
                    break;
            }
        }
    };

    /**
     * On a first view the dates default to yesterday, paging is reset and only the rider sources
     * are fetched, with no query. When mList still holds rows, the view is being rebuilt, and
     * those rows are shown again with the stored dates and source.
     */
    private void initData() {
        if (mList.isEmpty()) {
            tv_start_time.setText(DateFormatUtil.getYesterday());
            tv_end_time.setText(DateFormatUtil.getYesterday());
            startDate = tv_start_time.getText().toString().trim();
            endDate = tv_end_time.getText().toString().trim();
            pageNow = 1;
            doLoadPage = false;
            mList.clear();
            mSignTotal = mList.size();
            // false, false: fill the source list and its label without opening the picker or
            // starting a query.
            initRiderSource(false, false);
        } else {
            // selectedSource is null here when the rows came from a query run without a source
            // list; the label then keeps its default text.
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
            if (selectedSource != null) sourceValue.setText(selectedSource.name);
        }
        // In both branches the store label is rebuilt from filtrateStores, which survives a
        // rebuilt view.
        if (!filtrateStores.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                builder.append(store.storeName + "、");
            }
            // Each name gets a trailing separator and this drops the last one, so stores A and B
            // read 'A、B'.
            builder.deleteCharAt(builder.length() - 1);
            storeValue.setText(builder.toString());
        }
        // A new adapter is made for each view but bound to the same mList, so kept rows show at
        // once.
        mAdapter = new MyAdapter(mContext, R.layout.item_horseman_data, mList);

        mListView.setAdapter(mAdapter);
        showEmptyView();
    }

    /**
     * Fetches the rider sources once and returns at once when they are already loaded. isPick
     * opens the picker after loading and query runs the pending query; both are dropped when the
     * request fails or its reply cannot be read.
     */
    private void initRiderSource(boolean isPick, boolean query) {
        if (mRiderSource != null) return;
        // Shows the wait dialog only if it is not already showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {
                closeLoadingDialog();
                try {
                    Gson gson = new Gson();
                    SourceListBean sourceListBean = gson.fromJson(obj.toString(), SourceListBean.class);

                    List<SourceBean> sourceBeans = sourceListBean.getData();
                    // When the server returns no sources, mRiderSource stays null, so the next tap
                    // or query asks again. The pending pick for this call is dropped, and a pending
                    // query runs without a source filter.
                    if (sourceBeans == null || sourceBeans.isEmpty()) {
                        if (query) setHorsemanDataDate(startDate, endDate, null);
                        return;
                    }
                    mRiderSource = new ArrayList<>();
                    CommonPickerBean defaultPickerBean = new CommonPickerBean();
                    defaultPickerBean.id = -1;
                    defaultPickerBean.name = getString(R.string.all);
                    mRiderSource.add(defaultPickerBean);
                    for (SourceBean sourceBean : sourceBeans) {
                        CommonPickerBean source = new CommonPickerBean();
                        source.id = sourceBean.getSourceId();
                        source.name = sourceBean.getName();
                        mRiderSource.add(source);
                    }
                    selectedSource = mRiderSource.get(0);
                    sourceValue.setText(selectedSource.name);

                    // isPick takes precedence over query; the callers in this class pass at most
                    // one of them as true.
                    if (isPick) pickRiderSource();
                    else if (query){
                        // -1 is the 'all' entry and goes out as null, meaning no source filter.
                        setHorsemanDataDate(startDate,endDate,selectedSource.id==-1 ? null:selectedSource.id);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Handles the first page of a query: status 1 fills the table that setHorsemanDataDate
     * emptied, -2 reports a lost login to MainActivity, and other statuses toast msg.obj.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 隐藏等待框
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    //提取返回参数
                    List<HorsemanReportBean.Data.RowsData> datas = (List<HorsemanReportBean.Data.RowsData>) msg.obj;

                    // With no rows, the list is cleared again and paging is blocked, so the empty
                    // view shows and scrolling requests nothing.
                    if (datas == null || datas.isEmpty()) {
                        doLoadPage = true;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A first page shorter than pageSize is already the whole result, so
                        // paging stays off.
                        if (datas.size() < pageSize) doLoadPage = true;
                        for (HorsemanReportBean.Data.RowsData rowsData : datas) {
                            rowsData.setRiderSourceStr("" + rowsData.getHorsemanSource());
                            if (mRiderSource != null && !mRiderSource.isEmpty()) {
                                for (CommonPickerBean source : mRiderSource) {
                                    if (source.id == rowsData.getHorsemanSource()) {
                                        rowsData.setRiderSourceStr(source.name);
                                        break;
                                    }
                                }
                            }
                        }
                        mList.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                    mSignTotal = mList.size();
                    showEmptyView();
                    break;

                // MainActivity.TokenLose is reached through a cast of the context, so this branch
                // needs the fragment to sit in MainActivity.
                case -2:
                    ((MainActivity) mContext).TokenLose(true);
                    break;

                default:
                    // 提示错误信息
                    String errorMsg = (String) msg.obj;
                    LogOut.showToast(mContext, errorMsg);
                    break;
            }

        }
    };

    // 将触摸事件转给头部的水平滚动视图
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the header or the list is replayed on the header's scroll view;
            // returning false lets the list still scroll vertically and handle its own touches.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head
                    .findViewById(R.id.horizontalScrollView);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Picking a date only stores it, so the table changes only on a query, while picking a source
     * queries at once.
     */
    private void initEvent() {
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                startDate = simpleDateFormat.format(date);
                tv_start_time.setText(startDate);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tv_end_time.setText(endDate);
            }
        });

        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query();
            }
        });
        itemHorsemanSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap loads the sources and then opens the picker; later taps open it
                // straight away.
                if (mRiderSource == null) initRiderSource(true, false);
                else pickRiderSource();
            }
        });
        itemFiltrateStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoiceCompilationYiHeActivity.class);
                // The current selection is passed in so the picker can start from it; the answer
                // comes back through onActivityResult.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                // Started on the host activity with this request code, so onActivityResult here
                // sees the result only when that activity passes it on.
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_REPORT_FILTRATE_STORE);
            }
        });
        // 头顶与底部List手势监听触发水平滚动
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        // 分页加载到底响应事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the total line, so this fires once that line is visible;
                // with 10 loaded rows it is position 10 of 11 items.
                if (mListView.getLastVisiblePosition() + 1 == totalItemCount) {
                    // doLoadPage is set before the request so the many onScroll calls of one fling
                    // start a single load; an empty list never pages.
                    if (!doLoadPage && mList.size() > 0) {
                        doLoadPage = true;
                        System.out.println("滚动到底部");
                        // 加载下一页的内容
                        loadPageData();
                    }

                }
            }
        });
    }

    /**
     * Choosing an entry stores it and its position, updates the label and queries at once with the
     * new source.
     */
    private void pickRiderSource() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                selectedSourcePosition = position;
                sourceValue.setText(bean.name);
                selectedSource = bean;
                query();
            }
        });

        // Needs mRiderSource loaded; both callers reach this only after it is.
        commonPickerView.ShowDialog(mRiderSource, selectedSourcePosition);
    }

    /**
     * Runs only with valid dates. When the sources are still missing, it loads them first and lets
     * initRiderSource start the query with the 'all' source.
     */
    private void query() {

        if(checkData()) {
            if (mRiderSource == null) initRiderSource(false, true);
            else setHorsemanDataDate(startDate,endDate,selectedSource.id==-1 ? null:selectedSource.id);
        }
    }

    /**
     * Returns false, with a message, when the start day is after the end day or the days are more
     * than 30 apart; a parse failure returns false with only a stack trace.
     */
    private boolean checkData() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateStart = sdf.parse(startDate);
            Date dateEnd = sdf.parse(endDate);

            if (dateStart.compareTo(dateEnd) > 0) {
                // 开始日期晚于结束日期
                Toast.makeText(mContext, mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG).show();
                return false;
            }
            // 比较两个日期相差天数，相差天数大于指定天数，提示重新择日期
            if ((dateEnd.getTime() - dateStart.getTime()) / (24 * 3600 * 1000) > 30) {
                // Both days parse to midnight, so the division yields whole days: day 1 to day 31
                // of a month differs by 30 and passes, while day 1 of a 31-day month to day 1 of
                // the next differs by 31 and lands here.
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                return false;
            }
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Draws the shared row list as table lines plus one final total line, and ties each inflated
     * line's horizontal scroll view to the header's.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * A holder is added only when a new row view is inflated, not when a view is reused, so
         * this grows with the number of distinct row views rather than with the data.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
        int id_row_layout;
        private Context mContext;
        private List<HorsemanReportBean.Data.RowsData> mList;
        LayoutInflater mInflater;

        public MyAdapter(Context context, int id_row, List<HorsemanReportBean.Data.RowsData> rowsData) {
            super();
            id_row_layout = id_row;
            mContext = context;
            // The same list object as the fragment's mList, so the fragment's changes reach the
            // adapter.
            mList = rowsData;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Registered on the header scroll view for one row; each header scroll moves that row's
         * scroll view to the same offset.
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
                mScrollViewArg = scrollViewar;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

        @Override
        public int getCount() {
            // With 10 loaded rows this returns 11: positions 0 to 9 for data and 10 for the total
            // line.
            return mList.size() + 1; // 数据 + 统计行
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder viewHolder;
            if (convertView == null) {
                // 同步
                synchronized (mContext) {
                    convertView = mInflater.inflate(id_row_layout, null);
                    viewHolder = new ViewHolder();
                    // 数据主体部分的View--内容部分
                    MyHScrollView rowScrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                    viewHolder.scrollView = rowScrollView;
                    viewHolder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                    viewHolder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                    viewHolder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                    viewHolder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                    viewHolder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                    viewHolder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                    viewHolder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                    viewHolder.txt8 = (TextView) convertView.findViewById(R.id.textView8);
                    viewHolder.txt9 = (TextView) convertView.findViewById(R.id.textView9);
                    viewHolder.txt10 = (TextView) convertView.findViewById(R.id.textView10);
                    viewHolder.txt11 = (TextView) convertView.findViewById(R.id.textView11);
                    viewHolder.txt12 = (TextView) convertView.findViewById(R.id.textView12);
                    viewHolder.txt13 = (TextView) convertView.findViewById(R.id.textView13);
                    viewHolder.txt14 = (TextView) convertView.findViewById(R.id.textView14);
                    viewHolder.txt15 = (TextView) convertView.findViewById(R.id.textView15);

                    // 头部的滑动监听带动内容部分，实现头部与内容部分左右滑动联动
                    MyHScrollView headSrcrollView = (MyHScrollView) rl_head
                            .findViewById(R.id.horizontalScrollView);
                    // Each newly inflated row adds one more listener to the header; recycled rows
                    // keep theirs through the holder, so the header's scroll drags every row view
                    // along.
                    headSrcrollView
                            .AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                                    rowScrollView));

                    convertView.setTag(viewHolder);
                    mHolderList.add(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //填充图表的内容部分
            if (position < getCount() - 1) {
                // Data lines fill the 15 text cells from the row; numbers become text by appending
                // an empty string.
                HorsemanReportBean.Data.RowsData bean = mList.get(position);
                viewHolder.txt1.setText(bean.getHorsemanName());
                viewHolder.txt2.setText(bean.getHorsemanLoginName());
                viewHolder.txt3.setText(bean.getStoreName());
                viewHolder.txt4.setText(bean.getDeliveryOrderQuantity() + "");
                viewHolder.txt5.setText(bean.getAvgDeliveryDuration());
                viewHolder.txt6.setText(bean.getDeliveryThirtyOrders() + "");
                viewHolder.txt7.setText(bean.getDeliveryFortyFiveOrders() + "");
                viewHolder.txt8.setText(bean.getDeliverySixtyOrders() + "");
                viewHolder.txt9.setText(bean.getDeliveryNinetyOrders() + "");
                viewHolder.txt10.setText(bean.getDeliverySurpassNinetyOrders() + "");
                // Shows the name resolved by the handler, or the raw source value when no entry
                // matched.
                viewHolder.txt11.setText("" + bean.getRiderSourceStr());
                viewHolder.txt12.setText(bean.getRedeliveryAmount() + "");
                viewHolder.txt13.setText(bean.getSplitMainOrderCount() + "");
                viewHolder.txt14.setText(bean.getSplitAssistantOrderCount() + "");
                viewHolder.txt15.setText(bean.getSplitOrderCount() + "");

            } else { // getCount() -1， 统计数据行
                // Total line: column 2 shows mSignTotal, the count of loaded rows, and the other
                // columns show dashes.
                viewHolder.txt1.setText(R.string.total_number);
                viewHolder.txt2.setText(mSignTotal + getString(R.string.item));
                viewHolder.txt3.setText("--");
                viewHolder.txt4.setText("--");
                viewHolder.txt5.setText("--");
                viewHolder.txt6.setText("--");
                viewHolder.txt7.setText("--");
                viewHolder.txt8.setText("--");
                viewHolder.txt9.setText("--");
                viewHolder.txt10.setText("--");
                viewHolder.txt11.setText("--");
                viewHolder.txt12.setText("--");
                viewHolder.txt13.setText("--");
                viewHolder.txt14.setText("--");
                viewHolder.txt15.setText("--");
            }
            return convertView;
        }

        /**
         * Caches the row's scroll view and its 15 text cells so recycled views skip the lookups.
         */
        class ViewHolder {
            HorizontalScrollView scrollView;

            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            TextView txt8;
            TextView txt9;
            TextView txt10;
            TextView txt11;
            TextView txt12;
            TextView txt13;
            TextView txt14;
            TextView txt15;

        }
    }

    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        // The source picker dialog is closed with the view; mList, the filters and the dates stay
        // in the fragment for the next onCreateView.
        if (commonPickerView != null)commonPickerView.CloseDialog();
    }

    /**
     * Public entry for a fresh query: it stretches the two days to their first and last second, so
     * a one-day range still covers the whole day, stores the source (null for no filter) and the
     * store ids in requestBean, empties the table, then loads page one.
     */
    public void setHorsemanDataDate(String startDate, String endDate, Integer source) {
        requestBean.startTimeStr = startDate + " 00:00:00";
        requestBean.endTimeStr = endDate + " 23:59:59";
        requestBean.horsemanSource = source;
        // A new empty list each time, so an earlier store filter does not carry over once the
        // selection is cleared.
        requestBean.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                requestBean.storeIds.add(store.storeId);
            }
        }
        // Cleared before the request so the table shows only this query's rows, which mHandler
        // appends.
        mList.clear();
        mAdapter.notifyDataSetChanged();

        postHorsemanData();
    }

    /**
     * Resets to page one and re-enables paging before sending; the reply goes through mHandler,
     * which treats it as the first page.
     */
    private void postHorsemanData() {
        loadingDialog.show();
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        pageNow = 1;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = 10;
        doLoadPage = false;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj) {
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e(TAG, obj + "");
                    HorsemanReportBean bean = new Gson().fromJson(obj.toString(), HorsemanReportBean.class);
                    msg.what = bean.status;
                    msg.obj = bean.getData().getRows();
                } catch (Exception e) {
                    // A parse failure passes the message to HttpUtil.httpClientExceptionMsg and
                    // still sends it, so the handler runs and closes the wait dialog.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                // On a request error only the wait dialog is closed; the cleared table stays empty
                // and doLoadPage stays false.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the store filter with the picker's answer and updates its label; the table is not
     * reloaded until the next query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainActivity.REQUEST_CODE_REPORT_FILTRATE_STORE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();

            filtrateStores.clear();
            List<StoreManageBean.StoreInfo.StoreListData> filtrateStoreList = (List<StoreManageBean.StoreInfo.StoreListData>)
                    bundle.getSerializable("choice_compilation");
            // A missing or empty answer leaves no store filter, shown as the 'all' label.
            if (filtrateStoreList != null && !filtrateStoreList.isEmpty())
                this.filtrateStores.addAll(filtrateStoreList);
            if (filtrateStores.isEmpty()) {
                storeValue.setText(R.string.all);
            } else {
                StringBuilder builder = new StringBuilder();
                for (StoreManageBean.StoreInfo.StoreListData store:filtrateStores){
                    builder.append(store.storeName + "、");
                }
                builder.deleteCharAt(builder.length()-1);
                storeValue.setText(builder.toString());
            }
        }
    }


    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        // Any failure while dismissing is logged, so super.onDestroy still runs.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }

        super.onDestroy();
    }

    @Override
    public void onSendEmailClick() {
        // Opens the address dialog; the report is sent only after a valid address and valid dates.
        inputEmailDialog();
    }


    // 输入邮箱地址弹框
    private void inputEmailDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report),
                getString(R.string.enter_email_address),32, new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String text) {
                // An invalid address keeps the dialog open with a hint. A valid one closes it even
                // when checkData rejects the dates, in which case checkData's toast gives the
                // reason and nothing is sent.
                if (text!= null && FormatUtils.isEmail(text)){
                    if (checkData()) {
                        postSendRiderStandardReportEmail(text);
                    }
                    dialog.dismiss();
                }else {
                    Toast.makeText(mContext, mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Mails the report for the dates, source and stores currently on screen, which may differ from
     * the filters of the table last loaded.
     */
    private void postSendRiderStandardReportEmail(String email) {
        loadingDialog.show();

        EmailRequest emailRequest = new EmailRequest();
        emailRequest.email = email;
        // Day bounds go out twice: as the value from DateFormatUtil.dateToStampC divided by 1000,
        // and as text in the same form setHorsemanDataDate builds.
        emailRequest.startTimestamp = DateFormatUtil.dateToStampC(startDate + " 00:00:00")/1000;
        emailRequest.endTimestamp = DateFormatUtil.dateToStampC(endDate + " 23:59:59")/1000;
        emailRequest.startTime = startDate + " 00:00:00";
        emailRequest.endTime = endDate + " 23:59:59";
        // A source not yet loaded and the 'all' entry both mean no source filter.
        emailRequest.horsemanSource = selectedSource == null || selectedSource.id == -1? null:selectedSource.id;
        emailRequest.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {
            for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                emailRequest.storeIds.add(store.storeId);
            }
        }

        HttpUtil.post(mContext, HttpURL.SendRiderStandardReportEmail, JsonUitls.parameters(mContext, emailRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                // Success shows a toast and then closes the wait dialog; an error only closes it.
                LogOut.showToast(mContext, R.string.send_successful);
                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject errorJson) {
                super.errorCallBack(errorJson);
                closeLoadingDialog();
            }
        });
    }

    private void closeLoadingDialog() {
        // Dismisses only when showing, so any callback may call this without checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
