/*
 * Shows the rider whether they can take orders right now and what blocks them, and lets them fix
 * each blocking reason from this screen. initData reads a ReceiverStatus built from the local
 * store table. It then shows either the no-problem frame or one row per reason, and finishes the
 * activity for any other result. Going on duty runs a certificate check first, then a work-status
 * post. That post may answer with candidate stores, which leads through a store picker, an
 * optional Bluetooth search and a late-arrival check before the status is posted again. Every
 * successful change writes AccountInfoManager, re-runs initData and sends local broadcasts, while
 * one shared loadingDialog is closed through closeLoading.
 */
package com.bravovio.yihe.module.feedback;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.BeforeWorkCheckBean;
import com.bravovio.yihe.bean.CheckScheduleRequest;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreInfo;
import com.bravovio.yihe.bean.StoreSchedule;
import com.bravovio.yihe.bean.UpdateStatusResp;
import com.bravovio.yihe.bean.request.RecordArriveReq;
import com.bravovio.yihe.bean.request.UpdateCanDeliveryReq;
import com.bravovio.yihe.bean.request.UpdateStatus;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.StoreInfoDao;
import com.bravovio.yihe.module.certificate.CertificateDetailYiHeActivity;
import com.bravovio.yihe.module.certificate.UploadCertificateYiHeActivity;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.FoundBlueToothDeviceUtils;
import com.bravovio.yihe.util.JudgeReceiveOrderUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait screen kept on while open; its fields are the views bound in initView plus the pickers
 * and dialogs reused by the start-work flow.
 */
public class ComprehensiveInspectionYiHeActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView textTitle;
    private TextView btnNoProblem,btnOnDuty,btnDelivery,problemNum,title1,receiveState,tvNoDelivery;

    private TextView arriveStoreRemind, btnArriveStore;
    /**
     * One row per reason type handled in SwitchItem; displayProblem hides all of them before
     * showing the ones the current status lists.
     */
    private RelativeLayout distribution,overloading, withoutStore,distance,delivery,workStatus;
    private ScrollView problemList;
    private RelativeLayout frameNoProblem;
    /**
     * Shared by every request on this screen; it is created in initView, so initView must run
     * before any request is made.
     */
    private LoadingProgressDialog loadingDialog;
    private Context mContext;
    /**
     * Rebuilt on each selectArriveStore call and kept in a field so the custom OK button in its
     * layout can call returnData on it.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Rows shown by the arrive-store picker; the select listener indexes into this same list, so
     * it must not be replaced while the picker is open.
     */
    private List<StoreBean> storeBeans;
    /**
     * Local store table, read by initData through JudgeReceiveOrderUtils and by
     * operateArriveStore.
     */
    private StoreInfoDao storeInfoDao;
    /**
     * The store-and-schedule dialog opened last, if any. Later steps dismiss it before they post
     * or show the next prompt, so it does not stay behind them.
     */
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;

    /**
     * Created lazily once and reused; selectSignStore replaces its listener on every call.
     */
    private CommonPickerView commonPickerView;

    /**
     * Request code sent with the system enable-Bluetooth intent in searchBT2work.
     */
    public final static int REQUEST_ENBLE_BT = 207;//蓝牙

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_comprehensive_inspection);
        mContext = this;
        storeInfoDao = YiHeApplication.getmDaoSession().getStoreInfoDao();
        // initView must come before initData, because initData writes into the views bound there;
        // storeInfoDao is set first because initData reads it.
        initView();
        initData();
        initListener();
    }

    /**
     * Back and the no-problem button both only close the screen; the other buttons start network
     * actions.
     */
    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNoProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOnDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged as an analytics event before the pre-work check starts.
                AnalysisEventUtil.post("Cheak_on_duty");
                checkBeforeGoWork();

            }
        });
        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means deliverable, so this button can only switch the rider back to
                // deliverable, whichever text SwitchItem gave it.
                updateCanDelivery(0);
            }
        });

        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateArriveStore();
            }
        });
    }

    /**
     * 开工前检查
     */
    private void checkBeforeGoWork() {
        // Whatever the server answers, the rider still goes on duty: missing data, an unknown
        // tipType, a parse exception and a request error all end in postChangeHorseStatus. Only
        // tip types 1 to 3 stop here and show hsTips, which goes on duty only if the user taps its
        // negative button.
        HttpUtil.post(this, HttpURL.checkBeforeGoWork, JsonUitls.parameters(this, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    ResultNewBean<BeforeWorkCheckBean> resultBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                    }.getType());
                    if (resultBean == null || resultBean.getData() == null || resultBean.getData().getTipType() == null) {
                        // status 0 becomes workStatus 1 (on duty) in postChangeHorseStatus.
                        // canDelivery is left null for horseman role 0 and set to 0 (deliverable)
                        // for any other role.
                        postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
                        return;
                    }
                    Integer tipType = resultBean.getData().getTipType();
                    int expireDay = resultBean.getData().getExpireDay();
                    //0骑手即将过期、1骑手无红马证弹窗提醒、2骑手审核未通过弹窗提醒、3骑手证已过期弹窗提醒
                    switch (tipType) {
                        case 0:
                            // Type 0 only warns with the remaining days taken from the response,
                            // then continues exactly as the default case does.
                            LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips, expireDay));
                            postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            // Types 1, 2 and 3 share hsTips, which picks the message and the
                            // target page from the type.
                            hsTips(tipType);
                            break;
                        default:
                            postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
                    }
                } catch (Exception e) {
                    postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
                }
            }


            @Override
            public void errorCallBack(JSONObject jsonObject) {
                postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
            }
        });
    }

    /**
     * 无证弹窗提醒、审核未通过弹窗提醒、证已过期弹窗提醒
     */
    private void hsTips(int type) {
        Spanned content = Html.fromHtml("");
        // The button title defaults to the upload label; only type 2 changes it to the view label.
        String title = getString(R.string.immediately_upload);
        switch (type) {
            case 1:
                // Newlines in the description become <br/> because Html.fromHtml collapses plain
                // line breaks; the asterisked note follows two breaks later in a smaller,
                // differently colored font.
                content = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>") + "</font>"
                        + "<br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            case 2:
                title = getString(R.string.immediately_see);
                content = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>") + "</font>"
                        + "<br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report2) + "</font>");
                break;
            case 3:
                content = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>") + "</font>"
                        + "<br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
            default:
        }

        // The negative button dismisses and still goes on duty. The positive button opens a
        // certificate page instead and leaves the work status unchanged.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
        customBuilder.setTitle(R.string.warm_prompt)
                .setMessage2(content)
                .setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        postChangeHorseStatus(0, AccountInfoManager.getHorsemanRole() == 0 ? null : 0, null, 0);
                    }
                }).setPositiveButton(title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Type 1 opens the upload page. Types 2 and 3 open the detail page with the extra
                // fromPersonal flag; both pass the rider id and edit permission.
                if (type == 1) {
                    //无证点击事件
                    Intent intent = new Intent(mContext, UploadNATActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                } else if (type == 2 || type == 3) {
                    //审核不通过 证已失效
                    Intent intent = new Intent(mContext, NATDetailActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    intent.putExtra("fromPersonal", true);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = customBuilder.create(R.layout.dlg_custom_spanned);
        // Not cancelable, so the user has to pick one of the two buttons and cannot dismiss it
        // with Back.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 改变骑手状态
     * workStatus: 0-收工；1-开工
     * canDelivery：0-可配送；1-不可配送
     */
    private void postChangeHorseStatus(final int status, Integer canDelivery, List<DeliveryStore> selectedStores, int bluetoothMatchStoreId) {

        // Posts the work-status change. When going on duty (status 0), the server may answer with
        // candidate stores instead of finishing. The method then hands off to a picker or a
        // Bluetooth search, and those call back here or into scheduleTask with the chosen stores
        // and a matched store id (0 when there is no match). Any open scheduling dialog is closed
        // first so it does not sit under the loading dialog.
        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
            selectDeliveryStoreDialog.dismiss();
        }
        loadingDialog.show();
        UpdateStatus status1 = new UpdateStatus();
        // The mapping is inverted: caller status 0 sends workStatus 1 (on duty) and caller status
        // 1 sends workStatus 0 (off duty), as the doc comment above describes.
        status1.workStatus = status == 1 ? 0 : 1;
        status1.canDelivery = canDelivery;
        status1.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        status1.deliveryStores = selectedStores;
        status1.bluetoothMatchStoreId = bluetoothMatchStoreId;
        // startLocation is called, but lat/lng are read from GlobalVariable on the next lines, so
        // the request carries the values already stored there. The same values are also recorded
        // as the last uploaded position.
        LongLocationUtils.getLocationUtils().startLocation();
        status1.lat = GlobalVariable.lat;
        status1.lng = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(this, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(this, status1), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                closeLoading();
                try {
                    UpdateStatusResp statusResp = new Gson().fromJson(jsonObject.toString(), UpdateStatusResp.class);
                    // Only an on-duty request whose reply holds a non-empty store list branches
                    // into store selection. An off-duty request, or a null or empty list, falls
                    // through and is treated as done.
                    if (status == 0 && statusResp.getData() != null && !statusResp.getData().isEmpty()) {
                        //返回绑定排班的门店
                        if (AppUtils.isScheduleWork(statusResp.getData())) {
                            // Stores that AppUtils.isScheduleWork reports as schedule-bound go to
                            // the scheduling dialog; the loading dialog is hidden first so it does
                            // not cover the picker.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            selectedDeliveryStoreAndSchedule(statusResp.getData(), status, canDelivery);
                            return;
                        }
                        //判断配送商家是否支持蓝牙
                        List<DeliveryStore> deliveryStores = statusResp.getData();
                        // A single returned store that requires Bluetooth and lists codes starts
                        // the search directly with no picker; for example, one store with
                        // onWorkBluetooth 1 and two codes searches for both MACs.
                        if (deliveryStores.size() == 1) {
                            DeliveryStore store = deliveryStores.get(0);
                            if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                                searchBT2work(status, canDelivery, deliveryStores, store.bluetoothCodes);
                                return;
                            }
                        }


                        // The account setting chooses between the multi-store dialog and the
                        // single sign-in picker; either way the request ends here and resumes from
                        // the user's choice.
                        if (AccountInfoManager.isSelectDeliveryStore()) {
                            selectedDeliveryStore(statusResp.getData(), status, canDelivery);
                        } else {
                            //签到位置
                            selectSignStore(statusResp.getData(), status, canDelivery);
                        }
                        return;
                    }

                    // Completion path: local state becomes deliverable, and status 0 is stored as
                    // 1 (on duty), then initData redraws the reasons from the new state.
                    AccountInfoManager.setCanDelivery(0);
                    AccountInfoManager.setStatus(status == 1 ? 0 : 1);//切换开工状态
                    //切换可接单的状态
                    initData();
                    LogOut.showToast(getApplicationContext(), R.string.network_finish);
                    //刷新本地状态
                    updateWorkStatus();
                    // Listeners refresh their line-up items, and the stored queue flag is cleared
                    // because the work state changed.
                    LocalBroadcastManager.getInstance(ComprehensiveInspectionYiHeActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                    //因为切换了开工状态的，所以把数据设为取消
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    // Going off duty closes the scope task and empties the delivery-store table.
                    // Going on duty opens it, empties the inline-store table and clears queued
                    // line-up info for this rider.
                    if (status == 1) {
                        //收工
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                        YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    } else {
                        //开工
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());//清除排队信息
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // statusCode stays 0 when the body is null or has no statusCode key, so that case
                // goes to the default error handling.
                int statusCode = 0;
                if (jsonObject != null) {
                    try {
                        statusCode = jsonObject.getInt("statusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // -6010 to -6014 open the health certificate reminder, whose switch labels each
                // code; -1001 shows the exam notice; any other code uses ResultCallback's own
                // error handling. Loading is closed after the dialog is shown.
                if (statusCode == -6010 ||
                        statusCode == -6011 ||
                        statusCode == -6012 ||
                        statusCode == -6013 ||
                        statusCode == -6014) {
                    healthCertificateReminder(String.valueOf(statusCode));
                } else if (statusCode == -1001) {
                    hintExam();
                } else {
                    super.errorCallBack(jsonObject);
                }
                closeLoading();
            }
        });
    }

    /**
     * 选择配送门店以及排班，确定开工
     */
    private void selectedDeliveryStoreAndSchedule(List<DeliveryStore> selectedStores, int status, Integer canDelivery) {

        // Replaces any open scheduling dialog with a new one for these stores and keeps it in the
        // field so later steps can dismiss it.
        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
            selectDeliveryStoreDialog.dismiss();
        }

        this.selectDeliveryStoreDialog = new SelectStoreSchedulingDialog(this, selectedStores, new SelectStoreSchedulingDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStoresInfo) {
                dialog.dismiss();//选择完配送门店提交
                //判断是否为蓝牙连接的门店
                List<String> searchBTMac = new ArrayList<>();
                // Codes from every selected store that requires Bluetooth are pooled into one
                // search list. For example, two such stores with one code each give a two-entry
                // search, and finding either device counts as a match.
                for (DeliveryStore store : selectedStoresInfo) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        searchBTMac.addAll(store.bluetoothCodes);
                    }
                }
                if (searchBTMac.size() > 0) {
                    searchBT2work(status, canDelivery, selectedStoresInfo, searchBTMac);
                } else {
                    // Without Bluetooth, stores with schedule lists go through the late check in
                    // scheduleTask; otherwise the status is posted directly with no matched store.
                    if (AppUtils.hasStoreScheduleList(selectedStoresInfo)) {
                        scheduleTask(status, canDelivery, selectedStoresInfo, 0);
                    } else {
                        postChangeHorseStatus(status, canDelivery, selectedStoresInfo, 0);
                    }
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        selectDeliveryStoreDialog.show();
    }

    /**
     * 任务排班
     */
    private void scheduleTask(int status, Integer canDelivery, List<DeliveryStore> selectedStoresInfo, int bluetoothMatchStoreId) {
        // Builds one request per store that has a schedule list, holding only the checked shift
        // ids. A store with a list but no checked shift still goes, with an empty id list; stores
        // without a list are left out.
        List<CheckScheduleRequest> checkSchedules = new ArrayList<>();
        for (DeliveryStore store : selectedStoresInfo) {
            if (!AppUtils.isEmpty(store.horsemanStoreScheduleList)) {
                List<Integer> horsemanShiftIds = new ArrayList<>();
                for (StoreSchedule schedule : store.horsemanStoreScheduleList) {
                    if (schedule.isChecked()) {
                        horsemanShiftIds.add(schedule.getHorsemanShiftId());
                    }
                }
                checkSchedules.add(new CheckScheduleRequest(store.storeId, store.storeName, horsemanShiftIds));
            }
        }

        // Asks the server whether the chosen shifts are late; each returned store carries
        // storeDelayFlag.
        HttpUtil.post(getApplicationContext(), HttpURL.checkScheduleDelay, JsonUitls.parameters(getApplicationContext(), checkSchedules), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                closeLoading();
                try {
                    ResultNewBean<List<DeliveryStore>> resultBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ResultNewBean<List<DeliveryStore>>>() {
                    }.getType());
                    //是否存在迟到需要提示
                    boolean hasLater = false;
                    // A single flagged store is enough to ask for confirmation. With none, or an
                    // empty reply, the status is posted at once. A null reply throws and lands in
                    // the catch, which only shows the network toast.
                    if (!AppUtils.isEmpty(resultBean.getData())) {
                        for (DeliveryStore store : resultBean.getData()) {
                            if (store.storeDelayFlag) {
                                hasLater = true;
                                break;
                            }
                        }
                    }
                    if (hasLater) {
                        lateWork(status, canDelivery, selectedStoresInfo, false, bluetoothMatchStoreId, resultBean.getData());
                    } else {
                        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
                            selectDeliveryStoreDialog.dismiss();
                        }
                        //请求接口开工
                        lateWorkHttp(status, canDelivery, selectedStoresInfo, false, bluetoothMatchStoreId, resultBean.getData());
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * 弹出迟到提示
     */
    private void lateWork(int status, Integer canDelivery, List<DeliveryStore> selectedStores, boolean checkOrder, int bluetoothMatchStoreId, List<DeliveryStore> scheduleStoreList) {
        // Lists every flagged store, each followed by the store suffix string and separated by the
        // enumeration comma; for example, flags on A and B give A+suffix, A+suffix, B+suffix
        // joined into one line. A fixed line asking to confirm the late punch is then appended.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.horseman_delay_punch));
        StringBuilder sb = new StringBuilder();
        for (DeliveryStore store : scheduleStoreList) {
            if (store.storeDelayFlag) {
                // The separator goes only before the second and later names, so a single late
                // store shows no comma.
                if (!StringUtils.isBlank(sb.toString())) {
                    sb.append("、");
                }
                sb.append(store.storeName);
                sb.append(getString(R.string.horseman_store));
            }
        }
        customBuilder.setMessage(sb.toString() + "\n迟到会影响到考勤，确认迟到打卡吗?")
                .setPositiveButton(getString(R.string.horseman_punch), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes the scheduling dialog too, then posts. Cancel only
                        // closes this prompt and posts nothing.
                        if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
                            selectDeliveryStoreDialog.dismiss();
                        }
                        dialog.dismiss();
                        //请求接口开工
                        lateWorkHttp(status, canDelivery, selectedStores, checkOrder, bluetoothMatchStoreId, scheduleStoreList);
                    }
                });
        customBuilder.setNegativeButton(R.string.custom_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = customBuilder.create(R.layout.dlg_custom_late_work);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 迟到开工
     */
    private void lateWorkHttp(int status, Integer canDelivery, List<DeliveryStore> selectedStores, boolean checkOrder, int bluetoothMatchStoreId, List<DeliveryStore> scheduleStoreList) {
        // Same payload as postChangeHorseStatus plus checkOrder and the late-check store list,
        // sent to the schedule endpoint. It neither starts location nor updates the uploaded
        // coordinates, and it shows no loading dialog of its own.
        UpdateStatus status1 = new UpdateStatus();
        status1.workStatus = status == 1 ? 0 : 1;
        status1.canDelivery = canDelivery;
        status1.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        status1.deliveryStores = selectedStores;
        status1.checkOrder = checkOrder;
        status1.bluetoothMatchStoreId = bluetoothMatchStoreId;
        status1.lat = GlobalVariable.lat;
        status1.lng = GlobalVariable.lng;
        status1.scheduleStoreList = scheduleStoreList;
        HttpUtil.post(getApplicationContext(), HttpURL.goWorkSchedule, JsonUitls.parameters(getApplicationContext(), status1), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Success does not read the response body; it applies the same state changes,
                // broadcasts and table clearing as the completion path of postChangeHorseStatus.
                AccountInfoManager.setCanDelivery(0);
                AccountInfoManager.setStatus(status == 1 ? 0 : 1);//切换开工状态
                //切换可接单的状态
                initData();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                //刷新本地状态
                updateWorkStatus();
                LocalBroadcastManager.getInstance(ComprehensiveInspectionYiHeActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                //因为切换了开工状态的，所以把数据设为取消
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                if (status == 1) {
                    //收工
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                    YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                } else {
                    //开工
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                    YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());//清除排队信息
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
            }
        });
    }

    /**
     * 搜索蓝牙开工
     */
    public void searchBT2work(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, List<String> search) {
        // Loading is shown only if it is not already up, because callers reach this method with or
        // without it open.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Three outcomes. With no adapter, the rider proceeds with no matched store (id 0). With
        // Bluetooth off, the system enable prompt is started and this call stops. Otherwise the
        // given MACs are searched for.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            LogOut.showToast(getApplicationContext(), "设备不支持蓝牙");//设备不支持蓝牙
            //判断是否选择排班
            if (AppUtils.hasStoreScheduleList(deliveryStores)) {
                scheduleTask(status, canDelivery, deliveryStores, 0);
            } else {
                postChangeHorseStatus(status, canDelivery, deliveryStores, 0);
            }
            return;
        } else if (!mBluetoothAdapter.isEnabled()) {
            //请求打开蓝牙
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Loading is already hidden; nothing is posted from this branch.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENBLE_BT);
            return;
        }
        FoundBlueToothDeviceUtils btUtils = new FoundBlueToothDeviceUtils();
        btUtils.searchBlueToothDeviceByMac(getApplicationContext(), search, new FoundBlueToothDeviceUtils.CallBack() {
            @Override
            public void success(String callMac) {
                // Finds the first store, in list order, whose codes include the found MAC; the
                // labelled break leaves both loops at once. If nothing matches, the id stays 0,
                // the same value used when Bluetooth was not involved.
                int bluetoothMatchStoreId = 0;
                //找到搜索到的蓝牙所属的门店
                matchStore:
                for (DeliveryStore store : deliveryStores) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        for (String mac : store.bluetoothCodes) {
                            if (TextUtils.equals(mac, callMac)) {
                                bluetoothMatchStoreId = store.storeId;
                                break matchStore;
                            }
                        }
                    }
                }
                //判断是否选择排班
                if (AppUtils.hasStoreScheduleList(deliveryStores)) {
                    scheduleTask(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
                } else {
                    postChangeHorseStatus(status, canDelivery, deliveryStores, bluetoothMatchStoreId);
                }
            }

            // A failed search still lets the rider go on duty, with matched store id 0, through
            // the same schedule or direct branch.
            @Override
            public void fail(int reason) {
                //判断是否选择排班
                if (AppUtils.hasStoreScheduleList(deliveryStores)) {
                    scheduleTask(status, canDelivery, deliveryStores, 0);
                } else {
                    postChangeHorseStatus(status, canDelivery, deliveryStores, 0);
                }
            }
        });
    }

    // 通知弹框
    private void hintExam() {
        // One-button notice with no follow-up action; not cancelable, so it closes only through
        // its button.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(R.string.net_title_tip)
                .setMessage(R.string.exam_tips)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = customBuilder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 健康证提醒
     */
    private void healthCertificateReminder(String statusCode) {
        // The code arrives as a string and is parsed back; callers pass String.valueOf of an int,
        // and an unknown code returns without a dialog.
        if (TextUtils.isEmpty(statusCode)) {
            return;
        }

        int errorStatusCode = Integer.valueOf(statusCode);
        String message;
        boolean isShowError;
        switch (errorStatusCode) {
            case -6014:
                //审核中
                message = getString(R.string.tips_pending_review);
                isShowError = false;
                break;
            case -6013:
                //审核失败
                message = getString(R.string.tips_review_failed);
                isShowError = false;
                break;
            case -6012:
                //未上传
                message = getString(R.string.tips_not_uploaded);
                isShowError = true;
                break;
            case -6011:
                //即将到期
                message = getString(R.string.tips_to_expire);
                isShowError = false;
                break;
            case -6010:
                //已过期
                message = getString(R.string.tips_expired);
                isShowError = false;
                break;
            default:
                return;
        }
        // Only -6012 (not uploaded) opens the upload page; the other four open the certificate
        // detail page. Both use request code 204.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(R.string.warm_prompt)
                .setMessage(message);

        // Copied into a final local for use inside the anonymous listener below.
        boolean finalIsShowError = isShowError;
        customBuilder.setPositiveButton(getString(R.string.go_upload), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (finalIsShowError) {
                    startActivityForResult(new Intent(ComprehensiveInspectionYiHeActivity.this, UploadCertificateYiHeActivity.class), 204);
                } else {
                    startActivityForResult(new Intent(ComprehensiveInspectionYiHeActivity.this, CertificateDetailYiHeActivity.class), 204);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = customBuilder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog from staying attached to the destroyed
        // activity's window.
        super.onDestroy();
        closeLoading();
    }

    // 关闭加载框
    private void closeLoading() {
        // The null and isShowing guards make repeated calls harmless, since several callbacks and
        // onDestroy all call this method.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 通知刷新工作状态
     */
    private void updateWorkStatus() {
        // Local broadcast only, so only receivers registered with LocalBroadcastManager in this
        // app process get it.
        Intent intent = new Intent();
        intent.setAction("update_work_status");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 开工选择配送门店弹框
     */
    private void selectedDeliveryStore(List<DeliveryStore> list, int status, Integer canDelivery) {
        // Multi-store picker without schedules. Bluetooth codes are pooled as in the scheduling
        // dialog; otherwise the selection is posted straight back to postChangeHorseStatus with
        // matched store id 0. Unlike the scheduling dialog, it is not kept in a field.
        new SelectDeliveryStoreDialog(this, list, new SelectDeliveryStoreDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                dialog.dismiss();//选择完配送门店提交
                //判断是否为蓝牙连接的门店
                List<String> searchBTMac = new ArrayList<>();
                for (DeliveryStore store : selectedStores) {
                    if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                        searchBTMac.addAll(store.bluetoothCodes);
                    }
                }
                if (searchBTMac.size() > 0) {
                    searchBT2work(status, canDelivery, selectedStores, searchBTMac);
                } else {
                    postChangeHorseStatus(status, canDelivery, selectedStores, 0);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 显示签到位置选择
     */
    private void selectSignStore(List<DeliveryStore> deliveryStores, int status, Integer canDelivery) {
        // The picker is reused, but its listener is set again on each call so it captures the
        // current status and canDelivery.
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(this);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean object, int type) {
                // The list passed to ShowDialog holds DeliveryStore items, so the picked bean is
                // cast back and wrapped in a one-item list.
                DeliveryStore store = (DeliveryStore) object;
                List<DeliveryStore> selectedStores = new ArrayList<>();
                selectedStores.add(store);

                if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
                    searchBT2work(status, canDelivery, selectedStores, store.bluetoothCodes);
                    return;
                }
                postChangeHorseStatus(status, canDelivery, selectedStores, 0);
            }
        });
        commonPickerView.ShowDialog(deliveryStores, 0);
    }

    /**
     * 更新骑手是否可配送信息
     *
     * @param canDelivery 0-可配送;1-不可配送（休息）
     */
    private void updateCanDelivery(final int canDelivery) {
        // On success, the new value is stored and the screen redrawn, and the scope task is opened
        // for 0 or closed for any other value. Unlike a work-status change, it leaves the local
        // store tables untouched.
        loadingDialog.show();
        UpdateCanDeliveryReq updateStatusReq = new UpdateCanDeliveryReq();
        updateStatusReq.setCanDelivery(canDelivery);//0-可配送;1-不可配送（休息）
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, updateStatusReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                AccountInfoManager.setCanDelivery(canDelivery);
                closeLoading();
                //切换可接单的状态
                initData();
                updateWorkStatus();
                //因为切换了开工状态的，所以把数据设为取消
                LocalBroadcastManager.getInstance(ComprehensiveInspectionYiHeActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);

                //0-可配送;1-不可配送（休息）
                if (canDelivery == 0) {
                    // 0 means deliverable again, so scope tasks resume; any other value stops
                    // them.
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * 骑手到达门店操作
     */
    public void operateArriveStore() {

        // The table is read once to test for rows and again to keep them. With no stores nothing
        // happens; one store is recorded directly; several go to a picker.
        List<StoreInfo> storeData = null;
        if (!storeInfoDao.queryBuilder().list().isEmpty()) {
            storeData = storeInfoDao.queryBuilder().list();
        }
        if (storeData != null && !storeData.isEmpty()) {
            if (storeData.size() == 1) {
                StoreInfo storeInfo = storeData.get(0);
                arriveStore(storeInfo.getStoreLat(), storeInfo.getStoreLng(), storeInfo.getStoreId(), storeInfo.getStoreName());
            } else {
                //展示列表，选择后调用接口
                selectArriveStore(storeData);
            }
        }
    }

    /**
     * 到店操作
     *
     * @param targetLat
     * @param targetLng
     * @param storeId
     * @param storeName
     */
    private void arriveStore(final double targetLat, final double targetLng, int storeId, String storeName) {
        // Sends the rider's last known coordinates together with the store's own coordinates and
        // identity.
        RecordArriveReq recordArriveReq = new RecordArriveReq();
        recordArriveReq.setHorsemanLat(GlobalVariable.lat);
        recordArriveReq.setHorsemanLng(GlobalVariable.lng);
        recordArriveReq.setStoreId(storeId);
        recordArriveReq.setStoreName(storeName);
        recordArriveReq.setStoreLat(targetLat);
        recordArriveReq.setStoreLng(targetLng);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpUtil.post(this, HttpURL.RIDER_ARRIVE_STORE, JsonUitls.parameters(this, recordArriveReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Local arrival state is set before loading closes, and the toast comes from
                // operateArrive.
                operateArrive(targetLat, targetLng);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * 到达门店设置经纬度和状态值
     *
     * @param lat
     * @param lng
     */
    private void operateArrive(double lat, double lng) {
        // Marks the rider as arrived and moves the global and uploaded position onto the store's
        // coordinates; initData then re-evaluates the reasons with this state.
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        initData();
        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
    }

    /**
     * 选择已经到店的门店
     * 没有权限时，只列出可到店的门店
     *
     * @param storeInfos
     */
    private void selectArriveStore(List<StoreInfo> storeInfos) {
        // Without the role, stores whose alreadyToShop is 0 are skipped; with it, all are listed.
        // For example, three stores with alreadyToShop 0, 1 and 1 and no role give two rows.
        storeBeans = new ArrayList<>();
        boolean hasRole = AccountInfoManager.isHasRole();
        for (StoreInfo storeInfo : storeInfos) {
            if (!hasRole && storeInfo.getAlreadyToShop() == 0) {
                continue;
            }
            StoreBean storeBean = new StoreBean();
            storeBean.storeName = storeInfo.getStoreName();
            storeBean.lat = storeInfo.getStoreLat();
            storeBean.lng = storeInfo.getStoreLng();
            storeBean.storeId = storeInfo.getStoreId();
            storeBeans.add(storeBean);
        }
        //弹出：选择弹窗
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 < 0 || options1 >= storeBeans.size()) {
                    // Guards the index, which also covers an empty list when every store was
                    // filtered out.
                    return;
                }
                StoreBean storeBean = storeBeans.get(options1);
                arriveStore(storeBean.lat, storeBean.lng, storeBean.storeId, storeBean.storeName);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

            @Override
            public void customLayout(View v) {

                ((TextView) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires the select listener with the current wheel position,
                        // which then records arrival; the picker closes afterward.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // isDialog(false) with the content view as decor makes the picker draw over this
        // activity's content instead of in a separate dialog window.
        pvCustomOptions.setPicker(storeBeans);

        pvCustomOptions.show();
    }

    private void initData() {
        // receiveAble 1 shows the no-problem frame, 2 lists the reasons, and any other value
        // finishes the activity, so a status change that yields another value closes this screen.
        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(storeInfoDao);
        int receiveAble = receiverStatus.getReceiveAble();
        switch (receiveAble) {
            case 1://可接单
                displayNoProblem();
                break;
            case 2://不可接单
                displayProblem(receiverStatus);
                break;
            default:
                finish();
                break;
        }
    }

    private void displayProblem(ReceiverStatus receiverStatus) {
        // All reason rows are hidden first, so rows from an earlier call do not linger after a
        // redraw.
        frameNoProblem.setVisibility(View.GONE);
        problemList.setVisibility(View.VISIBLE);
        receiveState.setText(R.string.cant_receive_single);
        receiveState.setTextColor(getResources().getColor(R.color.text_color_orange));
        int count = 0;
        workStatus.setVisibility(View.GONE);
        delivery.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        withoutStore.setVisibility(View.GONE);
        overloading.setVisibility(View.GONE);
        distribution.setVisibility(View.GONE);
        List<Integer> reasonTypeList = receiverStatus.getReasonType();
        if (reasonTypeList != null && !reasonTypeList.isEmpty()) {
            count = reasonTypeList.size();
        }
        // The count is the list size, so duplicates count twice but show one row; for example,
        // reasons [0, 2] give 2 plus the item suffix and show the work-status and distance rows.
        problemNum.setText(count + getString(R.string.problem_item));
        if (reasonTypeList == null || reasonTypeList.isEmpty()) {
            return;
        }
        for (Integer itemType : reasonTypeList) {
            SwitchItem(receiverStatus, itemType);
        }
    }

    private void SwitchItem(ReceiverStatus receiverStatus, Integer itemType) {
        // An unknown reason type adds to the count but shows no row.
        switch (itemType) {
            case 0: //工作状态是收工
                workStatus.setVisibility(View.VISIBLE);
                break;
            case 1:	//选择了不配送或正在休息
                // Being on a break and having chosen not to deliver get different texts, but the
                // button calls updateCanDelivery(0) in both cases.
                boolean isOffDuty = AccountInfoManager.hasVacationetteOperate();
                title1.setText(isOffDuty?R.string.in_break:R.string.chosen_not_to_ship);
                tvNoDelivery.setText(isOffDuty?R.string.please_operate:R.string.switch_the_distribution_status);
                btnDelivery.setText(isOffDuty?R.string.on_duty:R.string.delivery);
                delivery.setVisibility(View.VISIBLE);
                break;
            case 2:	//距离较远
                distance.setVisibility(View.VISIBLE);
                // In the distance row, the arrive button is hidden and the rider is told to ride
                // to the store instead.
                btnArriveStore.setVisibility(View.GONE);
                arriveStoreRemind.setText(R.string.ride_to_store);
                break;
            case 3:	//没有门店
                withoutStore.setVisibility(View.VISIBLE);
                break;
            case 4:	//超载
                overloading.setVisibility(View.VISIBLE);
                break;
            case 5:	//配货状态不能配送
                distribution.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    private void displayNoProblem() {
        // Reverses what displayProblem shows and sets the zero-problem count text.
        frameNoProblem.setVisibility(View.VISIBLE);
        problemList.setVisibility(View.GONE);
        receiveState.setText(R.string.can_accept_single);
        receiveState.setTextColor(getResources().getColor(R.color.select_phone_text_color));
        problemNum.setText(R.string.zero_problem_item);
    }

    private void initView() {
        btnNoProblem = findViewById(R.id.btn_no_problem);
        frameNoProblem = findViewById(R.id.frame_no_problem);
        problemList = findViewById(R.id.problem_list);
        distribution = findViewById(R.id.distribution);
        overloading = findViewById(R.id.overloading);
        withoutStore = findViewById(R.id.without_store);
        distance = findViewById(R.id.distance);

        btnArriveStore = findViewById(R.id.btn_arrive_store);
        arriveStoreRemind = findViewById(R.id.arrive_store_remind);

        delivery = findViewById(R.id.delivery);
        title1 = findViewById(R.id.title1);
        tvNoDelivery = findViewById(R.id.tv_no_delivery);
        btnDelivery = findViewById(R.id.btn_delivery);
        workStatus = findViewById(R.id.work_status);
        btnOnDuty = findViewById(R.id.btn_on_duty);
        problemNum = findViewById(R.id.problem_num);
        receiveState = findViewById(R.id.receive_state);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        // Built here so it exists before initData or any button can start a request that shows it.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

    }
}
