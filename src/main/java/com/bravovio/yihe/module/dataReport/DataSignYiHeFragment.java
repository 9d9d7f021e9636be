/*
 * Fragment that queries sign-in and sign-off records for a date range, a store and a rider source,
 * and shows them ten per page in a horizontally scrolling table that ends with a total row. Store
 * and source picks and the query button go through query(), which validates the dates and loads
 * the source list if needed. setHorsemanDataDate then fills the shared requestBean and
 * postHorsemanData fetches page 1, while reaching the list bottom calls loadPageData for later
 * pages with the same requestBean. Page 1 results go to mHandler and later pages to pageHandler,
 * which map source ids to names, append to mList and refresh the adapter that shares that list.
 * The same filters can also be emailed as a report.
 */
package com.bravovio.yihe.module.dataReport;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.bravovio.yihe.bean.HorsemanSignReportBean;
import com.bravovio.yihe.bean.SourceBean;
import com.bravovio.yihe.bean.SourceListBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.DataReportReqBean;
import com.bravovio.yihe.bean.request.EmailRequest;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.listener.SendEmailClick;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DataSignYiHeFragment extends Fragment implements SendEmailClick {
    /**
     * Log tag for the response dump in postHorsemanData and the lifecycle logs in onDestroy.
     */
    private String TAG = DataSignYiHeFragment.class.getSimpleName();

    private View mView;
    private Context mContext;
    private LinearLayout emptyLl;

    private ImageView nullIv;
    private TextView nullTv;

    private View itemSignStore;
    private TextView signStore;
    private View itemHorsemanSource;
    private TextView sourceValue;
    /**
     * Uses the same yyyy-MM-dd pattern that checkData parses, so picked dates always pass parsing.
     */
    private SimpleDateFormat simpleDateFormat;

    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView btn_query;

    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private StorePickerView storePickerView;
    private CommonPickerView commonPickerView;

    /**
     * Index handed back to the picker so it reopens on the last choice; it starts at 0, which is
     * the "all" entry once sources load.
     */
    private int selectedSourcePosition;
    /**
     * An id of -1 marks the "all" entry and is sent as a null source filter.
     */
    private CommonPickerBean selectedSource;
    /**
     * A storeId of 0 means all stores and produces an empty stortIds list in requests.
     */
    private StoreBean selectedStoreBean;

    /**
     * Plain yyyy-MM-dd strings; " 00:00:00" and " 23:59:59" are appended only when a request is
     * built.
     */
    private String startDate, endDate;

    private ListView mListView;
    private RelativeLayout rl_head;
    private MyAdapter mAdapter;

    /**
     * 1-based page last requested; loadPageData raises it before sending and lowers it again when
     * that request fails, so a retry asks for the same page.
     */
    private int pageNow;
    /**
     * Blocks scroll paging while a page request is in flight, and stays true after a short or
     * empty page marks the end, until postHorsemanData resets it for a new query.
     */
    private boolean doLoadPage;

    /**
     * Shared by first-page and later-page requests, so paging keeps the filters of the last query
     * even if the date fields change later.
     */
    private DataReportReqBean requestBean = new DataReportReqBean();

    /**
     * The same list instance is passed to MyAdapter, so clear and addAll here followed by
     * notifyDataSetChanged update the table directly.
     */
    private List<HorsemanSignReportBean.RowsData> mList = new ArrayList<>();

    private LoadingProgressDialog loadingDialog;
    /**
     * Stays null until a non-empty source list loads; entry 0 is always the synthetic "all" item
     * with id -1.
     */
    private List<CommonPickerBean> mRiderSource;
    /**
     * A page with fewer rows than this is treated as the last page.
     */
    private final int pageSize = 10;
    /**
     * Recomputed from mList.size() after each load, so it counts the rows loaded so far.
     */
    private int mSignTotal;//签领总数

    /**
     * mContext and loadingDialog are set before initData because initData can start the source
     * request, which shows the dialog; initEvent runs last because it registers listeners on the
     * views and pickers created in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_datasign, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    /**
     * Forwards every touch on the header or the list to the header's scroll view, so a horizontal
     * drag anywhere moves the header; the rows then follow through OnScrollChangedListenerImp.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = rl_head.findViewById(R.id.horizontalScrollView);
            headSrcrollView.onTouchEvent(arg1);
            // Returning false leaves the event to the view's own handling, so the list still
            // scrolls vertically.
            return false;
        }
    }

    /**
     * Emptiness is judged by mList, not by the adapter count, because the adapter always adds one
     * total row.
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
        emptyLl = mView.findViewById(R.id.empty);
        nullIv = mView.findViewById(R.id.null_iv);
        nullTv = mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        itemSignStore = mView.findViewById(R.id.item_sign_store);
        signStore = mView.findViewById(R.id.sign_store);

        itemHorsemanSource = mView.findViewById(R.id.item_horseman_source);
        sourceValue = mView.findViewById(R.id.source_value);

        tv_start_time = mView.findViewById(R.id.tv_start_time);
        tv_end_time = mView.findViewById(R.id.tv_end_time);
        btn_query = mView.findViewById(R.id.btn_query);

        // The store picker is created lazily in initData and on click instead of here.
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
        commonPickerView = new CommonPickerView(getActivity());

        mListView = mView.findViewById(R.id.data_sign_listview);
        rl_head = mView.findViewById(R.id.rl_head);
        rl_head.setFocusable(true);
        // Since the touch listener returns false, being clickable lets the header's own
        // onTouchEvent take the down event, so the header keeps receiving the move events that get
        // forwarded.
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    /**
     * Fills the filter fields and binds the adapter but sends no report query, so the table stays
     * empty until the user queries or changes a store or source.
     */
    private void initData() {
        // mList is empty on the first view creation; when the view is rebuilt while this fragment
        // instance still holds rows, the saved dates are shown again instead of being reset to
        // yesterday.
        if (mList.isEmpty()) {
            tv_start_time.setText(DateFormatUtil.getYesterday());
            tv_end_time.setText(DateFormatUtil.getYesterday());
            startDate = tv_start_time.getText().toString().trim();
            endDate = tv_end_time.getText().toString().trim();
            pageNow = 1;
            doLoadPage = false;
            mList.clear();
            mSignTotal = mList.size();
        } else {
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
        }

        if (selectedSource == null) {
            // Loads sources without opening the picker or running a query.
            initRiderSource(false, false);
        } else {
            sourceValue.setText(selectedSource.name);
        }

        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        if (selectedStoreBean == null) {
            // Synthetic "all stores" entry; storeId 0 is what setHorsemanDataDate and the email
            // request treat as no store filter.
            selectedStoreBean = new StoreBean();
            selectedStoreBean.storeId = 0;
            selectedStoreBean.storeName = getResources().getString(R.string.orderquery_select_store_all);
        }
        signStore.setText(selectedStoreBean.storeName);

        // A new adapter is bound on every view creation, but it wraps the same mList, so rows kept
        // from before show again.
        mAdapter = new MyAdapter(mContext, R.layout.item_sign_data, mList);
        mListView.setAdapter(mAdapter);
        showEmptyView();
    }

    //获取骑手来源数据
    private void initRiderSource(boolean isClick, boolean doQuery) {
        // Sources are fetched once; after a successful load, later calls return at once. If the
        // server returns no sources, the list stays null and the next call fetches again. A pending
        // query then runs without a source filter.
        if (mRiderSource != null) return;

        // The isShowing check avoids a second show when another request already displays the
        // dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoadingDialog();
                try {
                    SourceListBean sourceListBean = new Gson().fromJson(result.toString(), SourceListBean.class);
                    List<SourceBean> data = sourceListBean.getData();

                    if (data != null && !data.isEmpty()) {
                        mRiderSource = new ArrayList<>();
                        CommonPickerBean bean = new CommonPickerBean();
                        // -1 is the sentinel that query and the email request turn into a null
                        // source filter.
                        bean.id = -1;
                        bean.name = getString(R.string.all);
                        mRiderSource.add(bean);
                        for (SourceBean sourceBean : data) {
                            CommonPickerBean sourceBean1 = new CommonPickerBean();
                            sourceBean1.id = sourceBean.getSourceId();
                            sourceBean1.name = sourceBean.getName();
                            mRiderSource.add(sourceBean1);
                        }

                        // Each fresh load resets the selection to "all".
                        selectedSource = mRiderSource.get(0);
                        sourceValue.setText(selectedSource.name);

                        // isClick comes from tapping the source row, so the picker opens once data
                        // exists; doQuery comes from query(), which deferred its request until the
                        // list loaded.
                        if (isClick) {
                            pickRiderSource();
                        } else if (doQuery) {
                            setHorsemanDataDate(startDate, endDate, selectedSource.id == -1 ? null : selectedSource.id);
                        }
                    } else if (doQuery) {
                        // With no sources to choose from, the deferred query runs unfiltered.
                        setHorsemanDataDate(startDate, endDate, null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Store and source selections start a query at once, while picking a date only updates the
     * field and waits for the query button.
     */
    private void initEvent() {
        itemSignStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }
                // The listener is replaced on each click, so only the latest one handles a
                // selection.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean data) {
                        selectedStoreBean = data;
                        signStore.setText(selectedStoreBean.storeName);
                        query();
                    }
                });
                storePickerView.ShowDialog(false, false);
            }
        });

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // 格式化为 yyyy-MM-dd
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
                // 格式化为 yyyy-MM-dd
                endDate = simpleDateFormat.format(date);
                tv_end_time.setText(endDate);
            }
        });

        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        itemHorsemanSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap may have to load the sources first; initRiderSource then opens the
                // picker from its callback.
                if (mRiderSource == null) {
                    initRiderSource(true, false);
                } else {
                    pickRiderSource();
                }
            }
        });

        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the total row, so the bottom counts as reached when that
                // row shows: with 10 rows, count 11 and last visible position 10 give 10 + 1 ==
                // 11, and page 2 is requested.
                if (mListView.getLastVisiblePosition() + 1 == totalItemCount) {
                    if (!doLoadPage) {
                        // onScroll also fires after layout changes; the size check keeps paging
                        // from starting before the first query has rows, including while page 1 is
                        // in flight after setHorsemanDataDate cleared the list.
                        if (mList.size() > 0) {
                            doLoadPage = true;
                            System.out.println("滚动到底部");
                            loadPageData();
                        }
                    }
                }
            }
        });
    }

    /**
     * The listener is set again before each display so the chosen position is remembered and the
     * new source is queried right away.
     */
    private void pickRiderSource() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean data, int position) {
                selectedSourcePosition = position;
                sourceValue.setText(data.name);
                selectedSource = data;
                query();
            }
        });
        commonPickerView.ShowDialog(mRiderSource, selectedSourcePosition);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////本地加载更多//////////////////////////////////////////////////

    private void loadPageData() {
        // Timestamps are rebuilt from the start and end strings saved by setHorsemanDataDate, so
        // later pages use the same range as page 1.
        loadingDialog.show();
        pageNow++;
        requestBean.startTimestamp = DateFormatUtil.dateToStampC(requestBean.startTimeStr);
        requestBean.endTimestamp = DateFormatUtil.dateToStampC(requestBean.endTimeStr);
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_PUNCHCARD_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The parsed result goes to pageHandler as a Message; a parse failure lowers
                // pageNow again and the message is still sent, so the handler still closes the
                // dialog and clears doLoadPage.
                Message msg = pageHandler.obtainMessage();
                try {
                    HorsemanSignReportBean bean = new Gson().fromJson(result.toString(), HorsemanSignReportBean.class);
                    msg.what = bean.status;
                    msg.obj = bean;
                } catch (Exception e) {
                    pageNow--;
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                pageHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                pageNow--;
                // Clearing the flag lets the next scroll to the bottom retry the same page.
                doLoadPage = false;
                closeLoadingDialog();
            }
        });
    }

    /**
     * Handles pages after the first: rows are appended, and a short page, for example 4 rows when
     * pageSize is 10, sets doLoadPage back to true so no further page is asked for.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            // Cleared first so later pages are allowed unless this result marks the end just
            // below.
            doLoadPage = false;
            if (msg.what == 1) {
                HorsemanSignReportBean bean = (HorsemanSignReportBean) msg.obj;
                if (bean.data != null && bean.data.size() > 0) {
                    if (bean.data.size() < pageSize) {
                        doLoadPage = true;
                    }
                    for (HorsemanSignReportBean.RowsData rowsData : bean.data) {
                        // The numeric source id is the fallback text, replaced by the matching
                        // source name when the loaded list has that id.
                        rowsData.riderSourceStr = "" + rowsData.horsemanSource;
                        if (mRiderSource != null && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean commonPickerBean : mRiderSource) {
                                if (commonPickerBean.id == rowsData.horsemanSource) {
                                    rowsData.riderSourceStr = commonPickerBean.name;
                                    break;
                                }
                            }
                        }
                    }
                    mList.addAll(bean.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page also marks the end; the rows already loaded stay.
                    doLoadPage = true;
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////查询按钮/////////////////////////////////////////////////////////
    private void query() {
        // Invalid dates stop here; when sources are not loaded yet, the query is handed to
        // initRiderSource and runs from its callback.
        if (checkData()) {
            if (mRiderSource == null) {
                initRiderSource(false, true);
            } else {
                setHorsemanDataDate(startDate, endDate, selectedSource.id == -1 ? null : selectedSource.id);
            }
        }
    }

    /**
     * Checks the dates before querying or emailing: start must not be after end, and the span may
     * be at most 30 whole days, so two dates 30 days apart (31 calendar days counted inclusively)
     * pass and 31 days apart fail.
     */
    private boolean checkData() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date start = df.parse(startDate);
            Date end = df.parse(endDate);
            if (start.compareTo(end) > 0) {
                Toast.makeText(mContext,
                        mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG).show();
                return false;
            }
            long distance = end.getTime() - start.getTime();
            // Integer division by 86,400,000 ms drops any partial day from the difference.
            long days = distance / (1000 * 60 * 60 * 24);
            if (days > 30) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                return false;
            }
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////请求分页数据/////////////////////////////////////////////////////
    public void setHorsemanDataDate(String dateStart, String dateEnd, Integer horsemanSource) {
        // Widens the day strings to the whole day, from midnight to the last second.
        requestBean.startTimeStr = dateStart + " 00:00:00";
        requestBean.endTimeStr = dateEnd + " 23:59:59";
        requestBean.horsemanSource = horsemanSource;
        // A new list on each query drops the store of the previous query; an empty list stands for
        // all stores.
        requestBean.stortIds = new ArrayList<>();
        if (selectedStoreBean.storeId != 0) {
            requestBean.stortIds.add(selectedStoreBean.storeId);
        }
        // Old rows disappear at once, before page 1 arrives.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        postHorsemanData();
    }


    /**
     * Always restarts paging from page 1 with doLoadPage cleared, so a new query reopens paging
     * even after an earlier query hit its last page.
     */
    private void postHorsemanData() {
        loadingDialog.show();
        requestBean.startTimestamp = DateFormatUtil.dateToStampC(requestBean.startTimeStr);
        requestBean.endTimestamp = DateFormatUtil.dateToStampC(requestBean.endTimeStr);
        pageNow = 1;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        doLoadPage = false;

        HttpUtil.post(mContext, HttpURL.HORSEMAN_PUNCHCARD_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The parsed result is passed to mHandler; a parse failure still sends the message
                // so the dialog closes.
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e(TAG, result + "");
                    HorsemanSignReportBean bean = new Gson().fromJson(result.toString(), HorsemanSignReportBean.class);
                    msg.what = bean.status;
                    msg.obj = bean;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On failure the cleared list stays as it is and no toast comes from this class.
                closeLoadingDialog();
            }
        });
    }

    /**
     * Used by every callback, since several requests can share this one dialog.
     */
    private void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles page 1 like pageHandler, but an empty result clears the list, status -2 calls
     * TokenLose on the host, which therefore has to be a MainActivity, and doLoadPage is left
     * untouched unless the page is short or empty.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (msg.what == 1) {
                HorsemanSignReportBean bean = (HorsemanSignReportBean) msg.obj;
                if (bean.data != null && bean.data.size() > 0) {
                    if (bean.data.size() < pageSize) {
                        doLoadPage = true;
                    }
                    for (HorsemanSignReportBean.RowsData rowsData : bean.data) {
                        rowsData.riderSourceStr = "" + rowsData.horsemanSource;
                        if (mRiderSource != null && !mRiderSource.isEmpty()) {
                            for (CommonPickerBean commonPickerBean : mRiderSource) {
                                if (commonPickerBean.id == rowsData.horsemanSource) {
                                    rowsData.riderSourceStr = commonPickerBean.name;
                                    break;
                                }
                            }
                        }
                    }

                    mList.addAll(bean.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    doLoadPage = true;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else if (msg.what == -2) {
                ((MainActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////列表数据适配器/////////////////////////////////////////////////////
    public class MyAdapter extends BaseAdapter {
        /**
         * Shadows the fragment's fields; mList here is the fragment's list passed in by reference.
         */
        private Context mContext;
        private List<HorsemanSignReportBean.RowsData> mList;
        /**
         * Collects each holder as its row is inflated.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
        LayoutInflater mInflater;
        int id_row_layout;

        public MyAdapter(Context c, int id_row_layout, List<HorsemanSignReportBean.RowsData> orderlist) {
            this.id_row_layout = id_row_layout;
            mContext = c;
            mList = orderlist;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Registered on the header's scroll view once per inflated row, so recycled rows keep
         * following the header's horizontal offset.
         */
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView mScrollViewArg;

            public OnScrollChangedListenerImp(MyHScrollView scrollView) {
                mScrollViewArg = scrollView;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Scrolls this row to the offset the header reports, keeping row columns aligned
                // with the header.
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }

        @Override
        public int getCount() {
            // One extra position for the total row: 3 data rows give a count of 4, with positions
            // 0 to 2 for data and 3 for the total.
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Every holder field is set in both branches, since a recycled view would otherwise keep
         * text from its previous row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                synchronized (mContext) {
                    convertView = mInflater.inflate(id_row_layout, null);
                    holder = new ViewHolder();
                    MyHScrollView scrollView = convertView.findViewById(R.id.horizontalScrollView);
                    holder.scrollView = scrollView;
                    holder.txt1 = convertView.findViewById(R.id.textView1);
                    holder.txt2 = convertView.findViewById(R.id.textView2);
                    holder.txt3 = convertView.findViewById(R.id.textView3);
                    holder.txt4 = convertView.findViewById(R.id.textView4);
                    holder.txt5 = convertView.findViewById(R.id.textView5);
                    holder.txt6 = convertView.findViewById(R.id.textView6);
                    holder.txt7 = convertView.findViewById(R.id.textView7);
                    holder.tvAddress = convertView.findViewById(R.id.tv_address);
                    holder.tvCoordinate = convertView.findViewById(R.id.tv_coordinate);
                    holder.tvStore = convertView.findViewById(R.id.tv_store);

                    // Each newly inflated row is tied to the header's scroll view; the header is
                    // looked up inside rl_head, not in the row.
                    MyHScrollView headSrcrollView = rl_head.findViewById(R.id.horizontalScrollView);
                    headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));

                    convertView.setTag(holder);
                    mHolderList.add(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any position before the last one is a data row; the last one is the total row.
            if (position < getCount() - 1) {
                HorsemanSignReportBean.RowsData accountBean = mList.get(position);
                holder.txt1.setText(accountBean.horsemanName);
                holder.txt2.setText(accountBean.horsemanNumber);
                holder.txt4.setText(DateFormatUtil.stampToDate(accountBean.workSign));
                // Sign-off time is shown only when it is later than sign-in; otherwise the cell
                // stays blank.
                holder.txt5.setText(accountBean.offWorkSign > accountBean.workSign ? DateFormatUtil.stampToDate(accountBean.offWorkSign) : "");
                double d = accountBean.duration;
                // duration holds minutes: 90 becomes 1.50 hours, and zero or negative shows "--".
                d = d / 60.0f;// 分钟换算为小时
                if (d > 0) {
                    holder.txt6.setText(String.format("%.2f", d));
                } else {
                    holder.txt6.setText("--");
                }
                holder.txt7.setText(TextUtils.isEmpty(accountBean.riderSourceStr) ? "" : accountBean.riderSourceStr);
                holder.tvAddress.setText(TextUtils.isEmpty(accountBean.signAdress) ? "--" : accountBean.signAdress);
                // Latitude and longitude both zero count as no location.
                if (accountBean.horsemanLat == 0 && accountBean.horsemanLng == 0) {
                    holder.tvCoordinate.setText("--");
                } else {
                    holder.tvCoordinate.setText(accountBean.horsemanLat + "," + accountBean.horsemanLng);
                }

                holder.tvStore.setText(TextUtils.isEmpty(accountBean.storeName) ? "--" : accountBean.storeName);
                holder.txt3.setText(TextUtils.isEmpty(accountBean.extStoreId) ? "" : accountBean.extStoreId);
            } else {
                holder.txt1.setText(R.string.total_number);
                // Shows the count of loaded rows, followed by the unit string.
                holder.txt2.setText(mSignTotal + getString(R.string.item));
                holder.txt3.setText("--");
                holder.txt4.setText("--");
                holder.txt5.setText("--");
                holder.txt6.setText("--");
                holder.txt7.setText("--");
                holder.tvAddress.setText("--");
                holder.tvCoordinate.setText("--");
                holder.tvStore.setText("--");
            }
            return convertView;
        }

        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            TextView tvAddress;
            TextView tvCoordinate;
            TextView tvStore;
        }
    }

    /**
     * Pending page-1 results on mHandler are dropped so they are not applied after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A failed dismiss is only logged so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * SendEmailClick entry point; it only opens the address prompt.
     */
    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    /**
     * An invalid address keeps the dialog open with a toast; a valid one closes it, and the report
     * is sent only if checkData accepts the current dates.
     */
    private void inputEmailDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report), getString(R.string.enter_email_address), 32,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(final Dialog dialog) {
                        // 取消
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(final Dialog dialog, String email) {
                        if (email == null || !FormatUtils.isEmail(email)) {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                        } else {
                            if (checkData()) {
                                postSendPunchCardReportEmail(email);
                            }
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }


    /**
     * Built from the current date fields and selections instead of requestBean, so it reflects
     * what the filters show even when the query button was not pressed.
     */
    private void postSendPunchCardReportEmail(String email) {
        loadingDialog.show();
        EmailRequest emailRequest = new EmailRequest();
        emailRequest.email = email;
        emailRequest.startTimestamp = DateFormatUtil.dateToStampC(startDate + " 00:00:00");
        emailRequest.endTimestamp = DateFormatUtil.dateToStampC(endDate + " 23:59:59");
        emailRequest.startTime = startDate + " 00:00:00";
        emailRequest.endTime = endDate + " 23:59:59";
        // A source list that never loaded leaves selectedSource null, which is sent like "all".
        emailRequest.horsemanSource = (selectedSource == null || selectedSource.id == -1) ? null : selectedSource.id;


        emailRequest.stortIds = new ArrayList<>();
        // storeId 0 leaves the list empty, the same "all stores" rule the report query uses.
        if (selectedStoreBean.storeId != 0) {
            emailRequest.stortIds.add(selectedStoreBean.storeId);
        }

        HttpUtil.post(mContext, HttpURL.SendPunchCardReportEmail, JsonUitls.parameters(mContext, emailRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(mContext, R.string.send_successful);
                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoadingDialog();
            }
        });
    }
}
