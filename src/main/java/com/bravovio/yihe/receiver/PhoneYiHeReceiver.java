/*
 * Silences the app's alert sounds while a phone call rings or is in progress, and restarts the
 * order ring after hang-up when needed. onReceive does nothing for outgoing-call broadcasts. For
 * any other broadcast it registers the listener field with TelephonyManager for call-state
 * changes. On ringing and off-hook the listener stops all three kinds of sound. On idle it may
 * restart the ring, depending on two flags in GlobalVariable.
 */
package com.bravovio.yihe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.util.SoundPoolUtil;

public class PhoneYiHeReceiver extends BroadcastReceiver {
    public static final String TAG = "PhoneYiHeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing calls need no handling, so only other phone broadcasts register the listener.
        if (intent.getAction().equals( "android.intent.action.NEW_OUTGOING_CALL")) {
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null){
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);//监听电话状态
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //来电时,首先进入此处
                    stopAllSoundRing();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
                    //接听后,进入此处
                    stopAllSoundRing();
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 挂断时
                    //挂断时，进入此处
                    if (GlobalVariable.pushInCalling || !GlobalVariable.isHandleOrder) {
                        //若当前是在处理订单的状态下，通话期间和通话挂断后不需要重新启动提示音
                        SoundPoolUtil.getInstance().startSoundRing(YiHeApplication.getContext());
                        GlobalVariable.pushInCalling = false;//标记已响一次
                    }
                    break;
            }
        }
    };

    /**
     * 停止所有声音播放
     */
    private void stopAllSoundRing(){
        // Stops the order ring, the cancel ring and the broken-network ring in that order;
        // isHandleOrder is handed to stopSoundRing.
        SoundPoolUtil soundPoolUtil = SoundPoolUtil.getInstance();
        soundPoolUtil.stopSoundRing(YiHeApplication.getContext(), GlobalVariable.isHandleOrder);
        soundPoolUtil.stopSoundCancelRing();
        soundPoolUtil.stopBrokenNetworkRing();
    }
}
