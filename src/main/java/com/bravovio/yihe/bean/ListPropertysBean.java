/*
 * Pairs an int editType with a list of PropertysBean. Both are stored as given, and the class is
 * Serializable.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ListPropertysBean implements Serializable {

	private static final long serialVersionUID = -5465757853715095862L;

	/**
	 * Defaults to 0 when never set; no range is checked here.
	 */
	private int editType;

	private List<PropertysBean> propertys;

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public List<PropertysBean> getPropertys() {
		return propertys;
	}

	public void setPropertys(List<PropertysBean> propertys) {
		this.propertys = propertys;
	}

}
