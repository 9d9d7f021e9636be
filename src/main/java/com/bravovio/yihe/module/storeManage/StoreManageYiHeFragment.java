/*
 * Shows a paged, pull-to-refresh list of stores and opens a store detail screen when a row is
 * tapped. Pull-down resets to page 1, and pull-up moves to the next page while currentPage is
 * below totalPages. Each network response is parsed and posted to mHandler, which closes the
 * loading state and either replaces or appends rows in mList, the list shared with the adapter. A
 * local "storeListRefresh" broadcast clears the rows and reloads page 1.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreListAdapter;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.request.GetStoreListReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreManageYiHeFragment extends Fragment {

    private static final String TAG = "StoreListFragment";
    /**
     * Request code passed to startActivityForResult when the store detail screen is opened.
     */
    public static final int REQUEST_CODE = 2;
    private View mView;
    private Context mContext;
    private SpringView springView;
    private ListView listView;
    /**
     * This is the 1-based number of the page last requested. It is reset to 1 on refresh, raised
     * by loadMore, and lowered again when a later page's request fails.
     */
    private int currentPage;// 当前页码
    /**
     * Taken from the server's pages value on every page response, and starts at 0. A pull-up
     * before the first response therefore shows the no-more-data toast.
     */
    private int totalPages;// 数据总页数
    /**
     * This backing list is handed to the adapter in initView. It is only mutated together with an
     * adapter notify call, so the ListView never reads a stale count.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> mList = new ArrayList<>();
    private StoreListAdapter adapter;
    private int pageSize = 20;
    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout emptyLl;
    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_storelist, container, false);
        mContext = getActivity();
        // The dialog is created before initData, because the first request calls
        // loadingDialog.show().
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // initView must come before initData: the handler's reply touches springView and adapter,
        // which initView creates.
        initView();
        initData();
        initEvent();
        registerReceiver();
        return mView;

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        unRegisterReceiver();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) +
                    e.getMessage());
        }
        // Pending what=1/2/3 messages are dropped so that none of them touches the views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void registerReceiver() {
        // A repeated call unregisters the earlier receiver first, so one broadcast never triggers
        // two reloads.
        if (myBroadcastReceiver != null) {
            unRegisterReceiver();
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("storeListRefresh");
        myBroadcastReceiver = new MyBroadcastReceiver();
        localBroadcastManager.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    private void initData() {
        refreshData();
    }

    private void initView() {
        emptyLl = mView.findViewById(R.id.empty);
        nullIv = mView.findViewById(R.id.null_iv);
        nullTv = mView.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));
        listView = mView.findViewById(R.id.lv);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView.setEmptyView(emptyLl);
        // A header view one dp tall is added above the rows. It shifts every row's list position
        // by one, which is why the click handler subtracts 1.
        View view_ = new View(mContext);
        view_.setLayoutParams(new AbsListView.LayoutParams(-1, UIUtils.dip2px(1)));
        listView.addHeaderView(view_);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        adapter = new StoreListAdapter(mContext, mList);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                refreshData();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so position 3 maps to adapter item 2.
                toDetail(position - 1);
            }
        });
    }

    /**
     * 进入商户详情页面
     *
     * @param position 哪个商户
     */
    private void toDetail(int position) {
        Intent intent = new Intent(mContext, StoreDetailYiHeActivity.class);
        StoreManageBean.StoreInfo.StoreListData storeListData = (StoreManageBean.StoreInfo.StoreListData) adapter.getItem(position);
        // The detail screen receives only the store's id, under the extra key "storeId".
        intent.putExtra("storeId", storeListData.storeId);
        startActivityForResult(intent, REQUEST_CODE);

    }

    private void loadMore() {
        // With totalPages 3, currentPage 2 requests page 3. At currentPage 3 the toast is shown
        // and the footer is closed, so the load-more animation does not stay open.
        if (currentPage < totalPages) {
            currentPage++;
            getStoreList();
        } else {
            LogOut.showToast(getContext(), getString(R.string.no_more_data));
            // The spring must be finished here, because no request runs and so the handler never
            // does it.
            springView.onFinishFreshAndLoad();
        }
    }

    private void refreshData() {
        currentPage = 1; // 重置页码为1
        getStoreList();
    }

    private void getStoreList() {
        loadingDialog.show();
        GetStoreListReq storeListReq = new GetStoreListReq();
        storeListReq.setPageSize(pageSize);
        storeListReq.setPageNow(currentPage);
        // Requests pageSize rows of page currentPage. The callback only builds a message, and
        // mHandler does the UI work.
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, storeListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    StoreManageBean storeManageBean = new Gson().fromJson(result.toString(),
                            StoreManageBean.class);
                    msg.what = 1;
                    msg.obj = storeManageBean.data;
                } catch (Exception e) {
                    // When parsing fails, msg is passed to HttpUtil.httpClientExceptionMsg and is
                    // still sent. The handler therefore closes the loading state and branches on
                    // whatever it set.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // This undoes the increment made by loadMore, so the next pull-up asks for the
                // same page again. Page 1 is never lowered.
                if (currentPage > 1) {
                    --currentPage;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void backRefreshData() {
        loadingDialog.show();
        GetStoreListReq storeListReq = new GetStoreListReq();
        // All rows loaded so far are fetched in one page-1 request. For example, pageSize 20 with
        // currentPage 3 asks for 60 rows, and the what=2 reply replaces the whole list.
        storeListReq.setPageSize(pageSize * currentPage);
        storeListReq.setPageNow(1);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, storeListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    StoreManageBean storeManageBean = new Gson().fromJson(result.toString(),
                            StoreManageBean.class);
                    msg.what = 2;
                    msg.obj = storeManageBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                msg.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // what=3 carries no data; the handler only closes the dialog and the spring for
                // it.
                mHandler.sendEmptyMessage(3);
            }
        });

    }

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the fragment. Every message, success or error, first closes the dialog and the spring.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            springView.onFinishFreshAndLoad();
            if (msg.what == 1) {
                StoreManageBean.StoreInfo storeInfo = (StoreManageBean.StoreInfo) msg.obj;
                totalPages = storeInfo.pages;
                // The server-reported page decides the action: page 1 replaces the rows, so a
                // refresh does not duplicate them, and later pages are appended.
                if (storeInfo.page == 1) {
                    mList.clear();
                }
                mList.addAll(storeInfo.rows);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // Results of the one-shot reload always replace the list, whatever page the server
                // reports.
                StoreManageBean.StoreInfo storeInfo = (StoreManageBean.StoreInfo) msg.obj;
                mList.clear();
                mList.addAll(storeInfo.rows);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 3) {
                // 请求失败，仅关闭加载状态
            } else if (msg.what == -2) {
                ((MainActivity) mContext).TokenLose(true);
            } else {
                // 其他错误信息
                LogOut.showToast(mContext, (String) msg.obj);
            }

        }
    };


    /**
     * Listens for the "storeListRefresh" action registered in registerReceiver.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //收到刷新广播后重新加载门店列表
            mList.clear();
            // The list is emptied and invalidated before the reload, so stale rows are not shown
            // while page 1 loads.
            adapter.notifyDataSetInvalidated();
            refreshData();
        }
    }
}
