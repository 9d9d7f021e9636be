/*
 * Shows a per-store report table for a chosen date range and query rule, loaded page by page from
 * the server into a list with a horizontally scrollable header, and can email the same report.
 * onCreateView builds the views, initData fills in defaults or restores the last range, and
 * initEvent wires the pickers, the query button, the header touch forwarding and scroll-triggered
 * paging. A query goes through checkData, setHorsemanDataDate and postHorsemanData, and the result
 * arrives in mHandler; reaching the list's end calls loadPageData, whose result arrives in
 * pageHandler. These paths share requestBean, pageNow, the doLoadPage gate and mList, which the
 * adapter reads directly.
 */
package com.bravovio.yihe.module.dataReport;

import android.app.Dialog;
import android.content.Context;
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
import com.bravovio.yihe.bean.HorsemanStoreReportBean;
import com.bravovio.yihe.bean.request.DataReportReqBean;
import com.bravovio.yihe.bean.request.EmailRequest;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the SendEmailClick receiver, so whoever holds this fragment can open the email dialog
 * through onSendEmailClick.
 */
public class DataStoreYiHeFragment extends Fragment implements SendEmailClick {

    private String TAG = "DataStoreYiHeFragment";
    private Context mContext;
    private View mView;

    private View itemQueryRule;
    private TextView queryRule;

    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView btn_query;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;

    private SimpleDateFormat simpleDateFormat;

    /**
     * Row count shown in the adapter's final total row; it is set to mList.size() after every
     * successful load.
     */
    private int mSignTotal;

    private CommonPickerView commonPickerView;

    /**
     * Dates as yyyy-MM-dd strings, set by initData and the pickers. They are fields, so they
     * outlive onDestroyView and let initData put them back into a recreated view.
     */
    private String startDate, endDate;

    /**
     * Holds two rules, ids 0 and 1; the selected rule's id is sent as the request's sort value.
     */
    private List<CommonPickerBean> mQueryRule = new ArrayList<>();
    private CommonPickerBean selectedRule;

    private ListView mListView;
    private RelativeLayout rl_head;
    /**
     * While true, scrolling to the end does not request another page. It is set while a page
     * request is in flight and after a page shorter than 10 rows, and cleared by postHorsemanData,
     * pageHandler and a failed page request.
     */
    private boolean doLoadPage;
    private MyAdapter mAdapter;
    private DataReportReqBean requestBean = new DataReportReqBean();
    /**
     * The adapter keeps this same list object, so the table changes only through clear/addAll here
     * followed by notifyDataSetChanged; assigning a new list would detach the adapter.
     */
    private List<HorsemanStoreReportBean.Data.DataRows> mList = new ArrayList<>();

