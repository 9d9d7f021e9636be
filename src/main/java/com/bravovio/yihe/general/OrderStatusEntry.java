/*
 * Constant order status codes; the values are not consecutive, so compare against the constants
 * rather than by range.
 */
package com.bravovio.yihe.general;

//配送员实时接口用
public class OrderStatusEntry {

    public static final int STATUS_WAIT_COMFIRM = 1;
    public static final int STATUS_TAKEFOOD_COMFIRM = 2;
    /**
     * 待送达
     */
    public static final int STATUS_PENDING = 3;
    /**
     * 配送中
     */
    public static final int STATUS_PROCESSING = 4;
    public static final int STATUS_KEEP = 5;
    public static final int STATUS_REJECT = 6;
    public static final int STATUS_FORWARD_EXCEPTION = 7;
    public static final int STATUS_MARK_EXCEPTION = 8;
    public static final int STATUS_STOP_CAR = 9;
    /**
     * Completed and cancelled are 100 and -100, and 31 and -200 also fall outside the 1 to 9 run,
     * so a range check over 1 to 9 misses them.
     */
    public static final int STATUS_COMPLETE = 100;
    public static final int STATUS_CANCEL = -100;
    public static final int STATUS_HAS_TOOKMEAL = 31;

    public static final int STATUS_REDEPLOY = -200;
    public static final int STATUS_NULL = -1;
}
