/*
 * Builds the full request address for each server endpoint the app calls, as a public string
 * constant that joins one shared base address with a constant service path. The base is read once
 * from ServiceCofig.getBaseUrl() while the class initializes, and every later field reads that
 * stored value. The addresses therefore stay as they were for the life of the loaded class, even
 * if the base source changes afterwards. Because the base comes from a method call, none of these
 * fields is a compile-time constant: callers read them at run time instead of having the text
 * copied in, and the first access to any of them triggers the base lookup. The paths are grouped
 * under service prefixes such as horseman-service, order-service, store-service, setting-service
 * and report-service.
 */
package com.bravovio.yihe.net.util;

import com.bravovio.yihe.ServiceCofig;

/**
 * 地址管理类
 */
public class HttpURL {

    /**
     * 服务器地址
     */
    public static final String SERVER_ADDR = ServiceCofig.getBaseUrl();

    /**
     * 版本验证
     */
    public static final String VALIDATE_VERSION = SERVER_ADDR + "horseman-service/app/validateVersion";

    /**
     * 登录
     */
    public static final String LOGIN = SERVER_ADDR + "horseman-service/app/login";

    /**
     * 登出
     */
    public static final String LOGOUT = SERVER_ADDR + "horseman-service/app/logout";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = SERVER_ADDR + "horseman-service/app/changePassword";

    /**
     * 更新骑士上下班状态
     */
    public static final String UPDATE_WORK_STATUS = SERVER_ADDR + "horseman-service/app/updateWorkStatusV7";

    /**
     * 接单
     */
    public static final String RECEIVE_ORDER = SERVER_ADDR + "order-service/app/receiveOrder";

    /**
     * 拒单
     */
    public static final String REJECT_ORDER = SERVER_ADDR + "order-service/app/rejectOrder";

    /**
     * 轮询订单
     */
    public static final String QUERY_ORDER = SERVER_ADDR + "order-service/app/queryOrder";

    /**
     * 骑士到店
     */
    public static final String REACH_STORE = SERVER_ADDR + "order-service/app/reachStore";

    /**
     * 骑士配送
     */
    public static final String DEPART_ORDER = SERVER_ADDR + "order-service/app/departOrder";

    /**
     * 完成配送
     */
    public static final String DELIVERY_COMPLETE = SERVER_ADDR + "order-service/app/deliveryComplete";

    /**
     * 订单详情
     */
    public static final String GET_ORDER_INFO = SERVER_ADDR + "order-service/app/getOrderInfo";

    /**
     * 扩展订单详情
     */
    public static final String GET_EXTORDER_INFO = SERVER_ADDR + "order-service/app/getOrderDetail";

    /**
     * 骑士结算
     */
    public static final String SETTLE_ACCOUNTS = SERVER_ADDR + "report-service/app/settleAccounts";

    /**
     * 骑士归属门店查询 获取骑士权限门店列表
     */
    public static final String STORE_LIST = SERVER_ADDR + "horseman-service/app/getHorsemanStoreData";

    /**
     * 骑士订单按门店查询
     */
    public static final String ORDER_QUERY = SERVER_ADDR + "report-service/app/horsemanStoreOrderList";

    /**
     * 通过城市code获取区域列表
     */
    public static final String GET_AREA_LIST = SERVER_ADDR + "store-service/app/getAreaList";

    /**
     * 获取城市门店分页列表
     */
    public static final String GET_STORE_LIST = SERVER_ADDR + "store-service/app/getStorePageList";

    /**
     * 获得门店分组信息
     */
    public static final String GET_STORE_GROUP = SERVER_ADDR + "store-service/app/getStoreGroup";


    /**
     * 拉取车辆信息列表
     */
    public static final String GET_VEHICLE_LIST = SERVER_ADDR + "setting-service/app/getVehicleListV2";

    /**
     * 保存车辆
     */
    public static final String SAVE_VEHICLE = SERVER_ADDR + "setting-service/app/saveVehicleV2";

    /**
     * 拉取骑士列表
     */
    public static final String GET_HORSEMAN_LIST = SERVER_ADDR + "horseman-service/app/pageListHorseman";

    /**
     * 获取骑士资料详情
     */
    public static final String GET_HORSEMAN_INFO = SERVER_ADDR + "horseman-service/app/getHorsemanInfoV2";

    /**
     * 新建或更新骑手
     */
    public static final String SAVE_HORSEMAN = SERVER_ADDR + "horseman-service/app/saveOrUpdateV3";

    /**
     * 删除骑士
     */
    public static final String DELETE_HORSEMAN = SERVER_ADDR + "horseman-service/app/deleteHorseman";

