/*
 * A push message record with an id, an order id, a type code, a send time and content text. The
 * int constants are the type codes to compare against getType(). There are 32 of them with
 * distinct values, declared out of order, and some numbers such as 2, 23, 30, 31 and 35 have no
 * constant.
 */
package com.bravovio.yihe.bean;

/**
 * 推送消息
 */
public class PushBean {
	
	/**
	 * Type codes 24 to 29 form one consecutive block.
	 */
	public static final int PUSH_NAT_NO_PASS = 24;
	public static final int PUSH_NAT_NEED_CHECK = 25;
	public static final int PUSH_VACCINE_NO_PASS = 26;
	public static final int PUSH_VACCINE_NEED_CHECK = 27;
	public static final int PUSH_ORDER_RESET_NAT_NO_PASS = 28;
	public static final int PUSH_HORSEMAN_STATUS_TO_HORSEMAN_LEADER = 29;
	public static final int PUSH_CONTRACT = 22;


    public static final int PUSH_ORDER_OVERTIME_NOT_FINISH = 20;
    public static final int PUSH_STORE_ORDER_SATURATED = 21;

	/** 有新的订单 */
	public static final int PUSH_NEW = 1;

	/** 转单失败 */
	public static final int PUSH_TRANSFER_FAILED = 9;
	/** 订单修改 */
	public static final int PUSH_ORDER_CHANGE = 8;
	/** 超时完成 */
	public static final int PUSH_FINISH_TIMEOUT = 7;
	/** 支付成功 */
	public static final int PUSH_PAY = 6;
    public static final int PUSH_ORDER_OVERTIME_NOT_SEND = 19;
    public static final int PUSH_NEW_ASSIGN_ORDER = 15;
    public static final int PUSH_CHANGE_RIDER = 11;
    public static final int PUSH_SEPARATE_BILL = 10;

	/** 催单推送用来显示犬身效果 */
	public static final int PUSH_STORE_HASTEN = 100;
	public static final int PUSH_CANCEL = 3;
	public static final int PUSH_TIMEOUT = 4;
	/** 订单取消停转*/
    public static final int PUSH_ORDER_CANCEL_TURN = 33;

	
    /**
     * These two codes lack the PUSH_ prefix but share the same number space as the others, so a
     * new code must not reuse any value declared here.
     */
    public static final int AUDIT_HEALTH_FAILS = 13;
    public static final int NEED_HEALTH_AUDIT = 14;
    
	/** 订单拒单 */
	public static final int PUSH_ORDER_REFUSE = 34;
	
	/** 推送给管理员，第三方抢单 */
	public static final int PUSH_ORDER_THIRD_RIDER_GET = 32;

    public static final int PUSH_RECALL_ORDER = 17;

    public static final int PUSH_HORSEMAN_DEVICE_NUMBER_EXCEPTION = 16;

    public static final int PUSH_NOTICE = 12;
    public static final int PUSH_HASTEN = 5;

	public static final int PUSH_FORCED_TO_WORK = 18;
	

    /** 订单详细状态 推送订单详情*/
    public static final int PUSH_ORDER_DETAIL = 36;

    /**
     * The id is a long while orderId below is an int.
     */
    private long id; // 数据id
	private int orderId;
	/**
	 * Holds one of the codes above. Nothing here rejects any other value.
	 */
	private int type;
	private long sendTime;
	private String content;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
