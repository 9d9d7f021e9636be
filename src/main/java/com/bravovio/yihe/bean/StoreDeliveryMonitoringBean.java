/*
 * Store delivery counts that double as their own response wrapper. The outer object carries a data
 * list of the same type, and each element holds order counts, a go-work count and identifiers for
 * one store. compareTo orders by confirmedOrders ascending, so sorting a list puts the store with
 * the fewest confirmed orders first.
 */
package com.bravovio.yihe.bean;

import java.util.List;

/**
 * Implements the raw Comparable, so compareTo takes Object and must check the type itself.
 */
public class StoreDeliveryMonitoringBean implements Comparable {

	/**
	 * The list is typed with this same class, so one bean can hold nested beans of the same shape;
	 * nested elements may simply leave it null.
	 */
	private List<StoreDeliveryMonitoringBean> data;
	private int completeOrders;
	private int confirmedOrders;
	private int deliveryOrders;
	private int goWorkCount;
	private int id;
	private int storeId;
	private int tokenId;
	private String storeName;
	private String extStoreId;

	public List<StoreDeliveryMonitoringBean> getData() {
		return data;
	}

	public void setData(List<StoreDeliveryMonitoringBean> data) {
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getTokenId() {
		return tokenId;
	}

	public void setTokenId(int tokenId) {
		this.tokenId = tokenId;
	}

	public int getCompleteOrders() {
		return completeOrders;
	}

	public void setCompleteOrders(int completeOrders) {
		this.completeOrders = completeOrders;
	}

	public int getConfirmedOrders() {
		return confirmedOrders;
	}

	public void setConfirmedOrders(int confirmedOrders) {
		this.confirmedOrders = confirmedOrders;
	}

	public int getDeliveryOrders() {
		return deliveryOrders;
	}

	public void setDeliveryOrders(int deliveryOrders) {
		this.deliveryOrders = deliveryOrders;
	}

	public int getGoWorkCount() {
		return goWorkCount;
	}

	public void setGoWorkCount(int goWorkCount) {
		this.goWorkCount = goWorkCount;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getExtStoreId() {
		return extStoreId;
	}

	public void setExtStoreId(String extStoreId) {
		this.extStoreId = extStoreId;
	}

	@Override
	public int compareTo(Object o) {
		if(o instanceof StoreDeliveryMonitoringBean){
			StoreDeliveryMonitoringBean compare = (StoreDeliveryMonitoringBean) o;
			// The difference gives the sign of the comparison. For example, 3 confirmed orders
			// against 7 yields -4, so this bean sorts before the other.
			return this.confirmedOrders - compare.confirmedOrders;
		}
		// Any object that is not a StoreDeliveryMonitoringBean compares as equal instead of
		// throwing.
		return 0;
	}
}
