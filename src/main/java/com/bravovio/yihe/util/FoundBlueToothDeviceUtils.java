/*
 * Looks for the first nearby Bluetooth device whose address matches one in a given list, giving up
 * after TIMEOUT milliseconds. searchBlueToothDeviceByMac stores the context, list and callback in
 * fields, then starts either an LE scan or classic discovery with a BroadcastReceiver, depending
 * on whether the device supports LE. A match or the delayed timeout message stops the scan and
 * reports through CallBack, then clears the callback so that only one result is ever delivered.
 * The Handler is bound to the Looper of the thread that creates the instance, and both result
 * paths run there.
 */
package com.bravovio.yihe.util;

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

import java.util.List;

public class FoundBlueToothDeviceUtils {

    /**
     * Scan timeout in milliseconds (8 seconds), used as the delay of the stop message.
     */
    public static final int TIMEOUT = 8000;

    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_NOSUPPORT = 2;
    public static final int FAIL_BLUETOOTH_OFF = 3;

    private static final int WHAT_CLOSE_TRADITIONAL_FOUND = 1;
    private static final int WHAT_CLOSE_SCANLE = 2;


    /**
     * The no-argument Handler binds to the Looper of the creating thread, so instances must be
     * built on a thread that has one, usually the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CLOSE_TRADITIONAL_FOUND: //关闭传统搜索
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    // The receiver was registered only on the classic path, and this is the
                    // timeout half of the pair; the match path in mReceiver unregisters it and
                    // removes this message.
                    context.unregisterReceiver(mReceiver);
                    if (callBack != null) {
                        callBack.fail(FAIL_TIMEOUT);
                        callBack = null;
                    }
                    break;
                case WHAT_CLOSE_SCANLE://关闭LE搜索
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                    if (callBack != null) {
                        callBack.fail(FAIL_TIMEOUT);
                        callBack = null;
                    }
                    break;
            }
        }
    };

    private Context context;
    private List<String> macList;
    private CallBack callBack;


    public void searchBlueToothDeviceByMac(final Context context, List<String> macList, final
    CallBack callBack) {
        this.context = context;
        this.macList = macList;
        this.callBack = callBack;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Early failures call the callback passed in directly and do not clear the field,
            // unlike the scan paths.
            callBack.fail(FAIL_NOSUPPORT);
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            callBack.fail(FAIL_BLUETOOTH_OFF);
            return;
        }
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //LE模式搜索
            handler.sendEmptyMessageDelayed(WHAT_CLOSE_SCANLE, TIMEOUT);
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            //传统模式搜索
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(mReceiver, intent);
            handler.sendEmptyMessageDelayed(WHAT_CLOSE_TRADITIONAL_FOUND, TIMEOUT);
            bluetoothAdapter.startDiscovery();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 扫描到蓝牙设备时将继续下面的流程
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                for (String mac : macList) {
                    // The list entry is upper-cased before the comparison because the address is
                    // compared in its upper-case colon form; a list entry in lower case still
                    // matches.
                    if (TextUtils.equals(mac.toUpperCase(), device.getAddress())) {
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        handler.removeMessages(WHAT_CLOSE_TRADITIONAL_FOUND);
                        context.unregisterReceiver(mReceiver);
                        if (callBack != null) {
                            callBack.success(mac);
                            callBack = null;
                        }
                        return;
                    }
                }
            }
        }
    };

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // LE results arrive on a binder thread; posting to the handler serialises them with
            // the timeout message, so the callback field is only read and cleared on one thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (String mac : macList) {
                        if (TextUtils.equals(mac.toUpperCase(), device.getAddress())) {
                            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                            handler.removeMessages(WHAT_CLOSE_SCANLE);
                            // Several advertisement callbacks can already be queued before
                            // stopLeScan takes effect; the null check plus clearing makes sure
                            // success fires once.
                            if (callBack != null) {
                                callBack.success(mac);
                                callBack = null;
                            }
                            return;
                        }
                    }
                }
            });
        }
    };

    public interface CallBack {
        void success(String mac);

        void fail(int code);
    }
}
