/*
 * Runs the app's main screen. It has a side drawer whose entries are shown or hidden by the
 * horseman role and by function IDs read from the local Function table, and a shared title bar.
 * Below the title bar is content_frame, where setCurrentShowFragment puts one page fragment at a
 * time, chosen by a string key. Network callbacks report back by posting numbered messages to
 * handler, which dismisses the loading dialog and then updates AccountInfoManager, local
 * broadcasts and the fragments. Going on duty runs a chain of steps: a pre-work check, a location
 * fix with a 5 second timeout, a store and area lookup, optional Bluetooth matching and schedule
 * checks, and finally the work-status request, whose success posts message 9. A push notification
 * that reopens the activity is stored by onNewIntent and acted on in onResume by dealWithJump.
 */
package com.bravovio.yihe.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.AreaListBean;
import com.bravovio.yihe.bean.BeforeWorkCheckBean;
import com.bravovio.yihe.bean.CheckScheduleRequest;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.DeliveryMarket;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.Function;
import com.bravovio.yihe.bean.PushBean;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.StoreAndMarketBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreSchedule;
import com.bravovio.yihe.bean.TitleBean;
import com.bravovio.yihe.bean.UpdateStatusResp;
import com.bravovio.yihe.bean.request.UpdateCanDeliveryReq;
import com.bravovio.yihe.bean.request.UpdateStatus;
import com.bravovio.yihe.bus.RxBus;
import com.bravovio.yihe.bus.event.DayWeekChangeEvent;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.EarlyOfflineDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreAndMarketDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.certificate.CertificateDetailYiHeActivity;
import com.bravovio.yihe.module.certificate.UploadCertificateYiHeActivity;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.AddHorsemanYiHeActivity;
import com.bravovio.yihe.module.horsemanManage.HorsemanListYiHeFragment;
import com.bravovio.yihe.module.learn.LearnWebActivity;
import com.bravovio.yihe.module.material.report.MaterialReportYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.module.messagecenter.MessageCenterYiHeActivity;
import com.bravovio.yihe.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.yihe.module.monitoring.RiderMonitoringYiHeFragment;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.orderAssigned.OrderAssignYiHeFragment;
import com.bravovio.yihe.module.orderAssigned.StoreQtYiHeActivity;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.module.orderQuery.OrderQueryYiHeFragment;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.riderstart.RiderStartYiHeFragment;
import com.bravovio.yihe.module.roster.AllSchedulingFragment;
import com.bravovio.yihe.module.settlement.JssRiderSettlementYiHeFragment;
import com.bravovio.yihe.module.settlement.OverallSettlementYiHeActivity;
import com.bravovio.yihe.module.settlement.RiderSettlementYiHeFragment;
import com.bravovio.yihe.module.storeDeliveryMonitoring.StoreDeliveryMonitoringYiHeFragment;
import com.bravovio.yihe.module.storeManage.FiltrateResultYiHeActivity;
import com.bravovio.yihe.module.storeManage.StoreManageYiHeFragment;
import com.bravovio.yihe.module.storemonitor.OverallTrendYiHeFragment;
import com.bravovio.yihe.module.storemonitor.RealTimeMonitorYiHeFragment;
import com.bravovio.yihe.module.storemonitor.StoreMonitoringYiHeFragment;
import com.bravovio.yihe.module.storemonitor.StoreTrendYiHeFragment;
import com.bravovio.yihe.module.timeoutorder.TimeoutOrderManageYiHeFragment;
import com.bravovio.yihe.module.turnorder.TurnOrderDetailYiHeActivity;
import com.bravovio.yihe.module.turnorder.TurnOrdersYiHeFragment;
import com.bravovio.yihe.module.user.HelpYiHeFragment;
import com.bravovio.yihe.module.user.PersonalCenterYiHeFragment;
import com.bravovio.yihe.module.vehicleManage.AddVehicleYiHeActivity;
import com.bravovio.yihe.module.vehicleManage.VehicleManageYiHeFragment;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.popWindow.HorsemanListMenuPopWindow;
import com.bravovio.yihe.presenter.CheckNoticePresenter;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.FoundBlueToothDeviceUtils;
import com.bravovio.yihe.util.KYAnimationUtil;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.util.NotificationUtil;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.TabLayoutUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyCommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：APP主Activity。
 * Hosts the side drawer menu and the order and feedback fragments, and turns the codes posted to
 * handler into UI and account-state changes.
 * 主页
 * This is the main screen, with a side drawer menu. Which drawer entries appear depends on the
 * account's role and on the function IDs stored in the local database.
 * Main screen: a drawer menu whose entries switch the displayed fragment by a string key and post
 * an analytics event, plus title-bar actions that depend on which key is current.
 * App首页
 * Hosts the main screen. One shared header (title, filter, refresh, drawer icon and similar views)
 * sits above content_frame, and content_frame holds one page at a time, chosen by a string key.
 */
public class MainActivity extends BaseFragmentActivity {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page keys. setCurrentShowFragment and removeOtherFragment compare against these same values
     * written out as string literals, so a value changed here must also be changed at every
     * literal.
     */
    private final String ORDERSYSTEM_TAG = "orderSystem";
    private final String ORDERQUERY_TAG = "orderQuery";
    private final String STORE_ORDERQUERY_TAG = "StoreOrderQuery";
    private final String ORDERHORSEMAN_TAG = "orderHorseMan";
    private final String RIDER_START_TAG = "riderStart";
    private final String JSS_SETTLEMENT_TAG = "jssSettlement";
    private final String ORDERUPDATEPWD_TAG = "orderUpdatePwd";
    private final String REPORT_FORMS_TAG = "reportFormsYiHeFragment";
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListYiHeFragment";
    private final String ORDERASSIGNED_TAG = "mOrderAssignYiHeFragment";
    private final String TURN_ORDER_TAG = "mTurnOrderFragment";
    private final String TIMEOUT_ORDER_TAG = "mTimeoutOrderFragment";
    /**
     * Four keys (rider monitoring, store monitoring, real-time monitor and both trend pages) begin
     * with a space. The listeners, setCurrentShowFragment and removeOtherFragment all spell them
     * with that space, and TextUtils.equals only matches if every copy keeps it.
     */
    private final String RIDER_MONITORING_TAG = " riderMonitoringFragment";
    private final String STORE_MONITORING_TAG = " storeMonitoringFragment";
    private final String REAL_TIME_MONITOR_TAG = " realTimeMonitorFragment";
    private final String STORE_DELIVERY_MONITORING_TAG = "storeDeliveryMonitoring";
    private final String OVERALL_TREND_TAG = " overallTrendFragment";
    private final String STORE_TREND_TAG = " storeTrendFragment";
    private final String STORELISTFRAGMENT_TAG = "storeListFragment";
    private final String CARLISTFRAGMENT_TAG = "carListFragment";
    private final String HELP_FRAGMENT_TAG = "helpYiHeFragment";
    private final String FEEDBACK_FRAGMENT_TAG = "feedbackYiHeFragment";

    // 库存管理
    //库存领用
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionYiHeFragment";
    //领用确认
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewYiHeFragment";
    //领用明细
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportYiHeFragment";
    /**
     * Public key for the schedule page. The same value is passed as a literal by the roster button
     * and checked in setCurrentShowFragment and removeOtherFragment.
     */
    public static final String ROSTER_TAG = "RosterYiHeFragment";

    /**
     * 获取用户当前位置超时对应的what值
     */
    private final int WHAT_LOCATION_TIMEOUT = 20;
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
     * Request codes 208 and 209 are both routed by onActivityResult to personalCenterYiHeFragment,
     * the same target as REQUEST_CODE_SETTING_REFRESH.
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
    // 监控
    private BaseRiderMonitoringFragment mRiderMonitoringYiHeFragment;
    /**
     * 实时监控Fragment
     */
    private RealTimeMonitorYiHeFragment mRealTimeMonitorYiHeFragment;
    /**
     * 门店实时监管Fragment
     */
    // 商家配送监控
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

	/**
	 * This page is never removed by removeOtherFragment. setCurrentShowFragment only hides it
	 * before showing another page, so once created the same instance is reused. Handler messages 9
	 * and 18, the sort picker and the push jumps all call into it.
	 */
	private OrderSystemYiHeFragment orderSystemYiHeFragment; // 订单系统

    // 查询
    private OrderQueryYiHeFragment orderQueryYiHeFragment;
    /**
     * 门店端订单查询
     */
    private OrderQueryYiHeFragment storeOrderQueryYiHeFragment;
    /**
     * Set when the riderStart key is first shown. It is removed and nulled again when another page
     * replaces it.
     */
    private RiderStartYiHeFragment riderStartYiHeFragment;//骑士开工
    /**
     * Two settlement fragments of different classes are held side by side. Only the second has its
     * own tag constant, JSS_SETTLEMENT_TAG.
     */
    // 财务
    private RiderSettlementYiHeFragment riderSettlementYiHeFragment;
    /**
     * Holds the page for the jssSettlement key only when AccountInfoManager.getHorsemanSource()
     * returns 0. For any other source, that key reuses riderSettlementYiHeFragment under the tag
     * "jssSettlement".
     */
    private JssRiderSettlementYiHeFragment jssRiderSettlementYiHeFragment;//JSS骑士结算
    /**
     * Apart from orderSystemYiHeFragment, each page field is created the first time its key is
     * shown and set back to null by removeOtherFragment when another key replaces it. So a
     * non-null field here means that page is the current one, and the title-bar listeners rely on
     * this to pick their target.
     */
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReviewYiHeFragment materialReviewYiHeFragment;
    private MaterialReportYiHeFragment materialReportYiHeFragment;

    // 设置、帮助与反馈
    private PersonalCenterYiHeFragment personalCenterYiHeFragment;
    /**
     * handler messages 9 and 18 refresh this page only while it exists, that is, while feedback is
     * the current page.
     */
    private FeedbackYiHeFragment feedbackYiHeFragment;
    private HelpYiHeFragment helpYiHeFragment;
    /**
     * The tab listener in initListener calls this field without a null check. myTbLayout is made
     * visible only by the roster branch of setCurrentShowFragment, and that branch creates this
     * fragment before it selects a tab.
     */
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
    // 平台端
    private StoreManageYiHeFragment mStoreManageYiHeFragment;
    /**
     * 当前显示的FragmentTag
     */
    /**
	 * 当前显示的Fragment
	 */
    private String currentShowFragment;

    /**
     * Listens on the local broadcast manager for two actions. Both lead to the same redraw of the
     * work-state views from AccountInfoManager.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // equals is called on the action itself, while the second test uses TextUtils.equals.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }


    }
    /**
     * Created and registered once by registerBroadcast. onDestroy unregisters it and sets it back
     * to null.
     */
    public MsgBroadcastReceiver mReceiver = null;

    //定义广播
    public IntentFilter mIntentFilter = null;

    /**
     * Assigned by registerBroadcast on the first onResume, and fetched lazily by the methods that
     * send broadcasts. onDestroy uses it to unregister both receivers.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created and registered once by registerBroadcast, like mReceiver.
     */
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;

    /**
     * Keeps the selected state of the notification-center icon in step with the last
     * new_notification or cancel_new_notification broadcast.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // new_notification selects the icon and cancel_new_notification clears it. Any other
            // action leaves the icon unchanged.
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    // 左侧菜单项编号
    /**
     * 配送员分配
     */
    private final int RIDER_DISTRIBUTION = 1;
    /**
     * 订单分配
     */
    private final int ORDERS_ASSIGNED = 2;
    /**
     * 配送员监管
     */
    private final int RIDER_MONITORING = 3;
    /**
     * 配送员结算
     */
    private final int RIDER_SETTLEMENT = 4;
    /**
     * 配送历史
     */
    private final int SHIPMENT_HISTORY = 5;
    /**
     * 订单查询
     */
    private final int ORDER_INQUIRY = 6;
    /**
     * 门店管理
     */
    private final int STORE_MANAGEMENT = 7;
    /**
     * 车辆管理
     */
    private final int VEHICLE_MANAGEMENT = 8;
    /**
     * 骑手管理
     */
    private final int RIDER_MANAGEMENT = 9;
    /**
     * 骑手报表
     */
    private final int RIDER_REPORT = 10;
    /**
     * 物料领用审核
     */
    private final int MATERIAL_REVIEW = 11;
    /**
     * 物料领用报表
     */
    private final int MATERIAL_REPORT = 12;
    /**
     * 门店轨迹回放
     */
    private final int STORE_MONITORING = 13;
    /**
     * 轮单
     */
    private final int TURN_ORDER = 14;
    /**
     * 超时订单
     */
    private final int TIMEOUT_ORDER = 15;
    /**
     * 实时监控
     */
    private final int REAL_TIME = 18;
    /**
     * 整体趋势
     */
    private final int OVERALL_TREND = 19;
    /**
     * 门店趋势
     */
    private final int STORE_TREND = 20;
    /**
     * 物料领用
     */
    private final int MATERIAL_REQ = 32;
    /**
     * 配送员开机
     */
    private final int RIDER_START = 39;
    /**
     * 门店实时监管
     */
    private final int CODE_STORE_DELIVERY_MONITORING = 40;
    /**
     * 学习提升
     */
    private final int CODE_LEARNING_PROGRESSION = 43;
    /**
     * openFunction matches function IDs from the Function table against these values. IDs 1 and 4
     * are matched as bare literals. Both TURN_ORDER (14) and CODE_TURN_ORDER (68) show the
     * turn-order entry. An ID with no case in openFunction changes nothing.
     */
    private final int CODE_ROSTER = 63;
    /**
     * Handled in the same case as TURN_ORDER.
     */
    private final int CODE_TURN_ORDER = 68;


