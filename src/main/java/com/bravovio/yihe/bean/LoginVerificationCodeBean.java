/*
 * Carries the result of a verification code request. data holds the counts, limits and the code
 * itself, and the two toString methods together print every field.
 */
package com.bravovio.yihe.bean;

/**
 * 获取验证码Bean
 */

public class LoginVerificationCodeBean extends ResultBean{

    public VerificationBean data;

    @Override
    public String toString() {
        return "LoginVerificationCodeBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Counts and limits come in minute, hour and day pairs; nothing here compares a count to its
     * limit.
     */
    public class VerificationBean{
        public int minuteCount;
        public int hourCount;
        public int dayCount;
        public int minuteLimit;
        public int hourLimit;
        public int dayLimit;
        public String verificationCode;//验证码

        @Override
        public String toString() {
            return "VerificationBean{" +
                    "minuteCount=" + minuteCount +
                    ", hourCount=" + hourCount +
                    ", dayCount=" + dayCount +
                    ", minuteLimit=" + minuteLimit +
                    ", hourLimit=" + hourLimit +
                    ", dayLimit=" + dayLimit +
                    ", verificationCode='" + verificationCode + '\'' +
                    '}';
        }
    }
}