    /**
     * 车辆绑定
     */
    public static final String HORSEMANS_BIND_VEHICLES = SERVER_ADDR + "horseman-service/app/horsemansBindVehicles";

    /**
     * 骑士归属查询 一览
     */
    public static final String HORSEMAN_SUMMARY_LIST = SERVER_ADDR + "report-service/app/horsemanSummaryList";

    /**
     * 打卡一览
     */
    public static final String HORSEMAN_PUNCHCARD_LIST = SERVER_ADDR + "report-service/app/horsemanPunchCardList";

    /**
     * 门店到达率详情
     */
    public static final String HORSEMAN_STORE_ACHIEVED_LIST = SERVER_ADDR + "report-service/app/getStoreDetailReportList";

    /**
     * 配送质量
     */
    public static final String HORSEMAN_ACHIEVED_LIST = SERVER_ADDR + "report-service/app/listHorsemanOrderSummary";

    /**
     * 骑士繁忙率
     */
    public static final String HORSEMAN_STANDARD_LIST = SERVER_ADDR + "report-service/app/horsemanStandardList";

    /**
     * 获取运力分配订单列表
     */
    public static final String ORDER_ASSIGN_LIST = SERVER_ADDR + "order-service/app/list";

    /**
     * 获取可指派骑士列表
     */
    public static final String GET_ASSIGN_LIST = SERVER_ADDR + "horseman-service/app/getAssignList";

    /**
     * 运力分配
     */
    public static final String ASSIGN_ORDER = SERVER_ADDR + "order-service/app/assignOrder";

    /**
     * 获取推送消息消息中心列表
     */
    public static final String NOTIFICATION_CENTER = SERVER_ADDR + "order-service/app/notificationCenter";

    /**
     * Formed like NOTIFICATION_CENTER above it: the stored base, then the order-service/app
     * prefix, then the final segment notificationCenterStoreList. Its value relies on SERVER_ADDR
     * being declared earlier in the class, because static fields initialize in text order and the
     * compiler rejects a simple-name reference to a field declared further down. If getBaseUrl
     * throws, class initialization fails and none of these fields can be read. The first access
     * then raises ExceptionInInitializerError, and later accesses raise NoClassDefFoundError.
     */
    public static final String NOTIFICATION_CENTER_STORE = SERVER_ADDR + "order-service/app/notificationCenterStoreList";


    /**
     * 骑士上报异常消息
     */
    public static final String androidPushCenter = SERVER_ADDR + "order-service/app/androidPushCenter";

    /**
     * 获取骑士异常上限次数
     */
    public static final String EXCEPTION_LIMIT = SERVER_ADDR + "horseman-service/app/getHorsemanExceptionLimit";

    /**
     * 标记异常
     */
    public static final String MARK_EXCEPTION = SERVER_ADDR + "order-service/app/markOrderException";

    /**
     * 获取门店详情信息
     */
    public static final String GET_STORE_DETAIL = SERVER_ADDR + "store-service/app/getById";

    /**
     * 更新门店设置
     */
    public static final String SET_STORE_INFO = SERVER_ADDR + "store-service/app/updateSetting";

    /**
     * Reads the assignment rule setting from store-service, and forms a pair with SET_ASSIGN_RULE
     * on the next declaration, which shares the AssignRuleSetting stem. Written with base B, the
     * value is exactly B followed by "store-service/app/getAssignRuleSettingById", since the
     * concatenation inserts and trims nothing. The id named in the path is not part of this
     * string, so the caller has to supply it separately from the constant, which is set once at
     * class load.
     */
    public static final String GET_ASSIGN_RULE = SERVER_ADDR + "store-service/app/getAssignRuleSettingById";

    /**
     * Write half of the assignment-rule pair. A separate constant, UPDATE_ASSIGN_RULES_SETTING,
     * sits under store-service/app/v2/ with the same updateAssignRuleSetting segment. The two
     * differ only by that v2 segment, so switching between them changes which address receives the
     * call. DEL_ASSIGN_RULES_SETTING and UPDATE_ASSIGN_EFFECTIVE_TIME_RULE, further down, also sit
     * on store-service beside this pair.
     */
    public static final String SET_ASSIGN_RULE = SERVER_ADDR + "store-service/app/updateAssignRuleSetting";

    /**
     * Joins the base with store-service/app/getNearestStoreInfo, giving B followed by that path
     * for a base written B. OBTAIN_ARRIVE_DISTANCE further down uses the sibling segment
     * getNearestStoreDistance on the same service. The two constants differ in one word, so check
     * which segment a caller needs before choosing between them.
     */
    public static final String GET_APP_CHECKER_DATA = SERVER_ADDR + "store-service/app/getNearestStoreInfo";

