/*
 * Collects static helpers used across the app. It holds the application instance set by init,
 * configures the AMap SDKs with a per-account map key, and maps order source codes to display
 * labels. It inspects delivery stores for selected, punchable or early-leave schedules, builds
 * HTML-colored punch time strings, and looks up and deep-copies shift tables. It also prepares the
 * notification channel and opens notification settings screens. init must run before setAMapKey,
 * the notification helpers or any caller of getApplication, since they read the stored
 * application, which is null until then.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.amap.api.services.core.ServiceSettings;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.OverAllShiftsBean;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.StoreSchedule;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.framework.PermissionUtil;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Held for the process lifetime; stays null until init is called.
     */
    private static YiHeApplication application;

    public static void init(YiHeApplication app) {
        application = app;
    }

    public static YiHeApplication getApplication() {
        return application;
    }

    /**
     * 设置高德地图key
     */
    public static void setAMapKey() {
        // Prefers the map key stored for the account; a blank or missing value falls back to the
        // built-in default string below.
        String key = AccountInfoManager.getMapKey();
        if (StringUtils.isBlank(key)) {
            //高德key
            key = "YOUR_AMAP_API_KEY";
        }
        LogOut.showLog("AppUtils", "高德使用的key：" + key);
        // Privacy show and agree flags are set first, then the keys, then
        // MapsInitializer.initialize runs last. Any exception is caught and printed, so a failed
        // setup leaves the map unconfigured without crashing the caller.
        try {
            //隐私协议
            NaviSetting.updatePrivacyShow(getApplication(), true, true);
            NaviSetting.updatePrivacyAgree(getApplication(), true);
            //设置key
            ServiceSettings.getInstance().setApiKey(key);
            //收集设备信息是否开启
            AMapUtilCoreApi.setCollectInfoEnable(false);
            // The same key is passed to the location, navigation and map components, so all three
            // use one key.
            AMapLocationClient.setApiKey(key);
            AMapNavi.setApiKey(getApplication(), key);
            MapsInitializer.setApiKey(key);
            MapsInitializer.initialize(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取腾讯地图key
     */
    public static String getTencentMapKey() {
        // Same lookup as setAMapKey: the account map key first, the default string when it is
        // blank; the chosen key is logged before it is returned.
        String key = AccountInfoManager.getMapKey();
        if (StringUtils.isBlank(key)) {
            //腾讯key
            key = "YOUR_TENCENT_MAP_KEY";
        }
        LogOut.showLog("AppUtils", "腾讯地图使用的key：" + key);
        return key;
    }

    /**
     * 判断是否是腾讯地图
     */
    public static boolean isTencentMap() {
        // Returns false unconditionally, so any caller checking it always takes the other map
        // path.
        return false;
    }

    /**
     * A non-blank shopId wins over souType and is returned as is. Only when shopId is blank does
     * the numeric source type pick a fixed label; for example, souType 21 with a blank shopId
     * returns the case 21 label. A null souType, or a code not in the table such as 23, yields
     * null.
     */
    public static String getChannelName(Integer souType, String shopId) {
        if (!StringUtils.isBlank(shopId)) {
            return shopId;
        }
        if (souType == null) {
            return null;
        }
        String shopShow = null;
        switch (souType) {
            case 0:
                shopShow = "餐道";
                break;
            case 20:
                shopShow = "饿了么";
                break;
            case 21:
                shopShow = "美团";
                break;
            case 22:
                shopShow = "百度";
                break;
            case 25:
                shopShow = "点我吧";
                break;
            case 26:
                shopShow = "京东到家";
                break;
            case 27:
                shopShow = "邻趣";
                break;
            case 28:
                shopShow = "到家美食";
                break;
            case 29:
                shopShow = "有赞";
                break;
            case 30:
                shopShow = "麦当劳自渠道";
                break;
            case 31:
                shopShow = "美团点评";
                break;
            case 32:
                shopShow = "美团堂食";
                break;
            case 33:
                shopShow = "滴滴外卖";
                break;
            case 35:
                shopShow = "天猫";
                break;
            case 36:
                shopShow = "口碑";
                break;
            default:
                shopShow = null;
                break;
        }
        return shopShow;
    }

    /**
     * 是否需要上报GPS定位
     */
    public static boolean needSendGpsLocation() {
        // Only the stored flag value 1 enables reporting; any other value, including 0, returns
        // false.
        if (AccountInfoManager.getIsOpenGpsLocation() == 1){
            return true;
        }else {
            return false;
        }
    }
    /**
     * 有没有选择排班门店
     */
    public static boolean isScheduleWork(List<DeliveryStore> stores) {
        // True as soon as any store has a non-empty schedule list, whether or not an entry is
        // checked; null input gives false. Unlike hasStoreScheduleList, no checked entry is
        // required.
        if (stores != null) {
            for (DeliveryStore store : stores) {
                if (store.horsemanStoreScheduleList != null && store.horsemanStoreScheduleList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 有没有要下班打卡的门店
     */
    public static boolean isEarlyLeaveWork(List<DeliveryStore> stores){
        // Stops at the first store with a non-empty early-leave list; null or empty input gives
        // false.
        if (stores != null && stores.size() > 0) {
            for (DeliveryStore store : stores) {
                if (store.earlyLeaveStoreList != null && store.earlyLeaveStoreList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取应该下班打卡的排班
     */
    public static List<StoreSchedule> getEarlyLeaveStoreSchedule(List<DeliveryStore> stores){
        // Concatenates every store's early-leave schedules in store order. The result is an empty
        // list, not null, when nothing matches or stores is null.
        List<StoreSchedule> earlySchedules = new ArrayList<>();
        if (stores != null && stores.size() > 0) {
            for (DeliveryStore store : stores) {
                if (store.earlyLeaveStoreList != null && store.earlyLeaveStoreList.size() > 0) {
                    earlySchedules.addAll(store.earlyLeaveStoreList);
                }
            }
        }
        return earlySchedules;
    }

    /**
     * 有没有选择排班
     */
    public static boolean hasStoreScheduleList(List<DeliveryStore> stores){
        // Needs at least one checked schedule across all stores; a store with schedules but none
        // checked does not count.
        if (stores != null && stores.size()>0) {
            for (DeliveryStore store : stores) {
                if (!isEmpty(store.horsemanStoreScheduleList)) {
                    for (StoreSchedule storeSchedule : store.horsemanStoreScheduleList) {
                        if (storeSchedule.isChecked()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否有选择排班
     */
    public static boolean hasScheduleSelected(DeliveryStore store){
        // store itself must not be null; only its schedule list may be null or empty, and either
        // case gives false.
        if (!isEmpty(store.horsemanStoreScheduleList)){
            for (StoreSchedule storeSchedules : store.horsemanStoreScheduleList) {
                if (storeSchedules.isChecked()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 门店排班能否打卡
     */
    public static boolean isCanPunchCard(DeliveryStore store){
        // A store with no schedules is treated as punchable and returns true. With schedules, at
        // least one must allow punching, otherwise the result is false.
        if (!isEmpty(store.horsemanStoreScheduleList)){
            for (StoreSchedule storeSchedules : store.horsemanStoreScheduleList) {
                if (storeSchedules.isCanPunchCard()){
                    return true;
                }
            }
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断数组是否为空
     */
    public static <T> boolean isEmpty(List<T> datas) {
        // Null-safe emptiness check used by the schedule helpers above.
        return datas == null || datas.size() == 0;
    }

    /**
     * 获取对应班次对应的序号
     */
    public static int getShiftsTypeByGrayShiftsId(long shiftsId, List<ScheduleDetailBean> shiftsDetails) {
        // Returns getColor of the first entry whose shift info id matches, or -1 if none matches.
        // shiftsDetails must not be null because it is iterated directly.
        for (ScheduleDetailBean shiftsDetail : shiftsDetails) {
            if (shiftsDetail.getStoreShiftInfoId() == shiftsId) {
                return shiftsDetail.getColor();
            }
        }
        return -1;
    }

    /**
     * 获取对应班次对应的序号
     */
    public static int getShiftsTypeByGrayShiftsId2(long shiftsId, List<ScheduleDetailBean> shiftsDetails) {
        // Same lookup as getShiftsTypeByGrayShiftsId, giving identical results for the same input.
        for (ScheduleDetailBean shiftsDetail : shiftsDetails) {
            if (shiftsDetail.getStoreShiftInfoId() == shiftsId) {
                return shiftsDetail.getColor();
            }
        }
        return -1;
    }

    /**
     * 获取打卡时间字符串
     */
    public static String getOtherTimeStr(List<WeeklyHorsemanShifts.ShiftWorkTime> mTimeList) {
        // Builds an HTML fragment. The first entry's time is written once as a dark date prefix,
        // then every entry, the first included, is listed as hour-minute text: dark when its show
        // flag is set, gray otherwise. A null or empty list yields a single gray not-punched
        // label.
        StringBuilder otherTimes = new StringBuilder();
        if (mTimeList != null && mTimeList.size() > 0) {
            otherTimes.append("<font color='#1A1A1A'>").append(
                    DateFormatUtil.stampToDateShift(mTimeList.get(0).getTime()))
                    .append("</font>").append(" ");
            for (WeeklyHorsemanShifts.ShiftWorkTime wst : mTimeList) {
                if (!wst.isShowItFlag()) {
                    otherTimes.append("<font color='#A6A6A6'>")
                            .append(DateFormatUtil.stampToDateOfHM(wst.getTime()));
                    // For hidden entries the comma sits inside their gray tag; for shown entries
                    // it gets its own gray tag after the dark one, so commas are always gray and
                    // the last element gets none. For three times with only the middle one shown:
                    // gray t1 with comma, dark t2, gray comma, gray t3.
                    if (mTimeList.indexOf(wst) != mTimeList.size() - 1) {
                        otherTimes.append("，");
                    }
                    otherTimes.append("</font>");
                } else {
                    otherTimes.append("<font color='#1A1A1A'>")
                            .append(DateFormatUtil.stampToDateOfHM(wst.getTime()));
                    otherTimes.append("</font>");
                    if (mTimeList.indexOf(wst) != mTimeList.size() - 1) {
                        otherTimes.append("<font color='#A6A6A6'>").append("，").append("</font>");
                    }
                }
            }
        } else {
            otherTimes.append("<font color='#A6A6A6'>").append("未打卡").append("</font>");
        }
        return otherTimes.toString();
    }

    /**
     * 获取一周中某一天的班次列表
     */
    public static List<WeeklyHorsemanShifts.HorsemanShift> getDayDataList(
            List<OverAllShiftsBean.WeeklyStoreShifts> weeklyStoreShifts, int weekDay,
            long shiftsId) {
        // Walks the stores, then each store's weekly entries for the given weekDay, and collects
        // every horseman shift whose shift info id equals shiftsId, merging matches from all
        // stores into one list. weeklyStoreShifts and each store's weekly list must be non-null; a
        // null shift list for a day is skipped.
        List<WeeklyHorsemanShifts.HorsemanShift> shiftsList = new ArrayList<>();
        for (OverAllShiftsBean.WeeklyStoreShifts weeklyStoreShift : weeklyStoreShifts) {
            List<WeeklyHorsemanShifts> weeklyHorsemanShifts = weeklyStoreShift
                    .getWeeklyHorsemanShifts();
            for (WeeklyHorsemanShifts weeklyHShift : weeklyHorsemanShifts) {
                if (weeklyHShift.getWeekDay() == weekDay) {
                    List<WeeklyHorsemanShifts.HorsemanShift> horsemanShiftList = weeklyHShift
                            .getHorsemanShift();
                    if (horsemanShiftList != null && horsemanShiftList.size() > 0) {
                        for (WeeklyHorsemanShifts.HorsemanShift hShifts : horsemanShiftList) {
                            if (hShifts.getStoreShiftInfoId() == shiftsId) {
                                shiftsList.add(hShifts);
                            }
                        }
                    }
                }
            }
        }
        return shiftsList;
    }


    /**
     * 复制总排班列表
     */
    public static List<ScheduleDetailBean> getDayShiftDataList(List<ScheduleDetailBean> originList) {
        // Deep copies by serializing to JSON and parsing it back, so edits to the result do not
        // touch originList. Fields Gson skips, such as transient ones, are not carried over, and a
        // null list comes back as null.
        Gson g = new Gson();
        Type type = new TypeToken<List<ScheduleDetailBean>>(){}.getType();
        String oldListStr = g.toJson(originList);
        return g.fromJson(oldListStr, type);
    }

    /**
     * 获取一周中某一天的班次数量
     */
    public static int getDayShiftNum(List<ScheduleDetailBean> list, int day, long shiftId){
        // day runs from 1 for Monday to 7 for Sunday, and the first entry matching shiftId decides
        // the result. If day is outside 1..7, the loop moves on to later matching entries and
        // finally returns 0; no match also returns 0.
        for (ScheduleDetailBean bean : list) {
            if (bean.getStoreShiftInfoId() == shiftId){
                switch (day){
                    case 1:
                        return bean.getMonday();
                    case 2:
                        return bean.getTuesday();
                    case 3:
                        return bean.getWednesday();
                    case 4:
                        return bean.getThursday();
                    case 5:
                        return bean.getFriday();
                    case 6:
                        return bean.getSaturday();
                    case 7:
                        return bean.getSunday();
                }
            }
        }
        return 0;
    }

    /**
     * 复制门店列表
     */
    public static List<StoreManageBean.StoreInfo.StoreListData> copyStoreList(List<StoreManageBean.StoreInfo.StoreListData> originList) {
        // Same JSON round-trip copy as getDayShiftDataList, applied to store list data.
        Gson g = new Gson();
        Type type = new TypeToken<List<StoreManageBean.StoreInfo.StoreListData>>(){}.getType();
        String oldListStr = g.toJson(originList);
        return g.fromJson(oldListStr, type);
    }

    /**
     * Chooses the settings intent by API level. Level 26 and above opens the app notification page
     * with the standard package extra; 21 to 25 use the same action with package and uid extras.
     * Level 19 opens the app details page by package URI, and anything else, 20 included, opens
     * app details with a new-task flag. The intent is started from the given activity.
     */
    public static void openNotificationSettings(Activity mContext) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getApplication().getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getApplication().getPackageName());
            intent.putExtra("app_uid", getApplication().getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
        } else {
            //其他版本打开应用详情
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
        }
        mContext.startActivity(intent);
    }

    /**
     * On API 26 and above, registers a high-importance channel whose id is the package name, with
     * sound disabled. Then, if notifications are off, it requests the runtime permission, but only
     * on API 33 and above, where that permission exists; below 33 nothing is requested.
     */
    public static void initNotification(Activity mContext){
        if (Build.VERSION.SDK_INT >= 26) {
            // 8.0及以上通知渠道特殊处理
            String channelId = getApplication().getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Push Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null,null);
            NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        //如果没有允许通知，则请求通知权限
        if (!NotificationManagerCompat.from(getApplication()).areNotificationsEnabled()){
            if (Build.VERSION.SDK_INT >= 33) { // Android 13及以上
                PermissionUtil.requestNotificationsPermissions(mContext);
            }
        }
    }

    //获取灰色图标
    public static int getGrayShiftsIcon(int shiftsType){
        // Maps shift types 0 to 6 to the gray icon variants; any other value returns 0, which is
        // not a valid resource id.
        switch (shiftsType){
            case 0:
                return R.drawable.icon_zao_1;
            case 1:
                return R.drawable.icon_zw_1;
            case 2:
                return R.drawable.icon_pw_1;
            case 3:
                return R.drawable.icon_xw_1;
            case 4:
                return R.drawable.icon_wan_1;
            case 5:
                return R.drawable.icon_wye_1;
            case 6:
                return R.drawable.icon_ye_1;
        }
        return 0;
    }

    //获取班次图标
    public static int getShiftsIcon(int shiftsType){
        // Same 0 to 6 mapping as getGrayShiftsIcon but with the normal icons; out-of-range types
        // return 0.
        switch (shiftsType){
            case 0:
                return R.drawable.icon_zao;
            case 1:
                return R.drawable.icon_zw;
            case 2:
                return R.drawable.icon_pw;
            case 3:
                return R.drawable.icon_xw;
            case 4:
                return R.drawable.icon_wan;
            case 5:
                return R.drawable.icon_wye;
            case 6:
                return R.drawable.icon_ye;
        }
        return 0;
    }
}
