/*
 * Process-wide singleton for location control, created lazily under double-checked locking;
 * initLocation returns at once unless AppUtils.isTencentMap() is true.
 */
package com.bravovio.yihe.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class TencentLocationUtil {

    private volatile boolean isBind = false;

    private static volatile TencentLocationUtil sInstance;

    public static TencentLocationUtil getInstance() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one, and volatile makes the stored
        // instance visible, fully constructed, to other threads.
        if (sInstance == null) {

            synchronized (TencentLocationUtil.class) {
                if (sInstance == null) {

                    sInstance = new TencentLocationUtil();
                }
            }

        }


        return sInstance;

    }

    public void initLocation() {

        if (!AppUtils.isTencentMap()) {

            return;
        }

    }


    public void startLocation() {
    }


    public void closeLocation() {
    }

    public boolean isStart() {

        return true;

    }

    public void disableForegroundLocation(boolean bDeleteAllFeatures) {
    }

    public void enableForegroundLocation(int id, Notification notification) {
    }




    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

        }
    };


}