    /**
     * Here the version is its own path segment, listHorsemanLocation/v2, while other versioned
     * constants in this class put it inside the segment name, as in updateLocationV2 or
     * getHorsemanInfoV2. The string is used exactly as written, so changing the form of the
     * version marker, or its case (v2 versus V2), produces a different address. The result is the
     * base followed by "horseman-service/app/listHorsemanLocation/v2".
     */
    public static final String GET_RIDER_LOCATION = SERVER_ADDR + "horseman-service/app/listHorsemanLocation/v2";


    /**
     * Paged horseman listing on horseman-service. It differs from GET_HORSEMAN_LIST, which uses
     * pageListHorseman, only by the trailing word Monitor, and from GET_STORE_RIDER, which uses
     * getStoreAllHorsemanList. As a plain static final String, it can be read from any thread
     * without locking once the class has initialized. The JVM completes static initialization
     * before any other thread can see these fields.
     */
    public static final String GET_STORE_RIDER_LIST = SERVER_ADDR + "horseman-service/app/pageListHorsemanMonitor";

    /**
     * 骑士下班接口（仅有停单，无接单，有完成）
     */
    public static final String OPERATE_OFF_WORK = SERVER_ADDR + "horseman-service/app/offDuty";

    /**
     * 骑士到达门店接口（仅有停单，无接单，有完成）
     */
    public static final String OPERATE_ARRIVE_STORE = SERVER_ADDR + "horseman-service/app/arriveStore";


    /**
     * 获取接单状态
     */
    public static final String RECEIVE_ORDER_STATUS_INFO = SERVER_ADDR + "setting-service/app/getReceiveOrderStatusInfo";

    /**
     * 配送超时强制完成订单
     */
    public static final String TIMEOUT_DELIVERY_COMPLETE = SERVER_ADDR + "order-service/app/exceptionDeliveryComplete";


    /**
     * 拉取组合合单设置
     */
    public static final String GET_MERGE_TIMES = SERVER_ADDR + "store-service/app/getOrderCombinationDataById";

    /**
     * 修改组合合单设置
     */
    public static final String SET_MERGE_TIMES = SERVER_ADDR + "store-service/app/updateOrderCombinationData";

    /**
     * 上传token
     */
    public static final String UPLOADING_TOKEN = SERVER_ADDR + "horseman-service/app/pushTokenBindForAndroid";

    /**
     * 修改骑士昵称
     */
    public static final String UPDATE_RIDER_NAME = SERVER_ADDR + "horseman-service/app/updateHorsemanName";

    /**
     * 修改（骑士要货）状态
     */
    public static final String UPDATE_CANDELIVERY = SERVER_ADDR + "horseman-service/app/updateCanDelivery";

    /**
     * 配送后自动标记异常设置 查询
     */
    public static final String GET_MARKABNORM_SET = SERVER_ADDR + "store-service/app/getMarkExceptionOrderData";

    /**
     * 配送后自动标记异常设置
     */
    public static final String SET_MARKABNORM_SET = SERVER_ADDR + "store-service/app/updateMarkExceptionOrderData";

    /**
     * 订单转单
     */

    public static final String TRANSFER_ORDER = SERVER_ADDR + "order-service/app/forwardOrder";

    /**
     * 筛单结算
     */
    public static final String JSS_SETTLE_ACCOUNTS = SERVER_ADDR + "report-service/app/getOrderSplitCount";

    /**
     * 获取车辆详情
     */
    public static final String GET_VEHICLE_BY_ID = SERVER_ADDR + "setting-service/app/getVehicleByIdV2";

    /**
     * 物料领用详情(从报表服务器拉取数据)
     */
    public static final String REPORT_MATERIAL = SERVER_ADDR + "report-service/report/materialApplicationDetailList";

    /**
     * 申请列表
     */
    public static final String LIST_MATERIAL = SERVER_ADDR + "horseman-service/app/listMaterialApplication";

    /**
     * 获取物料申请明细
     */
    public static final String MATERIAL_APPLY_DETAIL = SERVER_ADDR + "horseman-service/app/getMaterialApplicationDetail";

    /**
     * 审核物料申请
     */
    public static final String MATERIAL_AUDIT = SERVER_ADDR + "horseman-service/app/updateMaterialApplication";

    /**
     * 申请物料
     */
    public static final String MATERIAL_APPLY_REQ = SERVER_ADDR + "horseman-service/app/saveMaterialApplication";

    /**
     * 获取审批人列表
     */
    public static final String GET_APPROVER_LIST = SERVER_ADDR + "horseman-service/app/listApprover";

