/*
 * Plays the app's alert sounds and vibrations through one lazily created instance and two static
 * MediaPlayer slots: mMediaPlayer carries looping order rings, and mMediaPlayer1 carries one-shot
 * tones for cancelled orders, network loss and caller-chosen sounds. Each start method first stops
 * and drops whatever occupies its slot, then reads user preferences to decide whether to play,
 * loop or only vibrate. Looping rings end either through stopSoundRing or through a
 * RingingStopTimerTask. That task waits a set number of seconds and stops the ring only if it is
 * still the most recent task, so an older timer does not cut short a newer ring.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.GlobalVariable;

import java.util.Timer;
import java.util.TimerTask;

public class SoundPoolUtil {

    private static final String TAG = "SoundPoolUtil";
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static SoundPoolUtil mInstance;



    /**
     * "new_order_ring_time" 配置项的取值
     */
    public static final int RING_30 = 0;
    public static final int RING_25 = 1;
    public static final int RING_20 = 2;
    public static final int RING_15 = 3;
    public static final int RING_10 = 4;
    public static final int RING_5 = 5;
    /**
     * RING_ALL_TIME loops until stopSoundRing is called; RING_0 plays nothing and stops any
     * current ring.
     */
    public static final int RING_ALL_TIME = 6;
    public static final int RING_0 = 7;

    private Timer mTimer;
    /**
     * The timer and pending task for the current looping ring. Every start of a looping ring
     * cancels both before making new ones, and the task compares itself with this field to learn
     * whether it is still current.
     */
    private SoundPoolUtil.RingingStopTimerTask ringingStopTimer;
    /**
     * Shared by every method that plays a looping ring; set to null after each stop so the next
     * start creates a fresh player.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * A separate slot for non-looping tones, so they can sound without disturbing a looping order
     * ring in mMediaPlayer.
     */
    public static MediaPlayer mMediaPlayer1;
    private static AudioManager audioMgr;
    private static int maxVolume;
    private static int actualVolume;

    /**
     * Creates the instance lazily and, only on that first call, reads the music stream's maximum
     * and current volume through the application context; later volume changes are not re-read
     * here.
     */
    public static SoundPoolUtil getInstance() {
        if (null == mInstance) {
            mInstance = new SoundPoolUtil();
            audioMgr = (AudioManager) YiHeApplication
                    .getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            actualVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return mInstance;
    }

    /**
     * Plays the given raw sound once in the one-shot slot, after releasing any earlier tone, and
     * then vibrates; a stored notification_tone_status other than 0 skips the sound but not the
     * vibration.
     */
    public void startSoundRing_time(Context mContext, int sound_id) {

        if (mMediaPlayer1 != null) {
            try {
                if (mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.stop();
                }
                mMediaPlayer1.release();
            } catch (IllegalStateException e) {

            }
            // Cleared even when stop or release threw, so the check below sees an empty slot.
            mMediaPlayer1 = null;
        }

        int notificationTone = PrefUtils.getInt(mContext, "notification_tone_status", 0);
        if (null == mMediaPlayer1 && notificationTone == 0) {
            mMediaPlayer1 = MediaPlayer.create(mContext, sound_id);
            mMediaPlayer1.setLooping(false);
            mMediaPlayer1.start();
        }

        startVibrator(mContext);
    }


    /**
     * Starts the new-order ring: it clears any running timer and player, starts a long vibration
     * when vibrator_open is set (default true), then uses new_order_ring_time to choose how long
     * R.raw.sound loops. A stored value outside 0 to 7 matches no case, so no sound starts and the
     * vibration started above is left as it is.
     */
    public void startSoundRing(Context mContext) {
        // Cancelling a Timer does not interrupt a task already sleeping in run, which is why
        // ringingStopTimer is also set to null: the old task then sees it is no longer current and
        // returns.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (ringingStopTimer != null) {
                ringingStopTimer.cancel();
                ringingStopTimer = null;
            }
        }
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (IllegalStateException e) {

            }
            mMediaPlayer = null;
        }
        //震动
        if (PrefUtils.getBoolean(mContext, "vibrator_open", true)) {
            VibratorUtil.getInstance().Vibrate(mContext, new long[]{1500, 3000, 1500, 3000}, true);
        }

        // The default 0 is RING_30, so an unset preference rings for 30 seconds.
        int new_order_ring_time = PrefUtils.getInt(mContext, "new_order_ring_time", 0);

        switch (new_order_ring_time) {
            case RING_30:
            case RING_25:
            case RING_20:
            case RING_15:
            case RING_10:
            case RING_5:
                mMediaPlayer = MediaPlayer.create(mContext, R.raw.sound);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();

                mTimer = new Timer();
                // Each step down the list is five seconds shorter: RING_30 (0) gives 30 - 0 = 30
                // seconds, RING_15 (3) gives 30 - 15 = 15, and RING_5 (5) gives 5.
                int time = 30 - new_order_ring_time * 5;
                ringingStopTimer = new SoundPoolUtil.RingingStopTimerTask(mContext, time);
                // Scheduled with no delay; the task itself sleeps for the whole duration on the
                // timer's thread and then stops the ring.
                mTimer.schedule(ringingStopTimer, 0);
                break;

            case RING_ALL_TIME:
                mMediaPlayer = MediaPlayer.create(mContext, R.raw.sound);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                break;

            case RING_0:
                // Stops any leftover player and also cancels the vibration started above, so this
                // setting produces neither sound nor vibration.
                stopSoundRing(mContext, true);
                break;
        }

    }

    /**
     * Works like the RING_ALL_TIME case of startSoundRing but ignores new_order_ring_time:
     * R.raw.sound loops with no stop timer until stopSoundRing is called.
     */
    public void startSoundRingAlong(Context mContext) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (ringingStopTimer != null) {
                ringingStopTimer.cancel();
                ringingStopTimer = null;
            }
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }

        //震动
        if (PrefUtils.getBoolean(mContext, "vibrator_open", true)) {
            VibratorUtil.getInstance().Vibrate(mContext, new long[]{1500, 3000, 1500, 3000}, true);
        }
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sound);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }


    /**
     * Records isHandleOrder in GlobalVariable, ends the looping ring and cancels vibration. It
     * leaves mTimer alone; a pending task that later finds itself still current calls this method
     * again, which then only sets the flag and cancels vibration.
     */
    public void stopSoundRing(Context context, boolean isHandleOrder) {
        GlobalVariable.isHandleOrder = isHandleOrder;
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer = null;
        }
        VibratorUtil.getInstance().cancel(context);

    }


    /**
     * Same sequence as startSoundRing_time, with the fixed R.raw.track10 tone.
     */
    public void startSoundCancelRing(Context mContext) {

        if (mMediaPlayer1 != null) {
            try {
                if (mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.stop();
                }
                mMediaPlayer1.release();
            } catch (IllegalStateException e) {

            }
            mMediaPlayer1 = null;
        }

        int notificationTone = PrefUtils.getInt(mContext, "notification_tone_status", 0);
        if (null == mMediaPlayer1 && notificationTone == 0) {
            mMediaPlayer1 = MediaPlayer.create(mContext, R.raw.track10);
            mMediaPlayer1.setLooping(false);
            mMediaPlayer1.start();
        }

        startVibrator(mContext);
    }


    /**
     * Loops R.raw.backlogordersound for 30 seconds when overtime_order_open is set (default true),
     * otherwise stops any ring and vibration. Unlike startSoundRing, it starts no vibration of its
     * own.
     */
    public void startSoundBacklogOrder(Context mContext) {
        //释放超时定时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (ringingStopTimer != null) {
                ringingStopTimer.cancel();
                ringingStopTimer = null;
            }
        }

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer = null;
        }

        if (PrefUtils.getBoolean(mContext, "overtime_order_open", true)) {

            LogOut.showLog(TAG, "超时订单");

            mMediaPlayer = MediaPlayer.create(mContext, R.raw.backlogordersound);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();

            mTimer = new Timer();
            int time = 30;
            ringingStopTimer = new SoundPoolUtil.RingingStopTimerTask(mContext, time);
            mTimer.schedule(ringingStopTimer, 0);

        } else {
            LogOut.showLog(TAG, "超时订单 不响");
            stopSoundRing(mContext, true);
        }

    }

    /**
     * Identical to startSoundBacklogOrder except that the switch is the backlog_orders_open
     * preference; both share the same player, timer and sound, so whichever runs last replaces the
     * other.
     */
    public void startBacklogOrder(Context mContext) {
        //释放超时定时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (ringingStopTimer != null) {
                ringingStopTimer.cancel();
                ringingStopTimer = null;
            }
        }
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer = null;
        }

        if (PrefUtils.getBoolean(mContext, "backlog_orders_open", true)) {

            LogOut.showLog(TAG, "积压订单");

            mMediaPlayer = MediaPlayer.create(mContext, R.raw.backlogordersound);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();

            mTimer = new Timer();
            int time = 30;
            ringingStopTimer = new SoundPoolUtil.RingingStopTimerTask(mContext, time);
            mTimer.schedule(ringingStopTimer, 0);

        } else {
            LogOut.showLog(TAG, "积压订单  不响");
            stopSoundRing(mContext, true);
        }

    }


    /**
     * Ends whatever tone occupies the one-shot slot, not only the cancel tone, because every
     * one-shot method shares mMediaPlayer1.
     */
    public void stopSoundCancelRing() {
        if (mMediaPlayer1 != null) {
            try {
                if (mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.stop();
                    mMediaPlayer1.release();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer1 = null;
        }
    }


    /**
     * A non-static inner class, so run can read the enclosing instance's ringingStopTimer and call
     * its stopSoundRing; it holds the given context until it finishes.
     */
    class RingingStopTimerTask extends TimerTask {
        private Context context;
        private  int time;

        public RingingStopTimerTask(Context context, int time) {
            this.context = context;
            this.time = time;
        }

        @Override
        public void run() {
            // Blocks this Timer's own background thread for time seconds, so other rings' tasks on
            // their own Timers are not delayed; 30 becomes 30000 milliseconds.
            SystemClock.sleep(time * 1000);
            // A later start has replaced or cleared ringingStopTimer, so this task is stale and
            // must not stop the newer ring.
            if (ringingStopTimer != this) {
                return;
            }
            stopSoundRing(context, true);
        }

    }


    /**
     * Same one-shot sequence with R.raw.brokennetwork; stopBrokenNetworkRing clears the same
     * shared slot.
     */
    public void startBrokenNetworkRing(Context mContext) {

        if (mMediaPlayer1 != null) {
            try {
                if (mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.stop();
                }
                mMediaPlayer1.release();
            } catch (IllegalStateException e) {
            }
            mMediaPlayer1 = null;
        }

        int notificationTone = PrefUtils.getInt(mContext, "notification_tone_status", 0);
        if (mMediaPlayer1 == null && notificationTone == 0) {
            mMediaPlayer1 = MediaPlayer.create(mContext, R.raw.brokennetwork);
            mMediaPlayer1.setLooping(false);
            mMediaPlayer1.start();
        }

        startVibrator(mContext);
    }

    public void stopBrokenNetworkRing() {
        if (mMediaPlayer1 != null) {
            try {
                if (mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.stop();
                    mMediaPlayer1.release();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer1 = null;
        }
    }

    /**
     * Short vibration used by the one-shot tones, passing false where the looping rings pass true,
     * and only when vibrator_open is set (default true).
     */
    private void startVibrator(Context context) {
        boolean isVibratorOpen = PrefUtils.getBoolean(context, "vibrator_open", true);
        if (isVibratorOpen) {
            VibratorUtil.getInstance().Vibrate(context, new long[]{200, 2000, 200, 2000}, false);
        }
    }


    /**
     * Loops R.raw.sound for 8 seconds with the long vibration, without consulting vibrator_open or
     * new_order_ring_time. Its cleanup catches and prints any Exception, where the other methods
     * catch only IllegalStateException.
     */
    public void startSoundRingLeave(Context mContext) {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (ringingStopTimer != null) {
                ringingStopTimer.cancel();
                ringingStopTimer = null;
            }
        }

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
        //震动
        VibratorUtil.getInstance().Vibrate(mContext, new long[]{1500, 3000, 1500, 3000}, true);
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.sound);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();

        int time = 8;

        mTimer = new Timer();
        ringingStopTimer = new SoundPoolUtil.RingingStopTimerTask(mContext, time);
        mTimer.schedule(ringingStopTimer, 0);
    }

}
