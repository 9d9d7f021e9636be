package com.bravovio.yihe.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.AreaListBean;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.presenter.CheckNoticePresenter;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the side drawer menu and the order and feedback fragments, and turns the codes posted to
 * handler into UI and account-state changes.
 */
public class MainActivity extends BaseFragmentActivity {

    private final String TAG = MainActivity.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    @SuppressLint("StaticFieldLeak")//@suppressLint("StaticFieldLeak") 注释来抑制Lint警告。
    public static Context mContext;
    private ScrollView sl_sidebar;                // 左侧菜单布局
    private LinearLayout left_drawer;
    private CommonPickerView commonPickerView;
    private LoadingProgressDialog loadingDialog;
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    private FeedbackYiHeFragment feedbackYiHeFragment;


    private String pushBean;//跳转参数
    private int pushTag;
    private boolean isMenuShow = false;//左侧Menu是否展示  true 展示     false 收起

    private final String ORDERSYSTEM_TAG = "orderSystem";
    private final String ORDERQUERY_TAG = "orderQuery";
    private final String STORE_ORDERQUERY_TAG = "StoreOrderQuery";
    private final String ORDERHORSEMAN_TAG = "orderHorseMan";
    private final String RIDER_START_TAG = "riderStart";
    private final String JSS_SETTLEMENT_TAG = "jssSettlement";
    private final String ORDERUPDATEPWD_TAG = "orderUpdatePwd";
    private final String REPORT_FORMS_TAG = "reportFormsYiHeFragment";
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListYiHeFragment";
    private final String ORDERASSIGNED_TAG = "mOrderAssignYiHeFragment";
    private final String TURN_ORDER_TAG = "mTurnOrderFragment";
    private final String TIMEOUT_ORDER_TAG = "mTimeoutOrderFragment";
    /**
     * The leading space is part of this tag, so fragment lookups must use the constant and not a
     * retyped string.
     */
    private final String RIDER_MONITORING_TAG = " riderMonitoringFragment";
    private final String STORE_MONITORING_TAG = " storeMonitoringFragment";
    private final String REAL_TIME_MONITOR_TAG = " realTimeMonitorFragment";
    private final String STORE_DELIVERY_MONITORING_TAG = "storeDeliveryMonitoring";
    private final String OVERALL_TREND_TAG = " overallTrendFragment";
    private final String STORE_TREND_TAG = " storeTrendFragment";
    private final String STORELISTFRAGMENT_TAG = "storeListFragment";
    private final String CARLISTFRAGMENT_TAG = "carListFragment";
    private final String HELP_FRAGMENT_TAG = "helpYiHeFragment";
    private final String FEEDBACK_FRAGMENT_TAG = "feedbackYiHeFragment";

    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;
    private int FILTRATE = 0;
    private Handler titleHandler = new Handler(Looper.getMainLooper());

    // 左侧菜单项编号
    private final int RIDER_DISTRIBUTION = 1;
    private final int ORDERS_ASSIGNED = 2;
    private final int RIDER_MONITORING = 3;
    private final int RIDER_SETTLEMENT = 4;
    private final int SHIPMENT_HISTORY = 5;
    private final int ORDER_INQUIRY = 6;
    private final int STORE_MANAGEMENT = 7;
    private final int VEHICLE_MANAGEMENT = 8;
    private final int RIDER_MANAGEMENT = 9;
    private final int RIDER_REPORT = 10;
    private final int MATERIAL_REVIEW = 11;
    private final int MATERIAL_REPORT = 12;
    private final int STORE_MONITORING = 13;
    private final int TURN_ORDER = 14;
    private final int TIMEOUT_ORDER = 15;
    private final int REAL_TIME = 18;
    private final int OVERALL_TREND = 19;
    private final int STORE_TREND = 20;
    private final int MATERIAL_REQ = 32;
    private final int RIDER_START = 39;
    private final int CODE_STORE_DELIVERY_MONITORING = 40;
    private final int CODE_LEARNING_PROGRESSION = 43;
    private final int CODE_ROSTER = 63;
    private final int CODE_TURN_ORDER = 68;