    /**
     * 可申请物料品类列表
     */
    public static final String GET_Material_LIST = SERVER_ADDR + "horseman-service/app/listMaterialStock";

    /**
     * 物料申请总览
     */
    public static final String GET_MATERIAL_OVERVIEW = SERVER_ADDR + "report-service/app/materialOverviewList";

    /**
     * 发送物料总览邮件
     */
    public static final String SEND_MATERIAL_OVERVIEW = SERVER_ADDR + "report-service/app/sendMaterialOverviewList";

    /**
     * 物料申请详情
     */
    public static final String GET_MATERIAL_APPLY_DETAIL = SERVER_ADDR + "report-service/app/materialApplicationDetailList";

    /**
     * 发送物料申请
     */
    public static final String SEND_MATERIAL_APPLY_DETAIL = SERVER_ADDR + "report-service/app/sendMaterialApplicationDetailList";

    /**
     * 报表中心->配送分布图
     */
    public static final String REPORT_DISTRIBUTION_DETAIL = SERVER_ADDR + "report-service/app/getStoreHalfhourSummaryList";

    /**
     * 发送配送分布图
     */
    public static final String SEND_DISTRIBUTION_REPORT_EMAIL = SERVER_ADDR + "report-service/app/storeHalfhourSummaryListEmail";

    /**
     * 修改骑士联系电话
     */
    public static final String UPDATE_HORSEMAN_PHONE = SERVER_ADDR + "horseman-service/app/updateHorsemanPhone";

    /**
     * 获取骑士距离门店的距离
     */
    public static final String OBTAIN_ARRIVE_DISTANCE = SERVER_ADDR + "store-service/app/getNearestStoreDistance";

    /**
     * 骑士到达门店（仅有停单，无接单，有完成）
     */
    public static final String RIDER_ARRIVE_STORE = SERVER_ADDR + "horseman-service/app/horsemanArriveStore";


    /**
     * 骑士更新自身排队接单状态(最后一单等待完成才可以接单)
     */
    public static final String UPDATE_CAN_RECEIVE = SERVER_ADDR + "horseman-service/app/updateLastWaitForCompleteLastOrderAndCanReceive";


    /**
     * 获取门店实时监控概览数据
     */
    public static final String OBTAIN_PANDECT_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorDetailByStoreId";

    /**
     * 获取门店实时配送数据
     */
    public static final String OBTAIN_REALTIME_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorRealTimeDeliveryData";

    /**
     * 获取门店指标环比
     */
    public static final String OBTAIN_CHART_COMPARISON_DATA = SERVER_ADDR + "report-service/app/getStoreMonitorRateData";

    /**
     * 获取骑士来源分类
     */
    public static final String OBTAIN_RIDER_SOURCE = SERVER_ADDR + "horseman-service/app/getSourceList";

    /**
     * 获取转单列表
     */
    public static final String OBTAIN_TURN_ORDER_LIST = SERVER_ADDR + "order-service/app/extOrderList";

    /**
     * 取消扩展订单
     */
    public static final String CANCEL_EXTORDER = SERVER_ADDR + "order-service/app/applyCancelExtOrder";


    /**
     * 获取【平台（订单所属平台）】被【转单骑士（转单骑士姓名的骑士）】转出的第三方订单分页列表
     */
    public static final String TRANSFER_THIRD_ORDER_BY_RIDER = SERVER_ADDR + "order-service/app/starbucks/pageListTransferThirdOrderByRider";

    /**
     * 停车操作
     */
    public static final String OPERATION_OF_PARKING = SERVER_ADDR + "order-service/app/stopCar";

    /**
     * 获取格式化订单未完成配送 配送中订单
     */
    public static final String OBTAIN_TIMEOUT_ORDERS = SERVER_ADDR + "order-service/app/getTimeoutUnfinishedOrderList";

    /**
     * 检查骑士订单状态
     */
    public static final String CHECK_ORDER_STATUS = SERVER_ADDR + "order-service/app/getOrderListStatus";

    /**
     * 一键完成订单
     */
    public static final String FORCE_COMPLETE_ORDERS = SERVER_ADDR + "order-service/app/setOrdersFinishV2";

    /**
     * 拉取门店骑士列表
     */
    public static final String GET_STORE_RIDER = SERVER_ADDR + "horseman-service/app/getStoreAllHorsemanList";

    /**
     * 取餐接口
     */
    public static final String TAKE_FOOD = SERVER_ADDR + "order-service/app/takeMeals";

    /**
     * 出发配送接口
     */
    public static final String DEPART_ORDER_V2 = SERVER_ADDR + "order-service/app/departOrderV2";

