/*
 * Fetches a server list of stores and their Bluetooth addresses, then repeatedly scans nearby
 * Bluetooth devices to detect when one of those stores is in range. checkBlueToothStore() stores
 * the fetched list and hands it to the overload, which saves the context and list and starts the
 * loop. Each round uses BLE scanning when the device supports it, otherwise classic discovery with
 * an ACTION_FOUND receiver. A delayed handler message ends a round after TIMEOUT and schedules the
 * next after TIME_DELAY. A matching address stops the loop, sets currentStoreBlueTooth and
 * notifies the single registered callback, while a timeout or failed isCanScan() reports null
 * instead.
 */
package com.bravovio.yihe.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.StoreBlueToothBean;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description：校正坐标manager 实现蓝牙扫描
 */
public class RectifyCoordinateManager {
    /**
     * A round with no match lasts TIMEOUT (10000 ms), and the next starts TIME_DELAY (15000 ms)
     * after it ends, so fresh scans begin roughly every 25 seconds.
     */
    public static final int TIME_DELAY = 15000;// 15秒轮询一次
    public static final int TIMEOUT = 10000;// 10秒无扫描信号 停止扫描 进入下一轮循环
    public static final int FAIL_TIMEOUT = 1;// fail标识
    public static final int FAIL_NOSUPPORT = 2;// fail标识
    public static final int FAIL_BLUETOOTH_OFF = 3;// fail标识
    /**
     * Message codes on the handler: the first two end a classic or BLE round, and WHAT_START_SCAN
     * starts the next one; isScanning() treats any of them pending as scanning in progress.
     */
    private static final int WHAT_CLOSE_TRADITIONAL_FOUND = 1;
    private static final int WHAT_CLOSE_SCANLE = 2;
    private static final int WHAT_START_SCAN = 3;
    // 当前店铺蓝牙信息
    private StoreBlueToothBean currentStoreBlueTooth;
    /**
     * Set only by setBlueToothDeviceByMac(); startLoopScan() and the round-ending code dereference
     * it, so the two-argument checkBlueToothStore must run before any scan.
     */
    private Context context;
    // 回调
    private OnDiscoverStoreBluetoothCallBack changeCallBack;
    private String TAG = RectifyCoordinateManager.class.getName();
    /**
     * volatile so the double-checked locking in getInstance() never hands out a partly built
     * object.
     */
    private static volatile RectifyCoordinateManager instance;
    // 服务器返回的蓝牙店铺列表
    private List<StoreBlueToothBean> mBlueToothList;
    // 用于扫描匹配的蓝牙店铺列表
    private List<StoreBlueToothBean> macList;
    /**
     * The handler carries every timer and restart in the loop, and the scan callbacks post their
     * work to it. Handler() binds to the looper of the thread that constructs this singleton, so
     * that thread must have a Looper, and all handling runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A classic round ended without a match: stop discovery, drop the receiver
                // registered in startLoopScan(), report null and queue the next round. The earlier
                // removeMessages keeps only one restart pending.
                case WHAT_CLOSE_TRADITIONAL_FOUND:// 传统扫描超时
                    // 停止扫描 进入下一轮循环
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    context.unregisterReceiver(mReceiver);
                    LogOut.showLog(TAG, "停止 进入下一轮循环扫描蓝牙。。。");
                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }
                    handler.removeMessages(WHAT_START_SCAN);
                    handler.sendEmptyMessageDelayed(WHAT_START_SCAN, TIME_DELAY);
                    break;
                // Same as the classic case, but BLE needs only stopLeScan, because no receiver was
                // registered.
                case WHAT_CLOSE_SCANLE:// 扫描蓝牙超时
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                    LogOut.showLog(TAG, "停止 进入下一轮循环扫描蓝牙。。。");
                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }
                    handler.removeMessages(WHAT_START_SCAN);
                    handler.sendEmptyMessageDelayed(WHAT_START_SCAN, TIME_DELAY);
                    break;
                case WHAT_START_SCAN:// 开始循环扫描蓝牙
                    startLoopScan();
                    break;
            }
        }
    };

    /**
     * Double-checked locking: only the first caller, or callers racing it, pay for the lock.
     */
    public static RectifyCoordinateManager getInstance() {
        if (instance == null) {
            // 通过同步创建一个单例
            synchronized (RectifyCoordinateManager.class) {
                if (instance == null) {
                    instance = new RectifyCoordinateManager();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * 获得当前店铺蓝牙信息
     */
    public StoreBlueToothBean getCurrentStoreBlueTooth() {
        return currentStoreBlueTooth;
    }

    /**
     * 获得当前店铺蓝牙列表
     */
    public List<StoreBlueToothBean> getBlueToothList() {
        return mBlueToothList;
    }

    /**
     * 清空当前校准的店铺信息
     */
    public void clearCurrentStoreBlueTooth() {
        currentStoreBlueTooth = null;
        if (changeCallBack != null) {
            changeCallBack.onDiscoverStoreBluetooth(null);
        }
    }

    /**
     * 根据mac地址配置蓝牙设备列表
     */
    public void setBlueToothDeviceByMac(Context context, List<StoreBlueToothBean> macList) {
        this.context = context;
        this.macList = macList;
    }

    /**
     * 查询和检测是否存在蓝牙店铺
     */
    public void checkBlueToothStore() {
        // The request body carries only the horsemanId taken from AccountInfoManager.gethId().
        Map params = new HashMap<>();
        params.put("horsemanId", AccountInfoManager.gethId());
        HttpUtil.post(YiHeApplication.getContext(), HttpURL.GetBlueToothStoreList, JsonUitls.parameters(YiHeApplication.getContext(), params),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            Type type = new TypeToken<ResultNewBean<List<StoreBlueToothBean>>>() {
                            }.getType();
                            ResultNewBean<List<StoreBlueToothBean>> resultNewBean = new Gson().fromJson(result.toString(), type);
                            // A null data field becomes an empty list for getBlueToothList(), but
                            // the overload below still gets the raw null, which takes its
                            // empty-list branch and clears the current store. A parse exception is
                            // printed and leaves every field unchanged.
                            if (resultNewBean.getData() == null) {
                                mBlueToothList = new ArrayList<>();
                            } else {
                                mBlueToothList = resultNewBean.getData();
                            }
                            RectifyCoordinateManager.getInstance().checkBlueToothStore(YiHeApplication.getContext(), resultNewBean.getData());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject errorResult) {
                    }
                });
    }

    /**
     * 根据Mac去检测蓝牙店铺
     */
    public void checkBlueToothStore(Context context, List<StoreBlueToothBean> macList) {
        // With no addresses to match, the current store is cleared and the callback receives null.
        if (macList == null || macList.isEmpty()) {
            getInstance().clearCurrentStoreBlueTooth();
            return;
        }
        // A null context returns without storing the list, so any earlier context and list stay in
        // use.
        if (context == null) {
            return;
        }
        setBlueToothDeviceByMac(context, macList);
        startLoopScan();
    }

    /**
     * 是否在校准中
     */
    public boolean isScanning() {
        if (handler == null) {
            return false;
        }
        // True while a round's timeout or the next round's start is pending. After a match both
        // are removed, so this returns false until scanning is started again.
        if (handler.hasMessages(WHAT_START_SCAN) || handler.hasMessages(WHAT_CLOSE_SCANLE) || handler.hasMessages(WHAT_CLOSE_TRADITIONAL_FOUND)) {
            return true;
        }
        return false;
    }

    /**
     * 停止蓝牙的扫描
     */
    public void stopScan() {
        if (handler == null) {
            return;
        }
        // All three timers go, so no round-end or restart message fires after this call.
        // currentStoreBlueTooth is cleared without notifying the callback.
        handler.removeMessages(WHAT_START_SCAN);
        handler.removeMessages(WHAT_CLOSE_SCANLE);
        handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
        currentStoreBlueTooth = null;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // such as in BLE mode or after a round already ended; catching it lets stopScan serve both
        // modes.
        try {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // region 开始蓝牙扫描部分
    private void startLoopScan() {
        // 停止蓝牙扫描 如果有 防干扰
        stopScan();

        // With no adapter or Bluetooth turned off, this returns with no messages pending, so the
        // loop stops and isScanning() reports false.
        LogOut.showLog(TAG, "开始蓝牙循环扫描。。。");
        // 获取蓝牙适配器
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return;
        }
        // 不支持BLE扫描时使用传统扫描
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // 广播接收器，当远程蓝牙设备被发现时，回调函数onReceiver()会被执行
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast
            // from this round is missed.
            context.registerReceiver(mReceiver, filter);
            // 10秒后 停止扫描 关闭广播
            handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
            handler.sendEmptyMessageDelayed(WHAT_CLOSE_TRADITIONAL_FOUND, TIMEOUT);
            // 开始扫描
            mBluetoothAdapter.startDiscovery();
        } else {
            handler.removeMessages(WHAT_CLOSE_SCANLE);
            // Besides ending the round, this pending message marks the BLE round as live; the
            // posted match check in leScanCallback drops results once it is gone.
            handler.sendEmptyMessageDelayed(WHAT_CLOSE_SCANLE, TIMEOUT);
            mBluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Callers remove the round timer and restart before calling this, so the loop stays stopped
     * after a match until checkBlueToothStore runs again.
     */
    private void onDiscoverStore(StoreBlueToothBean bean) {
        currentStoreBlueTooth = bean;
        LogOut.showLog(TAG, "发现了蓝牙门店" + bean.getStoreName() + " 停止循环扫描蓝牙。。。");
        if (changeCallBack != null) {
            changeCallBack.onDiscoverStoreBluetooth(bean);
        }
        LogOut.showToast(YiHeApplication.getContext(), YiHeApplication.getContext().getString(R.string.waiting_order));
    }

    /**
     * Every condition must hold: no line-up permission, getStatus() is 1, getCanDelivery() is 0,
     * getDeliveryStatus() is 1, and delivered orders minus exceptional ones is below 1. For
     * example, 3 orders with 3 exceptional gives 0 and passes, while 2 with 1 exceptional gives 1
     * and fails.
     */
    public boolean isCanScan() {
        // 处在排班状态时 即使满足条件 也以排班为主
        if (!AccountInfoManager.hasPermissionLineUp() && AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0 && AccountInfoManager.getDeliveryStatus() == 1 && (AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber()) < 1) {
            return true;
        }
        return false;
    }

    // 传统扫描回调
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each stored address is uppercased and compared with the found device's address,
            // skipping beans with a null list. The first match in macList order wins, so stored
            // "aa:bb:cc:dd:ee:ff" matches "AA:BB:CC:DD:EE:FF".
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (isCanScan()) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 发现设备
                    StoreBlueToothBean bean;
                    for (StoreBlueToothBean storeBlueToothBean : macList) {
                        if (storeBlueToothBean.getBluetoothList() == null) {
                            continue;
                        }
                        for (String gcjMac : storeBlueToothBean.getBluetoothList()) {
                            if (TextUtils.equals(gcjMac.toUpperCase(), device.getAddress())) {
                                bean = storeBlueToothBean;
                                // 停止扫描
                                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                                handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                                handler.removeMessages(WHAT_START_SCAN);
                                context.unregisterReceiver(mReceiver);
                                onDiscoverStore(bean);
                                return;
                            }
                        }
                    }
                } else {
                    // 停止扫描
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    // When the conditions fail mid-round, scanning stops and both timers are
                    // removed without queuing another round, so the loop ends and the callback
                    // receives null.
                    handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                    handler.removeMessages(WHAT_START_SCAN);
                    context.unregisterReceiver(mReceiver);
                    LogOut.showLog(TAG, "不满足条件停止扫描。。。");
                    currentStoreBlueTooth = null;
                    if (changeCallBack != null) {
                        changeCallBack.onDiscoverStoreBluetooth(null);
                    }

                }
            }
        }
    };