    // 打开左侧菜单
    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        findView();
        initListener();
        initLocation();
        initData();
        // Refreshes the child list 3000 ms after creation. The null check covers the case where
        // the fragment was never created, and onDestroy removes this callback if the activity goes
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderSystemYiHeFragment != null) {
                    orderSystemYiHeFragment.refreshChildFragmentList();
                }
            }
        }, 3000);
        // The health certificate reminder is skipped only for horseman role 2.
        if (AccountInfoManager.getHorsemanRole() != 2)
            healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);

        OssFileManager.getInstance().getOssConfig();
        AppUtils.initNotification(this);

        LanguageUtils.updateLanguageToSever();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GlobalVariable.isAppResume = true;
        registerBroadcast();
        startOrderService();
        dealWithJump();
        // The flag is cleared before the request, so the required notice is fetched once per time
        // the flag is set.
        if (YiHeApplication.needCheckNotice()) {
            YiHeApplication.setNeedCheckNotice(false);
            new CheckNoticePresenter().getRequiredNotice(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        GlobalVariable.isAppResume = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
        // onDestroy unregisters both receivers and drops every pending handler message, so no
        // delayed runnable or message reaches this activity after it is destroyed.
        localBroadcastManager.unregisterReceiver(mReceiver);
        mReceiver = null;
        handler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume after onNewIntent, so these fields already hold the new values
        // when onResume runs dealWithJump. A missing pushTag becomes 0 and a missing PushBean
        // becomes null.
        pushTag = intent.getIntExtra("pushTag", 0);
        pushBean = intent.getStringExtra("PushBean");
    }

    //定义广播
    public IntentFilter mIntentFilter = null;
    public MsgBroadcastReceiver mReceiver = null;
    private LocalBroadcastManager localBroadcastManager;

    private boolean isShow = false;

    private final int WHAT_LOCATION_TIMEOUT = 20;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        // Every message, whatever its code, first dismisses the loading dialog. The isFinishing
        // check avoids touching a dialog while the activity is closing.
        public void handleMessage(android.os.Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing() && !MainActivity.this.isFinishing()) {
                loadingDialog.dismiss();//loading Dialog消失
            }
            if (msg.what == 100) {
                if (isMenuShow)
                    mDrawerLayout.closeDrawer(left_drawer);//关闭menu
            } else if (msg.what == 1) {
                LogOut.showToast(MainActivity.this, getResources().getString(R.string.network_finish));
            }  else if (msg.what == 9) {
                // For code 9, obj must be an Integer. A null or other type fails on the cast or on
                // unboxing.
                int startOrderStatus = (int) msg.obj;
                AccountInfoManager.setStatus(startOrderStatus);
                // Any status other than 1 stops taking orders: the scope report tasks are closed
                // and the cached delivery stores are deleted.
                if (startOrderStatus != 1) {
                    //以下2行代码结束配送圈和配送范围上报的定时任务
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                    YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                } else {
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                    // The scope task is reopened only when canDelivery is 0, which the code-18
                    // branch also treats as accepting orders.
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();

                    /**
                     * 开始接单,清除上次排单信息
                     */
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
                if (null != orderSystemYiHeFragment) {
                    orderSystemYiHeFragment.refreshReceiveStatus();
                }

                if (null != feedbackYiHeFragment) {
                    feedbackYiHeFragment.refreshData();
                }

                // initData runs again so the screen reflects the new status.
                initData();

                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                // Both status branches end with the rider queue state reset to false.
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            } else if (msg.what == 10) {
                // Code 10 logs out, then stops the ringing sound and location updates.
                TokenLose(false);
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                LongLocationUtils.getLocationUtils().closeLocation();
            } else if (msg.what == 11) {
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                sl_sidebar.fullScroll(View.FOCUS_DOWN);
            } else if (msg.what == -2) {//繁忙回调-Token失效-退出到登录页面
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                // isShow keeps repeated -2 messages from stacking dialogs. It is reset only in the
                // dismiss listener.
                if (!isShow) {
                    isShow = true;
                    String string = UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainActivity.this, string);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        @Override
                        public void onActionClick() {
                            dialog.dismiss();
                            TokenLose(false);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    // Back dismisses the dialog and also logs out, so the dialog has no way out
                    // that keeps the session. Cancel does nothing.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                TokenLose(false);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (msg.what == 17) {
                // For code 17, obj must be a non-null list. An empty list returns without showing
                // a picker.
                List<AreaListBean.AreaData> list = (List<AreaListBean.AreaData>) msg.obj;
                if (list.isEmpty()) {
                    return;
                }

                // The picker is created once and reused. Its selected listener is replaced on
                // every code-17 message.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainActivity.this);
                }
                List<CommonPickerBean> pickerBeans = new ArrayList<>();
                for (AreaListBean.AreaData data : list) {
                    CommonPickerBean commonPickerBean = new CommonPickerBean();
                    commonPickerBean.id = data.areaId;
                    commonPickerBean.name = data.areaName;
                    pickerBeans.add(commonPickerBean);
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean pickerBean, int position) {
                        toAreaResult(pickerBean);
                    }
                });
                commonPickerView.ShowDialog(pickerBeans, 0);
            } else if (msg.what == 18) {
                // For code 18, obj must be an Integer. 0 opens the scope task and any other value
                // closes it.
                AccountInfoManager.setCanDelivery((int) msg.obj);
                if (null != orderSystemYiHeFragment) {
                    orderSystemYiHeFragment.refreshReceiveStatus();
                }

                if (null != feedbackYiHeFragment) {
                    feedbackYiHeFragment.refreshData();
                }

                if ((int) msg.obj == 0) {
                    //接单状态为   开启 发送广播
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    //接单状态为   关闭 发送广播
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                updateHorsemanStatus();
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                // Unlike code 9, a code-18 change also clears the last order info for this rider.
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }  else if (msg.what != 19) {
                if (msg.what == WHAT_LOCATION_TIMEOUT) {
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    LogOut.showToast(getApplicationContext(), R.string.locate_error);
                } else {
                    LogOut.showToast(MainActivity.this, String.valueOf(msg.obj));
                }
            }
        }
    };

}
