package com.bravovio.yihe.framework;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.Function;
import com.bravovio.yihe.bean.TitleBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.TabLayoutUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyCommonTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the main screen, with a side drawer menu. Which drawer entries appear depends on the
 * account's role and on the function IDs stored in the local database.
 */
public class MainActivity extends BaseFragmentActivity {
    private Button btnRoster;
    private LinearLayout ll_menu_roster;
    private FrameLayout fl_advanced_setup;
    private LinearLayout ll_drawer;
    private LinearLayout left_drawer;
    private RelativeLayout rl_userInfo;
    private ImageView imgUserIcon;
    private ImageView ivDeliveryToggle;
    private StorePickerView storePickerView;
    private TextView tv_name;
    private TextView tv_horsename;
    private TextView tv_horseno;
    private TextView exitTv;
    private TextView tvWorkState;
    private DrawerLayout mDrawerLayout;
    private ImageView iv_drawer;
    /**
     * This is static, so it outlives any one activity instance. findView dereferences it, so it
     * must be assigned before findView is called.
     */
    public static Context mContext;
    private TextView btnArriveStore;
    private Button btn_ordersystem;
    private Button btn_orderquery;
    private Button btn_delivery_record;
    private Button btn_monitoring;
    private Button btnStoreMonitoring;
    private Button btnRealTime;
    private Button btnOverallTrend;
    private Button btnStoreTrend;
    private Button btn_bill;
    private Button btnTurnOrder;
    private Button btnRiderStart;
    private Button btnJssSettlement;
    private View ivSort;
    private TextView filtrate;
    private View notificationCenter;
    private View refresh;
    private View overallAccount;
    private View titleLine;
    private Button btn_data_report;
    private Button btn_horseman_manage;
    private Button btn_order_assigned;
    private Button btn_store_manage;
    private Button btn_car_manage;
    private ScrollView sl_sidebar;
    private LinearLayout ll_delivery_record;
    private LinearLayout ll_data_report;
    private LinearLayout ll_horseman_manage;
    private LinearLayout ll_order_assigned;
    private LinearLayout menuTurnOrder;
    private LinearLayout ll_store_manage;
    private LinearLayout ll_car_manage;
    private LinearLayout ll_order_query;
    private LinearLayout ll_horseman_order;
    private LinearLayout menu_monitoring;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;
    private LinearLayout menuStoreMonitoring;
    private LinearLayout menuRealTime;
    private LinearLayout menuOverallTrend;
    private LinearLayout menuStoreTrend;
    private LinearLayout ll_horseman_order_1;
    private LinearLayout riderStart;
    private LinearLayout menuJssSettlement;
    private Button btn_personal_center;
    private TextView iv_horseman_manage_menu;
    private TextView iv_send_email;
    private LoadingProgressDialog loadingDialog;
    private LinearLayout menuTimeoutOrder;
    /**
     * Defaults to 0 until findView reads the real role. Code that runs earlier sees the role-0
     * value.
     */
    private int horsemanRole = 0;
    private Button btnTimeoutOrder;
    private LinearLayout menuMaterialReview;
    private LinearLayout menuMaterialReport;
    private LinearLayout menuMaterialRequisition;
    private LinearLayout menuLearningProgression;
    private Button btnHelp;
    private Button btnLearningProgression;

    private Button btnFeedback;
    private LinearLayout ll_help;
    private LinearLayout ll_feedback;
    private TextView iv_add_car;
    private TextView ivCopyingTexts;
    private TextView tvMaterialRequisition;
    private Button btnMaterialReview;
    private Button btnMaterialReport;
    private Button btnMaterialRequisition;

    private View llBg;
    //调度日期
    private LinearLayout ll_scheduling_date;
    private TextView tv_scheduling_week;
    private TextView tv_scheduling_day;
    private MyCommonTabLayout myTbLayout; //我的调度  ---- 整体调度

