/*
 * Replacement backend for tests and the start (the real one can't be had): the in-memory state of the
 * server, seeded from stubs/server/data.json (operators, stores, riders, vehicles, orders, notices),
 * plus the sessions and SMS codes it issues. Tests may read and change it through BackendServer.state();
 * every access holds the lock on this object.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** 版本配置: 低于 minCode 强制更新, 低于 latestCode 可选更新 */
    public static class Version {
        public int latestCode;
        public String latestName;
        public int minCode;
        public String downUrl;
        public String updateContent;
    }

    /** 短信验证码: 有效分钟数与每分钟/小时/天的次数上限 */
    public static class Sms {
        public int validMinutes;
        public int minuteLimit;
        public int hourLimit;
        public int dayLimit;
    }

    /** 运营商(业务线) */
    public static class Operator {
        public int tokenId;
        public String tokenName;
        public String tokenSimplify;
        public int loginMode;            // 0 密码, 1 验证码, 2 两者皆可
        public boolean validateDevice;   // 是否校验/绑定设备号
        public boolean smsEnabled;       // 是否配置了短信
        public int orderLimit;
        public int appOrderSort;
        public JsonObject settings;      // 原样放进登录与配置应答的开关
    }

    /** 门店 */
    public static class Shop {
        public int storeId;
        public int tokenId;
        public String storeName;
        public String address;
        public String phone;
        public double lat;
        public double lng;
        public int scopeDistance;
        public int completeLimitMeter;
        public int completeAndPopupLimitMeter;
        public int reverseCheckCoord;
        public int assignDistanceLimit;
        public List<String> bluetoothCodes = new ArrayList<>();   // 门店蓝牙信标的 MAC 地址
    }

    public static class Rider {
        public int hId;
        public int tokenId;
        public String phone;
        public String loginName;
        public String name;
        public String no;
        public int role;                 // 0 骑手, 1 门店侧管理, 2 配送域人员
        public String password;
        public String passwordSetAt;     // yyyy-MM-dd, 空则为服务启动时
        public boolean mustChangePassword;
        public int accountStatus;        // 1 正常
        public int workStatus;           // 0 下班, 1 上班
        public int canDelivery;          // 0 接单, 1 小休
        public List<Integer> storeIds = new ArrayList<>();
        public String deviceNumber;
        public boolean hasRole;
        public List<String> permissionCodes = new ArrayList<>();
        public List<Integer> menuIds = new ArrayList<>();
        public String healthCardErrorCode;
        public boolean onHorsemanDeliveryStore;
        // 运行中记录的值
        public long passwordSetTime;
        public double lat, lng, latGps, lngGps;
        public long lastHeartbeat;
        public String pushToken;
        public List<Integer> scopeStoreIds = new ArrayList<>();
        public List<Integer> arrivedStoreIds = new ArrayList<>();
        public List<JsonObject> exceptionReports = new ArrayList<>();
        // 上下班、到店、排队与接单状态 (DutyHandlers): 上班前核酸提示 (null 无, 0 将过期, 1 未上传,
        // 2 审核未通过, 3 已过期) 及将过期天数, 以及运行中记下的值
        public Integer natTipType;
        public int natExpireDay;
        public List<Integer> punchStoreIds = new ArrayList<>();
        public long workStatusTime;
        public List<JsonObject> lineUpRecords = new ArrayList<>();
        public long canReceiveTime;
        public long returnTime;
        // 排班打卡 (DutyHandlers): 迟到打卡的班次, 早退记录 (含原因); App 语言 (AccountHandlers)
        public List<Integer> lateShiftIds = new ArrayList<>();
        public List<JsonObject> earlyLeaves = new ArrayList<>();
        public String language;
    }

    public static class Vehicle {
        public int vehicleId;
        public int tokenId;
        public String plateNumber;
        public String vehicleName;
        public int horsemanId;
    }

    public static class Order {
        public int orderId;
        public String orderNo;
        public String serialNumber;
        public int storeId;
        public int horsemanId;
        public int orderStatus;          // 1 待接单 2 已接单 3 到店 31 取餐 4/9 配送中 100 已完成 -100 已取消 -1 待分配
        public String consigneeName;
        public String consigneeAddress;
        public String consigneePhone;
        public double consigneeLat;
        public double consigneeLng;
        public float cargoPrice;
        public Double deliveryFee;
        public String orderNote;
        public int channel;
        public String channelName;
        public int payed;
        public int isException;
        public String markExceptionReason;
        public String markExceptionUrl;
        public String cancelReason;
        public int createdMinutesAgo;
        public int finishInMinutes;
        public Integer arrivedMinutesAgo;    // 骑手到店, 没有则未到店
        public Integer tookMealMinutesAgo;   // 骑手取餐, 没有则未取餐
        // 加载时由上面的分钟数算出
        public long createTime;
        public long finishTime;
        public long receiveOrderTime;
        public long orderCancelTime;
        public long arriveStoreTime;
        public long takeMealTime;
        // 门店侧派单 (DispatchHandlers)
        public int isBigOrder;               // 2 可拆成多份指派给多名骑手的大单
        public List<Integer> splitRiderIds = new ArrayList<>();   // 大单每一份的骑手, 一名骑手可占多份
        public int recallOrRestart;          // 1 已召回 (状态 10), 待重新派单
        public int reassignCount;            // 改派 (撤回重派) 次数, 只允许一次
        public int isHasten;
        public int vipOrder;
        public int sendType;                 // 0 即时单, 1 预约单
        public int payType;                  // 0 在线支付, 1 线下支付
        public String completeReason;        // 强制完成的原因
        public Ext ext;                      // 转给第三方配送公司后的外部单
        // 骑手订单页: 自动接单/拒单秒数(0 不处理), 转单标志, 商品, 以及操作时记下的值
        public int autoAcceptSeconds;
        public int autoRejectSeconds;
        public int forwardOrder;
        public List<Product> products = new ArrayList<>();
        public String rejectNote;
        public String extCompanyName;
        public int exceptionMarkedBy;
        public long assignTime;
        public long departureTime;
        public long completeTime;
        public long durationCarTime;         // 骑手到达顾客附近的时间 (时长管控)
        public List<Step> steps = new ArrayList<>();
    }

    /** 转第三方后的外部单 (DispatchHandlers) */
    public static class Ext {
        public String companyId;
        public int status;                   // 0 待确认 2 待接单 5 待取货 6 已到店 7 配送中 10 已完成 -101 已取消, 负数多为异常
        public double tips;
        public int isCancelApply;            // 1 已申请取消, 待配送公司处理
        public int transferredBy;            // 转单的账号 hId
        public String deliveryNoExt;
        public String horsemanName;
        public String horsemanPhone;
    }

    /** 运营商的派单设置 (DispatchHandlers) */
    public static class DispatchSetting {
        public int tokenId;
        public int manualAssignOrderRemindLimit;   // 骑手单次出车提醒上限
        public double orderSplitEachMoney;         // 大单每份金额上限, 0 不按金额拆
        public int maxSplitNumber;                 // 大单最多拆成几份
        public int orderSplitNumberMatching;       // 1 最多拆成 splitNumber 份, 0 必须正好 splitNumber 份
        public int riderIsDeliveryMultiple;        // 1 一名骑手可配送多份
    }

    /** 第三方配送公司及其绑定的门店 (DispatchHandlers) */
    public static class Company {
        public String companyId;
        public String companyName;
        public List<Integer> storeIds = new ArrayList<>();
        public boolean allowTips;
    }

    /** 门店出品时间 (QT) 设置 (DispatchHandlers) */
    public static class StoreQt {
        public int id;
        public int storeId;
        public long estimatedSeconds;
        public long artificialEstimatedSeconds;
        public int useArtificialQtValue;
    }

    public static class Product {
        public String name;
        public double price;
        public int count;
    }

    /** 订单操作记录的一步 */
    public static class Step {
        public String title;
        public String operator;
        public long time;
    }

    /** 标记异常原因, 适用于所列订单状态; code 0 为自行填写 */
    public static class ExceptionReason {
        public int code;
        public String reason;
        public List<Integer> orderStatus = new ArrayList<>();
    }



    public static class Notice {
        public int notificationId;
        public int tokenId;
        public int horsemanId;           // 0 表示该运营商的全部骑手
        public int notificationType;
        public int mustRead;
        public String content;
        public int sentMinutesAgo;
        public List<String> picUrls = new ArrayList<>();
        public long sendTime;
        public Set<Integer> readBy = new HashSet<>();
    }

    public static class Session {
        public String token;
        public int hId;
        public String uuid;
        public long issuedAt;
        /** 同一骑手在另一设备上重新登录后为 true, 应答 -2 */
        public boolean superseded;
    }

    public static class SmsCode {
        public String phone;
        public String code;
        public long issuedAt;
    }

    public Version version;
    public Sms sms;
    public List<Operator> operators = new ArrayList<>();
    public List<Shop> stores = new ArrayList<>();
    public List<Rider> riders = new ArrayList<>();
    public List<Vehicle> vehicles = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    /** 报表、监控与物料的数据 (ReportHandlers, MaterialHandlers) */
    public ReportData reportData = new ReportData();
    public List<HealthHandlers.Doc> healthDocuments = new ArrayList<>();
    public List<DispatchSetting> dispatchSettings = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<StoreQt> storeQts = new ArrayList<>();
    public List<ExceptionReason> exceptionReasons = new ArrayList<>();
    public ManageHandlers.Data manage = new ManageHandlers.Data();

    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** 每个手机号发出验证码的时间, 用于次数限制 */
    public final Map<String, List<Long>> smsHistory = new HashMap<>();

    public static State load(Path dataFile) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        State s = new Gson().fromJson(json, State.class);
        long now = System.currentTimeMillis();
        for (Rider r : s.riders) {
            r.passwordSetTime = r.passwordSetAt == null ? now
                    : LocalDate.parse(r.passwordSetAt).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        for (Order o : s.orders) {
            o.createTime = now - o.createdMinutesAgo * 60000L;
            o.finishTime = now + o.finishInMinutes * 60000L;
            if (o.orderStatus >= 2 || o.orderStatus == -100) {
                o.receiveOrderTime = o.createTime + 60000L;
            }
            if (o.orderStatus == -100) {
                o.orderCancelTime = o.createTime + 120000L;
            }
            o.assignTime = o.createTime;
            o.arriveStoreTime = o.arrivedMinutesAgo == null ? 0 : now - o.arrivedMinutesAgo * 60000L;
            o.takeMealTime = o.tookMealMinutesAgo == null ? 0 : now - o.tookMealMinutesAgo * 60000L;
            if (o.orderStatus == 100) {
                o.completeTime = o.finishTime;
            }
        }
        for (Notice n : s.notices) {
            n.sendTime = now - n.sentMinutesAgo * 60000L;
        }
        HealthHandlers.dated(s);
        return s;
    }

    public Operator operator(int tokenId) {
        for (Operator o : operators) {
            if (o.tokenId == tokenId) return o;
        }
        return null;
    }

    public Shop shop(int storeId) {
        for (Shop s : stores) {
            if (s.storeId == storeId) return s;
        }
        return null;
    }

    public Rider rider(int hId) {
        for (Rider r : riders) {
            if (r.hId == hId) return r;
        }
        return null;
    }

    public List<Rider> ridersByPhone(String phone) {
        List<Rider> list = new ArrayList<>();
        for (Rider r : riders) {
            if (r.phone.equals(phone)) list.add(r);
        }
        return list;
    }

    public Rider riderByPhone(String phone, int tokenId) {
        for (Rider r : ridersByPhone(phone)) {
            if (r.tokenId == tokenId) return r;
        }
        return null;
    }

    public List<Order> ordersOf(int hId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.horsemanId == hId) list.add(o);
        }
        return list;
    }
}
