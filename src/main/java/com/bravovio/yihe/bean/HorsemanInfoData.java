/*
 * Holds a horseman summary: identity, work and status codes, order counts, card records and flags,
 * with a toString that prints its scalar fields.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class HorsemanInfoData implements Serializable {

    public int id;
    public String loginName;
    public String horsemanName;
    public int workStatus;
    public int status;
    public int deliveryOrderNum;
    public int totalOrderNum;
    public int horsemanType;
    public int horsemanSource;
    public NATOrVaccineInfoBean vaccinationCard;
    public NATOrVaccineInfoBean natCard;
    public boolean uploadIdCard;
    /**
     * A boolean here, whereas HorsemanInfoBean.HorsemanInfoData uses contractOver as the flag and
     * a String contractOverTime.
     */
    public boolean contractOverTime;
    public int canDelivery;
    public int healthCardQueryType;

    /**
     * Leaves out the two card objects, uploadIdCard, contractOverTime and canDelivery, so those
     * never appear in the printed form.
     */
    @Override
    public String toString() {
        return "HorsemanInfoData{" +
                "id=" + id +
                ", loginName='" + loginName + '\'' +
                ", horsemanName='" + horsemanName + '\'' +
                ", workStatus=" + workStatus +
                ", status=" + status +
                ", deliveryOrderNum=" + deliveryOrderNum +
                ", totalOrderNum=" + totalOrderNum +
                ", horsemanType=" + horsemanType +
                ", horsemanSource=" + horsemanSource +
                ", healthCardQueryType=" + healthCardQueryType +
                '}';
    }
}
