/*
 * Holds the data for adding or editing a rider as public fields that callers set directly, with no
 * checks here. The int codes status, horsemanSource and horsemanType take the meanings listed in
 * their own comments. The boxed managerRoleId can stay null, while the int fields fall back to 0
 * when unset. The health-card and certificate uploads are nested as request objects of their own.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

/*添加修改骑手*/
public class AddUpdateHorseReqBean {



    /**
     * 工号
     */
    public String loginName;

    /**
     * 车辆id
     */
    public int vehicleId;
    /**
     * 骑手id
     */
    public int horsemanId;
    /**
     * Plain int with no accompanying description, so it stays 0 unless a caller sets it.
     */
    public int starId;
    /**
     * 直属店铺
     */
    public List<Integer> storeIds;
    /**
     * 是否可以抢单（0：是、1：否）
     */
    public int status;
    /**
     * （0：自有骑手、1：代理骑手）
     */
    public int horsemanSource;
    /**
     * 骑手身份证号
     */
    public String idCard;
    /**
     * 身份证正面图片URL
     */
    public String idCardFrontUrl;
    /**
     * 身份证背面图片URL
     */
    public String idCardReverseUrl;
    /**
     * 居住地址
     */
    public String address;
    /**
     * Kept as a String, so this class does no date parsing or format check.
     */
    public String contractOverTime;
    /**
     * 骑手身份(0:外送骑手，1:仓库管理，2:商户)
     */
    public int horsemanType;
    /**
     * 管理角色
     */
    public Integer managerRoleId;
    /**
     * Nested upload request for the rider's health card; it stays null when no card is sent.
     */
    public UploadCertificateReq horsemanHealthCardReq;
    /**
     * List of certificate upload requests, one element per card; it stays null unless assigned.
     */
    public List<UploadNATVaccineReq> natAndVaccinationCards;
    /**
     * 骑手名字
     */
    public String horsemanName;
    /**
     * 骑手编码
     */
    public String horsemanNumber;

    /**
     * Prints most fields, but leaves out starId, contractOverTime and natAndVaccinationCards, so
     * those never show in log output built from it.
     */
    @Override
    public String toString() {
        return "AddUpdateHorseReqBean{" +
                "loginName='" + loginName + '\'' +
                ", vehicleId=" + vehicleId +
                ", horsemanId=" + horsemanId +
                ", storeIds=" + storeIds +
                ", status=" + status +
                ", horsemanSource=" + horsemanSource +
                ", idCard='" + idCard + '\'' +
                ", idCardFrontUrl='" + idCardFrontUrl + '\'' +
                ", idCardReverseUrl='" + idCardReverseUrl + '\'' +
                ", address='" + address + '\'' +
                ", horsemanType=" + horsemanType +
                ", managerRoleId=" + managerRoleId +
                ", horsemanHealthCardReq=" + horsemanHealthCardReq +
                ", horsemanName='" + horsemanName + '\'' +
                ", horsemanNumber='" + horsemanNumber + '\'' +
                '}';
    }
}