    /**
     * Results are posted to the handler, so matching and state changes run on the handler's
     * thread, in order with the timer messages.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (isCanScan()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the round timed out or after an earlier match
                        // find no WHAT_CLOSE_SCANLE pending and are dropped, so each round reports
                        // at most one store.
                        if (!handler.hasMessages(WHAT_CLOSE_SCANLE)) {
                            return;
                        }
                        StoreBlueToothBean bean;
                        for (StoreBlueToothBean storeBlueToothBean : macList) {
                            if (storeBlueToothBean.getBluetoothList() == null) {
                                continue;
                            }
                            for (String gcjMac : storeBlueToothBean.getBluetoothList()) {
                                if (TextUtils.equals(gcjMac.toUpperCase(), device.getAddress())) {
                                    bean = storeBlueToothBean;
                                    // 停止扫描
                                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                                    handler.removeMessages(WHAT_CLOSE_SCANLE);
                                    handler.removeMessages(WHAT_START_SCAN);
                                    onDiscoverStore(bean);
                                    return;
                                }
                            }
                        }
                    }
                });

            } else {
                // As in the classic receiver: a failed isCanScan() ends the loop with no next
                // round and reports null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 停止扫描
                        BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                        handler.removeMessages(WHAT_CLOSE_SCANLE);
                        handler.removeMessages(WHAT_START_SCAN);
                        LogOut.showLog(TAG, "不满足条件停止扫描。。。");
                        currentStoreBlueTooth = null;
                        if (changeCallBack != null) {
                            changeCallBack.onDiscoverStoreBluetooth(null);
                        }
                    }
                });
            }
        }
    };

    // endregion
    public void registerOnDiscoverStoreBluetoothListener(OnDiscoverStoreBluetoothCallBack l) {
        // Only one listener is kept; registering another replaces the previous one.
        changeCallBack = l;
    }

    public void unRegisterOnDiscoverStoreBluetoothListener() {
        changeCallBack = null;
    }

    // 回调接口
    public interface OnDiscoverStoreBluetoothCallBack {
        /**
         * Receives the matched store, or null when a round times out, the scan conditions fail,
         * the store list is empty or clearCurrentStoreBlueTooth() is called.
         */
        void onDiscoverStoreBluetooth(StoreBlueToothBean storeBlueToothBean);
    }
}
