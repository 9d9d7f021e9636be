package com.bravovio.yihe.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bus.RxBus;
import com.bravovio.yihe.bus.event.DayWeekChangeEvent;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.AddHorsemanYiHeActivity;
import com.bravovio.yihe.module.learn.LearnWebActivity;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.messagecenter.MessageCenterYiHeActivity;
import com.bravovio.yihe.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.roster.AllSchedulingFragment;
import com.bravovio.yihe.module.settlement.OverallSettlementYiHeActivity;
import com.bravovio.yihe.module.storeDeliveryMonitoring.StoreDeliveryMonitoringYiHeFragment;
import com.bravovio.yihe.module.storemonitor.RealTimeMonitorYiHeFragment;
import com.bravovio.yihe.module.storemonitor.StoreMonitoringYiHeFragment;
import com.bravovio.yihe.module.vehicleManage.AddVehicleYiHeActivity;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.KYAnimationUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.view.MyCommonTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a drawer menu whose entries switch the displayed fragment by a string key and post
 * an analytics event, plus title-bar actions that depend on which key is current.
 */
public class MainActivity extends BaseFragmentActivity {

    private ImageView iv_drawer;
    private MyCommonTabLayout myTbLayout;
    private LinearLayout left_drawer;
    private Button btnRoster;
    private Button btn_ordersystem;
    private Button btn_order_assigned;
    private Button btnTurnOrder;
    private Button btnTimeoutOrder;
    private Button btn_delivery_record;
    private Button btn_orderquery;
    private Button btn_bill;
    private Button btnRiderStart;
    private Button btnJssSettlement;
    private Button btn_car_manage;
    private Button btn_store_manage;
    private Button btn_horseman_manage;
    private Button btn_data_report;
    private Button btnHelp;
    private Button btnFeedback;
    private Button btnMaterialRequisition;
    private Button btnMaterialReview;
    private Button btnMaterialReport;
    private Button btn_personal_center;
    private Button btn_monitoring;
    private Button btnStoreMonitoring;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;
    private Button btnOverallTrend;
    private Button btnStoreTrend;
    private View notificationCenter;
    private TextView tv_name;
    private Button btnLearningProgression;
    private Button btnRealTime;
    private View ivSort;
    private View overallAccount;
    private TextView btnArriveStore;
    private ImageView ivDeliveryToggle;
    private TextView filtrate;
    private View refresh;
    private TextView exitTv;

    private LinearLayout ll_scheduling_date;

    private TextView tv_scheduling_week;
    private TextView tv_scheduling_day;

    private LinearLayout ll_drawer;

    private TextView iv_horseman_manage_menu;
    private TextView iv_add_car;
    private TextView ivCopyingTexts;
    private TextView iv_send_email;
    private TextView tvMaterialRequisition;
    private boolean isMenuShow;
    private FrameLayout fl_advanced_setup;
    private DrawerLayout mDrawerLayout;
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    private String currentShowFragment;

    private FeedbackYiHeFragment feedbackYiHeFragment;
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReportYiHeFragment materialReportYiHeFragment;
    private ReportFormsYiHeFragment reportFormsYiHeFragment;

    private BaseRiderMonitoringFragment mRiderMonitoringYiHeFragment;
    private StoreMonitoringYiHeFragment mStoreMonitoringYiHeFragment;
    private RealTimeMonitorYiHeFragment mRealTimeMonitorYiHeFragment;

    private StoreDeliveryMonitoringYiHeFragment storeDeliveryMonitoringYiHeFragment;
    private AllSchedulingFragment mRosterYiHeFragment;
    private TextView tvWorkState;
    private int FILTRATE;
    private CommonPickerView commonPickerView;
    public static Context mContext;
    public View.OnClickListener OnLeftMenuClickListener;

