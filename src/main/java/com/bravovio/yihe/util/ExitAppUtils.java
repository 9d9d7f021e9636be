/*
 * Tracks the app's activities and dialogs through one lifecycle callback object registered on the
 * Application, and uses that bookkeeping to send the user back to the login screen. The callbacks
 * keep a newest-first list of live activities, a count of started activities that switches
 * background location on and off, the resumed activity and a foreground flag. When the count
 * becomes one with a saved token and a non-login activity starting, a config request refreshes
 * account settings and may force an exit. Dialogs added with addDialog are dropped from tracking
 * on dismiss or when their owning activity is destroyed. Both token paths end in exit(), which
 * stops services, clears account data, finishes every listed activity and opens the login activity
 * in a new task.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ConfigBean;
import com.bravovio.yihe.bean.Function;
import com.bravovio.yihe.bean.UpdateVersionBean;
import com.bravovio.yihe.bean.request.UpdateReqBean;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.manager.RectifyCoordinateManager;
import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.presenter.CheckNoticePresenter;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * All tracking state lives in the single instance returned by getInstance, so every caller shares
 * the same activity list, counters and dialog list.
 */
public class ExitAppUtils {
    private final String TAG = "ExitAppUtils";

    private ExitAppUtils() {
    }

    /**
     * The holder class is initialized by the JVM only on the first getInstance call, which creates
     * INSTANCE lazily and exactly once.
     */
    private static class ExitAppUtilsHolder {
        private final static ExitAppUtils INSTANCE = new ExitAppUtils();
    }

    public final static ExitAppUtils getInstance() {
        return ExitAppUtilsHolder.INSTANCE;
    }

    //用户管理Activity
    private LinkedList<Activity> activityLinkedList = new LinkedList<>();

