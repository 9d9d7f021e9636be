/*
 * Keeps BackgroundService running alongside this service. On creation and on every memory-trim
 * callback, below Android O only, it starts BackgroundService and binds to it. If that connection
 * drops, it starts and binds again. Clients binding here receive startS1, an AIDL binder whose two
 * methods start or stop BackgroundService. When the bind to BackgroundService connects, the
 * returned binder is wrapped in the same AIDL interface and its startService is called.
 * getScoketService exposes the live instance; mIsBind records whether onDestroy must unbind.
 */
package com.bravovio.yihe.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bravovio.yihe.util.LogOut;

import java.util.List;

public class GuardService extends Service {
    private String TAG = getClass().getName();
    /**
     * Holds the live instance; getScoketService returns it, and it is cleared when that instance
     * is destroyed.
     */
    private static Context mContext;
    /**
     * Set from the result of bindService; onDestroy unbinds only when it is true, because
     * unbinding a connection that was never registered throws.
     */
    private boolean mIsBind = false;

    //startS1 为AIDL接口的Binder实现,用于启动/停止BackgroundService
    private com.bravovio.yihe.GuardService.Stub startS1 = new com.bravovio.yihe.GuardService.Stub() {

        @Override
        public void startService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(),
                    BackgroundService.class);
            getBaseContext().startService(intent);
            Log.e("ggg","HorsemanGuardService_GuardService.Stub()_startService()");
        }

        @Override
        public void stopService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(),
                    BackgroundService.class);
            getBaseContext().stopService(intent);
            Log.e("ggg","HorsemanGuardService_GuardService.Stub()_stopService()");
        }
    };

    //mServiceConnection 用于绑定BackgroundService
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        //连接断开时,重新启动并绑定BackgroundService
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ggg","HorsemanGuardService_ServiceConnection()_onServiceDisconnected()");
            // Same version guard as onCreate: on Android O and later a dropped connection is not
            // re-established.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(GuardService.this,
                        BackgroundService.class));

                // This reconnect uses BIND_AUTO_CREATE, while onCreate and onTrimMemory bind with
                // BIND_ABOVE_CLIENT.
                mIsBind = bindService(new Intent(GuardService.this,
                                BackgroundService.class),
                        mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        @Override
        //调用bindService()方法来建立Sevice连接,如果服务还未加载则先加载;
        // 如果加载完毕,则调用该方法;然后再传递Binder对象
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.e("ggg","HorsemanGuardService_ServiceConnection()_onServiceConnected()");
            //binder在AIDL接口中有定义,这里利用自定义的接口生成该实例(相当于利用内部Binder实现的AIDL接口)
            com.bravovio.yihe.GuardService mGuardService = com.bravovio.yihe.GuardService.Stub.asInterface(iBinder);
            try {
                //利用该实例调用startService()方法启动BackgroundService
                mGuardService.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        Log.e("ggg","HorsemanGuardService_onCreate()");
        // Only the first instance is stored; onDestroy clears the field only when it still points
        // at this instance.
        if (mContext == null) {
            mContext = this;
        }
        /** 检查并开启后台服务 */
        Log.e("ggg","HorsemanGuardService_startPendingOrderService");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, BackgroundService.class));
            // BIND_ABOVE_CLIENT does not include BIND_AUTO_CREATE, so this bind depends on the
            // startService call just before it having created BackgroundService.
            mIsBind = bindService(new Intent(this, BackgroundService.class), mServiceConnection,
                    Context.BIND_ABOVE_CLIENT);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ggg","HorsemanGuardService_onStartCommand()");
        //Service 被系统强制Kill 后，系统将 recreate 该Service
        return START_STICKY;
    }

    @Override
    //内存紧张时,重新检查并开启后台服务
    public void onTrimMemory(int level) {
        Log.e("ggg","HorsemanGuardService_onTrimMemory()");
        LogOut.showLog("GuardService","GuardService onTrimMemory...");
        Log.e("ggg","HorsemanGuardService_startPendingOrderService");
        /** 检查并开启后台服务 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, BackgroundService.class));
            mIsBind = bindService(new Intent(this, BackgroundService.class), mServiceConnection,
                    Context.BIND_ABOVE_CLIENT);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("ggg","HorsemanGuardService_onBind()");
        //返回startS1值,AIDL(这里就是Binder的实例)
        return startS1;
    }

    @Override
    public void onDestroy() {
        Log.e("ggg","HorsemanGuardService_onDestroy()");
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        // The identity check keeps a newer instance's reference from being cleared by an older
        // instance being destroyed.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * 获得服务的实例
     */
    public static Context getScoketService() {
        return mContext;
    }

    /**
     * Compares each running service's class name with serviceName and returns true on the first
     * match, or false for an empty list. On Android O and later getRunningServices reports only
     * the caller's own services.
     */
    private boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
