package com.bravovio.yihe.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 倒计时
 */
public class CountDown {

    /**
     * 获取验证码按钮的倒计时：计时期间按钮不可点击并显示剩余秒数，结束后恢复为"获取验证码"
     */
    public static class QrCodeCountDownTimer extends CountDownTimer {

        private TextView mTextView;

        public QrCodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.mTextView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounded up, so a 60000 ms countdown starts at "60" rather than "59".
            long seconds = (millisUntilFinished + 999) / 1000;
            mTextView.setEnabled(false);
            mTextView.setText(mTextView.getContext().getString(R.string.qrcode_count_down, seconds));
        }

        @Override
        public void onFinish() {
            mTextView.setEnabled(true);
            mTextView.setText(R.string.get_verification_code);
        }

        /**
         * Sets whether the code button can be tapped.
         */
        public void setEnabled(boolean enabled) {
            mTextView.setEnabled(enabled);
        }
    }
}
