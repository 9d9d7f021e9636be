/*
 * Response wrapper whose data is a plain list of strings, null until it is filled.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreMapReportBean extends ResultBean {
	public List<String> data;
}
