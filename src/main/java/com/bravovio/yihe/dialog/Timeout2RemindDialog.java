/*
 * Shows a non-cancelable list of orders supplied by the caller and lets the courier mark each one
 * as an exception, confirm it as delivered, or postpone its reminder. The mark and delivered
 * actions post to the server through HttpUtil, and their callbacks send WHAT_OPERATE_SUCCESS or
 * WHAT_OPERATE_ERROR to mHandler. The handler closes the loading dialog and, on success, removes
 * whichever order operateOrder holds at that moment. Postponing writes a per-order time to the
 * "reminder_time" preferences and removes the row at once. When the list becomes empty, checkClose
 * broadcasts two refresh intents and dismisses the dialog.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.TimeoutOrderAdapter;
import com.bravovio.yihe.bean.ExceptionReasonBeans;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.request.MarkExceptionRequest;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.DistanceDeliveryOrderManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.ArriveTimeUtils;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description : 两段接近超时的订单弹框
 */

public class Timeout2RemindDialog extends Dialog {
    /**
     * Message codes for mHandler. The handler tests only for success, so an error message does
     * nothing beyond closing the loading dialog.
     */
    private final int WHAT_OPERATE_ERROR = 0x01;
    private final int WHAT_OPERATE_SUCCESS = 0x02;
    /**
     * Preferences file keyed by orderNo, holding the time in milliseconds chosen in onNextClick
     * for each postponed order.
     */
    private SharedPreferences sp;
    /**
     * Name of the SharedPreferences file that the constructor opens in private mode.
     */
    public static final String REMINDER_TIME = "reminder_time";
    /**
     * The caller's list reference is stored, not a copy, and the adapter receives the same object
     * in initData. Removals here and the clear/addAll in upData therefore change what the ListView
     * shows once notifyDataSetChanged runs.
     */
    List<OrderItemDataBean> reminderOrders;
    private TextView timeoutNumber;
    private ListView timeoutList;
    private TimeoutOrderAdapter timeoutOrderAdapter;
    /**
     * Set by the mark and arrive clicks before their requests are sent, and read later by mHandler
     * when the success message arrives.
     */
    private OrderItemDataBean operateOrder; //操作的订单
    private LoadingProgressDialog loadingDialog;

