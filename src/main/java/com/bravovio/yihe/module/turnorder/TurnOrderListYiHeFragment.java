/*
 * Shows one status tab of transfer orders as a paged, pull-to-refresh list and keeps it current.
 * The tab's status comes from the arguments in onCreate. Pull-down, load-more, onResume and the
 * date, store and search callbacks all go through getTurnOrderList, which posts a request and then
 * either replaces the adapter rows (page 1) or appends new ones (later pages). While the fragment
 * is resumed, a Handler message re-queries page 1 every 60 seconds and redraws only when the four
 * status counts from the server differ from the stored ones. The cancel-transfer and add-tip
 * actions on list items post their own requests and then reload page 1, while the parent fragment
 * supplies the searchOrder flag and receives the tab counts and tab switches.
 */
package com.bravovio.yihe.module.turnorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.TurnOrderAdapter;
import com.bravovio.yihe.bean.TurnOrder;
import com.bravovio.yihe.bean.TurnOrderBean;
import com.bravovio.yihe.bean.TurnOrderData;
import com.bravovio.yihe.bean.request.AddTipReq;
import com.bravovio.yihe.bean.request.CancelExtOrderReq;
import com.bravovio.yihe.bean.request.TurnOrderListReq;
import com.bravovio.yihe.dialog.AddTipDialog;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.listener.DateFilter;
import com.bravovio.yihe.listener.SearchOrder;
import com.bravovio.yihe.listener.StoresScreening;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the receiver for store, search and date notifications; each one applies immediately only
 * while the fragment is resumed.
 */
public class TurnOrderListYiHeFragment extends Fragment implements StoresScreening, SearchOrder, DateFilter {

    public static final int PAGE_SIZE = 15;
    public static final String QUERY_STATUS = "queryStatus";

    /**
     * Values for queryStatus; they match the literal numbers compared in checkSearch and in the
     * cancel-click handler.
     */
    public static final int TO_BE_CONFIRMED = 0;
    public static final int ASSIGNED = 1;
    public static final int FINISHED = 2;
    public static final int EXCEPTION = 3;

    //服务器返回的当前页面status的数量
    private int unallocated, assigned, enddelivery, exception;

    /**
     * Set as the ListView's empty view.
     */
    private LinearLayout emptyLl;// 无订单时显示的界面
    private SpringView springView;
    private ListView lv;
    private TurnOrderAdapter turnOrderAdapter;
    /**
     * Fixed for the life of the fragment and sent with every list request.
     */
    private int queryStatus;//查询订单的状态 0待确认,1已分配,2已完成,3异常单
    /**
     * Last page requested, 1-based; every refresh resets it to 1 and load-more increments it.
     */
    private int pageNo;
    /**
     * Total page count from the last parsed response; load-more stops once pageNo reaches it.
     */
    private int pages = 1;

    private LoadingProgressDialog mLoadingDialog;
    //搜索的订单号
    private String mOrderId;
    //所选门店 ID
    private int mStoreId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a missing argument selects the
        // to-be-confirmed tab.
        queryStatus = getArguments().getInt(QUERY_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_turn_order_list, container, false);
        // initView creates turnOrderAdapter, so it must run before the item listener is attached
        // below.
        initView(rootView);

