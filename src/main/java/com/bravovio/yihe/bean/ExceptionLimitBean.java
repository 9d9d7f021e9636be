/*
 * Wraps a status and message around two int limits held in an inner class.
 */
package com.bravovio.yihe.bean;

public class ExceptionLimitBean {

    public LimitTimes data;
    public String msg;
    public int status;

    public class LimitTimes {
        public int exceptionFrequencyLimit;
        public int forwardFrequencyLimit;
    }
}
