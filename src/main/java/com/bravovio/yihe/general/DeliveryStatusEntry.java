/*
 * Integer codes for a delivery rider's state: free 0, waiting 1, delivering 2.
 */
package com.bravovio.yihe.general;

//配送员状态
public class DeliveryStatusEntry {

    public static int STATUS_FREE = 0;
    public static int STATUS_WAIT = 1;
    public static int STATUS_DELIVERYING = 2;
}
