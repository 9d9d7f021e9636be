/*
 * Holds bill totals and counters as public fields. Most money amounts are floats,
 * totalSettlementFee alone is a double, and counts and display switches are ints. A float keeps
 * about seven significant digits, so a sum such as 15972.6 is stored only approximately.
 */
package com.bravovio.yihe.bean;

/**
 * 账单
 */

public class BillDataBean {
    /**
     * 总金额(小数位用法)
     */
    public float orderSum;
    /**
     * 配送费(小数位用法)
     */
    public float payOrderSum;
    /**
     * 用户转单配送费(小数位用法)
     */
    public float deliveryOrderSum;
    /**
     * 转单费
     */
    public float fetchFromReceiverSum;

    /**
     * 转单费(小数位用法-转单给商户的费用+专送费)
     */
    public float fetchFromReceiverSumAddCommission;

    /**
     * 达标补助(小数位用法)
     */
    public float allowance;

    /**
     * 配送总费用(小数位用法)
     */
    public double totalSettlementFee;

    /**
     * 配送成功单数
     */
    public int payOrderNum;
    /**
     * 配送取消数
     */
    public int canncelNum;
    /**
     * 不更新数
     */
    public int updateNum;
    /**
     * 不接单数
     */
    public int refuseNum;
    /**
     * 骑手配送完成数
     */
    public int finishNum;
    /**
     * 标记异常数
     */
    public int markExceptionNum;
    /**
     * 转单单数
     */
    public int fetchFromReceiverNum;
    /**
     * 展示配送天数,积分制
     */
    public int showDeliveryDay;
    /**
     * 配送天数，积分制
     */
    public String deliveryDayTotal;
    /**
     * 是否显示重新送餐
     */
    public int showRedelivery;
    /**
     * 重新送餐费用
     */
    public int redeliveryAmount;
    /**
     * 是否显示补助(0不显示  1显示)
     */
    public int viewAllowance;
    /**
     * 是否显示提成(0不显示  1显示)
     */
    public int showCommission;
    /**
     * 0:骑手待收配送费<br/>1:平台待打给用户的配送费<br/>2:平台待打给商户的配送费
     */
    public int totalDeliveryFeeDisplayType;
    /**
     * The sample value 99.6 in BillBean shows this value is not limited to the 0 to 1 range.
     */
    public float deliveryOdds;
    public int currency;
    /**
     * This is a display string, not a number: the BillBean sample holds a full sentence with the
     * minutes embedded in it.
     */
    public String avgDeliveryTime;
    public int appBillDisplayType;
    /**
     * Kept as an int beside the float deliveryOrderSum; in the BillBean sample it equals
     * payOrderNum (378).
     */
    public int deliveryOrderNum;
}
