/*
 * Keeps a custom-layout toast on screen for a caller-chosen time by showing a fresh LENGTH_LONG
 * toast every 2000 ms until a countdown timer expires. show() starts the TimeCount and the repost
 * chain in showUntilCancel(). The timer's onFinish() calls hide(), which cancels the current
 * toast, drops pending reposts, stops the timer and sets canceled back to true. That canceled flag
 * is the shared state: it lets a new show() start and it ends the repost chain.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovio.yihe.R;

/**
 *连续显示toast，解决显示时间过短,长时间显示
 */
public class CustomToast {
    private Context mContext;

    private int gravity;

    private String message;
    private Handler mHandler = new Handler();
    private Toast mToast;

    private TimeCount timeCount;

    /**
     * Starts true so the first show() runs, and is false only between show() and hide().
     */
    private boolean canceled = true;// 是否取消

    public CustomToast(Context context, int gravity, String message) {
        this.message = message;
        this.mContext = context;
        this.gravity = gravity;
    }

    /**
     * While a toast is already showing, a second call neither restarts the running timer nor
     * lengthens the display.
     */
    public void show(int millis) {
        if (canceled) {//如果toast没有消失的话不需要启动计时器
            timeCount = new TimeCount(millis, 1000);//自定义计时器，时长为带消失的达到时间，间隔时间是1000毫秒，millis是毫秒数
            timeCount.start();
            canceled = false;
            showUntilCancel();
        }
    }//一个toast只显示2~3秒，所以系统会在toast显示的某个时刻再次显示这个toast，填补间隔时间，直到计时结束，实现长时间显示toast的功能。



    public void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (timeCount != null) {//在退出页面后要停止计时器，不继续占用cpu资源
            timeCount.cancel();
        }

        canceled = true;//toast不显示
    }

    /**
     * 显示Toast，直到自行cancel掉
     */
    private void showUntilCancel() {
        // hide() removes the pending repost, and this flag also ends the repost chain after
        // hide().
        if (canceled) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(AppUtils.getApplication());
        View view = inflate.inflate(R.layout.bc_toast_text_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        tv.setText(message);
        // Each pass builds a new Toast and keeps only the latest one in mToast, so hide() cancels
        // just that one.
        mToast = new Toast(AppUtils.getApplication());
        mToast.setGravity(gravity, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);//设置显示时间
        mToast.setView(view);
        mToast.show();
        // Reposting after 2000 ms, sooner than a LENGTH_LONG toast ends, leaves no gap between
        // toasts; for example, show(7000) posts toasts near 0, 2, 4 and 6 s, and onFinish hides
        // the last one at 7 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUntilCancel();
            }
        }, 2000);
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture，也就是总时间	countDownInterval，也就是间隔时间
        }
        //这里会在达到总时间是结束toast显示
        @Override
        public void onFinish() {//计时完毕时触发
            hide();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }
}