    /**
     * Builds every view reference and then sets menu visibility from the account role and the
     * stored function list. The static mContext must already be set, because the dialog and the
     * tab titles read it.
     */
    private void findView() {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        storePickerView = new StorePickerView(this);
        btnRoster = findViewById(R.id.btn_roster);
        tv_name = findViewById(R.id.titleBar_title);
        ll_menu_roster = findViewById(R.id.menu_roster);
        llBg = findViewById(R.id.ll_bg);
        titleLine = findViewById(R.id.title_line);
        btnArriveStore = findViewById(R.id.arrive_store);
        btn_ordersystem = findViewById(R.id.btn_ordersystem);
        btn_orderquery = findViewById(R.id.btn_orderquery);
        btn_delivery_record = findViewById(R.id.btn_delivery_record);
        btn_monitoring = findViewById(R.id.btn_monitoring);
        btnStoreMonitoring = findViewById(R.id.btn_store_monitoring);
        btnRealTime = findViewById(R.id.btn_real_time);
        btnOverallTrend = findViewById(R.id.btn_overall_trend);
        btnStoreTrend = findViewById(R.id.btn_store_trend);
        btn_bill = findViewById(R.id.btn_bill);
        btnRiderStart = findViewById(R.id.btn_rider_start);
        btnJssSettlement = findViewById(R.id.btn_jss_settlement);
        btnMaterialReview = findViewById(R.id.btn_material_review);
        btnMaterialReport = findViewById(R.id.btn_material_report);
        btnMaterialRequisition = findViewById(R.id.btn_material_requisition);
        btn_data_report = findViewById(R.id.btn_data_report);
        btnHelp = findViewById(R.id.btn_help);
        btnLearningProgression = findViewById(R.id.btn_learning_progression);
        btnFeedback = findViewById(R.id.btn_feedback);
        btn_horseman_manage = findViewById(R.id.btn_horseman_manage);
        btn_order_assigned = findViewById(R.id.btn_order_assigned);
        btnTurnOrder = findViewById(R.id.btn_turn_order);
        btnTimeoutOrder = findViewById(R.id.btn_timeout_order);
        btn_store_manage = findViewById(R.id.btn_store_manage);
        btn_car_manage = findViewById(R.id.btn_car_manage);
        sl_sidebar = findViewById(R.id.sl_sidebar);
        ll_delivery_record = findViewById(R.id.menu_3);
        ll_data_report = findViewById(R.id.menu_4);
        ll_horseman_manage = findViewById(R.id.menu_5);
        ll_order_assigned = findViewById(R.id.menu_1);
        menuTurnOrder = findViewById(R.id.menu_turn_order);
        menuTimeoutOrder = findViewById(R.id.menu_timeout_order);
        ll_store_manage = findViewById(R.id.menu_7);
        ll_car_manage = findViewById(R.id.menu_8);
        ll_order_query = findViewById(R.id.menu_9);
        ll_horseman_order = findViewById(R.id.menu_2);
        menu_monitoring = findViewById(R.id.menu_monitoring);
        menuStoreMonitoring = findViewById(R.id.menu_store_monitoring);
        menuRealTime = findViewById(R.id.menu_real_time);
        menuOverallTrend = findViewById(R.id.menu_overall_trend);
        menuStoreTrend = findViewById(R.id.menu_store_trend);
        ll_horseman_order_1 = findViewById(R.id.menu_2_1);
        riderStart = findViewById(R.id.rider_start);
        menuJssSettlement = findViewById(R.id.menu_jss_settlement);
        ll_help = findViewById(R.id.menu_10);
        menuMaterialReview = findViewById(R.id.menu_11);
        menuMaterialReport = findViewById(R.id.menu_12);
        menuMaterialRequisition = findViewById(R.id.menu_13);
        menuLearningProgression = findViewById(R.id.menu_learning_progression);
        ll_feedback = findViewById(R.id.menu_14);
        iv_add_car = findViewById(R.id.iv_add_car);
        ivCopyingTexts = findViewById(R.id.iv_copying_texts);
        tvMaterialRequisition = findViewById(R.id.tv_material_requisition);
        linearLayoutStoreDeliveryMonitoring = findViewById(R.id.menu_store_delivery_monitoring);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ll_drawer = findViewById(R.id.ll_drawer);
        left_drawer = findViewById(R.id.left_drawer);
        iv_drawer = findViewById(R.id.iv_drawer);
        // The drawer is closed here so the activity always opens with the side menu shut.
        mDrawerLayout.closeDrawer(left_drawer);
        rl_userInfo = findViewById(R.id.rl_userInfo);
        imgUserIcon = findViewById(R.id.imgUserIcon);
        tv_horsename = findViewById(R.id.tv_horsename);
        tv_horseno = findViewById(R.id.tv_horseno);
        tv_horseno = findViewById(R.id.tv_horseno);
        ivDeliveryToggle = findViewById(R.id.iv_delivery_toggle);
        tvWorkState = findViewById(R.id.tv_work_state);
        btn_personal_center = findViewById(R.id.btn_personal_center);
        ivSort = findViewById(R.id.iv_sort);
        notificationCenter = findViewById(R.id.notification_center);

        filtrate = findViewById(R.id.filtrate);
        refresh = findViewById(R.id.refresh);
        overallAccount = findViewById(R.id.overall_account);
        iv_horseman_manage_menu = findViewById(R.id.iv_horseman_manage_menu);
        iv_send_email = findViewById(R.id.iv_send_email);
        fl_advanced_setup = findViewById(R.id.fl_advanced_setup);
        exitTv = findViewById(R.id.exit);
        ll_scheduling_date = findViewById(R.id.ll_scheduling_date);
        tv_scheduling_week = findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = findViewById(R.id.tv_scheduling_day);

        myTbLayout = findViewById(R.id.my_tb_layout);
        // The tab bar and scheduling date start hidden, but the tabs are still added below.
        // Showing the bar later does not require adding them again.
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);