    private LoadingProgressDialog loadingDialog;
    /**
     * pageNow is 1-based; pageSize is set to 10 in initData and is sent with every request.
     */
    private int pageNow, pageSize;
    private TextView textView24;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: simpleDateFormat and loadingDialog must exist before the listeners in
        // initEvent can run, initData needs the views found by initView, and initEvent needs the
        // pickers created there.
        mView = inflater.inflate(R.layout.fragment_data_store, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    /**
     * Hides the header and list and shows the no-data view when mList is empty; otherwise it does
     * the reverse.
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
        // A calendar set one day before now, passed to both date pickers when they are built.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        emptyLl = mView.findViewById(R.id.empty);
        nullIv = mView.findViewById(R.id.null_iv);
        nullTv = mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        itemQueryRule = mView.findViewById(R.id.item_query_rule);
        queryRule = mView.findViewById(R.id.query_rule);
        tv_start_time = mView.findViewById(R.id.tv_start_time);
        tv_end_time = mView.findViewById(R.id.tv_end_time);
        btn_query = mView.findViewById(R.id.btn_query);
        fromTimePickerView = new MyTimePickerView(getActivity(), calendar);
        toTimePickerView = new MyTimePickerView(getActivity(), calendar);
        commonPickerView = new CommonPickerView(getActivity());
        mListView = mView.findViewById(R.id.data_store_listview);
        rl_head = mView.findViewById(R.id.rl_head);
        textView24 = mView.findViewById(R.id.textView24);
        // The header column is hidden when getOpenStopCar() is 0; getView applies the same test to
        // txt24 in every row, so the header and row columns stay aligned.
        textView24.setVisibility(AccountInfoManager.getOpenStopCar() == 0 ? View.GONE : View.VISIBLE);

        // A clickable header keeps receiving the rest of a touch sequence after ACTION_DOWN, which
        // the touch listener set in initEvent needs in order to forward moves to the header scroll
        // view.
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        rl_head.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        // An empty list (first creation, or a last query with no rows) resets paging, dates and
        // the rule to defaults. A non-empty list means the view was recreated, so only the saved
        // dates are written back into the new text fields.
        if (mList.isEmpty()) {
            pageNow = 1;
            pageSize = 10;
            doLoadPage = false;
            tv_start_time.setText(DateFormatUtil.getYesterday());
            tv_end_time.setText(DateFormatUtil.getYesterday());
            startDate = tv_start_time.getText().toString().trim();
            endDate = tv_end_time.getText().toString().trim();
            mList.clear();
            mSignTotal = mList.size();
            initQueryRule();
        } else {
            tv_start_time.setText(startDate);
            tv_end_time.setText(endDate);
        }
        // A new adapter is built for each new view because the old ListView is gone; it wraps the
        // same mList, so rows already loaded reappear.
        mAdapter = new MyAdapter(mContext, R.layout.item_store_data, mList);
        mListView.setAdapter(mAdapter);
        showEmptyView();
    }

    /**
     * Rebuilds the rule list from scratch and selects the first rule, id 0.
     */
    private void initQueryRule() {
        // 初始化查询规则
        mQueryRule.clear();
        CommonPickerBean bean = new CommonPickerBean();
        bean.id = 0;
        bean.name = getString(R.string.according_predelivery_time);
        mQueryRule.add(bean);

        CommonPickerBean bean2 = new CommonPickerBean();
        bean2.id = 1;
        bean2.name = getString(R.string.according_actual_delivery_time);
        mQueryRule.add(bean2);

        selectedRule = mQueryRule.get(0);
        queryRule.setText(selectedRule.name);
    }

    private void initEvent() {
        // 查询规则
        itemQueryRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every click before the dialog opens. Choosing a rule
                // runs query at once, unlike choosing a date.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean commonPickerBean, int which) {
                        queryRule.setText(commonPickerBean.name);
                        selectedRule = commonPickerBean;
                        query();
                    }
                });
                // The current rule's id is passed as the current choice; 0 is used if no rule has
                // been selected yet.
                commonPickerView.ShowDialog(mQueryRule, selectedRule != null ? selectedRule.id : 0);
            }
        });

        // 开始日期
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromTimePickerView.ShowDialog();
            }
        });

        // Picking a date only updates startDate and its text; nothing is fetched until the query
        // button or a rule change.
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                startDate = simpleDateFormat.format(date);
                tv_start_time.setText(startDate);
            }
        });

        // 结束日期
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // 查询
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query();
            }
        });

        // The same listener goes on the header and the list, so every touch on either is also fed
        // to the header's HorizontalScrollView. A horizontal drag over the rows therefore scrolls
        // the header, and OnScrollChangedListenerImp then carries that offset to each row.
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the adapter's trailing total row, so this fires once
                // that row is visible. For example, 10 rows give a count of 11, and paging starts
                // when position 10 is the last one visible.
                if (mListView.getLastVisiblePosition() + 1 == totalItemCount && !doLoadPage) {
                    // With an empty list only the total row exists and would always be visible, so
                    // paging is skipped. doLoadPage is set before the request because onScroll
                    // keeps firing while the request is pending.
                    if (mList.size() > 0) {
                        doLoadPage = true;
                        System.out.println("滚动到底部");
                        loadPageData();
                    }
                }
            }
        });
    }

    /**
     * Sends a fresh first-page request only when checkData accepts the current dates.
     */
    private void query() {
        if (checkData()) {
            setHorsemanDataDate(startDate, endDate);
        }
    }

    /**
     * Returns true only if both dates parse, start is not after end, and they lie at most 30 days
     * apart. Dates 30 days apart give btn = 30 and pass (31 calendar days inclusive), while 31
     * days apart give 31 and are rejected. Start after end shows a toast and returns false; a
     * parse failure prints the stack trace and returns false without any message.
     */
    private boolean checkData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        Date date2;
        try {
            date1 = dateFormat.parse(startDate);
            date2 = dateFormat.parse(endDate);
            int b = date1.compareTo(date2);
            if (b > 0) {
                Toast.makeText(mContext, mContext.getString(R.string.horseman_choice_date_tip), Toast.LENGTH_LONG).show();
            } else {
                long btn = (date2.getTime() - date1.getTime()) / (1000 * 3600 * 24);
                if (btn > 30) {
                    LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                    return false;
                }
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Widens the two dates to whole days, e.g. start 00:00:00 to end 23:59:59, and takes the sort
     * value from selectedRule before requesting page 1.
     */
    public void setHorsemanDataDate(String startDate, String endDate) {
        requestBean.startTimeStr = startDate + " 00:00:00";
        requestBean.endTimeStr = endDate + " 23:59:59";
        requestBean.sort = selectedRule.id;//按查询规则请求不同的数据
        // The old rows are dropped before the request, and the adapter is notified at once.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        postHorsemanData();
    }

    /**
     * Always starts again from page 1 with paging enabled; the Str fields are copied into
     * startTime and endTime for the request body. On success, the status becomes msg.what and the
     * rows become msg.obj, and any exception while parsing (such as missing data) lets
     * httpClientExceptionMsg fill in the message instead. Either way the message is handled by
     * mHandler. On error the loading dialog is only dismissed.
     */
    private void postHorsemanData() {
        loadingDialog.show();
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        pageNow = 1;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        doLoadPage = false;
        HttpUtil.post(mContext, HttpURL.HORSEMAN_STORE_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e(TAG, result + "");
                    HorsemanStoreReportBean retBean = new Gson().fromJson(result.toString(), HorsemanStoreReportBean.class);
                    msg.what = retBean.status;
                    msg.obj = retBean.getData().getRows();
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Created on the thread that builds the fragment, so its messages are handled there, and views
     * can be touched here but not in the HTTP callback. Status 1 loads rows, -2 calls TokenLose on
     * the hosting MainActivity, and any other status shows msg.obj as a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (msg.what == 1) {
                List<HorsemanStoreReportBean.Data.DataRows> info = (List<HorsemanStoreReportBean.Data.DataRows>) msg.obj;
                // An empty first page disables paging so reaching the total row does not request
                // page 2.
                if (info == null || info.isEmpty()) {
                    doLoadPage = true;
                    mList.clear();//清空数据
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The literal 10 equals pageSize; a page shorter than that is taken as the
                    // last one. Because setHorsemanDataDate already cleared mList, addAll leaves
                    // exactly the first page in the list.
                    if (info.size() < 10) {
                        doLoadPage = true;
                    }
                    mList.addAll(info);//更新商家列表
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

    /**
     * pageNow is raised before the request is sent. If the request fails, the error callback moves
     * it back and clears doLoadPage, so the next scroll retries the same page; for example, after
     * page 1 it becomes 2 and returns to 1 on failure.
     */
    private void loadPageData() {
        loadingDialog.show();
        pageNow += 1;
        requestBean.startTime = requestBean.startTimeStr;
        requestBean.endTime = requestBean.endTimeStr;
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;

        HttpUtil.post(mContext, HttpURL.HORSEMAN_STORE_ACHIEVED_LIST, JsonUitls.parameters(mContext, requestBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = pageHandler.obtainMessage();
                try {
                    HorsemanStoreReportBean retBean = new Gson().fromJson(result.toString(), HorsemanStoreReportBean.class);
                    msg.what = retBean.status;
                    msg.obj = retBean.getData().getRows();
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                pageHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                pageNow -= 1;
                doLoadPage = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Clears doLoadPage first and sets it again only for an empty or short page, so a full page of
     * 10 leaves paging on for the next scroll. An empty page leaves mList as it was. Any status
     * other than 1 shows msg.obj as a toast.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            doLoadPage = false;
            if (msg.what == 1) {
                List<HorsemanStoreReportBean.Data.DataRows> retList = (List<HorsemanStoreReportBean.Data.DataRows>) msg.obj;
                if (retList == null || retList.isEmpty()) {
                    doLoadPage = true;
                } else {
                    if (retList.size() < 10) {
                        doLoadPage = true;
                    }
                    mList.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                }
                mSignTotal = mList.size();
                showEmptyView();
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    /**
     * Looks up the header scroll view on each touch and feeds it the event. Returning false lets
     * the touched view still handle the event itself, so vertical list scrolling keeps working.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head.findViewById(R.id.horizontalScrollView);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }
    }

    /**
     * Reports one item more than mList holds; the last position is a summary row, not a data row.
     * getItem is only valid for positions below mList.size().
     */
    public class MyAdapter extends BaseAdapter {
        int id_row_layout;
        private List<HorsemanStoreReportBean.Data.DataRows> mList;
        LayoutInflater mInflater;
        private Context mContext;
        /**
         * Every holder created by getView is added here and never removed, so it grows by one for
         * each newly inflated row.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

        public MyAdapter(Context context, int id, List<HorsemanStoreReportBean.Data.DataRows> mList) {
            this.id_row_layout = id;
            this.mContext = context;
            this.mList = mList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            if (convertView == null) {
                synchronized (mContext) {
                    convertView = mInflater.inflate(id_row_layout, null);
                    vHolder = new ViewHolder();
                    MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                    vHolder.scrollView = scrollView1;
                    vHolder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                    vHolder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                    vHolder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                    vHolder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                    vHolder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                    vHolder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                    vHolder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                    vHolder.txt8 = (TextView) convertView.findViewById(R.id.textView8);
                    vHolder.txt9 = (TextView) convertView.findViewById(R.id.textView9);
                    vHolder.txt10 = (TextView) convertView.findViewById(R.id.textView10);
                    vHolder.txt11 = (TextView) convertView.findViewById(R.id.textView11);
                    vHolder.txt12 = (TextView) convertView.findViewById(R.id.textView12);
                    vHolder.txt13 = (TextView) convertView.findViewById(R.id.textView13);
                    vHolder.txt14 = (TextView) convertView.findViewById(R.id.textView14);
                    vHolder.txt15 = (TextView) convertView.findViewById(R.id.textView15);
                    vHolder.txt16 = (TextView) convertView.findViewById(R.id.textView16);
                    vHolder.txt17 = (TextView) convertView.findViewById(R.id.textView17);
                    vHolder.txt18 = (TextView) convertView.findViewById(R.id.textView18);
                    vHolder.txt19 = (TextView) convertView.findViewById(R.id.textView19);
                    vHolder.txt20 = (TextView) convertView.findViewById(R.id.textView20);
                    vHolder.txt21 = (TextView) convertView.findViewById(R.id.textView21);
                    vHolder.txt22 = (TextView) convertView.findViewById(R.id.textView22);
                    vHolder.txt23 = (TextView) convertView.findViewById(R.id.textView23);
                    vHolder.txt24 = (TextView) convertView.findViewById(R.id.textView24);
                    vHolder.txt25 = (TextView) convertView.findViewById(R.id.textView25);
                    vHolder.txt26 = (TextView) convertView.findViewById(R.id.textView26);
                    // Each newly inflated row registers its own scroll view with the header.
                    // Recycled rows keep the listener they got when first inflated, so all rows on
                    // screen follow the header's horizontal offset.
                    MyHScrollView headSrcrollView = (MyHScrollView) rl_head.findViewById(R.id.horizontalScrollView);
                    headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
                    convertView.setTag(vHolder);
                    mHolderList.add(vHolder);
                }
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set on every bind, not only on inflate, because a recycled row may
            // have been bound under an earlier setting.
            vHolder.txt24.setVisibility(AccountInfoManager.getOpenStopCar() == 0 ? View.GONE : View.VISIBLE);
            // Every position except the last binds one data row from mList. The last position
            // becomes the total row, showing mSignTotal with the item suffix and "--" in every
            // other column.
            if (position < (getCount() - 1)) {
                HorsemanStoreReportBean.Data.DataRows bean = mList.get(position);
                vHolder.txt1.setText(bean.getStoreName());
                vHolder.txt2.setText(bean.getExtStoreId());
                vHolder.txt3.setText(bean.getFinishOrders());
                // Money columns are formatted with two decimals, e.g. 12.5 shows as 12.50.
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                vHolder.txt4.setText(String.format("%.2f", Double.valueOf(bean.getFinishOrdersMoney())));
                vHolder.txt5.setText(bean.getCancelOrders());
                vHolder.txt6.setText(String.format("%.2f", Double.valueOf(bean.getCancelOrdersMoney())));
                vHolder.txt7.setText(bean.getImmediatelyOrders());
                vHolder.txt8.setText(String.format("%.2f", Double.valueOf(bean.getImmediatelyOrdersMoney())));
                vHolder.txt9.setText(bean.getSubscribeOrders());
                vHolder.txt10.setText(String.format("%.2f", Double.valueOf(bean.getSubscribeOrdersMoney())));
                vHolder.txt11.setText(bean.getPunctuality());
                vHolder.txt12.setText(bean.getDeliveryTimeThirtyOrders());
                vHolder.txt13.setText(bean.getDeliveryTimeFortyFiveOrders());
                vHolder.txt14.setText(bean.getDeliveryTimeSixtyOrders());
                vHolder.txt15.setText(bean.getDeliveryTimeNinetyOrders());
                vHolder.txt16.setText(bean.getDeliveryTimeSurpassNinetyOrders());
                vHolder.txt17.setText(bean.getAvgPrepareMealTime());
                vHolder.txt18.setText(bean.getAvgArriveStoreTime());
                vHolder.txt19.setText(bean.getAvgTakesMealTime());
                vHolder.txt20.setText(bean.getAvgDeliveryTime());
                vHolder.txt21.setText(bean.getAvgOrderOperateTotalTime());
                // Appending "" forces the String overload of setText, so a numeric value is shown
                // as text rather than taken as a resource id.
                vHolder.txt22.setText(bean.getHorsemanDeliveryNumberOfTime() + "");
                vHolder.txt23.setText(bean.getAreaName());
                vHolder.txt24.setText(bean.getAvgStopCarDuration());
                vHolder.txt25.setText(bean.getVipOrderNum() + "");
                vHolder.txt26.setText(String.format("%.2f", Double.valueOf(bean.getVipOrderPrice())));
            } else {
                vHolder.txt1.setText(R.string.total_number);
                vHolder.txt2.setText(mSignTotal + getString(R.string.item));
                vHolder.txt3.setText("--");
                vHolder.txt4.setText("--");
                vHolder.txt5.setText("--");
                vHolder.txt6.setText("--");
                vHolder.txt7.setText("--");
                vHolder.txt8.setText("--");
                vHolder.txt9.setText("--");
                vHolder.txt10.setText("--");
                vHolder.txt11.setText("--");
                vHolder.txt12.setText("--");
                vHolder.txt13.setText("--");
                vHolder.txt14.setText("--");
                vHolder.txt15.setText("--");
                vHolder.txt16.setText("--");
                vHolder.txt17.setText("--");
                vHolder.txt18.setText("--");
                vHolder.txt19.setText("--");
                vHolder.txt20.setText("--");
                vHolder.txt21.setText("--");
                vHolder.txt22.setText("--");
                vHolder.txt23.setText("--");
                vHolder.txt24.setText("--");
                vHolder.txt25.setText("--");
                vHolder.txt26.setText("--");
            }
            return convertView;
        }

        class ViewHolder {
            TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10;
            TextView txt11, txt12, txt13, txt14, txt15, txt16, txt17, txt18, txt19, txt20;
            TextView txt21, txt22, txt23, txt24, txt25, txt26;
            HorizontalScrollView scrollView;
        }

        /**
         * Copies the header's scroll position to one row's scroll view with smoothScrollTo, which
         * animates the row to the same offset.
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
    }

    /**
     * Only the view reference is released and the rule picker closed. mList, the dates and the
     * rule survive, which initData relies on when the view is created again.
     */
    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }

    /**
     * The dismissal is wrapped because the dialog may fail to close while the fragment is going
     * away. Pending mHandler messages are removed so a late first-page result is not handled after
     * destruction.
     */
    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    /**
     * A valid address runs checkData and, if it passes, sends the report; the dialog closes after
     * any valid address, even when checkData rejects the dates. An invalid or null address keeps
     * the dialog open and shows a toast.
     */
    private void inputEmailDialog() {
        StoreSearchDialog searchDialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report), getString(R.string.enter_email_address), 32,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onOkClick(Dialog dialog, String email) {
                        if (email != null && FormatUtils.isEmail(email)) {
                            if (checkData()) {
                                postSendStoreReportEmail(email);
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        searchDialog.show();
    }

    /**
     * Uses the current startDate, endDate and selectedRule, which the pickers may have changed
     * since the table was last loaded. Both the timestamps and the strings cover whole days, from
     * 00:00:00 to 23:59:59. The loading dialog is closed on both success and error.
     */
    private void postSendStoreReportEmail(String email) {
        loadingDialog.show();
        EmailRequest bean = new EmailRequest();
        bean.email = email;
        bean.startTimestamp = DateFormatUtil.dateToStampC(startDate + " 00:00:00");
        bean.endTimestamp = DateFormatUtil.dateToStampC(endDate + " 23:59:59");
        bean.startTime = startDate + " 00:00:00";
        bean.endTime = endDate + " 23:59:59";
        bean.sort = selectedRule.id;
        HttpUtil.post(mContext, HttpURL.SendStoreReportEmail, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(mContext, mContext.getString(R.string.send_successful));
                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Dismisses the loading dialog only if it exists and is showing, so it can be called from
     * either network callback.
     */
    private void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