    /**
     * updateHorsemanStatus shows this only while on duty and only when hasDeliveryOperate() is
     * true. Its image reflects canDelivery: 0 shows btn_delivery and 1 shows btn_not_delivery. Its
     * click listener switches between the two states through updateCanDelivery.
     */
    private ImageView ivDeliveryToggle;// 切换再途单的
    /**
     * 开机
     */
    private LinearLayout riderStart;
    private Button btnRiderStart;
    private Button btn_horseman_manage;
    private TextView iv_horseman_manage_menu;
    /**
     * updateHorsemanStatus sets the text and icons to on duty, on break or off duty. A tap opens
     * the white work-state popup.
     */
    private TextView tvWorkState;
    private TextView tv_horsename;
    private TextView tv_horseno;

    /**
     * Slides by half its width when the drawer opens and back when it closes. It is selected only
     * on the order page, where the title bar turns red.
     */
    private ImageView iv_drawer;
    private DrawerLayout mDrawerLayout;
    private LinearLayout ll_drawer;
    /**
     * handler message 12 scrolls this to its bottom.
     */
    private ScrollView sl_sidebar;                // 左侧菜单布局
    /**
     * Holds two tabs: index 0 is "my schedule" and index 1 is "overall scheduling". It is shown
     * only on the roster page, and only for roles other than 0.
     */
    private MyCommonTabLayout myTbLayout; //我的调度  ---- 整体调度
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

    /**
     * The menu listeners make this visible together with exactly one of iv_horseman_manage_menu,
     * iv_add_car, ivCopyingTexts, tvMaterialRequisition or iv_send_email. setCurrentShowFragment
     * hides it in most branches. The report, feedback, material, rider-list, car and roster
     * branches leave it as it was, so the listener that runs after the switch decides.
     */
    private FrameLayout fl_advanced_setup;
    private LinearLayout ll_order_assigned;
    private LinearLayout ll_horseman_manage;
    private LinearLayout ll_order_query;
    private LinearLayout ll_data_report;
    private TextView ivCopyingTexts;
    private TextView iv_send_email;
    /**
     * Painted #ed1c24 on the order page and white on every other page.
     */
    private View llBg;
    /**
     * Shown by the store-monitoring, real-time and store-delivery-monitoring branches, and by
     * showRefreshBtn. The rider-monitoring branch does not touch it.
     */
    private View refresh;
    /**
     * Visible only on the orderHorseMan page, and only when the horseman role is 1. A tap opens
     * the overall settlement screen.
     */
    private View overallAccount;
    /**
     * Its text and its click action depend on currentShowFragment and on FILTRATE; see the
     * listener in initListener and changeFiltrateText.
     */
    private TextView filtrate;

