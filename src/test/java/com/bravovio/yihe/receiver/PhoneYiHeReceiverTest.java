package com.bravovio.yihe.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.SoundPoolUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The manifest's phone-state receiver silences the order ring during a call and rings again after. */
@RunWith(RobolectricTestRunner.class)
public class PhoneYiHeReceiverTest {

    @After
    public void quiet() {
        SoundPoolUtil.getInstance().stopSoundRing(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void aCallSilencesTheRingAndHangingUpRingsAgain() {
        // every sound file plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // the rider's setting: ring until the order is handled
        PrefUtils.setInt(app, "new_order_ring_time", SoundPoolUtil.RING_ALL_TIME);
        GlobalVariable.isHandleOrder = false;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // an order not yet handled rings from the idle state the listener starts with
        assertNotNull(SoundPoolUtil.mMediaPlayer);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(SoundPoolUtil.mMediaPlayer);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(SoundPoolUtil.mMediaPlayer.isPlaying());
        // while an order is being handled, hanging up stays quiet
        GlobalVariable.isHandleOrder = true;
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(SoundPoolUtil.mMediaPlayer);
    }
}
