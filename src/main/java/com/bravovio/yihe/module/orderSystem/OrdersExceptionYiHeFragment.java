/*
 * Shows the rider's exception orders and keeps them current by polling the order endpoint every 15
 * seconds while the account status is 1. onStartRefresh or a pull-to-refresh posts a first message
 * to mHandler. Each message reschedules the next one and calls postGetData, which sends the
 * request. reFreshUi then refills the shared list, sorts it and stores the returned counts and
 * work state in AccountInfoManager. It also rings or notifies on new or cancelled orders,
 * broadcasts status changes locally and asks the parent fragment to redraw its counters.
 */
package com.bravovio.yihe.module.orderSystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.ExceptionOrderAdapter;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.OrderItemPageBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NotificationUtil;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 异常单
 */
public class OrdersExceptionYiHeFragment extends BaseLazyYiHeFragment {
    private String TAG = "OrdersExceptionYiHeFragment";
    private static final int WHAT_REFRESH_LIST_TASK = 6;    //定时刷新
    /**
     * Passed as msg.obj only on the first poll, so that request shows the loading dialog and later
     * polls run silently.
     */
    public static final String LOADING = "loading";

    private View mView;
    private LinearLayout emptyLl;
    private ListView listView;

    private SpringView springView;
    private Context mContext;

    private ExceptionOrderAdapter adapter;
    /**
     * The adapter holds this same list, so reFreshUi must clear and refill it in place rather than
     * assign a new list.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList();
    private LoadingProgressDialog loadingDialog;

    private OrderSystemYiHeFragment osf;

    private final long period = 15 * 1000;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every poll runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_LIST_TASK:
                    // Delayed follow-ups come from sendEmptyMessageDelayed with a null obj, so
                    // only the message from startTimeToRefresh gives true.
                    boolean isFirstLoading = LOADING.equals(msg.obj);
                    // Dropping queued copies keeps at most one poll pending. For example, a
                    // pull-to-refresh 10 seconds into a cycle restarts the 15-second countdown
                    // instead of adding a second loop.
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    // The next tick is booked before refreshList checks visibility. While status
                    // stays 1 the loop keeps ticking even when hidden, and each hidden tick just
                    // skips the request.
                    if (AccountInfoManager.getStatus() == 1) {
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                    }
                    refreshList(isFirstLoading);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        findViews();
        initEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs one poll immediately with the loading marker, but only when the fragment is added,
     * resumed and visible to the user.
     */
    public void startTimeToRefresh() {
        if (!isAdded() || !isResumed() || !getUserVisibleHint()) {
            return;
        }
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    /**
     * 刷新异常单列表信息
     */
    private void refreshList(boolean isLoading) {
        // Delayed messages can fire after the fragment is paused or hidden, so the guard is
        // repeated here to stop a request in that state.
        if (!isAdded() || !isResumed() || !getUserVisibleHint()) {
            return;
        }
        postGetData(isLoading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clears every pending poll so no delayed message touches views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStartRefresh() {
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    private void findViews() {
        mContext = getActivity();
        // Stays null when there is no parent fragment; reFreshUi checks for that before calling
        // it.
        osf = (OrderSystemYiHeFragment) getParentFragment();
        adapter = new ExceptionOrderAdapter(getActivity(), dataSources);
        emptyLl = mView.findViewById(R.id.empty);
        springView = mView.findViewById(R.id.spring_view);
        listView = mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        // A 1dp spacer header above the rows; it shifts ListView positions by one relative to
        // adapter positions.
        View view = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(params);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        // Created once and reused by every first-load request; onDestroyView dismisses it if still
        // showing.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull restarts the background services if needed, then forces an
                // immediate poll with the loading dialog.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {// not supported

            }
        });
    }

    private void startOrderService() {
        // Only BackgroundService is checked by class name; GuardService is started alongside it
        // whenever that check fails.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.yihe.service.BackgroundService")) {
            mContext.startService(new Intent(mContext, BackgroundService.class));
            mContext.startService(new Intent(mContext, GuardService.class));
        }
    }

