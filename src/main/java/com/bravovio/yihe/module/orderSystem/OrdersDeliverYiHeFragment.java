/*
 * Shows the rider's in-delivery order list, keeps it fresh by polling the server, and lets the
 * rider confirm delivery, mark an order abnormal or report parking. Refreshes start from
 * onStartRefresh, pull-to-refresh or a finished action, which post a message to mHandler;
 * handleMessage schedules the next poll and calls refreshList, then postGetData, then reFreshUi.
 * reFreshUi sorts the orders, writes the server counters and statuses into AccountInfoManager,
 * broadcasts status changes and updates the adapter. dataSources is shared with the adapter, and
 * the completing flag blocks a second delivery confirmation while one is in flight.
 * GlobalVariable.lat/lng are copied into UPLOADED_LAT/LNG whenever a request sends them.
 */
package com.bravovio.yihe.module.orderSystem;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.bravovio.yihe.adapter.DeliverOrderAdapter;
import com.bravovio.yihe.bean.ExceptionReasonBeans;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.OrderItemPageBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.bean.request.MarkExceptionRequest;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.bean.request.ParkedReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MarkAbnormalDialog;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.DistanceDeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.ArriveTimeUtils;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送中订单
 */
public class OrdersDeliverYiHeFragment extends BaseLazyYiHeFragment {

    /**
     * Used both as the log tag and as the tag passed to NotificationUtil when showing new-order
     * and cancel notifications.
     */
    private String TAG = "OrdersDeliverYiHeFragment";
    private LoadingProgressDialog loadingDialog;

    private ListView listView;
    private DeliverOrderAdapter adapter;
    /**
     * The adapter gets this same list instance in findViews, so reFreshUi fills it in place with
     * clear/addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();

    private SpringView springView;
    private LinearLayout emptyLl;

    private Context mContext;
    private Dialog dialog;

    /**
     * Marker put in a refresh message's obj; handleMessage compares it to decide whether that
     * fetch shows the loading dialog. Delayed poll messages carry no obj, so periodic refreshes
     * run without the dialog.
     */
    public static final String LOADING = "loading";
    /**
     * Set true when the rider confirms delivery and cleared on success or failure of either
     * completion path; while true, further confirmations are ignored.
     */
    private boolean completing;

    /**
     * Holds the completed order id, or 0 for an exception finish; 0 skips arrival-time estimation
     * and finish-location recording.
     */
    private int finishOrderId;

    /**
     * Parent fragment, cast in findViews; supplies the sort type and is asked to refresh counts
     * and line-up items after each load.
     */
    private OrderSystemYiHeFragment osf;

    private View mView;


    public OrdersDeliverYiHeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        // Reset on every view creation so a recreated view is not left blocked by a flag from an
        // earlier, unfinished completion.
        completing = false;
        // Must run before initEvent, which attaches listeners to springView and adapter that are
        // created here.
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