    /**
     * 更新位置信息(gps)
     */
    public static final String UPDATE_LOCATION = SERVER_ADDR + "horseman-service/app/updateLocationV2";

    /**
     * 获取可申请异常原因列表
     */
    public static final String GET_EXCEPTION_REASON = SERVER_ADDR + "setting-service/app/exceptionReason/list/V3";


    /**
     * 异常判定完成订单
     */
    public static final String COMPLETE_EXCEPTION_ORDER = SERVER_ADDR + "order-service/app/completeExceptionOrder";

    /**
     * 获取门店绑定第三方运力公司信息
     */
    public static final String GET_BIND_COMPANY = SERVER_ADDR + "setting-service/app/getShippingCompanyByStoreId";

    /**
     * 指派订单到第三方运力公司
     */
    public static final String ASSIGN_ORDER_EXTCOMPANY = SERVER_ADDR + "order-service/app/assignOrderExtCompany";

    /**
     * 心跳接口
     */
    public static final String HEART_BEAT_PACKET = SERVER_ADDR + "horseman-service/app/heartBeat";

    /**
     * 获取本地订单
     */
    public static final String GET_ORDERS = SERVER_ADDR + "horseman-service/app/getOrdersV3";

    /**
     * 加小费
     */
    public static final String ADD_TIP = SERVER_ADDR + "order-service/app/extOrderAddTips";

    /**
     * 门店实时数据 实时配送数据+配送速度
     */
    public static final String STORE_REAL_TIME = SERVER_ADDR + "report-service/app/store/monitor/getRealTimeData";

    /**
     * 门店实时数据 门店趋势
     */
    public static final String STORE_TREND = SERVER_ADDR + "report-service/app/store/monitor/trend/getStoreTrendData";

    /**
     * 门店实时数据 单量趋势图
     */
    public static final String INCOME_ORDERS = SERVER_ADDR + "report-service/app/store/monitor/trend/getIncomeOrders";

    /**
     * 门店实时数据 总体准点率
     */
    public static final String ONTIME_PROP = SERVER_ADDR + "report-service/app/store/monitor/overall/onTimeProp";

    /**
     * 门店实时数据 准点率趋势
     */
    public static final String PUNCTUALITY_TREND = SERVER_ADDR + "report-service/app/store/monitor/overall/trend";

    /**
     * 门店实时数据 门店排名
     */
    public static final String STORE_RANKING = SERVER_ADDR + "report-service/app/store/monitor/overall/rank";

    /**
     * 权限管理->角色列表
     */
    public static final String PERMISSION_ROLE_LIST = SERVER_ADDR + "horseman-service/app/role/pageList";

    /**
     * 权限管理->菜单权限列表
     */
    public static final String ROLE_PERMISSION = SERVER_ADDR + "horseman-service/app/role/listMenuByRoleId";

    /**
     * 根据拆单id，获取可转单骑手列表
     */
    public static final String SPLIT_ORDER_RIDERS = SERVER_ADDR + "horseman-service/app/getAssignHorsemanListBySplitOrder";

    /**
     * 转单重新分配
     */
    public static final String ASSIGN_BIG_ORDER = SERVER_ADDR + "order-service/app/assignBigOrder";

    /**
     * 获取操作记录列表
     */
    public static final String OPERATING_RECORD = SERVER_ADDR + "order-service/app/getOrderDeliveryRecord";

    /**
     * 扩展状态订单操作记录
     */
    public static final String EXT_OPERATING_RECORD = SERVER_ADDR + "order-service/app/getOrderExtDeliveryRecord";

    /**
     * 获取el绑定门店和返回门店信息
     */
    public static final String GET_DELIVERY_STORE_INFO = SERVER_ADDR + "store-service/app/getBindStoreAndShareStoreId";

    /**
     * 上传每次配送过其它门店ID
     */
    public static final String UPLOAD_STOREID = SERVER_ADDR + "horseman-service/app/bindBackStoreByRider";

    /**
     * 获取骑士绩效规则
     */
    public static final String GET_STAR_RULE = SERVER_ADDR + "setting-service/app/getHorsemanStarSettingList";

    /**
     * 获取骑士绩效等级
     */
    public static final String GET_STAR_LEVEL_V2 = SERVER_ADDR + "report-service/app/getHorsemanStarInfoV2";

    /**
     * 上传骑士健康证照片
     */
    public static final String UPLOAD_HEALTH_CERTIFICATE = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/saveOrUpdateV2";

    /**
     * 获取骑士健康证审核结果
     */
    public static final String GET_HEALTH_CERTIFICATE = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/getCheckResultV2";

