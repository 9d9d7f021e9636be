/*
 * Shows the cancelled-order list in a pull-to-refresh ListView and polls the order endpoint while
 * the fragment is visible. The base class's visibility callbacks call startTimeToRefresh, which
 * posts a WHAT_REFRESH_LIST_TASK message. While the account status is 1, the handler re-posts that
 * message every 15 seconds, and each time it calls postGetData. The HTTP success callback turns
 * the response into a Message whose what is the server status. The same handler then refills and
 * sorts the list, stores counts and work state in AccountInfoManager, sends broadcasts and updates
 * the parent fragment.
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
import com.bravovio.yihe.adapter.CancelOrderAdapter;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.OrderItemPageBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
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

public class OrderCancelYiHeFragment extends BaseLazyYiHeFragment {

    private View mView;
    /**
     * The adapter's backing list; it is refilled in place with clear and addAll, so the adapter
     * only sees changes after notifyDataSetChanged.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private CancelOrderAdapter adapter;
    private LinearLayout emptyLl;
    private SpringView springView;
    private ListView listView;

    private LoadingProgressDialog loadingDialog;

    private Context mContext;
    private static final String TAG = "OrderCancelYiHeFragment";
    /**
     * Set in findViews by casting the parent fragment, so the parent must be an
     * OrderSystemYiHeFragment or absent; after each list update the handler calls setOrderCount
     * and refreshLineUpItem on it.
     */
    private OrderSystemYiHeFragment osf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        // findViews must run before initEvent, because initEvent sets the listener on the
        // springView that findViews looks up.
        findViews();
        initEvent();
        return mView;
    }

    /**
     * Delay in milliseconds between polls.
     */
    private final long period = 15000L;  //轮询间隔时间15秒
    /**
     * Local message code; the handler also receives server statuses 1, 5 and -2 on the same what
     * field.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 6;
    private void refreshList(boolean isProgressShow) {
        // A poll that fires while the fragment is not attached, resumed and visible sends no
        // request.
        boolean isNotVisible = !isAdded() || !isResumed() || !getUserVisibleHint();
        if (isNotVisible) {
            return;
        }
        postGetData(isProgressShow);
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the flag is already true if the base class starts polling;
        // orderNotify sets it back to false when the cancel count rises.
        GlobalVariable.isSeeCancelOder=true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void startTimeToRefresh(){
        boolean isNotVisible = !isAdded() || !isResumed() || !getUserVisibleHint();
        if (isNotVisible) {
            return;
        }
        // Removes any pending poll first; without this, a start from onResume and another from
        // setUserVisibleHint would run two polling loops side by side.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        // Sent at once with LOADING as obj, so the first fetch shows the progress dialog; the
        // delayed re-posts from the handler have no obj and poll silently.
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    public void stopTimeToRefresh(){
        if(mHandler!=null){
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity window, so it is closed here once the view is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops the polling loop and any server result not yet handled, so the handler stops
        // touching this view after it is destroyed.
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

    /**
     * Marker object that the handler compares with equals to decide whether to show the progress
     * dialog.
     */
    public static final String LOADING = "loading";
    private void findViews() {
        mContext = getActivity();
        osf = (OrderSystemYiHeFragment) getParentFragment();
        adapter = new CancelOrderAdapter(getActivity(), dataSources);
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        View view = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(layoutParams);
        // Adds a 1 dp blank header above the first row; it is added before setAdapter, which older
        // platform versions require.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        // Created once; postGetData shows it, and both the handler and errorCallBack close it.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh makes sure the background services are running and restarts the
                // poll cycle with the progress dialog.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });
    }

    private void startOrderService() {
        // Only BackgroundService is checked by class name; GuardService is started only together
        // with it.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.yihe.service.BackgroundService")) {
            mContext.startService(new Intent(mContext, BackgroundService.class));
            mContext.startService(new Intent(mContext, GuardService.class));
        }
    }

    private void postGetData(final boolean isShoWProgress) {
        if (isShoWProgress) {
            loadingDialog.show();
        }
        HorseManOrders hml = new HorseManOrders();
        hml.queryType = 3;
        hml.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        // Location updates are started only when the account status is 1; the request uses
        // whatever coordinates GlobalVariable holds right now.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
        hml.latitude = GlobalVariable.lat;
        hml.longitude = GlobalVariable.lng;
        // Records the coordinates just sent as the last uploaded position.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, hml), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject resultJson) {
                // Obtained before parsing, so the failure path can fill the same message and the
                // handler still runs to close the dialog and the refresh header.
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e("取消单", resultJson.toString() + "");
                    Gson gson = new Gson();
                    OrderItemBean orderItemBean = gson.fromJson(resultJson.toString(), OrderItemBean.class);
                    // The server status becomes what; statuses 1 and 5 carry an OrderItemPageBean
                    // in obj.
                    msg.what = orderItemBean.status;
                    msg.obj = orderItemBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext,msg);
                }
                mHandler.sendMessage(msg);
            }
            @Override
            public void errorCallBack(JSONObject resultJson) {
                // This path skips the handler, so it closes the dialog and the refresh header
                // itself; polling continues because the next tick was already scheduled before the
                // request.
                super.errorCallBack(resultJson);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void orderNotify(OrderItemPageBean orderItemPageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        // Compares with the count cached from the previous response, which the handler stores
        // after this call; for example, cached 2 and server 3 rings and notifies, while 3 against
        // 3 does nothing.
        if (orderItemPageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            // No sound while a phone call is active.
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            // A system notification is shown only when the app is not in the foreground.
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_NEW,
                        mContext.getResources().getString(R.string.new_order));
            }
        }
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (orderItemPageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // Marks cancelled orders as unseen until this fragment resumes again.
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext,NotificationUtil.TYPE_CANCEL,
                        mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the dialog and the refresh header, poll ticks included;
            // refreshList may then show the dialog again.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            springView.onFinishFreshAndLoad();
            if (msg.what == 1) {
                final OrderItemPageBean orderItemPageBean = (OrderItemPageBean) msg.obj;
                // The first successful response only sets the init flag, so orders that already
                // exist do not ring.
                if (AccountInfoManager.isInitOrderNum()) {
                    orderNotify(orderItemPageBean);
                } else {
                    AccountInfoManager.setIsInitOrderNum(true);
                }
                dataSources.clear();
                dataSources.addAll(orderItemPageBean.orders);
                // Sorts by orderCancelTime, newest first, because o2 is compared with o1; for
                // example, times 100 and 200 give 200 first.
                Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
                    @Override
                    public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                        Long orderCancelTime1 = Long.valueOf(o2.orderCancelTime);
                        Long orderCancelTime2 = Long.valueOf(o1.orderCancelTime);
                        return (orderCancelTime1).compareTo(orderCancelTime2);
                    }
                });
                //送餐状态
                boolean isDeliverStatusChange = false;
                // A stored status of -1 counts as no earlier status, so the first response is
                // never treated as a change.
                if (AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != orderItemPageBean.deliveryStatus) {
                    isDeliverStatusChange = true;
                }
                // These stored counts are the baseline for the next orderNotify comparison.
                AccountInfoManager.setWaitOrderNumber(orderItemPageBean.waitDeliveryNumber);
                AccountInfoManager.setDeliverOrderNumber(orderItemPageBean.deliveryNumber);
                AccountInfoManager.setCancelOrderNumber(orderItemPageBean.cancelNumber);
                AccountInfoManager.setExceptionalNumber(orderItemPageBean.exceptionalNumber);
                AccountInfoManager.setDeliveryStatus(orderItemPageBean.deliveryStatus);
                AccountInfoManager.setWaitExceptionalNumber(orderItemPageBean.waitDeliveryNumberExp);
                AccountInfoManager.setDeliverExceptionalNumber(orderItemPageBean.deliveryNumberExp);
                // Queue info is cleared only on a change into delivery status 3, not on every
                // response that reports 3.
                if (isDeliverStatusChange && orderItemPageBean.deliveryStatus == 3) {// 配送中: 清除排队信息
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
                // On a work-status change, the status is stored and canDelivery is updated if it
                // differs. A status broadcast is sent and the queue state is reset. Then, by the
                // new status, either the scope task is opened and the inline store and queue data
                // are cleared (status 1), or the scope task is closed and the delivery store data
                // is cleared.
                if (AccountInfoManager.getStatus() != orderItemPageBean.workStatus) {
                    AccountInfoManager.setStatus(orderItemPageBean.workStatus);
                    if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                        AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    if (orderItemPageBean.workStatus ==1) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionOpenScopeTask"));
                        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    } else {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionCloseScopeTask"));
                        YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    }
                } else if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                    AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                }
                // Runs after the counts are stored in AccountInfoManager.
                if (osf != null) {
                    osf.setOrderCount();
                    osf.refreshLineUpItem();
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what == 5) {
                OrderItemPageBean orderItemPageBean = (OrderItemPageBean) msg.obj;
                dataSources.clear();
                dataSources.addAll(orderItemPageBean.orders);
                Collections.sort(dataSources, new Comparator<OrderItemDataBean>() {
                    @Override
                    public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                        Long orderCancelTime1 = Long.valueOf(o2.orderCancelTime);
                        Long orderCancelTime2 = Long.valueOf(o1.orderCancelTime);
                        return (orderCancelTime1).compareTo(orderCancelTime2);
                    }
                });
                if (osf != null) {
                    osf.setOrderCount();
                    osf.refreshLineUpItem();
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what==WHAT_REFRESH_LIST_TASK){
                // True only for the message posted by startTimeToRefresh; delayed re-posts carry
                // no obj and give false.
                boolean isLoading = LOADING.equals(msg.obj);
                removeMessages(WHAT_REFRESH_LIST_TASK);
                if (AccountInfoManager.getStatus() == 1) {
                    // The next tick is scheduled before the request and only while status is 1;
                    // for example, a tick at 0 s queues the next at 15 s. Any other status ends
                    // the loop until startTimeToRefresh runs again.
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isLoading);
            }else if (msg.what == -2) {
                ((MainActivity) mContext).TokenLose(true);
            } else {
                // Any other status shows obj as a toast, so it is expected to be a String.
                LogOut.showToast(mContext, (String) msg.obj);
            }

        }
    };

}
