/*
 * Long-running foreground service that keeps a rider's order and location state in step with the
 * server. A daemon Timer runs three periodic jobs: a 15 s heartbeat, a 60 s overdue-order check
 * and a 6 s location request. Each job only posts a message to a main-thread Handler, which makes
 * the HTTP calls, parses replies, updates AccountInfoManager and GlobalVariable, and shows
 * dialogs, sounds and notifications. A second Handler loop reports every 60 s which stores the
 * rider is within range of. Push messages from an IMClient connection and local broadcasts feed
 * the same paths, and each push type is mapped to a notification.
 */
package com.bravovio.yihe.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.raldavel.dms3.bean.ServerParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.listener.MessageListener;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.service.IMClient;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ServiceCofig;
import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.DeliveryStoreInfo;
import com.bravovio.yihe.bean.DeliveryStoreInfoBean;
import com.bravovio.yihe.bean.HeartBeatBean;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.PushBean;
import com.bravovio.yihe.bean.StoreBlueToothBean;
import com.bravovio.yihe.bean.request.Coordinate;
import com.bravovio.yihe.bean.request.HeartBeatReq;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.bean.request.UploadStoreReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LeaveCloseOrderRemindDialog;
import com.bravovio.yihe.dialog.Timeout2RemindDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.CloseOrderDistanceManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.DistanceDeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.DeliveryStoreInfoDao;
import com.bravovio.yihe.manager.RectifyCoordinateManager;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.module.messagecenter.MessageCenterYiHeActivity;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.module.vaccine.VaccineDetailActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.presenter.CheckNoticePresenter;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.HorseManUpdateReturnTimeUtils;
import com.bravovio.yihe.util.JudgeReceiveOrderUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LocationUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.util.NotificationUtil;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.util.VibratorUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 后台服务 ， 获取信息
 */
public class BackgroundService extends Service {

    public static final String TAG = "BackgroundService";

    private int NetWrongCount = 0;

    /**
     * Single Timer shared by the heartbeat, reminder and location tasks. Null means nothing is
     * scheduled, and startHttpTimer checks this before it builds a new timer.
     */
    public Timer mHttpTimer = null;
    /**
     * Kept so a later heartbeat can refresh the open leave-range dialog with upData() instead of
     * stacking a second one.
     */
    private LeaveCloseOrderRemindDialog mLeaveCloseOrderRemindDialog;
    /**
     * Kept so each overdue check can refresh, reuse or close the same dialog.
     */
    private Timeout2RemindDialog timeout2RemindDialog;
    /**
     * Gap between store-range checks. The Handler re-posts WHAT_STORE_SCOPE_TASK with this delay
     * each time the check runs.
     */
    public static final int STORE_SCOPE_DELAY_MILLIS = 60 * 1000;
    /**
     * Same value, 11, as MSG_HANDLE_GET_STORE_SCOPE_INFO, so a message sent under either name
     * reaches the store-range case of the Handler.
     */
    public static final int WHAT_STORE_SCOPE_TASK = 0x0B;

    /**
     * True only while bindService reported success, so onDestroy unbinds only a connection that
     * was actually made.
     */
    private boolean mIsBind = false;
    /**
     * Static reference to the running service. It is set in onStartCommand and cleared in
     * disconnectSocket; the Handler cases test it for null, so messages handled after shutdown do
     * nothing.
     */
    private static Context mContext;
    private long lastTime;
    private CustomDialog mDialog;
    private HttpPosOrdersTask mHttpPosOrdersTask;
    /**
     * Returns the running service, or null before the first onStartCommand and after onDestroy.
     */
    public static Context getScoketService() {
        return mContext;
    }

    private int queryType;
    /**
     * Push connection. Non-null means registerDmsPush has run, and onStartCommand uses this to
     * avoid opening a second connection.
     */
    private IMClient client;
    private LocationTask mLocationTask;
    private ReminderOrdersTask reminderOrdersTask;

    /**
     * Receivers are created in onCreate and removed in onDestroy. All of them except
     * networkChangedReceiver go through localBroadcastManager.
     */
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private PushReceiver pushReceiver;
    private NetworkChangedReceiver networkChangedReceiver;
    private StoreScopeTaskSwitchReceiver storeScopeTaskSwitchReceiver;

    /**
     * Lets HttpPosOrdersTask send exactly one more heartbeat after the rider leaves work status 1
     * while still logged in. It is reset once status is 1 again.
     */
    private boolean afterWorkOnce;
    /**
     * Heartbeat period in milliseconds (15 s), used as the repeat interval of HttpPosOrdersTask.
     */
    private int httpRate = 15 * 1000;

    /**
     * Under memory pressure below API 26, starts and binds GuardService again, and mIsBind takes
     * the result of this bind.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.e("ggg", "PendingOrderService_onTrimMemory()");
        if (Build.VERSION.SDK_INT < 26) {
            Intent intent = new Intent(this, GuardService.class);
            startService(intent);
            mIsBind = bindService(intent, mServiceConnection, 0x008);
        }
    }


    /**
     * Below API 26 brings up and binds GuardService first. Receivers are registered here, once per
     * service instance, not once per start command.
     */
    @Override
    public void onCreate() {
        Log.e("ggg", "PendingOrderService_onCreate()");
        if (Build.VERSION.SDK_INT < 26) {
            Intent intent = new Intent(this, GuardService.class);
            startService(intent);
            mIsBind = bindService(intent, mServiceConnection, 0x008);
        }
        super.onCreate();

        registerReceiver();

    }
    /**
     * Runs on every start request. It resets the timers instead of adding to them and creates the
     * push client only once. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ggg", "PendingOrderService_onStartCommand()");
        // Keeps the first assignment; disconnectSocket sets the field back to null on destroy.
        if (mContext == null) {
            mContext = this;
        }
        GlobalVariable.pendingOrderServiceOpen = true;

        // Cancelling first means a repeated start resets all three periodic tasks to their first
        // delays instead of leaving a second set running.
        stopHttpTimerTask();
        startHttpTimer();


        //推送SDK长连接
        if (client == null && AccountInfoManager.gethId() > 0) {

            // At most one push client per service. Skipped when one already exists or when no
            // rider id above 0 is known yet; a dms_push_register broadcast can register later.
            registerDmsPush(AccountInfoManager.gethId());
        }

        // First store-range check runs 2 s after start, and that run re-posts itself every
        // STORE_SCOPE_DELAY_MILLIS.
        handler.sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, 2000);

        //service - 绑定 - 服务 - 显示在通知栏里面 ：适配android：O
        try {
            // Puts the service in the foreground with an ongoing notification; from O onward the
            // channel must exist first. Any exception here is only logged, and the method still
            // returns START_STICKY.
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        GlobalVariable.SERVICE_NOTIFICATION_CHANNEL__HEARTBEAT_NAME, getString(R.string.background_to_sever), NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent mainIntent = new Intent();
            mainIntent.setClass(UIUtils.getContext(), MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mainPendingIntent;
            // FLAG_IMMUTABLE exists only from M onward, so older versions pass FLAG_UPDATE_CURRENT
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainPendingIntent = PendingIntent.getActivity(UIUtils.getContext(), 0, mainIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                mainPendingIntent = PendingIntent.getActivity(UIUtils.getContext(), 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), GlobalVariable.SERVICE_NOTIFICATION_CHANNEL__HEARTBEAT_NAME)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(mainPendingIntent)
                    .setContentTitle(getString(R.string.app_name))
                    .setTicker(UIUtils.getString(R.string.background_to_sever))
                    .setContentText(UIUtils.getString(R.string.background_to_sever))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true);
            notification = builder.build();
            // 101 is the foreground notification's id; posting any other notification with this id
            // would replace it.
            startForeground(101, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    /**
     * Hands out the GuardService stub, so a client bound here can ask this service to start or
     * stop GuardService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("ggg", "PendingOrderService_onBind()");
        return (IBinder) guardServiceStub;
    }

    /**
     * Teardown order: unbind GuardService, stop the timers and clear mContext, drop every pending
     * Handler message (which ends the self-re-posting store-range loop), unregister receivers,
     * close the push client and long-running location, then leave the foreground.
     */
    @Override
    public void onDestroy() {
        Log.e("ggg", "PendingOrderService_onDestroy()");
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        disconnectSocket();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unRegisterReceiver();
        unRegisterDmsPush();
        LongLocationUtils.getLocationUtils().closeLocation();

        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //绑定守护服务
    private com.bravovio.yihe.GuardService guardServiceStub = new com.bravovio.yihe.GuardService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_stopService()");
            // Called through the binder returned by onBind; stops GuardService using this
            // service's base context.
            Intent intent = new Intent(BackgroundService.this.getBaseContext(), GuardService.class);
            getBaseContext().stopService(intent);
        }

