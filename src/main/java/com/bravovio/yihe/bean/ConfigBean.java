/*
 * Extends ResultBean with one public MyConfigBean of per-horseman switches, limits and lists. It
 * also declares appLocationConfigBean entries, each giving a locationType for a span between
 * startMin and endMin.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ConfigBean extends ResultBean {

    /**
     * status : 1
     * msg : 操作成功
     * data : {"locationInterval":1,"onlineHorsemanCountSwitch":0,"menuIds":null,"horsemanName":"","canDelivery":0,"hasRole":true,"horsemanType":0,"permissionCodes":[],"goStoreWarningTime":0,"goStoreTime":1200,"healthCardOn":0,"horsemanStatus":2,"mapKey":"0","rejectNote":[],"displayAssign":true,"horsemanOpenGpsLocationFlag":1,"idCardOn":0}
     */


    public MyConfigBean data;


    /**
     * Switches here use three types: byte, int and boxed Integer. The boxed ones (healthCardOn,
     * openTakeMeal, idCardOn, toWordInExam, allowHorsemanApplyMaterial) are null when absent and
     * throw on unboxing. The primitive ones read 0 instead.
     */
    public class MyConfigBean {

        public String horsemanNumber;
        /**
         * 配送商圈是否生效。0:不生效，1：生效
         */
        public byte canDelivery;
        /**
         * more中权限集合
         */
        public List<String> permissionCodes;
        public String ossIdCardFrontUrl;
        public String ossIdCardReverseUrl;
        public String horsemanName;
        public Integer healthCardOn;
        public byte horsemanSource;
        public int isAssignNat;
        /**
         * true 显示 false 不显示
         */
        public boolean displayAssign;
        public String healthCardErrorCode;
        /**
         * The sample JSON above shows this list as null, so callers must check it before
         * iterating.
         */
        public List<Integer> menuIds;
        public int horsemanOpenGpsLocationFlag;
        public boolean onHorsemanDeliveryStore;
        /**
         * 单一模式是否开启扫码取餐 0:不开启  1：开启
         */
        public Integer openTakeMeal;
        /**
         * 是否开启停车监控  0:不开启  1：开启
         */
        public byte openStopCar;
        /**
         * 是否开启身份证识别 0:不开启  1：开启
         */
        public Integer idCardOn;
        public boolean hasRole;
        public int locationInterval;
        public byte horsemanType;
        public int goStoreTime;
        public byte horsemanStatus;
        public String mapKey;
        public int mapType;
        public int goStoreWarningTime;
        public byte openDurationTimeForApp;
        public Integer allowHorsemanApplyMaterial;
        /**
         * 进入营业点后是否自动打开
         */
        public int appExceptionOrderDisplay;
        public String showDeliveryReceiveTokenIds;
        /**
         * 考试是否需要与营业点关联。0：无需关联，1：需要关联营业点，默认1
         */
        public Integer toWordInExam;
        /**
         * Nothing here checks that startMin is below endMin or that the spans of different entries
         * do not overlap.
         */
        public List<appLocationConfigBean> appLocationConfigs;
        public int onlineHorsemanCountSwitch;
        /**
         * A list of strings, which is empty in the sample above.
         */
        public List<String> rejectNote;
        /**
         * 地图坐标转换开关 0:关闭 1:开启
         */
        public int addrConvertSwitch;
    }


    /**
     * Non-static inner class with three public ints and no accessors; lower-case class name kept
     * as declared.
     */
    public class appLocationConfigBean {

        public int locationType;
        public int startMin;
        public int endMin;
    }

}
