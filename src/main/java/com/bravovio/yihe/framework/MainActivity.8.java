package com.bravovio.yihe.framework;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.HorsemanListYiHeFragment;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.yihe.module.monitoring.RiderMonitoringYiHeFragment;
import com.bravovio.yihe.module.orderAssigned.OrderAssignYiHeFragment;
import com.bravovio.yihe.module.orderQuery.OrderQueryYiHeFragment;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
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
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyCommonTabLayout;

/**
 * Hosts the main screen. One shared header (title, filter, refresh, drawer icon and similar views)
 * sits above content_frame, and content_frame holds one page at a time, chosen by a string key.
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * Read by many branches of setCurrentShowFragment for resources, so it must be non-null before
     * a page switch.
     */
    public static Context mContext;

    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    private OrderQueryYiHeFragment orderQueryYiHeFragment;
    private OrderQueryYiHeFragment storeOrderQueryYiHeFragment;
    private VehicleManageYiHeFragment mVehicleManageYiHeFragment;
    private RiderSettlementYiHeFragment riderSettlementYiHeFragment;
    private PersonalCenterYiHeFragment personalCenterYiHeFragment;
    private JssRiderSettlementYiHeFragment jssRiderSettlementYiHeFragment;
    private ReportFormsYiHeFragment reportFormsYiHeFragment;//数据报表
    private HelpYiHeFragment helpYiHeFragment;
    private TimeoutOrderManageYiHeFragment mTimeoutOrderManageYiHeFragment;
    private FeedbackYiHeFragment feedbackYiHeFragment;
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReportYiHeFragment materialReportYiHeFragment;
    private MaterialReviewYiHeFragment materialReviewYiHeFragment;
    private LinearLayout ll_scheduling_date;
    private MyCommonTabLayout myTbLayout;
    private AllSchedulingFragment mRosterYiHeFragment;
    private HorsemanListYiHeFragment horsemanListYiHeFragment;
    private StoreManageYiHeFragment mStoreManageYiHeFragment;
    private OrderAssignYiHeFragment mOrderAssignYiHeFragment;
    private TurnOrdersYiHeFragment mTurnOrdersYiHeFragment;
    private BaseRiderMonitoringFragment mRiderMonitoringYiHeFragment;
    private StoreMonitoringYiHeFragment mStoreMonitoringYiHeFragment;
    private RealTimeMonitorYiHeFragment mRealTimeMonitorYiHeFragment;
    private OverallTrendYiHeFragment mOverallTrendYiHeFragment;
    private StoreTrendYiHeFragment mStoreTrendYiHeFragment;
    private RiderStartYiHeFragment riderStartYiHeFragment;
    private StoreDeliveryMonitoringYiHeFragment storeDeliveryMonitoringYiHeFragment;

    private ImageView iv_drawer;
    private TextView btnArriveStore;
    private View ivSort;
    private View overallAccount;
    private View refresh;
    private TextView filtrate;
    private TextView tv_name;
    private FrameLayout fl_advanced_setup;
    private View notificationCenter;  // 通知中心;
    private View llBg;
    private View titleLine;
    public Handler handler;
    /**
     * Key of the last requested page. It starts as null, so the first non-null key always passes
     * the repeat check.
     */
    private String currentShowFragment;

    /**
     * Switches content_frame to the page named by the key and restyles the header for that page.
     * Each page is created once, cached in its field, and added with its key as tag. Later
     * switches to the same key call show() on the cached instance.
     */
    public void setCurrentShowFragment(String fragment) {

        // Every call posts message 100 with a 100 ms delay, and this happens before the duplicate
        // check, so tapping the current page again still posts it. The handler field must be
        // assigned before this method runs.
        Message message = handler.obtainMessage(100);
        handler.sendMessageDelayed(message, 100);

        //点击到当前 , 重复点击不处理
        if (TextUtils.equals(currentShowFragment, fragment)) {
            return;
        }

        removeOtherFragment();

        getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // 使用fragment的transaction, 即支持activity.getFragmentManager, 又支持有关联的fragment.getChildFragmentManager
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The order-system page is hidden on every switch. For the "orderSystem" key, the show()
        // added later in the same transaction runs after this hide, so that page ends up visible.
        if (null != orderSystemYiHeFragment)
            transaction.hide(orderSystemYiHeFragment);
        // The key is recorded before any branch is matched. An unknown key is still stored, and
        // then only leaves the order-system page hidden and the header rows below hidden, with no
        // page shown.
        currentShowFragment = fragment;
        changeFiltrateText(false);
        // The tab layout and scheduling-date row are hidden for every page. Only the roster branch
        // turns the tab layout back on.
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);

        // A null key is only tolerated when currentShowFragment is also null, because the check
        // above then returns. In every other case a null key throws here, so callers must pass a
        // non-null key.
        if (fragment.equals("orderSystem")) {
            if (null == orderSystemYiHeFragment) {
                orderSystemYiHeFragment = new OrderSystemYiHeFragment();
                // The cached field is what makes later visits show this instance rather than add a
                // duplicate to content_frame.
                transaction.add(R.id.content_frame, orderSystemYiHeFragment, "orderSystem");
            } else {
                transaction.show(orderSystemYiHeFragment);
            }

            fl_advanced_setup.setVisibility(View.GONE);

            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its intrinsic size first. Without this the icon would have zero-size bounds and
            // not appear.
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_up_down);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable2, null);
            tv_name.setBackgroundResource(0);
            // Status 1 means on duty. It shows as the break state only when the account has the
            // vacation operation and can-delivery equals 1. Any other status shows off duty.
            if(AccountInfoManager.getStatus() == 1){
                if(AccountInfoManager.hasVacationetteOperate() && (AccountInfoManager.getCanDelivery() == 1)){
                    tv_name.setText(R.string.state_break);
                }else{
                    tv_name.setText(R.string.on_duty);
                }
            }else{
                tv_name.setText(R.string.off_duty);
            }
            // Opaque white text on the red header used only by the order-system page.
            tv_name.setTextColor(0xFFFFFFFF);
            // The drawer icon is selected only on the order-system page. Every other branch clears
            // it.
            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#ed1c24"));
            // The divider under the header is hidden on the red order-system header and on the
            // roster page, and visible on the other pages.
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("orderQuery")) {
            if (null == orderQueryYiHeFragment) {
                orderQueryYiHeFragment = new OrderQueryYiHeFragment();
                Bundle bundle = new Bundle();
                // The delivery record and store order pages are two instances of the same class.
                // They are told apart only by typeQuery (0 here, 1 for "StoreOrderQuery") and by
                // their tags.
                bundle.putInt("typeQuery", 0);
                orderQueryYiHeFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, orderQueryYiHeFragment, "orderQuery");
            } else {
                transaction.show(orderQueryYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.delivery_record));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable3 = getResources().getDrawable(R.drawable.icon_query);
            drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable3, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("StoreOrderQuery")) {
            if (null == storeOrderQueryYiHeFragment) {
                storeOrderQueryYiHeFragment = new OrderQueryYiHeFragment();
                Bundle bundle = new Bundle();
                // typeQuery 1 marks the store order variant of the shared query page.
                bundle.putInt("typeQuery", 1);
                storeOrderQueryYiHeFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, storeOrderQueryYiHeFragment, "StoreOrderQuery");
            } else {
                transaction.show(storeOrderQueryYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable3 = getResources().getDrawable(R.drawable.icon_query);
            drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable3, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);

        } else if (fragment.equals("orderHorseMan")) {
            if (null == riderSettlementYiHeFragment) {
                riderSettlementYiHeFragment = new RiderSettlementYiHeFragment();
                transaction.add(R.id.content_frame, riderSettlementYiHeFragment, "orderHorseMan");
            } else {
                transaction.show(riderSettlementYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_horseman_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            // The overall account entry appears only when the horseman role is 1.
            overallAccount.setVisibility(AccountInfoManager.getHorsemanRole() == 1? View.VISIBLE:View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals("riderStart",fragment)){
            if(null == riderStartYiHeFragment){
                riderStartYiHeFragment = new RiderStartYiHeFragment();
                transaction.add(R.id.content_frame,riderStartYiHeFragment,"riderStart");
            }else{
                transaction.show(riderStartYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.rider_star));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals("jssSettlement", fragment)) {
            // A horseman source of 0 gets the separate settlement page. Any other value reuses the
            // rider settlement page under the same title.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                if (null == jssRiderSettlementYiHeFragment) {
                    jssRiderSettlementYiHeFragment = new JssRiderSettlementYiHeFragment();
                    transaction.add(R.id.content_frame,  jssRiderSettlementYiHeFragment, "jssSettlement");
                } else {
                    transaction.show(jssRiderSettlementYiHeFragment);
                }
            } else {
                // This branch shares the riderSettlementYiHeFragment field with the
                // "orderHorseMan" branch. Whichever branch creates it first gives it its tag,
                // "orderHorseMan" or "jssSettlement". The other branch then shows that same
                // instance instead of adding a second one.
                if (null == riderSettlementYiHeFragment) {
                    riderSettlementYiHeFragment = new RiderSettlementYiHeFragment();
                    transaction.add(R.id.content_frame, riderSettlementYiHeFragment, "jssSettlement");
                } else {
                    transaction.show(riderSettlementYiHeFragment);
                }
            }
            setTitleName(getString(R.string.menu_separate_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);

        } else if (fragment.equals("orderUpdatePwd")) {
            if (null == personalCenterYiHeFragment) {
                personalCenterYiHeFragment = new PersonalCenterYiHeFragment();
                transaction.add(R.id.content_frame, personalCenterYiHeFragment, "orderUpdatePwd");
            } else {
                transaction.show(personalCenterYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_personal_center));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals(fragment,"reportFormsYiHeFragment")){
            if (null == reportFormsYiHeFragment) {
                reportFormsYiHeFragment = new ReportFormsYiHeFragment();
                transaction.add(R.id.content_frame, reportFormsYiHeFragment, "reportFormsYiHeFragment");
            } else {
                transaction.show(reportFormsYiHeFragment);
            }
            setTitleName(getString(R.string.menu_left_tx_data_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals(fragment,"helpYiHeFragment")){
            if (null == helpYiHeFragment) {
                helpYiHeFragment = new HelpYiHeFragment();
                transaction.add(R.id.content_frame, helpYiHeFragment, "helpYiHeFragment");
            } else {
                transaction.show(helpYiHeFragment);
            }
            setTitleName(getString(R.string.tutorial));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(fragment,"mTimeoutOrderFragment")){
            if (null == mTimeoutOrderManageYiHeFragment) {
                mTimeoutOrderManageYiHeFragment = new TimeoutOrderManageYiHeFragment();
                transaction.add(R.id.content_frame, mTimeoutOrderManageYiHeFragment, "mTimeoutOrderFragment");
            } else {
                transaction.show(mTimeoutOrderManageYiHeFragment);
            }
            setTitleName(getString(R.string.timeout_oder_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(fragment,"feedbackYiHeFragment")){
            if (null == feedbackYiHeFragment) {
                feedbackYiHeFragment = new FeedbackYiHeFragment();
                transaction.add(R.id.content_frame, feedbackYiHeFragment, "feedbackYiHeFragment");
            } else {
                transaction.show(feedbackYiHeFragment);
            }
            setTitleName(getString(R.string.feedback_problem));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(fragment,"materialReportYiHeFragment")){
            if (null == materialReportYiHeFragment) {
                materialReportYiHeFragment = new MaterialReportYiHeFragment();
                transaction.add(R.id.content_frame, materialReportYiHeFragment, "materialReportYiHeFragment");
            } else {
                transaction.show(materialReportYiHeFragment);
            }
            setTitleName(getString(R.string.material_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(fragment,"materialRequisitionYiHeFragment")){
            if (null == materialRequisitionYiHeFragment) {
                materialRequisitionYiHeFragment = new MaterialRequisitionYiHeFragment();
                transaction.add(R.id.content_frame, materialRequisitionYiHeFragment, "materialRequisitionYiHeFragment");
            } else {
                transaction.show(materialRequisitionYiHeFragment);
            }
            setTitleName(getString(R.string.material_requisition));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(fragment,"materialReviewYiHeFragment")){
            if (null == materialReviewYiHeFragment) {
                materialReviewYiHeFragment = new MaterialReviewYiHeFragment();
                transaction.add(R.id.content_frame, materialReviewYiHeFragment, "materialReviewYiHeFragment");
            } else {
                transaction.show(materialReviewYiHeFragment);
            }
            setTitleName(getString(R.string.material_review));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if (fragment.equals("RosterYiHeFragment")) {
            if (null == mRosterYiHeFragment) {
                mRosterYiHeFragment = new AllSchedulingFragment();
                transaction.add(R.id.content_frame, mRosterYiHeFragment, "RosterYiHeFragment");
            } else {
                transaction.show(mRosterYiHeFragment);
            }
            // A horseman role of 0 gets a plain "my schedule" title. Any other role gets the tab
            // bar reset to its first tab and an empty title, so the tabs take the title's place.
            if (AccountInfoManager.getHorsemanRole() == 0) {
                setTitleName(UIUtils.getString(R.string.my_schedule));
            } else {
                myTbLayout.setVisibility(View.VISIBLE);
                myTbLayout.getTabLayout().selectTab(myTbLayout.getTabLayout().getTabAt(0));
                ll_scheduling_date.setVisibility(View.GONE);
                setTitleName("");
            }
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            // Like the order-system page, the roster page hides the header divider.
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("horsemanListYiHeFragment")) {
            if (null == horsemanListYiHeFragment) {
                horsemanListYiHeFragment = new HorsemanListYiHeFragment();
                transaction.add(R.id.content_frame, horsemanListYiHeFragment, "horsemanListYiHeFragment");
            } else {
                transaction.show(horsemanListYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("mOrderAssignYiHeFragment")) {
            if (null == mOrderAssignYiHeFragment) {
                mOrderAssignYiHeFragment = new OrderAssignYiHeFragment();
                transaction.add(R.id.content_frame, mOrderAssignYiHeFragment, "mOrderAssignYiHeFragment");
            } else {
                transaction.show(mOrderAssignYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order_assigned));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            // The filter button is shown only for order assignment, turn orders and store
            // management. Its text is set per page because the same view is reused.
            filtrate.setVisibility(View.VISIBLE);
            // Order assignment labels the shared filter button "operate". Turn orders and store
            // management label it with the horseman choice text instead.
            filtrate.setText(UIUtils.getString(R.string.operate));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            // Order assignment and turn orders put a status selector icon beside the title. Most
            // other pages clear the title icon.
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_status);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable2, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, "mTurnOrderFragment")) {
            if (null == mTurnOrdersYiHeFragment) {
                mTurnOrdersYiHeFragment = new TurnOrdersYiHeFragment();
                transaction.add(R.id.content_frame, mTurnOrdersYiHeFragment, "mTurnOrderFragment");
            } else {
                transaction.show(mTurnOrdersYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.turn_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.horseman_choice));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_status);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable2, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals(" riderMonitoringFragment")) {
            if (null == mRiderMonitoringYiHeFragment) {
                if(!AppUtils.isTencentMap()){
                    mRiderMonitoringYiHeFragment = new RiderMonitoringYiHeFragment();
                }
                transaction.add(R.id.content_frame, mRiderMonitoringYiHeFragment, " riderMonitoringFragment");
            } else {
                transaction.show(mRiderMonitoringYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_rider_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            // The refresh button is not set in this branch, so it keeps the previous page's
            // visibility.
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " storeMonitoringFragment")) {
            if (null == mStoreMonitoringYiHeFragment) {
                mStoreMonitoringYiHeFragment = new StoreMonitoringYiHeFragment();
                transaction.add(R.id.content_frame, mStoreMonitoringYiHeFragment, " storeMonitoringFragment");
            } else {
                transaction.show(mStoreMonitoringYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            // Refresh is shown only on store monitoring, real-time monitoring and store delivery
            // monitoring.
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " realTimeMonitorFragment")) {
            if (null == mRealTimeMonitorYiHeFragment) {
                mRealTimeMonitorYiHeFragment = new RealTimeMonitorYiHeFragment();
                transaction.add(R.id.content_frame, mRealTimeMonitorYiHeFragment, " realTimeMonitorFragment");
            } else {
                transaction.show(mRealTimeMonitorYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.real_time_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " overallTrendFragment")) {
            if (null == mOverallTrendYiHeFragment) {
                mOverallTrendYiHeFragment = new OverallTrendYiHeFragment();
                transaction.add(R.id.content_frame, mOverallTrendYiHeFragment, " overallTrendFragment");
            } else {
                transaction.show(mOverallTrendYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.overall_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(fragment, " storeTrendFragment")) {
            if (null == mStoreTrendYiHeFragment) {
                mStoreTrendYiHeFragment = new StoreTrendYiHeFragment();
                transaction.add(R.id.content_frame, mStoreTrendYiHeFragment, " storeTrendFragment");
            } else {
                transaction.show(mStoreTrendYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("storeListFragment")) {
            if (null == mStoreManageYiHeFragment) {
                mStoreManageYiHeFragment = new StoreManageYiHeFragment();
                transaction.add(R.id.content_frame, mStoreManageYiHeFragment, "storeListFragment");
            } else {
                transaction.show(mStoreManageYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_store_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.horseman_choice));
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (fragment.equals("carListFragment")) {
            if (null == mVehicleManageYiHeFragment) {
                mVehicleManageYiHeFragment = new VehicleManageYiHeFragment();
                transaction.add(R.id.content_frame, mVehicleManageYiHeFragment, "carListFragment");
            } else {
                transaction.show(mVehicleManageYiHeFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_car_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }else if(fragment.equals("storeDeliveryMonitoring")){
            if(null == storeDeliveryMonitoringYiHeFragment){
                storeDeliveryMonitoringYiHeFragment = new StoreDeliveryMonitoringYiHeFragment();
                transaction.add(R.id.content_frame,storeDeliveryMonitoringYiHeFragment,"storeDeliveryMonitoring");
            }else{
                transaction.show(storeDeliveryMonitoringYiHeFragment);
            }

            setTitleName(mContext.getString(R.string.menu_store_delivery_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null,null,null,null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            overallAccount.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }
        // The title is deselected after every switch, whichever page was chosen.
        tv_name.setSelected(false);

        // Allowing state loss lets the switch commit even after the activity has saved its state,
        // without an IllegalStateException. The trade-off is that this change may not be restored
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }


}