    /**
     * 获取自动完成距离信息
     */
    public static final String GET_CLOSE_DISTANCE = SERVER_ADDR + "store-service/app/getStoreCompleteOrderSettings";

    /**
     * 新版完成配送
     */
    public static final String DELIVERY_COMPLETE_v2 = SERVER_ADDR + "order-service/app/v2/deliveryComplete";

    /**
     * 骑士系统通知已读
     */
    public static final String NOTICE_READ = SERVER_ADDR + "report-service/app/updateNotificationReadStatus";

    /**
     * 查询骑士系统通知
     */
    public static final String GET_NOTICE = SERVER_ADDR + "report-service/app/getNotification";

    /**
     * 门店配送监控
     */
    public static final String STORE_DELIVERY_MONITORING = SERVER_ADDR + "report-service/app/getStoreMonitor";

    /**
     * 新版骑士健康证信息
     */
    public static final String HORSEMAN_HEALTH_CARD_BY_ID = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/getByHorsemanIdV2";

    /**
     * 审核健康证
     */
    public static final String HORSEMAN_HEALTH_CARD_EXAMINECARD = SERVER_ADDR + "horseman-service/app/horsemanHealthCard/examineCard";


    /**
     * 远程拉取后台配置的拆单限制条件配置
     */
    public static final String GET_SPLIT_ORDER_ASSIGN_RESTRICT = SERVER_ADDR + "horseman-service/app/getSplitOrderAssignRestrict";


    /**
     * 骑手输入手机号后拉去平台方式
     */
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER = SERVER_ADDR + "horseman-service/app/ext/getPlatformByPhoneNumber";

    /**
     * 骑手输入手机号后拉去平台方式v2
     */
    public static final String HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2 = SERVER_ADDR + "horseman-service/app/ext/getPlatformByPhoneNumberV2";

    /**
     * v2登录前验证或绑定设备号
     */
    public static final String VALIDATE_OR_BIND_DEVICE_NUMBER = SERVER_ADDR + "horseman-service/app/ext/validateOrBindDeviceNumber";

    /**
     * ext骑士登录验证码
     */
    public static final String HORSEMAN_GET_LOGIN_VERIFICATION_CODE = SERVER_ADDR + "horseman-service/app/ext/getLoginVerificationCode";


    /**
     * ext骑士登录
     */
    public static final String HORSEMAN_LOGIN_V2 = SERVER_ADDR + "horseman-service/app/ext/login";


    /**
     * 向服务器上传异常报告
     */
    public static final String UPLOAD_EXCEPTION_INFO = SERVER_ADDR + "report-service/app/unusualDetectionSum";

    /**
     * 拉取骑士的配置信息
     */
    public static final String HORSEMAN_CONFIG_INFO = SERVER_ADDR + "horseman-service/app/getConfigInfo";

    //----------------排队--------------------

    /**
     * 拉取做排序所需门店属性接口
     */
    public static final String GET_LINE_UP_STORES = SERVER_ADDR + "store-service/app/getStoreGpsSettings";

    /**
     * 拉取骑手到店时长
     */

    public static final String GET_ARRIVE_STORE_TIME = SERVER_ADDR + "order-service/app/getOrderGoToStoreDuration";

    /**
     * 上传骑手操作记录
     */
    public static final String UPLOAD_LINE_UP_RECORD = SERVER_ADDR + "report-service/app/saveHorsemanOperatorRecord";

    /**
     * 更新多个门店排队接单规则设置
     */
    public static final String UPDATE_ASSIGN_RULES_SETTING = SERVER_ADDR + "store-service/app/v2/updateAssignRuleSetting";

    /**
     * 删除接单规则设置
     */
    public static final String DEL_ASSIGN_RULES_SETTING = SERVER_ADDR + "store-service/app/delAssignRuleSetting";


    /**
     * 更新骑手接单规则生效时间
     */
    public static final String UPDATE_ASSIGN_EFFECTIVE_TIME_RULE = SERVER_ADDR + "store-service/app/updateAssignEffectiveTimeRule";

    //----------------排队--------------------

    /**
     * 解绑骑手设备  app/unbindHorsemanDevice
     */
    public static final String UNBIND_HORSEMAN_DEVICE = SERVER_ADDR + "horseman-service/app/unbindHorsemanDevice";

    //----------------撤回单--------------------

    /**
     * 撤回单重新派单
     */
    public static final String REASSIGN_ORDER = SERVER_ADDR + "order-service/app/withdrawReassignOrder";

    //----------------履约时效看板--------------------

    /**
     * 获取骑手平均配送耗时指标
     */

    public static final String GET_AVG_DELIVERY_KPI = SERVER_ADDR + "report-service/app/store/monitor/getAvgDeliveryKpi";

