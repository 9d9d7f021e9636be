/*
 * Holds one order's details as public fields: receiver, store and supplier data, times, payment
 * figures and an inner OrderDetail with its product list. OrderDetail and Product are inner
 * classes, so each new instance needs an enclosing instance.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ExtOrderDetailInfoBean {

    public String orderNo;
    public int orderId;
    public int orderStatus;
    public String orderStatusName;
    public long expectedFinishTime;
    public double tips;
    public long departureTime;
    public String invoiceTitle;
    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;
    public byte dataType;
    public long countDownSecond;
    public int isOnlinePay;
    public int payType;
    public double receiverLat;
    public double receiverLng;
    public String taxNo;
    public String serialNumber;
    public int isInvoice;
    public long createTimeExt;
    public String extCompanyName;
    public String callbackDeliveryOrderId;
    public double storeLat;
    public double storeLng;
    public int isException;
    public String deliveryNoExt;
    public String predictedShowupTime;
    public int sendType;
    public String supplierAddress;
    public String supplierPhone;
    public String supplierName;
    public String horsemanName;
    public String horsemanPhone;
    public double payAmount;
    public double totalAmount;
    public OrderDetail products;
    public boolean hidePhoneCustomer;

    public class OrderDetail {
        public double total;
        /**
         * Boxed Double, so discount stays null when unset, while total and extra default to 0.0.
         */
        public Double discount;
        public double extra;
        public String note;
        public List<Product> product;

        public class Product {
            public double price;
            public int count;
            public String name;
            public String specialNote;
            /**
             * Each product can hold a nested list of the same Product type, forming a tree of any
             * depth, so code that walks it must stop on null or empty lists.
             */
            public List<Product> product;
        }

    }
}
