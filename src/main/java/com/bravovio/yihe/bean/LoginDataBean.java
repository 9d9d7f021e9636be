/*
 * Holds the rider session and configuration returned at login as public, directly writable fields.
 * A nested BusinessInfo describes each business line in tokenBusinessInfos. Most switches are ints
 * or bytes whose values are listed in their field comments, and toString prints only a subset of
 * the fields.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class LoginDataBean implements Serializable {

    public String token;
    /**
     * An int here, while LeaveDeliveryOrderInfo keeps hId as a Long, so converting from there
     * needs a null check on the Long side.
     */
    public int hId;
    public String name;
    public String tokenCode;//ordtkNo
    public String phone;//手机号
    public String no;//骑手编号

    public int status;// 骑手工作状态: 1：工作；2：休息；3：休假 4：培训;5:开始忙碌;6:结束忙碌
    /**
     * A separate field from status. toString prints status under the label workStatus and never
     * prints this field.
     */
    public int workStatus;
    public int deliveryStatus;//配送状态: 0：空闲；1：待配送；2：返回中；3：配送中
    public int horsemanRole;//bd用户1,快跑者 2,快腿者
    public int tokenId;//业务线id,即tkid


    public int toWordInExam;//模拟测试和拒单报备试题的冗余
    public List<String> rejectNote;
    public List<String> questionNote;
    public int locationInterval;
    /**
     * A byte rather than int, so openTakeMeal == 1 works, but it cannot hold values above 127.
     */
    public byte openTakeMeal;//是否开启取餐码0:关闭，1:开启
    public int openStopCar;
    public int onlineHorsemanCountSwitch;//骑手导航首页是展示在线人数，0：不展示；1：展示

    public int loginPwdStatus; // 修改骑手登录密码是否显示忘记密码 0.显示 1.不显示
    // 获取支持地图类型 2 高德 4 腾讯
    public int mapType;
    public String mapKey;

    public String healthCardErrorCode;
    public byte allowAppPunchCard;// 是否允许骑手APP签到：0不允许 1允许
    public byte openDurationTimeForApp;// 是否开启进入出停留时长：0不开启 1开启
    public boolean displayAssign;//是否显示骑手指派功能
    /**从那个web端统一追溯系统派生的的骑手：0核销宝pos源跑腿 1易匣分配商家提供跑腿 2易匣流量跑腿 3滴滴跑腿'*/
    public int horsemanSource;
    public int allowHorsemanApplyMaterial;//是否开启骑手物资管理功能,0否，1开启
    public int appExceptionOrderDisplay;//跑腿异常单优先展示 1：红色强提醒，0：普通展示
    public int goStoreTime;//到店时长阈值，单位:分钟
    public int goStoreWarningTime;//到店预警时长阈值，单位:分钟
    public boolean onHorsemanDeliveryStore;//是否已到店
    public List<String> permissionCode;//骑手拥有的权限
    public int horsemanOpenGpsLocationFlag;//是否设置App定位开启（0:不开启，1：开启）
    public int appOrderSort;//app配送中，订单排序：1正序 2倒序
    public boolean hasRole;//骑手是否有参加学院考试的权限
    public String ossIdCardFrontUrl;  //身份证正面路径
    public String ossIdCardReverseUrl;  //身份证反面路径
    public int  idCardOn;  //骑手上传身份证开关，0：关闭、1：开启、2：仅身份证正面开启、3：仅身份证反面开启
    public String showDeliveryReceiveTokenIds; //允许显示代领单按钮的业务线id
    public int healthCardOn;//骑手上传健康证开关，0：关闭、1：开启
    public int isAssignNat;//是否允许分配即时单：0不允许，1允许

    public int canDelivery;//跑腿允许配送方式（可用参数：“自跑、众包、第三方配送）
    public int addrConvertSwitch;//骑手所属业务线的联系人地址解析结果0:不是标准地址；1：标准地址

    public List<BusinessInfo> tokenBusinessInfos;//所属业务线集合
    public List<ConfigBean.appLocationConfigBean> appLocationConfigs;//定位间隔开关
    public List<Function> modules;


    /**
     * Labels differ from field names here: name appears as storeName and phone as horsemanPhone,
     * so search logs by those labels.
     */
    @Override
    public String toString() {
        return "LoginDataBean{" +
                "token='" + token + '\'' +
                ", hId=" + hId +
                ", storeName='" + name + '\'' +
                ", tokenCode='" + tokenCode + '\'' +
                ", horsemanPhone='" + phone + '\'' +
                ", no='" + no + '\'' +
                ", workStatus=" + status +
                ", deliveryStatus=" + deliveryStatus +
                ", horsemanRole=" + horsemanRole +
                ", tokenId=" + tokenId +
                ", rejectNote=" + rejectNote +
                ", questionNote=" + questionNote +
                ", mapType=" + mapType +
                ", mapKey=" + mapKey +
                ", onlineHorsemanCountSwitch=" + onlineHorsemanCountSwitch +
                ", loginPwdStatus=" + loginPwdStatus +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing LoginDataBean,
     * and Java serialization of a BusinessInfo also writes that enclosing object.
     */
    public class BusinessInfo implements Serializable  {
        public String tokenSimplify;//商家 快码
        public String tokenName;
        public int tokenId;//业务线id
        public String loginName;
    }
}
