package com.bravovio.yihe.framework;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.HorsemanListYiHeFragment;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.module.monitoring.BaseRiderMonitoringFragment;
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
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.popWindow.HorsemanListMenuPopWindow;
import com.bravovio.yihe.view.MyCommonTabLayout;

/**
 * 功能：APP主Activity。
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * These and the other final fields without an initializer are blank finals: Java requires each
     * to be assigned exactly once before construction finishes, and none can be reassigned
     * afterwards.
     */
    private final String TAG;
    private final String ORDERSYSTEM_TAG;
    private final String ORDERQUERY_TAG;
    private final String STORE_ORDERQUERY_TAG;
    private final String ORDERHORSEMAN_TAG;
    private final String RIDER_START_TAG;
    private final String JSS_SETTLEMENT_TAG;
    private final String ORDERUPDATEPWD_TAG;
    private final String REPORT_FORMS_TAG;
    private final String HORSEMANLISTFRAGMENT_TAG;
    private final String ORDERASSIGNED_TAG;
    private final String TURN_ORDER_TAG;
    private final String TIMEOUT_ORDER_TAG;
    private final String RIDER_MONITORING_TAG;
    private final String STORE_MONITORING_TAG;
    private final String REAL_TIME_MONITOR_TAG;
    private final String STORE_DELIVERY_MONITORING_TAG;
    private final String OVERALL_TREND_TAG;
    private final String STORE_TREND_TAG;
    private final String STORELISTFRAGMENT_TAG;
    private final String CARLISTFRAGMENT_TAG;
    private final String HELP_FRAGMENT_TAG;

    private final String FEEDBACK_FRAGMENT_TAG;

    // 库存管理
    //库存领用
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionYiHeFragment";
    //领用确认
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewYiHeFragment";
    //领用明细
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportYiHeFragment";
    /**
     * This tag string does not follow the class name of the roster fragment held in
     * mRosterYiHeFragment, which is an AllSchedulingFragment. Renaming the class does not change
     * the tag.
     */
    public static final String ROSTER_TAG = "RosterYiHeFragment";


    /**
     * 获取用户当前位置超时对应的what值
     */
    private final int WHAT_LOCATION_TIMEOUT;
    /**
     * 物料列表刷新请求码
     **/
    public static final int REQUEST_CODE_MATERIAL_LIST_REFRESH = 201;
    /**
     * 反馈列表退出详情页刷新请求码
     */
    public static final int REQUEST_CODE_FEEDBACK_REFRESH = 202;

    /**
     * 区域超时订单列表退出后刷新请求码
     */
    public static final int REQUEST_CODE_TIMEOUTORDERLIST_REFRESH = 203;
    /**
     * 设置界面刷新请求码
     */
    public static final int REQUEST_CODE_SETTING_REFRESH = 204;

    /**
     * 报表筛选选择对应的门店弹框回调请求码
     */
    public static final int REQUEST_CODE_REPORT_FILTRATE_STORE = 205;

    /**
     * 筛选配送员选择对应的门店弹框回调请求码
     */
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORE = 206;

    /**
     * 调启蓝牙
     */
    public static final int REQUEST_ENBLE_BT = 207;

    /**
     * Request codes run from 201 to 209 in one sequence. A new code must not reuse any of these
     * values, or results for two different screens cannot be told apart.
     */
    public static final int REQUEST_CODE_SETTING_NAT_REFRESH = 208;
    public static final int REQUEST_CODE_SETTING_VACCINE_REFRESH = 209;



    /**
     * 配送员信息fragment
     */
    private HorsemanListYiHeFragment horsemanListYiHeFragment;
    /**
     * 订单分配fragment
     */
    private OrderAssignYiHeFragment mOrderAssignYiHeFragment;
    /**
     * 配送员监管Fragment
     */
    private BaseRiderMonitoringFragment mRiderMonitoringYiHeFragment;
    /**
     * 实时监控Fragment
     */
    private RealTimeMonitorYiHeFragment mRealTimeMonitorYiHeFragment;
    /**
     * 门店实时监管Fragment
     */
    private StoreDeliveryMonitoringYiHeFragment storeDeliveryMonitoringYiHeFragment;
    /**
     * 门店轨迹回访Fragment
     */
    private StoreMonitoringYiHeFragment mStoreMonitoringYiHeFragment;
    /**
     * 整体趋势Fragment
     */
    private OverallTrendYiHeFragment mOverallTrendYiHeFragment;
    /**
     * 门店趋势Fragment
     */

    private StoreTrendYiHeFragment mStoreTrendYiHeFragment;
    /**
     * 统计表fragment
     */
    private ReportFormsYiHeFragment reportFormsYiHeFragment;
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    private OrderQueryYiHeFragment orderQueryYiHeFragment;
    /**
     * This is a second OrderQueryYiHeFragment instance, separate from orderQueryYiHeFragment, with
     * its own STORE_ORDERQUERY_TAG. State in one does not carry over to the other.
     */
    private OrderQueryYiHeFragment storeOrderQueryYiHeFragment;
    private RiderStartYiHeFragment riderStartYiHeFragment;
    /**
     * Two settlement fragments of different classes are held side by side. Only the second has its
     * own tag constant, JSS_SETTLEMENT_TAG.
     */
    private RiderSettlementYiHeFragment riderSettlementYiHeFragment;
    private JssRiderSettlementYiHeFragment jssRiderSettlementYiHeFragment;
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReviewYiHeFragment materialReviewYiHeFragment;
    private MaterialReportYiHeFragment materialReportYiHeFragment;
    private PersonalCenterYiHeFragment personalCenterYiHeFragment;
    private FeedbackYiHeFragment feedbackYiHeFragment;
    private HelpYiHeFragment helpYiHeFragment;
    private AllSchedulingFragment mRosterYiHeFragment;

    /**
     * 轮单Fragment
     */
    private TurnOrdersYiHeFragment mTurnOrdersYiHeFragment;
    /**
     * 超时订单Fragment
     */
    private TimeoutOrderManageYiHeFragment mTimeoutOrderManageYiHeFragment;

    /**
     * 车辆管理Fragment
     */
    private VehicleManageYiHeFragment mVehicleManageYiHeFragment;
    /**
     * 门店管理Fragment
     */
    private StoreManageYiHeFragment mStoreManageYiHeFragment;


    /**
     * 当前显示的FragmentTag
     */
    private String currentShowFragment;

    /**
     * This is a non-static inner class so that onReceive can call updateHorsemanStatus on the
     * enclosing activity. An instance therefore always keeps that activity reachable.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {

        /**
         * For a receiver registered on a context without a handler, Android calls onReceive on the
         * main thread, so the activity's views may be touched here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both recognised actions lead to the same status refresh. Any other action is
            // ignored.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }


    }

    /**
     * The receiver and filter are held in fields because unregistering needs the same receiver
     * instance that was registered.
     */
    public MsgBroadcastReceiver mReceiver;// 注册广播
    public IntentFilter mIntentFilter;

    /**
     * LocalBroadcastManager delivers only within this app's process, on the main thread, so
     * broadcasts from other apps never reach myLocalBroadcastReceiver.
     */
    private LocalBroadcastManager localBroadcastManager;
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    /**
     * This is public but non-static, so an instance can only be created through an existing
     * MainActivity.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The selected state of notificationCenter serves as the new-notification marker. One
            // action sets it and the other clears it, and any other action leaves it unchanged.
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }


    /**
     * 配送员分配
     */
    private final int RIDER_DISTRIBUTION;
    /**
     * 订单分配
     */
    private final int ORDERS_ASSIGNED;
    /**
     * 配送员监管
     */
    private final int RIDER_MONITORING;
    /**
     * 配送员结算
     */
    private final int RIDER_SETTLEMENT;
    /**
     * 配送历史
     */
    private final int SHIPMENT_HISTORY;
    /**
     * 订单查询
     */
    private final int ORDER_INQUIRY;
    /**
     * 门店管理
     */
    private final int STORE_MANAGEMENT;
    /**
     * 车辆管理
     */
    private final int VEHICLE_MANAGEMENT;
    /**
     * 骑手管理
     */
    private final int RIDER_MANAGEMENT;
    /**
     * 骑手报表
     */
    private final int RIDER_REPORT;

    /**
     * 物料领用审核
     */
    private final int MATERIAL_REVIEW;
    /**
     * 物料领用报表
     */
    private final int MATERIAL_REPORT;
    /**
     * 门店轨迹回放
     */
    private final int STORE_MONITORING;
    /**
     * 轮单
     */
    private final int TURN_ORDER;
    /**
     * 超时订单
     */
    private final int TIMEOUT_ORDER;
    /**
     * 实时监控
     */
    private final int REAL_TIME;
    /**
     * 整体趋势
     */
    private final int OVERALL_TREND;
    /**
     * 门店趋势
     */
    private final int STORE_TREND;
    /**
     * 物料领用
     */
    private final int MATERIAL_REQ;
    /**
     * 配送员开机
     */
    private final int RIDER_START;

    /**
     * 门店实时监管
     */
    private final int CODE_STORE_DELIVERY_MONITORING;
    /**
     * 学习提升
     */
    private final int CODE_LEARNING_PROGRESSION;

    /**
     * This is kept apart from TURN_ORDER above. Changing one of the two values does not change the
     * other.
     */
    private final int CODE_ROSTER;

    private final int CODE_TURN_ORDER;


    private ImageView ivDeliveryToggle;// 切换再途单的
    /**
     * 开机
     */
    private LinearLayout riderStart;
    private Button btnRiderStart;
    private Button btn_horseman_manage;
    private TextView iv_horseman_manage_menu;
    private TextView tvWorkState;
    private TextView tv_horsename;
    private TextView tv_horseno;

    private ImageView iv_drawer;
    private DrawerLayout mDrawerLayout;
    private LinearLayout ll_drawer;
    private ScrollView sl_sidebar;
    private MyCommonTabLayout myTbLayout;
    private LinearLayout left_drawer;
    private Button btn_orderquery;
    private Button btn_monitoring;
    private LinearLayout menu_monitoring;
    private Button btn_ordersystem;
    private Button btn_order_assigned;
    private Button btn_data_report;
    private Button btn_car_manage;
    private LinearLayout ll_car_manage;
    private Button btn_store_manage;
    private LinearLayout ll_store_manage;
    private Button btn_bill;

    private FrameLayout fl_advanced_setup;
    private LinearLayout ll_order_assigned;
    private LinearLayout ll_horseman_manage;
    private LinearLayout ll_order_query;
    private LinearLayout ll_data_report;
    private TextView ivCopyingTexts;
    private TextView iv_send_email;
    private View llBg;
    private View refresh;
    private View overallAccount;
    private TextView filtrate;

    private LinearLayout linearLayoutStoreDeliveryMonitoring;
    private LinearLayout ll_delivery_record;
    private Button btn_delivery_record;
    private LinearLayout ll_horseman_order;
    private LinearLayout ll_horseman_order_1;
    private Button btn_personal_center;
    private TextView iv_add_car;
    /**
     * 轮单
     */
    private LinearLayout menuTurnOrder;
    /**
     * 超时订单
     */
    private LinearLayout menuTimeoutOrder;
    /**
     * 实时监控
     */
    private LinearLayout menuRealTime;
    /**
     * 整体趋势
     */
    private LinearLayout menuOverallTrend;
    /**
     * 门店趋势
     */
    private LinearLayout menuStoreTrend;
    /**
     * 物料领用
     */
    private LinearLayout menuMaterialRequisition;
    /**
     * This is the label inside menuMaterialRequisition, held separately from
     * btnMaterialRequisition, so the text and the click target are updated independently.
     */
    private TextView tvMaterialRequisition;
    /**
     * 物料领用（审核）
     */
    private LinearLayout menuMaterialReview;
    /**
     * 物料领用（报表）
     */
    private LinearLayout menuMaterialReport;
    /**
     * 门店轨迹回放
     */
    private LinearLayout menuStoreMonitoring;
    /**
     * 学习提升
     */
    private LinearLayout menuLearningProgression;
    /**
     * 结算
     */
    private LinearLayout menuJssSettlement;
    /**
     * 排班
     */
    private LinearLayout ll_menu_roster;
    private Button btnRoster;
    private LinearLayout ll_scheduling_date;
    private TextView tv_scheduling_day;
    private TextView tv_scheduling_week;
    /**
     * 实时监控
     */
    private Button btnRealTime;
    /**
     * 门店轨迹回访
     */
    private Button btnStoreMonitoring;
    /**
     * 门店趋势
     */
    private Button btnStoreTrend;
    /**
     * 整体趋势
     */
    private Button btnOverallTrend;
    /**
     * 到店
     */
    private TextView btnArriveStore;
    /**
     * 物料领用（审核）
     */
    private Button btnMaterialReview;
    /**
     * 物料领用（报表）
     */
    private Button btnMaterialReport;
    /**
     * 物料领用（领用）
     */
    private Button btnMaterialRequisition;
    /**
     * 学习提升
     */
    private Button btnLearningProgression;
    /**
     * 结算
     */
    private Button btnJssSettlement;
    /**
     * 轮单
     */
    private Button btnTurnOrder;
    /**
     * 超时订单
     */
    private Button btnTimeoutOrder;
    /**
     * 意见反馈
     */
    private Button btnFeedback;
    private LinearLayout ll_feedback;
    /**
     * 帮助
     */
    private Button btnHelp;
    private LinearLayout ll_help;

    private Handler titleHandler;
    public Handler handler;
    /**
     * 筛选门店对话框
     */
    private StorePickerView storePickerView;
    /**
     * This is a separate dialog field from storePickerView, so the two store pickers keep their
     * own state.
     */
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;
    /**
     * 筛选弹窗的进入类型
     */
    private int queryType;

    public static Context mContext;

    //自定义站点选择弹框
    private CommonPickerView commonPickerView;

    /**
     * 排序筛选
     */
    private View ivSort;

    private View titleLine;
    /**
     * notificationCenter is the only view the local receiver changes. It must be bound before any
     * "new_notification" or "cancel_new_notification" broadcast can arrive, or the receiver will
     * dereference null.
     */
    private View notificationCenter;

    /**
     * 传入的筛选类型
     */
    private int FILTRATE;


    private HorsemanListMenuPopWindow mMenuPopWindow;
    private CommonPopupWindow popupWindow;
    private LoadingProgressDialog loadingDialog;

    /**
     * 菜单是否显示
     */
    private boolean isMenuShow;
    /**
     * This flag is separate from isMenuShow, and the two are not kept in step by anything declared
     * here.
     */
    private boolean isShow;

    private int horsemanRole;
    private String pushBean;
    private int pushTag;
    private String reason;

    /***退出登录对话框 */
    private NoticeTitleDialog exitDialog;
    /***用户显示*/
    private ImageView imgUserIcon;
    private TextView tv_name;
    private RelativeLayout rl_userInfo;
    private TextView exitTv;


    public View.OnClickListener OnLeftMenuClickListener;

}
