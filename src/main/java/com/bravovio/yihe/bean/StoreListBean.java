/*
 * Response wrapper whose store list starts as an empty ArrayList, so data is non-null unless it is
 * replaced.
 */
package com.bravovio.yihe.bean;

import java.util.ArrayList;
import java.util.List;

public class StoreListBean extends ResultBean {

	private static final long serialVersionUID = -2908625181620178192L;

	public List<StoreBean> data = new ArrayList<>();
}
