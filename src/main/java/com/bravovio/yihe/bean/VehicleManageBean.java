/*
 * Extends ResultBean with a public list of VehicleInfo entries as its data.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class VehicleManageBean extends ResultBean {
   public List<VehicleInfo> data;
}
