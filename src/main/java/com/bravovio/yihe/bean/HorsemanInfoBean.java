/*
 * Extends ResultBean with one horseman's profile in the inner HorsemanInfoData, which also links
 * card records, store entries and a HealthCardCheckVO. Both nested classes are inner, so each
 * instance needs an enclosing HorsemanInfoBean.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class HorsemanInfoBean extends ResultBean {

    public HorsemanInfoData data;

    /**
     * Shares its simple name with the top-level HorsemanInfoData class, so the import or qualified
     * name decides which one code gets.
     */
    public class HorsemanInfoData implements Serializable {
        public int horsemanId;
        public String horsemanName;
        public String loginName;
        /**
         * A String here, unlike the int deliveryStatus in HeartBeatBean.Data and
         * GetAssignListBean.
         */
        public String deliveryStatus;
        public String horsemanPhone;
        public String address;
        /**
         * Starts at 3 on each new instance unless overwritten.
         */
        public int assessGrade = 3;
        public int starId;
        public String starName;
        public int currentDeliveryOrders;
        public String horsemanNumber;
        public String deviceNumber;
        public int canDelivery;
        public String ossIdCardFrontUrl;
        public String ossIdCardReverseUrl;
        public String idCard;
        public String tokenName;
        public Integer roleId;
        public String roleName;
        public String vehicleName;
        public int networkStatus;
        public int workStatus;
        public int status;
        public int horsemanType;
        public int horsemanSource;
        public boolean contractOver;
        public String contractOverTime;
        public String horsemanSourceName;
        public NATOrVaccineInfoBean natCard;
        public NATOrVaccineInfoBean vaccinationCard;
        public List<StoreManageBean.StoreInfo.StoreListData> horsemanStoreInfo;
        public HealthCardCheckVO healthCardCheckVO;
    }

    public class HealthCardCheckVO {
        public String healthCardURL;
        public int examineStatus;
        public long expiredTime;
        public String healthCardNumber;
        public String rejectReason;
        public String checkCode;
    }
}