    /**
     * Wires every drawer entry and title-bar control. All view fields and mDrawerLayout must be
     * bound before this runs, since each is dereferenced here. The static mContext is used for the
     * GPS checks, toasts and colours.
     */
    private void initListener() {

        // isMenuShow mirrors the drawer's open state. The learning entry reads it to decide
        // whether to close the drawer first.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer consumes touches, so taps on empty drawer space do not reach
                // the content underneath.
                drawerView.setClickable(true);
                isMenuShow = true;

                // The open and close animations are mirror pairs (0 to -0.5 and back), so the icon
                // ends at its rest position after a full open/close cycle.
                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(0f,-0.5f,300));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isMenuShow = false;

                iv_drawer.startAnimation(KYAnimationUtil.getXTranslateAnimation(-0.5f,0f,300));
            }


            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        btnRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterYiHeFragment");
                // Entries that switch to a fragment without its own title-bar actions hide
                // fl_advanced_setup. Entries that neither hide nor show it leave it as the
                // previous entry set it.
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("my_schedule_click");
            }
        });
        btn_ordersystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderSystem");
                AnalysisEventUtil.post("rider_delivery_click");
            }
        });
        btn_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderHorseMan");
                AnalysisEventUtil.post("rider_settlement_click");
            }
        });
        btnRiderStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("riderStart");
                AnalysisEventUtil.post("rider_star_click");
            }
        });
        btnJssSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("jssSettlement");
            }
        });
        btn_delivery_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderQuery");
                AnalysisEventUtil.post("delicery_record_click");
            }
        });
        btn_orderquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("StoreOrderQuery");
                AnalysisEventUtil.post("order_tracking_click");
            }
        });
        btn_order_assigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mOrderAssignYiHeFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("order_dispatch_click");
            }
        });
        btnTurnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTurnOrderFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("transfer_orders_click");
            }
        });
        btnTimeoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTimeoutOrderFragment");
                AnalysisEventUtil.post("timeout_order_click");
            }
        });
        btn_monitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" riderMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("rider_monitoring_click");
            }
        });
        btnStoreMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_monitoring_click");
            }
        });
        btnRealTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" realTimeMonitorFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_realtime_monitoring_click");
            }
        });
        btnOverallTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" overallTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("overall_trend_click");
            }
        });
        btnStoreTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_trend_click");
            }
        });
        linearLayoutStoreDeliveryMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeDeliveryMonitoring");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_capacity_monitoring_click");
            }
        });
        btn_store_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeListFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                AnalysisEventUtil.post("store_management_click");
            }
        });
        // Entries that show fl_advanced_setup must set all five action views, because the views
        // are shared. Here only the add-car action stays visible.
        btn_car_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("carListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.VISIBLE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("car_management_click");
            }
        });
        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                // The add-rider action appears only when the account has the manage-add-rider
                // right. Otherwise the bar is shown with no action.
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("rider_management_click");
            }
        });
        btn_data_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("reportFormsYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
                AnalysisEventUtil.post("rider_report_click");
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("helpYiHeFragment");
                AnalysisEventUtil.post("use_tutorial_click");
            }
        });
        //学习进阶
        btnLearningProgression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer before leaving, so it is not still open when the user returns
                // from the learning page.
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }
                startActivity(new Intent(MainActivity.this, LearnWebActivity.class));
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("feedbackYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.VISIBLE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("feedback_problem_click");
            }
        });
        //申请材料
        btnMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialRequisitionYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.VISIBLE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("material_requisition_click");
            }
        });
        //材料复查
        btnMaterialReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReviewYiHeFragment");
                AnalysisEventUtil.post("material_recheck_click");
            }
        });
        //材料上报
        btnMaterialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReportYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
                AnalysisEventUtil.post("material_report_click");
            }
        });
        btn_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderUpdatePwd");
                AnalysisEventUtil.post("system_settings_click");
            }
        });
        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With status 0 and GPS off, only a toast is shown and the work-state picker never
                // opens.
                if (AccountInfoManager.getStatus() == 0
                        && !NetWorkUtils.isGPSEnabled(mContext)) {
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }
                showWorkStateSelectedWhite(tvWorkState);
            }
        });
        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddHorsemanYiHeActivity.class);
                // Request codes 153 and 154 tell the add-rider and add-vehicle results apart. They
                // must match the codes checked where the results are received.
                startActivityForResult(intent, 154);
            }
        });
        iv_add_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddVehicleYiHeActivity.class);
                startActivityForResult(intent, 153);
            }
        });
        ivCopyingTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded only when the feedback fragment exists. A click before that fragment
                // is created does nothing.
                if (feedbackYiHeFragment != null) {
                    feedbackYiHeFragment.onCopyingTextsBtnClick();
                }
            }
        });
        tvMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialRequisitionYiHeFragment != null) {
                    materialRequisitionYiHeFragment.onApplyBtnClick();
                }
            }
        });
        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both fragments are non-null, the report-forms fragment takes the click and
                // the material-report fragment does not.
                if (reportFormsYiHeFragment != null) {
                    reportFormsYiHeFragment.onSendEmailClick();
                } else if (materialReportYiHeFragment != null) {
                    materialReportYiHeFragment.onSendEmailClick();
                }
            }
        });
        // This registers the listener object held at this moment. Assigning
        // OnLeftMenuClickListener later does not change what ll_drawer calls.
        ll_drawer.setOnClickListener(OnLeftMenuClickListener);
        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessageCenterYiHeActivity.class);
                startActivity(intent);
            }
        });
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created on the first click and reused after that. The selected
                // listener is replaced on every click, so only the latest one is active.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainActivity.this);
                }
                // Items are rebuilt from the sort_type array on each click, with id equal to the
                // array index. For example, the third entry gets id 2, and that id is passed to
                // setOrderSortType.
                List<CommonPickerBean> pickerBeans = new ArrayList<>();
                String[] orderSortType = MainActivity.this.getResources().getStringArray(R.array.sort_type);
                for (int i = 0; i < orderSortType.length; i++) {
                    pickerBeans.add(new CommonPickerBean(i, orderSortType[i]));
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int selectedPosition) {
                        // Requires orderSystemYiHeFragment to be non-null whenever the sort
                        // control is clickable. The new sort type is stored before the child lists
                        // are refreshed, so the refresh uses it.
                        orderSystemYiHeFragment.setOrderSortType(bean.id);
                        orderSystemYiHeFragment.refreshChildFragmentList();
                    }
                });
                commonPickerView.ShowDialog(pickerBeans, orderSystemYiHeFragment.getOrderSortType());
            }
        });
        overallAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OverallSettlementYiHeActivity.class);
                startActivity(intent);
            }
        });
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same control does different things per current fragment key: dialog type 0
                // for the store list, 1 for order assignment and 2 for turn orders. For any other
                // key the click is ignored.
                if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
                    showFiltrateDialog(v, 0);
                }else if(TextUtils.equals(currentShowFragment, "mOrderAssignYiHeFragment")){
                    // On the order-assignment screen, FILTRATE 1 switches this control to batch
                    // assignment instead of opening the filter dialog.
                    if (FILTRATE==1){
                        BatchAssignment();
                    } else{
                        showFiltrateDialog(v, 1);
                    }
                }else if(TextUtils.equals(currentShowFragment, "mTurnOrderFragment")){
                    showFiltrateDialog(v, 2);
                }
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first non-null monitoring fragment is refreshed, in this order: rider,
                // store, real-time, store delivery.
                if (null != mRiderMonitoringYiHeFragment) {
                    mRiderMonitoringYiHeFragment.onRefreshBtnClick();
                } else if (null != mStoreMonitoringYiHeFragment) {
                    mStoreMonitoringYiHeFragment.onRefreshBtnClick();
                } else if (null != mRealTimeMonitorYiHeFragment) {
                    mRealTimeMonitorYiHeFragment.onRefreshBtnClick();
                } else if (null != storeDeliveryMonitoringYiHeFragment) {
                    storeDeliveryMonitoringYiHeFragment.onRefreshBtnClick();
                }
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title text opens a different picker per current fragment. On keys not listed
                // here the click does nothing.
                if (TextUtils.equals(currentShowFragment, "orderSystem")) {
                    // Same GPS rule as the work-state control: status 0 with GPS off stops with a
                    // toast.
                    if (AccountInfoManager.getStatus() == 0
                            && !NetWorkUtils.isGPSEnabled(mContext)) {
                        LogOut.showToast(mContext,R.string.open_gps_tip);
                        return;
                    }
                    showWorkStateSelected(v);
                } else if(TextUtils.equals(currentShowFragment, "mOrderAssignYiHeFragment")){
                    showTimeTypeSelected(v);
                }else if(TextUtils.equals(currentShowFragment, "mTurnOrderFragment")){
                    showTurnTimeTypeSelected(v);
                }else if (TextUtils.equals(currentShowFragment, "orderQuery")){
                    showReceiveStatusReason(v, getString(R.string.tips_shipment_history));
                }else if (TextUtils.equals(currentShowFragment, "StoreOrderQuery")){
                    showReceiveStatusReason(v, getString(R.string.tips_order_inquiry));
                }
            }
        });
        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != orderSystemYiHeFragment) {
                    orderSystemYiHeFragment.operateArriveStore();
                }
            }
        });
        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 0 is switched to 1, and any other value is switched to 0. Switching
                // from 0 asks for confirmation only when the account may operate it and open
                // orders remain.
                if (AccountInfoManager.getCanDelivery() == 0) {
                    // Open orders are waiting plus delivering minus exceptional. For example, 3 +
                    // 2 - 1 = 4 needs confirmation. 1 + 1 - 2 = 0 skips confirmation and updates
                    // directly.
                    if (AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
                        confirmationFromRest();
                    } else {
                        updateCanDelivery(1);
                    }
                } else {
                    updateCanDelivery(0);
                }
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        myTbLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedTabPosition = myTbLayout.getTabLayout().getSelectedTabPosition();
                // Requires mRosterYiHeFragment to be set before a tab is selected. The tab
                // position is forwarded unchanged.
                mRosterYiHeFragment.setCurrentShowFragment(selectedTabPosition);
                // The day/week toggle is hidden on the first tab and shown on every other tab.
                if (selectedTabPosition == 0) {
                    ll_scheduling_date.setVisibility(View.GONE);
                } else {
                    ll_scheduling_date.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // These lookups must happen before the date toggle can be clicked, since its handler
        // styles both views.
        tv_scheduling_week = ll_scheduling_date.findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = ll_scheduling_date.findViewById(R.id.tv_scheduling_day);
        ll_scheduling_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the source of truth: selected highlights day, unselected
                // highlights week. The state is flipped first, so the styling and the event below
                // both read the new value.
                ll_scheduling_date.setSelected(!ll_scheduling_date.isSelected());
                if (ll_scheduling_date.isSelected()) {
                    tv_scheduling_day.setBackgroundResource(R.drawable.shape_blue_4_bg);
                    tv_scheduling_day.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv_scheduling_week.setBackground(null);
                    tv_scheduling_week.setTextColor(mContext.getResources().getColor(R.color.color_A6A6A6));
                } else {
                    tv_scheduling_week.setBackgroundResource(R.drawable.shape_blue_4_bg);
                    tv_scheduling_week.setTextColor(mContext.getResources().getColor(R.color.white));

                    tv_scheduling_day.setBackground(null);
                    tv_scheduling_day.setTextColor(mContext.getResources().getColor(R.color.color_A6A6A6));
                }
                // Posts true when day is highlighted and false for week, so subscribers receive
                // the same state the toggle shows.
                RxBus.getDefault().post(new DayWeekChangeEvent(ll_scheduling_date.isSelected()));
            }
        });

    }

}