        // 列表项点击事件
        turnOrderAdapter.setItemClickListener(new TurnOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int orderId) {
                Intent intent = new Intent(getActivity(), TurnOrderDetailYiHeActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }

            @Override
            public void onCancelTurnClick(int position, int orderId) {
                // Only the to-be-confirmed tab records the analytics event, and it does so before
                // the confirmation dialog appears.
                if (queryStatus == 0) {
                    AnalysisEventUtil.post("Order_assignment_Click_cancel_Transfer");
                }
                showConfirmDialog(orderId);
            }

            @Override
            public void onTipClick(int position, int orderId) {
                showAddTipDialog(orderId);
            }
        });

        return rootView;
    }

    private AddTipDialog addTipDialog;

    private void showAddTipDialog(final int orderId) {
        // Kept in a field so onDestroyView can dismiss it if it is still showing.
        addTipDialog = new AddTipDialog(getActivity(), new AddTipDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, float addMon) {
                dialog.dismiss();

                // The reload that follows in either callback calls getTurnOrderList with
                // refreshList true, and that reload closes this loading dialog.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }

                AddTipReq req = new AddTipReq();
                req.setOrderId(orderId);
                req.setTips(addMon);

                HttpUtil.post(getContext(), HttpURL.ADD_TIP, JsonUitls.parameters(getContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        LogOut.showToast(getContext(),R.string.network_finish);
                        refreshOrderList();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        // The list is reloaded on failure as well, so it shows the server's
                        // current state either way.
                        refreshOrderList();
                    }
                });

            }
        });
        addTipDialog.show();
    }


    private void initData() {
        refreshOrderList();
    }

    /**
     * 取消转单确认框
     */
    private void showConfirmDialog(final int orderId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_whether_cancel_the_transfer_sent));
        builder.setMessage(getString(R.string.content_whether_cancel_the_transfer_sent));
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel request is posted first and the dialog is closed afterwards; the list
                // reloads when the request answers.
                cancelExtOrder(orderId);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Only the two buttons can close this dialog.
        customDialog.setCancelable(false);
        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * 取消转单
     */
    private void cancelExtOrder(final int orderId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        CancelExtOrderReq req = new CancelExtOrderReq();
        req.setOrderId(orderId);

        HttpUtil.post(getActivity(), HttpURL.CANCEL_EXTORDER, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(getContext(),R.string.network_finish);
                refreshOrderList();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                refreshOrderList();
            }
        });
    }

    /**
     * 订单查询接口
     */
    private void getTurnOrderList(final boolean refreshList, final int pageNow, final boolean isCheck) {

        // Only visible requests show the loading dialog; timer polls pass false and run silently.
        if (refreshList && mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        //设置请求参数
        TurnOrderListReq req = new TurnOrderListReq();
        req.pageNow = pageNow;
        req.pageSize = PAGE_SIZE;
        req.queryStatus = queryStatus;
        req.queryTimeType = GlobalVariable.TURN_TIME_TYPE;
        // A store id of 0 means no store filter, so storeListIds is left unset.
        if (mStoreId != 0) {
            List<Integer> ids = new ArrayList<>();
            ids.add(mStoreId);
            req.storeListIds = ids;
        }

        // The parent supplies the search flag; without a parent no request is sent.
        TurnOrdersYiHeFragment fragment = (TurnOrdersYiHeFragment) getParentFragment();
        if (fragment == null) {
            return;
        }
        // The order number is sent only while the parent is in search mode; otherwise the tab's
        // full list is queried.
        req.orderNo = fragment.searchOrder ? mOrderId : null;

        int roleId = AccountInfoManager.getHorsemanRole();

        // Role 0 uses the rider endpoint; any other role uses the general turn-order list.
        HttpUtil.post(getActivity(), roleId == 0 ? HttpURL.TRANSFER_THIRD_ORDER_BY_RIDER : HttpURL.OBTAIN_TURN_ORDER_LIST, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {

                // 关闭加载进度条
                if (refreshList) {
                    closeLoading();
                    // 更新UI
                    if (springView != null)
                        springView.onFinishFreshAndLoad();
                }

                try {
                    TurnOrderBean turnOrderBean = new Gson().fromJson(result.toString(), TurnOrderBean.class);
                    TurnOrderData data = turnOrderBean.getData();
                    // pages is updated before the change check, so the load-more limit follows the
                    // server even when the list is not redrawn.
                    pages = data.getPages();

                    // 先判断非刷新的情况下，订单各状态数和服务器的是否一致，一致不刷新界面
                    if (!refreshList) {
                        // Each silent poll schedules the next one 60 seconds later; removing
                        // pending messages first keeps only one timer in the queue.
                        mHandler.removeMessages(WHAT_TIME_TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(WHAT_TIME_TO_REFRESH, DELAY_MILLIS);
                        // For example, if the stored counts are 3, 5, 10 and 0 and the server
                        // returns the same four numbers, the tags and rows are left as they are.
                        if (unallocated == data.getUnallocated() &&
                                assigned == data.getAssigned() &&
                                enddelivery == data.getEnddelivery() &&
                                exception == data.getException())
                            return;
                    }

                    // 前端显示的当前页面status的数量
                    unallocated = data.getUnallocated();
                    assigned = data.getAssigned();
                    enddelivery = data.getEnddelivery();
                    exception = data.getException();

                    // 更新当前订单页的标签状态文字（待确认 : n）
                    TurnOrdersYiHeFragment fragment = (TurnOrdersYiHeFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.setTagNum(unallocated, assigned, enddelivery, exception);
                    }

                    // 检测搜索订单时，订单在哪个状态中
                    if (isCheck) {
                        // Search results go through checkSearch, which may switch tabs instead of
                        // showing the rows.
                        checkSearch(data.getRows(), fragment);
                        return;
                    }

                    // 刷新订单数据
                    if (data.getPage() > 1) {
                        if (turnOrderAdapter != null && data.getRows() != null) {
                            if (!data.getRows().isEmpty()) {
                                List<TurnOrder> currentData = turnOrderAdapter.getTurnOrders();
                                for (TurnOrder r : data.getRows()) {
                                    if (!currentData.contains(r)) {
                                        currentData.add(r);
                                    }
                                }
                            }
                            turnOrderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A page-1 answer replaces the list. A timer poll that finds changed
                        // counts also lands here, so after pages 1 to 3 were loaded, the list
                        // shrinks to page 1 and paging restarts at 1.
                        pageNo = 1;
                        refreshAdapterList(data.getRows());
                    }
                } catch (Exception e) {
                    // A parse failure in a silent poll still schedules the next poll, so the timer
                    // chain does not stop.
                    if (!refreshList) {
                        mHandler.removeMessages(WHAT_TIME_TO_REFRESH);
                        mHandler.sendEmptyMessageDelayed(WHAT_TIME_TO_REFRESH, DELAY_MILLIS);
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // 关闭加载进度条
                if (refreshList) {
                    closeLoading();
                    // A failed load-more rolls pageNo back so the next attempt asks for the same
                    // page; for example, a failed request for page 3 sets pageNo back to 2.
                    if (pageNow > 1 && pageNo == pageNow) {
                        pageNo--;
                    }
                    // 更新UI
                    if (springView != null)
                        springView.onFinishFreshAndLoad();
                } else {
                    // A failed poll reschedules itself just as a successful one does.
                    mHandler.removeMessages(WHAT_TIME_TO_REFRESH);
                    mHandler.sendEmptyMessageDelayed(WHAT_TIME_TO_REFRESH, DELAY_MILLIS);
                }
            }

        });
    }

    /**
     * 搜索时，检测订单在哪个status状态中
     */
    private void checkSearch(List<TurnOrder> rows, TurnOrdersYiHeFragment fragment) {
        // The first non-zero count, checked in the order unallocated, assigned, enddelivery,
        // exception, decides the tab. Status 2 maps to tab 3 and status 3 to tab 2. If that status
        // is not this tab, the parent switches tabs and the rows are not shown here. If all counts
        // are 0, a toast appears and the rows are still shown.
        if (unallocated > 0) {
            if (queryStatus != 0 && fragment != null) {
                fragment.setCurrentTab(0);
                return;
            }
        } else if (assigned > 0) {
            if (queryStatus != 1 && fragment != null) {
                fragment.setCurrentTab(1);
                return;
            }
        } else if (enddelivery > 0) {
            if (queryStatus != 2 && fragment != null) {
                fragment.setCurrentTab(3);
                return;
            }
        } else if (exception > 0) {
            if (queryStatus != 3 && fragment != null) {
                fragment.setCurrentTab(2);
                return;
            }
        } else {
            // 所有页面status的数量都为0的时候
            LogOut.showToast(getContext(), getString(R.string.without_order));
        }
        refreshAdapterList(rows);
    }

    /**
     * 刷新adapter数据
     */
    private void refreshAdapterList(List<TurnOrder> rows) {
        // The adapter's own list is cleared and refilled in place; null rows leave it untouched.
        if (turnOrderAdapter != null && rows != null) {
            List<TurnOrder> currentData = turnOrderAdapter.getTurnOrders();
            currentData.clear();
            currentData.addAll(rows);
            turnOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 控件初始化
     */
    private void initView(View rootView) {
        emptyLl = rootView.findViewById(R.id.empty);
        springView = rootView.findViewById(R.id.spring_view);
        lv = rootView.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // Added before setAdapter, so the ListView's positions are offset by this one header row.
        lv.addHeaderView(new View(getContext()));//占位Header
        turnOrderAdapter = new TurnOrderAdapter();
        lv.setAdapter(turnOrderAdapter);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                TurnOrdersYiHeFragment parentFragment = (TurnOrdersYiHeFragment) getParentFragment();
                if (parentFragment == null) {
                    springView.onFinishFreshAndLoad();
                    return;
                }

                // Pull-down leaves search mode, so the refresh shows the whole tab instead of the
                // searched order.
                parentFragment.searchOrder = false;
                refreshOrderList();
            }

            @Override
            public void onLoadmore() {

                TurnOrdersYiHeFragment parentFragment = (TurnOrdersYiHeFragment) getParentFragment();
                if (parentFragment == null) {
                    springView.onFinishFreshAndLoad();
                    return;
                }

                // Load-more during a search leaves search mode and reloads page 1 instead of
                // paging on.
                if (parentFragment.searchOrder) {
                    pageNo = 1;
                    parentFragment.searchOrder = false;
                } else {
                    // For example, with pages 3 and pageNo 3, only the no-more-data toast appears
                    // and no request is sent.
                    if (pageNo >= pages) {
                        LogOut.showToast(getContext(), getString(R.string.no_more_data));
                        springView.onFinishFreshAndLoad();
                        return;
                    }
                    pageNo++;
                }
                getTurnOrderList(true, pageNo, false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 and then restarts the 60-second polling.
        initData();
        mHandler.removeMessages(WHAT_TIME_TO_REFRESH);
        mHandler.sendEmptyMessageDelayed(WHAT_TIME_TO_REFRESH, DELAY_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes all pending messages, which stops polling until onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone, so the loading dialog, the timer and any open tip dialog are cleared
        // here.
        closeLoading();
        mHandler.removeCallbacksAndMessages(null);
        if (addTipDialog != null && addTipDialog.isShowing()) {
            addTipDialog.dismiss();
        }
    }

    private void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onDateFilter() {//通知日期筛选
        // When not resumed, the refresh in onResume picks up the new date setting instead.
        if (isResumed()) {
            refreshOrderList();
        }
    }

    @Override
    public void onSearchOrder(String orderId) { //搜索的订单号
        // Stored even when the fragment is not resumed, so a later query can send it while the
        // parent is in search mode.
        mOrderId = orderId;
        if (isResumed()) {
            pageNo = 1;
            // isCheck true routes the response through checkSearch.
            getTurnOrderList(true, pageNo, true);
        }
    }

    @Override
    public void onStoresScreening(int storeId) {
        // Stored for getTurnOrderList; when the fragment is not resumed, it is applied by the
        // refresh in onResume.
        mStoreId = storeId;
        if (isResumed()) {
            refreshOrderList();
        }
    }

    /**
     * 刷新订单列表
     */
    private void refreshOrderList() {
        pageNo = 1;
        getTurnOrderList(true, pageNo, false);
    }

    public static final int WHAT_TIME_TO_REFRESH = 1;//定时刷新
    public static final int DELAY_MILLIS = 60000;//定时刷新的毫秒值
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_TIME_TO_REFRESH:
                    // A message that arrives after the fragment stops being resumed ends the
                    // polling chain; onResume starts a new one.
                    if (!isResumed()) {
                        return;
                    }
                    TurnOrdersYiHeFragment turnOrdersYiHeFragment = (TurnOrdersYiHeFragment) getParentFragment();
                    // While searching, the poll sends no request and only reschedules itself, so
                    // the search results stay on screen.
                    if (turnOrdersYiHeFragment == null || turnOrdersYiHeFragment.searchOrder) {
                        removeMessages(WHAT_TIME_TO_REFRESH);
                        sendEmptyMessageDelayed(WHAT_TIME_TO_REFRESH, DELAY_MILLIS);
                        return;
                    }
                    // A silent page-1 poll; its response decides whether anything is redrawn and
                    // schedules the next poll.
                    getTurnOrderList(false, 1, false);
            }
        }
    };

}
