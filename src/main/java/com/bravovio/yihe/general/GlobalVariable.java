/*
 * Holds process-wide static state shared across the app: the rider's current coordinates, which
 * the order managers read when building requests and checking arrival distance, assorted flags and
 * counters, constant string keys and notification channel identifiers. Values live only in memory
 * and return to their initializers when the process restarts.
 */
package com.bravovio.yihe.general;

/**
 * 系统用到的全局变量
 */
public class GlobalVariable {

    /**
     * 是否在处理订单界面
     */
    public static boolean isHandleOrder = true;
    public static boolean isSeeCancelOder = true;

    public static String currencyUom = "$";
    public static int pageSize = 20;
    /**
     * lat and lng are 0.0 until assigned; both order managers send them with order queries, and
     * the distance manager measures the 200 m arrival radius from them.
     */
    public static double lat;
    public static double lng;
    public static double latGps;
    public static double lngGps;
    public static double UPLOADED_LAT;
    public static double UPLOADED_LNG;
    public static boolean pushInCalling;
    public static boolean shieldUpdatePrompt;
    /**
     * These counts default to 0 until set elsewhere.
     */
    public static int unallocatedCount;//未分配订单数
    public static int followUpManuallyCount;//手工跟进订单数
    public static int endDeliveryCount;//当日完结配送
    public static int assignedCount;//当日指派配送
    public static int QUERY_TIME_TYPE;
    public static int TURN_TIME_TYPE;
    public static boolean isAppResume;
    public static final int CLZ_TOKENID = 10;
    public static final int JSS_TOKENID = 9;

    /**
     * Each string here serves as a shared identifier, so sender and receiver must use the same
     * constant; changing a value changes it for both sides together.
     */
    public static final String STORE_LIST_REFRESH = "storeListRefresh";
    public static final String SERVICE_NEW_ASSIGN = "service_new_assign";
    public static final String ACTION_REFRESH_LINE_UP_ITEM = "actionRefreshLineUpItem";
    public static final String ACTION_BATCH_ASSIGNMENT = "actionBatchAssignment";
    public static final String FILTER_STORE_ORDER = "filterStoreOrder";
    public static final String SEARCH_ORDER_BY_ID = "searchOrderById";
    public static final String REFRESH_ORDER_LIST = "refreshOrderList";
    public static final String REFRESH_DISTRIBUTION_LIST = "refresh_distribution_list";
    public static final String REFRESH_RECEIVING_STATUS = "refreshReceivingStatus";
    public static final String ORDER_DETAIL_REFRESH = "orderDetailRefresh";
    public static final String ORDER_DETAIL_REFRESH_BTN = "orderDetailRefreshBtn";
    public static final String NEW_NOTIFICATION = "new_notification";
    public static final String CANCEL_NEW_NOTIFICATION = "cancel_new_notification";

    public static final String ACTION_CLOSE_SCOPE_TASK = "actionCloseScopeTask";
    public static final String ACTION_OPEN_SCOPE_TASK = "actionOpenScopeTask";
    public static final String NOTIFICATION_TYPE = "notification_type";
    /**
     * Distinct values 0, 1 and 2 for the three notification kinds.
     */
    public static final int NOTIFICATION_TYPE_ORDER = 0;
    public static final int NOTIFICATION_TYPE_STORE = 1;
    public static final int NOTIFICATION_TYPE_NOTICE = 2;
    public static final String PUSH_MESSAGE = "push_message";
    public static final String DATE_CHOICE = "date_choice";
    //Dms推送用
    public static final String DMS_PUSH_REGISTER = "dms_push_register";
    public static final String DMS_PUSH_UNREGISTER = "dms_push_unregister";
    public static boolean pendingOrderServiceOpen;
    public static final String DMS_PUSH_MESSAGE_SYNCHRONIZATION = "dms_push_message_synchronization";

    //配送员工作状态
    public static final String UPDATE_WORK_STATUS = "update_work_status";
    public static String SERVICE_NOTIFICATION_CHANNEL_NAME = "serviceId";
    public static String SERVICE_NOTIFICATION_CHANNEL__HEARTBEAT_NAME = "heartbeatId";
    public static String NEWS_NOTIFICATION_CHANNEL_NAME = "newsId";

    /**
     * The two ids differ only by suffix, so Android treats them as separate channels with their
     * own settings.
     */
    public static final String ASSIGN_NOTIFICATION_CHANNEL_ID = "com.bravovio.yihe.new_assign";
    public static final String ASSIGN_NOTIFICATION_LOW_CHANNEL_ID = "com.bravovio.yihe.new_assign_low";

    public static final String BAIDU_API_KEY = "BAIDU_API_KEY_PLACEHOLDER";

    public static final String ACTION_CHECK_VERSION = "actionCheckVersion";

    public static final String UPDATE_HORSENAME_STATUS = "update_horsename_status";


}
