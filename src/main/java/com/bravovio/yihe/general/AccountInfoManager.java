/*
 * Keeps the signed-in rider account's profile, switches and permission flags in the app's
 * "info_prefer" SharedPreferences file, and exposes each value as a static getter and setter pair.
 * After login, initValue copies a LoginDataBean into that file: it turns 0/1 server fields into
 * booleans, expands the permission code list through setPermissionCode and resets the order
 * counters. When an account is left, clear wipes the file, the local DAO tables and the pending
 * handler messages. Every getter and setter goes through the nested SharedPreUtil, which opens the
 * file by name on each call and writes synchronously with commit, so the next read sees the new
 * value at once. Several steps read the id back through gethId(), so the hId must be stored before
 * them, which is why initValue stores it first.
 */
package com.bravovio.yihe.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravovio.yihe.bean.ConfigBean;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.HorseManUpdateReturnTimeUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All members are static and the class keeps no account state in Java fields. Everything lives in
 * preference files and in the application's DAO session, so values survive process restarts until
 * clear() or a setter changes them.
 */
public class AccountInfoManager {

    //每日提醒在sp里的文件名
    public static final String REMINDER_TIME = "reminder_time";

    /**
     * 清除上一个账号信息
     */
    public static void clear() {
        //把上一个账号存储的每日提醒时间清除掉
        clearReminder(getTokenId());
        // This runs after clearReminder(getTokenId()) on purpose. Wiping info_prefer removes the
        // tokenId key, and getTokenId() would then return -1 instead of the old account's id.
        // Every key this class stores sits in this one file, so one clear resets all of them to
        // their getter defaults. The AddressGeo file and the reminder file are separate and are
        // not touched here.
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.clear(YiHeApplication.getContext());
        // Resets the crash reporter's user id, so crashes after this point are no longer tagged
        // with the hId that initValue set.
        CrashReport.setUserId("unknown");
        // Empties the store, function, delivery-store and inline-store tables held by the
        // application's DAO session. The function table is refilled from loginDataBean.modules on
        // the next initValue.
        YiHeApplication.getmDaoSession().getStoreInfoDao().deleteAll();
        YiHeApplication.getmDaoSession().getFunctionDao().deleteAll();
        YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
        // Passing null removes every pending callback and message on the application handler, so
        // nothing queued while the old account was active runs after the reset.
        YiHeApplication.getHandler().removeCallbacksAndMessages(null);
        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
    }