    public void startTimeToRefresh() {
        // Starts a refresh only while the fragment is attached, resumed and marked visible to the
        // user; otherwise the call does nothing.
        boolean visible = isAdded() && isResumed() && getUserVisibleHint();
        if (visible) {
            // Clearing pending refresh messages first keeps a single polling chain; the posted
            // message carries LOADING, so this first fetch shows the loading dialog.
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
            mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
        }
    }

    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }


    private void refreshList(boolean isFirst) {
        // Checked again when the message fires because a delayed poll can arrive after the
        // fragment is hidden; the fetch is then skipped, though handleMessage has already
        // scheduled the next poll.
        boolean visible = isAdded() && isResumed() && getUserVisibleHint();
        if (visible) {
            postGetData(isFirst);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops every pending message so no scheduled refresh runs against a destroyed view.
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
        osf = (OrderSystemYiHeFragment) getParentFragment();
        adapter = new DeliverOrderAdapter(getActivity(), dataSources);
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);

        // A blank 1 dp header view is added before setAdapter; list positions are therefore offset
        // by one from dataSources indexes.
        View view = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(params);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void initEvent() {
        // Pull-to-refresh first makes sure the background services run, then restarts the polling
        // chain with a visible loading dialog.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //监测后台服务是否开启，若未开启则开启
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });
        adapter.setOnClickListener(new DeliverOrderAdapter.OnClickListener() {
            @Override
            public void onClick(int orderId, int orderStatus, boolean isNearDes, OrderItemDataBean orderItemDataBean) {
                // Status 0 opens the delivery confirmation; status 1 marks the order abnormal
                // using the item's own orderStatus, not the value passed to the callback.
                if (orderStatus == 0) {
                    // Location is restarted before the dialog so fresher coordinates may be in
                    // GlobalVariable when the completion request reads them.
                    LongLocationUtils.getLocationUtils().startLocation();
                    // The adapter's isNearDes value is passed in the isExceptionFinish position,
                    // so when true the completion skips recording finish time and location.
                    showConfirmDialog(orderId, isNearDes, orderItemDataBean);
                    AnalysisEventUtil.post("Rider_delivery_Click_Delivery");
                } else if (orderStatus == 1) {
                    markAbnormal(orderId, orderItemDataBean.orderStatus);
                }
            }

            @Override
            public void onParkedClick(int orderId) {
                operateParking(orderId);
            }

        });

    }

    /**
     * 停车操作
     */
    private void operateParking(int orderId) {
        // Parking reports the current coordinates; both success and error reload with
        // isFirst=true, and that fetch's response dismisses the loading dialog.
        loadingDialog.show();
        ParkedReq req = new ParkedReq();
        req.setOrderId(orderId);
        req.setStopCarLat(GlobalVariable.lat);
        req.setStopCarLng(GlobalVariable.lng);
        // Records the coordinates just sent so other code can see what was last uploaded.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(getContext(), HttpURL.OPERATION_OF_PARKING, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                postGetData(true);
            }
        });
    }

    /**
     * 启动后台服务
     */
    private void startOrderService() {
        // Only BackgroundService is looked up by class name; if it is not running, both
        // BackgroundService and GuardService are started.
        boolean isServiceRunning = UIUtils.isServiceRunning(mContext, "com.bravovio.yihe.service.BackgroundService");
        if (!isServiceRunning) {
            mContext.startService(new Intent(mContext, BackgroundService.class));
            mContext.startService(new Intent(mContext, GuardService.class));
        }

    }

    /**
     * 获取订单列表
     */
    private void postGetData(boolean isFirst) {
        // isFirst only controls whether the loading dialog is shown; the request itself is the
        // same either way.
        if (isFirst) {
            loadingDialog.show();
        }
        HorseManOrders orderReq = new HorseManOrders();
        orderReq.queryType = 2;
        orderReq.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        // Location updates are requested only when the stored status is 1; the coordinates sent
        // below are whatever GlobalVariable holds at this moment.
        if (AccountInfoManager.getStatus() == 1) {// 在线状态才获取位置
            LongLocationUtils.getLocationUtils().startLocation();
        }
        orderReq.latitude = GlobalVariable.lat;
        orderReq.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext,orderReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    // Any parse failure, including missing data or orders, lands in the catch,
                    // which redraws the unchanged list and shows a network error toast.
                    OrderItemBean orderItemBean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    // The raw, unsorted server order list goes to DeliveryOrderManager before
                    // reFreshUi sorts it.
                    DeliveryOrderManager.updateLeaveDeliveryOrderInfos(orderItemBean.data.orders);
                    reFreshUi(orderItemBean.data);
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }

                // The dialog and the spring header are closed after either outcome, so a
                // pull-to-refresh spinner always stops.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 提交完成订单
     */
    private void postFinishOrder(final int orderId, final boolean isExceptionFinish, final OrderItemDataBean orderItemDataBean) {
        // The dialog stays up through success, because the following postGetData(true) dismisses
        // it when its own response arrives.
        loadingDialog.show();

        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;

        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // An exception finish stores 0 so the recording block below is skipped.
                finishOrderId = isExceptionFinish ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);
                if (finishOrderId != 0) {
                    // Finish time and consignee coordinates are saved under the rider id for the
                    // line-up logic.
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    //记录完成订单的时间和收货位置
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderItemDataBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderItemDataBean.consigneeLng);
                }
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Clearing completing here lets the rider retry the confirmation after a failed
                // request.
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;
            }
        });
    }

    /**
     * 刷新UI
     */
    protected void reFreshUi(OrderItemPageBean pageBean) {
        // The first response after the flag is reset only sets it, so initial counts become the
        // baseline without ringing. orderNotify has to run before the counters are stored below,
        // because it compares new counts with the cached ones.
        if (AccountInfoManager.isInitOrderNum()) {
            orderNotify(pageBean);
        } else {
            AccountInfoManager.setIsInitOrderNum(true);
        }

        dataSources.clear();
        dataSources.addAll(pageBean.orders);
        // Sort type 1 groups orders by sendType; any other value sorts only by finishTime.
        int mOrderSortType = osf.getOrderSortType();
        Comparator<OrderItemDataBean> comparator;
        // Example for type 1: A(sendType 1, finishTime 500) and B(sendType 2, finishTime 100) give
        // A before B; two sendType 2 orders with 300 and 200 give 200 first.
        if (mOrderSortType == 1) {
            comparator = new Comparator<OrderItemDataBean>() {
                @Override
                public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                    if ((o1.sendType == 1 && o2.sendType == 1) || ((o1.sendType != 1 && o2.sendType != 1))) {
                        //都是即时或预约
                        return Long.valueOf(o1.finishTime).compareTo(Long.valueOf(o2.finishTime));
                    } else {
                        //一个为即时一个为预约
                        return o1.sendType == 1 && o2.sendType != 1 ? -1 : 1;
                    }
                }
            };
        } else {
            // Plain ascending finishTime, so the order due earliest comes first.
            comparator = new Comparator<OrderItemDataBean>() {
                @Override
                public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                    return Long.valueOf(o1.finishTime).compareTo(Long.valueOf(o2.finishTime));
                }
            };
        }
        //排序
        Collections.sort(dataSources, comparator);
        // Receives the list already sorted.
        DistanceDeliveryOrderManager.updateDeliveryOrderInfos(dataSources);
        // Computed before setDeliveryStatus overwrites the stored value; a stored -1 never counts
        // as a change.
        boolean deliveryStatusChanged = AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != pageBean.deliveryStatus;
        AccountInfoManager.setWaitOrderNumber(pageBean.waitDeliveryNumber);
        AccountInfoManager.setDeliverOrderNumber(pageBean.deliveryNumber);
        AccountInfoManager.setCancelOrderNumber(pageBean.cancelNumber);
        AccountInfoManager.setExceptionalNumber(pageBean.exceptionalNumber);
        AccountInfoManager.setDeliveryStatus(pageBean.deliveryStatus);
        AccountInfoManager.setWaitExceptionalNumber(pageBean.waitDeliveryNumberExp);
        AccountInfoManager.setDeliverExceptionalNumber(pageBean.deliveryNumberExp);
        // Entering delivery status 3 from a different known status wipes all stored line-up info
        // for this rider.
        if (deliveryStatusChanged && pageBean.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }

        // On a work status change the rider state is broadcast and the queue state is reset. Going
        // to status 1 opens the scope task, empties the inline store table and clears line-up
        // info; any other status closes the scope task and empties the delivery store table.
        if (AccountInfoManager.getStatus() != pageBean.workStatus) {//状态切换
            AccountInfoManager.setStatus(pageBean.workStatus);
            // canDelivery is updated inside this branch only when it also changed, and then the
            // last order info is cleared.
            if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
                AccountInfoManager.setCanDelivery(pageBean.canDelivery);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            if (pageBean.workStatus == 1) {//上线才开启范围定时任务
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionOpenScopeTask"));
                YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                //状态改变时需要清空一下暂存的连线信息对应的数据
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionCloseScopeTask"));
                YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();//清空到店内数据库
            }


        } else if (AccountInfoManager.getCanDelivery() != pageBean.canDelivery) {
            AccountInfoManager.setCanDelivery(pageBean.canDelivery);
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());

        }
        // Called after all counters are stored in AccountInfoManager, and skipped when there is no
        // parent fragment.
        if (osf != null) {
            osf.setOrderCount();
            osf.refreshLineUpItem();//刷新连线任务操作
        }
        adapter.notifyDataSetChanged();//刷新数据
        //没有配送中订单时清除位置数据
        if (pageBean.deliveryNumber == 0) {
            AccountInfoManager.SharedPreUtil.clearGeoData();
        }

    }


    /**
     * 新订单通知
     */
    private void orderNotify(OrderItemPageBean pageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        // Only an increase triggers a sound. Example: cached 2, server 3 rings; cached 3, server 2
        // stays silent.
        if (pageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            // The sound is suppressed during a phone call; the system notification is shown only
            // while the app is not in the foreground.
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_NEW, mContext.getResources().getString(R.string.new_order));
            }

        }
        //取消单提醒
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (pageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // Flags that a new cancellation has not been seen yet.
            GlobalVariable.isSeeCancelOder = false;//有新取消单
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_CANCEL, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }

    /**
     * 确认配送提示框
     */
    private void showConfirmDialog(final int orderId, final boolean isExceptionFinish, final OrderItemDataBean orderItemDataBean) {
        // Any confirmation dialog already showing is closed, so only one is open at a time.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.confirm_tips));
        builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes either way, but a second yes while a completion is running
                // sends nothing.
                if (!completing) {
                    completing = true;
                    // The account's adjust setting picks the completion path; both paths end with
                    // the same state updates.
                    if (AccountInfoManager.getAdjust()) {
                        finishOrderAdjust(orderId, isExceptionFinish, orderItemDataBean);
                    } else {
                        postFinishOrder(orderId, isExceptionFinish, orderItemDataBean);
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so the back key cannot close it; the rider must press yes or no.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 作用和postFinishOrder方法完成上报操作一样，只是过程不一致
     */
    private void finishOrderAdjust(final int orderId, final boolean isExceptionFinish, final OrderItemDataBean orderItemDataBean) {
        // Same success and failure handling as postFinishOrder, but the request goes through
        // DeliveryDistanceAdjustUtils instead of a direct POST.
        loadingDialog.show();
        DeliveryDistanceAdjustUtils adjustUtils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                finishOrderId = isExceptionFinish ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);
                if (finishOrderId != 0) {
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    //记录完成订单的时间和收货位置
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderItemDataBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderItemDataBean.consigneeLng);


                }
                postGetData(true);
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;
            }
        });
        // Starts the completion; the callbacks above clear completing and either reload or close
        // the dialog.
        adjustUtils.finishOrder(orderId);
    }

    /**
     * 标记异常。
     */
    private void markAbnormal(final int orderId, int orderStatus) {
        // Reasons are fetched for the item's orderStatus; a null or unparsable list shows an error
        // toast and no dialog.
        loadingDialog.show();
        HashMap<String, Integer> params = new HashMap<>();
        params.put("orderStatus", orderStatus);
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    ExceptionReasonBeans exceptionReasonBeans = new Gson().fromJson(jsonObject.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> list = exceptionReasonBeans.getData();
                    if (list == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                    } else {
                        showAbnormalDialog(orderId, list);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }

                // Dismissed after the reason dialog has been created, so the loading dialog does
                // not stay over it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * 标记异常弹框
     */
    private void showAbnormalDialog(final int orderId, final List<ExceptionReasonBeans.Reason> list) {
        // This local dialog hides the field of the same name; it is never stored, so
        // showConfirmDialog does not close it.
        MarkAbnormalDialog dialog = new MarkAbnormalDialog(getActivity(), orderId, list, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                dialog.dismiss();
                MarkExceptionRequest exceptionRequest = new MarkExceptionRequest();
                exceptionRequest.orderId = orderId;
                // The chosen reason's text, code and url are copied into the request.
                exceptionRequest.exceptionNote = reason.getReason();
                exceptionRequest.setCode(reason.getCode());
                exceptionRequest.setExceptionUrl(reason.getUrl());
                markOrderRequest(exceptionRequest);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 标记异常网络请求
     */
    private void markOrderRequest(MarkExceptionRequest request) {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getContext(), R.string.network_finish);
                // Success restarts refreshing with the loading dialog, and that fetch's response
                // dismisses it.
                startTimeToRefresh();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Single message type used for every list refresh, immediate or scheduled.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 0x000006;
    /**
     * Poll interval of 15000 ms.
     */
    private final long period = 1000 * 15;

    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the
     * fragment, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_LIST_TASK:
                    // Delayed poll messages have a null obj, so isFirst is false and those
                    // refreshes stay silent.
                    boolean isFirst = LOADING.equals(msg.obj);
                    // Pending duplicates are removed before the next poll is scheduled, and it is
                    // scheduled only while status is 1; otherwise polling stops after this fetch
                    // until something restarts it.
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    if (AccountInfoManager.getStatus() == 1) {
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                    }

                    // Scheduling comes before the visibility check, so polling keeps ticking while
                    // the fragment is hidden and refreshList skips the fetch.
                    refreshList(isFirst);
                    break;
            }
        }
    };
}