    /**
     * Uses the no-argument Handler, bound to the looper of the thread that builds the dialog.
     * Network callbacks reach the views only through this handler's messages.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for both success and error messages, so each request's loading dialog is always
            // closed here.
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

            if(msg.what == WHAT_OPERATE_SUCCESS){
                if(msg.obj!= null){
                    // Only postFinishOrder attaches the orderId as obj. The arrival-time estimate
                    // is therefore updated for delivered orders, not for orders marked as
                    // exceptions.
                    ArriveTimeUtils.estimatedArrivalTime((Integer) msg.obj);
                }
                // Removes by object rather than by position, so the row is found even if the list
                // moved while the request was pending.
                reminderOrders.remove(operateOrder);
                setTimeoutNum(reminderOrders.size());
                timeoutOrderAdapter.notifyDataSetChanged();
                // Only when isException is 0 are the finish time and the consignee coordinates
                // saved, keyed by the account's hId.
                if(operateOrder.isException == 0){
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), operateOrder.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), operateOrder.consigneeLng);
                }

                checkClose();
            }
        }
    };



    public Timeout2RemindDialog(Context context, List<OrderItemDataBean> reminderOrders) {
        super(context, R.style.MyDialog);
        this.reminderOrders = reminderOrders;
        this.sp = context.getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();

        // Back and outside touches cannot close the dialog; in this class only checkClose calls
        // dismiss.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    private void initListener() {
        timeoutOrderAdapter.setItemBtnClickListener(new TimeoutOrderAdapter.ItemBtnClickListener() {
            @Override
            public void onMarkClick(int position) {
                // The position indexes reminderOrders directly, because the adapter is backed by
                // that same list.
                operateOrder = reminderOrders.get(position);
                getExceptionReason(operateOrder.orderId,operateOrder.orderStatus);
            }

            @Override
            public void onArriveClick(int position) {
                operateOrder = reminderOrders.get(position);
                showConfirmDialog(operateOrder.orderId);
            }

            @Override
            public void onNextClick(int position) {
                // Postponing touches no server and does not use operateOrder, so it can run while
                // another request is pending.
                OrderItemDataBean currentOrder = reminderOrders.get(position);
                // 暂不处理，时间向后顺延
                SharedPreferences.Editor edit = sp.edit();
                // Stores now + 300000 − 10000 ms, which is 290000 ms ahead. For example, a click
                // at time t saves t + 290000. commit writes synchronously before the row is
                // removed.
                edit.putLong(currentOrder.orderNo, System.currentTimeMillis() + 5 * 60 * 1000 - 1 * 10 * 1000);
                edit.commit();
                // Removes by index, unlike the handler's removal by object.
                reminderOrders.remove(position);
                setTimeoutNum(reminderOrders.size());
                timeoutOrderAdapter.notifyDataSetChanged();
                checkClose();
            }

        });

    }

    /**
     * Fetches the exception reasons for the order's status and then opens MarkAbnormalDialog. The
     * loading dialog is created once on the resumed activity and reused by all three requests.
     */
    private void getExceptionReason(final int orderId, int orderStatus) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        Map<String, Object> rs = new HashMap<>();
        rs.put("orderStatus", orderStatus);
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), rs), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {

                try {
                    Gson gson = new Gson();
                    // If the JSON cannot be parsed or its shape does not match, the catch shows a
                    // toast and execution falls through to close the loading dialog.
                    ExceptionReasonBeans exceptionReasonBeans = gson.fromJson(jsonObject.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> list = exceptionReasonBeans.getData();
                    // A response without a data list is treated as a network error: toast, close
                    // the loader, and return before any dialog opens.
                    if (list == null) {
                        LogOut.showToast(getContext(), R.string.network_bad_error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    showAbnormalDialog(orderId, list);

                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }


                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Only the loader is closed here; no handler message is sent, so the list stays
                // unchanged.
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Must run after initView, because setTimeoutNum and setAdapter need the inflated views.
     */
    private void initData() {
        setTimeoutNum(reminderOrders.size());

        timeoutOrderAdapter = new TimeoutOrderAdapter(reminderOrders);
        timeoutList.setAdapter(timeoutOrderAdapter);

    }

    /**
     * Skips the update while timeoutNumber is still null, that is, before initView has run.
     */
    private void setTimeoutNum(int size) {
        if (timeoutNumber != null) {
            // The count fills the format resource; with 3 orders left, the string is formatted
            // with 3.
            timeoutNumber.setText(String.format(UIUtils.getString(R.string.timeout_orders_num), size));
        }

    }

    private void initView() {
        setContentView(R.layout.dialog_timeout2remind);
        timeoutNumber = (TextView) findViewById(R.id.timeout_number);
        timeoutList = (ListView) findViewById(R.id.timeout_list);

    }

    /**
     * The confirm click turns the chosen reason into a MarkExceptionRequest carrying its note,
     * code and url.
     */
    private void showAbnormalDialog(final int orderId, List<ExceptionReasonBeans.Reason> list) {

        MarkAbnormalDialog dialog = new MarkAbnormalDialog(ExitAppUtils.getInstance().getResumeActivity(), orderId, list, new MarkAbnormalDialog.DialogClickListener() {

            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                dialog.dismiss();
                /** 标记异常 **/
                final MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                markExceptionRequest.orderId = orderId;
                markExceptionRequest.exceptionNote = reason.getReason();
                markExceptionRequest.setCode(reason.getCode());
                markExceptionRequest.setExceptionUrl(reason.getUrl());
                markOrderRequest(markExceptionRequest);

            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * On success, the order is flagged locally through setExceptionLeaveDeliveryOrder, and a
     * success message without obj is posted.
     */
    private void markOrderRequest(final MarkExceptionRequest markExceptionRequest) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.MARK_EXCEPTION, JsonUitls.parameters(getContext(), markExceptionRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                DeliveryOrderManager.setExceptionLeaveDeliveryOrder(markExceptionRequest.orderId);
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);

                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    public void upData(List<OrderItemDataBean> list) {
        // Replaces the rows in place, and only while the dialog is showing and after onCreate has
        // built the adapter. Otherwise the new list is ignored.
        if (isShowing() && (list != null) && (timeoutOrderAdapter != null)) {

            reminderOrders.clear();
            reminderOrders.addAll(list);
            setTimeoutNum(list.size());
            timeoutOrderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 标记送达弹窗
     *
     * @param orderId
     */
    private void showConfirmDialog(final int orderId) {
        // Built on the resumed activity rather than on this dialog's context. Choosing yes starts
        // postFinishOrder.
        CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.confirm_tips));
        builder.setMessage(getContext().getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(getContext().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postFinishOrder(orderId);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getContext().getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 标记订单已送达
     *
     * @param orderId
     */
    private void postFinishOrder(final int orderId) {
        // On success, the local distance-order entry is deleted, and the orderId is posted so the
        // handler can update the estimated arrival time.
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        OrderHandleRequest mParameters = new OrderHandleRequest();
        mParameters.orderId = orderId;
        HttpUtil.post(getContext(), HttpURL.TIMEOUT_DELIVERY_COMPLETE, JsonUitls.parameters(getContext(), mParameters), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                //去除对应的本地订单信息
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS, orderId).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Does nothing while rows remain. Once the list is empty, it sends the two local broadcasts
     * before dismissing.
     */
    private void checkClose() {
        if(reminderOrders.isEmpty()){
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
            instance.sendBroadcast(new Intent("refresh_distribution_list"));
            instance.sendBroadcast(new Intent("orderDetailRefresh"));

            this.dismiss();
        }
    }
}