    /**
     * 获取门店近一周排班情况
     */
    public static final String ONE_WEEK_HORSEMAN = SERVER_ADDR + "/store-service/app/oneDayHorsemanShifts";
    /**
     * Pairs with ONE_WEEK_HORSEMAN; the Javadoc above applies only to that field. This one targets
     * horseman-service and the segment oneDayHorsemanShiftsV2, while its partner targets
     * store-service. Both paths start with a slash, whereas most fields in the class start
     * straight with the service name. Because concatenation is verbatim, the result is B followed
     * by "/horseman-service/app/oneDayHorsemanShiftsV2", and the separator between them depends on
     * how the base text ends. ONE_DAY_HORSEMAN_SHIFTS_V2_DETAIL below extends the same segment
     * with Detail.
     */
    public static final String ONE_WEEK_HORSEMAN2 = SERVER_ADDR + "/horseman-service/app/oneDayHorsemanShiftsV2";

    /**
     * 获取门店近一周排版详情
     */

    public static final String GET_HORSEMAN_SHIFTS_DATA = SERVER_ADDR + "horseman-service/app/getHorsemanShiftsData";
    /**
     * Second form of the shifts-data path, differing from GET_HORSEMAN_SHIFTS_DATA only by the V2
     * suffix. Unlike the ONE_WEEK_HORSEMAN pair above, neither of these begins with a slash, so
     * base B yields B followed by "horseman-service/app/getHorsemanShiftsDataV2". When adding a
     * field, match the leading character to the other fields, because nothing in this class adds
     * or removes a separator. The Javadoc above GET_HORSEMAN_SHIFTS_DATA documents that field
     * only.
     */
    public static final String GET_HORSEMAN_SHIFTS_DATA2 = SERVER_ADDR + "horseman-service/app/getHorsemanShiftsDataV2";

    /**
     * 获取门店指定时间排班详情
     */
    public static final String ONE_DAY_HORSEMAN_SHIFTS_V2_DETAIL = SERVER_ADDR + "horseman-service/app/oneDayHorsemanShiftsV2Detail";

    /**
     * 指定分配第三方（扩展）运力
     */
    public static final String ASSIGN_ORDER_EXT_COMPANY = SERVER_ADDR + "order-service/app/starbucks/assignOrderExtCompany";

    /**
     * 服务单批量指定分配
     */
    public static final String BATCH_ASSIGNMENT = SERVER_ADDR + "order-service/app/batch/assignOrder";

    /**
     * 服务单批量指派第三方（扩展）运力
     */
    public static final String ASSIGNMENT_ORDER_EXT_COMPANY = SERVER_ADDR + "order-service/app/batch/assignOrderExtCompany";


    /**
     * 设备配送单时间长
     */
    public static final String SAVE_DURATION_TIME = SERVER_ADDR + "order-service/app/saveHorsemanDurationCarTime";

    /**
     * 查询门店配送QT
     */
    public static final String STORE_QT_LIST = SERVER_ADDR + "report-service/app/getPagingList";

    /**
     * 修改门店配送QT
     */
    public static final String MODIFICATION_STORE_QT = SERVER_ADDR + "report-service/app/update";

    /**
     * 获取骑手列表
     */
    public static final String SELECT_RIDER_LIST = SERVER_ADDR + "report-service/app/selectHorsemanByName";

    /**
     * 收单
     */
    public static final String RECALL_ORDER = SERVER_ADDR + "order-service/app/recallOrder";

    /**
     * 核酸疫苗审核
     */
    public static final String check_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/examineCard";

    /**
     * 骑手查询核酸疫苗
     */
    public static final String GET_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/getCardV2";

    /**
     * 骑手核酸和疫苗接种报告上传
     */
    public static final String UPLOAD_NAT_OR_VACCINE_INFO = SERVER_ADDR + "report-service/report/app/riderNat/insertOrUpdateV2";

    /***
     * bind baidu push info
     */
    public static final String BIND_BAIDU_PUSH = SERVER_ADDR + "/horsemanInfo/pushBindInfo";

    /***
     *  update store status
     */
    public static final String UpdateStoreStatus = SERVER_ADDR + "/horsemanInfo/updateHorsemanStoreStatus";

    /***
     * 报表邮件发送接口
     */

