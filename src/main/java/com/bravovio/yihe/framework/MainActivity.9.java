package com.bravovio.yihe.framework;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.BeforeWorkCheckBean;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.HorsemanListYiHeFragment;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.orderAssigned.OrderAssignYiHeFragment;
import com.bravovio.yihe.module.orderQuery.OrderQueryYiHeFragment;
import com.bravovio.yihe.module.riderstart.RiderStartYiHeFragment;
import com.bravovio.yihe.module.roster.AllSchedulingFragment;
import com.bravovio.yihe.module.settlement.JssRiderSettlementYiHeFragment;
import com.bravovio.yihe.module.settlement.RiderSettlementYiHeFragment;
import com.bravovio.yihe.module.storeDeliveryMonitoring.StoreDeliveryMonitoringYiHeFragment;
import com.bravovio.yihe.module.storeManage.StoreManageYiHeFragment;
import com.bravovio.yihe.module.storemonitor.OverallTrendYiHeFragment;
import com.bravovio.yihe.module.storemonitor.RealTimeMonitorYiHeFragment;
import com.bravovio.yihe.module.storemonitor.StoreMonitoringYiHeFragment;
import com.bravovio.yihe.module.storemonitor.StoreTrendYiHeFragment;
import com.bravovio.yihe.module.timeoutorder.TimeoutOrderManageYiHeFragment;
import com.bravovio.yihe.module.turnorder.TurnOrdersYiHeFragment;
import com.bravovio.yihe.module.user.HelpYiHeFragment;
import com.bravovio.yihe.module.user.PersonalCenterYiHeFragment;
import com.bravovio.yihe.module.vehicleManage.VehicleManageYiHeFragment;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    private TextView tv_name;
    public static Context mContext;
    private LoadingProgressDialog loadingDialog;
    private OrderAssignYiHeFragment mOrderAssignYiHeFragment;
    private TurnOrdersYiHeFragment mTurnOrdersYiHeFragment;

    // 监控
    private BaseRiderMonitoringFragment mRiderMonitoringYiHeFragment;
    private StoreMonitoringYiHeFragment mStoreMonitoringYiHeFragment;
    private RealTimeMonitorYiHeFragment mRealTimeMonitorYiHeFragment;
    private OverallTrendYiHeFragment mOverallTrendYiHeFragment;
    private StoreTrendYiHeFragment mStoreTrendYiHeFragment;
    // 商家配送监控
    private StoreDeliveryMonitoringYiHeFragment storeDeliveryMonitoringYiHeFragment;

    // 财务
    private RiderSettlementYiHeFragment riderSettlementYiHeFragment;//骑士结算
    private RiderStartYiHeFragment riderStartYiHeFragment;//骑士开工
    private JssRiderSettlementYiHeFragment jssRiderSettlementYiHeFragment;//JSS骑士结算

    // 查询
    private OrderQueryYiHeFragment orderQueryYiHeFragment;

    // 平台端
    private StoreManageYiHeFragment mStoreManageYiHeFragment;
    private VehicleManageYiHeFragment mVehicleManageYiHeFragment;
    private HorsemanListYiHeFragment horsemanListYiHeFragment;
    private ReportFormsYiHeFragment reportFormsYiHeFragment;

    // 设置、帮助与反馈
    private PersonalCenterYiHeFragment personalCenterYiHeFragment;
    private HelpYiHeFragment helpYiHeFragment;
    private FeedbackYiHeFragment feedbackYiHeFragment;

    private TimeoutOrderManageYiHeFragment mTimeoutOrderManageYiHeFragment;

    private AllSchedulingFragment mRosterYiHeFragment;
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReportYiHeFragment materialReportYiHeFragment;
    private MaterialReviewYiHeFragment materialReviewYiHeFragment;

    /**
     * 门店端订单查询
     */
    private OrderQueryYiHeFragment storeOrderQueryYiHeFragment;
    private String currentShowFragment;
    public Handler handler;

    public void setTitleName(String value) {
        tv_name.setText(value);
    }

    /**
     * Status 1 is available and 2 is unavailable. Any other value shows the "acquiring status"
     * text.
     */
    private String getStatusStr(int p) {
        String str;
        switch (p) {
            case 1:
                str = getString(R.string.currently_available);
                break;
            case 2:
                str = getString(R.string.not_currently_available);
                break;
            default:
                str = getString(R.string.status_acquisition);
                break;
        }
        return str;
    }

    /**
     * Removes only the fragment named by currentShowFragment and nulls its field. The keys are
     * compared exactly, so an unmatched or null key removes nothing.
     */
    public void removeOtherFragment() {
        if (TextUtils.equals(currentShowFragment, "mOrderAssignYiHeFragment")) {
            removeFragment(mOrderAssignYiHeFragment);
            mOrderAssignYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "mTurnOrderFragment")) {
            removeFragment(mTurnOrdersYiHeFragment);
            mTurnOrdersYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " riderMonitoringFragment")) {
            removeFragment(mRiderMonitoringYiHeFragment);
            mRiderMonitoringYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeMonitoringFragment")) {
            removeFragment(mStoreMonitoringYiHeFragment);
            mStoreMonitoringYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " realTimeMonitorFragment")) {
            removeFragment(mRealTimeMonitorYiHeFragment);
            mRealTimeMonitorYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " overallTrendFragment")) {
            removeFragment(mOverallTrendYiHeFragment);
            mOverallTrendYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeTrendFragment")) {
            removeFragment(mStoreTrendYiHeFragment);
            mStoreTrendYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderHorseMan")) {
            removeFragment(riderSettlementYiHeFragment);
            riderSettlementYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "riderStart")) {
            removeFragment(riderStartYiHeFragment);
            riderStartYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "jssSettlement")) {
            // The "jssSettlement" key holds a different fragment depending on horseman source.
            // With source 0 it is the JSS settlement fragment, otherwise the regular rider
            // settlement fragment, and removal must follow the same rule.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                removeFragment(jssRiderSettlementYiHeFragment);
                jssRiderSettlementYiHeFragment = null;
            } else {
                removeFragment(riderSettlementYiHeFragment);
                riderSettlementYiHeFragment = null;
            }
        } else if (TextUtils.equals(currentShowFragment, "orderQuery")) {
            removeFragment(orderQueryYiHeFragment);
            orderQueryYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "StoreOrderQuery")) {
            removeFragment(storeOrderQueryYiHeFragment);
            storeOrderQueryYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
            removeFragment(mStoreManageYiHeFragment);
            mStoreManageYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "carListFragment")) {
            removeFragment(mVehicleManageYiHeFragment);
            mVehicleManageYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "horsemanListYiHeFragment")) {
            removeFragment(horsemanListYiHeFragment);
            horsemanListYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "reportFormsYiHeFragment")) {
            removeFragment(reportFormsYiHeFragment);
            reportFormsYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderUpdatePwd")) {
            removeFragment(personalCenterYiHeFragment);
            personalCenterYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "helpYiHeFragment")) {
            removeFragment(helpYiHeFragment);
            helpYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "mTimeoutOrderFragment")) {
            removeFragment(mTimeoutOrderManageYiHeFragment);
            mTimeoutOrderManageYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "feedbackYiHeFragment")) {
            removeFragment(feedbackYiHeFragment);
            feedbackYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialReviewYiHeFragment")) {
            removeFragment(materialReviewYiHeFragment);
            materialReviewYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialReportYiHeFragment")) {
            removeFragment(materialReportYiHeFragment);
            materialReportYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "materialRequisitionYiHeFragment")) {
            removeFragment(materialRequisitionYiHeFragment);
            materialRequisitionYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "storeDeliveryMonitoring")) {
            removeFragment(storeDeliveryMonitoringYiHeFragment);
            storeDeliveryMonitoringYiHeFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "RosterYiHeFragment")) {
            removeFragment(mRosterYiHeFragment);
            mRosterYiHeFragment = null;
        }
    }

    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            // commitAllowingStateLoss does not throw when called after the activity state is
            // saved, but the removal may then be missing from restored state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        AnalysisEventUtil.post("Login_out");
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.LOGOUT, JsonUitls.parameters(mContext, null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj1) {
                // On success the logout result is handed to the handler as message 10. The loading
                // dialog is dismissed here only on the error path.
                handler.obtainMessage(10).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                // Dismiss only while showing and while the activity is not finishing, so the
                // dialog is not dismissed against a window that is going away.
                if (loadingDialog != null && loadingDialog.isShowing()
                        && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 更改骑士状态，status：0：上班
     */
    private void postChangeHorseStatus(int status, boolean checkOrder) {
        // Also stores canDelivery 0 in AccountInfoManager before delegating with the same 0, so
        // the saved value and the request value agree.
        AccountInfoManager.setCanDelivery(0);
        postChangeHorseStatus(status, 0, checkOrder);
    }

    /**
     * 更改骑士状态，status：0：上班
     */
    private void postChangeHorseStatus(int status, int canDelivery, boolean checkOrder) {
        // No delivery stores and a bluetooth store id of 0 are passed for this overload.
        postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
    }

    private void postChangeHorseStatus(int status, int canDelivery, List<DeliveryStore> deliveryStores,
                                       boolean checkOrder, int bluetoothMatchStoreId) {
        loadingDialog.show();
        // Only status 0 (going on duty) runs the report check first. Every outcome of the check
        // still reaches checkFinishToWork (parse failure, missing data, null tipType, error
        // callback), except the upload/view button in hsTips.
        if (status == 0) {
            // 上班前检查核酸报告
            HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject obj1) {
                    try {
                        ResultNewBean<BeforeWorkCheckBean> result = new Gson().fromJson(obj1.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                        }.getType());
                        if (result != null && result.getData() != null && result.getData().getTipType() != null) {
                            Integer tipType = result.getData().getTipType();
                            int expireDay = result.getData().getExpireDay();
                            switch (tipType) {
                                case 0:
                                    // 过期日期提示
                                    LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips, expireDay));
                                // Case 0 has no break, so after the expiry toast it falls into
                                // default and continues going on duty, the same as any unlisted
                                // tipType.
                                default:
                                    checkFinishToWork(status, canDelivery);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    hsTips(tipType, status, canDelivery);
                                    break;
                            }
                        } else {
                            checkFinishToWork(status, canDelivery);
                        }
                    } catch (Exception e) {
                        checkFinishToWork(status, canDelivery);
                    }

                }

                @Override
                public void errorCallBack(JSONObject obj) {
                    checkFinishToWork(status, canDelivery);
                }
            });
        } else {
            AnalysisEventUtil.post("Cheak_off_duty");
            // The off-duty path skips the report check. Only this path forwards deliveryStores and
            // bluetoothMatchStoreId; the on-duty path passes just status and canDelivery.
            commutingTask(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId);
        }
    }

    private void hsTips(int tipType, int status, int canDelivery) {
        // Starts empty and keeps that value for a tipType other than 1 to 3. Here the method is
        // only called with 1, 2 or 3.
        Spanned spanned = Html.fromHtml("");
        String buttonText = getString(R.string.immediately_upload);
        switch (tipType) {
            case 1:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>"
                        + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>")
                        + "</font><br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report)
                        + "</font>");
                break;
            case 2:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>"
                        + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>")
                        + "</font><br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report2)
                        + "</font>");
                // Only case 2 changes the button text to "view". Cases 1 and 3 keep "upload".
                buttonText = getString(R.string.immediately_see);
                break;
            case 3:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>"
                        + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>")
                        + "</font><br/><br/><font size='12' color='#FF6751'>*" + mContext.getString(R.string.hs_expired_upload)
                        + "</font>");
                break;
            default:
                break;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(spanned);
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "Got it" dismisses the prompt and continues going on duty. The loading dialog
                // shown earlier stays up for the rest of that flow.
                checkFinishToWork(status, canDelivery);
            }
        });
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The upload/view button leaves the on-duty flow without continuing, so the
                // loading dialog is dismissed here instead.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // tipType 1 opens the upload screen. Types 2 and 3 open the detail screen with
                // fromPersonal set. Both screens receive the current horseman id and edit
                // permission.
                if (tipType == 1) {
                    Intent intent = new Intent(mContext, UploadNATActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                } else if (tipType == 2 || tipType == 3) {
                    Intent intent = new Intent(mContext, NATDetailActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    intent.putExtra("fromPersonal", true);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        // Not cancelable, so the prompt closes only through one of its two buttons, and each
        // button decides whether going on duty continues.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void checkFinishToWork(int status, int canDelivery) {
        // canDelivery 0 logs the on-duty event, and any other value logs the short-break event,
        // before location is checked.
        if (canDelivery == 0) {
            // 跑单
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            // 休息
            AnalysisEventUtil.post("Cheak_short_break");
        }

        // A fresh fix is requested unless the locator is already running and both coordinates are
        // above zero. A zero or negative lat or lng counts as no fix, so a position at the
        // equator, the prime meridian or in the southern or western hemisphere always restarts
        // location.
        if (!(LongLocationUtils.getLocationUtils().isStart() && GlobalVariable.lat > 0 && GlobalVariable.lng > 0)) {
            LongLocationUtils.getLocationUtils().setLocationListener(new LongLocationUtils.LocationCallback() {
                @Override
                public void onLocationCallback() {
                    // Runs once per request: the listener is cleared and the pending timeout
                    // message 20 is removed, so the timeout does not fire after the fix has
                    // already led to getStoreAndMarket.
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    handler.removeMessages(20);
                    getStoreAndMarket(status, canDelivery);
                }
            });
            LongLocationUtils.getLocationUtils().startLocation();
            // 定位超时
            handler.sendEmptyMessageDelayed(20, 5 * 1000);
        } else {
            getStoreAndMarket(status, canDelivery);
        }
    }
}
