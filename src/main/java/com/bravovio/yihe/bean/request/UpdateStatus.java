/*
 * Public-field payload for a rider's work-status change, carrying location, punch time,
 * early-leave details, a device code and store lists.
 */
package com.bravovio.yihe.bean.request;

import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.StoreSchedule;

import java.util.List;

public class UpdateStatus {
    public int workStatus;
    public Integer canDelivery;
    public double lat;
    public double lng;
    public long punchTimePoint;
    //早退备注
    public String earlyLeaveRemark;
    //setp=1时，传的门店id
    public int bluetoothMatchStoreId;
    //指纹md5值
    public String mobileIdentificationCode;
    //是否主动检查单据
    public boolean checkOrder;
    public List<DeliveryStore> deliveryStores;
    public List<StoreSchedule> earlyLeaveHorsemanShiftList;
    public List<DeliveryStore> scheduleStoreList;

    @Override
    public String toString() {
        // Prints only workStatus, lat and lng, so logged output leaves out every other field,
        // including all three lists.
        return "UpdateStatus{" +
                "workStatus=" + workStatus +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