    public static final String SendHorsemanReportEmail = SERVER_ADDR + "/report-service/app/horsemanSummaryListEmail"; // 骑士归属查询
    /**
     * One of five report email addresses in this block, most of which share a path stem with a
     * listing constant defined earlier. This one matches HORSEMAN_STORE_ACHIEVED_LIST, whose path
     * ends in getStoreDetailReportList, with send prefixed and Email swapped in for List. The
     * block's Javadoc attaches only to SendHorsemanReportEmail, the field right after it, so these
     * four lines carry only their own trailing notes. Like the rest of the block, the path opens
     * with a slash and lands under report-service/app.
     */
    public static final String SendStoreReportEmail = SERVER_ADDR + "/report-service/app/sendStoreDetailReportEmail"; //门店业务
    /**
     * Punch-card email counterpart of HORSEMAN_PUNCHCARD_LIST. Appending Email to the list segment
     * horsemanPunchCardList gives horsemanPunchCardListEmail, the same way SendHorsemanReportEmail
     * extends horsemanSummaryList. Unlike the list constant, this one starts its path with a
     * slash, so the two are joined to the base differently even though they share a service and
     * stem.
     */
    public static final String SendPunchCardReportEmail = SERVER_ADDR + "/report-service/app/horsemanPunchCardListEmail";
    /**
     * Email counterpart of HORSEMAN_STANDARD_LIST, built by appending Email to the
     * horsemanStandardList segment. With base B, the value is B followed by
     * "/report-service/app/horsemanStandardListEmail". The field names in this block use mixed
     * case, unlike the upper-case constants elsewhere in the class, and callers must use them
     * exactly as spelled.
     */
    public static final String SendStandardReportEmail = SERVER_ADDR + "/report-service/app/horsemanStandardListEmail";
    /**
     * Email counterpart of HORSEMAN_ACHIEVED_LIST, formed differently from its block neighbours.
     * Instead of appending Email, the segment is sendHorsemanOrderSummaryEmail: send is prefixed
     * and the list word is dropped from listHorsemanOrderSummary. A rule that derives an email
     * path from a list path would not produce this one, so it has to be used as written. The
     * earlier SEND_MATERIAL_OVERVIEW and SEND_DISTRIBUTION_REPORT_EMAIL constants follow other
     * forms again.
     */
    public static final String SendRiderStandardReportEmail = SERVER_ADDR + "/report-service/app/sendHorsemanOrderSummaryEmail";

    //获取OSS图片的鉴权token
    public static final String getOssStsToken = SERVER_ADDR + "/order-service/oss/getOssStsToken";

    //获取设置了蓝牙打印机的门店列表
    public static final String GetBlueToothStoreList = SERVER_ADDR + "/horseman-service/app/getStoreBluetoothInfo";

    //骑士获取打卡门店id
    public static final String getPunchStoreAndArea = SERVER_ADDR + "/horseman-service/app/getPunchStoreAndArea";

    //获取在线骑士数量
    public static final String getOnlineHorsemanCount = SERVER_ADDR + "report-service/app/store/monitor/trend/getOnlineHorsemanCount";

    //上班前验证身份证、健康证、核酸、疫苗信息
    public static final String checkBeforeGoWork = SERVER_ADDR + "/horseman-service/app/validHorsemanNatBeforeGoWork";

    //腾讯地图逆解析，经纬度-->用户可读的地址
    public static final String geoTencent = SERVER_ADDR + "/horseman-service/app/map/tenCentMap/geo";

    //配送费明细
    public static final String orderDeliveryFeeReport = SERVER_ADDR + "/report-service/app/orderDeliveryFeeReport";

    //判断骑士是否已迟到
    public static final String checkScheduleDelay = SERVER_ADDR + "/horseman-service/app/checkScheduleDelay";

    //上班打卡
    public static final String goWorkSchedule = SERVER_ADDR + "/horseman-service/app/goWorkSchedule";


    //下班打卡
    public static final String offWorkWithEarlyLeaveSchedule = SERVER_ADDR + "/horseman-service/app/offWorkWithEarlyLeaveSchedule";

    //还车模块
    public static final String UPDATE_HORSEMAN_RETURN_TIME = SERVER_ADDR + "/horseman-service/app/horsemanReturnDelivery";

    //获取审批人列表（基于当前骑士所在城市下的所有门店下的代表角色）
    public static final String GET_APPROVER_LIST_NEW = SERVER_ADDR + "horseman-service/app/listOwnerApprover";

    //批量分配订单确认前，检查每个骑士现有待完成订单数
    public static final String checkRidersAssignOrderNum = SERVER_ADDR + "horseman-service/app/checkRidersAssignOrderNum";

    //自定义积分查询
    public static final String getCustomStarList = SERVER_ADDR + "/setting-service/horsemanStar/app/getCustomStarList";


    //设置多语言
    public static final String setAppSystemLanguage = SERVER_ADDR + "/horseman-service/app/setAppSystemLanguage";

}
