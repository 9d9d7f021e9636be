package com.bravovio.yihe.general;

//配送员实时接口用
public class OrderTypeEntry {

    /**正常*/
    public static final int PENDING = 1;
    /**手工跟进*/
    public static final int PROCESSING = 2;
    /**已取消*/
    public static final int CANCEL = 3;
    /**异常*/
    public static final int EXCEPTION = 5;
}
