/*
 * Result body with a total count, a daily allowance sum and the returned rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class OrderQueryBean {

    public int total;

    public float allowanceSum;//当日津贴的和

    public List<OrderQueryDataBean> rows;
}
