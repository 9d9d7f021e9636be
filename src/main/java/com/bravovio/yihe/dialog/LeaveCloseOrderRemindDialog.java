/*
 * Shows the current list of "leave" delivery orders in a fixed-width dialog and lets the user
 * complete each one or open its detail screen. upData reads the list from DeliveryOrderManager,
 * puts orders not yet shown first, marks them all as shown and saves them. The result then resizes
 * the content area and refills the shared list behind the adapter. Confirming an order posts it
 * either through DeliveryDistanceAdjustUtils or straight to the server. On success, both paths
 * call upData again, and so does every UpdateLeaveDataEvent on RxBus. Once the list is empty, the
 * dialog broadcasts two refresh intents and dismisses itself.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.LeaveCloseOrderAdapter;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.bus.RxBus;
import com.bravovio.yihe.bus.event.UpdateLeaveDataEvent;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.DistanceDeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.rx.RxSchedulerUtils;
import com.bravovio.yihe.util.ArriveTimeUtils;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.UIUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LeaveCloseOrderRemindDialog extends Dialog {

    /**
     * Backing list handed to the adapter in initView. upData refills it in place with
     * clear/addAll, so the adapter keeps the same reference, and click positions index straight
     * into it.
     */
    private List<LeaveDeliveryOrderInfo> leaveOrders=new ArrayList<>();
    private TextView leaveNumber;
    private LeaveCloseOrderAdapter leaveOrderAdapter;
    private Context mContext;
    /**
     * Created lazily by addSubscribe. It holds the RxBus subscription and each pending upData
     * load, and is cleared when the dialog leaves the window.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Created on the first completion attempt and reused afterwards. It is built on the activity
     * that ExitAppUtils reports as resumed, not on this dialog's context.
     */
    private LoadingProgressDialog loadingDialog;
    private LinearLayout ll_content;

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * clear() disposes every held subscription but leaves the container usable, so a later
     * addSubscribe still works; dispose() would make it reject new ones.
     */
    protected void disSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public LeaveCloseOrderRemindDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because upData in initData and the listener setup both use
        // leaveOrderAdapter, ll_content and leaveNumber. With cancel disabled, neither the back
        // key nor an outside touch closes the dialog; only the close icon or an empty list does.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        leaveOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions come from the adapter and index leaveOrders, so they match as long as
                // the list and the adapter are changed together, as upData does.
                if(view.getId()==R.id.arrive){
                    showConfirmDialog(leaveOrders.get(position));
                }else if(view.getId()==R.id.reminder_next){
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderDetailYiHeActivity.class);
                    // The boxed order id is unboxed with intValue() and passed as an int extra
                    // under the key "orderId".
                    intent.putExtra("orderId", leaveOrders.get(position).getOrderId().intValue());
                    mContext.startActivity(intent);
                }
            }
        });
        // Lets other parts of the app trigger a reload while the dialog is open. Each event runs a
        // full upData, including marking and saving the orders.
        addSubscribe(RxBus.getDefault().toObservable(UpdateLeaveDataEvent.class)
                .subscribe(new Consumer<UpdateLeaveDataEvent>() {
                    @Override
                    public void accept(UpdateLeaveDataEvent formsEvent) throws Exception {
                        upData();
                    }
                }));
    }

    private void initData() {
        upData();
    }

    private void setTimeoutNum(int count) {
        // Guards against a call before initView has found the view. R.string.all_orders_num must
        // contain a format slot for the count.
        if (leaveNumber != null) {
            leaveNumber.setText(String.format(UIUtils.getString(R.string.all_orders_num), count));
        }

    }

    private void initView() {
        setContentView(R.layout.dialog_leave_close_remind);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Removing the decor view's padding makes the width set in lp apply to the content rather
        // than being reduced by the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width is the screen width from UIUtils minus UIUtils.dip2px(52). For example, if these
        // return 1080 and 156, the window is 924 wide. The height wraps the content.
        lp.width = UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(52);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ll_content=findViewById(R.id.ll_content);
        leaveNumber = (TextView) findViewById(R.id.leave_order_number);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.leave_order_list);
        View ivClose=(View)findViewById(R.id.iv_close);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        leaveOrderAdapter = new LeaveCloseOrderAdapter(leaveOrders);
        recyclerView.setAdapter(leaveOrderAdapter);

        // The close icon is the one user-driven way out. dismiss() detaches the dialog, which
        // clears its subscriptions.
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads and saves the list inside a Single, then updates the views in the subscriber. Errors
     * from either step are only printed.
     */
    public void upData() {
        addSubscribe(Single.<List<LeaveDeliveryOrderInfo>>create(emitter -> {
            List<LeaveDeliveryOrderInfo> orderList = DeliveryOrderManager.getIsLeaveOrderList();
            // Collections.sort is stable, so each group keeps its stored order. For example,
            // [shown A, new B, shown C, new D] becomes [B, D, A, C].
            Collections.sort(orderList, new Comparator<LeaveDeliveryOrderInfo>() {
                @Override
                public int compare(LeaveDeliveryOrderInfo lhs, LeaveDeliveryOrderInfo rhs) {
                    // Returns -1 when lhs is not yet shown and rhs is, 1 for the reverse. Pairs in
                    // the same state compare equal, so orders not shown before move ahead.
                    int result = 0;
                    if (!lhs.getIsLeavePopup() && rhs.getIsLeavePopup()) {
                        return -1;
                    }
                    if (lhs.getIsLeavePopup() && !rhs.getIsLeavePopup()) {
                        return 1;
                    }
                    return result;
                }
            });
            // Flags are set only after sorting, so this call's order uses the previous flags. On
            // the next call every order already loaded counts as shown.
            for(LeaveDeliveryOrderInfo info:orderList){
                info.setIsLeavePopup(true);
            }
            // Saves the changed flags so that later loads see these orders as already shown.
            DeliveryOrderManager.updateLeaveDeliveryOrderInfo(orderList);
            emitter.onSuccess(orderList);
        }).compose(RxSchedulerUtils::toSimpleSingle)
                .subscribe(leaveDeliveryOrderInfos -> {
                    if (leaveDeliveryOrderInfos != null) {
                        ViewGroup.LayoutParams linearParams = ll_content.getLayoutParams();
                        // Height steps by count: one order gives dip2px(210), two give 370 and
                        // three or more give 520. With zero orders the height is left as it was,
                        // since the dialog is about to close.
                        if(leaveDeliveryOrderInfos.size()>=3){
                            linearParams.height = UIUtils.dip2px(520);
                        }else if(leaveDeliveryOrderInfos.size()==2){
                            linearParams.height = UIUtils.dip2px(370);
                        }else if(leaveDeliveryOrderInfos.size()==1){
                            linearParams.height = UIUtils.dip2px(210);
                        }
                        ll_content.setLayoutParams(linearParams);
                        leaveOrders.clear();
                        leaveOrders.addAll(leaveDeliveryOrderInfos);
                        leaveOrderAdapter.notifyDataSetChanged();
                        setTimeoutNum(leaveOrders.size());
                        // An empty list means every order is handled. The two local broadcasts
                        // tell listeners for "refresh_distribution_list" and "orderDetailRefresh"
                        // to reload before the dialog closes.
                        if(leaveOrders.isEmpty()){
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_distribution_list"));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("orderDetailRefresh"));
                            dismiss();
                        }
                    }
                }, Throwable::printStackTrace));
    }

    private void showConfirmDialog(LeaveDeliveryOrderInfo deliveryOrderInfo) {
        // The confirmation is built on the currently resumed activity from ExitAppUtils. "Yes"
        // chooses the completion path by AccountInfoManager.getAdjust(), and "No" only closes the
        // prompt.
        final CustomDialog.Builder builder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        builder.setTitle(getContext().getString(R.string.confirm_tips));
        builder.setMessage(getContext().getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(getContext().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (AccountInfoManager.getAdjust()) {
                    finishOrderAdjust(deliveryOrderInfo);
                } else {
                    postFinishOrder(deliveryOrderInfo);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getContext().getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the loading dialog, then hands completion to DeliveryDistanceAdjustUtils. On failure
     * it only hides the loading dialog, so the order stays in the list.
     */
    private void finishOrderAdjust(LeaveDeliveryOrderInfo deliveryOrderInfo) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // After success, the local distance record is deleted and the list is reloaded.
                // The estimated arrival time is then recomputed for this order id.
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(deliveryOrderInfo.getOrderId().intValue());
                upData();
                //更新预计到达时间
                ArriveTimeUtils.estimatedArrivalTime(deliveryOrderInfo.getOrderId().intValue());
                // For exception orders, the finish time and the order's coordinates are stored
                // under the id from AccountInfoManager.gethId().
                if (deliveryOrderInfo.getIsException()) {
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLon());
                }
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }).finishOrder(deliveryOrderInfo.getOrderId().intValue());
    }

    private void postFinishOrder(LeaveDeliveryOrderInfo deliveryOrderInfo) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();

        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        // The request carries the current GlobalVariable position. That position is copied into
        // UPLOADED_LAT/UPLOADED_LNG before the post is sent, so the copy is made whether or not
        // the call succeeds.
        orderHandleRequest.orderId = deliveryOrderInfo.getOrderId().intValue();
        orderHandleRequest.latitude =GlobalVariable.lat;
        orderHandleRequest.longitude =GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT =GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG =GlobalVariable.lng;

        HttpUtil.post(getContext(), HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(getContext(), orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Same success handling as the adjust path: delete the local record, reload,
                // recompute the arrival time, and record the finish details for exception orders.
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(deliveryOrderInfo.getOrderId().intValue());
                upData();
                //更新预计到达时间
                ArriveTimeUtils.estimatedArrivalTime(deliveryOrderInfo.getOrderId().intValue());
                if (deliveryOrderInfo.getIsException()) {
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLon());
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Runs the base error handling first, then hides the loading dialog. The list is
                // left unchanged.
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops RxBus events and pending loads from touching this dialog's views once it is gone.
        disSubscribe();
    }
}
