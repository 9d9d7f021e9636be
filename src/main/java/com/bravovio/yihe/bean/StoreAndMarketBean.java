/*
 * Serializable holder for one boolean switch plus lists of DeliveryMarket and DeliveryStore items.
 * Both lists are null until they are set.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class StoreAndMarketBean implements Serializable {
	private boolean areaPunchSwitch;
	/**
	 * Java serialization of this object succeeds only if the list implementations and every
	 * DeliveryMarket and DeliveryStore element are serializable too; otherwise writeObject throws
	 * NotSerializableException.
	 */
	private List<DeliveryMarket> areaList;
	private List<DeliveryStore> storeList;

	public boolean isAreaPunchSwitch() {
		return areaPunchSwitch;
	}

	public void setAreaPunchSwitch(boolean areaPunchSwitch) {
		this.areaPunchSwitch = areaPunchSwitch;
	}

	public List<DeliveryMarket> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<DeliveryMarket> areaList) {
		this.areaList = areaList;
	}

	public List<DeliveryStore> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<DeliveryStore> storeList) {
		this.storeList = storeList;
	}
}
