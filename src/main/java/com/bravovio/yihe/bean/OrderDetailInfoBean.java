/*
 * Holds one order's detail as public fields: delivery and timeout flags, store and receiver data
 * with coordinates, payment amounts, rider data and timing values. Non-static inner classes carry
 * the product tree (OrderDetail with Product), shared-order riders (HorsemanInfo) and big-order
 * riders (BigOrderRiderInfo). Nothing here computes or checks values; each field keeps whatever
 * was written.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class OrderDetailInfoBean {

    public int dataType;//1 骑手本月区域没有开启 2 商家骑手组没有骑手 3 骑手组本月次数用完 4 骑手没有开启上班 5 骑手全部在配送且都是正常单

    public int sendType;
    public String areaName;
    public int rejectTime;//派给骑手超过多久未接单，自动拒单。传0则不处理

    public int canMarkException;//不能超时异常标记，两个值都为1时可以点击；该值为1时单方面不能被标记超时；
    public int exceptionInDelivery;//配送中超时
    public int exceptionInReadyToStore;//到店超时
    public int exceptionInTakeMeal;//取餐超时

    public int orderStatus;
    public String orderNo;
    /**
     * Kept as a String here, while OrderAssignList stores orderId as an int.
     */
    public String orderId;
    public String serialNumber;
    public int storeId;//门店Id
    public int payType;//1：支付宝 2：微信 5：微信扫码支付 6：金豆 8：现金 15：美团支付 99：其他 -1：聚合支付
    public int isOnlinePay;
    /**
     * A boxed Double, so it can be null, unlike the primitive payAmount and totalAmount, which
     * read 0.0 when unset.
     */
    public Double deliveryFee;//配送费
    public double payAmount;//实际支付金额
    public double totalAmount;//菜品总额
    public int isInvoice;//是否需要发票
    public String invoiceTitle;
    public String taxNo;
    public String receiverName; // 收货人
    public String receiverPhone; // 收货人手机号码
    public String receiverAddress; // 收货地址
    public double receiverLat; // 收货地址Latitude
    public double receiverLng; // 收货地址Longitude
    public double storeLat; // 门店lat
    public double storeLng; // 门店lng
    public String supplierAddress; // 供应商地址
    public String supplierPhone;
    public String supplierName;
    public String horsemanName;//配送员姓名
    public String horsemanPhone;//配送员电话
    public long createTimeExt;//下单时间戳
    public long departureTime;//配送员出发前往商家时间
    public long expectedFinishTime;//订单预计完成时间
    public int countDownSecond;//超时倒计时
    public boolean isShowPayAmount;//是否展示支付金额
    public String callbackDeliveryOrderId;//从调度接口返回
    public List<HorsemanInfo> horsemanInfo;//拼单骑手信息
    public List<BigOrderRiderInfo> bigOrderRiderInfos;//穿越单骑手信息

    public OrderDetail products;

    public int isBigOrder;//是否是大订单 /**1:是大单**/
    public int isOperation;
    public int autoRejectTime;
    public int isRedelivery;//是否续单；1：是；
    public int isException;
    public boolean hidePhoneCustomer;
    public String extCompantName;
    public int horsemanId; // 骑手ID
    public int forwardOrder;//是否是兼承包商的正餐代运营骑手的单

    /**
     * The inner classes here are non-static, so an OrderDetail needs an OrderDetailInfoBean to be
     * created, and a Product needs an OrderDetail.
     */
    public class OrderDetail {
        public Double discount;
        public double extra;
        public double total;
        public String note;
        public List<Product> product;

        public class Product {
            public String name;
            public double price;
            public int count;
            public String specialNote;

            /**
             * Has the same type as the enclosing Product, so a product can nest sub-products to
             * any depth. Code walking the tree has to stop at a null or empty list.
             */
            public List<Product> product;
        }
    }

    public class HorsemanInfo {
        public String horsemanName;
        public String orderNo;
        public double cargoPrice;
        public int cargoNum;
        public String phone;
    }

    public class BigOrderRiderInfo {
        public String riderName;
        public String sortNumber;
        public String riderPhone;
    }
}