    //activity生命周期管理
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Adds the activity at the head of the list, so the list runs newest to oldest, then
        // reapplies the app locale from LanguageUtils if the activity's language differs from the
        // saved setting.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityLinkedList.addFirst(activity);
            if (!LanguageUtils.isSameWithSetting(activity)) {
                LanguageUtils.changeAppLanguage(activity, LanguageUtils.getAppLocale(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of zero or less before the increment means no activity was started, so this
            // start brings the app to the foreground: with the count going from 0 to 1, background
            // location is disabled; going from 1 to 2 leaves it alone.
            if (activityRunNumber <=0){
                LongLocationUtils.getLocationUtils().disableBackgroundLocation();
            }
            activityRunNumber++;
            LogOut.showLog(TAG,"activityRunNumber："+activityRunNumber);
            // Runs only on the move into the foreground, with a non-empty token, and not when the
            // login activity is the one starting; launching straight onto the login screen
            // therefore skips the config request.
            if (activityRunNumber == 1 && !(activity instanceof LoginYiHeActivity) && !TextUtils.isEmpty(AccountInfoManager.getToken())){
                getConfigInfo(activity);
                //删除门店切换的起始点和终点
                YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                // The Bluetooth store check starts only when scanning is allowed and no scan is
                // already running, so a return to the foreground never starts a second scan.
                if (RectifyCoordinateManager.getInstance().isCanScan() && !RectifyCoordinateManager.getInstance().isScanning()){
                    RectifyCoordinateManager.getInstance().checkBlueToothStore();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // resumeActivity is the host that tokenLoseEfficacy uses for its dialog and that exit
            // checks before navigating.
            resumeActivity = activity;
            isFront = true;
            // The flag is set through setHasNewNotice and used up at the next resume; clearing it
            // before the request means one flag set leads to exactly one notice request.
            if (hasNewNotice){
                hasNewNotice = false;
                CheckNoticePresenter checkNoticePresenter = new CheckNoticePresenter();
                checkNoticePresenter.getRequiredNotice(activity.getApplication());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Switching between activities pauses one before the next resumes, so isFront is
            // briefly false even while the app stays visible.
            isFront = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count falls to zero no activity is started, so background location is
            // enabled and the last GlobalVariable lat/lng are saved to the account; the <= test
            // also catches a count that went below zero.
            activityRunNumber--;
            if (activityRunNumber <=0){
                LongLocationUtils.getLocationUtils().enableBackgroundLocation();
                AccountInfoManager.setCurrentLat(GlobalVariable.lat);
                AccountInfoManager.setCurrentLng(GlobalVariable.lng);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        // Removes the destroyed activity from tracking and clears resumeActivity if it matches, so
        // a destroyed activity is never used as a dialog host.
        @Override
        public void onActivityDestroyed(Activity activity) {
            activityLinkedList.removeFirstOccurrence(activity);
            if (resumeActivity == activity) {
                resumeActivity = null;
            }

            /**关闭当前activity中dialog**/
            if (dialogs!=null && !dialogs.isEmpty()){
                List<Dialog>  destroyDialogList = new ArrayList<>();
                for (Dialog dialog : dialogs){
                    if (dialog != null){
                        // Each tracked dialog's context must be a ContextWrapper for this cast;
                        // only one wrapper layer is removed, so a dialog whose base context is
                        // itself another wrapper does not match and stays tracked.
                        Context context = ((ContextWrapper)dialog.getContext()).getBaseContext();
                        if (context instanceof Activity){
                            if (activity == context){
                                if (dialog.isShowing()){
                                    dialog.setOnDismissListener(null);
                                    dialog.dismiss();
                                }
                                destroyDialogList.add(dialog);
                            }
                        }
                    }
                }
                dialogs.removeAll(destroyDialogList);
            }
        }

    };

    /**
     * 当前资源运行的Activity
     */
    private Activity resumeActivity;
    /**
     * 当前资源数
     */
    private int activityRunNumber;
    /**
     * 当前应用是否处于前台
     */
    private boolean isFront;
    /**
     * 是否有新公告
     */
    private boolean hasNewNotice;

    /**
     * Must be called on the Application before tracking means anything; activities created or
     * started earlier are missing from the list and from the started count.
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Stops further updates but leaves the list, counters and flags at their last values.
     */
    public void unregisterActivityLifecycleCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Activity getResumeActivity() {
        return resumeActivity;
    }

    public boolean isFront() {
        return isFront;
    }

    /**
     * Reports a pending notice that the next onActivityResumed will fetch.
     */
    public boolean isHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(boolean hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }

    /**
     *  管理 Activity中的 Dialog
     * */
    private List<Dialog> dialogs =  new ArrayList<>();

    /**
     * Returns the backing list itself, so callers that change it change what onActivityDestroyed
     * will clean up.
     */
    public List<Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * Replaces any dismiss listener already on the dialog with one that stops tracking it; a
     * dialog added twice appears twice, and each dismiss removes one occurrence.
     */
    public void addDialog(final Dialog dialog){
        if (dialogs!=null && dialog!=null){
            dialogs.add(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    removeDialog(dialog);
                }
            });
        }
    }

    /**
     * ArrayList.remove removes only the first matching entry; a null dialog or one not tracked
     * leaves the list as it was.
     */
    public void removeDialog(Dialog dialog){
        if (dialogs!=null && dialog!=null){
            dialogs.remove(dialog);
        }
    }

    /**
     * Only forgets the dialogs; none of them is dismissed.
     */
    public void clearDialog(){
        if (dialogs!=null){
            dialogs.clear();
        }
    }

    /**
     * Takes each activity off the head before finishing it, so the list is empty afterward and
     * activities finish newest first; the later onActivityDestroyed calls then find nothing left
     * to remove.
     */
    public void finishAllActivity() {
        for (Activity activity = activityLinkedList.isEmpty()?null:activityLinkedList.removeFirst(); activity!=null; activity = activityLinkedList.isEmpty()?null:activityLinkedList.removeFirst()) {
            activity.finish();
        }
    }

    /**
     * Matches the exact runtime class, so subclasses are not matched; because the list is newest
     * first, only the most recently created instance is finished, and false is returned when none
     * is tracked.
     */
    public boolean finishActivity(Class<? extends Activity> activityClass){
        Activity activity = null;
        for (Activity entity:activityLinkedList){
            if (entity.getClass().equals(activityClass)){
                activity = entity;
                break;
            }
        }
        if (activity!=null){
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Uses the same exact-class match as finishActivity without finishing anything.
     */
    public boolean existActivity(Class<? extends Activity> activityClass){
        for (Activity entity:activityLinkedList){
            if (entity.getClass().equals(activityClass)){
                return true;
            }
        }
        return false;
    }

    /**
     * isShow keeps a second token-lost dialog from opening while one is up; the dialog's dismiss
     * listener resets it. It is separate from the parameter of the same name in exit.
     */
    private boolean isShow = false;
    /**
     * Posts to the main thread and shows the dialog only on a resumed, unfinished activity; with
     * no such host nothing is shown and no exit happens. The action button and the back key both
     * dismiss and call exit(false), while the cancel click leaves the dialog open.
     */
    public void tokenLoseEfficacy(final String message) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isShow && resumeActivity != null && !resumeActivity.isFinishing()) {
                    isShow = true;
                    final NoticeTitleDialog dialog = new NoticeTitleDialog(resumeActivity, message);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {

                        @Override
                        public void onActionClick() {
                            dialog.dismiss();
                            exit(false);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                exit(false);
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Logs out at once with no dialog and passes true as the "show" extra to the login activity.
     */
    public void tokenFailure() {
        exit(true);
    }

    /**
     * Stops the socket and guard services, the ring sound, notifications and location before any
     * check. With a blank token and no resumed activity, or the login activity already resumed, it
     * returns there without navigating; with a blank token and another activity resumed it skips
     * the push-unregister broadcast but continues.
     */
    private void exit(boolean isShow) {
        if (BackgroundService.getScoketService() != null){
            BackgroundService backgroundService = (BackgroundService)BackgroundService.getScoketService();
            backgroundService.disconnectSocket();
            backgroundService.stopSelf();
        }
        if (GuardService.getScoketService() != null)
            ((GuardService)GuardService.getScoketService()).stopSelf();
        SoundPoolUtil.getInstance().stopSoundRing(UIUtils.getContext(), true);
        NotificationUtil.clearNotify(UIUtils.getContext());//清除通知栏
        LongLocationUtils.getLocationUtils().closeLocation();
        if (StringUtils.isBlank(AccountInfoManager.getToken())) {
            if (resumeActivity == null|| resumeActivity instanceof LoginYiHeActivity)
                return;
        } else {
            //注销推送
            LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(new Intent("dms_push_unregister"));
        }
        // Activities are finished before account data is cleared and login is started;
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from a non-activity context.
        finishAllActivity();
        //清除用户数据
        AccountInfoManager.clear();
        //取消自动登录
        PrefUtils.setBoolean(UIUtils.getContext(), "login_user_autoCk", false);

        // Resets shieldUpdatePrompt so a "not update" choice made in the previous session does not
        // carry over.
        GlobalVariable.shieldUpdatePrompt = false;
        Intent intent = new Intent();
        intent.setClass(UIUtils.getContext(), LoginYiHeActivity.class);
        intent.putExtra("show", isShow);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
    }

    /**
     * Posts the config request and writes the reply into AccountInfoManager only when status is 1
     * and data is present. Fields behind a null check keep their stored value when the server
     * omits them, while the rest are written as received.
     */
    private void getConfigInfo(final Context mContext) {
        HttpUtil.post(mContext, HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(mContext, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Log.e("ExitAppUtils", "getConfig JSON:" + response);
                        ConfigBean configBean = new Gson().fromJson(response.toString(), ConfigBean.class);
                        if (configBean.status == 1) {
                            if (configBean.data != null) {

                                if (configBean.data.openTakeMeal != null) AccountInfoManager.setOpenTakeMeal(configBean.data.openTakeMeal);
                                if(configBean.data.healthCardOn!=null) AccountInfoManager.setHealthCardOn(configBean.data.healthCardOn==1);
                                if(configBean.data.idCardOn!=null) AccountInfoManager.setIdCardOn(configBean.data.idCardOn==1);

                                if (configBean.data.toWordInExam != null)
                                    AccountInfoManager.setToWordInExam(configBean.data.toWordInExam == 1);
                                AccountInfoManager.setSelectDeliveryStore(configBean.data.onHorsemanDeliveryStore);
                                AccountInfoManager.setOpenStopCar(configBean.data.openStopCar);

                                if (configBean.data.allowHorsemanApplyMaterial != null){
                                    AccountInfoManager.setAllowHorsemanApplyMaterial(configBean.data.allowHorsemanApplyMaterial);
                                }
                                if (configBean.data.rejectNote != null) {
                                    AccountInfoManager.setRejectNote(configBean.data.rejectNote);
                                }

                                // Map type and key are updated together, and only when the key is
                                // non-blank, so a blank key leaves the saved pair untouched.
                                if (!StringUtils.isBlank(configBean.data.mapKey)) {
                                    AccountInfoManager.setMapType(configBean.data.mapType);
                                    AccountInfoManager.setMapKey(configBean.data.mapKey);
                                }
                                AccountInfoManager.setIsOpenGpsLocation(configBean.data.horsemanOpenGpsLocationFlag);
                                AccountInfoManager.setLocationInterval(configBean.data.locationInterval);
                                AccountInfoManager.setAppLocationConfigs(configBean.data.appLocationConfigs);
                                //设置app运行超过多长时间不刷新定位
                                AccountInfoManager.setOpenDurationTimeForApp(configBean.data.openDurationTimeForApp);

                                // The comma-separated id list enables receipt upload when any
                                // entry equals the current token id as a string: "12,34" with
                                // token id 34 gives true. Entries are not trimmed, so "12, 34"
                                // would not match; an empty or missing list gives false.
                                boolean isReceiptFlag = false;
                                if (!TextUtils.isEmpty(configBean.data.showDeliveryReceiveTokenIds)){
                                    String[] tokenIdArray = configBean.data.showDeliveryReceiveTokenIds.split(",");
                                    if (tokenIdArray != null && tokenIdArray.length > 0){
                                        for (String tokenId : tokenIdArray){
                                            if (TextUtils.equals(tokenId, String.valueOf(AccountInfoManager.getTokenId()))){
                                                isReceiptFlag = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                //回单上传功能
                                AccountInfoManager.setDeliveryReceiveSet(isReceiptFlag);

                                if (configBean.data.horsemanName != null)
                                    AccountInfoManager.setName(configBean.data.horsemanName);

                                AccountInfoManager.setHorsemanType(configBean.data.horsemanType);
                                AccountInfoManager.setCanDelivery(configBean.data.canDelivery);

                                // A canDelivery of 1 resets this rider's queue state and clears
                                // the saved last order for the id from gethId.
                                if(configBean.data.canDelivery==1){
                                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(),false);
                                    LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                                }

                                if (configBean.data.horsemanNumber != null)
                                    AccountInfoManager.setNo(configBean.data.horsemanNumber);

                                AccountInfoManager.setHorsemanSource(configBean.data.horsemanSource);

                                // 设置菜单项
                                if (configBean.data.menuIds != null) {
                                    YiHeApplication.getmDaoSession().getFunctionDao().deleteAll();
                                    List<Function> functions = new ArrayList<>();
                                    for (int i = 0; i < configBean.data.menuIds.size(); i++) {
                                        Function function = new Function(Long.valueOf(configBean.data.menuIds.get(i).longValue()), 0,"");
                                        functions.add(function);
                                    }
                                    LogOut.showLog("ExitAppUtils","我添加了数据：" + functions.size());
                                    //保存功能列表
                                    YiHeApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(functions);
                                }

                                if (configBean.data.permissionCodes != null){
                                    AccountInfoManager.setPermissionCode(configBean.data.permissionCodes);
                                }


                                if (configBean.data.ossIdCardFrontUrl != null) {
                                    AccountInfoManager.setIdCardFrontUrl(configBean.data.ossIdCardFrontUrl);
                                }

                                if (configBean.data.ossIdCardReverseUrl != null) {
                                    AccountInfoManager.setIdCardReverseUrl(configBean.data.ossIdCardReverseUrl);
                                }

                               // These flags are stored as true only when the server value is
                               // exactly 1; any other number is stored as false.
                               AccountInfoManager.setIsAssignNat(configBean.data.isAssignNat ==1);

                                AccountInfoManager.setOnlineRiderNumSwitch(configBean.data.onlineHorsemanCountSwitch ==1);

                                AccountInfoManager.setHealthCardErrorCode(configBean.data.healthCardErrorCode !=null?configBean.data.healthCardErrorCode:"");

                                AccountInfoManager.setAccountStatus(configBean.data.horsemanStatus);

                                AccountInfoManager.setHasRole(configBean.data.hasRole);

                                AccountInfoManager.setGoStoreTime(configBean.data.goStoreTime);

                                AccountInfoManager.setGoStoreWarningTime(configBean.data.goStoreWarningTime);

                                AccountInfoManager.setExceptionTabVisible(configBean.data.appExceptionOrderDisplay);

                                AccountInfoManager.setTurnVisible(configBean.data.displayAssign);

                                AccountInfoManager.setAddressConvertSwitch(configBean.data.addrConvertSwitch ==1);

                                // Runs after every setting above is saved; any status other than 1
                                // shows a toast and logs out through exit(false).
                                if (configBean.data.horsemanStatus != 1) {
                                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.the_account));
                                    exit(false);
                                }
                            }
                        }
                    }

                    // A failed request only logs, so the stored settings stay as they were.
                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        Log.e("ExitAppUtils", "失败 getConfig JSON:" + response);
                    }
                });
    }

    /**
     * Holds the most recent update dialog built by showUpdateDialog.
     */
    private Dialog updateDialog;

    /**
     * Sends the current version code; the dialog appears only when status is 1 and an update
     * exists. Parsing errors, including a missing data object, are caught and only logged.
     */
    private void checkVersion(final Context mContext) {
        UpdateReqBean updateReqBean = new UpdateReqBean();
        updateReqBean.curAppVersionId = UIUtils.getVersiodCode(mContext);
        HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, updateReqBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        try {
                            Log.e("ExitAppUtils", "Main版本更新返回的JSON:" + response);
                            UpdateVersionBean updateVersionBean = new Gson().fromJson(response.toString(), UpdateVersionBean.class);
                            if (updateVersionBean.status == 1) {
                                if (updateVersionBean.data.haveUpdateVersion) {
                                    showUpdateDialog(mContext, updateVersionBean.data.needMandatoryUpdate, updateVersionBean.data.version, updateVersionBean.data.downUrl);
                                }
                            }
                        } catch (Exception e) {
                            LogOut.showLog("ExitAppUtils", "更新解析错误");
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        Log.e("ExitAppUtils", "Main版本更新返回的JSON:" + response);
                    }
                });
    }

    /**
     * A mandatory update gets the positive-only layout, no "not update" button and a back key that
     * dismisses and finishes every tracked activity. An optional one adds "not update", which sets
     * shieldUpdatePrompt to true. Both forms ignore cancel and touches outside the dialog.
     */
    private void showUpdateDialog(Context context, boolean isMust, String versionName, final String downloadUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.discover_new_version));
        builder.setMessage(String.format(context.getString(R.string.tips_update), versionName));
        builder.setPositiveButton(context.getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isMust)
            builder.setNegativeButton(context.getString(R.string.not_update),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalVariable.shieldUpdatePrompt = true;
                            dialog.dismiss();
                        }
                    });
        updateDialog = builder.create(isMust ? R.layout.dlg_custom_ordersystem_positive : R.layout.dlg_custom_ordersystem);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        if (isMust)
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finishAllActivity();
                        return true;
                    }
                    return false;
                }
            });
        // Shows the newly built dialog unless it is already showing.
        if (updateDialog!=null && !updateDialog.isShowing())
            updateDialog.show();
    }

}
