/*
 * Store record used as picker data; getPickerViewText returns storeName as the text shown for each
 * item.
 */
package com.bravovio.yihe.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class StoreBean implements Serializable, IPickerViewData {

	public int status;
	public int storeId;
	public String storeName;
	public double lat;
	public double lng;
	public String extStoreId;

	@Override
	public String getPickerViewText() {
		return storeName;
	}
}
