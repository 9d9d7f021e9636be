/*
 * Polls the server for assigned orders once a minute and rebroadcasts the results inside the app.
 * onStartCommand resets a daemon Timer whose task posts message 2 to the Handler. If the service
 * is alive and a token exists, the handler calls getOrderAssign. That method requests page 1, size
 * 1, status 0 for the current storeId. The parsed response goes back to the handler with what set
 * to its status; status 1 becomes a local "service_new_assign" broadcast carrying the bean.
 * storeId is updated by local "filterStoreOrder" broadcasts caught by the inner receiver.
 */
package com.bravovio.yihe.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.bean.OrderAssignBean;
import com.bravovio.yihe.bean.request.OrderAssignReq;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AssignOrderService extends Service {

    public static final String TAG = "com.bravovio.yihe.service.AssignOrderService";

    /**
     * Holds the first created instance and is cleared in onDestroy; the handler checks it so
     * queued work after destruction is skipped.
     */
    private static Context mContext;

    /**
     * Null means no polling is scheduled; startHttpTimer only creates a timer in that state.
     */
    public Timer mHttpTimer = null;
    private HttpPosOrdersTask mHttpPosOrdersTask;

    /**
     * Used as both the initial delay and the period, in ms: 60 * 1000 = 60000, so the first poll
     * comes one minute after start.
     */
    private int httpRate = 60 * 1000;

    private SearchBroadcastReceiver searchBroadcastReceiver;

    /**
     * Stays 0 until a filterStoreOrder broadcast arrives, and is also 0 when that broadcast lacks
     * the storeId extra.
     */
    private int storeId;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so timer
     * ticks and HTTP results are handled there, not on the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                //返回的指派列表
                if (AssignOrderService.mContext != null) {
                    Intent intent = new Intent();
                    intent.setAction("service_new_assign");
                    OrderAssignBean assignBean = (OrderAssignBean) msg.obj;
                    intent.putExtra("assignOrder",assignBean);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            } else if(msg.what == 2){//获取指派订单列表
                // Polling is skipped while no login token is present.
                if(mContext != null && !TextUtils.isEmpty(AccountInfoManager.getToken())){
                    getOrderAssign();
                }
            } else {
                // Any status other than 1 or 2 lands here, and obj is cast to String, so those
                // messages must carry text.
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (mContext == null) {
            mContext = this;
        }
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("filterStoreOrder");
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(searchBroadcastReceiver,filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping first means each start command restarts the one-minute countdown instead of
        // adding a second timer.
        stopHttpTimerTask();
        startHttpTimer();
        return START_STICKY;
    }

    private void startHttpTimer() {
        if (null == mHttpTimer) {
            // A daemon timer thread does not keep the process alive by itself.
            mHttpTimer = new Timer(true);
            mHttpPosOrdersTask = new HttpPosOrdersTask();
            mHttpTimer.schedule(mHttpPosOrdersTask, httpRate,httpRate);
        }
    }

    private void stopHttpTimerTask() {
        if (null != mHttpTimer) {
            mHttpTimer.cancel();
            mHttpTimer = null;
            if(mHttpPosOrdersTask != null){
                mHttpPosOrdersTask.cancel();
                mHttpPosOrdersTask = null;
            }
        }
    }

    class HttpPosOrdersTask extends TimerTask {
        @Override
        public void run() {
            // Dropping a pending tick before posting keeps at most one fetch request queued if the
            // handler thread is busy.
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
        }
    }

    private void getOrderAssign() {
        OrderAssignReq goal = new OrderAssignReq();
        goal.pageNow = 1;
        goal.pageSize = 1;
        goal.queryStatus = 0;
        goal.storeId = storeId;
        goal.queryTimeType = GlobalVariable.QUERY_TIME_TYPE;
        HttpUtil.post(mContext, HttpURL.ORDER_ASSIGN_LIST, JsonUitls.parameters(mContext, goal), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jo) {
                Message message = mHandler.obtainMessage();
                try {
                    Log.v("指派订单列表",""+jo.toString());
                    Gson gson = new Gson();
                    OrderAssignBean orderAssignBean = gson.fromJson(jo.toString(), OrderAssignBean.class);
                    // The server status becomes the message code, so it picks the handler branch:
                    // 1 broadcasts the bean, 2 triggers another fetch.
                    message.what = orderAssignBean.status;
                    message.obj = orderAssignBean;

                } catch (Exception e) {
                    // On a parse failure the same message is passed to httpClientExceptionMsg and
                    // then sent, so its code and payload are whatever that call sets.
                    HttpUtil.httpClientExceptionMsg(mContext, message);

                }
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before mContext is cleared, so any tick already queued finds
        // mContext null and does nothing.
        stopHttpTimerTask();
        mContext = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(searchBroadcastReceiver);
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private class SearchBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder",intent.getAction())) {
                storeId = intent.getIntExtra("storeId",0);
            }
        }
    }
}
