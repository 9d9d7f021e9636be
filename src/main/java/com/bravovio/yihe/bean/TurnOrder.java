/*
 * Describes one order as a flat set of fields for store, payment, addresses, status, horseman
 * name, company name, tips and display flags, each with a plain getter and setter. Identity rests
 * on orderId alone, because equals and hashCode ignore every other field. Two copies of the same
 * order with different status or amounts therefore count as the same element in hash sets, hash
 * maps and List.contains or remove.
 */
package com.bravovio.yihe.bean;

public class TurnOrder {
    private int orderId;
    private int storeId;
    private String storeName;
    private int payType;
    private String payTypeName;
    private String orderNo;
    private String serialNumber;
    /**
     * This field is exposed through getTotalAmount and setTotalAmount, not a payAmount accessor.
     * Code that works through bean properties sees the name totalAmount, while code that reads
     * fields sees payAmount.
     */
    private float payAmount;
    private long expectedFinishTime;
    private String receiverAddress;
    private String storeAddress;
    private String orderStatusName;
    private byte isCancelApply;
    private int orderStatus;
    private String horsemanName;
    private String extCompanyName;

    /**
     * Tips are stored as a double while payAmount is a float, so arithmetic that mixes the two
     * widens the amount to double.
     */
    private double tips;
    private int isMarkException;

    private int dataType;

    private boolean showTipsBtn;

    private int sendType;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getExpectedFinishTime() {
        return expectedFinishTime;
    }

    public void setExpectedFinishTime(long expectedFinishTime) {
        this.expectedFinishTime = expectedFinishTime;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public float getTotalAmount() {
        return payAmount;
    }

    public void setTotalAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getExtCompanyName() {
        return extCompanyName;
    }

    public void setExtCompanyName(String extCompanyName) {
        this.extCompanyName = extCompanyName;
    }

    public byte getIsCancelApply() {
        return isCancelApply;
    }

    public void setIsCancelApply(byte isCancelApply) {
        this.isCancelApply = isCancelApply;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getIsMarkException() {
        return isMarkException;
    }

    public void setIsMarkException(int isMarkException) {
        this.isMarkException = isMarkException;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public boolean isShowTipsBtn() {
        return showTipsBtn;
    }

    public void setShowTipsBtn(boolean showTipsBtn) {
        this.showTipsBtn = showTipsBtn;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Compares only orderId. A null or non-TurnOrder argument fails the instanceof check and
     * yields false. Example: an order with orderId 42 and orderStatus 1 equals one with orderId 42
     * and orderStatus 3, so adding both to a HashSet keeps only the first.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TurnOrder)) {
            return false;
        }
        TurnOrder turnOrder = (TurnOrder) obj;
        return this.orderId == turnOrder.orderId;
    }

    /**
     * Returns orderId directly, which keeps the hash consistent with equals because equal orders
     * share an id and so share a hash. Changing orderId while the object sits in a hash-based
     * collection leaves it filed under the old hash.
     */
    @Override
    public int hashCode() {
        return orderId;
    }
}
