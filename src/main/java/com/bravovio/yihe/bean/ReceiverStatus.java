/*
 * Describes whether orders can be received. It holds an int status compared against the first
 * three constants, a message, a distance-limit flag, and lists of reason codes and reason texts.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ReceiverStatus {

	/**
	 * These are the values for receiveAble.
	 */
	public static final int LOADING = 0;
	public static final int CAN_RECRIVER = 1;
	public static final int CANT_RECRIVER = 2;
	
	/**
	 * These are the codes for entries of reasonType. They reuse the numbers 0 to 2 taken by the
	 * receiveAble constants above, so the two sets must not be mixed.
	 */
	public static final int REASON_OFF_DUTY = 0;
	public static final int REASON_NO_DELIVERY = 1;
	public static final int REASON_OUT_OF_RANGE = 2;
	public static final int REASON_NO_STORE = 3;
	public static final int REASON_OVERLOAD = 4;
	public static final int REASON_DISTRIBUTION = 5;
	
	
	private int receiveAble;//返回的接单状态
	private String msg;
	/**
	 * Under JavaBeans naming, isDistanceLimit and setDistanceLimit map to a property called
	 * distanceLimit, while the field itself is named isDistanceLimit.
	 */
	private boolean isDistanceLimit;
	private List<Integer> reasonType;//不可接单的原因 0骑手下班 1停止配送 2超距离  3创建新单  4超过接单量  5超过配送上限
	private List<String> reasonStr; //不可接单的原因
	public int getReceiveAble() {
		return receiveAble;
	}
	public void setReceiveAble(int receiveAble) {
		this.receiveAble = receiveAble;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public boolean isDistanceLimit() {
		return isDistanceLimit;
	}
	public void setDistanceLimit(boolean isDistanceLimit) {
		this.isDistanceLimit = isDistanceLimit;
	}
	public List<Integer> getReasonType() {
		return reasonType;
	}
	public void setReasonType(List<Integer> reasonType) {
		this.reasonType = reasonType;
	}
	public List<String> getReasonStr() {
		return reasonStr;
	}
	public void setReasonStr(List<String> reasonStr) {
		this.reasonStr = reasonStr;
	}
	
	
}
