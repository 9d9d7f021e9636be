/*
 * Wraps the system Vibrator in a lazily created singleton; getInstance fetches the service from
 * the application context, so the vibrate and cancel methods need getInstance called first.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.os.Vibrator;

import com.bravovio.yihe.framework.YiHeApplication;

public class VibratorUtil {
    public static VibratorUtil instance;
    public static Vibrator mVibrator;

    /**
     * The inner null check under the lock keeps two threads that both passed the outer check from
     * creating two instances.
     */
    public static VibratorUtil getInstance(){
        if (instance==null){
            synchronized (VibratorUtil.class){
                if (instance==null){
                    instance=new VibratorUtil();
                    mVibrator = (Vibrator) YiHeApplication.getContext().getSystemService(
                            Context.VIBRATOR_SERVICE);

                }
            }
        }

        return instance;
    }
    /** 
     * @param context 
     *            上下文对象 
     * @param milliseconds 
     *            震动时间
     */

    public void Vibrate(Context context, long milliseconds) {
        mVibrator.vibrate(milliseconds);
    }
    /** 
     * @param context 
     *            上下文对象 
     * @param pattern 
     *            震动方式
     * @param isRepeat 
     *            是否重复
     */

    public void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        // With repeating on, index 1 makes the pattern loop from its second element; -1 plays it
        // once.
        mVibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
    /**
     * 
     * @param context 
     *            上下文对象 
     *            取消震动
     */
    public void cancel(Context context) {
        mVibrator.cancel();
    }
}
