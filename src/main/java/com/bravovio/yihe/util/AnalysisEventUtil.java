/*
 * Sends analytics events to MobclickAgent on a background HandlerThread that is started lazily the
 * first time an event or timing end is handled. The string constants are event ids passed to post,
 * which runs the report directly when already on the worker thread and queues it there otherwise.
 * Dwell timing is a two-step protocol: registerTimeAnchor stores a start time per key in a shared
 * synchronized map, and a later unregisterTimeAnchor for the same key queues work that removes the
 * entry, formats the elapsed time and posts the event with a "time" attribute. Unregistering a key
 * that was never registered, or was already unregistered, posts nothing.
 */
package com.bravovio.yihe.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bravovio.yihe.framework.YiHeApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalysisEventUtil {
    /**
     * Not started until checkUmengEventWorkState runs; every event report is delivered on this
     * thread.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("UmentEventPostWork");
    /**
     * Stays null until checkUmengEventWorkState starts the thread, so each use is preceded by that
     * check.
     */
    private static Handler mHandler;
    /**
     * Keyed by event name; synchronized because registerTimeAnchor writes on the caller's thread
     * while handleUnRegisterTimeAnchor removes on the worker thread.
     */
    private static Map<String,TimeAnchor> mAnchors = Collections.synchronizedMap(new HashMap<String,TimeAnchor>());

    public static final String SYSTEM_SETTINGS_CLICK = "system_settings_click";
    public static final String OVERALL_TREND_CLICK = "overall_trend_click";
    public static final String STORE_MONITORING_CLICK = "store_monitoring_click";
    public static final String ORDER_TRACKING_CLICK = "order_tracking_click";
    public static final String DELICERY_RECORD_CLICK = "delicery_record_click";
    public static final String TRANSFER_ORDERS_CLICK = "transfer_orders_click";
    public static final String ORDER_DISPATCH_CLICK = "order_dispatch_click";
    public static final String RIDER_SETTLEMENT_CLICK = "rider_settlement_click";
    public static final String STORE_MANAGEMENT_CLICK = "store_management_click";
    public static final String RIDER_STAR_CLICK = "rider_star_click";
    public static final String RIDER_DELIVERY_CLICK = "rider_delivery_click";
    public static final String STORE_CAPACITY_MONITORING_CLICK = "store_capacity_monitoring_click";
    public static final String STORE_REALTIME_MONITORING_CLICK = "store_realtime_monitoring_click";
    public static final String MATERIAL_RECHECK_CLICK = "material_recheck_click";
    public static final String MY_SCHEDULE_CLICK = "my_schedule_click";
    public static final String STORE_TREND_CLICK = "store_trend_click";
    public static final String TIMEOUT_ORDER_CLICK = "timeout_order_click";
    public static final String MATERIAL_REPORT_CLICK = "material_report_click";
    public static final String FEEDBACK_PROBLEM_CLICK = "feedback_problem_click";
    public static final String RIDER_REPORT_CLICK = "rider_report_click";
    public static final String CAR_MANAGEMENT_CLICK = "car_management_click";
    public static final String USE_TUTORIAL_CLICK = "use_tutorial_click";
    public static final String RIDER_MONITORING_CLICK = "rider_monitoring_click";
    public static final String MATERIAL_REQUISITION_CLICK = "material_requisition_click";
    public static final String UPDATE_CLICK = "update_click";
    public static final String CANCEL_UPDATE_CLICK = "cancel_update_click";
    public static final String RIDER_MANAGEMENT_CLICK = "rider_management_click";


    /**   (门店)
     * Cheak_on_duty 打卡上班功能，Cheak_off_duty 打卡下班功能 Login_channel 登录渠道 Login_password_type 密码登录方式
     * Login_out 登出功能使用 Login_success 登录成功 Login_fail登录失败
     * Preview notifications 查看通知公告 Click notifications 点击通知公告
     * Order_assignment_Order deals_Click点击查看待处理订单 Preview the announcement 查看公告 Click announcements 点击公告
     */
    public static final String LOGIN_PAGE="Login_page";
    public static final String LOGIN_PASSWORD_TYPE="Login_password_type";
    public static final String LOGIN_VCODE_TYPE="Login_vcode_type";
    public static final String LOGIN_CHANNEL="Login_channel";
    public static final String CHEAK_ON_DUTY = "Cheak_on_duty";
    public static final String CHEAK_OFF_DUTY = "Cheak_off_duty";
    public static final String CHEAK_SHORT_BREAK = "Cheak_short_break";
    public static final String LOGIN_OUT = "Login_out";
    public static final String LOGIN_SUCCESS = "Login_success";
    public static final String LOGIN_FAIL = "Login_fail";
    public static final String Notice_Myorderpage_Preview_notifications = "Notice_Myorderpage_Preview_notifications";
    public static final String Notice_Myorderpage_Click_Notifications = "Notice_Myorderpage_Click_Notifications";
    public static final String Notice_Storeorderpage_Preview_notifications = "Notice_Storeorderpage_Preview_notifications";
    public static final String Notice_Storeorderpage_Click_Notifications = "Notice_Storeorderpage_Click_Notifications";
    public static final String Notice_notify_Preview_the_announcement = "Notice_notify_Preview_the_announcement";
    public static final String Notice_notify_Click_Announcements = "Notice_notify_Click_Announcements";
    //接单行为
    public static final String Order_assignment_Order_deals_Click = "Order_assignment_Order_deals_Click";
    public static final String Order_assignment_Click_cancel_Transfer = "Order_assignment_Click_cancel_Transfer";
    public static final String Order_assignment_Click_Transfer_a_third_party = "Order_assignment_Click_Transfer_a_third_party";
    public static final String Order_assignment_Forced_completion_Click = "Order_assignment_Forced_completion_Click";
    public static final String Order_assign_Change_rider_Click = "Order_assign_Change_rider_Click";
    public static final String Order_assign_Third_party_Click = "Order_assign_Third_party_Click";
    public static final String Order_assignment_Assign_Rider_Click = "Order_assignment_Assign_Rider_Click";
    public static final String Order_assignment_Assign_Rider_ALL_Click = "Order_assignment_Assign_Rider_ALL_Click";
    public static final String Order_assignment_Reassign_click = "Order_assignment_Reassign_click";
    public static final String Order_assignment_Tap_Change_Rider = "Order_assignment_Tap_Change_Rider";
    //订单异常
    public static final String Order_Fulfillment_Details_Abnormal_click = "Order_Fulfillment_Details_Abnormal_click";
    public static final String Order_Fulfillment_Details_Abnormal_commit = "Order_Fulfillment_Details_Abnormal_commit";
    public static final String Overtime_Order_Details_Abnormal_click = "Overtime_Order_Details_Abnormal_click";
    public static final String Overtime_Order_Details_Abnormal_commit = "Overtime_Order_Details_Abnormal_commit";
    //数据报表
    public static final String Overall_trend_Click_Overview = "Overall_trend_Click_Overview";
    public static final String Overall_trend_Click_Rank = "Overall_trend_Click_Rank";
    //骑手结算
    public static final String Rider_settlement_Click_Select_Store = "Rider_settlement_Click_Select_Store";
    public static final String Rider_settlement_Click_to_inquire = "Rider_settlement_Click_to_inquire";


    //(配送中台)
    public static final String Rider_delivery_Click_to_pick_up_a_meal = "Rider_delivery_Click_to_pick_up_a_meal";
    public static final String Rider_delivery_Click_To_store = "Rider_delivery_Click_To_store";
    public static final String Rider_delivery_Click_Send = "Rider_delivery_Click_Send";
    public static final String Rider_delivery_Click_Delivery = "Rider_delivery_Click_Delivery";
    public static final String Rider_delivery_Contact_the_customer = "Rider_delivery_Contact_the_customer";
    public static final String Rider_delivery_Click_Reject = "Rider_delivery_Click_Reject";
    public static final String Rider_delivery_Click_Take_Order = "Rider_delivery_Click_Take_Order";

    /**
     * One pending timing measurement, with start and end in epoch milliseconds.
     */
    private static class TimeAnchor{
        public String event;
        public long start;
        public long end;

        /**
         * start and end are left at 0; the caller sets start immediately afterwards.
         */
        public static TimeAnchor createAnchor(String event){
            TimeAnchor anchor = new TimeAnchor();
            anchor.event = event;
            return anchor;
        }

        @Override
        public String toString() {
            return "TimeAnchor{" +
                    "event='" + event + '\'' +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }
    }

    /**
     * 注册事件开始的时间
     * key event的值
     */
    public static void registerTimeAnchor(String key) {
        // Null or empty keys are ignored, so no anchor is stored for them.
        if(TextUtils.isEmpty(key)){
            return;
        }
        // Registering a key that is already pending restarts its timer and drops the earlier start
        // time.
        if(mAnchors.containsKey(key))
            mAnchors.remove(key);
        TimeAnchor anchor = TimeAnchor.createAnchor(key);
        anchor.start = System.currentTimeMillis();
        mAnchors.put(key,anchor);
    }

    /**
     * 注销事件结束的时间
     * key event的值
     */
    public static void unregisterTimeAnchor(final String key){
        if(TextUtils.isEmpty(key)){
            return;
        }

        // Must run before mHandler is used, since mHandler is null until the worker has been
        // started.
        checkUmengEventWorkState();

        // The end time is taken when the worker runs this task, not at call time, so any queue
        // delay is counted in the measured duration.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleUnRegisterTimeAnchor(key);
            }
        });
    }

    /**
     * 停留的时间在1分钟以内，单位秒(s): 1S 2S 3S ...
     * 停留的时间超过1分钟以上，单位分钟(m): 2m
     * */
    private static void handleUnRegisterTimeAnchor(String key) {
        // Removing rather than reading ensures each anchor is reported once; a repeated unregister
        // finds null and returns.
        TimeAnchor anchor = mAnchors.remove(key);
        if(anchor == null){
            return;
        }
        anchor.end = System.currentTimeMillis();

        // Integer division truncates: 59,999 ms gives 59 and "59s", while 125,000 ms gives 125
        // seconds, then 125/60 = 2 and "2m".
        long seconds = (anchor.end - anchor.start)/1000;
        String v;
        if(seconds < 60){
            v = seconds + "s";
        }else{
            long minute = seconds /60;
            v = minute + "m";
        }

        Map<String,String> map = new HashMap<>();
        map.put("time",v);

        post(anchor.event,map);
    }

    /**
     * Posts the event with no attributes.
     */
    public static void post(String key){
        post(key,null);
    }

    public static void post(final String event, final Map<String,String> map){
        // The worker is started even when the event turns out to be empty and is rejected below.
        checkUmengEventWorkState();
        if(TextUtils.isEmpty(event)){
            return;
        }
        // A HandlerThread is itself a Thread, so this compares against the worker; calls made on
        // it, such as from handleUnRegisterTimeAnchor, report directly instead of queuing again.
        if(Thread.currentThread().equals(mHandlerThread)){
            realPostEvent(event,map);
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    realPostEvent(event,map);
                }
            });
        }
    }

    /**
     * Forwards straight to MobclickAgent on the caller's thread rather than through the worker.
     */
    public static void onProfileSignIn(String profileId) {
        MobclickAgent.onProfileSignIn(profileId);
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    private static void realPostEvent(String event, Map<String,String> map){
        if(TextUtils.isEmpty(event)){
            return;
        }
        // A null attribute map selects the onEvent overload without attributes; both use the
        // application context from YiHeApplication.
        if(map == null){
            MobclickAgent.onEvent(YiHeApplication.getContext(), event);
        }else{
            MobclickAgent.onEvent(YiHeApplication.getContext(), event, map);
        }
    }

    private static void checkUmengEventWorkState(){
        // HandlerThread.getLooper returns null while the thread is not alive, which here means it
        // has not been started yet.
        if(mHandlerThread.getLooper() == null){
            mHandlerThread.start();
            // getLooper blocks until the started thread has prepared its Looper, so the Handler is
            // bound to the worker thread.
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }
}