    /**
     * Copies a fresh login result into preferences, and the order matters. sethId runs first
     * because the queue clean-ups below and setPermissionLineUp read the id back through gethId().
     * Values the bean does not carry, such as allowAppPunchCard, the store and current
     * coordinates, orderLimit or healthCardQueryType, keep what was stored before; only clear()
     * resets them.
     */
    public static void initValue(LoginDataBean loginDataBean) {
        sethId(loginDataBean.hId);
        setDeliveryStatus(loginDataBean.deliveryStatus);
        // Delivery status 3 (配送中) drops all queue info for this hId.
        if (loginDataBean.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(loginDataBean.hId);
        }
        setPhone(loginDataBean.phone);
        setRejectNote(loginDataBean.rejectNote);
        setQuestionNote(loginDataBean.questionNote);
        setTokenId(loginDataBean.tokenId);
        setStatus(loginDataBean.workStatus);
        // workStatus 0 is the off-duty value described at getStatus. In that case the rider's
        // queue flag is turned off and the last order info for this hId is dropped. The id comes
        // back from preferences, which sethId has just written.
        if (loginDataBean.workStatus == 0) {
            LineUpInfoSPUtils.setRiderQueueState(gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        setToken(loginDataBean.token);
        setNo(loginDataBean.no);
        setTokenCode(loginDataBean.tokenCode);
        setName(loginDataBean.name);
        setAllowHorsemanApplyMaterial(loginDataBean.allowHorsemanApplyMaterial);
        setHorsemanRole(loginDataBean.horsemanRole);
        // Order counters start at 0 on each login; setIsInitOrderNum(false) further down marks
        // them as not yet loaded.
        setWaitOrderNumber(0);
        setDeliverOrderNumber(0);
        setCancelOrderNumber(0);
        setExceptionalNumber(0);
        setWaitExceptionalNumber(0);
        setDeliverExceptionalNumber(0);
        setAppOrderSort(loginDataBean.appOrderSort);
        setCanDelivery(loginDataBean.canDelivery);
        // canDelivery 1 is the resting state described at getCanDelivery, and it gets the same
        // queue clean-up as off-duty. When both conditions hold, the clean-up simply runs twice
        // with the same id.
        if (loginDataBean.canDelivery == 1) {
            LineUpInfoSPUtils.setRiderQueueState(gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        setHorsemanSource(loginDataBean.horsemanSource);
        setOpenStopCar(loginDataBean.openStopCar);
        setOpenTakeMeal(loginDataBean.openTakeMeal);
        setHasRole(loginDataBean.hasRole);
        // Server flags arrive as ints and only exactly 1 becomes true, so 0, 2 or any other value
        // is stored as false. The same rule applies below to idCardOn, toWordInExam, isAssignNat,
        // onlineHorsemanCountSwitch and addrConvertSwitch.
        setHealthCardOn(loginDataBean.healthCardOn == 1);
        //0：待认证，1：认证中，2：已认证，3：认证失败，4：在职（废弃），5：封号，6：离职
        setAccountStatus(loginDataBean.status);
        // horsemanType is filled from the same horsemanRole field as setHorsemanRole above, so
        // after initValue both keys hold the same number.
        setHorsemanType(loginDataBean.horsemanRole);
        setIdCardOn(loginDataBean.idCardOn == 1);
        setIdCardFrontUrl(loginDataBean.ossIdCardFrontUrl);
        setIdCardReverseUrl(loginDataBean.ossIdCardReverseUrl);
        setToWordInExam(loginDataBean.toWordInExam == 1);
        setIsAssignNat(loginDataBean.isAssignNat == 1);
        //地图Key不为空时才保存地图类型和地图Key
        if (!StringUtils.isBlank(loginDataBean.mapKey)) {
            // When mapKey is blank, both map type and key keep their previously stored values, or
            // the defaults 0 and "" after clear(). The two are therefore only ever replaced
            // together.
            setMapType(loginDataBean.mapType);
            setMapKey(loginDataBean.mapKey);
        }
        setIsOpenGpsLocation(loginDataBean.horsemanOpenGpsLocationFlag);
        setLocationInterval(loginDataBean.locationInterval);
        setOnlineRiderNumSwitch(loginDataBean.onlineHorsemanCountSwitch == 1);
        // A null error code is stored as "", so after any login getHealthCardErrorCode returns ""
        // rather than its null default.
        setHealthCardErrorCode(loginDataBean.healthCardErrorCode == null ? "" : loginDataBean.healthCardErrorCode);
        // hasReceiveSet is true only when this account's tokenId appears in the comma-separated
        // showDeliveryReceiveTokenIds. Example: "12,34" with tokenId 34 splits into ["12","34"],
        // and the second entry equals "34", so the result is true. Entries are not trimmed, so
        // "12, 34" would not match 34. A null or empty string leaves the value false.
        boolean hasReceiveSet = false;
        if (!TextUtils.isEmpty(loginDataBean.showDeliveryReceiveTokenIds)) {
            String showDeliveryReceiveTokenIds = loginDataBean.showDeliveryReceiveTokenIds;
            String[] tokenIds = showDeliveryReceiveTokenIds.split(",");
            if (tokenIds != null && tokenIds.length > 0) {
                for (String tokenId : tokenIds) {
                    if (TextUtils.equals(tokenId, String.valueOf(loginDataBean.tokenId))) {
                        hasReceiveSet = true;
                        break;
                    }
                }
            }
        }
        setDeliveryReceiveSet(hasReceiveSet);
        setGoStoreTime(loginDataBean.goStoreTime);
        setGoStoreWarningTime(loginDataBean.goStoreWarningTime);
        setExceptionTabVisible(loginDataBean.appExceptionOrderDisplay);
        setSelectDeliveryStore(loginDataBean.onHorsemanDeliveryStore);
        setTurnVisible(loginDataBean.displayAssign);
        setOpenDurationTimeForApp(loginDataBean.openDurationTimeForApp);
        //根据后台配置来决定是否进行地址转换
        setAddressConvertSwitch(loginDataBean.addrConvertSwitch == 1);
        //是否开启GPS定位
        setIsOpenGpsLocation(loginDataBean.horsemanOpenGpsLocationFlag);
        //GPS定位上报频率
        setLocationInterval(loginDataBean.locationInterval);
        // Stores the time-window list as JSON, or removes it when the list is null or empty.
        // getUseLocationMode reads it back on every call.
        setAppLocationConfigs(loginDataBean.appLocationConfigs);

        // Permission flags are rewritten only for accounts with a role. Otherwise the flags
        // already stored stay in effect, and after clear() those are all false.
        if (loginDataBean.hasRole) {
            setPermissionCode(loginDataBean.permissionCode);
        }
        // Tags crash reports with this hId as a string, replacing the "unknown" that clear() sets.
        CrashReport.setUserId("" + loginDataBean.hId);
        // Arrival state and the order-count loaded flag from an earlier session are reset for the
        // new login.
        setArriveStore(false);
        setIsInitOrderNum(false);
        //把当前账号存储的每日提醒时间清除掉
        clearReminder(loginDataBean.tokenId);
        // insertOrReplaceInTx writes all modules in one transaction and replaces rows with the
        // same key, so logging in again does not duplicate them. With null modules the function
        // table keeps whatever it holds.
        if (loginDataBean.modules != null)
            YiHeApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(loginDataBean.modules);

        // Runs last, after every account value above has been written to preferences.
        HorseManUpdateReturnTimeUtils.getInstance().initReturnTime();
    }


    /**
     * 把当前账号存储的每日提醒时间清除掉
     *
     * @param tokenId
     */
    private static void clearReminder(int tokenId) {
        // Only a tokenId equal to GlobalVariable.CLZ_TOKENID empties the reminder file; every
        // other id leaves it untouched. The check is called both for the old id in clear() and for
        // the new id in initValue.
        if (tokenId == GlobalVariable.CLZ_TOKENID) {
            SharedPreferences.Editor editorReminder = YiHeApplication.getContext().
                    getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE).edit();
            // clear followed by commit empties the whole reminder file and writes it
            // synchronously, so the change is on disk before the caller continues.
            editorReminder.clear();
            editorReminder.commit();
        }
    }

    /**
     * Turns the server's list of string permission codes into stored flags. Every flag starts as
     * false (arriveBtnVisable as 0) and is set from contains on the list. So a code missing from
     * the list, a null list or an empty list all write false and wipe any earlier grant. Example:
     * ["1003","1027"] stores arriveBtnVisable 1 and permissionLineUp true, and every other flag
     * false.
     */
    public static void setPermissionCode(List<String> permissionCode) {
        boolean transferThirdPermissions = false;
        boolean assignExtCompany = false;
        boolean tipPermissions = false;
        int arriveBtnVisable = 0;
        boolean canMarkException = false;
        boolean forwardOrder = false;
        boolean completeExceptionOrder = false;
        boolean vehicleEditor = false;
        boolean redeployEditor = false;
        boolean manageSource = false;
        boolean manageDelivery = false;
        boolean manageEnabled = false;
        boolean manageAddRider = false;
        boolean canEditHorseman = false;
        boolean learn = false;
        boolean exam = false;
        boolean healthCheck = false;
        boolean assignNotice = false;
        boolean deliveryOperate = false;
        boolean vacationetteOperate = false;
        boolean permissionLineUp = false;
        boolean permissionReassign = false;
        boolean permissionAssign = false;
        boolean permissionChangeRider = false;
        boolean permissionStoreQt = false;
        boolean permissionNatVaccineCheck = false;
        boolean permissionRiderMonitorOffWorkCheck = false;
        // Codes are matched as exact strings. "1003" is the only one mapped to an int (1) instead
        // of a boolean, and any code not named here has no effect.
        if (null != permissionCode && !permissionCode.isEmpty()) {
            //是否有一单多运的权限"1032"
            transferThirdPermissions = permissionCode.contains("1032");
            //是否有外部专送的权限"1001"
            assignExtCompany = permissionCode.contains("1001");
            //是否有显示小费的权限"1002"
            tipPermissions = permissionCode.contains("1002");
            if (permissionCode.contains("1003")) {
                arriveBtnVisable = 1;
            }
            canMarkException = permissionCode.contains("1004");
            forwardOrder = permissionCode.contains("1005");
            completeExceptionOrder = permissionCode.contains("1006");
            vehicleEditor = permissionCode.contains("1008");
            redeployEditor = permissionCode.contains("1013");
            manageSource = permissionCode.contains("1014");
            manageDelivery = permissionCode.contains("1015");
            manageEnabled = permissionCode.contains("1016");
            manageAddRider = permissionCode.contains("1017");
            canEditHorseman = permissionCode.contains("1019");
            healthCheck = permissionCode.contains("1020");
            learn = permissionCode.contains("1022");
            exam = permissionCode.contains("1023");
            assignNotice = permissionCode.contains("1024");
            deliveryOperate = permissionCode.contains("1025");
            vacationetteOperate = permissionCode.contains("1026");
            permissionLineUp = permissionCode.contains("1027");
            permissionReassign = permissionCode.contains("1028");
            permissionAssign = permissionCode.contains("1029");
            permissionChangeRider = permissionCode.contains("1030");
            permissionStoreQt = permissionCode.contains("1033");
            permissionNatVaccineCheck = permissionCode.contains("1034");
            permissionRiderMonitorOffWorkCheck = permissionCode.contains("1201");
        }
        // All the setters run even when the list was null or empty, so those cases are written out
        // as a full revocation rather than skipped.
        setTransferThirdPermissions(transferThirdPermissions);
        setAssignExtCompany(assignExtCompany);
        setTipPermissions(tipPermissions);
        setArriveBtnVisable(arriveBtnVisable);
        setCanMarkException(canMarkException);
        setForwardOrder(forwardOrder);
        setCompleteExceptionOrder(completeExceptionOrder);
        setVehicleEditor(vehicleEditor);
        setRedeployEditor(redeployEditor);
        setManageSource(manageSource);
        setManageDelivery(manageDelivery);
        setManageEnabled(manageEnabled);
        setManageAddRider(manageAddRider);
        setCanEditHorseman(canEditHorseman);
        setLearn(learn);
        setExam(exam);
        setHealthCheck(healthCheck);
        setAssignNotice(assignNotice);
        setDeliveryOperate(deliveryOperate);
        setVacationetteOperate(vacationetteOperate);
        // setPermissionLineUp(false) also wipes the queue info for the stored hId, so an account
        // without code "1027" loses its queue data at this step.
        setPermissionLineUp(permissionLineUp);
        setPermissionReassign(permissionReassign);
        setPermissionAssign(permissionAssign);
        setPermissionChangeRider(permissionChangeRider);
        setPermissionStoreQt(permissionStoreQt);
        setPermissionNatVaccineCheck(permissionNatVaccineCheck);
        setPermissionRiderMonitorOffWorkCheck(permissionRiderMonitorOffWorkCheck);
    }

    /**
     * 获取使用地址定位类型
     *
     * @return
     */
    public static int getUseLocationMode() {
        // Returns the locationType of the first stored window whose range holds the current local
        // minute of the day, with both ends inclusive. If no window matches, or no list is stored,
        // it returns 0. Example: at 14:30 the minute is 14*60+30 = 870, so a window with startMin
        // 840 and endMin 900 matches. Windows are tested in stored order, so when two overlap the
        // earlier one wins.
        List<ConfigBean.appLocationConfigBean> appLocationConfigs = getAppLocationConfigs();
        if (appLocationConfigs != null && !appLocationConfigs.isEmpty()) {
            for (int i = 0; i < appLocationConfigs.size(); i++) {
                ConfigBean.appLocationConfigBean appLocationConfigBean = appLocationConfigs.get(i);
                // The clock is read again on each pass of the loop, so a check that crosses a
                // minute boundary compares later windows against the newer minute.
                Calendar now = Calendar.getInstance();
                int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                int totalMinute = hourOfDay * 60 + minute;
                if (totalMinute >= appLocationConfigBean.startMin && totalMinute <= appLocationConfigBean.endMin) {
                    return appLocationConfigBean.locationType;
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no account is stored, either before the first login or after clear().
     * Anything keyed by hId gets -1 in that state.
     */
    public static int gethId() {
        return com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.getInt(YiHeApplication.getContext(), "hid", -1);
    }

    public static void sethId(int hId) {
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.saveInt(YiHeApplication.getContext(), "hid", hId);
    }

    /**
     * Returns -1 until initValue stores openDurationTimeForApp, and again after clear().
     */
    public static int getOpenDurationTimeForApp() {
        return com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.getInt(YiHeApplication.getContext(), "openDurationTimeForApp", -1);
    }

    public static void setOpenDurationTimeForApp(int durationTime) {
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.saveInt(YiHeApplication.getContext(), "openDurationTimeForApp", durationTime);
    }

    /**
     * 0-空闲
     * 1-待配送
     * 2-返回中
     * 3-配送中
     *
     * @return
     */
    public static int getDeliveryStatus() {
        // Returns -1 when nothing is stored, which is outside the 0 to 3 range listed above.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "deliveryStatus", -1);
    }

    public static void setDeliveryStatus(int deliveryStatus) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "deliveryStatus", deliveryStatus);
    }

    public static String getPhone() {
        // Unlike the other string getters here, this defaults to "" rather than null.
        return SharedPreUtil.getString(YiHeApplication.getContext(), "phone", "");
    }

    public static void setPhone(String phone) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "phone", phone);
    }

    public static List<String> getRejectNote() {
        // The list is rebuilt from indexed keys by getStrListValue. With nothing stored the result
        // is an empty list, never null.
        return SharedPreUtil.getStrListValue(YiHeApplication.getContext(), "rejectNote");
    }

    public static void setRejectNote(List<String> rejectNote) {
        // saveStrList ignores a null list, so the previous account's notes stay in place unless
        // clear() ran first.
        SharedPreUtil.saveStrList(YiHeApplication.getContext(), "rejectNote", rejectNote);
    }

    public static List<String> getQuestionNote() {
        return SharedPreUtil.getStrListValue(YiHeApplication.getContext(), "questionNote");
    }

    public static void setQuestionNote(List<String> questionNote) {
        SharedPreUtil.saveStrList(YiHeApplication.getContext(), "questionNote", questionNote);
    }

    public static int getTokenId() {
        // Returns -1 when no account is stored. clear() reads this before wiping, so the reminder
        // check still sees the old id.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "tokenId", -1);
    }

    public static void setTokenId(int tokenId) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "tokenId", tokenId);
    }

    /**
     * 0为下班；1为上班；未保存时为-1
     *
     * @return
     */
    public static int getStatus() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "status", -1);
    }

    public static void setStatus(int status) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "status", status);
    }

    public static String getToken() {
        // Returns null when no token has been stored, where getPhone would give "".
        return SharedPreUtil.getString(YiHeApplication.getContext(), "token", null);
    }

    public static void setToken(String token) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "token", token);
    }

    public static String getNo() {
        return SharedPreUtil.getString(YiHeApplication.getContext(), "no", null);
    }

    public static void setNo(String no) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "no", no);
    }

    public static String getTokenCode() {
        return SharedPreUtil.getString(YiHeApplication.getContext(), "tokenCode", null);
    }

    public static void setTokenCode(String tokenCode) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "tokenCode", tokenCode);
    }

    public static String getName() {
        return SharedPreUtil.getString(YiHeApplication.getContext(), "name", null);
    }

    public static void setName(String name) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "name", name);
    }

    public static int getHorsemanRole() {
        // Defaults to 0 when unset; initValue copies the same value into horsemanType as well.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "horsemanRole", 0);
    }

    public static void setHorsemanRole(int horsemanRole) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "horsemanRole", horsemanRole);
    }

    public static boolean getAllowAppPunchCard() {
        // Not written by initValue, so this keeps any value set elsewhere until clear() resets it
        // to false.
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "allowAppPunchCard", false);
    }

    public static void setAllowAppPunchCard(boolean allowAppPunchCard) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "allowAppPunchCard", allowAppPunchCard);
    }

    public static int getWaitOrderNumber() {
        // The counters below default to 0, and both initValue and clear() bring them back to 0.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "waitOrderNumber", 0);
    }

    public static void setWaitOrderNumber(int waitOrderNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "waitOrderNumber", waitOrderNumber);
    }

    public static int getDeliverOrderNumber() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "deliverOrderNumber", 0);
    }

    public static void setDeliverOrderNumber(int deliverOrderNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "deliverOrderNumber", deliverOrderNumber);
    }

    public static int getCancelOrderNumber() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "cancelOrderNumber", 0);
    }

    public static void setCancelOrderNumber(int cancelOrderNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "cancelOrderNumber", cancelOrderNumber);
    }

    public static int getExceptionalNumber() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "exceptionalNumber", 0);
    }

    public static void setExceptionalNumber(int exceptionalNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "exceptionalNumber", exceptionalNumber);
    }

    public static int getWaitExceptionalNumber() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "waitExceptionalNumber", 0);
    }

    public static void setWaitExceptionalNumber(int waitExceptionalNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "waitExceptionalNumber", waitExceptionalNumber);
    }

    public static int getDeliverExceptionalNumber() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "deliverExceptionalNumber", 0);
    }

    public static void setDeliverExceptionalNumber(int deliverExceptionalNumber) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "deliverExceptionalNumber", deliverExceptionalNumber);
    }

    public static int getHorsemanSource() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "horsemanSource", 0);
    }

    public static void setHorsemanSource(int horsemanSource) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "horsemanSource", horsemanSource);
    }

    /**
     * 是否开启下单停车 0：不开启； 1：开启；
     *
     * @return
     */
    public static int getOpenStopCar() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "openStopCar", 0);
    }

    public static void setOpenStopCar(int openStopCar) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "openStopCar", openStopCar);
    }

    /**
     * 是否开启下单取餐 0：不开启； 1：开启；
     *
     * @return
     */
    public static int getOpenTakeMeal() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "openTakeMeal", 0);
    }

    public static void setOpenTakeMeal(int openTakeMeal) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "openTakeMeal", openTakeMeal);
    }

    /**
     * 是否分配外部配送公司权限”1001“，true：有；false：无
     */
    public static boolean getAssignExtCompany() {
        // Written only by setPermissionCode, from code "1001".
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "assignExtCompany", false);
    }

    public static void setAssignExtCompany(boolean assignExtCompany) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "assignExtCompany", assignExtCompany);
    }

    /**
     * 是否分配一单多运权限”1032“，true：有；false：无
     */
    public static boolean getTransferThirdPermissions() {
        // Stored under the key "transferToAThird", not a key matching the method name. Anything
        // reading info_prefer by key must use that spelling.
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "transferToAThird", false);
    }

    public static void setTransferThirdPermissions(boolean transferThird) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "transferToAThird", transferThird);
    }

    /**
     * 获取是否有小费权限 1002
     */
    public static boolean getTipPermissions() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "tipPermissions", false);
    }

    public static void setTipPermissions(boolean tipPermissions) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "tipPermissions", tipPermissions);
    }

    /**
     * 是否之前初始化过订单数量 true：初始化过；false：没有初始化过；
     */
    public static boolean isInitOrderNum() {
        // initValue sets this to false on every login. It becomes true only through a later call
        // to setIsInitOrderNum.
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "isInitOrderNum", false);
    }

    public static void setIsInitOrderNum(boolean isInitOrderNum) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "isInitOrderNum", isInitOrderNum);
    }

    /**
     * 是否设置角色 true：配置了角色；false：没有角色；
     */
    public static boolean isHasRole() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "hasRole", false);
    }

    /**
     * The parameter isAssignOeder is stored under "hasRole", the key isHasRole reads. initValue
     * passes the bean's hasRole here.
     */
    public static void setHasRole(boolean isAssignOeder) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "hasRole", isAssignOeder);
    }

    /**
     * 骑手是否是配送商角色骑手 true：是；false：否；
     */
    public static boolean isSelectDeliveryStore() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "selectDeliveryStore", false);
    }

    public static void setSelectDeliveryStore(boolean selectDeliveryStore) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "selectDeliveryStore", selectDeliveryStore);
    }

    /**
     * 是否有标记异常权限1004 true：有；false：无
     */
    public static boolean isCanMarkException() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "canMarkException", false);
    }

    public static void setCanMarkException(boolean canMarkException) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "canMarkException", canMarkException);
    }

    /**
     * 是否有转发订单权限1005 true：有；false：无
     */
    public static boolean isForwardOrder() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "forwardOrder", false);
    }

    public static void setForwardOrder(boolean forwardOrder) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "forwardOrder", forwardOrder);
    }

    /**
     * 是否有完成异常权限1006 true：有；false：无
     */
    public static boolean isCompleteExceptionOrder() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "completeExceptionOrder", false);
    }

    public static void setCompleteExceptionOrder(boolean completeExceptionOrder) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "completeExceptionOrder", completeExceptionOrder);
    }

    /**
     * 是否有车辆编辑权限1008 true：有；false：无
     */
    public static boolean isVehicleEditor() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "vehicleEditor", false);
    }

    public static void setVehicleEditor(boolean vehicleEditor) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "vehicleEditor", vehicleEditor);
    }

    /**
     * 是否有调派权限1013 true：有；false：无
     */
    public static boolean isRedeployEditor() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "redeployEditor", false);
    }

    public static void setRedeployEditor(boolean redeployEditor) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "redeployEditor", redeployEditor);
    }

    /**
     * 是否有骑手来源权限1014 true：有；false：无
     */
    public static void setManageSource(boolean manageSource) {
        // Written only by setPermissionCode from code "1014". The same holds for each has/set pair
        // below, each with its own code.
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "manageSource", manageSource);
    }

    public static boolean hasManageSource() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "manageSource", false);
    }

    /**
     * 是否有骑手配送商权限1015 true：有；false：无
     */
    public static void setManageDelivery(boolean manageDelivery) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "manageDelivery", manageDelivery);
    }

    public static boolean hasManageDelivery() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "manageDelivery", false);
    }

    /**
     * 是否有启用/禁用消息权限1016 true：有；false：无
     */
    public static void setManageEnabled(boolean manageEnabled) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "manageEnabled", manageEnabled);
    }

    public static boolean hasManageEnabled() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "manageEnabled", false);
    }

    /**
     * 是否有添加骑手推送消息权限1017 true：有；false：无
     */
    public static void setManageAddRider(boolean manageAddRider) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "manageAddRider", manageAddRider);
    }

    public static boolean hasManageAddRider() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "manageAddRider", false);
    }

    /**
     * 是否有骑手登录账号或角色添加编辑权限1019 true：有；false：无
     */
    public static void setCanEditHorseman(boolean canEditHorseman) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "canEditHorseman", canEditHorseman);
    }

    public static boolean hasCanEditHorseman() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "canEditHorseman", false);
    }

    /**
     * 是否有学习资料权限1022 true：有；false：无
     */
    public static void setLearn(boolean learn) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "learn", learn);
    }

    public static boolean hasLearn() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "learn", false);
    }

    /**
     * 是否有考核标准权限1023 true：有；false：无
     */
    public static void setExam(boolean exam) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "exam", exam);
    }

    public static boolean hasExam() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "exam", false);
    }

    /**
     * 是否有权限1020 true：有；false：无
     */
    public static void setHealthCheck(boolean healthCheck) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "healthCheck", healthCheck);
    }

    public static boolean hasHealthCheck() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "healthCheck", false);
    }

    /**
     * 是否有分配公告权限1024 true：有；false：无
     */
    public static void setAssignNotice(boolean assignNotice) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "assignNotice", assignNotice);
    }

    public static boolean hasAssignNotice() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "assignNotice", false);
    }

    /**
     * 是否有配送费管理权限1025 true：有；false：无
     */
    public static void setDeliveryOperate(boolean deliveryOperate) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "deliveryOperate", deliveryOperate);
    }

    public static boolean hasDeliveryOperate() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "deliveryOperate", false);
    }

    /**
     * 是否有权限1026 true：有；false：无
     */
    public static void setVacationetteOperate(boolean setVacationetteOperate) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "vacationetteOperate", setVacationetteOperate);
    }

    public static boolean hasVacationetteOperate() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "vacationetteOperate", false);
    }

    /**
     * 是否有指派排队权限1027 true：有；false：无
     */
    public static void setPermissionLineUp(boolean permissionLineUp) {
        // Losing this permission also drops every stored queue entry for the current hId through
        // LineUpInfoSPUtils, so it depends on sethId having run first. Granting it keeps existing
        // queue data.
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionLineUp", permissionLineUp);
        if (!permissionLineUp) {
            LineUpInfoSPUtils.clearAllLineUpInfo(gethId());
        }
    }

    public static boolean hasPermissionLineUp() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionLineUp", false);
    }

    /**
     * 是否有改派权限1028 true：有；false：无
     */
    public static void setPermissionReassign(boolean permissionReassign) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionReassign", permissionReassign);
    }

    public static boolean hasPermissionReassign() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionReassign", false);
    }

    /**
     * 是否有系统派单权限1029 true：有；false：无
     */
    public static void setPermissionAssign(boolean permissionAssign) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionAssign", permissionAssign);
    }

    public static boolean hasPermissionAssign() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionAssign", false);
    }

    /**
     * 是否有变更骑手权限1030 true：有；false：无
     */
    public static void setPermissionChangeRider(boolean permissionChangeRider) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionChangeRider", permissionChangeRider);
    }

    public static boolean hasPermissionChangeRider() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionChangeRider", false);
    }

    /**
     * 是否有指派门店排队权限 1033 true：有；false：无
     */
    public static void setPermissionStoreQt(boolean permissionStoreQt) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionStoreQt", permissionStoreQt);
    }

    public static boolean hasPermissionStoreQt() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionStoreQt", false);
    }


    /**
     * 是否设置了门店收餐 true，设置了门店收餐 false：没有设置门店收餐
     */

    public static boolean hasDeliveryReceiveSet() {
        // This value is not a flag from the server. initValue derives it by looking for the
        // account's tokenId in the showDeliveryReceiveTokenIds list.
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "hasDeliveryReceiveSet", false);
    }

    public static void setDeliveryReceiveSet(boolean ids) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "hasDeliveryReceiveSet", ids);
    }

    /**
     * 健康证是否开启
     */

    public static boolean healthCardOn() {
        // True only when the login field healthCardOn was exactly 1.
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "healthCardOn", false);
    }

    public static void setHealthCardOn(boolean healthCardOn) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "healthCardOn", healthCardOn);
    }

    /**
     * 0：待认证，1：认证中，2：已认证，3：认证失败，4：在职（废弃），5：封号，6：离职
     *
     * @return
     */
    public static int getAccountStatus() {
        // An absent value reads as 0, the same as the first status in the list above.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "accountStatus", 0);
    }

    public static void setAccountStatus(int accountStatus) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "accountStatus", accountStatus);
    }

    /**
     * 骑手类型 1：自有，2：外派
     *
     * @return
     */
    public static int getHorsemanType() {
        // initValue fills this from loginDataBean.horsemanRole.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "horsemanType", 0);
    }

    public static void setHorsemanType(int horsemanType) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "horsemanType", horsemanType);
    }
    /**
     * 查询健康证类型
     *
     * @return
     */
    public static int getHealthCardQueryType() {
        // Not written by initValue; it keeps its stored value until clear() resets it to 0.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "healthCardQueryType", 0);
    }

    public static void setHealthCardQueryType(int healthCardQueryType) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "healthCardQueryType", healthCardQueryType);
    }

    /**
     * 身份证是否开启
     */
    public static boolean idCardOn() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "idCardOn", false);
    }

    public static void setIdCardOn(boolean idCardOn) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "idCardOn", idCardOn);
    }

    /**
     * 开启后，考试后直接进入学习资料文字版
     */
    public static boolean getToWordInExam() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "toWordInExam", false);
    }

    public static void setToWordInExam(boolean toWordInExam) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "toWordInExam", toWordInExam);
    }

    public static boolean getAdjust() {
        // Not written by initValue; false by default and after clear().
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "adjust", false);
    }

    public static void setAdjust(boolean adjust) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "adjust", adjust);
    }

    /**
     * 身份证正面Url
     *
     * @return
     */
    public static String getIdCardFrontUrl() {
        // Holds ossIdCardFrontUrl from the login bean, or null when absent.
        return SharedPreUtil.getString(YiHeApplication.getContext(), "idCardFrontUrl", null);
    }

    public static void setIdCardFrontUrl(String idCardFrontUrl) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "idCardFrontUrl", idCardFrontUrl);
    }

    /**
     * 身份证反面Url
     *
     * @return
     */
    public static String getIdCardReverseUrl() {
        return SharedPreUtil.getString(YiHeApplication.getContext(), "idCardReverseUrl", null);
    }

    public static void setIdCardReverseUrl(String idCardReverseUrl) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "idCardReverseUrl", idCardReverseUrl);
    }

    /**
     * 健康证验证不通过时的code
     *
     * @return
     */
    public static String getHealthCardErrorCode() {
        // Returns null only before any login or after clear(), because initValue always writes a
        // non-null string.
        return SharedPreUtil.getString(YiHeApplication.getContext(), "healthCardErrorCode", null);
    }

    public static void setHealthCardErrorCode(String healthCardErrorCode) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "healthCardErrorCode", healthCardErrorCode);
    }

    public static int getGoStoreTime() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "goStoreTime", 0);
    }

    public static void setGoStoreTime(int goStoreTime) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "goStoreTime", goStoreTime);
    }

    public static int getGoStoreWarningTime() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "goStoreWarningTime", 0);
    }

    public static void setGoStoreWarningTime(int goStoreWarningTime) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "goStoreWarningTime", goStoreWarningTime);
    }

    public static int getExceptionTabVisible() {
        // Stored as the raw int appExceptionOrderDisplay from the login bean, with 0 when unset.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "exceptionTabVisible", 0);
    }

    public static void setExceptionTabVisible(int exceptionTabVisible) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "exceptionTabVisible", exceptionTabVisible);
    }

    public static boolean getTurnVisible() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "turnVisible", false);
    }

    public static void setTurnVisible(boolean turnVisible) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "turnVisible", turnVisible);
    }

    public static int getAppOrderSort() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "appOrderSort", 0);
    }

    public static void setAppOrderSort(int appOrderSort) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "appOrderSort", appOrderSort);
    }

    /**
     * 骑手出勤状态 0:上班中 1:休息中(小休)
     */
    public static int getCanDelivery() {
        // initValue runs the queue clean-up when this is 1.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "canDelivery", 0);
    }

    public static void setCanDelivery(int canDelivery) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "canDelivery", canDelivery);
    }

    public static boolean isArriveStore() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "arriveStore", false);
    }

    public static void setArriveStore(boolean arriveStore) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "arriveStore", arriveStore);
    }

    /**
     * 缓存的门店坐标
     */
    public static double getStoreLat() {
        // Doubles go through saveDouble and getDouble, so 0 comes back when the key was never
        // written.
        return SharedPreUtil.getDouble(YiHeApplication.getContext(), "storeLat", 0);
    }

    public static void setStoreLat(double storeLat) {
        SharedPreUtil.saveDouble(YiHeApplication.getContext(), "storeLat", storeLat);
    }

    public static double getStoreLng() {
        return SharedPreUtil.getDouble(YiHeApplication.getContext(), "storeLng", 0);
    }

    public static void setStoreLng(double storeLng) {
        SharedPreUtil.saveDouble(YiHeApplication.getContext(), "storeLng", storeLng);
    }

    public static int getOrderLimit() {
        // Not written by initValue; it defaults to 0 and survives logins until clear().
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "orderLimit", 0);
    }

    public static void setOrderLimit(int orderLimit) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "orderLimit", orderLimit);
    }

    public static boolean getHadStoreSetting() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "hadStoreSetting", false);
    }

    public static void setHadStoreSetting(boolean hadStoreSetting) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "hadStoreSetting", hadStoreSetting);
    }

    public static int getArriveBtnVisable() {
        // setPermissionCode writes 1 when code "1003" is granted and 0 otherwise.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "arriveBtnVisable", 0);
    }

    public static void setArriveBtnVisable(int arriveBtnVisable) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "arriveBtnVisable", arriveBtnVisable);
    }

    public static double getCurrentLat() {
        // The current position is cached as raw double bits, like the store coordinates, and reads
        // 0 until first written.
        return SharedPreUtil.getDouble(YiHeApplication.getContext(), "currentLat", 0);
    }

    public static void setCurrentLat(double currentLat) {
        SharedPreUtil.saveDouble(YiHeApplication.getContext(), "currentLat", currentLat);
    }

    public static double getCurrentLng() {
        return SharedPreUtil.getDouble(YiHeApplication.getContext(), "currentLng", 0);
    }

    public static void setCurrentLng(double currentLng) {
        SharedPreUtil.saveDouble(YiHeApplication.getContext(), "currentLng", currentLng);
    }

    /**
     * 是否支持骑手申请物料 1: 支持; 0: 不支持
     */
    public static int getAllowHorsemanApplyMaterial() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "allowHorsemanApplyMaterial", 0);
    }

    public static void setAllowHorsemanApplyMaterial(int allowHorsemanApplyMaterial) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "allowHorsemanApplyMaterial", allowHorsemanApplyMaterial);
    }

    public static void setPermissionNatVaccineCheck(boolean permissionNatVaccineCheck) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "permissionNatVaccineCheck", permissionNatVaccineCheck);
    }

    public static boolean hasPermissionNatVaccineCheck() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "permissionNatVaccineCheck", false);
    }

    public static boolean getIsAssignNat() {
        return SharedPreUtil.getBoolean(YiHeApplication.getContext(), "isAssignNat", false);
    }

    public static void setIsAssignNat(boolean isAssignNat) {
        SharedPreUtil.saveBoolean(YiHeApplication.getContext(), "isAssignNat", isAssignNat);
    }

    public static String getMapKey() {
        // The key is spelled "MapKey" with a capital M, and the getter returns "" when nothing is
        // stored. initValue never writes a blank key, because it skips saving when mapKey is
        // blank.
        return SharedPreUtil.getString(YiHeApplication.getContext(), "MapKey", "");
    }

    public static void setMapKey(String mapKey) {
        SharedPreUtil.saveString(YiHeApplication.getContext(), "MapKey", mapKey);
    }

    public static int getMapType() {
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "MapType", 0);
    }

    public static void setMapType(int mapType) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "MapType", mapType);
    }

    public static int getIsOpenGpsLocation() {
        // Stored under the key "horsemanOpenGpsLocationFlag", taken from the bean field name
        // rather than the method name.
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "horsemanOpenGpsLocationFlag", 0);
    }

    public static void setIsOpenGpsLocation(int isOpenGpsLocation) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(),  "horsemanOpenGpsLocationFlag", isOpenGpsLocation);
    }

    public static int getLocationInterval() {
        // Returns 10 when no interval is stored. initValue always writes the bean's int, so 10
        // applies only before a login or after clear().
        return SharedPreUtil.getInt(YiHeApplication.getContext(), "horsemanLocationInterval", 10);
    }

    public static void setLocationInterval(int locationInterval) {
        SharedPreUtil.saveInt(YiHeApplication.getContext(), "horsemanLocationInterval", locationInterval);
    }

    public static List<ConfigBean.appLocationConfigBean> getAppLocationConfigs() {
        // Reads back the JSON written by setAppLocationConfigs. A null result means nothing is
        // stored, because the setter removes empty lists instead of saving them.
        String json = SharedPreUtil.getString(YiHeApplication.getContext(), "horsemanAppLocationConfigs", null);
        if (json == null) return null;
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds appLocationConfigBean objects rather than plain maps.
        List<ConfigBean.appLocationConfigBean> instance = new Gson().fromJson(json, new TypeToken<List<ConfigBean.appLocationConfigBean>>() {
        }.getType());
        return instance;
    }

    public static void setAppLocationConfigs(List<ConfigBean.appLocationConfigBean> appLocationConfigs) {
        // Null and empty lists are both removed, so the getter never receives "[]" written by this
        // setter.
        if (appLocationConfigs != null && !appLocationConfigs.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(appLocationConfigs);
            SharedPreUtil.saveString(YiHeApplication.getContext(), "horsemanAppLocationConfigs", json);
        } else {
            SharedPreUtil.remove(YiHeApplication.getContext(), "horsemanAppLocationConfigs");
        }
    }

    public static void setOnlineRiderNumSwitch(boolean onlineRiderNumSwitch) {
        // Stored under "onlineHorsemanCountSwitch"; initValue writes true only when that bean
        // field is 1.
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.saveBoolean(YiHeApplication.getContext(),
                "onlineHorsemanCountSwitch", onlineRiderNumSwitch);
    }

    public static boolean getOnlineRiderNumSwitch() {
        return com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.getBoolean(YiHeApplication.getContext(),
                "onlineHorsemanCountSwitch", false);
    }

    public static void setPermissionRiderMonitorOffWorkCheck(boolean permissionRiderMonitorOffWorkCheck) {
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.saveBoolean(YiHeApplication.getContext(),
                "permissionRiderMonitorOffWorkCheck", permissionRiderMonitorOffWorkCheck);
    }

    public static boolean hasPermissionRiderMonitorOffWorkCheck() {
        return com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.getBoolean(YiHeApplication.getContext(),
                "permissionRiderMonitorOffWorkCheck", false);
    }

    public static boolean getAddressConvertSwitch() {
        // Returns false when unset. initValue writes true only when addrConvertSwitch is 1.
        return com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.getBoolean(YiHeApplication.getContext(),
                "addressConvertSwitch", false);
    }

    public static void setAddressConvertSwitch(boolean addressConvertSwitch) {
        com.bravovio.yihe.general.AccountInfoManager.SharedPreUtil.saveBoolean(YiHeApplication.getContext(),
                "addressConvertSwitch", addressConvertSwitch);
    }

    /**
     * A thin wrapper over two preference files: info_prefer for account values and AddressGeo for
     * geocoding strings. Each call looks the file up by name, and each write uses commit, which
     * blocks until the change is on disk; its boolean result is ignored.
     */
    public static class SharedPreUtil {

        /**
         * Every account key of the outer class lives in this file, so clear(Context) wipes all of
         * them at once.
         */
        private static final String CONFIG_FILE_NAME = "info_prefer";

        /**
         * Kept in its own file, so clearing info_prefer leaves the cached geo strings in place.
         * Only clearGeoData empties it.
         */
        private static final String AddressGeo = "AddressGeo";

        public static void clearGeoData() {
            // The geo helpers take their context from AppUtils.getApplication(), while the
            // info_prefer helpers take it as a parameter.
            Context context = AppUtils.getApplication();
            SharedPreferences.Editor preEditor = context.getSharedPreferences(AddressGeo,
                    Context.MODE_PRIVATE).edit();
            preEditor.clear();
            preEditor.commit();
        }

        public static String getGeoString(String geoDataName, String defaultValue) {
            Context context = AppUtils.getApplication();
            SharedPreferences pre = context.getSharedPreferences(AddressGeo, Context.MODE_PRIVATE);
            // Returns defaultValue when the name was never saved or after clearGeoData.
            return pre.getString(geoDataName, defaultValue);
        }

        public static void saveGeoString(String geoDataName, String geoDataValue) {
            Context context = AppUtils.getApplication();
            SharedPreferences.Editor preEditor = context.getSharedPreferences(AddressGeo,
                    Context.MODE_PRIVATE).edit();
            preEditor.putString(geoDataName, geoDataValue);
            preEditor.commit();
        }

        public static String getString(Context context, String key, String defaultValue) {
            // Each helper reopens info_prefer by name. Android returns one cached instance per
            // name within a process, so repeated calls do not reload the file.
            SharedPreferences pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            return pre.getString(key, defaultValue);
        }

        public static void saveString(Context context, String key, String value) {
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            preEditor.putString(key, value);
            preEditor.commit();
        }

        public static boolean getBoolean(Context context, String key, boolean defaultValue) {
            SharedPreferences pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            return pre.getBoolean(key, defaultValue);
        }

        public static void saveBoolean(Context context, String key, Boolean value) {
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            preEditor.putBoolean(key, value);
            preEditor.commit();
        }

        public static int getInt(Context context, String key, int defaultValue) {
            SharedPreferences pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            return pre.getInt(key, defaultValue);
        }

        public static void saveInt(Context context, String key, int value) {
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            preEditor.putInt(key, value);
            preEditor.commit();
        }

        public static Long getLong(Context context, String key, Long defaultValue) {
            SharedPreferences pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            return pre.getLong(key, defaultValue);
        }

        public static void saveLong(Context context, String key, Long value) {
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            preEditor.putLong(key, value);
            preEditor.commit();
        }

        /**
         * SharedPreferences has no double type, so the value is stored as its raw 64-bit IEEE 754
         * pattern inside a long. Example: 1.5 is stored as 0x3FF8000000000000 and decodes back to
         * exactly 1.5, with no rounding.
         */
        public static void saveDouble(Context context, String key, double value) {
            SharedPreferences.Editor pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            pre.putLong(key, Double.doubleToRawLongBits(value));
            pre.commit();

        }

        public static double getDouble(Context context, String key, double defaultValue) {
            SharedPreferences pre = context.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            // contains is checked first because the getLong fallback of 0 would decode to 0.0 and
            // hide the caller's default. With this check, a missing key returns defaultValue.
            if (!pre.contains(key))
                return defaultValue;
            else
                return Double.longBitsToDouble(pre.getLong(key, 0));

        }

        /**
         * For a key K, K + "size" holds the count and K0, K1 and so on hold the items. Example:
         * key "rejectNote" with ["a","b"] writes rejectNotesize=2, rejectNote0="a" and
         * rejectNote1="b". A null list returns early and leaves the old entries as they were.
         */
        public static void saveStrList(Context context, String key, List<String> strList) {// 先将之前的全部移除，再保存
            if (strList == null) {
                return;
            }
            // Removing the old entries first drops leftover indices when the new list is shorter;
            // 3 old items replaced by 1 would otherwise leave K1 and K2 behind. Each saveInt and
            // saveString commits on its own, so n items cost n + 1 writes after the removals.
            removeStrList(context, key);
            int size = strList.size();
            saveInt(context, key + "size", size);
            for (int i = 0; i < size; i++) {
                saveString(context, key + i, strList.get(i));
            }
        }

        public static List<String> getStrListValue(Context context, String key) {
            List<String> strList = new ArrayList<String>();
            // A missing size reads as 0 and gives an empty list. An index whose key is missing
            // adds null to the list.
            int size = getInt(context, key + "size", 0);
            for (int i = 0; i < size; i++) {
                strList.add(getString(context, key + i, null));
            }
            return strList;
        }

        public static void removeStrList(Context context, String key) {
            // The stored size tells which indexed keys exist; with size 0 nothing is recorded, so
            // there is nothing to remove.
            int size = getInt(context, key + "size", 0);
            if (size == 0) {
                return;
            }
            remove(context, key + "size");
            for (int i = 0; i < size; i++) {
                remove(context, key + i);
            }
        }

        public static void removeStrListItem(Context context, String key,
                                             String value) {
            // Drops every entry equal to value and rewrites the rest from index 0 through
            // saveStrList, so the stored list ends up with no gaps. Example: ["a","b","a"] with
            // value "a" ends as ["b"], with size 1 and the item at index 0.
            int size = getInt(context, key + "size", 0);
            if (size == 0) {
                return;
            }
            List<String> list = getStrListValue(context, key);
            List<String> removeList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                if (value.equals(list.get(i)) && i >= 0 && i < size) {
                    removeList.add(list.get(i));
                    remove(context, key + i);
                    saveInt(context, key + "size", size - 1);
                }
            }
            // removeAll removes every equal element from the in-memory copy, and saveStrList then
            // replaces whatever the loop left in preferences.
            list.removeAll(removeList);
            saveStrList(context, key, list);
        }

        public static void remove(Context context, String key) {
            // Removing a key that is not present leaves the file unchanged.
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            preEditor.remove(key);
            preEditor.commit();
        }

        public static void clear(Context context) {
            // Empties all of info_prefer, which holds every value the outer class stores.
            // AddressGeo and the reminder file are separate files and are not affected.
            SharedPreferences.Editor preEditor = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            preEditor.clear();
            preEditor.commit();
        }
    }
}
