/*
 * Extends ResultBean with a public BillDataBean field named data, whose fields carry the keys
 * shown in the sample JSON below.
 */
package com.bravovio.yihe.bean;

public class BillBean extends ResultBean {


    /**
     * data : {"orderSum":15972.6,"payOrderNum":378,"payOrderSum":15972.6,"canncelNum":17,"updateNum":0,"refuseNum":51,"finishNum":447,"markExceptionNum":0,"showRedelivery":0,"redeliveryAmount":0,"dayDeliveryGoal":"每日达标单数：28单","deliveryDayTotal":"累计达标天数：1天","deliveryOdds":99.6,"avgDeliveryTime":"平均每单配送用时：41分钟","deliveryOrderNum":378,"deliveryOrderSum":15972.6,"viewAllowance":1,"allowance":63.42,"showCommission":1,"totalDeliveryFeeDisplayType":1,"totalSettlementFee":15972.6,"fetchFromReceiverSum":8,"fetchFromReceiverSumAddCommission":8,"fetchFromReceiverNum":2}
     */

    private static final long serialVersionUID = -6715573049035678591L;
    /**
     * Stays null until assigned. The serialVersionUID above is used only by Java serialization.
     */
    public BillDataBean data;

}
