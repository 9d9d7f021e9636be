/*
 * One preferential entry, a float price with title and content strings, serializable under a fixed
 * serialVersionUID.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class OrderDetailsDataPreferentialBean implements Serializable {
	private static final long serialVersionUID = 5159217356001686498L;
	public float preferentialPrice;
	public String preferentialTitle;
	public String preferentialContent;


}