    /**
     * A drawer entry that is clickable itself, unlike the other entries, which use inner buttons.
     */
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
    //调度日期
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
    /**
     * Bound to the main looper. dealWithJump uses it only to set the rider-management title again
     * 500 ms after a push jump.
     */
    private Handler titleHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives results posted by network callbacks and by setCurrentShowFragment, and branches on
     * msg.what. Messages are handled on the thread that created the activity, so network callbacks
     * can post here and leave the UI updates to this handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Every message dismisses the loading dialog first. This includes the drawer-close
            // message 100 that each page switch posts, so any posted message also ends a loading
            // state shown by a request still in progress.
            if (loadingDialog != null && loadingDialog.isShowing() && !MainActivity.this.isFinishing()) {
                loadingDialog.dismiss();//loading Dialog消失
            }
            // setCurrentShowFragment sends this 100 ms after each call, so choosing a drawer entry
            // closes the drawer after the page has switched. It only acts while onDrawerOpened has
            // set isMenuShow.
            if (msg.what == 100) {
                if (isMenuShow)
                    mDrawerLayout.closeDrawer(left_drawer);//关闭menu
            } else if (msg.what == 1) {
                // Used for the network_finish toast when a sender posts what 1.
                LogOut.showToast(MainActivity.this, getResources().getString(R.string.network_finish));
            }  else if (msg.what == 9) {
                // Posted after a work-status request succeeds. obj is the new status, 1 for on
                // duty and 0 for off duty, because senders compute it as workStatus == 1 ? 0 : 1.
                // For example, a request made while off duty (workStatus 0) arrives here with obj
                // 1.
                int startOrderStatus = (int) msg.obj;
                AccountInfoManager.setStatus(startOrderStatus);
                // Now off duty: the scheduled scope reporting is stopped, the cached
                // delivery-store rows are deleted and the distribution list is asked to reload.
                if (startOrderStatus != 1) {
                    //以下2行代码结束配送圈和配送范围上报的定时任务
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                    // Delivery-store rows are deleted only when going off duty. Going on duty
                    // deletes the inline-store rows instead.
                    YiHeApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                } else {
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                    // Now on duty: the scope task restarts only when canDelivery is 0. The comment
                    // in the work-state popup reads 0 as working and 1 as on break.
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    // Going on duty also clears the queue information saved under the current
                    // horseman id, so no old queue data carries over.
                    YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();

                    /**
                     * 开始接单,清除上次排单信息
                     */
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }
                // The order page and the feedback page are refreshed only if their fragments exist
                // at this moment.
                if (null != orderSystemYiHeFragment) {
                    orderSystemYiHeFragment.refreshReceiveStatus();
                }

                if (null != feedbackYiHeFragment) {
                    feedbackYiHeFragment.refreshData();
                }

                // Runs updateHorsemanStatus, which redraws tvWorkState, the delivery toggle and,
                // on the order page, the title from the status stored just above.
                initData();

                // Runs for both new states: queue items are asked to refresh, and the rider's
                // saved queue flag is reset to false.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            } else if (msg.what == 10) {
                // Posted after the logout request succeeds. The inherited TokenLose(false) runs
                // first, then the ring is stopped and continuous location is closed.
                TokenLose(false);
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                LongLocationUtils.getLocationUtils().closeLocation();
            } else if (msg.what == 11) {
                // obj must be a String here, because it is cast before it is shown.
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                // fullScroll(FOCUS_DOWN) moves the drawer's scroll view to its last entry.
                sl_sidebar.fullScroll(View.FOCUS_DOWN);
            } else if (msg.what == -2) {//繁忙回调-Token失效-退出到登录页面
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                // isShow allows only one "logged in on another device" dialog at a time. Only the
                // dialog's dismiss listener resets it, so repeated -2 messages while the dialog is
                // up are ignored.
                if (!isShow) {
                    isShow = true;
                    String string = UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainActivity.this, string);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        @Override
                        public void onActionClick() {
                            dialog.dismiss();
                            TokenLose(false);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    // Clearing isShow on dismiss lets a later -2 message show a fresh dialog.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    // The back key dismisses the dialog and also runs TokenLose(false), so the
                    // dialog cannot be closed without leaving the account. onCancelClick does
                    // nothing.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                TokenLose(false);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (msg.what == 17) {
                // Posted by postHorsemanAreaList with the parsed area list. An empty list returns
                // here, and no picker is shown.
                List<AreaListBean.AreaData> list = (List<AreaListBean.AreaData>) msg.obj;
                if (list.isEmpty()) {
                    return;
                }

                // The picker is created once and shared with the sort button and selectSignStore.
                // Each caller installs its own listener before showing it.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainActivity.this);
                }
                // Each area becomes a picker item that carries its areaId as id and its areaName
                // as name. toAreaResult later passes both on to FiltrateResultYiHeActivity.
                List<CommonPickerBean> pickerBeans = new ArrayList<>();
                for (AreaListBean.AreaData data : list) {
                    CommonPickerBean commonPickerBean = new CommonPickerBean();
                    commonPickerBean.id = data.areaId;
                    commonPickerBean.name = data.areaName;
                    pickerBeans.add(commonPickerBean);
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean pickerBean, int position) {
                        toAreaResult(pickerBean);
                    }
                });
                commonPickerView.ShowDialog(pickerBeans, 0);
            } else if (msg.what == 18) {
                // Posted by updateCanDelivery after the server accepted the change. obj is the
                // value sent: 0 means working and 1 means on break. It is stored first, so the
                // refreshes below read the new value.
                AccountInfoManager.setCanDelivery((int) msg.obj);
                if (null != orderSystemYiHeFragment) {
                    orderSystemYiHeFragment.refreshReceiveStatus();
                }

                if (null != feedbackYiHeFragment) {
                    feedbackYiHeFragment.refreshData();
                }

                // Working (0) restarts the scope reporting task. Break (1) stops it, and when
                // break operation is allowed a toast explains that orders cannot be received.
                if ((int) msg.obj == 0) {
                    //接单状态为   开启 发送广播
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    //接单状态为   关闭 发送广播
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("actionCloseScopeTask"));
                    // The break_canot_receiver toast appears only when hasVacationetteOperate() is
                    // true.
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                updateHorsemanStatus();
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                // After either change, the queue state is reset and the last order info saved for
                // this horseman is cleared.
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }  else if (msg.what != 19) {
                if (msg.what == WHAT_LOCATION_TIMEOUT) {
                    // Removing the listener means a location fix that arrives after the 5 second
                    // timeout no longer continues into getStoreAndMarket, so the clock-in attempt
                    // ends with the locate_error toast.
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    LogOut.showToast(getApplicationContext(), R.string.locate_error);
                } else {
                    LogOut.showToast(MainActivity.this, String.valueOf(msg.obj));
                }
            }
        }
    };
    /**
     * 筛选门店对话框
     */
    private StorePickerView storePickerView;
    /**
     * Holds the open schedule-selection dialog. commutingTask, lateWork and scheduleTask dismiss
     * it, and selectedDeliveryStoreAndSchedule replaces it.
     */
    private SelectStoreSchedulingDialog selectDeliveryStoreDialog;
    /**
     * 筛选弹窗的进入类型
     */
    private int queryType;
    /**
     * Set to this activity in onCreate. Many methods here use it as the Context for toasts,
     * resources, intents and requests.
     */
    public static Context mContext;

    //自定义站点选择弹框
    private CommonPickerView commonPickerView;

    /**
     * 排序筛选
     */
    private View ivSort;

    private View titleLine;
    private View notificationCenter;
    /**
     * 传入的筛选类型
     */
    private int FILTRATE = 0;


    private HorsemanListMenuPopWindow mMenuPopWindow;
    /**
     * Holds the popup most recently built by a show* method. Each builder call overwrites it, and
     * the item listeners dismiss whatever it refers to when they are clicked.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Created in findView before any other code can show it. Requests show it, and handler and the
     * error callbacks dismiss it.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * 菜单是否显示
     */
    private boolean isMenuShow = false;//左侧Menu是否展示  true 展示     false 收起

    /**
     * Guards the -2 dialog in handler; see there.
     */
    private boolean isShow = false;
    /**
     * Read from AccountInfoManager in findView. Values 0, 1 and 2 each choose a different set of
     * drawer entries, and any other value hides none of them.
     */
    private int horsemanRole = 0;

    /**
     * Stored by onNewIntent and read by dealWithJump. pushBean is the raw JSON that Gson turns
     * into a PushBean.
     */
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

    // 打开左侧菜单
    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };

    /**
     * The call order matters. findView creates the views and shows the first page, setting
     * currentShowFragment. initListener then binds those views. initData redraws the work state
     * using the current page key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        // mContext is assigned on the line above because findView already uses it to build the
        // loading dialog and tab titles.
        findView();
        initListener();
        initLocation();
        initData();
        // Three seconds after creation the order page's child lists are refreshed, if the page was
        // created. onDestroy removes this runnable along with all other pending handler work.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderSystemYiHeFragment != null) {
                    orderSystemYiHeFragment.refreshChildFragmentList();
                }
            }
        }, 3000);
        // Health-certificate codes passed in by the launching intent are checked with b = true.
        // That mode shows only the "not uploaded" and "about to expire" dialogs, and role 2 skips
        // the check entirely.
        if (AccountInfoManager.getHorsemanRole() != 2)
            healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);

        // OSS configuration is fetched, notifications are set up, and the app language is sent to
        // the server once per creation.
        OssFileManager.getInstance().getOssConfig();
        AppUtils.initNotification(this);

        LanguageUtils.updateLanguageToSever();
    }

    /**
     * Runs on every return to the screen, including the return that follows onNewIntent, so push
     * jumps are handled here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GlobalVariable.isAppResume = true;
        // registerBroadcast checks its fields, so calling it on every resume registers each
        // receiver only once.
        registerBroadcast();
        // Both services are started again on every resume.
        startOrderService();
        // Runs after onNewIntent has stored pushTag and pushBean.
        dealWithJump();
        // The notice check runs once per flag: the flag is cleared before the request is made.
        if (YiHeApplication.needCheckNotice()) {
            YiHeApplication.setNeedCheckNotice(false);
            new CheckNoticePresenter().getRequiredNotice(getApplicationContext());
        }
    }

    /**
     * GlobalVariable.isAppResume is true only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        GlobalVariable.isAppResume = false;
    }


    /**
     * Both receivers were registered through LocalBroadcastManager, so they are unregistered
     * through it as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
        localBroadcastManager.unregisterReceiver(mReceiver);
        mReceiver = null;
        // Removing all callbacks and messages drops pending page-close, location-timeout and
        // delayed-refresh work, so none of it runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    /**
     * Returns the shared loading dialog, the same one handler dismisses on every message.
     */
    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Only stores the push extras. pushTag defaults to 0 when the intent has no such extra, and
     * onResume then calls dealWithJump to act on them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushTag = intent.getIntExtra("pushTag", 0);
        pushBean = intent.getStringExtra("PushBean");
    }


    // 根据推送类型跳转到对应页面
    private void dealWithJump(){
        // Several branches call orderSystemYiHeFragment right after
        // setCurrentShowFragment("orderSystem"), which creates that fragment if it does not exist
        // yet.
        switch (pushTag) {
            case NotificationUtil.TYPE_NEW:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            case NotificationUtil.TYPE_CANCEL:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toCancelFragment();
                break;
            // Push type 5 is written as a literal and leads to the same waiting-list jump as
            // TYPE_NEW.
            case 5:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            // toUnallocated runs before the switch. If the assign page was not current,
            // removeOtherFragment has already cleared the field, so the call is skipped and a new
            // assign fragment opens.
            case NotificationUtil.TYPE_NEW_ASSIGN:
                if (mOrderAssignYiHeFragment != null) {
                    mOrderAssignYiHeFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignYiHeFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;
            // Push type 7 opens rider management with the same toolbar as the rider-management
            // button. It also sets the title again 500 ms later on titleHandler.
            case 7:
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                // The delayed title repeats the text that setCurrentShowFragment already set for
                // this page.
                titleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The title is set 500 ms later on that handler's thread, without
                        // blocking it in the meantime.
                        tv_name.setText(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
                    }
                }, 500);
                break;
            // TYPE_FORCED_TO_WORK leads to the same waiting-list jump as a new-order push.
            case NotificationUtil.TYPE_FORCED_TO_WORK:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            // Accounts with assign permission go to the unallocated assign list. All others go to
            // the order page's waiting list.
            case NotificationUtil.TYPE_STORE_ORDER_SATURATED:
                if (AccountInfoManager.hasPermissionAssign()){
                    if (mOrderAssignYiHeFragment != null) {
                        mOrderAssignYiHeFragment.toUnallocated();
                    }
                    setCurrentShowFragment("mOrderAssignYiHeFragment");
                    fl_advanced_setup.setVisibility(View.GONE);
                }else {
                    setCurrentShowFragment("orderSystem");
                    orderSystemYiHeFragment.toWaitingFragment();
                }
                break;
            // NAT and vaccine check pushes open rider management with its toolbar, without the
            // delayed title.
            case NotificationUtil.TYPE_NAT_NEED_CHECK:
            case NotificationUtil.TYPE_VACCINE_NEED_CHECK:
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;
            // A blank pushBean skips the detail screen, and only the turn-order page is shown.
            // Otherwise the JSON is read into PushBean and its orderId opens the turn-order
            // detail.
            case NotificationUtil.PUSH_ORDER_THIRD_RIDER_GET:
                setCurrentShowFragment("mTurnOrderFragment");
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, TurnOrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            // Opens the assign page and then the order detail with hideButton set to true.
            case NotificationUtil.PUSH_ORDER_CANCEL_TURN:
                setCurrentShowFragment("mOrderAssignYiHeFragment");
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        intent.putExtra("hideButton",true);
                        startActivity(intent);
                    }
                }
                break;
            // Opens only the order detail with hideButton true, and leaves the current page
            // unchanged.
            case NotificationUtil.PUSH_ORDER_REFUSE:
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        intent.putExtra("hideButton",true);
                        startActivity(intent);
                    }
                }
                break;
            // Opens the order detail without hideButton, and leaves the current page unchanged.
            case PushBean.PUSH_ORDER_DETAIL:
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
        // Reset so that the next onResume without a new intent does not repeat the jump.
        pushTag = 0;
    }

    /**
     * Forwards results to the fragment that started them, or to the page field that is set. For
     * material refresh, requisition is tried before review; since only the current page's field is
     * non-null, one at most receives the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 153 is the add-vehicle request started from iv_add_car. The result goes to the fragment
        // tagged carListFragment in the fragment manager.
        if (requestCode == 153) {
            Fragment sroFragment =  getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (sroFragment != null) {
                sroFragment.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == REQUEST_CODE_MATERIAL_LIST_REFRESH){
            if (materialRequisitionYiHeFragment!=null){
                materialRequisitionYiHeFragment.onActivityResult(requestCode,resultCode,data);
            }else if (materialReviewYiHeFragment!=null){
                materialReviewYiHeFragment.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == REQUEST_CODE_FEEDBACK_REFRESH){
            if (feedbackYiHeFragment!=null)
                feedbackYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_TIMEOUTORDERLIST_REFRESH){
            if (mTimeoutOrderManageYiHeFragment!=null)
                mTimeoutOrderManageYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_SETTING_REFRESH){
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_REPORT_FILTRATE_STORE){
            if (reportFormsYiHeFragment!=null)
                reportFormsYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_RIDER_FILTRATE_STORE){
            if (horsemanListYiHeFragment!=null)
                horsemanListYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if (requestCode == 82) {
            if (mOrderAssignYiHeFragment!=null)
                mOrderAssignYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_SETTING_NAT_REFRESH){
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode == REQUEST_CODE_SETTING_VACCINE_REFRESH){
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }
        // 154 comes from iv_horseman_manage_menu. This test is separate from the chain above, so
        // it is checked for every result.
        if (requestCode == 154) {
            Fragment sroFragment =  getSupportFragmentManager().findFragmentByTag("horsemanListYiHeFragment");
            if (sroFragment != null)
                sroFragment.onActivityResult(requestCode,resultCode,data);
        }
        // Fires for request 2, from store search and area results, and for any RESULT_OK whatever
        // the request. A successful add-vehicle (153) result, for example, also broadcasts
        // storeListRefresh.
        if (requestCode==2 || resultCode == RESULT_OK){
            Intent intent = new Intent();
            intent.setAction("storeListRefresh");
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * While the help page is resumed, it gets the back key first. If its onPressBack returns true,
     * the key is consumed. Otherwise default handling continues, which leads to onBackPressed
     * below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpYiHeFragment != null && helpYiHeFragment.isResumed()) {
                if (helpYiHeFragment.onPressBack()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On each finger-down, a touch outside the focused EditText hides the keyboard and clears
     * focus. The event is still passed on either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the input method.
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Compares the touch point with the EditText's bounds in the window. For an EditText at (40,
     * 300) measuring 200 by 48, a touch hides the keyboard unless 40 < x < 240 and 300 < y < 348,
     * so a touch exactly on an edge counts as outside. A null or non-EditText view never hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons, so the four edge lines count as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    /**
     * Back moves the task to the background instead of finishing, so this activity and its
     * fragments stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);//把当前界面放置到后台
    }

    private void findView() {
        // Created before any request can call show, and before the first page is chosen below.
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
        // Starts with the drawer closed, so isMenuShow (false) matches what is on screen.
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

        // The schedule tabs and date switch stay hidden until the roster page shows them.
        myTbLayout = findViewById(R.id.my_tb_layout);
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);


        // Tab order matters: the tab listener treats position 0 as "my schedule", which hides the
        // date chooser, and position 1 as overall scheduling.
        List<TitleBean> titles = new ArrayList<>();
        TitleBean teamFrameTitle = new TitleBean(mContext.getString(R.string.my_schedule), 0);
        TitleBean myFrameTitle= new TitleBean(mContext.getString(R.string.overall_scheduling), 1);
        titles.add(teamFrameTitle);
        titles.add(myFrameTitle);
        for (int i = 0; i < titles.size(); i++) {
            myTbLayout.addTab(titles.get(i).getTitle());
        }
        // Sets the spacing between tabs using UIUtils.px2dip(10) for both edges.
        TabLayoutUtils.setScaledTabLayout(myTbLayout.getTabLayout(),UIUtils.px2dip(10),UIUtils.px2dip(10));//设置tab之间的边距，适应屏幕


        // Role 0 hides every management entry. If the account also has a role flag (isHasRole),
        // the order entries and material requisition are hidden too, and only the functions listed
        // in the Function table are shown again through openFunction.
        horsemanRole = AccountInfoManager.getHorsemanRole();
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
            // With a role flag, entries come only from the Function table, so an empty table
            // leaves just the entries this block does not hide.
            if (AccountInfoManager.isHasRole()) {
                ll_horseman_order.setVisibility(View.GONE);
                ll_horseman_order_1.setVisibility(View.GONE);
                ll_delivery_record.setVisibility(View.GONE);
                menuMaterialRequisition.setVisibility(View.GONE);
                List<Function> list = YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
                if (list != null && !list.isEmpty()) {
                    for (Function function : list) {
                        // The long id is narrowed to int before it is matched against the menu
                        // constants.
                        int functionID = new Long(function.getId()).intValue();
                        openFunction(functionID);
                    }
                }
            } else {
                // Without a role flag, material requisition is shown only when
                // getAllowHorsemanApplyMaterial() returns a non-zero value; 0 hides it.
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
            // These two are hidden after openFunction runs, but openFunction has no case for
            // either entry.
            ll_feedback.setVisibility(View.GONE);
            ll_help.setVisibility(View.GONE);
        }

        // The first page follows the entries left visible. For roles other than 2, the order page
        // opens if its entry is visible, and personal center ("orderUpdatePwd") otherwise. Role 2
        // chooses between the assign page and personal center instead.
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
            // Role 2 keeps the action container visible but hides the add-rider, email,
            // delivery-toggle and work-state views.
            fl_advanced_setup.setVisibility(View.VISIBLE);
            iv_horseman_manage_menu.setVisibility(View.GONE);
            iv_send_email.setVisibility(View.GONE);
            ivDeliveryToggle.setVisibility(View.GONE);
            tvWorkState.setVisibility(View.GONE);
        }
        // Learning and JSS settlement are hidden for every role, after all function IDs have been
        // applied.
        menuLearningProgression.setVisibility(View.GONE);
        menuJssSettlement.setVisibility(View.GONE);
        // Concatenating with "" turns whatever getName and getNo return into text for the views.
        tv_horsename.setText(AccountInfoManager.getName() + "");
        tv_horseno.setText(AccountInfoManager.getNo() + "");
    }

    /**
     * Only ever makes entries visible. Hiding is done beforehand by the role blocks in findView,
     * so the visible set is the union of the function IDs in the table.
     */
    private void openFunction(int functionID) {
        switch (functionID) {
            case 1: // 接单
                ll_horseman_order.setVisibility(View.VISIBLE);
                break;
            case ORDERS_ASSIGNED://改派
                ll_order_assigned.setVisibility(View.VISIBLE);
                break;
            case RIDER_MONITORING://成员配送监控
                menu_monitoring.setVisibility(View.VISIBLE);
                break;
            case 4://到店
                ll_horseman_order_1.setVisibility(View.VISIBLE);
                break;
            case SHIPMENT_HISTORY://POD
                ll_delivery_record.setVisibility(View.VISIBLE);
                break;
            case ORDER_INQUIRY://结算账单查询
                ll_order_query.setVisibility(View.VISIBLE);
                break;
            case STORE_MANAGEMENT://店铺版本管理
                ll_store_manage.setVisibility(View.VISIBLE);
                break;
            case VEHICLE_MANAGEMENT://车务管理
                ll_car_manage.setVisibility(View.VISIBLE);
                break;
            case RIDER_MANAGEMENT: //骑手管理
                ll_horseman_manage.setVisibility(View.VISIBLE);
                break;
            case RIDER_REPORT://数据报表
                ll_data_report.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REVIEW://物资审核
                menuMaterialReview.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REPORT://物资盘点
                menuMaterialReport.setVisibility(View.VISIBLE);
                break;
            case STORE_MONITORING:
                menuStoreMonitoring.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_REQ:
                menuMaterialRequisition.setVisibility(View.VISIBLE);
                break;
            case CODE_STORE_DELIVERY_MONITORING:
                linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);
                break;
            case RIDER_START:
                riderStart.setVisibility(View.VISIBLE);
                break;
            case TURN_ORDER:
            case CODE_TURN_ORDER:
                menuTurnOrder.setVisibility(View.VISIBLE);
                break;
            case TIMEOUT_ORDER:
                menuTimeoutOrder.setVisibility(View.VISIBLE);
                break;
            case REAL_TIME:
                menuRealTime.setVisibility(View.VISIBLE);
                break;
            case OVERALL_TREND:
                menuOverallTrend.setVisibility(View.VISIBLE);
                break;
            case STORE_TREND:
                menuStoreTrend.setVisibility(View.VISIBLE);
                break;
            case CODE_ROSTER:
                ll_menu_roster.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Binds all drawer, title-bar and tab listeners. Must run after findView has assigned the
     * views.
     */
    private void initListener() {

        // Tracks whether the drawer is open in isMenuShow. handler message 100 and the learning
        // button read it to decide whether to close the drawer.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Making the open drawer clickable keeps taps on its empty areas from reaching the
                // content behind it.
                drawerView.setClickable(true);
                isMenuShow = true;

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
        // The drawer buttons call setCurrentShowFragment first and change fl_advanced_setup
        // afterwards. The page branch may hide that container, so the listener's later setting is
        // the one that stays.
        btnRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterYiHeFragment");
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
        // The JSS settlement button posts no analytics event, unlike the other entries.
        btnJssSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("jssSettlement");
            }
        });
        // "orderQuery" is the delivery-record page: an OrderQueryYiHeFragment given typeQuery 0.
        btn_delivery_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderQuery");
                AnalysisEventUtil.post("delicery_record_click");
            }
        });
        // "StoreOrderQuery" uses the same fragment class with typeQuery 1, under its own tag and
        // field.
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
        // Of the action views, only the add-vehicle icon is shown; it starts request 153.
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
        // The add-rider icon is shown only when hasManageAddRider() allows it.
        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                AnalysisEventUtil.post("rider_management_click");
            }
        });
        // Shows only the send-email action. Its listener forwards to the report page when that
        // page exists.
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
                // This entry opens an activity and does not go through setCurrentShowFragment, so
                // no message 100 is posted and the drawer has to be closed here.
                if (isMenuShow) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }
                startActivity(new Intent(MainActivity.this, LearnWebActivity.class));
            }
        });
        // Shows only the copy-texts action, which forwards to the feedback page.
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
                // No container change here, because the review branch of setCurrentShowFragment
                // already hides fl_advanced_setup.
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
        // "orderUpdatePwd" is the key for the personal-center page.
        btn_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderUpdatePwd");
                AnalysisEventUtil.post("system_settings_click");
            }
        });
        // The white work-state popup anchored on tvWorkState. Going on duty from off duty is
        // blocked while GPS is off.
        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 is off duty. Only in that state is GPS required before the popup opens.
                if (AccountInfoManager.getStatus() == 0
                        && !NetWorkUtils.isGPSEnabled(mContext)) {
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }
                showWorkStateSelectedWhite(tvWorkState);
            }
        });
        // Started for result with code 154; onActivityResult passes the result to the rider-list
        // fragment.
        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddHorsemanYiHeActivity.class);
                startActivityForResult(intent, 154);
            }
        });
        // Started with code 153; onActivityResult passes the result to the fragment tagged
        // carListFragment.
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
        // The report page is tried first, then material report. Only the current page's field is
        // non-null, so the tap reaches the visible page.
        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportFormsYiHeFragment != null) {
                    reportFormsYiHeFragment.onSendEmailClick();
                } else if (materialReportYiHeFragment != null) {
                    materialReportYiHeFragment.onSendEmailClick();
                }
            }
        });
        // Tapping ll_drawer opens the drawer, as does any other caller of OnLeftMenuClickListener.
        ll_drawer.setOnClickListener(OnLeftMenuClickListener);
        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessageCenterYiHeActivity.class);
                startActivity(intent);
            }
        });
        // ivSort is visible only on the order page, so orderSystemYiHeFragment exists when this
        // runs.
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainActivity.this);
                }
                List<CommonPickerBean> pickerBeans = new ArrayList<>();
                // Each entry of R.array.sort_type becomes an item whose id is its index: the first
                // entry is sort type 0, the second 1, and so on.
                String[] orderSortType = MainActivity.this.getResources().getStringArray(R.array.sort_type);
                for (int i = 0; i < orderSortType.length; i++) {
                    pickerBeans.add(new CommonPickerBean(i, orderSortType[i]));
                }

                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int selectedPosition) {
                        orderSystemYiHeFragment.setOrderSortType(bean.id);
                        orderSystemYiHeFragment.refreshChildFragmentList();
                    }
                });
                // The current sort type doubles as the initially selected position, which holds
                // because item ids equal indices.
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
        // On store management, the popup opens as type 0. On the assign page it opens as type 1,
        // unless FILTRATE is 1, in which case the tap sends the batch-assignment broadcast
        // instead. On turn orders it opens as type 2.
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
                    showFiltrateDialog(v, 0);
                }else if(TextUtils.equals(currentShowFragment, "mOrderAssignYiHeFragment")){
                    // changeFiltrateText(true) sets FILTRATE to 1 and relabels this button as
                    // cancel, so the next tap sends actionBatchAssignment again.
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
        // Calls the first monitoring page that exists. Since leaving a monitoring page nulls its
        // field, this is the page currently shown.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // What the title does when tapped depends on the current page. The order page opens the
        // work-state popup, subject to the same GPS rule as tvWorkState. The assign and turn pages
        // open a today / two-days filter. The two query pages show a tip.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the order page, going on duty from off duty is blocked while GPS is off, as
                // for tvWorkState.
                if (TextUtils.equals(currentShowFragment, "orderSystem")) {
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
        // Working (canDelivery 0) switches to break. When break operation is allowed and orders
        // are pending, confirmationFromRest asks first. On break, the tap switches straight back
        // to working.
        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountInfoManager.getCanDelivery() == 0) {
                    // Pending count = waiting + delivering − exceptional. For example, 2 waiting,
                    // 1 delivering and 3 exceptional gives 0, so the switch to break happens
                    // without the dialog.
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
        // A tab selection tells the roster fragment which position is shown. The date chooser is
        // shown only for tab 1, overall scheduling.
        myTbLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is read from the tab layout rather than from the tab argument.
                // selectTab in the roster branch triggers this listener as well.
                int selectedTabPosition = myTbLayout.getTabLayout().getSelectedTabPosition();
                mRosterYiHeFragment.setCurrentShowFragment(selectedTabPosition);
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
        // The two labels are looked up again inside ll_scheduling_date, which replaces the
        // references findView stored.
        tv_scheduling_week = ll_scheduling_date.findViewById(R.id.tv_scheduling_week);
        tv_scheduling_day = ll_scheduling_date.findViewById(R.id.tv_scheduling_day);
        // Each tap flips the selected state of ll_scheduling_date. Selected highlights the day
        // label, unselected the week label, and the new state is posted as a DayWeekChangeEvent.
        ll_scheduling_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // true means day view and false means week view, matching the highlighting above.
                RxBus.getDefault().post(new DayWeekChangeEvent(ll_scheduling_date.isSelected()));
            }
        });

    }

    /**
     * Exposes the day/week switch.
     */
    public LinearLayout getSchedulingDateView() {
        return ll_scheduling_date;
    }

    /**
     * The exit dialog is built once and reused. Confirming logs out; cancelling only dismisses it.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new NoticeTitleDialog(MainActivity.this, UIUtils.getString(R.string.confirme_sign_out));
            exitDialog.setCancel(UIUtils.getString(R.string.custom_cancel));
            exitDialog.setAction(UIUtils.getString(R.string.custom_confirm));
            exitDialog.setType(1);
            exitDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                @Override
                public void onActionClick() {
                    logout();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Changes the working/break state on the server. canDelivery 0 means working and 1 means
     * break. Local state changes only after success, in handler message 18.
     */
    private void updateCanDelivery(final int canDelivery) {
        loadingDialog.show();
        if (canDelivery == 0) {
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            AnalysisEventUtil.post("Cheak_short_break");
        }
        UpdateCanDeliveryReq req = new UpdateCanDeliveryReq();
        req.setCanDelivery(canDelivery);
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {
                // canDelivery is boxed into obj. handler reads it back with (int) for both the
                // stored value and the scope-task choice.
                handler.obtainMessage(18, canDelivery).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject data) {
                super.errorCallBack(data);
                // Message 19 only leads to the loading dialog being dismissed at the top of
                // handler, so a failed request leaves the state unchanged.
                handler.obtainMessage(19).sendToTarget();
            }
        });
    }

    /**
     * Asked when going on duty without break operation but with delivery operation. Each button
     * stores canDelivery locally and then starts the on-duty chain with it.
     */
    private void showDeliveryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.delivery_confirmation));
        builder.setMessage(getString(R.string.whether_deliver));
        builder.setPositiveButton(getString(R.string.delivery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Here the local value is set before the request. postChangeHorseStatus(0, …)
                // means the current status is off duty.
                AccountInfoManager.setCanDelivery(0);
                postChangeHorseStatus(0, 0, false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.undeliveried), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AccountInfoManager.setCanDelivery(1);
                postChangeHorseStatus(0, 1, false);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so one of the two buttons has to be chosen.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a read-only tip under the title. Width -1 is MATCH_PARENT and height -2 is
     * WRAP_CONTENT, placed 12 dp below the anchor.
     */
    private void showReceiveStatusReason(View anchorView, final String message) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_tv);
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        builder.setWidthAndHeight(-1, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_tv) {
                    ((TextView)view.findViewById(R.id.text_reason)).setText(message);
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }

    /**
     * Sets GlobalVariable.QUERY_TIME_TYPE to 0 for today or 1 for two days, then broadcasts
     * refreshOrderList. The title stays selected while the popup is open.
     */
    private void showTimeTypeSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_selector) {
                    final View checkedToday = view.findViewById(R.id.checked_today);
                    final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                    view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The global is set before the broadcast, so receivers that reload
                            // read the new time type.
                            GlobalVariable.QUERY_TIME_TYPE = 0;
                            checkedToday.setVisibility(View.VISIBLE);
                            checkedTwoDay.setVisibility(View.INVISIBLE);
                            popupWindow.dismiss();
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent myIntent = new Intent();
                            myIntent.setAction("refreshOrderList");
                            localBroadcastManager.sendBroadcast(myIntent);
                        }
                    });
                    view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariable.QUERY_TIME_TYPE = 1;
                            checkedToday.setVisibility(View.INVISIBLE);
                            checkedTwoDay.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent myIntent = new Intent();
                            myIntent.setAction("refreshOrderList");
                            localBroadcastManager.sendBroadcast(myIntent);
                        }
                    });
                    // The check marks start from the current global value, so reopening the popup
                    // shows the last choice.
                    if (GlobalVariable.QUERY_TIME_TYPE == 0) {
                        checkedToday.setVisibility(View.VISIBLE);
                        checkedTwoDay.setVisibility(View.INVISIBLE);
                    } else {
                        checkedToday.setVisibility(View.INVISIBLE);
                        checkedTwoDay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The title is selected while the popup is open. The dismiss listener clears that
        // whichever way the popup closes.
        popupWindow = builder.setOutsideTouchable(true).create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }

    /**
     * The black work-state popup anchored on the title of the order page. Its actions depend on
     * AccountInfoManager.getStatus(): 0 is off duty and 1 is on duty.
     */
    private void showWorkStateSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_work_black_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_work_black_selector) {
                    View onDuty = view.findViewById(R.id.tv_on_duty);
                    View offDuty = view.findViewById(R.id.tv_off_duty);
                    View inBreak = view.findViewById(R.id.tv_in_break);
                    View line = view.findViewById(R.id.line);
                    // The break item and its divider are shown only when break operation is
                    // allowed.
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        line.setVisibility(View.VISIBLE);
                        inBreak.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        inBreak.setVisibility(View.GONE);
                    }
                    onDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From off duty, the account is asked whether to deliver when it has
                            // delivery operation but no break operation. Otherwise
                            // postChangeHorseStatus(0, false) starts the on-duty chain with
                            // canDelivery 0. When already on duty, this only ends a break.
                            if (AccountInfoManager.getStatus() == 0) {
                                // The delivery question is asked only when break operation is off
                                // and delivery operation is on.
                                if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                    showDeliveryDialog();
                                } else {
                                    postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                }
                            } else {
                                if (AccountInfoManager.getCanDelivery() == 1) {
                                    updateCanDelivery(0);
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                    offDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going off duty passes checkOrder true. If the server answers -42,
                            // confirmationFromWork offers to retry with checkOrder false.
                            if (AccountInfoManager.getStatus() == 1) {
                                postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    inBreak.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing break while off duty only shows a tip. While on duty and
                            // working, break is entered through the same pending-order check as
                            // the delivery toggle.
                            if (AccountInfoManager.getStatus() == 0) {
                                showSwitchOnWorkTips();
                            } else {
                                if (AccountInfoManager.getStatus() == 1) {
                                    if (AccountInfoManager.getCanDelivery() == 0) { //Can Delivery=1:休息中 =0:上班中
                                        // Pending = waiting + delivering − exceptional. Any
                                        // positive total leads to confirmationFromRest instead of
                                        // an immediate break.
                                        if (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // The x offset centres a 120 dp popup under the anchor. For example, with a 300 px anchor
        // and 120 dp = 360 px, the offset is (300 − 360) / 2 = −30 px.
        popupWindow.showAsDropDown(anchorView, (anchorView.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    /**
     * Same actions as showWorkStateSelected, with the white layout, anchored on tvWorkState.
     * tvWorkState is selected while it shows.
     */
    private void showWorkStateSelectedWhite(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_work_white_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_work_white_selector) {
                    View onDuty = view.findViewById(R.id.tv_on_duty);
                    View offDuty = view.findViewById(R.id.tv_off_duty);
                    View inBreak = view.findViewById(R.id.tv_in_break);
                    View line = view.findViewById(R.id.line);
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        line.setVisibility(View.VISIBLE);
                        inBreak.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        inBreak.setVisibility(View.GONE);
                    }
                    onDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 0) {
                                if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                    showDeliveryDialog();
                                } else {
                                    postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                }
                            } else {
                                if (AccountInfoManager.getCanDelivery() == 1) {
                                    updateCanDelivery(0);
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                    offDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 1) {
                                postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    inBreak.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 0) {
                                showSwitchOnWorkTips();
                            } else {
                                if (AccountInfoManager.getStatus() == 1) {
                                    if (AccountInfoManager.getCanDelivery() == 0) { //Can Delivery=1:休息中 =0:上班中
                                        if (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // Offset by the anchor width minus 78 dp, which places the popup near the anchor's right
        // edge.
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - UIUtils.dip2px(78), 0);
    }

    /**
     * Shown when break is chosen while off duty. A single confirm button only closes it.
     */
    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asked before taking a break with orders pending. "Go check" opens the order page's waiting
     * list, and "continue rest" sends canDelivery 1.
     */
    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.continue_rest), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateCanDelivery(1);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same layout as showTimeTypeSelected, but it sets GlobalVariable.TURN_TIME_TYPE and calls the
     * turn-order fragment directly instead of broadcasting.
     */
    private void showTurnTimeTypeSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_selector) {
                    final View checkedToday = view.findViewById(R.id.checked_today);
                    final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                    view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariable.TURN_TIME_TYPE = 0;
                            checkedToday.setVisibility(View.VISIBLE);
                            checkedTwoDay.setVisibility(View.INVISIBLE);
                            popupWindow.dismiss();
                            // onDateFilter is called only if the turn-order page exists, which is
                            // the case while its title is tapped.
                            if (mTurnOrdersYiHeFragment != null) {
                                mTurnOrdersYiHeFragment.onDateFilter();

                            }
                        }
                    });
                    view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariable.TURN_TIME_TYPE = 1;
                            checkedToday.setVisibility(View.INVISIBLE);
                            checkedTwoDay.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            if (mTurnOrdersYiHeFragment != null) {
                                mTurnOrdersYiHeFragment.onDateFilter();
                            }
                        }
                    });
                    if (GlobalVariable.TURN_TIME_TYPE == 0) {
                        checkedToday.setVisibility(View.VISIBLE);
                        checkedTwoDay.setVisibility(View.INVISIBLE);
                    } else {
                        checkedToday.setVisibility(View.INVISIBLE);
                        checkedTwoDay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }


    /**
     * Builds the filter popup. type 0 (store management) offers area and store-name search. type 1
     * (assign) offers store filter, serial-number search, batch assignment and, with permission,
     * store QT. type 2 (turn orders) offers store filter and order search.
     */
    private void showFiltrateDialog(View view, int type) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down) {
                            TextView area = (TextView) view.findViewById(R.id.area);
                            // type 0 labels the first item "select area", and every other type
                            // labels it "filter store".
                            area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                            area.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type == 0) {
                                        postHorsemanAreaList();
                                    } else if (type == 1) {
                                        selectStore(0);
                                    } else if (type == 2) {
                                        selectStore(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });

                            TextView search = (TextView) view.findViewById(R.id.search);
                            search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                            search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type == 0) {
                                        InputStoreDialog();
                                    } else if (type == 1) {
                                        InputOrderIdDialog(0);
                                    } else if (type == 2) {
                                        InputOrderIdDialog(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });


                            TextView batch_assignment = (TextView) view.findViewById(R.id.batch_assignment);
                            View line1 = view.findViewById(R.id.line1);
                            TextView store_qt = (TextView) view.findViewById(R.id.store_qt);
                            View line2 = view.findViewById(R.id.line2);
                            // Batch assignment and store QT are offered only for type 1, the
                            // assign page.
                            if (type == 1) {
                                batch_assignment.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                //批量指派
                                batch_assignment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Either assign permission or the external-company assign
                                        // flag allows batch assignment. Without either, a toast is
                                        // shown and the broadcast is not sent.
                                        if (AccountInfoManager.hasPermissionAssign() || AccountInfoManager.getAssignExtCompany()) {
                                            BatchAssignment();
                                        } else {
                                            LogOut.showToast(mContext, UIUtils.getString(R.string.this_account_does_not_have_permission_to_operate));
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                // Store QT and its divider are shown only with
                                // hasPermissionStoreQt().
                                if (AccountInfoManager.hasPermissionStoreQt()) {
                                    store_qt.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                } else {
                                    store_qt.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }
                                store_qt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(MainActivity.this, StoreQtYiHeActivity.class));
                                        popupWindow.dismiss();
                                    }
                                });
                            } else {
                                batch_assignment.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                store_qt.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    /**
     * 选择店铺（获取当前店铺）
     *
     * @param type 0订单指派页 1转单页
     */
    private void selectStore(int type) {
        // Opens the store picker. type 0 filters the assign list through a filterStoreOrder
        // broadcast, and type 1 tells the turn-order fragment directly.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(this);
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // storeId 0 restores the page's own title. Any other store shows its name through
                // StringUtils.showStrFormat(name, 6).
                setTitleName(storeBean.storeId == 0 ? getString(type == 0 ? R.string.menu_left_tx_order_assigned : R.string.turn_order)
                        : StringUtils.showStrFormat(storeBean.storeName, 6));
                // For type 0 the chosen storeId travels in the broadcast. For type 1, the turn
                // page gets the id only while that page exists.
                if (type == 0) {//通知指派，选择店铺后刷新列表
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("filterStoreOrder");
                    intent.putExtra("storeId", storeBean.storeId);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (type == 1 && mTurnOrdersYiHeFragment != null) {
                    mTurnOrdersYiHeFragment.onStoresScreening(storeBean.storeId);
                }
            }
        });
        storePickerView.ShowDialog();
    }

    /**
     * Exposes the shared store picker that findView creates.
     */
    public StorePickerView getStorePickerView() {
        return storePickerView;
    }

    /**
     * Opens a store-name search. Confirming starts FiltrateResultYiHeActivity with request code 2.
     */
    private void InputStoreDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(this,
                getString(R.string.search_store), getString(R.string.please_input_store_name), new StoreSearchDialog.DialogClickListener() {

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onOkClick(Dialog dlg, String content) {
                Intent intent = new Intent(MainActivity.this, FiltrateResultYiHeActivity.class);
                intent.putExtra("storeName", content);
                // Request 2 makes onActivityResult broadcast storeListRefresh.
                startActivityForResult(intent, 2);
                dlg.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only broadcasts actionBatchAssignment. The receivers of that action do the assigning.
     */
    private void BatchAssignment() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        Intent intent = new Intent();
        intent.setAction("actionBatchAssignment");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * true relabels filtrate as cancel and sets FILTRATE to 1, so the next tap on the assign page
     * repeats the batch broadcast. setCurrentShowFragment calls this with false on every page
     * switch.
     */
    public void changeFiltrateText(boolean isChanged) {
        if (isChanged) {
            filtrate.setText(UIUtils.getString(R.string.custom_cancel));
            FILTRATE = 1;
        } else {
            filtrate.setText(UIUtils.getString(R.string.operate));
            FILTRATE = 0;
        }
    }

    /**
     * type 0 broadcasts searchOrderById for the assign page. type 1 calls the turn-order fragment,
     * when it exists, with the typed text.
     */
    private void InputOrderIdDialog(int type) {
        StoreSearchDialog dialog = new StoreSearchDialog(this,
                getString(R.string.search_order),
                getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order), new StoreSearchDialog.DialogClickListener() {

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onOkClick(Dialog dlg, String content) {
                // The typed text is sent unchanged as the orderId extra.
                if (type == 0) {
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("searchOrderById");
                    intent.putExtra("orderId", content);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (type == 1 && mTurnOrdersYiHeFragment != null) {
                    mTurnOrdersYiHeFragment.onSearchOrder(content);
                }
                dlg.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Continuous location is started only when no "cur_city" value is stored in preferences.
     */
    private void initLocation() {
        String curCity = PrefUtils.getString(mContext, "cur_city", "");
        if (!StringUtils.isBlank(curCity)) {
            return;
        }
        LongLocationUtils.getLocationUtils().startLocation();
    }

    /**
     * Only redraws the work state, and is also called by handler message 9.
     */
    private void initData() {
        updateHorsemanStatus();
    }

    //启动service
    private void startOrderService() {
        // Starts both services on every onResume.
        Log.e("ggg", "Main_startPendingOrderService");
        mContext.startService(new Intent(mContext, BackgroundService.class));
        mContext.startService(new Intent(mContext, GuardService.class));
    }

    /**
     * Each filter and receiver is created only while its field is null, so repeated calls register
     * nothing twice.
     */
    private void registerBroadcast() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        // mReceiver is registered on the LocalBroadcastManager instance, the same one onDestroy
        // unregisters it from.
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver == null) {
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_notification");
            intentFilter.addAction("cancel_new_notification");
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Shows the title-bar refresh button.
     */
    public void showRefreshBtn() {
        refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Switches content_frame to the page named by the key. It posts the drawer close, removes the
     * previous page (the order page is only hidden), then adds or shows the requested fragment and
     * sets up the title bar for it, all in one transaction.
     */
    public void setCurrentShowFragment(String fragment) {

        // Posted even when the key is unchanged, so tapping the current entry still closes the
        // drawer.
        Message message = handler.obtainMessage(100);
        handler.sendMessageDelayed(message, 100);

        //点击到当前 , 重复点击不处理
        if (TextUtils.equals(currentShowFragment, fragment)) {
            // An unchanged key keeps the fragment, the title and the action views exactly as they
            // are.
            return;
        }

        // Must run before currentShowFragment is reassigned, because it reads the old key to find
        // which page to remove.
        removeOtherFragment();

        getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // 使用fragment的transaction, 即支持activity.getFragmentManager, 又支持有关联的fragment.getChildFragmentManager
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The order page is hidden for every key. Its own branch shows it again.
        if (null != orderSystemYiHeFragment)
            transaction.hide(orderSystemYiHeFragment);
        // Resetting the filter button label and hiding the schedule tabs and date switch here
        // means every branch starts from the same header state.
        currentShowFragment = fragment;
        changeFiltrateText(false);
        myTbLayout.setVisibility(View.GONE);
        ll_scheduling_date.setVisibility(View.GONE);

        // The order page has a red background and a white title. The title shows break when on
        // duty with break operation and canDelivery 1, on duty otherwise, and off duty when status
        // is not 1.
        if (fragment.equals("orderSystem")) {
            if (null == orderSystemYiHeFragment) {
                orderSystemYiHeFragment = new OrderSystemYiHeFragment();
                transaction.add(R.id.content_frame, orderSystemYiHeFragment, "orderSystem");
            } else {
                transaction.show(orderSystemYiHeFragment);
            }

            fl_advanced_setup.setVisibility(View.GONE);

            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            // The arrive-store button appears only when getArriveBtnVisable() returns 1.
            btnArriveStore.setVisibility(AccountInfoManager.getArriveBtnVisable() == 1 ? View.VISIBLE : View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            overallAccount.setVisibility(View.GONE);
            // setCompoundDrawables uses the drawable's bounds, so the bounds are set to its
            // intrinsic size first; without this the arrow would not be drawn.
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_up_down);
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable2, null);
            tv_name.setBackgroundResource(0);
            if(AccountInfoManager.getStatus() == 1){
                if(AccountInfoManager.hasVacationetteOperate() && (AccountInfoManager.getCanDelivery() == 1)){
                    tv_name.setText(R.string.state_break);
                }else{
                    tv_name.setText(R.string.on_duty);
                }
            }else{
                tv_name.setText(R.string.off_duty);
            }
            // 0xFFFFFFFF is opaque white, which stands out against the red background set below.
            tv_name.setTextColor(0xFFFFFFFF);
            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#ed1c24"));
            titleLine.setVisibility(View.GONE);
        } else if (fragment.equals("orderQuery")) {
            if (null == orderQueryYiHeFragment) {
                orderQueryYiHeFragment = new OrderQueryYiHeFragment();
                Bundle bundle = new Bundle();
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
            // Overall settlement is available only to role 1.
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
            // The source decides which fragment class the jssSettlement key uses.
            // removeOtherFragment makes the same check to remove the matching one.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                if (null == jssRiderSettlementYiHeFragment) {
                    jssRiderSettlementYiHeFragment = new JssRiderSettlementYiHeFragment();
                    transaction.add(R.id.content_frame,  jssRiderSettlementYiHeFragment, "jssSettlement");
                } else {
                    transaction.show(jssRiderSettlementYiHeFragment);
                }
            } else {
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
            // Role 0 gets a plain title. Every other role gets the tabs, with tab 0 selected and
            // the date chooser hidden.
            if (AccountInfoManager.getHorsemanRole() == 0) {
                setTitleName(UIUtils.getString(R.string.my_schedule));
            } else {
                myTbLayout.setVisibility(View.VISIBLE);
                // Selecting tab 0 also runs the tab listener, which hands position 0 to the roster
                // fragment created above.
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
            filtrate.setVisibility(View.VISIBLE);
            filtrate.setText(UIUtils.getString(R.string.operate));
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
                // RiderMonitoringYiHeFragment is constructed only when AppUtils.isTencentMap()
                // returns false.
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
            // Store monitoring, real-time monitor and store delivery monitoring all show the
            // refresh button, which calls onRefreshBtnClick on the page.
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
        // Clears any selected state on the title left over from an open popup.
        tv_name.setSelected(false);

        // commitAllowingStateLoss lets the switch commit even after state has been saved.
        // removeFragment commits its own transaction earlier, and queued transactions run in
        // commit order.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the shared title text; pages call it to show their own titles.
     */
    public void setTitleName(String value) {
        tv_name.setText(value);
    }

    /**
     * Maps 1 to "currently available", 2 to "not currently available", and any other value to
     * "status acquisition".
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
     * Removes the fragment of the current key and nulls its field, so the next visit builds a new
     * instance. The order page has no branch here, which is why it stays alive and is only hidden.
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
            // Follows the same source check as setCurrentShowFragment, so the fragment that was
            // added is the one removed.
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

    /**
     * Each removal is committed as its own transaction, and a null fragment is skipped.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The loading dialog stays up until handler message 10 on success, or until the error
        // callback dismisses it.
        AnalysisEventUtil.post("Login_out");
        loadingDialog.show();
        // Success only posts message 10, and handler performs the local logout there.
        HttpUtil.post(mContext, HttpURL.LOGOUT, JsonUitls.parameters(mContext, null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject obj1) {
                handler.obtainMessage(10).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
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
        // The two-argument form always sends canDelivery 0 and also stores 0 locally before the
        // request.
        AccountInfoManager.setCanDelivery(0);
        postChangeHorseStatus(status, 0, checkOrder);
    }

    /**
     * 更改骑士状态，status：0：上班
     */
    private void postChangeHorseStatus(int status, int canDelivery, boolean checkOrder) {
        // No store list, and Bluetooth match id 0.
        postChangeHorseStatus(status, canDelivery, null, checkOrder, 0);
    }

    /**
     * status is the current status, not the requested one: 0 means off duty and going on, 1 means
     * on duty and going off. Going on runs the pre-work check, then location, store lookup and the
     * update. Going off skips straight to commutingTask.
     */
    private void postChangeHorseStatus(int status, int canDelivery, List<DeliveryStore> deliveryStores,
                                       boolean checkOrder, int bluetoothMatchStoreId) {
        loadingDialog.show();
        // Only the on-duty path runs the pre-work check. Its failure or an unreadable reply still
        // continues to checkFinishToWork.
        if (status == 0) {
            // 上班前检查核酸报告
            HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject obj1) {
                    try {
                        // The reply is parsed as ResultNewBean<BeforeWorkCheckBean>. A null
                        // result, null data or null tipType skips the tips and goes on to work.
                        ResultNewBean<BeforeWorkCheckBean> result = new Gson().fromJson(obj1.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                        }.getType());
                        if (result != null && result.getData() != null && result.getData().getTipType() != null) {
                            Integer tipType = result.getData().getTipType();
                            int expireDay = result.getData().getExpireDay();
                            // tipType 0 shows the expiry toast and falls through into default. 1,
                            // 2 and 3 show hsTips and wait for the user. Any other value continues
                            // directly.
                            switch (tipType) {
                                case 0:
                                    // 过期日期提示
                                    LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips, expireDay));
                                // Reached both by unknown tip types and by the fall-through from
                                // case 0.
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
                        // A parse failure does not block clocking in; it continues like an empty
                        // reply.
                        checkFinishToWork(status, canDelivery);
                    }

                }

                @Override
                public void errorCallBack(JSONObject obj) {
                    // A failed check request also continues, so this step never stops the on-duty
                    // chain.
                    checkFinishToWork(status, canDelivery);
                }
            });
        } else {
            // The off-duty path posts its analytics event here. The on-duty events are posted in
            // checkFinishToWork.
            AnalysisEventUtil.post("Cheak_off_duty");
            commutingTask(status, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId);
        }
    }

    /**
     * Shows the pre-work tip for tipType 1, 2 or 3. "Got it" continues to checkFinishToWork. The
     * other button opens the upload or detail screen and ends the chain.
     */
    private void hsTips(int tipType, int status, int canDelivery) {
        // An empty Spanned is the message for any tipType without a case.
        Spanned spanned = Html.fromHtml("");
        String buttonText = getString(R.string.immediately_upload);
        switch (tipType) {
            case 1:
                // Newlines in the description string become <br/> so that Html.fromHtml keeps the
                // line breaks.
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
        // Continues the on-duty chain with the same status and canDelivery values.
        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkFinishToWork(status, canDelivery);
            }
        });
        // tipType 1 opens the upload screen and 2 or 3 the detail screen, both for the current
        // horseman with editing allowed. Clocking in does not continue from here.
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only tipType 1 leads to upload. The other two lead to the detail screen with
                // fromPersonal set.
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
        // Not cancelable, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the on-duty or break analytics event, then makes sure a location is known before
     * getStoreAndMarket. If continuous location is running and both lat and lng are positive, it
     * goes on at once. Otherwise it waits for one callback, with a 5 second limit.
     */
    private void checkFinishToWork(int status, int canDelivery) {
        if (canDelivery == 0) {
            // 跑单
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            // 休息
            AnalysisEventUtil.post("Cheak_short_break");
        }

        // A lat or lng of 0 or below counts as unknown even while location is running, so the code
        // waits for a fresh fix.
        if (!(LongLocationUtils.getLocationUtils().isStart() && GlobalVariable.lat > 0 && GlobalVariable.lng > 0)) {
            LongLocationUtils.getLocationUtils().setLocationListener(new LongLocationUtils.LocationCallback() {
                @Override
                public void onLocationCallback() {
                    // The listener removes itself and the pending timeout, so only the first fix
                    // continues the chain.
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    handler.removeMessages(WHAT_LOCATION_TIMEOUT);
                    getStoreAndMarket(status, canDelivery);
                }
            });
            // handler's message 20 after 5 × 1000 = 5000 ms removes this listener and shows
            // locate_error, ending the attempt if no fix came.
            LongLocationUtils.getLocationUtils().startLocation();
            // 定位超时
            handler.sendEmptyMessageDelayed(WHAT_LOCATION_TIMEOUT, 5 * 1000);
        } else {
            // Location already known: the store lookup runs at once, with no timeout.
            getStoreAndMarket(status, canDelivery);
        }
    }

	/**
	 * 获取可打卡的门店和商圈
	 * @param workStatus  0:上班，1:下班
	 * @param canDelivery
	 */
	private void getStoreAndMarket(final int workStatus, final Integer canDelivery) {
		// Sends the horseman id and the current GlobalVariable coordinates, and receives the
		// stores and areas where the account can clock in.
		Map<String, Object> map = new HashMap<>();
		map.put("horsemanId", AccountInfoManager.gethId());
		map.put("lat", GlobalVariable.lat);
		map.put("lng", GlobalVariable.lng);
		HttpUtil.post(mContext, HttpURL.getPunchStoreAndArea, JsonUitls.parameters(mContext, map), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject response) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					ResultNewBean<StoreAndMarketBean> bean = new Gson().fromJson(response.toString(),
							new TypeToken<ResultNewBean<StoreAndMarketBean>>() {}.getType());
					// Store and area selection applies only when the data is present and
					// areaPunchSwitch is true. Otherwise, or on a parse error, the update runs
					// with no stores.
					if (bean.getData() != null && bean.getData().isAreaPunchSwitch()) {
						List<DeliveryStore> storeList = bean.getData().getStoreList();
						// Exactly one store and no areas: that store is used without asking.
						if (storeList.size() == 1 && isEmptyList(bean.getData().getAreaList())) {
							DeliveryStore store = storeList.get(0);
							// The single store requires Bluetooth on clock-in and lists codes, so
							// a nearby device is searched for first.
							if (store.onWorkBluetooth == 1 && !isEmptyList(store.bluetoothCodes)) {
								searchBT2work(workStatus, canDelivery, storeList, false, store.bluetoothCodes);
								return;
							}
							commutingTask(workStatus, canDelivery, storeList, false, 0);
							return;
						}
						// Any other combination, several stores or any area, lets the user choose
						// in a dialog.
						selectedDeliveryStoreAndMarket(bean.getData().getStoreList(), bean.getData().getAreaList(), workStatus, canDelivery);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fallback for a switched-off feature, missing data or a parse error: the
				// status update runs with no store list and Bluetooth id 0.
				commutingTask(workStatus, canDelivery, null, false, 0);
			}

			@Override
			public void errorCallBack(JSONObject response) {
				// A failed lookup also falls back to the plain status update.
				commutingTask(workStatus, canDelivery, null, false, 0);
			}
		});
	}

	/**
	 * A null list counts as empty.
	 */
	private <T> boolean isEmptyList(List<T> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * Sends the work-status update. On duty, the server can answer with stores that need
	 * selection, so this can be called several times while the user picks stores. Off duty, it can
	 * answer with early-leave entries. Otherwise handler message 9 stores the new status.
	 */
	private void commutingTask(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId) {
		// A schedule dialog still open from an earlier step is closed before the next request.
		if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
			selectDeliveryStoreDialog.dismiss();
		}
		if(loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()){
			loadingDialog.show();
		}
		UpdateStatus updateStatus = new UpdateStatus();
		// The sent value is the opposite of the current status. Current 0 (off) sends 1 (on), and
		// current 1 sends 0.
		updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
		updateStatus.canDelivery = canDelivery;
		updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
		updateStatus.deliveryStores = deliveryStores;
		updateStatus.checkOrder = checkOrder;
		updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
		// Location is restarted, but the request uses the coordinates already stored in
		// GlobalVariable and does not wait for a new fix.
		LongLocationUtils.getLocationUtils().startLocation();
		updateStatus.lat = GlobalVariable.lat;
		updateStatus.lng = GlobalVariable.lng;
		// The coordinates actually sent are kept as UPLOADED_LNG and UPLOADED_LAT.
		GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
		GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
		// Every branch that returns early skips the message 9 at the end, so the local status
		// changes only after an update with no further selection succeeds.
		HttpUtil.post(mContext, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject response) {
				final Message message = handler.obtainMessage();
				try {
					UpdateStatusResp updateStatusResp = new Gson().fromJson(response.toString(), UpdateStatusResp.class);
					// Going on duty and the server returned stores: the user must pick stores or
					// shifts before a follow-up request sends the choice.
					if (workStatus == 0&&updateStatusResp.getData() != null && !updateStatusResp.getData().isEmpty()) {

						// Stores with schedules go to the shift dialog. Other lists go through
						// Bluetooth or a store choice.
						if(AppUtils.isScheduleWork(updateStatusResp.getData())){
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}

							selectedDeliveryStoreAndSchedule(updateStatusResp.getData(), workStatus, canDelivery);
						} else {
							final List<DeliveryStore> deliveryStores = updateStatusResp.getData();
							// A single returned store that requires Bluetooth is searched for
							// directly, without a selection dialog.
							if(deliveryStores.size() == 1){
								DeliveryStore store = deliveryStores.get(0);
								if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
									searchBT2work(workStatus, canDelivery, deliveryStores, checkOrder, store.bluetoothCodes);
									return;
								}
							}
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// isSelectDeliveryStore() chooses the multi-select store dialog.
							// Otherwise the single-choice picker is used.
							if (AccountInfoManager.isSelectDeliveryStore()) {
								selectedDeliveryStore(updateStatusResp.getData(), workStatus, canDelivery);
							} else {
								selectSignStore(updateStatusResp.getData(), workStatus, canDelivery);
							}
						}
						// Ends this callback without posting message 9. The next step of the chain
						// sends its own request.
						return;

					} else if (workStatus == 1 && AppUtils.isEarlyLeaveWork(updateStatusResp.getData())) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						earlyOffline(workStatus, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, updateStatusResp.getData());
						return;

					} else {
						// 9: 更新上下班状态
						message.what = 9;
						message.obj = (workStatus == 1) ? 0 : 1;
						LogOut.showToast(mContext, R.string.network_finish);
					}
				} catch (Exception e) {
					// A parse failure lets HttpUtil.httpClientExceptionMsg fill the message, which
					// is still sent below.
					HttpUtil.httpClientExceptionMsg(mContext, message);
				}
				// Reached by the plain success case (message 9) and by the parse-failure case.
				handler.sendMessage(message);
			}

			@Override
			public void errorCallBack(JSONObject response) {
				// statusCode stays 0 when the reply is null or has no statusCode, and 0 takes the
				// default error handling.
				int statusCode = 0;
				try {
					if (response != null) {
						statusCode = response.getInt("statusCode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// -42 leads to the pending-order question in confirmationFromWork.
				if (statusCode == -42) {
					confirmationFromWork(workStatus);
				} else if (statusCode == -6010 || statusCode == -6011 || statusCode == -6012 || statusCode == -6013 || statusCode == -6014) {
					healthCertificateReminder(statusCode+"", false);
				} else if (statusCode == -1001) {
					hintExam();
				} else {
					super.errorCallBack(response);
				}
				// Dismissed after every error branch, including those that open a dialog.
				if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Searches for any of the given Bluetooth codes, records the first store that owns the code
	 * found, then goes on to scheduleTask when the stores carry schedules, and to commutingTask
	 * otherwise.
	 */
	public void searchBT2work(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, List<String> bluetoothCodes) {
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		// A device without a Bluetooth adapter shows a toast and continues with match id 0, so
		// clocking in still goes ahead without the Bluetooth match.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null){
			LogOut.showToast(mContext, "设备不支持蓝牙");
			if(AppUtils.hasStoreScheduleList(deliveryStores)){
				scheduleTask(workStatus, canDelivery, deliveryStores, false, 0);
			} else {
				commutingTask(workStatus, canDelivery, deliveryStores, false, 0);
			}
		} else if (!bluetoothAdapter.isEnabled()){
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// 0xCF is 207, the value of REQUEST_ENBLE_BT. onActivityResult has no branch for it
			// apart from the RESULT_OK storeListRefresh broadcast, so nothing resumes the clock-in
			// when the prompt returns.
			Intent openIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(openIntent, 0xCF);
		} else {
			FoundBlueToothDeviceUtils utils = new FoundBlueToothDeviceUtils();
			utils.searchBlueToothDeviceByMac(mContext, bluetoothCodes, new FoundBlueToothDeviceUtils.CallBack() {
				@Override
				public void success(String macAddress) {
					// Finds the first store that requires Bluetooth and lists the found MAC. For
					// example, with store A listing x and store B listing y, a found y gives B's
					// storeId. No match leaves 0.
					int matchStoreId = 0;
					// The label lets the inner break leave both loops at the first match.
					OUT:
					for (DeliveryStore store: deliveryStores) {
						if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
							for (String code: store.bluetoothCodes) {
								if(TextUtils.equals(code, macAddress)){
									matchStoreId = store.storeId;
									break OUT;
								}
							}
						}
					}
					// Stores carrying schedule lists go through the delay check. Others go
					// straight to the status update.
					if (AppUtils.hasStoreScheduleList(deliveryStores)) {
						scheduleTask(workStatus, canDelivery, deliveryStores, false, matchStoreId);
					} else {
						commutingTask(workStatus, canDelivery, deliveryStores, false, matchStoreId);
					}
				}

				@Override
				public void fail(int failCode) {
					// A failed search continues with match id 0, along the same two routes as
					// success.
					if(AppUtils.hasStoreScheduleList(deliveryStores)){
						scheduleTask(workStatus, canDelivery, deliveryStores, false, 0);
					} else {
						commutingTask(workStatus, canDelivery, deliveryStores, false, 0);
					}
				}
			});
		}
	}

	/**
	 * Shown for error -1001, with one confirm button that only closes the dialog.
	 */
	private void hintExam() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.net_title_tip);
		builder.setMessage(R.string.exam_tips);
		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = builder
				.create(R.layout.dlg_custom_ordersystem_positive);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	/**
	 * Collects a reason for leaving early and sends it, with the shift list, to the early-leave
	 * endpoint. Success posts message 9 like a normal update. Cancelling changes nothing.
	 */
	private void earlyOffline(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> earlyLeaveList){
		StringBuilder sb = new StringBuilder();
		// Names are joined with the ideographic comma, each followed by the horseman_store string.
		// For two stores A and B the text is "A" + suffix + "、" + "B" + suffix.
		for (DeliveryStore store : earlyLeaveList) {
			if (!StringUtils.isBlank(sb.toString())) {
				sb.append("\u3001");
			}
			sb.append(store.storeName).append(getString(R.string.horseman_store));
		}
		
		// The early-leave dialog gets the joined names as its text and null as its third argument.
		EarlyOfflineDialog offlineDialog = new EarlyOfflineDialog(this, sb.toString(), null, new EarlyOfflineDialog.DialogClickListener() {
			@Override
			public void onOkClick(final Dialog earlyDialog, String reasonStr) {
				earlyDialog.dismiss();

				UpdateStatus updateStatus = new UpdateStatus();
				updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
				updateStatus.canDelivery = canDelivery;
				updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
				updateStatus.deliveryStores = deliveryStores;
				updateStatus.checkOrder = checkOrder;
				updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
				updateStatus.lat = GlobalVariable.lat;
				updateStatus.lng = GlobalVariable.lng;
				// The reason typed in the dialog is sent as the early-leave remark.
				updateStatus.earlyLeaveRemark = reasonStr;
				// The punch time point is taken from the first early-leave entry only.
				updateStatus.punchTimePoint = earlyLeaveList.get(0).punchTimePoint;
				// AppUtils.getEarlyLeaveStoreSchedule builds the shift list from every early-leave
				// entry.
				updateStatus.earlyLeaveHorsemanShiftList = AppUtils.getEarlyLeaveStoreSchedule(earlyLeaveList);
				// Uses the application context for the request, and posts message 9 with the new
				// status on success.
				HttpUtil.post(getApplicationContext(), HttpURL.offWorkWithEarlyLeaveSchedule, JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
					@Override
					public void successCallBack(JSONObject response) {
						final Message message = handler.obtainMessage();
						message.what = 9;
						message.obj = (workStatus == 1) ? 0 : 1;
						LogOut.showToast(mContext, R.string.network_finish);
						handler.sendMessage(message);
					}

					@Override
					public void errorCallBack(JSONObject response) {
						super.errorCallBack(response);
					}
				});
			}

			@Override
			public void onCancelClick(Dialog earlyDialog) {
				// Cancelling only closes the dialog. The status stays on duty, and the loading
				// dialog was dismissed before this was shown.
				earlyDialog.dismiss();
			}
		});

		offlineDialog.show();
	}


	/**
	 * 迟到处理
	 * @param workStatus
	 * @param canDelivery
	 * @param deliveryStores
	 * @param checkOrder
	 * @param bluetoothMatchStoreId
	 * @param laterList
	 */
	private void lateWork(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> laterList){
		// Asks before a late clock-in. The message lists only the stores whose storeDelayFlag is
		// set. Confirming closes any open schedule dialog and sends lateWorkHttp with the server's
		// check result.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.horseman_delay_punch));
		StringBuilder storeNameBuilder = new StringBuilder();
		for (DeliveryStore deliveryStore : laterList) {
			// Only stores flagged as late appear in the list of names.
			if(deliveryStore.storeDelayFlag) {
				if (!StringUtils.isBlank(storeNameBuilder.toString())) {
					storeNameBuilder.append("\u3001");
				}
				storeNameBuilder.append(deliveryStore.storeName).append(getString(R.string.horseman_store));
			}
		}
		// The warning sentence is written into the code rather than taken from string resources.
		builder.setMessage(storeNameBuilder.toString() + "\n迟到会影响到考勤，确认迟到打卡吗?");
		builder.setPositiveButton(getString(R.string.horseman_punch),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The schedule dialog is closed only when the late clock-in is confirmed.
						// Cancelling leaves it open for another choice.
						if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
							selectDeliveryStoreDialog.dismiss();
						}
						dialog.dismiss();
						lateWorkHttp(workStatus, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, laterList);
					}
				});
		builder.setNegativeButton(R.string.custom_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder
				.create(R.layout.dlg_custom_late_work);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Sends the on-duty request to the schedule endpoint together with the checked store list.
	 * Success posts message 9 with the new status.
	 */
	private void lateWorkHttp(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, List<DeliveryStore> scheduleStoreList){
		UpdateStatus updateStatus = new UpdateStatus();
		updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
		updateStatus.canDelivery = canDelivery;
		updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
		updateStatus.deliveryStores = deliveryStores;
		updateStatus.checkOrder = checkOrder;
		updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
		updateStatus.lat = GlobalVariable.lat;
		updateStatus.lng = GlobalVariable.lng;
		// scheduleStoreList is the list returned by the delay check, not the stores the user
		// selected.
		updateStatus.scheduleStoreList = scheduleStoreList;
		
		// Errors are reported only by the default callback, and no local state changes.
		HttpUtil.post(getApplicationContext(), HttpURL.goWorkSchedule, JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
			
			@Override
			public void successCallBack(JSONObject response) {
				final Message message = handler.obtainMessage();
				message.what = 9;
				message.obj = (workStatus == 1) ? 0 : 1;
				LogOut.showToast(mContext, R.string.network_finish);
				handler.sendMessage(message);
			}
			
			@Override
			public void errorCallBack(JSONObject response) {
				super.errorCallBack(response);
			}
		});
	}

	/**
	 * 选择商圈和门店
	 * @param storeList
	 * @param areaList
	 */
	private void selectedDeliveryStoreAndMarket(List<DeliveryStore> storeList, List<DeliveryMarket> areaList, final int workStatus, final Integer canDelivery) {
		// The user picks from stores and areas. If any picked store requires Bluetooth, the
		// combined codes of all picked stores are searched for. Otherwise the status update goes
		// out with the picked list.
		SelectDeliveryStoreAndMarketDialog storeAndMarketDialog = new SelectDeliveryStoreAndMarketDialog(this, storeList, areaList, new SelectDeliveryStoreAndMarketDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> list) {
				dialog.dismiss();
				// Codes are collected only from stores that require Bluetooth on clock-in and list
				// codes.
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store: list) {
					if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				// With at least one code, the Bluetooth search runs across all of them.
				if(bluetoothCodes.size() > 0){
					searchBT2work(workStatus, canDelivery, list, false, bluetoothCodes);
				} else {
					commutingTask(workStatus, canDelivery, list, false, 0);
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();

			}
		});
		storeAndMarketDialog.show();
	}

	// 检查时段
	private void selectedDeliveryStoreAndSchedule(List<DeliveryStore> list, final int status, final Integer canDelivery) {
		// An earlier schedule dialog is closed before a new one replaces it in the field.
		if ((selectDeliveryStoreDialog) != null && selectDeliveryStoreDialog.isShowing()) {
			selectDeliveryStoreDialog.dismiss();
		}
		// Kept in selectDeliveryStoreDialog rather than dismissed on confirm, so that
		// commutingTask, scheduleTask or lateWork close it only once the next step succeeds or is
		// confirmed.
		selectDeliveryStoreDialog = new SelectStoreSchedulingDialog(MainActivity.this, list, new SelectStoreSchedulingDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedDeliveryStoreList) {
				// Bluetooth takes priority. Without codes, stores with schedules go to the delay
				// check and the rest to the plain update.
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store : selectedDeliveryStoreList) {
					if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				if (bluetoothCodes.size() > 0) {
					searchBT2work(status, canDelivery, selectedDeliveryStoreList, false, bluetoothCodes);
				} else {
					// AppUtils.hasStoreScheduleList decides between the delay check and the plain
					// update.
					if(AppUtils.hasStoreScheduleList(selectedDeliveryStoreList)){
						scheduleTask(status,canDelivery,selectedDeliveryStoreList,false,0);
					}else{
						commutingTask(status, canDelivery, selectedDeliveryStoreList, false, 0);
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

	// 查询校验是否时段超时
	private void scheduleTask(final int status, final Integer canDelivery, final List<DeliveryStore> selectedDeliveryStoreList, final boolean isSkipCheckOrder, final int bluetoothStoreId) {
		// Builds one check request per store that has a schedule list, holding only the checked
		// shift ids. For example, store S with shift a checked and b unchecked sends {S, [a]}.
		// Stores without schedules are left out.
		List<CheckScheduleRequest> checkScheduleUpdata = new ArrayList<>();
		for (DeliveryStore store : selectedDeliveryStoreList) {
			// A store with an empty schedule list adds no request entry.
			if (!AppUtils.isEmpty(store.horsemanStoreScheduleList)) {
				List<Integer> shiftIdList = new ArrayList<>();
				for (StoreSchedule schedule : store.horsemanStoreScheduleList) {
					// Only shifts marked as checked in the dialog are sent.
					if(schedule.isChecked()){
						shiftIdList.add(schedule.getHorsemanShiftId());
					}
				}
				CheckScheduleRequest bean = new CheckScheduleRequest(store.storeId, store.storeName,
						shiftIdList);
				checkScheduleUpdata.add(bean);
			}
		}

		// The reply lists the stores and whether each is late. Any late store leads to
		// confirmation in lateWork, and none sends lateWorkHttp directly.
		HttpUtil.post(getApplicationContext(), HttpURL.checkScheduleDelay, JsonUitls.parameters(getApplicationContext(), checkScheduleUpdata), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject object) {
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
				try {
					ResultNewBean<List<DeliveryStore>> resultBean = new Gson().fromJson(object.toString(), new TypeToken<ResultNewBean<List<DeliveryStore>>>() {
					}.getType());
					// A single flagged store is enough to require confirmation.
					boolean hasDelayStore = false;
					if(!AppUtils.isEmpty(resultBean.getData())){
						for(DeliveryStore store : resultBean.getData()){
							if(store.storeDelayFlag){
								hasDelayStore = true;
								break;
							}
						}
					}
					// No late store: the schedule dialog is closed and the on-duty request is sent
					// at once.
					if (!hasDelayStore) {
						if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
							selectDeliveryStoreDialog.dismiss();
						}
						lateWorkHttp(status, canDelivery, selectedDeliveryStoreList, false, bluetoothStoreId, resultBean.getData());
					} else {
						// lateWork keeps the schedule dialog open until the late clock-in is
						// confirmed.
						lateWork(status, canDelivery, selectedDeliveryStoreList, false, bluetoothStoreId, resultBean.getData());
					}
				} catch (Exception e) {
					// A reply that cannot be parsed shows network_bad_error. The dialog stays
					// open, so the user can confirm again.
					LogOut.showToast(mContext, R.string.network_bad_error);
				}
			}

			@Override
			public void errorCallBack(JSONObject object) {
				super.errorCallBack(object);
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Multi-select store dialog. The picked stores go to the Bluetooth search if any of them
	 * requires it, and to the status update otherwise.
	 */
	private void selectedDeliveryStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
		// Not kept in a field. Its confirm button dismisses it before the next step.
		new SelectDeliveryStoreDialog(MainActivity.this, deliveryStores, new SelectDeliveryStoreDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedDeliveryStoreList) {
				dialog.dismiss();
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store : selectedDeliveryStoreList) {
					if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				if (bluetoothCodes.size() > 0) {
					searchBT2work(status, canDelivery, selectedDeliveryStoreList, false, bluetoothCodes);
				} else {
					commutingTask(status, canDelivery, selectedDeliveryStoreList, false, 0);
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Shown when the server answers -42 while going off duty. "Go check" opens the waiting list.
	 * "Ignore" repeats the off-duty request with checkOrder false, which also stores canDelivery
	 * 0.
	 */
	private void confirmationFromWork(final int status) {
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
		builder.setMessage(getString(R.string.off_duty_msg));
		builder.setPositiveButton(getString(R.string.go_check), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 返回主页到待处理
				setCurrentShowFragment("orderSystem");
				// setCurrentShowFragment has just created or shown the order page, so the field is
				// set.
				orderSystemYiHeFragment.toWaitingFragment();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.ignore_it), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 下班
				postChangeHorseStatus(status, false);
				// The repeated request passes the same current status, so it again asks to go off
				// duty.
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create(R.layout.dialog_notitle);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 健康证提醒
	 *
	 * @param healCode 错误代码
	 * @param b        是否在登录后弹出提示
	 */
	private void healthCertificateReminder(String healCode, boolean b) {
		// An empty or null code shows nothing.
		if (TextUtils.isEmpty(healCode)) {
			return;
		}
		String message = "";
		boolean noUpload = false;
		// healCode must hold an integer. It is parsed with Integer.valueOf before the switch, and
		// unknown codes return without a dialog.
		switch (Integer.valueOf(healCode)) {
		case -6012: // 未上传
			message = getString(b ? R.string.tips_not_uploaded_login : R.string.tips_not_uploaded);
			noUpload = true;
			break;
		case -6013: // 审核失败
			// After login (b true), only -6012 (not uploaded) and -6011 (about to expire) are
			// shown. -6013, -6010 and -6014 appear only when the work-status request returns them.
			if (b)
				return;
			message = getString(R.string.tips_review_failed);
			break;
		case -6010: // 已过期
			if (b)
				return;
			message = getString(R.string.tips_expired);
			break;
		case -6014: // 等待审核
			if (b)
				return;
			message = getString(R.string.tips_pending_review);
			break;
		case -6011: // 快过期中
			// -6011 shows the same message whether or not this call follows login.
			message = getString(R.string.tips_to_expire);
			break;
		default:
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(message);

		// Copied into a final local so the button listener can read it.
		final boolean upload = noUpload;

		builder.setPositiveButton(getString(R.string.go_upload), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// -6012 opens the upload screen and every other code the detail screen. Both use
				// REQUEST_CODE_SETTING_REFRESH, so the personal-center page receives the result.
				if (upload)
					startActivityForResult(new Intent(MainActivity.this, UploadCertificateYiHeActivity.class), REQUEST_CODE_SETTING_REFRESH);
				else
					startActivityForResult(new Intent(MainActivity.this, CertificateDetailYiHeActivity.class), REQUEST_CODE_SETTING_REFRESH);
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Overridden with an empty body, so super is not called and nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The status argument is not read. The arrive-store button is refreshed from
	 * getArriveBtnVisable(), but only while the order page is current.
	 */
	public void setReceiverStatus(ReceiverStatus status) {
		if (TextUtils.equals(currentShowFragment, "orderSystem")) {
			btnArriveStore.setVisibility(AccountInfoManager.getArriveBtnVisable() == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Single-choice picker over the returned stores. The chosen store alone is sent, through the
	 * Bluetooth search when it requires Bluetooth and directly otherwise.
	 */
	private void selectSignStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
		if (commonPickerView == null) {
			commonPickerView = new CommonPickerView(this);
		}

		commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
			@Override
			public void onSelected(CommonPickerBean bean, int position) {
				// The picker was given DeliveryStore objects, so the selected item is cast back to
				// DeliveryStore.
				DeliveryStore result = (DeliveryStore) bean;
				List<DeliveryStore> signStoreList = new ArrayList<>();
				signStoreList.add(result);
				if (result.onWorkBluetooth == 1 && result.bluetoothCodes != null && !result.bluetoothCodes.isEmpty()) {
					searchBT2work(status, canDelivery, signStoreList, false, result.bluetoothCodes);
				} else {
					commutingTask(status, canDelivery, signStoreList, false, 0);
				}
			}
		});
		// The shared commonPickerView is reused, with its listener replaced above.
		commonPickerView.ShowDialog(deliveryStores, 0);
	}

	/**
	 * 跳转围网搜索结果
	 *
	 * @param bean
	 */
	private void toAreaResult(CommonPickerBean bean) {
		// Opens the area search result with areaId and areaName, using request code 2 so that
		// onActivityResult broadcasts storeListRefresh.
		Intent intent = new Intent(MainActivity.this, FiltrateResultYiHeActivity.class);
		intent.putExtra("areaId", bean.id);
		intent.putExtra("areaName", bean.name);
		startActivityForResult(intent, 2);
	}

	/**
	 * Redraws the work-state views from AccountInfoManager. On duty shows break when canDelivery
	 * is 1 and break operation is allowed, and on duty otherwise. The title is updated only while
	 * the order page is current.
	 */
	private void updateHorsemanStatus() {
		if (AccountInfoManager.getStatus() == 1) {
			// The delivery toggle appears only while on duty with delivery operation, and is
			// hidden off duty.
			ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
			ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);
			// Break is shown only when canDelivery is 1 and break operation is allowed.
			// canDelivery 1 without that permission still reads as on duty.
			if (AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate()) {
				tvWorkState.setText(R.string.state_break);
				Drawable dra = getResources().getDrawable(R.drawable.icon_break_white);
				dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
				Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
				dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
				tvWorkState.setCompoundDrawables(dra, null, dra2, null);
				// Other pages keep their own titles, so only the order page's title mirrors the
				// work state.
				if (TextUtils.equals(currentShowFragment, "orderSystem")) {
					tv_name.setText(R.string.state_break);
				}
			} else {
				tvWorkState.setText(R.string.on_duty);
				Drawable dra = getResources().getDrawable(R.drawable.icon_on_duty_white);
				dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
				Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
				dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
				tvWorkState.setCompoundDrawables(dra, null, dra2, null);
				if (TextUtils.equals(currentShowFragment, "orderSystem")) {
					tv_name.setText(R.string.on_duty);
				}
			}
		} else {
			// Off duty hides the toggle whatever canDelivery holds.
			ivDeliveryToggle.setVisibility(View.GONE);
			tvWorkState.setText(R.string.off_duty);
			Drawable dra = getResources().getDrawable(R.drawable.icon_off_duty_white);
			dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
			Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
			dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
			tvWorkState.setCompoundDrawables(dra, null, dra2, null);
			if (TextUtils.equals(currentShowFragment, "orderSystem")) {
				tv_name.setText(R.string.off_duty);
			}
		}

	}

	/**
	 * Fetches the area list for the store-management filter. Success posts message 17 with the
	 * list, and a parse failure posts the message HttpUtil.httpClientExceptionMsg fills in.
	 */
	private void postHorsemanAreaList() {
		loadingDialog.show();
		HttpUtil.post(mContext, HttpURL.GET_AREA_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {

			@Override
			public void successCallBack(JSONObject object) {
				Message msg = handler.obtainMessage();
				try {
					// Gson reads the reply into AreaListBean, and its data list becomes obj.
					AreaListBean areaListBean = new Gson().fromJson(object.toString(), AreaListBean.class);
					msg.what = 17;
					msg.obj = areaListBean.data;
				} catch (Exception e) {
					HttpUtil.httpClientExceptionMsg(mContext, msg);
				}

				// Sent in both cases. handler dismisses the loading dialog first, then shows the
				// picker or the message.
				handler.sendMessage(msg);
			}

			@Override
			public void errorCallBack(JSONObject object) {
				super.errorCallBack(object);
				if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

}
