package com.bravovio.yihe.bean;

import java.util.List;

/**
 * Response wrapper holding candidate riders for assigning an order.
 */
public class OrderSpecificAssignBean extends ResultBean {

    public List<OrderSpecific> data;

    /**
     * Non-static inner class: creating one needs an enclosing OrderSpecificAssignBean instance.
     */
    public class OrderSpecific {
        public int horsemanId;// 骑手编号
        public String horsemanName;// 骑手名称

        public int currentOrderNumber;// 在省外单数
        public int currentDeliveryOrderNumber;// 配送中单数

        public int receiveOrders;// 店铺已接订单量
        public int maxReceiveOrders;// 店铺最大接单量
        public int maxOrderNumber;// 最大接单量
        public String deliveryStatusName;// 配送单状态显示文案
        public byte deliveryStatus;// 配送状态 0：空闲 1：待配送 2：返回中 3：配送中
        public int splitNumber;//切单
        public byte horsemanDeliveryType;// 骑手类型: 0:自配送骑手;1:普通聚合;2:达达聚合

        public int remainCanAcceptOrderCount;// 剩余可接订单量（区分骑手类型)
        public int distance;//骑手与门店距离

        /**
         * Defaults to 0, which means not ticked.
         */
        public int isSelected;// 客户端自定义 0：不勾选 1：勾选
    }
}
