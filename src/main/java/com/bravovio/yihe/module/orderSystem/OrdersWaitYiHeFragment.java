/*
 * Shows the rider's pending orders grouped by order status and store, and drives the accept,
 * reject, arrive, pick-up, send, transfer and mark-exception actions on them. postGetData posts to
 * GET_ORDERS, and its success callback hands the parsed page to mHandler as message 1. That branch
 * clears dataOrderGroup and dataSources, rebuilds them through orderSort and GroupingAndSort,
 * updates the counters and status in AccountInfoManager, and restarts the one-second countdown
 * tick (message 3), which can auto-accept or auto-reject expired groups. Message 8 re-polls every
 * 15 seconds while the account status is 1. Batch actions share batchNum, and the last reply to
 * come back triggers a reload. The two lists are shared with WaitOrderAdapter by reference, so
 * they are only ever cleared and refilled, never reassigned.
 */
package com.bravovio.yihe.module.orderSystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.WaitOrderAdapter;
import com.bravovio.yihe.bean.ExceptionReasonBeans;
import com.bravovio.yihe.bean.OrderGroup;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.OrderItemPageBean;
import com.bravovio.yihe.bean.request.DepartOrderBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.bean.request.MarkExceptionRequest;
import com.bravovio.yihe.bean.request.OrderIdReqBean;
import com.bravovio.yihe.bean.request.OrderStatus;
import com.bravovio.yihe.bean.request.ReachStoreBean;
import com.bravovio.yihe.bean.request.TransferOrderReq;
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
import com.bravovio.yihe.popWindow.OrdersRejectPopWindow;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.AnalysisEventUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersWaitYiHeFragment extends BaseLazyYiHeFragment {
    /**
     * Used as the log tag and also passed as the tag to NotificationUtil.showNewNotify.
     */
    private String TAG = "OrdersWaitYiHeFragment";
    private View mView;

    /**
     * Set from getActivity() in findViews. receiveRejectOrders casts it to Activity, so it must
     * hold the hosting Activity.
     */
    private static Context mContext;
    /**
     * Each request shows this dialog before it starts. It is dismissed on error, when a reload's
     * result reaches the handler, or in onDestroyView.
     */
    private LoadingProgressDialog loadingDialog;
    private WaitOrderAdapter adapter;
    /**
     * Flat, display-ordered list of orders that backs the adapter. orderSort appends to it group
     * by group.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    /**
     * Groups in display order, also held by the adapter. The countdown tick (message 3) walks and
     * mutates these groups.
     */
    private List<OrderGroup> dataOrderGroup = new ArrayList<>();
    private LinearLayout emptyLl;
    private ListView listView;
    private SpringView springView;
    private OrdersRejectPopWindow ordersRejectPopWindow;
    /**
     * Click handlers reset it to 0 and add one per request. The auto-accept and auto-reject tick
     * adds to it without resetting, so those requests join whatever batch is still open.
     */
    private int batchNum;// 批量操作中尚未返回结果的订单数量
    private OrderSystemYiHeFragment orderSystemFragment;
    /**
     * Order ids already auto-accepted since the last load. Countdown ticks repeat every second, so
     * this stops an order from being accepted twice.
     */
    private List<Integer> outTimeAcceptOrders = new ArrayList<>();
    /**
     * Same role as outTimeAcceptOrders, for auto-rejects.
     */
    private List<Integer> outTimeRejectOrders = new ArrayList<>();
    private static final int WHAT_REFRESH_LIST_TASK = 0x8; // 轮询实时刷新列表
    /**
     * Delay in milliseconds between list polls. The next poll is only scheduled while
     * AccountInfoManager.getStatus() is 1.
     */
    private final long period = 15000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orderspending, null);
        // findViews must run first, because initEvent registers listeners on the adapter and
        // springView that findViews creates.
        findViews();
        initEvent();
        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops pending poll (8), countdown (3) and reload messages, so no callback touches the
        // views after they are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStartRefresh() {
        // Hook from the lazy base fragment. It starts the polling loop, subject to the visibility
        // guard in startTimeToRefresh.
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        // Only removes the poll message. A countdown chain already scheduled keeps running until
        // its own visibility check stops it.
        stopTimeToRefresh();
    }


    private void findViews() {
        mContext = getActivity();
        orderSystemFragment = (OrderSystemYiHeFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // unselectedOrder is declared further down, but field initializers run during
        // construction, so it is already non-null here.
        adapter = new WaitOrderAdapter(getActivity(), dataSources, dataOrderGroup,unselectedOrder);
        emptyLl = (LinearLayout) mView.findViewById(R.id.empty);
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        // The empty view is shown while the adapter is empty, for example after a load that
        // returned no orders.
        listView.setEmptyView(emptyLl);
        View view = new View(getActivity());
        // A 1dp spacer added as a header. Because it is a header, ListView positions are one
        // higher than the adapter's indices.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        MyHeader myHeader = new MyHeader();
        springView.setHeader(myHeader);

        springView.setType(SpringView.Type.FOLLOW);
    }

    private void startOrderService() {
        // The check looks up BackgroundService by its class name. GuardService is started
        // alongside it and is not checked on its own.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.yihe.service.BackgroundService")) {
            Intent intent = new Intent(mContext, BackgroundService.class);
            mContext.startService(intent);
            Intent guardServiceInit = new Intent(mContext, GuardService.class);
            mContext.startService(guardServiceInit);
        }
    }

    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh makes sure the services are running and then requests an
                // immediate, dialog-showing poll.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {

            }
        });
        adapter.setOnProcessClickListener(new WaitOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener( final OrderGroup orderGroup, final int type) {
                // Any new-order ring stops as soon as the rider acts on a group.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                // Reset before counting, so batchNum ends up equal to the number of requests this
                // click sends.
                batchNum = 0; // 初始化需要操作订单的总数量
                if (type == 0) {// type == 0,表示拒单
                    AnalysisEventUtil.post("Rider_delivery_Click_Reject");
                    if (ordersRejectPopWindow == null) {
                        // Built once with the application context and reused. The reason listener
                        // below is replaced on every click so that it captures the current group.
                        ordersRejectPopWindow = new OrdersRejectPopWindow(YiHeApplication.getInstance());
                    }
                    ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {
                        @Override
                        public void onClick(String content) {

                            // Runs when a reason is picked. Only children still selected are
                            // rejected, and each rejection sends its own request with the chosen
                            // reason text.
                            for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                                if (itemBean.isSelected()) {
                                    batchNum++;
                                    receiveRejectOrders(itemBean.orderId, type, content);
                                }
                            }
                        }
                    });
                    // The popup is anchored to the container view and only shown when that view
                    // exists in this layout.
                    if (mView.findViewById(R.id.container) != null && ordersRejectPopWindow != null) {
                        ordersRejectPopWindow.showAtLocation(mView.findViewById(R.id.container),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (type == 1) {// type==1，表示接单
                    AnalysisEventUtil.post("Rider_delivery_Click_Take_Order");
                    // Accepting sends one RECEIVE_ORDER request per selected child. For example, 3
                    // selected orders make batchNum 3, and the third reply triggers the reload.
                    for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                        if (itemBean.isSelected()) {
                            batchNum++;
                            receiveRejectOrders(itemBean.orderId, type, "");
                        }
                    }
                }
            }
        });
        adapter.setMarkClickListener(new WaitOrderAdapter.MarkClickListener() {
            @Override
            public void onMarkClickListener(int orderId, int orderStatus) {
                markAbnormal(orderId, orderStatus);
            }
        });
        adapter.setOnDeliverySelectedListener(new WaitOrderAdapter.OnDeliverySelectedListener() {
            @Override
            public void onClick(OrderGroup orderGroup, int deliveryStatus) {
                // Routing: deliveryStatus 2 goes to REACH_STORE. Otherwise, when getOpenTakeMeal()
                // is 0, every order goes to DEPART_ORDER. When it is not 0, status 31 goes to
                // DEPART_ORDER_V2 and any other status goes to TAKE_FOOD.
                batchNum = 0;
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                if (deliveryStatus == 2) {
                    AnalysisEventUtil.post("Rider_delivery_Click_To_store");
                    for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                        if (itemBean.isSelected()) {
                            batchNum++;
                            takefoodOrder(itemBean.orderId);
                        }
                    }
                } else {
                    if (AccountInfoManager.getOpenTakeMeal() == 0) {
                        for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                            if (itemBean.isSelected()) {
                                batchNum++;
                                // A one-element list per order, so each order is its own request
                                // and batchNum matches the number of posts.
                                List<Integer> okOrders = new ArrayList<>();
                                okOrders.add(itemBean.orderId);
                                postSendOrder(okOrders);
                            }
                        }

                    } else {
                        // Reached only when take-meal is enabled. Status 31 sends the orders out,
                        // and any other status marks the food as picked up.
                        if (deliveryStatus == 31) {
                            AnalysisEventUtil.post("Rider_delivery_Click_Send");
                            for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                                if (itemBean.isSelected()) {
                                    batchNum++;
                                    operateSendOut(itemBean.orderId);

                                }
                            }
                        } else {
                            AnalysisEventUtil.post("Rider_delivery_Click_to_pick_up_a_meal");
                            for (OrderItemDataBean itemBean : orderGroup.getListOrderChild()) {
                                if (itemBean.isSelected()) {
                                    batchNum++;
                                    operateTakeFood(itemBean.orderId);

                                }
                            }
                        }
                    }
                }
            }
        });
        adapter.setItemClickListener(new WaitOrderAdapter.ItemClickListener() {
            @Override
            public void onItemTransferClick(int orderId) {
                // The transfer runs only after the rider confirms. Cancelling just closes the
                // dialog.
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq req = new TransferOrderReq();
                        req.setOrderId(orderId);
                        HttpUtil.post(mContext,
                                HttpURL.TRANSFER_ORDER,
                                JsonUitls.parameters(mContext, req),
                                new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject object) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        LogOut.showToast(mContext, getString(R.string.turn_single_successful));
                                        // A successful transfer reloads the list with the loading
                                        // dialog. On error the list is left as it is.
                                        postGetData(true);
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject object) {
                                        super.errorCallBack(object);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    }
                });
            }
        });
    }

    private void operateSendOut(int orderId) {
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);
        // Departs one order through the V2 endpoint. Success and error both count down batchNum,
        // and whichever reply arrives last decides what follows.
        HttpUtil.post(getActivity(), HttpURL.DEPART_ORDER_V2, JsonUitls.parameters(getActivity(), orderIdReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                batchNum--;
                // The last reply reloads the list. On success it also refreshes both
                // delivery-order managers. Example: with two orders, the first reply leaves
                // batchNum at 1 and nothing happens; the second brings it to 0 and reloads.
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    postGetData(true);
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                batchNum--;
                if (batchNum < 1) {
                    // Even when the last reply is an error, the list is reloaded, so the loading
                    // dialog shown above is closed by that load's result.
                    postGetData(true);
                }
            }
        });
    }

    private void operateTakeFood(int orderId) {
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);
        // Marks one order's food as picked up. It follows the same batch counting as
        // operateSendOut, without the delivery-manager updates.
        HttpUtil.post(getActivity(), HttpURL.TAKE_FOOD, JsonUitls.parameters(getActivity(), orderIdReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                batchNum--;
                if (batchNum < 1) {
                    postGetData(true);
                }
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog that cannot be dismissed by back or outside taps. Confirm
     * runs the callback and then dismisses; cancel only dismisses.
     */
    private void showDialog(String message, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Action run when the rider confirms in showDialog.
     */
    public interface Callback {
        void callback();
    }

    public void startTimeToRefresh() {
        // Polling is skipped unless the fragment is attached, resumed and marked visible to the
        // user.
        boolean isDestroyUi = !(isAdded() && isResumed() && getUserVisibleHint());
        if (isDestroyUi) {
            return;
        }
        // Any pending poll is removed first, so the loop never has two 15-second chains.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        // The first poll carries the "loading" marker so it shows the dialog. The delayed
        // follow-ups that the handler schedules carry no object and poll silently.
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK , "loading").sendToTarget();
    }

    public void stopTimeToRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    private void refreshList(boolean isShowLoading) {
        // The handler reschedules before calling this method. While the fragment is hidden, the
        // 15-second loop keeps ticking but makes no request.
        boolean isDestroyUi = !(isAdded() && isResumed() && getUserVisibleHint());
        if (isDestroyUi) {
            return;
        }
        postGetData(isShowLoading);
    }
    /**
     * Matched against msg.obj in the poll branch. startTimeToRefresh passes the same literal.
     */
    public static final String LOADING = "loading";

    private void postGetData(final boolean isShowLoading) {
        if (isShowLoading) {
            loadingDialog.show();
        }
        HorseManOrders horseManOrders = new HorseManOrders();
        // Query type 1 with the exception-tab flag from the account settings.
        horseManOrders.queryType = 1;
        horseManOrders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();

        // Only an account with status 1 triggers a fresh location fix. The request below reads
        // GlobalVariable.lat and lng as they stand when these lines run.
        if (AccountInfoManager.getStatus() == 1) {
            // 从后台获取订单时，先定位一次最新的坐标
            LongLocationUtils.getLocationUtils().startLocation();
        }

        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;

        // The coordinates sent here are recorded as the last uploaded position.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, horseManOrders), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    OrderItemBean orderItemBean = gson.fromJson(object.toString(), OrderItemBean.class);
                    // Message 1 carries the page object to the handler, which rebuilds the lists
                    // and refreshes the UI.
                    msg.what = 1;
                    msg.obj = orderItemBean.data;
                } catch (Exception e) {
                    // If parsing fails, HttpUtil fills msg instead. Any what other than 1, 3, 8 or
                    // -1 falls to the handler's last branch, which toasts msg.obj.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if ( loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On a network error the current list stays, and only the dialog and pull
                // animation are stopped.
                springView.onFinishFreshAndLoad();
            }
        });
    }
    private void receiveRejectOrders(final int orderId, int type, String reason) {
        // The cast needs mContext to be an Activity. The dialog is not shown on a finishing
        // Activity.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        OrderStatus desk = new OrderStatus();
        desk.orderId = orderId;
        String api = "";
        // Type 0 rejects with the given note and type 1 accepts. The same method serves manual
        // clicks and the countdown's automatic actions.
        if (type == 0) {// type == 0,表示拒单
            api = HttpURL.REJECT_ORDER;
            desk.rejectNote = reason;
        } else if (type == 1) {
            api = HttpURL.RECEIVE_ORDER;
        }
        HttpUtil.post(mContext, api, JsonUitls.parameters(mContext, desk), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // The reject popup is dismissed on any success, including accepts, where it may
                // not be showing.
                if (ordersRejectPopWindow != null) {
                    ordersRejectPopWindow.dismiss();
                }
                batchNum--;
                // Only the last reply in the batch toasts and reloads with the loading dialog.
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                batchNum--;
                // When the last reply is an error, the spinner and pull animation stop. The list
                // is reloaded only if the server's status field is -1.
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                    if (object != null) {
                        try {
                            // getInt throws JSONException when "status" is missing, and that
                            // exception is caught below, so the reload is skipped.
                            int status = object.getInt("status");
                            if (status == -1) {
                                // status 为 -1 时静默刷新一次列表
                                postGetData(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Sends an accept or reject request with the automatic rejection note. It uses no batch
     * counting, no dialog and no reload, and ignores the result.
     */
    private void defaultAcceptReject(final int orderId, int type) {
        OrderStatus desk = new OrderStatus();
        desk.orderId = orderId;
        String api = "";
        if (type == 0) {// type == 0,表示拒单
            api = HttpURL.REJECT_ORDER;
            desk.rejectNote = getString(R.string.auto_reject_reason);
        } else if (type == 1) {// type==1，表示接单
            api = HttpURL.RECEIVE_ORDER;
        }
        HttpUtil.post(mContext, api, JsonUitls.parameters(mContext, desk), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {

            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
            }
        });

    }

    private void takefoodOrder(final int orderId) {
        loadingDialog.show();
        ReachStoreBean reachStoreBean = new ReachStoreBean();
        // REACH_STORE takes the order id as a string, hence the concatenation.
        reachStoreBean.orderId = orderId + "";
        HttpUtil.post(mContext, HttpURL.REACH_STORE, JsonUitls.parameters(mContext, reachStoreBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                batchNum--;
                // Only the last reply in the batch toasts and reloads the list. An error on the
                // last reply only stops the spinner and pull animation, without a reload.
                if (batchNum < 1) {
                    LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    private void postSendOrder(List<Integer> okOrders) {
        loadingDialog.show();
        DepartOrderBean bean = new DepartOrderBean();
        // DEPART_ORDER takes a list of ids. Callers here always pass a single id.
        bean.orderIds = okOrders;
        HttpUtil.post(mContext, HttpURL.DEPART_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * 订单按照订单状态、门店、出餐时间分组排序
     *
     * @param list 原始订单列表
     */
    public void orderSort(List<OrderItemDataBean> list) {
        // On an empty page the method returns with both lists still cleared by the handler, so the
        // empty view shows.
        if (list == null || list.isEmpty()) {
            return;
        }

        // Sort type 1 groups orders with sendType 1 and all other orders separately, then appends
        // them in that order. Example: a status-2 group with sendType 1 appears before a status-1
        // group with sendType 0.
        if (orderSystemFragment.getOrderSortType() == 1) {
            List<OrderItemDataBean> orders1 = new ArrayList<>();
            List<OrderItemDataBean> orders2 = new ArrayList<>();
            // sendType 为 1 的订单排在前面
            for (OrderItemDataBean orderItemDataBean : list) {
                if (orderItemDataBean.sendType == 1) {
                    orders2.add(orderItemDataBean);
                } else {
                    orders1.add(orderItemDataBean);
                }
            }
            // One scratch list is reused for both partitions. It is cleared before each use so
            // that the groups from the first partition are not appended twice.
            List<OrderGroup> dataOrderGroupTemp = new ArrayList<>();
            if (!orders2.isEmpty()) {
                dataOrderGroupTemp.clear();
                GroupingAndSort(orders2, dataOrderGroupTemp);
                dataOrderGroup.addAll(dataOrderGroupTemp);
            }
            if (!orders1.isEmpty()) {
                dataOrderGroupTemp.clear();
                GroupingAndSort(orders1, dataOrderGroupTemp);
                dataOrderGroup.addAll(dataOrderGroupTemp);
            }
        } else {
            // Without the split, groups go straight into dataOrderGroup, and one
            // status/finish-time sort covers all of them.
            GroupingAndSort(list, dataOrderGroup);
        }


        // 2.对每一组订单内的订单按照出餐时间升序排序
        Comparator<OrderItemDataBean> comparator = new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
                // 出餐时间升序排序
                if (o1.finishTime > o2.finishTime) {
                    return 1;
                } else if (o1.finishTime < o2.finishTime) {
                    return -1;
                }
                return 0;
            }
        };
        // The loop walks groups in their sorted order and appends every child to dataSources, so
        // the flat list follows the group order.
        for (int i = 0; i < dataOrderGroup.size(); i++) {
            List<OrderItemDataBean> listChild = dataOrderGroup.get(i).getListOrderChild();
            // 2.1 对订单根据出餐时间升序排序
            Collections.sort(listChild, comparator);
            // 2.2 设置组位置和显示类型
            for (int j = 0; j < listChild.size(); j++) {
                OrderItemDataBean orderItemDataBean = listChild.get(j);
                // The group position is the group's index in dataOrderGroup after sorting.
                orderItemDataBean.setGroupPosition(i);
                dataSources.add(orderItemDataBean);
                // 设置显示类型
                if (j == 0) {// 属于分组的第一条订单
                    // View types are: 0 for a group of one order, 1 for the first of several, 2
                    // for a middle order and 3 for the last. A 3-order group becomes 1, 2, 3, and
                    // a 2-order group becomes 1, 3.
                    orderItemDataBean.setViewType((listChild.size() > 1 ? 1 : 0));
                } else {
                    int viewType = (j == listChild.size() - 1) ? 3 : 2;
                    orderItemDataBean.setViewType(viewType);
                }
            }

        }

    }

    /**
     * Keys of the form orderStatus + "_" + orderId. GroupingAndSort deselects every order whose
     * key is listed here. This same instance is given to the adapter in findViews, and the
     * fragment itself only reads it.
     */
    private List<String> unselectedOrder= new ArrayList<>();


    /**
     * Groups orders by their orderStatus_storeId key. The map only finds an existing group; the
     * order of groups comes from appending to listGroup and the final sort. Groups are appended to
     * the caller's list, which is not cleared here.
     */
    public void GroupingAndSort(List<OrderItemDataBean> listBeans, List<OrderGroup> listGroup) {
        // 1.先对订单进行分组，相同订单状态和门店id的分为一组
        Map<String, OrderGroup> maps = new HashMap<>();
        OrderGroup orderGroup;

        // Both settings are in seconds, since they are multiplied by 1000 to compare with the
        // millisecond timestamps.
        int goStoreTime = AccountInfoManager.getGoStoreTime();
        int goStoreWarningTime = AccountInfoManager.getGoStoreWarningTime();
        // These stay 0 when the matching setting is 0 or less. A count of 0 makes the tick skip
        // that group's arrive-store countdown.
        int countDownArriveStore = 0;
        int countDownArriveStoreWarn = 0;

        for (OrderItemDataBean orderItemDataBean : listBeans) {
            // The group key is also stored on the order itself through setGroupId.
            orderItemDataBean.setGroupId(orderItemDataBean.orderStatus + "_" + orderItemDataBean.storeId);

            orderGroup = maps.get(orderItemDataBean.getGroupId());
            if (orderGroup == null) {
                orderGroup = new OrderGroup();
                // The new group is appended in first-seen order. The sort at the end of the method
                // reorders the groups.
                listGroup.add(orderGroup);

                maps.put(orderItemDataBean.getGroupId(), orderGroup);

                // 设置该组订单状态
                orderGroup.setOrderStatus(orderItemDataBean.orderStatus);
                // 设置商家id
                orderGroup.setStoreId(orderItemDataBean.storeId);
                // 设置商家名
                orderGroup.setStoreName(orderItemDataBean.supplierName);
                // 设置待接单的倒计时，接单和超时拒单

                orderGroup.setCountDownReceive(orderItemDataBean.rejectTime);
                // The receive and reject countdowns come straight from the server's rejectTime and
                // autoRejectTime values.
                orderGroup.setCountDownReject(orderItemDataBean.autoRejectTime);

                // The remaining seconds are (receiveOrderTime - now) / 1000 + goStoreTime.
                // Example: with goStoreTime 600 and an order accepted 120000 ms ago, -120 + 600
                // gives 480. Once the deadline has passed the value is 0.
                if (goStoreTime > 0 ) {
                    long currentTime = System.currentTimeMillis();
                    boolean isGoStoreNotOut = orderItemDataBean.receiveOrderTime +
                            goStoreTime * 1000 >= currentTime;
                    countDownArriveStore = (isGoStoreNotOut) ?
                            (int) ((orderItemDataBean.receiveOrderTime - currentTime) / 1000) + goStoreTime : 0;
                }

                orderGroup.setCountDownArriveStore(countDownArriveStore);
                // 设置待到店的超时提醒倒计时
                if (goStoreWarningTime > 0) {
                    long currentTime = System.currentTimeMillis();
                    boolean isGoStoreWarnNotOut = orderItemDataBean.receiveOrderTime +
                            goStoreWarningTime * 1000 >= currentTime;
                    countDownArriveStoreWarn = (isGoStoreWarnNotOut) ?
                            (int) ((orderItemDataBean.receiveOrderTime - currentTime) / 1000) + goStoreWarningTime : 0;
                }

                orderGroup.setCountDownArriveStoreWarn(countDownArriveStoreWarn);
                orderGroup.setMinFinishTime(orderItemDataBean.finishTime);
                orderGroup.getListOrderChild().add(orderItemDataBean);
                // A listed order is deselected and clears the group's select-all flag. Any other
                // order clears the unselect-all flag. A mixed group ends with both flags false.
                // Orders that are not listed keep the selected state they had when parsed.
                if(unselectedOrder.contains(orderItemDataBean.orderStatus + "_"+orderItemDataBean.orderId)){
                    orderItemDataBean.setSelected(false);
                    orderGroup.setSelectedAll(false);
                }else {
                    orderGroup.setUnSelectedAll(false);
                }
            } else {
                // Later members overwrite the group's countdowns, so the last order in the list
                // sets them. Every member's finishTime is passed to setMinFinishTime.
                orderGroup.getListOrderChild().add(orderItemDataBean);
                orderGroup.setCountDownReceive(orderItemDataBean.rejectTime);
                orderGroup.setCountDownReject(orderItemDataBean.autoRejectTime);

                if (goStoreTime > 0) {
                    long currentTime = System.currentTimeMillis();
                    boolean isGoStoreNotOut = orderItemDataBean.receiveOrderTime +
                            goStoreTime * 1000 >= currentTime;
                    countDownArriveStore = (isGoStoreNotOut) ?
                            (int) ((orderItemDataBean.receiveOrderTime - currentTime) / 1000) + goStoreTime : 0;
                }

                orderGroup.setCountDownArriveStore(countDownArriveStore);
                // 设置待到店的超时提醒倒计时
                if (goStoreWarningTime > 0 ) {
                    long currentTime = System.currentTimeMillis();
                    boolean isGoStoreWarnNotOut = orderItemDataBean.receiveOrderTime +
                            goStoreWarningTime * 1000 >= currentTime;
                    countDownArriveStoreWarn = (isGoStoreWarnNotOut) ?
                            (int) ((orderItemDataBean.receiveOrderTime - currentTime) / 1000) + goStoreWarningTime : 0;
                }
                orderGroup.setCountDownArriveStoreWarn(countDownArriveStoreWarn);

                orderGroup.setMinFinishTime(orderItemDataBean.finishTime);
                if(unselectedOrder.contains(orderItemDataBean.orderStatus + "_"+orderItemDataBean.orderId)){
                    orderItemDataBean.setSelected(false);
                    orderGroup.setSelectedAll(false);
                }else {
                    orderGroup.setUnSelectedAll(false);
                }
            }
        }
        // 1.1 根据订单状态升序排序、组内最早出餐时间升序排序
        Collections.sort(listGroup, new Comparator<OrderGroup>() {
            @Override
            public int compare(OrderGroup o1, OrderGroup o2) {
                if (o1.getOrderStatus() > o2.getOrderStatus()) {
                    return 1;
                } else if (o1.getOrderStatus() < o2.getOrderStatus()) {
                    return -1;
                } else {
                    if (o1.getMinFinishTime() > o2.getMinFinishTime()) {
                        return 1;
                    } else if (o1.getMinFinishTime() < o2.getMinFinishTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });


    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message codes: 1 is a load result, 3 a countdown tick, 8 a poll, -1
     * a silent reload, and anything else an error toast.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//成功加载
                OrderItemPageBean pageBeans = (OrderItemPageBean) msg.obj;
                // The first load after initialization only sets the flag, so orders already
                // waiting do not ring. Later loads compare against the cached counts before the
                // counts are overwritten below.
                if (AccountInfoManager.isInitOrderNum()) {
                    orderNotify(pageBeans);
                } else {
                    AccountInfoManager.setIsInitOrderNum(true);
                }
                // Cleared here because orderSort only appends. A new load may auto-accept or
                // auto-reject again.
                dataOrderGroup.clear();
                outTimeAcceptOrders.clear();
                outTimeRejectOrders.clear();
                dataSources.clear();
                orderSort(pageBeans.orders);

                // 本地缓存的配送状态与服务端返回的配送状态不一致
                boolean sourceDiffNet = (AccountInfoManager.getDeliveryStatus() != -1)
                        && (AccountInfoManager.getDeliveryStatus() != pageBeans.deliveryStatus);
                AccountInfoManager.setWaitOrderNumber(pageBeans.waitDeliveryNumber);
                AccountInfoManager.setDeliverOrderNumber(pageBeans.deliveryNumber);
                AccountInfoManager.setCancelOrderNumber(pageBeans.cancelNumber);
                AccountInfoManager.setExceptionalNumber(pageBeans.exceptionalNumber);
                AccountInfoManager.setDeliveryStatus(pageBeans.deliveryStatus);
                AccountInfoManager.setWaitExceptionalNumber(pageBeans.waitDeliveryNumberExp);
                AccountInfoManager.setDeliverExceptionalNumber(pageBeans.deliveryNumberExp);

                // 配送状态变为 3 时，清除缓存的排队信息
                if(sourceDiffNet && pageBeans.deliveryStatus == 3) {
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }

                // A change in work status takes priority. A canDelivery change in the same load is
                // handled inside this branch, and the else-if only runs when the work status is
                // unchanged.
                if (AccountInfoManager.getStatus() != pageBeans.workStatus) { // 工作状态发生变化
                    AccountInfoManager.setStatus(pageBeans.workStatus);
                    if (AccountInfoManager.getCanDelivery() != pageBeans.canDelivery){
                        AccountInfoManager.setCanDelivery(pageBeans.canDelivery);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }

                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    // 重置骑手排队状态
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(),false);

                    // Work status 1 tells the scope task to open and clears the stored
                    // inline-store rows and queue info. Any other status tells it to close and
                    // clears the delivery-store rows.
                    if (pageBeans.workStatus == 1) {
                        //开工
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionOpenScopeTask"));
                        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                        // 清除本地排队缓存数据
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    } else {
                        //收工
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionCloseScopeTask"));
                        YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    }
                } else if(AccountInfoManager.getCanDelivery() != pageBeans.canDelivery) {// 可配送状态发生变化
                    AccountInfoManager.setCanDelivery(pageBeans.canDelivery);
                    Intent intent = new Intent();
                    intent.setAction("update_horsename_status");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    // 可配送状态变化时重置骑手排队状态
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(),false);
                    LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                }

                // 更新Fragment显示的订单数量
                if (orderSystemFragment != null) {
                    orderSystemFragment.setOrderCount();
                    orderSystemFragment.refreshLineUpItem();
                }
                // Any pending tick is removed before one is sent now, so each reload restarts a
                // single one-second chain instead of adding another one.
                mHandler.removeMessages(WHAT_REFRESH_COUNTDOWN);
                mHandler.sendEmptyMessage(WHAT_REFRESH_COUNTDOWN);

                adapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            } else if (msg.what == 3) {
                boolean isRefresh = false;
                for (int i = 0; i < dataOrderGroup.size(); i++) {
                    OrderGroup orderGroup = dataOrderGroup.get(i);

                    if (orderGroup.getOrderStatus() == 1) {
                        int receiveCountdown = orderGroup.getCountDownReceive();
                        int rejectCountdown = orderGroup.getCountDownReject();
                        if (receiveCountdown > 0) {// 接单倒计时未结束，继续倒计时
                            isRefresh = true;
                            orderGroup.countDownReceive();
                        } else if (receiveCountdown < 0) {
                            // 接单倒计时小于0，对该组订单自动接单（每次加载每单只发一次）
                            for (OrderItemDataBean bean1 : orderGroup.getListOrderChild()) {
                                // Each order is auto-accepted at most once per load, because this
                                // list is cleared only when a new load arrives.
                                if (!outTimeAcceptOrders.contains(bean1.orderId)) {
                                    outTimeAcceptOrders.add(bean1.orderId);
                                    batchNum++;
                                    receiveRejectOrders(bean1.orderId, 1, "");
                                }
                            }

                        } else {
                            if (rejectCountdown > 0) {// 拒单倒计时未结束，继续倒计时
                                isRefresh = true;
                                orderGroup.countDownReject();
                            } else if (rejectCountdown < 0) {// 拒单倒计时小于0，对该组订单自动拒单
                                for (OrderItemDataBean bean1 : orderGroup.getListOrderChild()) {
                                    // A group whose receive count is 0 and reject count is
                                    // negative is auto-rejected once per order, with the automatic
                                    // reason.
                                    if (!outTimeRejectOrders.contains(bean1.orderId)) {
                                        outTimeRejectOrders.add(bean1.orderId);
                                        batchNum++;
                                        receiveRejectOrders(bean1.orderId, 0, getString(R.string.auto_reject_reason));
                                    }
                                }
                            }
                        }
                    } else if (orderGroup.getOrderStatus() == 2) {
                        if (orderGroup.getCountDownArriveStore() > 0) {
                            isRefresh = true;
                            orderGroup.countDownArriveStore();
                        }
                        if (orderGroup.getCountDownArriveStoreWarn() > 0) {
                            isRefresh = true;
                            orderGroup.countDownArriveStoreWarn();
                        }
                    } else {
                        continue;
                    }


                }
                // The tick reschedules itself only while some count is still running and the
                // fragment is visible. The chain stops once every count has reached 0 or the view
                // is hidden.
                if (isRefresh && isAdded() && isResumed() && getUserVisibleHint()) {
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COUNTDOWN, 1000);
                }
            } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                // Only the immediate poll from startTimeToRefresh carries "loading". Polls
                // scheduled below carry no object and fetch silently.
                boolean isShowLoading = LOADING.equals(msg.obj);
                boolean isOnline = AccountInfoManager.getStatus() == 1;
                // Duplicates are removed before rescheduling. When the status is not 1, no
                // follow-up is scheduled and this fetch is the last one.
                removeMessages(WHAT_REFRESH_LIST_TASK);
                if (isOnline) {
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isShowLoading);
            }else if (msg.what == -1) {
                // 刷新一次待接单列表
                postGetData(false);
            }else {
                // Fallback for messages built by HttpUtil.httpClientExceptionMsg. It stops the
                // loading UI and shows msg.obj as a toast.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };
    /**
     * Its value is 3, so sending it reaches the msg.what == 3 countdown branch above.
     */
    private static final int WHAT_REFRESH_COUNTDOWN = 0x3; // 定时刷新界面的倒计时时间

    /**
     * Rings and notifies when the server's counts exceed the cached ones. Example: 2 orders cached
     * and 3 received means a new order, so it rings unless a phone call is active.
     */
    private void orderNotify(OrderItemPageBean orderItemBeanData) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());

        if (orderItemBeanData.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            if (!CommonUtil.isTelephonyCalling(mContext))
                //新单打铃
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            // When the app is not in the foreground, a status-bar notification is posted as well
            // as the ring.
            if (!GlobalVariable.isAppResume) {//应用不在前台时通过状态栏进行提示
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_NEW, mContext.getResources().getString(R.string.new_order));
            }
        }

        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        if (orderItemBeanData.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // A rise in the cancel count marks the cancelled orders as not yet seen, then plays
            // the cancel ring.
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext))
                //打铃
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            if (!GlobalVariable.isAppResume) {//应用不在前台时通过状态栏进行提示
                NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_CANCEL, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }

    /**
     * Fetches the exception reasons allowed for this order status and opens the reason dialog. The
     * loading dialog is dismissed on every path.
     */
    private void markAbnormal(final int orderId, int orderStatus) {
        loadingDialog.show();
        Map<String, Integer> map = new HashMap<>();
        map.put("orderStatus", orderStatus);
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                try {
                    List<ExceptionReasonBeans.Reason> data = new Gson().fromJson(object.toString(), ExceptionReasonBeans.class).getData();
                    // A null reason list is treated like a network error: it shows a toast,
                    // dismisses the dialog and opens nothing.
                    if (data == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    showAbnormalDialog(orderId, data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirming closes the dialog and sends the chosen reason's text, code and URL for this
     * order.
     */
    private void showAbnormalDialog(final int orderId, List<ExceptionReasonBeans.Reason> reason) {
        new MarkAbnormalDialog(getActivity(),
                orderId,
                reason,
            new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                dialog.dismiss();
                MarkExceptionRequest request = new MarkExceptionRequest();
                request.orderId = orderId;
                request.exceptionNote = reason.getReason();
                request.setCode(reason.getCode());
                request.setExceptionUrl(reason.getUrl());
                markOrderRequest(request);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void markOrderRequest(MarkExceptionRequest request) {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showToast(getContext(), R.string.network_finish);
                // Success restarts the polling loop with an immediate, dialog-showing reload,
                // whose result dismisses the loading dialog shown above.
                startTimeToRefresh();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
