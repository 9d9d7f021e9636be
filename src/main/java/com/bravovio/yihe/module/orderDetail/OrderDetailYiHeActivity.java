/*
 * Shows one delivery order to a rider and drives its next step: accept or reject, reach the store,
 * pick up, depart, park, complete, transfer, hand off to an outside delivery company, or mark an
 * exception. Each time the screen resumes, postHorsemanInfo posts the order id to the server and
 * passes the parsed reply to mHandler. A reply with what 1 stores the bean and rebuilds the whole
 * layout through initView, initData and initEvent; any other what swaps in an error layout with a
 * retry link. Most action buttons post a request and, on success, either reload so the screen
 * redraws from fresh server data or finish the activity. Two timers tick on the main thread: a
 * one-thread scheduler counts down delivery minutes through mHandler, and operationHandler counts
 * down the automatic accept or reject. A local broadcast receiver reloads or closes the screen
 * when other parts of the app report an order change.
 */
package com.bravovio.yihe.module.orderDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.DistributionCompanyBean;
import com.bravovio.yihe.bean.ExceptionReasonBeans;
import com.bravovio.yihe.bean.GetBindCompanyBean;
import com.bravovio.yihe.bean.OrderDetailInfo;
import com.bravovio.yihe.bean.OrderDetailInfoBean;
import com.bravovio.yihe.bean.request.AssignOrderExtCompanyReq;
import com.bravovio.yihe.bean.request.DepartOrderBean;
import com.bravovio.yihe.bean.request.MarkExceptionRequest;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.bean.request.OrderIdReqBean;
import com.bravovio.yihe.bean.request.OrderStatus;
import com.bravovio.yihe.bean.request.ParkedReq;
import com.bravovio.yihe.bean.request.ReachStoreBean;
import com.bravovio.yihe.bean.request.ShippingCompanyReq;
import com.bravovio.yihe.bean.request.TransferOrderReq;
import com.bravovio.yihe.bus.RxBus;
import com.bravovio.yihe.bus.event.UpdateLeaveDataEvent;
import com.bravovio.yihe.dialog.CallUpDialog;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.DistributionCompanyDialog;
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
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.ArriveTimeUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NavigationUtils;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.RightAndLeftTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailYiHeActivity extends BaseActivity {
    private static final String TAG = "OrderDetailYiHeActivity";
    private RefreshReceiver refreshReceiver;

    private TextView btnLeft;

    private ImageView btnNavigationShop;
    private TextView mTvRefresh;
    private TextView btnRight;
    private TextView btnTransfer;
    private TextView btnTransferThird;
    /**
     * Single-thread scheduler for the per-second delivery countdown. initArriveResidue shuts the
     * running instance down and creates a new one before scheduling, because a shut-down executor
     * accepts no new tasks. onDestroy shuts down whichever instance is current at that point.
     */
    private ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1);
    /**
     * Latest order data from the server, assigned only in mHandler's what 1 branch. initData and
     * every click listener read it. The listeners are attached only after it is set, so they never
     * see a missing bean.
     */
    private OrderDetailInfoBean orderDetailInfoBean;
    /**
     * Same object as this, set in onCreate; requests, toasts and dialogs use it as their context.
     */
    private Context mContext;
    /**
     * Created once in onCreate and reused by every request. Each request shows it, and either its
     * own callback or the reload it triggers dismisses it again.
     */
    private LoadingProgressDialog loadingDialog;

    private LinearLayout areaNameLinear;
    private TextView textAreaName;
    private LinearLayout bottomBtn;
    private RightAndLeftTextView textArriveTime;//期望送达时间
    private RightAndLeftTextView textGetTime;//取餐时间
    private RightAndLeftTextView textOrderTime;
    private RightAndLeftTextView textDeliveryNumber;
    private RightAndLeftTextView textMiddlegroundNumber;//中间单号
    private RightAndLeftTextView textOrderNumber;//订单信息
    private RightAndLeftTextView textSerialNumber;//推单号
    private TextView btnCopyMiddlegroundNumber;
    private TextView textAddressShop;//商家信息
    private ImageView btnPhoneShop;
    private TextView textShopName;
    private View btnBack;
    private TextView shipmentHistory;
    private TextView payMoney, payType;
    private TextView totalMoney, extraMoney, actualMoney;//总费用，增值费用，实收金额
    private TextView textCustomerName, textAddressCustomer, textRemark;//用户名，用户地址，备注
    private TextView textInvoiceHead;//发票抬头
    private TextView textDutyParagraph;//发票税号
    private ImageView btnPhoneCustomer, btnNavigationCustomer;
    private View partingLine2;
    private TextView textTimeOrders;//下单时间
    private TextView textTimeArrive;//期望达时间
    private TextView textTimeArriveResidue;//配送剩余时间
    private TextView titleTimeArriveResidue;
    private LinearLayout llOrderDetails;
    private RightAndLeftTextView tv_delivery_fee;
    /**
     * orderId comes from the launching intent and is sent with every request. status is copied
     * from the bean's orderStatus in initData and decides both the bottom-button setup in
     * initBottomBtn and the action in btnRight's click listener.
     */
    private int orderId, status;
    /**
     * Remaining delivery time in whole minutes, rounded up from the bean's countDownSecond. For
     * example, 61 seconds gives ceil(61/60) = 2, and 60 seconds gives 1.
     */
    private int mCountdown;
    /**
     * Completion prompt built by showConfirmDialog(int); kept in a field so a prompt still on
     * screen can be dismissed before a new one is built.
     */
    private Dialog dialog;
    /**
     * hideButton comes from the intent and forces the bottom bar hidden. completing blocks a
     * second finish request while one is in flight: the confirm dialog sets it, a failed finish
     * clears it, and initView clears it on every rebuild.
     */
    private boolean hideButton, completing;
    private ImageView imgPaid;
    private TextView btnCopy;
    private ImageView ivBeenHurt, ivRedelivery;
    /**
     * Seconds left before the automatic reject (autoRejectTime) or accept (autoAcceptTime). Both
     * are copied from the bean on each load; autoAcceptTime is taken from the bean's rejectTime
     * field. countDown decrements them and turns a value that reaches zero into -1, which marks
     * the automatic request as due.
     */
    private int autoRejectTime;
    private int autoAcceptTime;
    private LinearLayout riderInfo;
    /**
     * Rows for the extra fee and the actual amount; initData always shows the extra row and shows
     * the actual row only under its own condition.
     */
    private View extraItem;
    private View actualItem;
    private LinearLayout itemMiddlegroundNumber;
    private RightAndLeftTextView tv_is_subscribe;
    /**
     * Set in onDestroy. postHorsemanInfo and its success callback check it, so no load starts and
     * no result is queued once the activity is gone.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The cast unboxes the extra, so the launching intent must carry an Integer under
        // "orderId"; without it this line throws a NullPointerException.
        orderId = (Integer) getIntent().getSerializableExtra("orderId");
        hideButton = getIntent().getBooleanExtra("hideButton", false);
        // Only an initial layout; initView sets the same layout again once data arrives and looks
        // up all views at that point.
        setContentView(R.layout.activity_orderdetail);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the
        // activity's whole life, including while it is in the background.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order every time the screen returns to the foreground, so changes made
        // elsewhere appear. The first load after onCreate also starts here.
        postHorsemanInfo();
    }

    /**
     * Receives the load result, with what set to the server's status field and obj set to its
     * data, plus what 3 ticks from the countdown scheduler. The handler is created while the
     * activity is constructed, so it runs on the main thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A server status of 1 is the success case. obj is cast to the bean, and the
                    // timer values are taken from it before the full rebuild reads them.
                    orderDetailInfoBean = (OrderDetailInfoBean) msg.obj;
                    autoRejectTime = orderDetailInfoBean.autoRejectTime;
                    autoAcceptTime = orderDetailInfoBean.rejectTime;
                    initSuccessView();
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    break;
                case 3:
                    // Each tick removes one second from the bean's own count, so the countdown
                    // restarts from the server's value whenever a reload replaces the bean.
                    orderDetailInfoBean.countDownSecond = orderDetailInfoBean.countDownSecond - 1;
                    mCountdown = (int) Math.ceil((double) orderDetailInfoBean.countDownSecond / 60);
                    textTimeArriveResidue.setText(mCountdown + getString(R.string.minute));
                    // When the rounded minutes reach zero, the overtime label replaces the
                    // countdown and the scheduler is shut down, which ends the ticks.
                    if (mCountdown <= 0) {
                        deliveryOvertime();
                        mExecutorService.shutdown();
                    }
                    break;
                // Any other code replaces the screen with the error layout; obj is cast to a
                // String and shown as the message.
                default:
                    setContentView(R.layout.activity_error_status);
                    String error = (String) msg.obj;
                    initError(error);
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Handles only message 10, the one-second tick of the accept/reject countdown. initBottomBtn
     * removes pending 10s before posting one, and countDown posts the next one while time remains.
     */
    Handler operationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    countDown();
                    break;
            }
        }
    };

    /**
     * Listens on the app-local broadcast manager for two actions: one that reloads or closes the
     * screen after an order change, and one that refreshes the completion button's selected state.
     */
    private void registerReceiver(){
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("orderDetailRefresh");
        intentFilter.addAction("orderDetailRefreshBtn");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set before any cleanup, so network callbacks that arrive during teardown return early.
        mDestroyed = true;
        unregisterReceiver();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }

        // Stops the delivery countdown; a shut-down scheduler starts no further ticks.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }

        // Drops queued ticks and load results, so no handler code runs against views of a finished
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        operationHandler.removeCallbacksAndMessages(null);
    }
    private void unregisterReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    /**
     * The order of these steps matters. initView inflates a fresh layout and binds the fields,
     * initData fills them from the bean and starts the timers, and initEvent attaches listeners to
     * the newly found views.
     */
    private void initSuccessView() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Cleared on every rebuild, so the completion prompt can send again after a reload.
        completing = false;
        // Setting the layout again throws away the previous views, including the rider rows and
        // product rows that initData adds. Each load therefore starts from an empty layout instead
        // of adding the rows a second time.
        setContentView(R.layout.activity_orderdetail);
        btnTransferThird = findViewById(R.id.btn_transfer_third);
        areaNameLinear = (LinearLayout) findViewById(R.id.area_name_linear);
        textAreaName = (TextView) findViewById(R.id.text_area_name);
        bottomBtn = (LinearLayout) findViewById(R.id.bottom_btn);
        btnRight = findViewById(R.id.btn_right);
        btnTransfer = findViewById(R.id.btn_transfer);
        btnLeft = findViewById(R.id.btn_left);
        textArriveTime = findViewById(R.id.text_arrive_time);
        textGetTime = findViewById(R.id.text_get_time);
        textDistributionCompany = findViewById(R.id.text_distribution_company);
        textOrderTime = findViewById(R.id.text_order_time);
        textDeliveryNumber = findViewById(R.id.text_delivery_number);
        riderInfo = findViewById(R.id.rider_info);
        textOrderNumber = findViewById(R.id.text_order_number);
        textSerialNumber = findViewById(R.id.text_serial_number);
        itemMiddlegroundNumber = (LinearLayout) findViewById(R.id.item_middleground_number);
        textMiddlegroundNumber = findViewById(R.id.text_middleground_number);
        btnCopyMiddlegroundNumber = findViewById(R.id.btn_copy_middleground_number);
        textAddressShop = findViewById(R.id.text_address_shop);
        btnPhoneShop = findViewById(R.id.btn_phone_shop);
        btnNavigationShop = findViewById(R.id.btn_navigation_shop);
        textShopName = (TextView) findViewById(R.id.text_shop_name);
        totalMoney = (TextView) findViewById(R.id.total_money);
        extraItem=findViewById(R.id.extra_item);
        extraMoney = (TextView) findViewById(R.id.extra_money);
        actualItem=findViewById(R.id.actual_item);
        actualMoney = (TextView) findViewById(R.id.actual_money);
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        textInvoiceHead = (TextView) findViewById(R.id.text_invoice_head);
        textDutyParagraph = (TextView) findViewById(R.id.text_duty_paragraph);
        partingLine2 = findViewById(R.id.parting_line2);
        textRemark = (TextView) findViewById(R.id.text_remark);
        payMoney = (TextView) findViewById(R.id.pay_money);
        payType = (TextView) findViewById(R.id.pay_type);
        textAddressCustomer = (TextView) findViewById(R.id.text_address_customer);
        btnPhoneCustomer = findViewById(R.id.btn_phone_customer);
        btnNavigationCustomer = findViewById(R.id.btn_navigation_customer);
        textCustomerName = (TextView) findViewById(R.id.text_customer_name);
        imgPaid = (ImageView) findViewById(R.id.img_paid);
        ivBeenHurt = (ImageView) findViewById(R.id.iv_been_hurt);
        ivRedelivery = (ImageView) findViewById(R.id.iv_redelivery);
        textTimeArrive = (TextView) findViewById(R.id.text_time_arrive);
        textTimeArriveResidue = (TextView) findViewById(R.id.text_time_arrive_residue);
        titleTimeArriveResidue = (TextView) findViewById(R.id.title_time_arrive_residue);
        textTimeOrders = (TextView) findViewById(R.id.text_time_orders);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        shipmentHistory = (TextView) findViewById(R.id.shipment_history);
        btnBack = findViewById(R.id.btn_back);
        tv_delivery_fee = findViewById(R.id.tv_delivery_fee);
        tv_is_subscribe = findViewById(R.id.tv_is_subscribe);
    }

    /**
     * The listeners read orderDetailInfoBean at click time, so they always act on the data stored
     * by the latest load.
     */
    private void initEvent() {
        btnCopyMiddlegroundNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Adding an empty string turns a null id into the text "null" instead of throwing.
                cmb.setText(orderDetailInfoBean.callbackDeliveryOrderId + "");
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailYiHeActivity.this, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress);
            }
        });
        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(OrderDetailYiHeActivity.this, CallUpDialog.TYPE_CUSTOMER, orderDetailInfoBean.receiverPhone).show();
            }
        });
        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(OrderDetailYiHeActivity.this, orderDetailInfoBean.storeLat, orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress);
            }
        });
        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(OrderDetailYiHeActivity.this, CallUpDialog.TYPE_MERCHANT, orderDetailInfoBean.supplierPhone).show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shipmentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delivery record screen for this order, passing the order id and a type
                // of 0.
                Intent intent = new Intent(OrderDetailYiHeActivity.this, DeliveryRecordYiHeActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In status 1 the left button rejects the order. In every other status it marks an
                // exception, which is allowed only while isException is 0; otherwise a reminder
                // toast is shown.
                if (status == 1) {//拒单
                    rejectOrder();
                } else {//标记异常
                    if (orderDetailInfoBean.isException == 0) {
                        markAbnormal();
                    } else {
                        LogOut.showToast(OrderDetailYiHeActivity.this.getApplicationContext(), getString(R.string.exception_reminder));
                    }
                }
            }
        });
        // Fetches the outside delivery companies bound to the order's store. A missing or empty
        // list shows a notice; otherwise a picker opens, and the chosen company is assigned to the
        // order.
        btnTransferThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                ShippingCompanyReq req = new ShippingCompanyReq();
                req.setStoreId(orderDetailInfoBean.storeId);
                HttpUtil.post(mContext, HttpURL.GET_BIND_COMPANY,
                        JsonUitls.parameters(mContext, req),
                        new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject response) {
                                try {
                                    List<DistributionCompanyBean> list;
                                    // Any parse failure lands in the catch and shows the network
                                    // toast. This includes a non-numeric orderId string in
                                    // parseInt below.
                                    GetBindCompanyBean getBindCompanyBean = new Gson().fromJson(response.toString(), GetBindCompanyBean.class);
                                    GetBindCompanyBean.Data data = getBindCompanyBean.getData();
                                    if (data == null) list = null;
                                    else list = data.getRows();
                                    if (list == null || list.isEmpty()) {
                                        showConfirmDialog(getString(R.string.no_distribution_company));
                                    } else {
                                        showDistributionCompany(list, Integer.parseInt(orderDetailInfoBean.orderId));
                                    }
                                } catch (Exception e) {
                                    LogOut.showToast(mContext, R.string.network_bad_error);
                                }
                                // Placed after the try block, so the loader closes whether the
                                // picker, the notice or the error toast was shown.
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }

                            @Override
                            public void errorCallBack(JSONObject response) {
                                super.errorCallBack(response);
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }
                        });

            }
        });
        // Asks for confirmation first; only the positive button sends the transfer request, and
        // success closes the screen.
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq transferOrderReq = new TransferOrderReq();
                        transferOrderReq.setOrderId(orderId);
                        HttpUtil.post(OrderDetailYiHeActivity.this,
                                HttpURL.TRANSFER_ORDER,
                                JsonUitls.parameters(OrderDetailYiHeActivity.this, transferOrderReq),
                                new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject response) {
                                        if (loadingDialog != null) loadingDialog.dismiss();
                                        LogOut.showToast(getApplicationContext(), getString(R.string.turn_single_successful));
                                        finish();
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject response) {
                                        super.errorCallBack(response);
                                        if (loadingDialog != null) loadingDialog.dismiss();
                                    }
                                });
                    }
                });
            }
        });

        // The right button's action depends on status. 1 accepts, 2 reports reaching the store,
        // and 3 departs or records pickup depending on the pickup switch. 4 parks when parking is
        // switched on; otherwise 4 and 9 ask to confirm completion. 31 sends the order out.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Integer> orderIds;
                switch (status) {
                    case 1:
                        receiveRejectOrders(orderId,1, "");
                        break;
                    case 2:
                        orderIds = new ArrayList<>();
                        orderIds.add(orderId);
                        // Stops the SoundPoolUtil ring before reporting arrival at the store.
                        SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                        takefoodOrder(orderIds);
                        break;
                    case 3:
                        // With the pickup switch at 0 the order departs directly; any other value
                        // posts the separate take-food step, matching the label set in
                        // initBottomBtn.
                        int openTakeMeal = AccountInfoManager.getOpenTakeMeal();
                        if (openTakeMeal == 0) {
                            orderIds = new ArrayList<>();
                            orderIds.add(orderId);
                            postSendOrder(orderIds);
                        } else {
                            operateTakeFood(orderId);
                        }
                        break;
                    // When parking is not switched on, case 4 has no break and falls through to
                    // case 9, so both statuses share the completion path.
                    case 4:
                        if (AccountInfoManager.getOpenStopCar() == 1) {
                            operateParking(orderId);
                            return;
                        }
                    case 9:
                        // A selected button means initBottomBtn or the receiver locked completion;
                        // a click then only shows the limit toast.
                        if (btnRight.isSelected()) {
                            LogOut.showToast(mContext, getString(R.string.limit_message));
                        }else {
                            // Location updates start before the prompt opens; the finish request
                            // later reads the current coordinates from GlobalVariable.
                            LongLocationUtils.getLocationUtils().startLocation();
                            showConfirmDialog(orderId);
                        }
                        break;
                    case 31:
                        operateSendOut(orderId);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * The orderId parameter hides the field and holds the bean's string id parsed to an int.
     * Picking a company posts the assignment and closes the screen on success; cancel only
     * dismisses the picker.
     */
    private void showDistributionCompany(List<DistributionCompanyBean> list, final int orderId) {
        DistributionCompanyDialog.DialogClickListener dialogClickListener =
                new DistributionCompanyDialog.DialogClickListener() {
                    @Override
                    public void onDialogItemClick(final Dialog dialog, final DistributionCompanyBean companyBean) {
                        // The picker closes before the request, so only the loader stays on screen
                        // while it runs.
                        dialog.dismiss();
                        loadingDialog.show();
                        AssignOrderExtCompanyReq req = new AssignOrderExtCompanyReq();
                        req.setOrderId(orderId);
                        req.setCompanyId(companyBean.getCompanyID());
                        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER_EXT_COMPANY,
                                JsonUitls.parameters(mContext, req),
                                new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject response) {
                                        if (loadingDialog != null && loadingDialog.isShowing())
                                            loadingDialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject response) {
                                        super.errorCallBack(response);
                                        if (loadingDialog != null && loadingDialog.isShowing())
                                            loadingDialog.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                };
        DistributionCompanyDialog distributionCompanyDialog = new DistributionCompanyDialog(this, getString(R.string.select_distribution_company),
                list, dialogClickListener);
        distributionCompanyDialog.show();
    }

    /**
     * Single-button notice that back or an outside touch cannot cancel; its button only dismisses
     * it. The overload taking an int is the completion prompt.
     */
    private void showConfirmDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.custom_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Both outcomes reload the order. The reload's result handler closes the loader, so neither
     * callback dismisses it directly.
     */
    private void operateTakeFood(int orderId) {
        loadingDialog.show();
        OrderIdReqBean bean = new OrderIdReqBean();
        bean.setOrderId(orderId);
        HttpUtil.post(this,
                HttpURL.TAKE_FOOD,
                JsonUitls.parameters(this, bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        postHorsemanInfo();
                    }
                });
    }

    /**
     * Same reload-on-either-outcome pattern as operateTakeFood. Success also updates the local
     * wait count and both offline order stores.
     */
    private void operateSendOut(int orderId) {
        loadingDialog.show();
        OrderIdReqBean orderIdReq = new OrderIdReqBean();
        orderIdReq.setOrderId(orderId);
        HttpUtil.post(this,
                HttpURL.DEPART_ORDER_V2,
                JsonUitls.parameters(this, orderIdReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        // Lowers the stored wait count by one; for example, 3 becomes 2. The
                        // reload started next does not change this value.
                        AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);//刷新待取货人数
                        postHorsemanInfo();
                        //更新离线配送单 已取餐
                        DeliveryOrderManager.updateDeliveryOrderInfo();
                        DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        postHorsemanInfo();
                    }
                });
    }

    /**
     * Sends the current coordinates as the parking point. They are recorded as the last uploaded
     * position before the request is sent, so they stay recorded even if it fails.
     */
    private void operateParking(int orderId) {
        loadingDialog.show();
        ParkedReq req = new ParkedReq();
        req.setOrderId(orderId);
        req.setStopCarLat(GlobalVariable.lat);
        req.setStopCarLng(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(this,
                HttpURL.OPERATION_OF_PARKING,
                JsonUitls.parameters(this, req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // Success only reloads; the reload's handler closes the loader.
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Two-button prompt that cannot be cancelled. The callback runs before the dialog closes and
     * only for the positive button; a null callback makes confirm behave like cancel.
     */
    private void showDialog(String msg, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailYiHeActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }

        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dialog_notitle);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Action run when a showDialog prompt is confirmed.
     */
    public interface Callback {
        void callback();
    }

    /**
     * Fills every view from the bean, then sets up the bottom buttons and the delivery countdown
     * at the end. status must be assigned first because initBottomBtn and deliveryOvertime read
     * it.
     */
    private void initData() {
        status = orderDetailInfoBean.orderStatus;
        OrderDetailInfoBean.OrderDetail products = orderDetailInfoBean.products;
        // deliveryFee may be null; in that case the row is hidden rather than showing a zero.
        if (orderDetailInfoBean.deliveryFee == null) {
            tv_delivery_fee.setVisibility(View.GONE);
        } else {
            tv_delivery_fee.setVisibility(View.VISIBLE);
            tv_delivery_fee.setRightText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.deliveryFee.doubleValue()));
        }
        textTimeOrders.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.createTimeExt));
        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));//期望送达时间
        // dataType 0 shows the real receiver name and address and allows the navigation and call
        // buttons. Any other value shows the hidden placeholders and hides both buttons.
        textCustomerName.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        textAddressCustomer.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));
        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        // The call button needs both dataType 0 and hidePhoneCustomer false.
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? (orderDetailInfoBean.hidePhoneCustomer ? View.GONE : View.VISIBLE) : View.GONE);
        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        payType.setText(orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);
        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.totalAmount));
        // A virtual receiver number is put in front of the remark unless the phone is hidden.
        // products.note is added in both branches.
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone) && orderDetailInfoBean.hidePhoneCustomer == false) {
            textRemark.setText(getString(R.string.remark) + getString(R.string.customer_phone_) + orderDetailInfoBean.receiverPhone + "  " + products.note);
        } else {
            textRemark.setText(getString(R.string.remark) + products.note);
        }
        // The invoice lines and their divider appear only when isInvoice is 1, but their text is
        // set either way.
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textDutyParagraph.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        partingLine2.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean.invoiceTitle);
        textDutyParagraph.setText(getString(R.string.duty_paragraph_) + orderDetailInfoBean.taxNo);
        // isBigOrder 2 together with an assigned rider (horsemanId not 0) shows this badge and
        // also selects the multi-rider branch below.
        ivBeenHurt.setVisibility(orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0 ? View.VISIBLE : View.GONE);
        ivRedelivery.setVisibility(orderDetailInfoBean.isRedelivery == 0 ? View.GONE : View.VISIBLE);
        // Starts the recursive product list at layer 1 inside llOrderDetails.
        setOrderDetailProduct(products.product, 1);
        totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.total));
        extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(products.extra));//增值费用
        extraItem.setVisibility(View.VISIBLE);
        actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));//实收金额
        // The actual amount shows when the server flags it or the order status is 100.
        if (orderDetailInfoBean.isShowPayAmount || (orderDetailInfoBean.orderStatus == 100)){
            actualItem.setVisibility(View.VISIBLE);
        }else {
            actualItem.setVisibility(View.GONE);
        }
        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);
        textSerialNumber.setRightText(orderDetailInfoBean.serialNumber + "");//推单号
        textOrderNumber.setRightText(orderDetailInfoBean.orderNo + "");//订单号
        textMiddlegroundNumber.setRightText(orderDetailInfoBean.callbackDeliveryOrderId + "");//中间单号
        // The middle number row is hidden when that id is null or empty.
        itemMiddlegroundNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.callbackDeliveryOrderId) ? View.GONE : View.VISIBLE);
        if (orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0) {
            // Without a rider list, the single assigned rider is shown. Otherwise one row is added
            // per rider with its sort number, and only the first row shows the icon.
            if (orderDetailInfoBean.bigOrderRiderInfos == null || orderDetailInfoBean.bigOrderRiderInfos.isEmpty()) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                TextView textHorsemanName = view.findViewById(R.id.text_horseman_name);
                TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
                view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                // The no-rider text appears only when both name and phone are empty. Otherwise the
                // name is shown, which can be empty when only a phone exists.
                textHorsemanName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
                horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
                riderInfo.addView(view);
            } else {
                for (int i = 0; i < orderDetailInfoBean.bigOrderRiderInfos.size(); i++) {
                    OrderDetailInfoBean.BigOrderRiderInfo riderInfo = orderDetailInfoBean.bigOrderRiderInfos.get(i);
                    // The loop variable hides the riderInfo field, so the container must be
                    // reached as this.riderInfo.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, this.riderInfo, false);
                    TextView textHorsemanName = view.findViewById(R.id.text_horseman_name);
                    TextView tvNumb = view.findViewById(R.id.tv_numb);
                    TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
                    textHorsemanName.setText(riderInfo.riderName);
                    horsemanPhone.setText(riderInfo.riderPhone);
                    tvNumb.setText(riderInfo.sortNumber);
                    if (i == 0) view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    this.riderInfo.addView(view);
                }
            }
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, this.riderInfo, false);
            TextView textHorsemanName = view.findViewById(R.id.text_horseman_name);
            TextView horsemanPhone = view.findViewById(R.id.horseman_phone);
            view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            textHorsemanName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
            horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
            this.riderInfo.addView(view);
        }
        textDeliveryNumber.setRightText(orderDetailInfoBean.orderNo + "");//外卖单号
        // A departureTime of 0 hides the pickup-time row.
        if (orderDetailInfoBean.departureTime == 0) {
            textGetTime.setVisibility(View.GONE);
        } else {
            textGetTime.setVisibility(View.VISIBLE);
            textGetTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.departureTime) + "");//取餐时间
        }
        if (TextUtils.isEmpty(orderDetailInfoBean.extCompantName)) {
            textDistributionCompany.setVisibility(View.GONE);
        } else {
            textDistributionCompany.setVisibility(View.VISIBLE);
            textDistributionCompany.setRightText(orderDetailInfoBean.extCompantName);//配送公司
        }
        textOrderTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.createTimeExt) + "");
        textArriveTime.setRightText(DateFormatUtil.stampToDate(orderDetailInfoBean.expectedFinishTime) + "");
        if (TextUtils.isEmpty(orderDetailInfoBean.areaName)) {
            areaNameLinear.setVisibility(View.GONE);
        } else {
            areaNameLinear.setVisibility(View.VISIBLE);
            textAreaName.setText(orderDetailInfoBean.areaName);
        }
        // Runs last because both calls read status and bean fields that are set above.
        initBottomBtn();
        initArriveResidue();
        // Shipment history is hidden when the horseman role is 0.
        shipmentHistory.setVisibility(AccountInfoManager.getHorsemanRole() == 0 ? View.GONE : View.VISIBLE);
        tv_is_subscribe.setVisibility(orderDetailInfoBean.sendType == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Statuses 100 and -100 go straight to the final label. Any other status computes the rounded
     * minutes and, if time remains, restarts the per-second tick.
     */
    private void initArriveResidue() {
        if (orderDetailInfoBean.orderStatus == -100 || orderDetailInfoBean.orderStatus == 100) {
            deliveryOvertime();
        } else {
            // For example, 150 seconds gives ceil(2.5) = 3 minutes. A count of 0 or less gives 0
            // or less and goes to the overtime label.
            mCountdown = (int) Math.ceil((double) orderDetailInfoBean.countDownSecond / 60);
            if (mCountdown <= 0) {
                deliveryOvertime();
                mExecutorService.shutdown();
            } else {
                // The running scheduler is shut down and replaced, because a shut-down executor
                // cannot take new tasks. Replacing it here stops reloads from piling up tick tasks
                // in this branch.
                if (!mExecutorService.isShutdown()) {
                    mExecutorService.shutdown();
                }
                mExecutorService = new ScheduledThreadPoolExecutor(1);
                // The first tick comes after one second and then one every second. Each tick only
                // posts message 3, so the countdown work runs in mHandler on the main thread.
                mExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(3);
                    }
                }, 1, 1, TimeUnit.SECONDS);
                textTimeArriveResidue.setText(mCountdown + getString(R.string.minute));
            }
        }
    }

    /**
     * Completion prompt. completing ignores a second Yes while a request is still running, and the
     * adjust setting chooses finishOrderAdjust instead of postFinishOrder.
     */
    private void showConfirmDialog(final int orderId) {
        // Dismisses an earlier prompt, so only one is on screen at a time.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.confirm_tips));
        builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mContext.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!completing) {
                            completing = true;
                            if (AccountInfoManager.getAdjust()) {
                                finishOrderAdjust(orderId);
                            } else {
                                postFinishOrder(orderId);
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
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    /**
     * Created on the first reject and reused afterwards. The reject-success path and the refresh
     * broadcast dismiss it before finishing.
     */
    private OrdersRejectPopWindow ordersRejectPopWindow;

    private void rejectOrder() {
        if (ordersRejectPopWindow == null) {
            ordersRejectPopWindow = new OrdersRejectPopWindow(YiHeApplication.getInstance());
        }
        ordersRejectPopWindow.setId(orderId);//设置订单id
        ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {

            @Override
            public void onClick(String reason) {
                // Sends a reject (type 0) with the chosen reason, using the id held by the popup,
                // which was set just above.
                receiveRejectOrders(ordersRejectPopWindow.getId(), 0, reason);
            }
        });
        if (llOrderDetails != null && ordersRejectPopWindow != null) {
            ordersRejectPopWindow.showAtLocation(llOrderDetails, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Chooses labels, visibility and timers for the bottom buttons by status. An unknown status
     * leaves bottomBtnsHide true, so the bar is hidden.
     */
    private void initBottomBtn() {
        boolean bottomBtnsHide = true;
        boolean forwardOrder;
        // When an account role is set, account-level permissions override the order's own
        // forwardOrder flag. Without a role, forwardOrder 1 allows transfer and exception marking
        // stays allowed.
        if (AccountInfoManager.isHasRole()) {
            forwardOrder = AccountInfoManager.isForwardOrder();
        } else {
            forwardOrder = orderDetailInfoBean.forwardOrder == 1 ;
        }
        boolean isCanMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            isCanMarkException = AccountInfoManager.isCanMarkException();
        }
        LogOut.showLog(TAG, "订单状态：" + status);
        switch (status) {
            case 1://接单拒单
                // Removes pending ticks first, so a reload does not run two countdowns at once.
                operationHandler.removeMessages(10);
                // Auto-accept comes first: its seconds show on the accept button. Otherwise a
                // positive auto-reject count shows on the reject button. Both cases start the
                // one-second tick.
                if (autoAcceptTime > 0) {
                    btnLeft.setText(R.string.menu_refuse);
                    btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else if (autoRejectTime > 0) {
                    btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                    btnRight.setText(R.string.receive_order);
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else {
                    // When both counts are at zero or above, nothing is due and no tick is posted.
                    // If either count is negative, a tick is posted after 500 ms, so countDown
                    // sends the overdue accept or reject.
                    if (autoRejectTime >= 0 && autoAcceptTime >= 0) {
                        btnLeft.setText(R.string.menu_refuse);
                        btnRight.setText(R.string.receive_order);
                    } else {
                        operationHandler.sendEmptyMessageDelayed(10, 500);
                        btnLeft.setText(R.string.menu_refuse);
                        btnRight.setText(R.string.receive_order);
                    }
                }
                btnTransferThird.setVisibility(View.GONE);
                // Transfer shows only when forwarding is allowed, the order is not in exception
                // state 2, and isBigOrder is not 2.
                btnTransfer.setVisibility((forwardOrder && orderDetailInfoBean.isException != 2) && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                bottomBtnsHide = false;
                break;
            case 2:
                bottomBtnsHide = false;
                // Exception state 2 greys out the left button text. The button stays clickable,
                // and its listener's isException check shows the reminder instead.
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                // The left button also needs the exception flag for this stage to be non-zero;
                // statuses 3 and 31 use exceptionInTakeMeal, and 4 and 9 use exceptionInDelivery.
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInReadyToStore != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility((forwardOrder && orderDetailInfoBean.isException != 2) && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);//转单
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.reach_the_store);
                btnTransferThird.setVisibility(View.GONE);
                break;
            case 3://待取货
                bottomBtnsHide = false;
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInTakeMeal != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility((forwardOrder && orderDetailInfoBean.isException != 2) && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                // The label follows the same pickup switch that btnRight's case 3 branches on.
                btnRight.setText(AccountInfoManager.getOpenTakeMeal() == 0 ? R.string.take_meals : R.string.take_food);
                btnTransferThird.setVisibility(View.GONE);
                break;
            case 4://配送中
                bottomBtnsHide = false;
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInDelivery != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                // With parking switched on, the right button parks instead of completing, and no
                // selection lock is set.
                if (AccountInfoManager.getOpenStopCar() == 1) {
                    btnRight.setText(R.string.parked);
                } else {
                    btnRight.setText(R.string.haved_delivery);
                    // The button is selected (locked) only when the token id equals
                    // GlobalVariable.JSS_TOKENID and the wait count is non-zero; btnRight's
                    // listener checks this before completing.
                    btnRight.setSelected(AccountInfoManager.getTokenId() == GlobalVariable.JSS_TOKENID && AccountInfoManager.getWaitOrderNumber() != 0);
                }
                btnTransferThird.setVisibility(View.GONE);
                break;
            case 9:
                bottomBtnsHide = false;
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInDelivery != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility(View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.haved_delivery);
                btnRight.setSelected(AccountInfoManager.getTokenId() == GlobalVariable.JSS_TOKENID && AccountInfoManager.getWaitOrderNumber() != 0);
                btnTransferThird.setVisibility(View.GONE);
                break;
            case 31:
                bottomBtnsHide = false;
                // The outside-company handoff needs the account permission and isBigOrder not
                // equal to 2.
                if (AccountInfoManager.getTransferThirdPermissions() && orderDetailInfoBean.isBigOrder != 2) {
                    //运营端开关已开通，且非多管呀订单
                    btnTransferThird.setVisibility(View.VISIBLE);
                } else {
                    btnTransferThird.setVisibility(View.GONE);
                }
                if (orderDetailInfoBean.isException == 2) {
                    btnLeft.setTextColor(getResources().getColor(R.color.parting_line_color));
                }
                btnLeft.setVisibility(isCanMarkException && orderDetailInfoBean.exceptionInTakeMeal != 0 ? View.VISIBLE : View.GONE);
                btnTransfer.setVisibility((forwardOrder && orderDetailInfoBean.isException != 2) && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnLeft.setText(R.string.mark_abnormal);
                btnRight.setText(R.string.take_out);
                break;
            default:
                break;

        }
        // The bar shows only when hideButton is false, isOperation is not 0, and a known status
        // cleared bottomBtnsHide. For example, status 2 with isOperation 1 shows it, while status
        // 100 hides it.
        Boolean hideBottomBar = !hideButton && orderDetailInfoBean.isOperation != 0 ? bottomBtnsHide : true;
        bottomBtn.setVisibility(hideBottomBar ? View.GONE : View.VISIBLE);
    }

    /**
     * 循环嵌套递归显示商品详情
     */
    private void setOrderDetailProduct(List<OrderDetailInfoBean.OrderDetail.Product> prodList, int layer) {

        // Adds one row per product to llOrderDetails and recurses into sub-products with layer +
        // 1, so children appear right after their parent in depth-first order. The same pixel size
        // is used for both halves of each row.
        float textSize = UIUtils.sp2px(14);
        int leftTxColor = getResources().getColor(layer == 1 ? R.color.title_text_color : R.color.address_text_color);
        int rightTxColor = getResources().getColor(R.color.address_text_color);
        // These params objects are shared by every row built in this call. The row margins are set
        // once per layer, and tvSpecialParams is reset before each note.
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weights 4 and 1 give the name about four fifths of the row and the price the remaining
        // fifth.
        LinearLayout.LayoutParams tvLeftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
        LinearLayout.LayoutParams tvRightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams tvSpecialParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top-level rows get only a top margin; nested rows are also indented by 15 dp.
        if (layer == 1) {
            llLayoutParams.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            llLayoutParams.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }
        // prodList must not be null; the top level comes from products.product, and deeper levels
        // are passed only when non-empty.
        for (int i = 0; i < prodList.size(); i++) {
            OrderDetailInfoBean.OrderDetail.Product bean = prodList.get(i);
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(llLayoutParams);
//            设置商品名称和数量
            RightAndLeftTextView tvLeft = new RightAndLeftTextView(this);
            tvLeft.setLayoutParams(tvLeftParams);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvLeft.setLeftTextColor(leftTxColor);
            tvLeft.setLeftTextSize(textSize);
            tvLeft.setRightTextColor(rightTxColor);
            tvLeft.setRightTextSize(textSize);
//            设置商品的单价价格
            TextView tvRight = new TextView(this);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvRight.setTextColor(rightTxColor);
            tvRight.setLayoutParams(tvRightParams);
            if (layer == 1) {//大标题分层数值是1
                // Top-level rows are numbered from 1 and show the count and unit price; for
                // example, the second item reads "2. " followed by its name.
                tvLeft.setLeftText((i + 1) + ". " + bean.name);
                tvLeft.setRightText(bean.count + getString(R.string.part));
                tvRight.setGravity(Gravity.RIGHT);
                tvRight.setText(getString(R.string.unit) + StringUtils.formatPrice(bean.price));
            } else {//子项标题 要有更多的减号 
                StringBuilder builder = new StringBuilder();
                // Adds one "- " for each level below the top: layer 2 gets one, layer 3 gets two.
                for (int k = layer; k > 1; k--) {
                    builder.append("- ");
                }
                tvLeft.setLeftText(builder.toString() + bean.name);
                // A nested count of 0 shows nothing, and nested rows never show a price.
                tvLeft.setRightText(bean.count == 0 ? "" : (bean.count + getString(R.string.part) + getResources().getString(R.string.space_narrow)));
                tvRight.setText("");
            }
            ll.addView(tvLeft);//商品名称
            ll.addView(tvRight);//金额
            llOrderDetails.addView(ll);
            // A non-empty special note adds a line under the row, indented 12 dp at the top level
            // and 24 dp below it.
            if (bean.specialNote != null && bean.specialNote.length() > 0) {
                TextView tvSpecial = new TextView(this);
                if (layer == 1) {
                    tvSpecialParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(6), 0, 0);
                } else {
                    tvSpecialParams.setMargins(UIUtils.dip2px(24), UIUtils.dip2px(6), 0, 0);
                }
                tvSpecial.setLayoutParams(tvSpecialParams);
                tvSpecial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvSpecial.setText(bean.specialNote);
                tvSpecial.setTextColor(rightTxColor);
                llOrderDetails.addView(tvSpecial);
            }
            // Recursion depth follows the nesting of the data; a null or empty child list stops
            // it.
            if (bean.product != null && bean.product.size() > 0) {
                setOrderDetailProduct(bean.product, layer + 1);
            }
        }
    }

    /**
     * 按返回键是关闭dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible loader and then still passes the key on to the default handling,
        // just like every other key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void postHorsemanInfo() {

        // Starts no request once the activity is destroyed.
        if (mDestroyed) return;

        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        // Only the order id is sent; the reply carries a status and the order data.
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(mContext,
                HttpURL.GET_ORDER_INFO,
                JsonUitls.parameters(mContext, orderHandleRequest),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        if (mDestroyed) return;
                        OrderDetailInfo orderDetailInfo;
                        // The message is taken from mHandler, so the result is handled in its
                        // queue after this callback returns.
                        Message msg = mHandler.obtainMessage();
                        try {
                            orderDetailInfo = new Gson().fromJson(response.toString(), OrderDetailInfo.class);
                            // The server status becomes the message code: 1 rebuilds the screen,
                            // and codes that reach the default branch show the error layout.
                            msg.what = orderDetailInfo.status;
                            msg.obj = orderDetailInfo.data;
                        } catch (Exception e) {
                            // On a parse failure the helper fills in the message, and it is still
                            // sent below.
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        // A failed request replaces the screen with the error layout, whose
                        // refresh link calls this method again.
                        setContentView(R.layout.activity_error_status);
                        String error = getString(R.string.network_bad_error);
                        int statusCode = 0;
                        try {
                            statusCode = response.getInt("statusCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // statusCode -3 replaces the generic message with a too-frequent-requests
                        // message. A missing statusCode leaves 0 and keeps the generic text.
                        if (statusCode == -3) {
                            error = getString(R.string.request_frequently2);
                        }
                        initError(error);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 配送时间超时的操作显示
     **/
    private void deliveryOvertime() {
        // Hides the minutes and shows a final label in the title: complete for 100, cancelled for
        // -100, third-party transfer for -113, and otherwise the overtime text in a larger size.
        textTimeArriveResidue.setVisibility(View.GONE);
        if (status == 100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (status == -100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else if (status == -113) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.transfer_to_3rd_party);
        } else {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(17);
            titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }

    private void initError(String error) {
        // Looks up views from the error layout, so it must run after setContentView with
        // activity_error_status.
        View btnBack = findViewById(R.id.btn_back);
        TextView textView = findViewById(R.id.tv_error_info);
        textView.setText(error + "");
        // Refresh retries the load; a successful result rebuilds the full order layout.
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postHorsemanInfo();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void countDown() {
        // Runs only while the order is still in status 1 and isOperation is 1. Otherwise no next
        // tick is posted, and the countdown stops.
        if (status == 1 && orderDetailInfoBean.isOperation == 1) {
            if (autoAcceptTime > 0) {
                autoAcceptTime--;
                // Zero is stored as -1, so the check below fires on this tick. For example,
                // autoAcceptTime 1 becomes 0, then -1, and the order is accepted.
                autoAcceptTime = autoAcceptTime == 0 ? -1 : autoAcceptTime;
            } else if (autoRejectTime > 0) {
                autoRejectTime--;
                autoRejectTime = autoRejectTime == 0 ? -1 : autoRejectTime;
            }

            // While time remains, the next tick is posted one second later.
            if (autoAcceptTime > 0) {
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else if (autoRejectTime > 0) {
                btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                btnRight.setText(R.string.receive_order);
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else {
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(R.string.receive_order);
            }

            // A negative count sends the automatic request. Accept takes precedence if both counts
            // are negative; reject uses the fixed automatic reason.
            if (autoAcceptTime < 0) {
                receiveRejectOrders(orderId, 1, "");
            } else if (autoRejectTime < 0) {
                receiveRejectOrders(orderId, 0, getString(R.string.auto_reject_reason));
            }

        }
    }

    /**
     * Records an analytics click, named by whether the launching intent came from the timeout
     * page, then fetches the exception reasons and shows them in a picker.
     */
    public void markAbnormal() {
        loadingDialog.show();
        /**
         * 点击标记异常
         */
        if (getIntent().getBooleanExtra("isFormTimeoutPage", false)) {
            AnalysisEventUtil.post("Overtime_Order_Details_Abnormal_click");
        } else {
            AnalysisEventUtil.post("Order_Fulfillment_Details_Abnormal_click");
        }

        // The current status is sent so the server can return the reasons for that status.
        Map<String, Object> paramMap = new HashMap();
        paramMap.put("orderStatus", orderDetailInfoBean.orderStatus);//标记异常订单的状态
        HttpUtil.post(getApplicationContext(), HttpURL.GET_EXCEPTION_REASON,
                JsonUitls.parameters(getApplicationContext(), paramMap), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        try {
                            ExceptionReasonBeans result = new Gson().fromJson(response.toString(),
                                    ExceptionReasonBeans.class);
                            List<ExceptionReasonBeans.Reason> data = result.getData();
                            // Null data closes the loader and stops here; an empty list still
                            // opens the picker.
                            if (data == null) {
                                LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                return;
                            }
                            showAbnormalDialog(data);
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    private void showAbnormalDialog(List<ExceptionReasonBeans.Reason> reasonList) {
        // Confirm copies the chosen reason's text, code and url into the request and sends it;
        // cancel only dismisses.
        MarkAbnormalDialog.DialogClickListener dialogClickListener = new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                dialog.dismiss();
                MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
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
        };

        MarkAbnormalDialog markAbnormalDialog = new MarkAbnormalDialog(this, orderId, reasonList, dialogClickListener);
        markAbnormalDialog.show();
    }

    private void markOrderRequest(final MarkExceptionRequest markExceptionRequest) {
        loadingDialog.show();
        // The chosen code and description go to analytics under an event name picked by the same
        // timeout-page extra as the click event.
        Map<String, String> value = new HashMap<>();
        value.put("code", String.valueOf(markExceptionRequest.getCode()));
        value.put("description", markExceptionRequest.exceptionNote);
        //上传标记异常标签选择填写
        if (getIntent().getBooleanExtra("isFormTimeoutPage", false)) {
            AnalysisEventUtil.post("Overtime_Order_Details_Abnormal_commit", value);
        } else {
            AnalysisEventUtil.post("Order_Fulfillment_Details_Abnormal_commit", value);
        }
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION,
                JsonUitls.parameters(mContext, markExceptionRequest), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(getApplicationContext(), R.string.network_finish);
                        // On success the order is flagged as an exception in the local delivery
                        // store and then removed from it. Listeners then receive
                        // UpdateLeaveDataEvent, and the screen reloads.
                        DeliveryOrderManager.setExceptionLeaveDeliveryOrder(markExceptionRequest.orderId);
                        DeliveryOrderManager.deleteLeaveDeliveryOrder(markExceptionRequest.orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 接单/拒单操作
     */
    private void receiveRejectOrders(final int orderId, final int type, String rejectNote) {
        String strUrl = "";
        // The loader is shown only when the activity is not finishing; the request is sent either
        // way.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        // type 0 posts a reject that carries the note, and type 1 posts an accept.
        if (type == 0) {//拒单
            strUrl = HttpURL.REJECT_ORDER;
            orderStatus.rejectNote = rejectNote;
        } else if (type == 1) {//接单
            strUrl = HttpURL.RECEIVE_ORDER;
        }
        HttpUtil.post(mContext, strUrl, JsonUitls.parameters(mContext, orderStatus),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // An accept reloads to show the next step; a reject closes the popup and
                        // the screen.
                        if (type == 1) {//接单
                            postHorsemanInfo();
                        } else {
                            if (ordersRejectPopWindow != null) ordersRejectPopWindow.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 去取餐
     */
    private void takefoodOrder(List<Integer> orderIds) {
        loadingDialog.show();
        ReachStoreBean bean = new ReachStoreBean();
        // The ids are joined into a comma string; for example, [12, 34] becomes "12,34". Here the
        // list holds a single id.
        bean.orderId = listToString(orderIds);
        HttpUtil.post(mContext,
                HttpURL.REACH_STORE,
                JsonUitls.parameters(mContext, bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                        postHorsemanInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Joins the list with commas and no spaces. A null list gives null, an empty list gives an
     * empty string, and a null element is written as "null".
     */
    public String listToString(List<Integer> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (Integer string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * 去配送
     */
    private void postSendOrder(List<Integer> orderIds) {
        loadingDialog.show();
        DepartOrderBean bean = new DepartOrderBean();
        // Unlike takefoodOrder, this request sends the ids as a list rather than as a joined
        // string.
        bean.orderIds = orderIds;
        HttpUtil.post(mContext,
                HttpURL.DEPART_ORDER,
                JsonUitls.parameters(mContext, bean),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject response) {
                        // Same success steps as operateSendOut: lower the wait count by one,
                        // reload, and refresh both offline stores.
                        AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);//刷新待取货人数
                        postHorsemanInfo();
                        //更新离线配送单 已取餐
                        DeliveryOrderManager.updateDeliveryOrderInfo();
                        DistanceDeliveryOrderManager.updateDeliveryOrderInfo();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 完成配送订单
     */
    private void finishOrderAdjust(final int orderId) {
        // Completion goes through DeliveryDistanceAdjustUtils.finishOrder, whose callbacks decide
        // the result. Success reloads and updates local records; failure closes the loader and
        // clears completing so the prompt can send again.
        loadingDialog.show();
        //更新完成状态
        new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                postHorsemanInfo();
                // Only orders with isException 0 update the arrival estimate and store the finish
                // time and receiver position, keyed by AccountInfoManager.gethId().
                if (orderDetailInfoBean.isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(orderId);
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                }
                //配送订单更新数据
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                RxBus.getDefault().post(new UpdateLeaveDataEvent());
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                completing = false;
            }
        }).finishOrder(orderId);

    }

    /**
     * 完成配送订单
     */
    private void postFinishOrder(final int orderId) {
        loadingDialog.show();
        // Sends the current coordinates with the completion and records them as the last uploaded
        // position before the request goes out.
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE,
                JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        postHorsemanInfo();
                        // Reads the bean from before the reload: the reload started above delivers
                        // its result through mHandler later, so the bean has not been replaced
                        // yet.
                        if (orderDetailInfoBean.isException == 0) {
                            ArriveTimeUtils.estimatedArrivalTime(orderId);
                            LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                            LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                            LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                        }
                        //配送订单更新数据
                        DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                        RxBus.getDefault().post(new UpdateLeaveDataEvent());
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // A failed finish clears completing, so the prompt can send again.
                        completing = false;
                    }
                });
    }

    /**
     * Outside delivery company row, bound in initView and hidden in initData when the company name
     * is empty.
     */
    private RightAndLeftTextView textDistributionCompany;

    /**
     * Handles the two actions registered in registerReceiver on the main thread, so it can touch
     * views directly.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        // 广播的处理
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a change to this order, type 0 closes the reject popup and the screen, and any
            // other type reloads. A broadcast about a different order also reloads.
            if (TextUtils.equals(intent.getAction(), "orderDetailRefresh")) {
                // A missing orderId extra reads as 0.
                int id = intent.getIntExtra("orderId", 0);
                if (orderId == id) {
                    int type = intent.getIntExtra("type", 0);
                    if (type == 0) {//拒绝
                        if (ordersRejectPopWindow != null) ordersRejectPopWindow.dismiss();
                        finish();
                    } else {
                        postHorsemanInfo();
                    }
                } else {
                    postHorsemanInfo();
                }
            } else if (TextUtils.equals(intent.getAction(), "orderDetailRefreshBtn")) {
                // Only in status 4 is the lock re-evaluated, and then from the token alone,
                // without the wait-count check that initBottomBtn also applies.
                if (status == 4) {
                    btnRight.setSelected(AccountInfoManager.getTokenId() == GlobalVariable.JSS_TOKENID);
                }
            }
        }
    }
}