    private void postGetData(final boolean isFirstLoading) {
        if (isFirstLoading) {
            loadingDialog.show();
        }
        HorseManOrders request = new HorseManOrders();
        request.queryType = 5;
        request.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();

        // The request carries whatever coordinates GlobalVariable holds at this moment.
        if(AccountInfoManager.getStatus() == 1){
            LongLocationUtils.getLocationUtils().startLocation();
        }

        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;

        // Records the coordinates just sent as the last uploaded position.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, request),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            // A parse failure or any exception thrown inside reFreshUi lands in
                            // the catch below.
                            OrderItemBean orderItemBean = new Gson().fromJson(result.toString(),
                                    OrderItemBean.class);
                            reFreshUi(orderItemBean.data);
                        } catch (Exception e) {
                            adapter.notifyDataSetChanged();
                            LogOut.showToast(mContext, R.string.network_bad_error);
                        }
                        // The dialog and the pull-to-refresh spinner are finished on both success
                        // and error, so neither stays stuck.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void errorCallBack(JSONObject error) {
                        super.errorCallBack(error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * On the first response only the init flag is set and no sound plays. Cached counts are still
     * empty then, and ringing against them would be spurious. orderNotify must run before the
     * setters below overwrite the cached counts it compares against.
     */
    protected void reFreshUi(OrderItemPageBean pageBean) {
        if (AccountInfoManager.isInitOrderNum()) {
            orderNotify(pageBean);
        } else {
            AccountInfoManager.setIsInitOrderNum(true);
        }
        dataSources.clear();
        // An exception anywhere in reFreshUi is caught by successCallBack and shown as a network
        // toast. If it happens here, the list has already been cleared, so the catch notifies the
        // adapter.
        dataSources.addAll(pageBean.orders);
        // Sorts ascending by finishTime, so the earliest finish time is listed first.
        Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean orderItemDataBean1, OrderItemDataBean orderItemDataBean2) {
                return Long.valueOf(orderItemDataBean1.finishTime).compareTo(Long.valueOf(orderItemDataBean2.finishTime));
            }
        });
        // A stored value of -1 means no previous status, so the first response never counts as a
        // change. For example, stored 2 and returned 3 gives true, which clears all line-up info
        // below.
        boolean deliveryStatusChanged = AccountInfoManager.getDeliveryStatus() == -1 ? false : AccountInfoManager.getDeliveryStatus() != pageBean.deliveryStatus;
        AccountInfoManager.setWaitOrderNumber(pageBean.waitDeliveryNumber);
        AccountInfoManager.setDeliverOrderNumber(pageBean.deliveryNumber);
        AccountInfoManager.setCancelOrderNumber(pageBean.cancelNumber);
        AccountInfoManager.setExceptionalNumber(pageBean.exceptionalNumber);
        AccountInfoManager.setDeliveryStatus(pageBean.deliveryStatus);
        AccountInfoManager.setWaitExceptionalNumber(pageBean.waitDeliveryNumberExp);
        AccountInfoManager.setDeliverExceptionalNumber(pageBean.deliveryNumberExp);

        if (deliveryStatusChanged && pageBean.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }

        // On a work-status change the app broadcasts a status update and resets the queue state.
        // Status 1 opens the scope task and wipes the inline-store table and line-up info; any
        // other status closes it and wipes the delivery-store table.
        if (AccountInfoManager.getStatus() != pageBean.workStatus) {
            AccountInfoManager.setStatus(pageBean.workStatus);
            // If canDelivery also changed, it is stored and the last order info is cleared before
            // the broadcast.
            if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
                AccountInfoManager.setCanDelivery(pageBean.canDelivery);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            if (pageBean.workStatus == 1) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionOpenScopeTask"));
                YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionCloseScopeTask"));
                YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();

            }
        } else {
            // Same status but a different canDelivery value still triggers a status broadcast, a
            // queue reset and clearing of the last order info.
            if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
                AccountInfoManager.setCanDelivery(pageBean.canDelivery);
                Intent intent = new Intent();
                intent.setAction("update_horsename_status");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
        }
        // Runs after all counts are stored so the parent reads the new values.
        if (osf != null) {
            osf.setOrderCount();
            osf.refreshLineUpItem();
        }
        // Redraws the list last, after the data and all cached state are updated.
        adapter.notifyDataSetChanged();
    }

    /**
     * 订单通知（提示音，手机通知栏通知）
     */
    private void orderNotify(OrderItemPageBean pageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        // 更新待配送订单数量，通知栏提示
        if (pageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            if (!CommonUtil.isTelephonyCalling(mContext)) { // 非电话状态
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            if (!GlobalVariable.isAppResume)
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_NEW, mContext.getResources().getString(R.string.new_order));
        }

        // 更新取消订单数量，通知栏提示
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        // Works like the new-order check and also marks the cancelled orders as unseen by
        // resetting isSeeCancelOder.
        if (pageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext)) { // 非电话状态
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume)
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_CANCEL, mContext.getResources().getString(R.string.new_cancel_order));
        }
    }

}