        @Override
        public void startService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_startService()");
            Intent intent = new Intent(BackgroundService.this.getBaseContext(), GuardService.class);
            BackgroundService.this.getBaseContext().startService(intent);
        }
    };

    /**
     * Link to GuardService. On connect it asks the remote side to start its service. On disconnect
     * below API 26 it starts and rebinds GuardService, updating mIsBind.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceConnected()");
            com.bravovio.yihe.GuardService guardService = com.bravovio.yihe.GuardService.Stub.asInterface(service);
            try {
                guardService.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceDisconnected");
            if (Build.VERSION.SDK_INT < 26) {
                startService(new Intent(BackgroundService.this, GuardService.class));
                mIsBind = bindService(new Intent(BackgroundService.this, GuardService.class), mServiceConnection, 0x001);
            }
        }
    };


    /**
     * Creates one daemon Timer and schedules three tasks on it: heartbeat after 500 ms then every
     * httpRate, reminders after 1 s then every 60 s, location after 1 s then every 6 s. A Timer
     * runs its tasks on one thread, so a slow run delays the others. Does nothing if a timer
     * already exists.
     */
    private void startHttpTimer() {
        if (mHttpTimer == null) {
            mHttpTimer = new Timer(true);
            mHttpPosOrdersTask = new HttpPosOrdersTask();
            mHttpTimer.schedule(mHttpPosOrdersTask, 500, httpRate);
            reminderOrdersTask = new ReminderOrdersTask();
            mHttpTimer.schedule(reminderOrdersTask, 1000, 1 * 60 * 1000);
            mLocationTask = new LocationTask();
            mHttpTimer.schedule(mLocationTask, 1000, 6 * 1000);
        }
    }

    /**
     * Timer.cancel discards every scheduled task. The tasks are also cancelled and nulled so that
     * startHttpTimer builds fresh ones, because a TimerTask cannot be scheduled a second time.
     */
    private void stopHttpTimerTask() {
        if (mHttpTimer != null) {
            mHttpTimer.cancel();
            mHttpTimer = null;

            if (mHttpPosOrdersTask != null) {
                mHttpPosOrdersTask.cancel();
                mHttpPosOrdersTask = null;
            }
            if (reminderOrdersTask != null) {
                reminderOrdersTask.cancel();
                reminderOrdersTask = null;
            }
            if (mLocationTask != null) {
                mLocationTask.cancel();
                mLocationTask = null;
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts MSG_GET_ORDERS; the heartbeat itself runs in the
     * Handler. Status 1 always posts. Any other status posts once with a token and then stays
     * silent until status is 1 again. No token never posts. Example: status goes from 1 to 0, the
     * next tick posts and sets afterWorkOnce, and later ticks return.
     */
    class HttpPosOrdersTask extends TimerTask {
        @Override
        public void run() {
            if (AccountInfoManager.getStatus() != 1) {
                if (!TextUtils.isEmpty(AccountInfoManager.getToken())) {
                    if (!afterWorkOnce) {
                        afterWorkOnce = true;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                afterWorkOnce = false;
            }
            // Removing a pending copy first keeps at most one MSG_GET_ORDERS queued if the main
            // thread falls behind.
            handler.removeMessages(MSG_GET_ORDERS);
            handler.sendEmptyMessage(MSG_GET_ORDERS);
        }
    }

    class ReminderOrdersTask extends TimerTask {
        @Override
        public void run() {
            // Every 60 s hands the overdue-order check to the Handler; remove-then-send keeps at
            // most one copy pending.
            handler.removeMessages(MSG_GET_REMINDER_ORDERS);
            handler.sendEmptyMessage(MSG_GET_REMINDER_ORDERS);
        }
    }

    class LocationTask extends TimerTask {
        @Override
        public void run() {
            // Moves the check to the main looper and starts a location request only when
            // AppUtils.needSendGpsLocation() holds, the status is 1 and a token exists.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.needSendGpsLocation()) {
                        if (AccountInfoManager.getStatus() == 1 &&
                                !TextUtils.isEmpty(AccountInfoManager.getToken())) {
                            LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the timers and clears the static context. After this the Handler cases that test
     * mContext skip their work.
     */
    public void disconnectSocket() {
        stopHttpTimerTask();
        mContext = null;
    }

    /**
     * Message codes for the Handler below. Timer tasks and HTTP callbacks run off the main thread
     * and post these codes instead of touching dialogs or shared state directly.
     */
    private static final int MSG_HEARTBEAT_PACKET = 0x01;//心跳包
    private static final int MSG_ERORR_NET_TIP = 0x08;//网络异常提示
    private static final int MSG_GET_ORDERS = 6;
    private static final int MSG_GET_REMINDER_ORDERS = 9;
    private static final int MSG_REMINDER_ORDERS = 10;
    /**
     * Name of the SharedPreferences file read by judgeReminder. Keys are order numbers, and each
     * value is a millisecond time until which that order is not reminded.
     */
    public static final String REMINDER_TIME = "reminder_time";//超时提醒的提醒时间，保存进SharePreferences

    /**
     * Built with the no-argument constructor while the service is created, so it uses the main
     * thread's looper. All dialog, sound and account-state work in this service runs through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEARTBEAT_PACKET:
                    if (mContext != null) {
                        Gson gson = new Gson();
                        // msg.obj is the raw heartbeat JSON. Order counts are compared with the
                        // cached ones before the status checks below run.
                        final HeartBeatBean heartBeatBean = gson.fromJson((String) msg.obj, HeartBeatBean.class);
                        orderNotify(heartBeatBean.getData());

                        // Distance-based control of delivery orders runs only when this account
                        // flag equals 1.
                        if(AccountInfoManager.getOpenDurationTimeForApp() == 1)
                        {
                            DistanceDeliveryOrderManager.controlDeliveryOrder(DistanceDeliveryOrderManager.getDeliveryOrderInfos());
                        }
                        JudgeReceiveOrderUtils.judgeReceiverStatus(heartBeatBean.getData());
                        // Work status changed. The new status is stored, canDelivery is synced if
                        // it also changed, the UI is told to refresh, and the queue state is
                        // reset.
                        if (AccountInfoManager.getStatus() != heartBeatBean.getData().getWorkStatus()
                                ) {
                            AccountInfoManager.setStatus(heartBeatBean.getData().getWorkStatus());
                            if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {
                                AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                            }
                            Intent intent = new Intent();
                            intent.setAction("update_horsename_status");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            Intent intent2 = new Intent();
                            intent2.setAction("actionRefreshLineUpItem");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);

                            if (heartBeatBean.getData().getWorkStatus() == 1) {

                                // Entering status 1 restarts the store-range loop at once, because
                                // message 11 is WHAT_STORE_SCOPE_TASK. It also wipes the inline
                                // store table and all line-up info.
                                handler.removeMessages(MSG_HANDLE_GET_STORE_SCOPE_INFO);
                                handler.sendEmptyMessage(MSG_HANDLE_GET_STORE_SCOPE_INFO);
                                YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();

                                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());

                            } else {

                                // Any status other than 1 stops the store-range loop and deletes
                                // the cached delivery stores, so the next on-duty run of
                                // executeStoreScopeTask fetches them again.
                                handler.removeMessages(MSG_HANDLE_GET_STORE_SCOPE_INFO);
                                YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                            }
                        } else {
                            // Same work status but canDelivery changed: the same UI refresh and
                            // queue reset as above, plus clearing the last order info.
                            if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {
                                AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                                Intent intent = new Intent();
                                intent.setAction("update_horsename_status");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                Intent intent2 = new Intent();
                                intent2.setAction("actionRefreshLineUpItem");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                            }
                        }
                        // Runs after the counts and status are stored, so these checks see the
                        // values from this heartbeat.
                        HorseManUpdateReturnTimeUtils.getInstance().judgeReceiverStatus();
                        //心跳时再次调整调距距离
                        adjustLeaveCloseOrderDistance();
                    }
                    break;
                case MSG_ERORR_NET_TIP:
                    // The network error prompt is shown only while the service is running.
                    if (mContext != null) {
                        showErorrNetTip();
                    }
                    break;
                case MSG_GET_ORDERS:
                    Log.e(TAG, "----15秒,Service获取 待配送订单----");
                    if (mContext != null) {
                        // The network error prompt is closed before each heartbeat so it does not
                        // stay up once the timer is running again.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // getOrders sets UPLOADED_LAT/LNG synchronously before its HTTP call, so
                        // adjustCloseOrderDistance tests against the coordinates just reported.
                        getOrders();
                        adjustCloseOrderDistance();
                    }
                    break;
                case MSG_GET_REMINDER_ORDERS:
                    getReminderOrders();
                    break;
                case MSG_REMINDER_ORDERS:
                    // Reply from getReminderOrders, parsed here on the main thread before the
                    // overdue check.
                    final OrderItemBean orderItemBean = new Gson().fromJson((String) msg.obj, OrderItemBean.class);
                    judgeReminder(orderItemBean);
                    break;

                //每60s执行一次门店范围检查
                case WHAT_STORE_SCOPE_TASK:
                    // The next run is queued before the work so that executeStoreScopeTask can end
                    // the loop by removing it. Removing first also means other triggers, such as
                    // the open broadcast or a status change, never leave two copies queued.
                    removeMessages(WHAT_STORE_SCOPE_TASK);
                    sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, STORE_SCOPE_DELAY_MILLIS);
                    executeStoreScopeTask();
                    break;
                default:
                    break;

            }
        }
    };


   //调整离开调距范围的订单
    private void adjustLeaveCloseOrderDistance() {
        // Runs after each heartbeat over the leave-tracking order list. An order not yet passed
        // becomes passed once the current position (GlobalVariable.lat/lng) is within its store's
        // popup limit. A passed order whose popup has not been shown is marked as left once that
        // distance exceeds the limit. A limit of 0 or less skips both checks.
        List<LeaveDeliveryOrderInfo> mList = DeliveryOrderManager.getLeaveDeliveryOrderInfos();
        if (mList != null && !mList.isEmpty()) {
            boolean isNeedUpShowList = false;
            boolean isNeedNotFiy = false;
            for (LeaveDeliveryOrderInfo info : mList) {
                if (info.getPass() && !info.getIsLeavePopup())//离开调距
                {
                    int pDistance = CloseOrderDistanceManager.getOrderPopupLimitDistance(info.getStoreId());
                    if (pDistance > 0) {
                        float towDistance = AMapUtils.calculateLineDistance(new LatLng(info.getOrderLat(), info.getOrderLon()),
                                new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                        // Example: with a 300 m limit, an order point 320 m away is marked as left
                        // and requests the dialog; at 280 m nothing changes.
                        if (towDistance > pDistance) {
                            info.setIsLeave(true);
                            isNeedUpShowList = true;
                            isNeedNotFiy = true;
                        }
                    }
                }

                // Only one of the two checks applies to an order in a run. An order that passes in
                // this run is tested for leaving on the next heartbeat, because pass was read
                // before it is set here.
                if (!info.getPass())//调距范围内
                {
                    int curDistance = CloseOrderDistanceManager.getOrderPopupLimitDistance(info.getStoreId());
                    if (curDistance > 0) {
                        float towDistance = AMapUtils.calculateLineDistance(new LatLng(info.getOrderLat(), info.getOrderLon()),
                                new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                        if (towDistance <= curDistance) {
                            //通过调距范围内的订单
                            info.setRiderLat(GlobalVariable.UPLOADED_LAT);//骑手通过调距范围的坐标
                            info.setRiderLon(GlobalVariable.UPLOADED_LNG);//骑手通过调距范围的坐标
                            // The cast truncates, so 149.8 m is stored as 149.
                            info.setCloseDistance((int) towDistance);//骑手通过调距范围时的直线距离
                            info.setPass(true);
                            info.setPassTime(System.currentTimeMillis());
                            isNeedUpShowList = true;
                        }
                    }
                }
            }

            // The list is saved when anything changed. The dialog and leave sound follow only if
            // an order was flagged as left in this run and the manager still reports left orders
            // whose popup has not been shown.
            if (isNeedUpShowList||isNeedNotFiy) {
                DeliveryOrderManager.updateLeaveDeliveryOrderInfo(mList);
                if(isNeedNotFiy && DeliveryOrderManager.getIsLeaveOrderListNotPopu().size()>0 )
                {
                    // Needs a resumed Activity that is not finishing to own the dialog. Without
                    // one nothing is shown or played, but later heartbeats flag the order again
                    // while it stays out of range with no popup shown.
                    Activity mActivity = ExitAppUtils.getInstance().getResumeActivity();
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mLeaveCloseOrderRemindDialog != null && mLeaveCloseOrderRemindDialog.isShowing()) {
                            mLeaveCloseOrderRemindDialog.upData();
                        } else {
                            mLeaveCloseOrderRemindDialog = new LeaveCloseOrderRemindDialog(mActivity);
                            ExitAppUtils.getInstance().addDialog(mLeaveCloseOrderRemindDialog);
                            mLeaveCloseOrderRemindDialog.show();
                        }
                        SoundPoolUtil.getInstance().startSoundRingLeave(mActivity);
                    }
                }
            }
        }
    }


    //调整调距范围内订单
    private void adjustCloseOrderDistance() {
        // Works only when the account's adjust flag is set. Marks each not-yet-passed delivery
        // order as passed once the distance from its order point to UPLOADED_LAT/LNG is within its
        // store's close distance; passed orders are never reset here. Example: close distance 200
        // m at 150.7 m gives pass with closeDistance 150. A limit of 0 or less skips the order.
        if(!AccountInfoManager.getAdjust())
        {
            return;
        }
        List<DeliveryOrderInfo> mList = DeliveryOrderManager.getDeliveryOrderInfos();
        if (mList != null && !mList.isEmpty()) {
            boolean isNeedUpShowList = false;
            for (DeliveryOrderInfo info : mList) {
                if (info.getPass()) {
                    continue;
                }
                int curDistance = CloseOrderDistanceManager.getCloseOrderDistance(info.getStoreId());
                if (curDistance > 0) {
                    float towDistance = AMapUtils.calculateLineDistance(new LatLng(info.getOrderLat(), info.getOrderLon()),
                            new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG));
                    if (towDistance <= curDistance) {
                        //通过调距范围内的订单
                        info.setRiderLat(GlobalVariable.UPLOADED_LAT);//骑手通过调距范围的坐标
                        info.setRiderLon(GlobalVariable.UPLOADED_LNG);//骑手通过调距范围的坐标
                        info.setCloseDistance((int) towDistance);//骑手通过调距范围时的直线距离
                        isNeedUpShowList = true;
                        info.setPass(true);
                        info.setPassTime(System.currentTimeMillis());
                    }
                }
            }

            // Saves only when at least one order flipped to passed.
            if (isNeedUpShowList) {
                DeliveryOrderManager.updateDeliveryOrderInfo(mList);
            }
        }
    }


    /**
     * Builds and sends the heartbeat. When store Bluetooth detection is on and a store beacon is
     * current, the store's coordinates are reported in place of the device position. Otherwise the
     * current store is cleared, a scan starts if none is running, and the device position is sent.
     * The raw GPS pair is always included, and UPLOADED_LAT/LNG become whatever position is
     * reported.
     */
    private void getOrders() {
        // checkGps may show a blocking prompt, but the heartbeat is still sent.
        checkGps();
        LongLocationUtils.getLocationUtils().startLocation();
        HeartBeatReq heartBeatReq = new HeartBeatReq();
        StoreBlueToothBean storeBlueToothBean = RectifyCoordinateManager.getInstance().getCurrentStoreBlueTooth();
        if (RectifyCoordinateManager.getInstance().isCanScan() && storeBlueToothBean != null) {
            heartBeatReq.setLongitude(storeBlueToothBean.getStoreLng());//经度
            heartBeatReq.setLatitude(storeBlueToothBean.getStoreLat());//纬度
            // The store coordinates also become the last uploaded position, which the range checks
            // in this service read.
            GlobalVariable.UPLOADED_LNG = storeBlueToothBean.getStoreLng();
            GlobalVariable.UPLOADED_LAT = storeBlueToothBean.getStoreLat();
            ServiceCofig.isDevelop();
        } else {
            RectifyCoordinateManager.getInstance().clearCurrentStoreBlueTooth();
            // A scan uses the cached beacon list when there is one; otherwise it calls
            // checkBlueToothStore() with no arguments.
            if (RectifyCoordinateManager.getInstance().isCanScan() && !RectifyCoordinateManager.getInstance().isScanning()) {
                if (RectifyCoordinateManager.getInstance().getBlueToothList() == null) {
                    RectifyCoordinateManager.getInstance().checkBlueToothStore();
                } else {
                    RectifyCoordinateManager.getInstance().checkBlueToothStore(YiHeApplication.getContext(), RectifyCoordinateManager.getInstance().getBlueToothList());
                }

            }
            heartBeatReq.setLongitude(GlobalVariable.lng);// lng
            heartBeatReq.setLatitude(GlobalVariable.lat);//纬度 lat
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

            ServiceCofig.isDevelop();
        }
        heartBeatReq.setLatitudeGps(GlobalVariable.latGps);
        heartBeatReq.setLongitudeGps(GlobalVariable.lngGps);
        // Only success is handled. The reply is passed as a string to the Handler, so parsing and
        // state updates happen in MSG_HEARTBEAT_PACKET on the main thread.
        HttpUtil.post(mContext,
                HttpURL.HEART_BEAT_PACKET,
                JsonUitls.parameters(mContext, heartBeatReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        handler.obtainMessage(MSG_HEARTBEAT_PACKET,
                                result.toString()).sendToTarget();
                    }
                }
        );
    }

    /**
     * GPS prompt. It is kept so that a second prompt is not created while one is showing and so it
     * can be closed once GPS is on.
     */
    private Dialog dialog;

    /**
     * When GPS is off and an Activity is resumed, shows a full-screen, non-cancelable prompt over
     * it with a button to the location settings. When the prompt's window regains focus, as after
     * returning from settings, and GPS is on, the prompt closes after 100 ms.
     */
    private void checkGps() {
        if (!NetWorkUtils.isGPSEnabled(UIUtils.getContext())) {

            Activity mActivity = ExitAppUtils.getInstance().getResumeActivity();
            if (mActivity == null || mActivity.isFinishing()) {

                return;
            }

            // A prompt already showing is reused, and no second one is built.
            if (dialog != null && dialog.isShowing()) {   // dialog存在，能去跳转系统设置
                if (NetWorkUtils.isGPSEnabled(getApplicationContext())) {
                    dialog.dismiss();
                }
            } else {
                View view = (LayoutInflater.from(getApplicationContext()).inflate(R.layout.gps_popup, null));
                view.findViewById(R.id.btn2setting).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {
                        if (dialog != null && dialog.getOwnerActivity() != null) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            dialog.getOwnerActivity().startActivity(intent);
                        }
                    }
                });
                // Owned by the resumed Activity. setOwnerActivity lets the settings button and the
                // back handler reach that Activity later.
                dialog = new Dialog(mActivity, R.style.full_window_dialog);
                dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                //点击外边不取消 防止操作其他页面
                dialog.setCancelable(false);
                dialog.setOwnerActivity(mActivity);
                Window window = dialog.getWindow();
                // Replacing the window callback means touch events reach the prompt's views only
                // through superDispatchTouchEvent, and only the back key is handled. Every other
                // key, menu and action-mode callback is ignored.
                window.setCallback(new Window.Callback() {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // Back sends the whole task to the background instead of dismissing, so
                        // the prompt stays up until GPS is on.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dialog != null) {
                            dialog.getOwnerActivity().moveTaskToBack(true);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent event) {
                        return window.superDispatchTouchEvent(event);
                    }

                    @Override
                    public boolean dispatchTrackballEvent(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchGenericMotionEvent(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                        return false;
                    }

                    @Override
                    public View onCreatePanelView(int featureId) {
                        return null;
                    }

                    @Override
                    public boolean onCreatePanelMenu(int featureId, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPreparePanel(int featureId, View view, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onMenuOpened(int featureId, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onMenuItemSelected(int featureId, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    }

                    @Override
                    public void onContentChanged() {
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            if (NetWorkUtils.isGPSEnabled(getApplicationContext())) {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }

                    @Override
                    public void onAttachedToWindow() {
                    }

                    @Override
                    public void onDetachedFromWindow() {
                    }

                    @Override
                    public void onPanelClosed(int featureId, Menu menu) {
                    }

                    @Override
                    public boolean onSearchRequested() {
                        return false;
                    }

                    @Override
                    public boolean onSearchRequested(SearchEvent searchEvent) {
                        return false;
                    }

                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                        return null;
                    }

                    @Override
                    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                        return null;
                    }

                    @Override
                    public void onActionModeStarted(ActionMode mode) {
                    }

                    @Override
                    public void onActionModeFinished(ActionMode mode) {
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Store-range report, run from the Handler every 60 s. It stops its own loop when canDelivery
     * is 1 or the status is not 1. It uses stores cached in the DAO; if none are cached, it
     * fetches them, reports the matching ids and caches the list. An empty server list ends the
     * loop. A report is sent only when at least one store matches.
     */
    private void executeStoreScopeTask() {
        if (AccountInfoManager.getCanDelivery() == 1 || AccountInfoManager.getStatus() != 1) {
            // Removes the next run that the Handler case queued just before calling here, which
            // ends the loop.
            handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            return;
        }

        final DeliveryStoreInfoDao deliveryStoreInfoDao = YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao();
        List<DeliveryStoreInfo> deliveryOrderInfoList = deliveryStoreInfoDao.queryBuilder().list();
        if (deliveryOrderInfoList.isEmpty()) {
            HttpUtil.post(getApplicationContext(), HttpURL.GET_DELIVERY_STORE_INFO,
                    JsonUitls.parameters(getApplicationContext(), null),
                    new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            try {
                                Gson gson = new Gson();
                                DeliveryStoreInfoBean deliveryStoreInfoBean = gson.fromJson(result.toString(), DeliveryStoreInfoBean.class);
                                List<DeliveryStoreInfo> list = deliveryStoreInfoBean.getData();
                                if (list != null && !list.isEmpty()) {
                                    List<Integer> conformScopeStoreList = getConformScopeId(list);//得到符合条件的门店
                                    if (!conformScopeStoreList.isEmpty()) {
                                        uploadStore(conformScopeStoreList);//有数据上传
                                    }
                                    // The list is cached even when nothing matched, so later runs
                                    // read the table and skip the request. The table is wiped when
                                    // the work status leaves 1.
                                    deliveryStoreInfoDao.insertInTx(list);
                                } else { //没有数据取消定时查询任务
                                    handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                                }
                            } catch (Exception e) {
                                // Any failure while parsing, matching or storing ends in a toast,
                                // and the loop keeps running.
                                LogOut.showToast(getApplication(), R.string.parsing_failure);

                            }
                        }
                    }
            );
        } else {
            List<Integer> conformScopeStoreList = getConformScopeId(deliveryOrderInfoList);//得到符合条件的门店
            if (!conformScopeStoreList.isEmpty()) {
                uploadStore(conformScopeStoreList);//有数据上传
            }
        }
    }

    /**
     * Returns the ids of stores in range of UPLOADED_LAT/LNG. A store distance of 0 means no
     * limit, so that store always matches; otherwise the straight-line distance must be at most
     * that distance. Example: with a 500 m radius, a rider 320 m away is included and one 620 m
     * away is left out. Duplicate stores in the input give duplicate ids.
     */
    private List<Integer> getConformScopeId(List<DeliveryStoreInfo> list) {
        List<Integer> conformScopeStoreList = new ArrayList<>();
        for (DeliveryStoreInfo deliveryStoreInfo : list) {
            if (deliveryStoreInfo.getDistance() == 0) {
                conformScopeStoreList.add(deliveryStoreInfo.getStoreId());
            } else if (AMapUtils.calculateLineDistance(new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG),
                    new LatLng(deliveryStoreInfo.getStoreLat(), deliveryStoreInfo.getStoreLng())) <= deliveryStoreInfo.getDistance()
            ) {
                conformScopeStoreList.add(deliveryStoreInfo.getStoreId());
            }
        }
        return conformScopeStoreList;
    }

    /**
     * Posts the matched ids and ignores the reply, so a failed upload is only repeated by the next
     * 60 s run.
     */
    private void uploadStore(List<Integer> conformScopeStoreList) {
        UploadStoreReq uploadStoreReq = new UploadStoreReq();
        uploadStoreReq.setStoreIds(conformScopeStoreList);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOAD_STOREID,
                JsonUitls.parameters(getApplicationContext(), uploadStoreReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                    }
                });
    }


    /**
     * Chooses the orders for the overdue dialog. An order is picked when its finishTime is already
     * past, no stored time for its orderNo is still ahead, isException is 0 and orderStatus is not
     * 1.
     */
    private void judgeReminder(OrderItemBean orderItemBean) {
        SharedPreferences preferences = getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
        // With no orders at all, the dialog closes and every stored suppression time is cleared,
        // so a later overdue order is reminded at once.
        if (orderItemBean.data.orders == null || orderItemBean.data.orders.isEmpty()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
            //没有订单时，清空SharePerference中保存的订单提醒时间
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
            return;
        }

        List<OrderItemDataBean> reminderOrders = new ArrayList<>();
        long curTime = System.currentTimeMillis();
        for (OrderItemDataBean itemDataBean : orderItemBean.data.orders) {
            //已超时的订单
            if (itemDataBean.finishTime < curTime) {
                // 0 is the default for an order with no stored time. Example: now 1,000,000 ms and
                // stored 1,300,000 means skipped; stored 900,000 means eligible again.
                long localTime = preferences.getLong(itemDataBean.orderNo, 0);
                if (localTime != 0 && localTime >= curTime) {
                    continue;
                }
                if (itemDataBean.isException == 0 && itemDataBean.orderStatus != 1) {
                    reminderOrders.add(itemDataBean);
                }
            }
        }
        if (!reminderOrders.isEmpty()) {
            // Sorted by finishTime ascending, so the earliest overdue order comes first. The sign
            // of the long difference is returned instead of casting it to int, which could
            // overflow.
            Collections.sort(reminderOrders, new Comparator<OrderItemDataBean>() {
                @Override
                public int compare(OrderItemDataBean orderItemDataBean1, OrderItemDataBean orderItemDataBean2) {
                    long waitNum = orderItemDataBean1.finishTime - orderItemDataBean2.finishTime;
                    return waitNum == 0 ? 0 : (waitNum > 0 ? 1 : -1);
                }
            });
            reminder(reminderOrders);
        } else {
            // Nothing eligible, so an open dialog is closed.
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
        }

    }

    /**
     * Shows the list in Timeout2RemindDialog over the resumed Activity, or refreshes the dialog
     * already showing. With no usable Activity the call does nothing, and the next 60 s check
     * tries again.
     */
    private void reminder(List<OrderItemDataBean> reminderOrders) {
        Activity mActivity = ExitAppUtils.getInstance().getResumeActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.upData(reminderOrders);
            } else {
                timeout2RemindDialog = new Timeout2RemindDialog(mActivity, reminderOrders);
                ExitAppUtils.getInstance().addDialog(timeout2RemindDialog);
                timeout2RemindDialog.show();
            }
        }
    }

    /**
     * Requests the order list (queryType 4) only when the status is 1 and waiting plus delivering
     * minus exceptional orders is above 0. Example: 2 + 1 − 3 = 0, so no request is made and the
     * dialog closes. The position sent also becomes the last uploaded position.
     */
    private void getReminderOrders() {
        if (AccountInfoManager.getStatus() == 1
                && AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber()
                - AccountInfoManager.getExceptionalNumber() > 0) {
            HorseManOrders horseManOrders = new HorseManOrders();
            horseManOrders.queryType = 4;
            horseManOrders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
            LongLocationUtils.getLocationUtils().startLocation();
            //纬度
            horseManOrders.latitude = GlobalVariable.lat;
            //经度
            horseManOrders.longitude = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
            HttpUtil.post(getApplicationContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(getApplicationContext(), horseManOrders),
                    new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            // The reply goes to MSG_REMINDER_ORDERS, so judgeReminder runs on the
                            // main thread.
                            handler.obtainMessage(MSG_REMINDER_ORDERS,
                                    result.toString()).sendToTarget();
                        }
                    });
        } else {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
        }
    }


    /**
     * Compares heartbeat counts with the cached ones. While isInitOrderNum is false, the call only
     * sets the flag and stores the counts, so counts present at login make no sound. After that, a
     * higher waiting count rings (unless a call is active), posts a notification when the app is
     * not in front, and broadcasts refreshes. A higher cancel count does the same with the cancel
     * sound.
     */
    private void orderNotify(HeartBeatBean.Data data) {
        int waitOrderNumber = AccountInfoManager.getWaitOrderNumber();
        Log.e(TAG, "----缓存的新单数：" + waitOrderNumber);

        if (AccountInfoManager.isInitOrderNum()) {
            int currentNum = data.getWaitDeliveryNumber();
            // Example: cached 3 and heartbeat 4 gives a new-order alert; heartbeat 2 is silent and
            // the cache becomes 2.
            boolean isNewOrder = currentNum > AccountInfoManager.getWaitOrderNumber();
            if (isNewOrder) {
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    //默认铃声
                    SoundPoolUtil.getInstance().startSoundRing(mContext);
                }
                if (!GlobalVariable.isAppResume) {
                    NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_NEW,
                            mContext.getResources().getString(R.string.new_order));
                }

                Intent mIntent = new Intent("orderDetailRefreshBtn");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                Intent intentDistributionList = new Intent("refresh_distribution_list");
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intentDistributionList);
            }

            Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
            int currentCancelOrderNum = data.getCancelNumber();
            boolean isNewCancel = currentCancelOrderNum > AccountInfoManager.getCancelOrderNumber();
            if (isNewCancel) {
                GlobalVariable.isSeeCancelOder = false;
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
                }
                if (!GlobalVariable.isAppResume) {
                    NotificationUtil.showNewNotify(TAG, mContext, NotificationUtil.TYPE_CANCEL,
                            mContext.getResources().getString(R.string.new_cancel_order));
                }
                Intent intentDistributionList = new Intent("refresh_distribution_list");
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intentDistributionList);
            }
        } else {
            AccountInfoManager.setIsInitOrderNum(true);
        }
        // Computed before the cache is overwritten. A stored delivery status of -1 never counts as
        // a change. A change refreshes the line-up item, and a new status of 3 also clears all
        // line-up info.
        boolean statusChanged = AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != data.getDeliveryStatus();
        AccountInfoManager.setWaitOrderNumber(data.getWaitDeliveryNumber());
        AccountInfoManager.setDeliverOrderNumber(data.getDeliveryNumber());
        AccountInfoManager.setCancelOrderNumber(data.getCancelNumber());
        AccountInfoManager.setExceptionalNumber(data.getExceptionalNumber());
        AccountInfoManager.setDeliveryStatus(data.getDeliveryStatus());
        if (statusChanged) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionRefreshLineUpItem"));
            if(data.getDeliveryStatus() == 3){
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            }
        }
    }

    /**
     * Network error prompt, shown only while a token exists. During a phone call it is closed
     * instead of shown, and no sound plays. Otherwise it is shown if hidden, and the
     * broken-network sound plays on every call.
     */
    private void showErorrNetTip() {
        if (StringUtils.isBlank(AccountInfoManager.getToken())) {
            return;
        }
        if (mDialog == null) {
            // Built once, with the application context; the system-alert window type lets it
            // appear without an owning Activity.
            CustomDialog.Builder b = new CustomDialog.Builder(mContext.getApplicationContext());
            b.setTitle(R.string.net_title_tip);
            b.setPositiveButton(R.string.custom_confirm,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            b.setMessage(R.string.net_tip);
            mDialog = b.create();
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (!CommonUtil.isTelephonyCalling(mContext)) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            SoundPoolUtil.getInstance().startBrokenNetworkRing(mContext);
        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * networkChangedReceiver was registered on the service context and the rest on the local
     * manager, so each is removed from where it was added.
     */
    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(pushReceiver);
        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        if (storeScopeTaskSwitchReceiver != null) {
            localBroadcastManager.unregisterReceiver(storeScopeTaskSwitchReceiver);
        }
    }

    /**
     * Registers four receivers. push_message triggers a heartbeat, the dms actions control the
     * push client, connectivity changes may upload the location, and the scope actions start or
     * stop the store-range loop. Only the connectivity receiver listens for a system broadcast.
     */
    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push_message");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);

        pushReceiver = new PushReceiver();
        IntentFilter dmsIntentFilter = new IntentFilter();
        dmsIntentFilter.addAction("dms_push_register");
        dmsIntentFilter.addAction("dms_push_unregister");
        dmsIntentFilter.addAction("dms_push_message_synchronization");
        localBroadcastManager.registerReceiver(pushReceiver, dmsIntentFilter);

        networkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, networkIntentFilter);

        storeScopeTaskSwitchReceiver = new StoreScopeTaskSwitchReceiver();
        IntentFilter storeScopeTaskSwitchIntentFilter = new IntentFilter();
        storeScopeTaskSwitchIntentFilter.addAction(ACTION_OPEN_SCOPE_TASK);
        storeScopeTaskSwitchIntentFilter.addAction(ACTION_CLOSE_SCOPE_TASK);
        localBroadcastManager.registerReceiver(storeScopeTaskSwitchReceiver, storeScopeTaskSwitchIntentFilter);

    }

    /**
     * Opens the push connection for rider hId, with host and port from ServiceCofig. Incoming
     * messages are handed to the Handler, so transactionalMessage runs on the main thread.
     */
    private void registerDmsPush(int hId) {
        ServerParam serverParam = new ServerParam();
        serverParam.setHost(ServiceCofig.getDMS_PUSH_IP());
        serverParam.setPort(ServiceCofig.getDMS_PUSH_PORT());
        UserParam userParam = new UserParam();
        userParam.setUserId(hId);
        userParam.setSecretKey("YOUR_DMS_SECRET_KEY");
        client = IMClient.getInstance(getApplication(), serverParam, userParam);
        client.addMessageListener(new MessageListener() {
            @Override
            public void message(final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transactionalMessage(s);
                    }
                });
            }
        });
        // On status 200 for the listed token ids, while the status is 1, uploads the location if
        // more than 5000 ms passed since the previous 200 status. lastTime is updated on every 200
        // whatever the token id, and it starts at 0, so the first 200 always uploads. Example:
        // statuses at 0 s, 3 s and 9 s give uploads at 0 s and 9 s.
        client.addStatusListener(new StatusListener() {
            @Override
            public void status(Integer integer, Exception e) {
                if (integer.equals(200)) {
                    //用户上传坐标方案：待配送状态且当前时间大于最后执行时间5秒，则上传
                    switch (AccountInfoManager.getTokenId()) {
                        case 10:
                        case 56:
                        case 66:
                        case 24:
                        case 25:
                        case 61:
                        case 62:
                        case 63:
                        case 64:

                            if (AccountInfoManager.getStatus() == 1) {
                                long curTime = System.currentTimeMillis();
                                if ((curTime - lastTime) > 5000) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadLocate();
                                        }
                                    });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    lastTime = System.currentTimeMillis();
                }
            }
        });
        client.connect();
    }

    /**
     * Sends the current location, and UPLOADED_LAT/LNG are set before the request whatever its
     * outcome. Both callbacks are empty, so a failure is not retried here.
     */
    private void uploadLocate() {
        LongLocationUtils.getLocationUtils().startLocation();
        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(GlobalVariable.lat);
        coordinate.setLongitude(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_LOCATION,
                JsonUitls.parameters(getApplicationContext(), coordinate),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                    }

                }
        );
    }

    /**
     * Turns one push payload into action by its type. New and cancelled orders trigger an
     * immediate heartbeat. Most reminder types post a notification that opens the message center
     * and broadcast new_notification. Health, backlog, NAT and vaccine types open their own
     * screens, and unknown types fall back to a notification that opens MainActivity.
     */
    private void transactionalMessage(String transactionalMessage) {
        if (TextUtils.isEmpty(transactionalMessage)) {
            return;
        }
        PushBean pushBean = new Gson().fromJson(transactionalMessage, PushBean.class);
        Log.e(TAG, "[transactionalMessage] " + transactionalMessage);
        // This local is the Application and shadows the static field; BackgroundService.mContext
        // is written out where the service instance is used.
        Context mContext = getApplication();
        switch (pushBean.getType()) {
            case PushBean.PUSH_NEW: // 代表： 订单
                getOrders();
                break;
            case PushBean.PUSH_CANCEL:
                getOrders();
                break;
            case PushBean.PUSH_TIMEOUT://超单提醒
                // Types with this check drop pushes older than 10 minutes (600000 ms), and a
                // sendTime of 0 is never dropped. Example: a push sent 11 minutes ago is ignored,
                // and one sent 9 minutes ago is shown.
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                NotificationUtil.showNotify(mContext.getString(R.string.warm_reminder), getApplicationContext(), 5,
                        mContext.getString(R.string.exceeded_order_limit));
                NotificationUtil.showRemindDialog(mContext.getString(R.string.timeout_tip), mContext);
                break;
            case PushBean.PUSH_HASTEN://加急单提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                // big reaches MessageCenterYiHeActivity as type_position and goes out in the
                // broadcast as notification_type. Each id of 256 + n is shared by all pushes of
                // that type, so a new push replaces the previous notification of the type.
                int big = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.rush_notice), 256 + 1, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_PAY://代付单提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.payment_notice), 256 + 2, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_FINISH_TIMEOUT://超时单提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.time_out_notice), 256 + 3, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_ORDER_CHANGE://订单变更提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.order_changed_notice), 256 + 4, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_TRANSFER_FAILED://转单失败提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 1;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.transfer_failed_notice), 256 + 5, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_SEPARATE_BILL://分账单提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 1;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.separate_bill_notice), 256 + 6, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_CHANGE_RIDER://订单已转给其他骑手配送提醒
            {
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.you_have_an_order_that_has_been_transferred_to_another_rider_for_delivery), 256 + 7, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.PUSH_NOTICE://重要公告提醒
            {
                // Required notices are fetched now when the app is in front; otherwise
                // ExitAppUtils is flagged to fetch them later.
                if (ExitAppUtils.getInstance().isFront()) {
                    CheckNoticePresenter checkNoticePresenter = new CheckNoticePresenter();
                    checkNoticePresenter.getRequiredNotice(mContext);
                } else {
                    ExitAppUtils.getInstance().setHasNewNotice(true);
                }
                int big = 2;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.important_notice), 256 + 8, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            break;
            case PushBean.AUDIT_HEALTH_FAILS://健康证审核不通过
            {
                int big = 1;
                // healthNotify sends big 1 to the certificate screen when the horseman type is 0,
                // and anything else to MainActivity.
                healthNotify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.audit_health_fails), 13, big);

            }
            break;
            case PushBean.NEED_HEALTH_AUDIT://需要健康证审核
            {
                int big = 2;
                healthNotify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.need_health_audit), 14, big);

            }
            break;
            case PushBean.PUSH_ORDER_OVERTIME_NOT_SEND://积压订单提醒
            {
                // The notification opens the pushed order's detail. Ids 15 and 16 are fixed, so a
                // newer backlog push replaces the older notification and its order id.
                orderNotify(mContext, mContext.getString(R.string.warm_reminder), pushBean.getContent(), 15,pushBean.getOrderId());
                // The sound uses the static service context, not the Application held in the local
                // variable.
                if (!CommonUtil.isTelephonyCalling(BackgroundService.mContext)) {
                    SoundPoolUtil.getInstance().startSoundBacklogOrder(BackgroundService.mContext);
                }
            }
            break;
            case PushBean.PUSH_ORDER_OVERTIME_NOT_FINISH://积压订单告警
            {
                orderNotify(mContext, mContext.getString(R.string.warm_reminder), pushBean.getContent(), 16,pushBean.getOrderId());
                if (!CommonUtil.isTelephonyCalling(BackgroundService.mContext)) {
                    SoundPoolUtil.getInstance().startSoundBacklogOrder(BackgroundService.mContext);
                }
            }
            break;
            case PushBean.PUSH_NEW_ASSIGN_ORDER:
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                NotificationUtil.showAssignNotify(mContext, NotificationUtil.TYPE_NEW_ASSIGN, mContext.getString(R.string.new_assign_msg));
                break;
            case PushBean.PUSH_HORSEMAN_DEVICE_NUMBER_EXCEPTION: // 设备异常
                // Device-number alert, with message-center target big 2 and id 256 + 9.
                int big = 2;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.the_device_number_is_abnormal_when_the_rider_logs_in_please_handle_in_time), 256 + 9, big);
                Intent intent = new Intent("new_notification");
                intent.putExtra("notification_type", big);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            case PushBean.PUSH_RECALL_ORDER://召回单推送
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big17 = 0;
                notify(mContext, mContext.getString(R.string.warm_reminder),
                        mContext.getString(R.string.recall_order_message),256 + 16, big17);
                Intent intentNotification = new Intent("new_notification");
                intentNotification.putExtra("notification_type", big17);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentNotification);
                break;
            // Shows the pushed content as expandable big text under the forced-to-work type.
            case PushBean.PUSH_FORCED_TO_WORK:
                NotificationUtil.showNotifyBigText(mContext.getString(R.string.warm_reminder), getApplicationContext(), NotificationUtil.TYPE_FORCED_TO_WORK
                        , "" + pushBean.getContent());
                break;


            case PushBean.PUSH_STORE_ORDER_SATURATED://积压告警升级
            {
                // Backlog escalation opens MainActivity with the saturated-store tag and then
                // plays the backlog sound unless a call is active.
                mainNotify(mContext, mContext.getString(R.string.warm_reminder), pushBean.getContent(), 17,NotificationUtil.TYPE_STORE_ORDER_SATURATED);
                if (!CommonUtil.isTelephonyCalling(BackgroundService.mContext)) {
                    SoundPoolUtil.getInstance().startBacklogOrder(BackgroundService.mContext);
                }
            }
            break;
            case PushBean.PUSH_CONTRACT:
                //合同即将到期
            {
                int big22 = 1;
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.your_contract_is_about_to_expire), 256 + 5, big22);
                Intent intent22 = new Intent("new_notification");
                intent22.putExtra("notification_type", big22);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent22);
            }
            break;

            case PushBean.PUSH_NAT_NO_PASS://NAT检测提醒
                // NAT and vaccine pushes open detail screens for the current rider, with editing
                // allowed, or open MainActivity with a tag naming the check.
                Intent intent24 = new Intent(getApplication(), NATDetailActivity.class);
                intent24.addFlags(intent24.FLAG_ACTIVITY_NEW_TASK);
                intent24.putExtra("horsemanId", AccountInfoManager.gethId());
                intent24.putExtra("permissionEdt", true);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 24, intent24);
                break;
            case PushBean.PUSH_NAT_NEED_CHECK:
                Intent intent25 = new Intent(getApplication(), MainActivity.class);
                intent25.addFlags(intent25.FLAG_ACTIVITY_NEW_TASK);
                intent25.putExtra("pushTag", NotificationUtil.TYPE_NAT_NEED_CHECK);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 25, intent25);
                break;
            case PushBean.PUSH_VACCINE_NO_PASS://疫苗
                Intent intent26 = new Intent(getApplication(), VaccineDetailActivity.class);
                intent26.addFlags(intent26.FLAG_ACTIVITY_NEW_TASK);
                intent26.putExtra("horsemanId", AccountInfoManager.gethId());
                intent26.putExtra("permissionEdt", true);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 26, intent26);
                break;
            case PushBean.PUSH_VACCINE_NEED_CHECK:
                Intent intent27 = new Intent(getApplication(), MainActivity.class);
                intent27.addFlags(intent27.FLAG_ACTIVITY_NEW_TASK);
                intent27.putExtra("pushTag", NotificationUtil.TYPE_VACCINE_NEED_CHECK);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 27, intent27);
                break;
            case PushBean.PUSH_ORDER_RESET_NAT_NO_PASS:
                Intent intent28 = new Intent(getApplication(), MainActivity.class);
                intent28.addFlags(intent28.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 28, intent28);
                break;
            case PushBean.PUSH_HORSEMAN_STATUS_TO_HORSEMAN_LEADER:
                Intent intent29 = new Intent(getApplication(), MainActivity.class);
                intent29.addFlags(intent29.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 29, intent29);
                break;
            case PushBean.PUSH_ORDER_THIRD_RIDER_GET:
                // The raw payload is passed as the PushBean extra so MainActivity can act on it.
                // This case and the next also vibrate once, with no delay and for 200 ms.
                Intent intent32 = new Intent(getApplication(), MainActivity.class);
                intent32.addFlags(intent32.FLAG_ACTIVITY_NEW_TASK);
                intent32.putExtra("PushBean", transactionalMessage);
                intent32.putExtra("pushTag", NotificationUtil.PUSH_ORDER_THIRD_RIDER_GET);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 32, intent32);
                VibratorUtil.getInstance().Vibrate(BackgroundService.mContext, new long[]{
                        0, 200}, false);
                break;
            case PushBean.PUSH_ORDER_CANCEL_TURN:
                Intent intent33 = new Intent(getApplication(), MainActivity.class);
                intent33.addFlags(intent33.FLAG_ACTIVITY_NEW_TASK);
                intent33.putExtra("PushBean", transactionalMessage);
                intent33.putExtra("pushTag", NotificationUtil.PUSH_ORDER_CANCEL_TURN);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 33, intent33);
                VibratorUtil.getInstance().Vibrate(BackgroundService.mContext, new long[]{
                        0, 200}, false);
                break;
            case PushBean.PUSH_ORDER_REFUSE:
                Intent intent34 = new Intent(getApplication(), MainActivity.class);
                intent34.addFlags(intent34.FLAG_ACTIVITY_NEW_TASK);
                intent34.putExtra("PushBean", transactionalMessage);
                intent34.putExtra("pushTag", NotificationUtil.PUSH_ORDER_REFUSE);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 34, intent34);
                break;
            case PushBean.PUSH_ORDER_DETAIL:
                Intent intent36 = new Intent(getApplication(), MainActivity.class);
                intent36.addFlags(intent36.FLAG_ACTIVITY_NEW_TASK);
                intent36.putExtra("PushBean", transactionalMessage);
                intent36.putExtra("pushTag", NotificationUtil.PUSH_ORDER_DETAIL);
                NotificationUtil.notify(mContext, getString(R.string.warm_reminder),
                        "" + pushBean.getContent(), 36, intent36);
                break;
            case PushBean.PUSH_STORE_HASTEN:
                if (pushBean.getSendTime() != 0 && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000) {
                    return;
                }
                int big100 = 1;
                // Store-hasten reminder with id 256 + 257, kept apart from the other 256 + n ids.
                notify(mContext, mContext.getString(R.string.warm_reminder), mContext.getString(R.string.store_rush_notice), 256 + 257, big100);
                Intent intent100 = new Intent("new_notification");
                intent100.putExtra("notification_type", big100);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent100);
                break;
            default: // 未注册类型， 都用默认的跳转
                // Unregistered types still notify, with id -1 and MainActivity as the target.
                Intent intentNull = new Intent(getApplication(), MainActivity.class);
                intentNull.addFlags(intentNull.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(mContext,
                        getString(R.string.warm_reminder),
                        "" + pushBean.getContent(),
                        -1, intentNull);
                break;
        }
    }

    /**
     * 通知
     */
    private void notify(Context context, String title, String message, int id, int big) {
        // Posts on the high-importance news channel. Creating the channel again on each call keeps
        // an existing channel's importance, and notification id and PendingIntent request code are
        // the same id. From S onward FLAG_UPDATE_CURRENT is absent, so a PendingIntent that
        // already exists for that id keeps its extras; below S they are replaced.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);//标题
        builder.setContentText(message);//正文
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = null;
        intent = new Intent(context, MessageCenterYiHeActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type_position", big);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        mNotificationManager.notify(id, notification);
    }


    /**
     * Same channel setup as notify, but the tap target depends on big and horseman type. big 1
     * with type 0 opens the health certificate screen with the rider id; anything else opens
     * MainActivity with pushTag 7.
     */
    private void healthNotify(Context context, String title, String message, int id, int big) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);//标题
        builder.setContentText(message);//正文
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = null;
        if (big == 1 && AccountInfoManager.getHorsemanType() == 0) {
            intent = new Intent(context, HorsemanHealthCertificateYiHeActivity.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushTag", 7);
        }
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        mNotificationManager.notify(id, notification);
    }


    /**
     * Tapping opens OrderDetailYiHeActivity for orderId. FLAG_UPDATE_CURRENT replaces the extras,
     * so the notification carries the latest order for that id.
     */
    private void orderNotify(Context context, String title, String message, int id,int orderId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);//标题
        builder.setContentText(message);//正文
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent  intent = new Intent(context, OrderDetailYiHeActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderId", orderId);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        mNotificationManager.notify(id, notification);
    }




    /**
     * Static, so it can be called without a service instance; tapping opens MainActivity with the
     * given pushTag.
     */
    public static void mainNotify(Context context, String title, String message, int id,int pushTag ) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);//标题
        builder.setContentText(message);//正文
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent  intent = new Intent(context, MainActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushTag", pushTag);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        mNotificationManager.notify(id, notification);
    }




    /**
     * 发送给Dms服务,消息已收到已读状态
     */
    private void syncPushMessage(String transactionalMessage) {
        // Ignored when no push client exists.
        if (client != null) {
            client.syncPushMessage(transactionalMessage);
        }
    }

    /**
     * Nulling client lets onStartCommand or a dms_push_register broadcast create a new connection.
     */
    private void unRegisterDmsPush() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }


    /**
     * push_message runs getOrders directly, which skips the work-status gate in HttpPosOrdersTask
     * and the mContext check in the Handler.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "push_message")) {
                getOrders();
            }
        }
    }

    /**
     * Register acts only when a rider id above 0 is known, and unregister disconnects.
     * Synchronization forwards non-empty content to the push client to mark it as received and
     * read.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "dms_push_register")) {
                int hId = AccountInfoManager.gethId();
                if (hId > 0) {
                    registerDmsPush(hId);
                }
            } else if (TextUtils.equals(action, "dms_push_unregister")) {
                unRegisterDmsPush();
            } else if (TextUtils.equals(action, "dms_push_message_synchronization")) {
                String transactionalMessage = intent.getStringExtra("content");
                if (!TextUtils.isEmpty(transactionalMessage)) {
                    syncPushMessage(transactionalMessage);
                }
            }
        }
    }

    public class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the token ids listed here go on; the list matches the push status listener.
            // With status 1, the location upload runs through the Handler.
            switch (AccountInfoManager.getTokenId()) {
                case 10:
                case 56:
                case 66:
                case 24:
                case 25:
                case 61:
                case 62:
                case 63:
                case 64:
                    break;
                default:
                    return;
            }
            if (AccountInfoManager.getStatus() == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocate();
                    }
                });
            }
        }
    }

    /**
     * Local broadcast actions handled by StoreScopeTaskSwitchReceiver.
     */
    private static final String ACTION_OPEN_SCOPE_TASK = "actionOpenScopeTask";
    private static final String ACTION_CLOSE_SCOPE_TASK = "actionCloseScopeTask";

    /**
     * Open runs the store-range task now, and that task then repeats every 60 s; close removes the
     * pending run, which ends the loop.
     */
    public class StoreScopeTaskSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_OPEN_SCOPE_TASK)) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                handler.sendEmptyMessage(WHAT_STORE_SCOPE_TASK);
            } else if (TextUtils.equals(action, ACTION_CLOSE_SCOPE_TASK)) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            }

        }
    }

    /**
     * Equal to WHAT_STORE_SCOPE_TASK (0x0B), so the heartbeat's status handling starts and stops
     * that same store-range loop.
     */
    private static final int MSG_HANDLE_GET_STORE_SCOPE_INFO = 11;

}