        // Tab order follows list order. Index 0 is my schedule and index 1 is overall scheduling,
        // matching the second TitleBean argument.
        List<TitleBean> titles = new ArrayList<>();
        TitleBean teamFrameTitle = new TitleBean(mContext.getString(R.string.my_schedule), 0);
        TitleBean myFrameTitle= new TitleBean(mContext.getString(R.string.overall_scheduling), 1);
        titles.add(teamFrameTitle);
        titles.add(myFrameTitle);
        for (int i = 0; i < titles.size(); i++) {
            myTbLayout.addTab(titles.get(i).getTitle());
        }
        TabLayoutUtils.setScaledTabLayout(myTbLayout.getTabLayout(),UIUtils.px2dip(10),UIUtils.px2dip(10));//设置tab之间的边距，适应屏幕


        // Roles 0, 1 and 2 each get their own menu set. Any other value skips all three branches,
        // so the menus keep their layout defaults.
        horsemanRole = AccountInfoManager.getHorsemanRole();
        // Role 0 hides the management and monitoring menus with no way to restore them, unless
        // isHasRole is true. In that case the stored function list decides.
        if (horsemanRole == 0) {
            imgUserIcon.setImageResource(R.drawable.padder);
            ll_data_report.setVisibility(View.GONE);
            linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
            ll_horseman_manage.setVisibility(View.GONE);
            ll_order_assigned.setVisibility(View.GONE);
            menuTurnOrder.setVisibility(View.GONE);
            menuTimeoutOrder.setVisibility(View.GONE);
            ll_store_manage.setVisibility(View.GONE);
            ll_car_manage.setVisibility(View.GONE);
            ll_order_query.setVisibility(View.GONE);
            menu_monitoring.setVisibility(View.GONE);
            menuStoreMonitoring.setVisibility(View.GONE);
            menuRealTime.setVisibility(View.GONE);
            menuOverallTrend.setVisibility(View.GONE);
            menuStoreTrend.setVisibility(View.GONE);
            ivDeliveryToggle.setVisibility(View.GONE);
            menuMaterialReview.setVisibility(View.GONE);
            menuMaterialReport.setVisibility(View.GONE);
            riderStart.setVisibility(View.GONE);
            menuLearningProgression.setVisibility(View.GONE);
            ll_menu_roster.setVisibility(View.GONE);
            // When isHasRole is false, the order, arrival and POD menus keep their layout
            // visibility, and only material requisition is decided here.
            if (AccountInfoManager.isHasRole()) {
                ll_horseman_order.setVisibility(View.GONE);
                ll_horseman_order_1.setVisibility(View.GONE);
                ll_delivery_record.setVisibility(View.GONE);
                menuMaterialRequisition.setVisibility(View.GONE);
                // Of the order menus hidden just above, only the stored functions turn any back
                // on. With an empty or null list, these menus all stay hidden.
                List<Function> list = YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                if (list != null && !list.isEmpty()) {
                    for (Function function : list) {
                        // The stored ID is cut to an int, which keeps only the low 32 bits. For
                        // example, 4294967297 becomes 1 and would open the order menu.
                        int functionID = new Long(function.getId()).intValue();
                        openFunction(functionID);
                    }
                }
            } else {
                // Any nonzero flag counts as permission. This branch never reads the stored
                // function list.
                boolean hasApplyMaterialAuth = AccountInfoManager.getAllowHorsemanApplyMaterial() != 0;
                menuMaterialRequisition.setVisibility(hasApplyMaterialAuth ? View.VISIBLE : View.GONE);
            }
        } else if (horsemanRole == 1) {
            imgUserIcon.setImageResource(R.drawable.padder_big);
            ll_horseman_order.setVisibility(View.GONE);
            ll_order_assigned.setVisibility(View.GONE);
            menuTurnOrder.setVisibility(View.GONE);
            menuTimeoutOrder.setVisibility(View.GONE);
            menu_monitoring.setVisibility(View.GONE);
            linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
            menuStoreMonitoring.setVisibility(View.GONE);
            menuRealTime.setVisibility(View.GONE);
            menuOverallTrend.setVisibility(View.GONE);
            menuStoreTrend.setVisibility(View.GONE);
            ll_horseman_order_1.setVisibility(View.GONE);
            riderStart.setVisibility(View.GONE);
            ll_delivery_record.setVisibility(View.GONE);
            ll_order_query.setVisibility(View.GONE);
            ll_store_manage.setVisibility(View.GONE);
            ll_horseman_manage.setVisibility(View.GONE);
            ll_car_manage.setVisibility(View.GONE);
            ll_data_report.setVisibility(View.GONE);
            menuMaterialReview.setVisibility(View.GONE);
            menuMaterialReport.setVisibility(View.GONE);
            menuMaterialRequisition.setVisibility(View.GONE);
            menuLearningProgression.setVisibility(View.GONE);
            ll_menu_roster.setVisibility(View.GONE);
            List<Function> list = YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
            if (list != null && !list.isEmpty()) {
                for (Function function : list) {
                    int functionID = new Long(function.getId()).intValue();
                    openFunction(functionID);
                }
            }
        } else if (horsemanRole == 2) //配送域人员显示逻辑
        {
            // This matches role 1's hiding step for step. The differences come after the function
            // loop.
            imgUserIcon.setImageResource(R.drawable.padder_big);
            ll_horseman_order.setVisibility(View.GONE);
            ll_order_assigned.setVisibility(View.GONE);
            menuTurnOrder.setVisibility(View.GONE);
            menuTimeoutOrder.setVisibility(View.GONE);
            menu_monitoring.setVisibility(View.GONE);
            linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);
            menuStoreMonitoring.setVisibility(View.GONE);
            menuRealTime.setVisibility(View.GONE);
            menuOverallTrend.setVisibility(View.GONE);
            menuStoreTrend.setVisibility(View.GONE);
            ll_horseman_order_1.setVisibility(View.GONE);
            riderStart.setVisibility(View.GONE);
            ll_delivery_record.setVisibility(View.GONE);
            ll_order_query.setVisibility(View.GONE);
            ll_store_manage.setVisibility(View.GONE);
            ll_horseman_manage.setVisibility(View.GONE);
            ll_car_manage.setVisibility(View.GONE);
            ll_data_report.setVisibility(View.GONE);
            menuMaterialReview.setVisibility(View.GONE);
            menuMaterialReport.setVisibility(View.GONE);
            menuMaterialRequisition.setVisibility(View.GONE);
            menuLearningProgression.setVisibility(View.GONE);
            ll_menu_roster.setVisibility(View.GONE);
            List<Function> list = YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
            if (list != null && !list.isEmpty()) {
                for (Function function : list) {
                    int functionID = new Long(function.getId()).intValue();
                    openFunction(functionID);
                }
            }
            // Feedback and help are hidden only for role 2. openFunction never touches them, so
            // doing this after the loop is final.
            ll_feedback.setVisibility(View.GONE);
            ll_help.setVisibility(View.GONE);
        }

        // Choosing the first fragment has to come after the role block and openFunction, since it
        // reads visibility that those steps set. For roles other than 2, the choice depends on
        // whether function 1 re-opened the order menu. For role 2, it depends on function 2 and
        // the reassign menu.
        if (horsemanRole != 2) {
            if (ll_horseman_order.getVisibility() == View.GONE) {
                setCurrentShowFragment("orderUpdatePwd");
            } else {
                setCurrentShowFragment("orderSystem");
            }
        } else {
            if (ll_order_assigned.getVisibility() == View.GONE) {
                setCurrentShowFragment("orderUpdatePwd");
            } else {
                setCurrentShowFragment("mOrderAssignYiHeFragment");
            }
            // Role 2 shows the advanced setup frame instead of the header controls hidden below.
            fl_advanced_setup.setVisibility(View.VISIBLE);
            iv_horseman_manage_menu.setVisibility(View.GONE);
            iv_send_email.setVisibility(View.GONE);
            ivDeliveryToggle.setVisibility(View.GONE);
            tvWorkState.setVisibility(View.GONE);
        }
        // These run for every role value, including values outside 0 to 2, which the branches
        // above leave untouched. openFunction has no case for either menu, so nothing can show
        // them again here.
        menuLearningProgression.setVisibility(View.GONE);
        menuJssSettlement.setVisibility(View.GONE);
        // Concatenating with an empty string turns any returned value into text. A null reference
        // shows up as the word null.
        tv_horsename.setText(AccountInfoManager.getName() + "");
        tv_horseno.setText(AccountInfoManager.getNo() + "");
    }

    /**
     * This only ever makes a menu VISIBLE and never hides one, so the caller must hide the role's
     * menus before calling it. Calling it twice with the same ID changes nothing. IDs with no
     * case, such as 16 or 17, are silently ignored.
     */
    private void openFunction(int functionID) {
        switch (functionID) {
            case 1: // 接单
                ll_horseman_order.setVisibility(View.VISIBLE);
                break;
            case 2://改派
                ll_order_assigned.setVisibility(View.VISIBLE);
                break;
            case 3://成员配送监控
                menu_monitoring.setVisibility(View.VISIBLE);
                break;
            case 4://到店
                ll_horseman_order_1.setVisibility(View.VISIBLE);
                break;
            case 5://POD
                ll_delivery_record.setVisibility(View.VISIBLE);
                break;
            case 6://结算账单查询
                ll_order_query.setVisibility(View.VISIBLE);
                break;
            case 7://店铺版本管理
                ll_store_manage.setVisibility(View.VISIBLE);
                break;
            case 8://车务管理
                ll_car_manage.setVisibility(View.VISIBLE);
                break;
            case 9: //骑手管理
                ll_horseman_manage.setVisibility(View.VISIBLE);
                break;
            case 10://数据报表
                ll_data_report.setVisibility(View.VISIBLE);
                break;
            case 11://物资审核
                menuMaterialReview.setVisibility(View.VISIBLE);
                break;
            case 12://物资盘点
                menuMaterialReport.setVisibility(View.VISIBLE);
                break;
            case 13:
                menuStoreMonitoring.setVisibility(View.VISIBLE);
                break;
            case 32:
                menuMaterialRequisition.setVisibility(View.VISIBLE);
                break;
            case 40:
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);
                break;
            case 39:
                riderStart.setVisibility(View.VISIBLE);
                break;
            // IDs 14 and 68 both open the same turn-order menu, so either function grants it.
            case 14:
            case 68:
                menuTurnOrder.setVisibility(View.VISIBLE);
                break;
            case 15:
                menuTimeoutOrder.setVisibility(View.VISIBLE);
                break;
            case 18:
                menuRealTime.setVisibility(View.VISIBLE);
                break;
            case 19:
                menuOverallTrend.setVisibility(View.VISIBLE);
                break;
            case 20:
                menuStoreTrend.setVisibility(View.VISIBLE);
                break;
            case 63:
                ll_menu_roster.setVisibility(View.VISIBLE);
                break;
        }
    }

}
