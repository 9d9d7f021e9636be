/*
 * Models a paged list of dispatch records. OrderAssignData holds per-status totals and paging
 * numbers, and its rows list holds one OrderAssignList per order. All fields are public and filled
 * directly. OrderAssignList overrides equals and hashCode so that rows are identified by orderId
 * alone.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单派单record
 *
 */
@SuppressWarnings("ALL")
public class OrderAssignBean extends ResultBean implements Serializable {
    public OrderAssignData data;

    /**
     * Non-static, like OrderAssignList inside it. Each row therefore holds a reference to its
     * enclosing objects, and serializing a row also writes its OrderAssignData and
     * OrderAssignBean.
     */
    public class OrderAssignData implements Serializable {
        public long enddelivery;
        public long assigned;
        public long unallocated;
        public long followupmanually;

        /**
         * Paging values are stored as given (total, page number, page size and page count), and
         * none is derived from rows here.
         */
        public long total;
        public int page;
        public int pageSize;
        public int pages;

        public List<OrderAssignList> rows;

        public class OrderAssignList implements Serializable {
            public int orderId;
            public String orderNo;
            public int payType;
            public String payTypeName;
            public Double deliveryFee;
            public int dataType;//1 骑手本月区域没有开启 2 商家骑手组没有骑手 3 骑手组本月次数用完 4 骑手没有开启上班 5 骑手全部在配送且都是正常单

            public int horsemanId; // 骑手ID
            public String horsemanName; // 派单骑手姓名
            public long bicyclingDistance;

            public long expectedFinishTime;//预计送达时间
            public String receiverAddress; //收货地址

            public int orderStatus;//订单状态
            public String orderStatusName; //订单状态名称

            public String storeAddress; //商户地址
            public String storeName; //商户名称
            public int completeExceptionOrder;//是否完成穿越单

            public String serialNumber;
            public int storeId;//门店Id

            public int isException; //是否异常单，订单超时1是0否
            public int isHasten; //是否催单中

            public int vipOrder; //1:VIP订单，0：非VIP订单
            public float totalAmount; //订单总金额

            public String channelName;//渠道名称
            public Integer channel;//渠道 0官微 1线下 2美团 3默认
            public int isBigOrder;//是否是大订单 /**1:是大单**/
            public byte recallOrRestart;//是否重新派单 0重启 1召回 2转单

            public int sendType; // 是否即时达 -- 1即使达
            public String areaName;//区域名称
            @Override
            public boolean equals(Object obj) {
                // Also rejects null, since instanceof is false for null. Two rows with orderId 42
                // are equal even if their statuses or names differ.
                if (!(obj instanceof OrderAssignList)) {
                    return false;
                }
                OrderAssignList convert = (OrderAssignList) obj;
                return orderId == convert.orderId;
            }

            @Override
            public int hashCode() {
                // Agrees with equals: equal orderIds give equal hashes. A HashSet given two rows
                // for order 42 therefore keeps one.
                return orderId;
            }

            @Override
            public String toString() {
                // Shows only isBigOrder, so a big order prints as OrderAssignList{, isBigOrder=1}.
                return "OrderAssignList{" +
                        ", isBigOrder=" + isBigOrder +
                        '}';
            }
        }
    }
}
