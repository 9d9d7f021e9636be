/*
 * Replacement backend for tests and the start (the real one can't be had): the management endpoints:
 * riders (list, detail, add and edit, phone, device, delete,
 * roles, sources, stars), vehicles, stores and their delivery, assignment, merge and
 * mark-abnormal settings, areas, settlements and fee details computed from the stored orders, star
 * ratings, and shifts. Works on State's riders, vehicles, stores and orders plus what data.json's
 * "manage" part adds to them (State.manage).
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ManageHandlers {

    /** What data.json's "manage" part holds. */
    public static class Data {
        public List<RiderExtra> riders = new ArrayList<>();
        public List<VehicleExtra> vehicles = new ArrayList<>();
        public List<StoreExtra> stores = new ArrayList<>();
        public List<Area> areas = new ArrayList<>();
        public List<Source> sources = new ArrayList<>();
        public List<Star> stars = new ArrayList<>();
        public List<Role> roles = new ArrayList<>();
        public List<Menu> menus = new ArrayList<>();
        public List<StarRule> starRules = new ArrayList<>();
        public List<Feedback> orderFeedback = new ArrayList<>();
        public List<ShiftInfo> storeShifts = new ArrayList<>();
        public List<HorsemanShift> horsemanShifts = new ArrayList<>();
        public List<Integer> deletedRiders = new ArrayList<>();
    }

    /** A rider's profile beside State.Rider. */
    public static class RiderExtra {
        public int hId;
        public String address;
        public String idCard;
        public String idCardFrontUrl;
        public String idCardReverseUrl;
        public int horsemanSource;
        public int vehicleId;
        public int starId;
        public Integer roleId;
        public String contractOverTime;   // yyyy-MM-dd
    }

    /** A vehicle type's limits beside State.Vehicle. */
    public static class VehicleExtra {
        public int vehicleId;
        public int orderLimit;
        public Integer orderAmountLimit;
        public int transferOrderConfig;   // -1 不限
        public long updateTime;
        public List<JsonObject> extendList = new ArrayList<>(); // {startTime, endTime, orderLimit, orderAmountLimit}
    }

    public static class StoreExtra {
        public int storeId;
        public int areaId;
        public int status = 1;
        public String seniorAutoModel;
        public int syncHorsemanSetting;   // 0 独立配置
        public int intervalLimit = 30;
        public int deliveryReceive;
        public Integer isForward = 0;
        public int degrees;
        public int orderTime;
        public int effectiveTimeRule;
        public List<JsonObject> assignRules = new ArrayList<>(); // StoreAssignRule, weekType 0 普通, 1-7 特殊
        public JsonObject mergeTimes = new JsonObject();
        public JsonObject markAbnormal = new JsonObject();
    }

    public static class Area {
        public int areaId;
        public int tokenId;
        public String areaName;
        public String cityName;
    }

    public static class Source {
        public int sourceId;
        public int tokenId;
        public String name;
        public int status;
    }

    public static class Star {
        public int starId;
        public int tokenId;
        public String starName;
    }

    /** A permission role: what a rider given it may do. */
    public static class Role {
        public int id;
        public int tokenId;
        public String roleName;
        public int horsemanType;
        public List<String> permissionCodes = new ArrayList<>();
        public List<Integer> menuIds = new ArrayList<>();
    }

    public static class Menu {
        public int id;
        public int pid;
        public String name;
    }

    /** 星级规则: ruleType 1 准时率 >=, 2 催单率 <=, 3 投诉率 <= */
    public static class StarRule {
        public int tokenId;
        public int ruleLevel;
        public int ruleType;
        public String operationFlag;
        public String operationValue;
    }

    /** What customers said of a delivered order: late, hastened (催单), complained. */
    public static class Feedback {
        public int orderId;
        public boolean late;
        public boolean hastened;
        public boolean complained;
    }

    /** A store's shift: minutes of the day. */
    public static class ShiftInfo {
        public int storeShiftInfoId;
        public int storeId;
        public String name;
        public int startMin;
        public int endMin;
        public int color;
    }

    /** A rider on a shift on a weekday (1 = Monday ... 7 = Sunday), every week. */
    public static class HorsemanShift {
        public int horsemanShiftId;
        public int hId;
        public int storeShiftInfoId;
        public int weekDay;
    }

    private static final Gson GSON = new Gson();
    private static final Pattern PHONE = Pattern.compile("\\d{6,11}");
    private static final Pattern NAME_SYMBOLS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(BackendServer s) {
        // riders
        s.route("horseman-service/app/pageListHorseman", true, ManageHandlers::riderList);
        s.route("horseman-service/app/getHorsemanInfoV2", true, c -> riderInfo(c, s.baseUrl()));
        s.route("horseman-service/app/saveOrUpdateV3", true, ManageHandlers::saveRider);
        s.route("horseman-service/app/updateHorsemanPhone", true, ManageHandlers::updatePhone);
        s.route("horseman-service/app/unbindHorsemanDevice", true, ManageHandlers::unbindDevice);
        s.route("horseman-service/app/deleteHorseman", true, ManageHandlers::deleteRider);
        s.route("horseman-service/app/getSourceList", true, ManageHandlers::sources);
        s.route("horseman-service/app/role/pageList", true, ManageHandlers::roles);
        s.route("horseman-service/app/role/listMenuByRoleId", true, ManageHandlers::roleMenus);
        s.route("setting-service/horsemanStar/app/getCustomStarList", true, ManageHandlers::stars);
        // vehicles
        s.route("setting-service/app/getVehicleListV2", true, ManageHandlers::vehicleList);
        s.route("setting-service/app/getVehicleByIdV2", true, ManageHandlers::vehicleById);
        s.route("setting-service/app/saveVehicleV2", true, ManageHandlers::saveVehicle);
        // stores
        s.route("horseman-service/app/getHorsemanStoreData", true, ManageHandlers::myStores);
        s.route("store-service/app/getStorePageList", true, ManageHandlers::storePage);
        s.route("store-service/app/getAreaList", true, ManageHandlers::areas);
        s.route("store-service/app/getById", true, ManageHandlers::storeDetail);
        s.route("store-service/app/updateSetting", true, ManageHandlers::setStore);
        s.route("store-service/app/getAssignRuleSettingById", true, ManageHandlers::assignRules);
        s.route("store-service/app/updateAssignEffectiveTimeRule", true, ManageHandlers::setEffectiveTimeRule);
        s.route("store-service/app/v2/updateAssignRuleSetting", true, ManageHandlers::setAssignRules);
        s.route("store-service/app/delAssignRuleSetting", true, ManageHandlers::delAssignRules);
        s.route("store-service/app/getOrderCombinationDataById", true, ManageHandlers::mergeTimes);
        s.route("store-service/app/updateOrderCombinationData", true, ManageHandlers::setMergeTimes);
        s.route("store-service/app/getMarkExceptionOrderData", true, ManageHandlers::markAbnormal);
        s.route("store-service/app/updateMarkExceptionOrderData", true, ManageHandlers::setMarkAbnormal);
        // settlement, stars, shifts
        s.route("report-service/app/settleAccounts", true, ManageHandlers::settle);
        s.route("report-service/app/orderDeliveryFeeReport", true, ManageHandlers::feeReport);
        s.route("report-service/app/selectHorsemanByName", true, ManageHandlers::selectRiders);
        s.route("report-service/app/getOrderSplitCount", true, ManageHandlers::splitCount);
        s.route("setting-service/app/getHorsemanStarSettingList", true, ManageHandlers::starRules);
        s.route("report-service/app/getHorsemanStarInfoV2", true, ManageHandlers::starInfo);
        s.route("horseman-service/app/getHorsemanShiftsDataV2", true, ManageHandlers::myShifts);
        s.route("horseman-service/app/oneDayHorsemanShiftsV2", true, ManageHandlers::storeWeekShifts);
        s.route("horseman-service/app/oneDayHorsemanShiftsV2Detail", true, ManageHandlers::storeDayShifts);
    }

    // ---------------------------------------------------------------- riders

    static RiderExtra extra(State state, int hId) {
        for (RiderExtra e : state.manage.riders) {
            if (e.hId == hId) return e;
        }
        RiderExtra e = new RiderExtra();
        e.hId = hId;
        state.manage.riders.add(e);
        return e;
    }

    /** For tests: a store's stored settings. */
    public static StoreExtra storeExtraOf(State state, int storeId) {
        return storeExtra(state, storeId);
    }

    /** For tests: a rider's stored profile. */
    public static RiderExtra riderExtraOf(State state, int hId) {
        return extra(state, hId);
    }

    /** A rider of the caller's operator, or a refusal. */
    private static State.Rider target(Call c, String key) {
        State.Rider r = c.state.rider(c.num(key, 0));
        if (r == null || r.tokenId != c.rider.tokenId) {
            throw new Refusal(-84, "骑手不存在");
        }
        return r;
    }

    private static void requireManager(Call c) {
        if (c.rider.role == 0) {
            throw new Refusal(-14, "没有操作权限");
        }
    }

    private static boolean sharesStore(State.Rider a, State.Rider b) {
        for (int id : a.storeIds) {
            if (b.storeIds.contains(id)) return true;
        }
        return false;
    }

    /** HealthType id of the rider's certificate (HealthHandlers): 2 待审核, 3 已过期, 4 未通过, 5 即将过期, 6 未上传,
     * 7 已通过. */
    private static int healthStatus(State state, int hId) {
        String code = HealthHandlers.checkCode(HealthHandlers.doc(state, hId, HealthHandlers.HEALTH));
        return code == null ? 7 : List.of("-6014", "-6010", "-6013", "-6011", "-6012").indexOf(code) + 2;
    }

    private static boolean contractOver(RiderExtra e) {
        return e.contractOverTime != null && LocalDate.parse(e.contractOverTime).isBefore(LocalDate.now());
    }

    private static int openOrders(State state, int hId) {
        int n = 0;
        for (State.Order o : state.ordersOf(hId)) {
            if (o.orderStatus >= 2 && o.orderStatus < 100) n++;
        }
        return n;
    }

    /** NatVaccineStatus weight of the rider's NAT report or vaccination record (HealthHandlers). */
    private static int weight(State state, int hId, String kind) {
        return HealthHandlers.weight(HealthHandlers.doc(state, hId, kind));
    }

    private static Map<String, Object> card(State state, int hId, String kind) {
        return obj("horsemanId", hId, "weight", weight(state, hId, kind));
    }

    // GET_HORSEMAN_LIST: {nameOrPhone, storeIds, horsemanSource, healthCardQueryType, natCardStatus,
    // vaccinationCardStatus, pageNow, pageSize}; the riders sharing a store with the caller.
    static Object riderList(Call c) {
        String key = c.str("nameOrPhone") == null ? "" : c.str("nameOrPhone").trim();
        List<Integer> stores = c.ints("storeIds");
        Integer source = c.params.has("horsemanSource") && !c.params.get("horsemanSource").isJsonNull()
                ? c.num("horsemanSource", 0) : null;
        int health = c.num("healthCardQueryType", 1);
        int nat = c.num("natCardStatus", -1);
        int vaccine = c.num("vaccinationCardStatus", -1);
        List<Object> rows = new ArrayList<>();
        for (State.Rider r : c.state.riders) {
            RiderExtra e = extra(c.state, r.hId);
            if (r.tokenId != c.rider.tokenId || !sharesStore(r, c.rider)) continue;
            if (!key.isEmpty() && !r.name.contains(key) && !r.phone.contains(key) && !r.no.contains(key)) continue;
            if (!stores.isEmpty() && r.storeIds.stream().noneMatch(stores::contains)) continue;
            if (source != null && e.horsemanSource != source) continue;
            if (health > 1 && healthStatus(c.state, r.hId) != health) continue;
            if (nat != -1 && weight(c.state, r.hId, HealthHandlers.NAT) != nat) continue;
            if (vaccine != -1 && weight(c.state, r.hId, HealthHandlers.VACCINE) != vaccine) continue;
            int delivering = 0;
            for (State.Order o : c.state.ordersOf(r.hId)) {
                if (o.orderStatus >= 2 && o.orderStatus < 100) delivering++;
            }
            rows.add(obj("id", r.hId, "loginName", r.loginName, "horsemanName", r.name, "workStatus", r.workStatus,
                    "status", r.accountStatus == 1 ? 1 : 0, "horsemanType", r.role, "horsemanSource", e.horsemanSource,
                    "canDelivery", r.canDelivery, "healthCardQueryType", healthStatus(c.state, r.hId),
                    "uploadIdCard", e.idCard == null || e.idCard.isEmpty(), "contractOverTime", contractOver(e),
                    "deliveryOrderNum", delivering, "totalOrderNum", c.state.ordersOf(r.hId).size(),
                    "natCard", card(c.state, r.hId, HealthHandlers.NAT),
                    "vaccinationCard", card(c.state, r.hId, HealthHandlers.VACCINE)));
        }
        return page(rows, c.num("pageNow", 1), c.num("pageSize", 20));
    }

    private static Map<String, Object> page(List<Object> rows, int pageNow, int pageSize) {
        int pages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        int from = Math.min(rows.size(), (pageNow - 1) * pageSize);
        return obj("total", rows.size(), "pages", pages, "page", pageNow, "pageSize", pageSize,
                "rows", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
    }

    private static Map<String, Object> storeRow(State state, State.Shop s) {
        StoreExtra x = storeExtra(state, s.storeId);
        int people = 0;
        for (State.Rider r : state.riders) {
            if (r.storeIds.contains(s.storeId)) people++;
        }
        return obj("storeId", s.storeId, "id", s.storeId, "storeName", s.storeName, "name", s.storeName,
                "storeAddress", s.address, "seniorAutoModel", x.seniorAutoModel, "status", x.status,
                "orderTime", x.orderTime, "syncHorsemanSetting", x.syncHorsemanSetting, "storeNumberOfPeople", people,
                "lat", s.lat, "lng", s.lng);
    }

    // GET_HORSEMAN_INFO: {horsemanId}; photos as full addresses on this server (the app keeps their paths).
    static Object riderInfo(Call c, String base) {
        State.Rider r = target(c, "horsemanId");
        RiderExtra e = extra(c.state, r.hId);
        List<Object> stores = new ArrayList<>();
        for (int id : r.storeIds) {
            State.Shop s = c.state.shop(id);
            if (s != null) stores.add(storeRow(c.state, s));
        }
        Role role = role(c.state, e.roleId);
        State.Vehicle v = vehicle(c.state, e.vehicleId);
        Star star = star(c.state, e.starId);
        Source source = source(c.state, e.horsemanSource);
        HealthHandlers.Doc health = HealthHandlers.doc(c.state, r.hId, HealthHandlers.HEALTH);
        return obj("horsemanId", r.hId, "horsemanName", r.name, "loginName", r.loginName, "horsemanPhone", r.phone,
                "address", e.address, "starId", e.starId, "starName", star == null ? null : star.starName,
                "currentDeliveryOrders", openOrders(c.state, r.hId), "horsemanNumber", r.no,
                "deviceNumber", r.deviceNumber, "canDelivery", r.canDelivery,
                "ossIdCardFrontUrl", url(base, e.idCardFrontUrl), "ossIdCardReverseUrl", url(base, e.idCardReverseUrl), "idCard", e.idCard,
                "tokenName", c.state.operator(r.tokenId).tokenName, "roleId", role == null ? null : role.id,
                "roleName", role == null ? null : role.roleName, "vehicleName", v == null ? null : v.vehicleName,
                "networkStatus", r.lastHeartbeat > 0 ? 1 : 0, "workStatus", r.workStatus,
                "status", r.accountStatus == 1 ? 1 : 0, "horsemanType", r.role, "horsemanSource", e.horsemanSource,
                "horsemanSourceName", source == null ? null : source.name, "contractOver", contractOver(e),
                "contractOverTime", e.contractOverTime, "natCard", card(c.state, r.hId, HealthHandlers.NAT),
                "vaccinationCard", card(c.state, r.hId, HealthHandlers.VACCINE), "horsemanStoreInfo", stores,
                "healthCardCheckVO", health == null ? null
                        : obj("examineStatus", health.examineStatus, "checkCode", HealthHandlers.checkCode(health)));
    }

    private static String url(String base, String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : base + key;
    }

    // SAVE_HORSEMAN: AddUpdateHorseReqBean; horsemanId 0 adds a rider.
    static Object saveRider(Call c) {
        requireManager(c);
        boolean adding = c.num("horsemanId", 0) == 0;
        State.Rider r = adding ? new State.Rider() : target(c, "horsemanId");
        if (adding && !c.rider.permissionCodes.contains("1017")) {
            throw new Refusal(-14, "没有添加骑手的权限");
        }
        List<Integer> stores = c.ints("storeIds");
        if (stores.isEmpty()) {
            throw new Refusal(0, "门店不能为空");
        }
        for (int id : stores) {
            State.Shop s = c.state.shop(id);
            if (s == null || s.tokenId != c.rider.tokenId) throw new Refusal(0, "门店不存在");
        }
        Role role = role(c.state, c.params.has("managerRoleId") && !c.params.get("managerRoleId").isJsonNull()
                ? c.num("managerRoleId", 0) : null);
        if (role == null || role.tokenId != c.rider.tokenId) {
            throw new Refusal(0, "请选择角色权限");
        }
        String name = c.str("horsemanName") == null ? "" : c.str("horsemanName").trim();
        if (name.length() > 30 || NAME_SYMBOLS.matcher(name).find()) {
            throw new Refusal(-44, "姓名为1-30个字符，不能包含特殊字符");
        }
        String no = c.str("horsemanNumber") == null ? "" : c.str("horsemanNumber").trim();
        if (no.isEmpty() || no.length() > 30) {
            throw new Refusal(0, "骑手编号为1-30个字符");
        }
        for (State.Rider other : c.state.riders) {
            if (other != r && other.tokenId == c.rider.tokenId && other.no.equals(no)) {
                throw new Refusal(0, "骑手编号已存在");
            }
        }
        String address = c.str("address") == null ? "" : c.str("address").trim();
        if (!address.isEmpty() && (address.length() < 5 || address.length() > 50)) {
            throw new Refusal(0, "联系地址为5-50个字符");
        }
        int status = c.num("status", 1);
        if (!adding && status == 0 && r.accountStatus == 1 && openOrders(c.state, r.hId) > 0) {
            throw new Refusal(-39, "该骑手还有未完成的订单，请完成订单后再操作");
        }
        if (!adding && r.workStatus == 1 && !new ArrayList<>(r.storeIds).equals(stores)
                && !(r.storeIds.containsAll(stores) && stores.containsAll(r.storeIds))) {
            throw new Refusal(0, "骑手上班中，请先下班再修改门店");
        }
        int vehicleId = c.num("vehicleId", 0);
        if (vehicleId != 0 && vehicle(c.state, vehicleId) == null) {
            throw new Refusal(0, "车型不存在");
        }
        JsonElement sent = c.params.get("horsemanHealthCardReq");
        HealthHandlers.Doc card = sent == null || !sent.isJsonObject() ? null
                : HealthHandlers.certificate(new Call(c.state, sent.getAsJsonObject(), c.session, c.rider));
        State.Operator op = c.state.operator(c.rider.tokenId);
        if (adding) {
            String phone = c.str("loginName") == null ? "" : c.str("loginName").trim();
            if (!PHONE.matcher(phone).matches()) {
                throw new Refusal(0, "手机号格式不正确");
            }
            if (c.state.riderByPhone(phone, c.rider.tokenId) != null) {
                throw new Refusal(0, "该手机号已存在");
            }
            int max = 0;
            for (State.Rider other : c.state.riders) max = Math.max(max, other.hId);
            r.hId = max + 1;
            r.tokenId = c.rider.tokenId;
            r.phone = phone;
            r.loginName = op.tokenSimplify + phone;
            r.password = phone.substring(phone.length() - 6);
            r.mustChangePassword = true;
            r.passwordSetTime = System.currentTimeMillis();
            r.hasRole = true;
            c.state.riders.add(r);
        }
        RiderExtra e = extra(c.state, r.hId);
        r.name = name;
        r.no = no;
        r.role = c.num("horsemanType", r.role);
        r.storeIds = new ArrayList<>(stores);
        r.accountStatus = status == 1 ? 1 : 5;
        r.permissionCodes = new ArrayList<>(role.permissionCodes);
        r.menuIds = new ArrayList<>(role.menuIds);
        e.roleId = role.id;
        e.address = address;
        e.vehicleId = vehicleId;
        e.horsemanSource = c.num("horsemanSource", e.horsemanSource);
        e.starId = c.num("starId", 0);
        e.idCard = c.str("idCard");
        if (c.str("idCardFrontUrl") != null) e.idCardFrontUrl = c.str("idCardFrontUrl");
        if (c.str("idCardReverseUrl") != null) e.idCardReverseUrl = c.str("idCardReverseUrl");
        String contract = c.str("contractOverTime");
        if (contract != null && !contract.isEmpty()) e.contractOverTime = contract;
        if (card != null) HealthHandlers.keep(c.state, r, card);
        if (status == 0) {
            c.state.sessions.values().removeIf(s -> s.hId == r.hId);
        }
        return obj("horsemanId", r.hId);
    }

    // UPDATE_HORSEMAN_PHONE: {horsemanId, horsemanPhone}
    static Object updatePhone(Call c) {
        requireManager(c);
        State.Rider r = target(c, "horsemanId");
        String phone = c.str("horsemanPhone") == null ? "" : c.str("horsemanPhone").trim();
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal(0, "手机号格式不正确");
        }
        State.Rider other = c.state.riderByPhone(phone, r.tokenId);
        if (other != null && other != r) {
            throw new Refusal(0, "该手机号已存在");
        }
        r.phone = phone;
        r.loginName = c.state.operator(r.tokenId).tokenSimplify + phone;
        return null;
    }

    // UNBIND_HORSEMAN_DEVICE: {horsemanId}
    static Object unbindDevice(Call c) {
        requireManager(c);
        target(c, "horsemanId").deviceNumber = null;
        return null;
    }

    // DELETE_HORSEMAN: {horsemanId}
    static Object deleteRider(Call c) {
        requireManager(c);
        State.Rider r = target(c, "horsemanId");
        if (r == c.rider) {
            throw new Refusal(0, "不能删除自己");
        }
        if (openOrders(c.state, r.hId) > 0) {
            throw new Refusal(-39, "该骑手还有未完成的订单，请完成订单后再操作");
        }
        c.state.riders.remove(r);
        c.state.sessions.values().removeIf(s -> s.hId == r.hId);
        c.state.manage.deletedRiders.add(r.hId);
        return null;
    }

    // OBTAIN_RIDER_SOURCE
    static Object sources(Call c) {
        List<Object> list = new ArrayList<>();
        for (Source s : c.state.manage.sources) {
            if (s.tokenId == c.rider.tokenId) list.add(obj("sourceId", s.sourceId, "name", s.name, "status", s.status));
        }
        return list;
    }

    // PERMISSION_ROLE_LIST: {pageNow, pageSize, horsemanType}
    static Object roles(Call c) {
        int type = c.num("horsemanType", 0);
        List<Object> rows = new ArrayList<>();
        for (Role r : c.state.manage.roles) {
            if (r.tokenId == c.rider.tokenId && r.horsemanType == type) {
                rows.add(obj("id", r.id, "name", r.roleName, "roleName", r.roleName));
            }
        }
        return page(rows, c.num("pageNow", 1), c.num("pageSize", 999));
    }

    // ROLE_PERMISSION: {roleId}; the role's menus with their parents.
    static Object roleMenus(Call c) {
        Role role = role(c.state, c.num("roleId", 0));
        if (role == null || role.tokenId != c.rider.tokenId) {
            throw new Refusal(0, "角色不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Menu m : c.state.manage.menus) {
            boolean parent = false;
            for (Menu child : c.state.manage.menus) {
                parent |= child.pid == m.id && role.menuIds.contains(child.id);
            }
            if (parent || role.menuIds.contains(m.id)) list.add(obj("id", m.id, "pid", m.pid, "name", m.name));
        }
        return list;
    }

    // getCustomStarList
    static Object stars(Call c) {
        List<Object> list = new ArrayList<>();
        for (Star s : c.state.manage.stars) {
            if (s.tokenId == c.rider.tokenId) list.add(obj("starId", s.starId, "starName", s.starName));
        }
        return list;
    }

    private static Role role(State state, Integer id) {
        if (id == null) return null;
        for (Role r : state.manage.roles) {
            if (r.id == id) return r;
        }
        return null;
    }

    private static Star star(State state, int id) {
        for (Star s : state.manage.stars) {
            if (s.starId == id) return s;
        }
        return null;
    }

    private static Source source(State state, int id) {
        for (Source s : state.manage.sources) {
            if (s.sourceId == id) return s;
        }
        return null;
    }

    // ---------------------------------------------------------------- vehicles

    private static State.Vehicle vehicle(State state, int id) {
        for (State.Vehicle v : state.vehicles) {
            if (v.vehicleId == id) return v;
        }
        return null;
    }

    static VehicleExtra vehicleExtra(State state, int id) {
        for (VehicleExtra x : state.manage.vehicles) {
            if (x.vehicleId == id) return x;
        }
        VehicleExtra x = new VehicleExtra();
        x.vehicleId = id;
        x.orderLimit = 1;
        x.transferOrderConfig = -1;
        state.manage.vehicles.add(x);
        return x;
    }

    /** For tests: a vehicle's stored limits. */
    public static VehicleExtra vehicleExtraOf(State state, int vehicleId) {
        return vehicleExtra(state, vehicleId);
    }

    private static Map<String, Object> vehicleInfo(Call c, State.Vehicle v) {
        VehicleExtra x = vehicleExtra(c.state, v.vehicleId);
        boolean editor = c.rider.role != 0 && c.rider.permissionCodes.contains("1008");
        return obj("vehicle", obj("id", v.vehicleId, "vehicleName", v.vehicleName, "orderLimit", x.orderLimit,
                        "orderAmountLimit", x.orderAmountLimit, "transferOrderConfig", x.transferOrderConfig,
                        "updateTime", x.updateTime),
                "vehicleExtendList", x.extendList, "vehicleEditor", editor ? 1 : 0);
    }

    // GET_VEHICLE_LIST
    static Object vehicleList(Call c) {
        List<Object> list = new ArrayList<>();
        for (State.Vehicle v : c.state.vehicles) {
            if (v.tokenId == c.rider.tokenId) list.add(vehicleInfo(c, v));
        }
        return list;
    }

    // GET_VEHICLE_BY_ID: {vehicleId}
    static Object vehicleById(Call c) {
        State.Vehicle v = vehicle(c.state, c.num("vehicleId", 0));
        if (v == null || v.tokenId != c.rider.tokenId) {
            throw new Refusal(0, "车型不存在");
        }
        return vehicleInfo(c, v);
    }

    // SAVE_VEHICLE: VehicleEditData {vehicleId?, vehicleName, orderLimit, transferOrderConfig, orderAmountLimit,
    // vehicleExtendList}
    static Object saveVehicle(Call c) {
        if (c.rider.role == 0 || !c.rider.permissionCodes.contains("1008")) {
            throw new Refusal(-14, "没有编辑车型的权限");
        }
        String name = c.str("vehicleName") == null ? "" : c.str("vehicleName").trim();
        if (name.isEmpty()) {
            throw new Refusal(0, "车型名称不能为空");
        }
        int limit = c.num("orderLimit", 0);
        if (limit <= 0) {
            throw new Refusal(0, "接单上限须为正整数");
        }
        List<JsonObject> extend = new ArrayList<>();
        int lastEnd = -1;
        if (c.params.has("vehicleExtendList") && c.params.get("vehicleExtendList").isJsonArray()) {
            for (JsonElement el : c.params.getAsJsonArray("vehicleExtendList")) {
                JsonObject o = el.getAsJsonObject();
                int start = o.get("startTime").getAsInt();
                int end = o.get("endTime").getAsInt();
                if (start >= end || start <= lastEnd || o.get("orderLimit").getAsInt() <= 0) {
                    throw new Refusal(0, "时间段设置有误");
                }
                lastEnd = end;
                extend.add(GSON.toJsonTree(obj("startTime", start, "endTime", end, "orderLimit", o.get("orderLimit").getAsInt(),
                        "orderAmountLimit", o.has("orderAmountLimit") && !o.get("orderAmountLimit").isJsonNull()
                                ? o.get("orderAmountLimit").getAsInt() : null)).getAsJsonObject());
            }
        }
        int id = c.num("vehicleId", 0);
        for (State.Vehicle other : c.state.vehicles) {
            if (other.vehicleId != id && other.tokenId == c.rider.tokenId && name.equals(other.vehicleName)) {
                throw new Refusal(0, "车型名称已存在");
            }
        }
        State.Vehicle v;
        if (id == 0) {
            for (State.Vehicle other : c.state.vehicles) id = Math.max(id, other.vehicleId);
            v = new State.Vehicle();
            v.vehicleId = id + 1;
            v.tokenId = c.rider.tokenId;
            c.state.vehicles.add(v);
        } else {
            v = vehicle(c.state, id);
            if (v == null || v.tokenId != c.rider.tokenId) throw new Refusal(0, "车型不存在");
        }
        VehicleExtra x = vehicleExtra(c.state, v.vehicleId);
        v.vehicleName = name;
        x.orderLimit = limit;
        x.orderAmountLimit = c.params.has("orderAmountLimit") && !c.params.get("orderAmountLimit").isJsonNull()
                ? c.num("orderAmountLimit", 0) : null;
        x.transferOrderConfig = c.num("transferOrderConfig", -1);
        x.extendList = extend;
        x.updateTime = System.currentTimeMillis();
        return null;
    }

    // ---------------------------------------------------------------- stores

    static StoreExtra storeExtra(State state, int storeId) {
        for (StoreExtra x : state.manage.stores) {
            if (x.storeId == storeId) return x;
        }
        StoreExtra x = new StoreExtra();
        x.storeId = storeId;
        state.manage.stores.add(x);
        return x;
    }

    /** A store the caller works in, or a refusal. */
    private static State.Shop myStore(Call c, int storeId) {
        State.Shop s = c.state.shop(storeId);
        if (s == null || !c.rider.storeIds.contains(storeId)) {
            throw new Refusal(0, "门店不存在");
        }
        return s;
    }

    // STORE_LIST: the caller's stores.
    static Object myStores(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            if (s != null) list.add(storeRow(c.state, s));
        }
        return list;
    }

    // GET_STORE_LIST: {pageNow, pageSize, storeName, areaId}
    static Object storePage(Call c) {
        String name = c.str("storeName") == null ? "" : c.str("storeName").trim();
        int area = c.num("areaId", 0);
        List<Object> rows = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            if (s == null || !s.storeName.contains(name)) continue;
            if (area != 0 && storeExtra(c.state, id).areaId != area) continue;
            rows.add(storeRow(c.state, s));
        }
        return page(rows, Math.max(1, c.num("pageNow", 1)), Math.max(1, c.num("pageSize", 20)));
    }

    // GET_AREA_LIST: the areas of the caller's stores, with their store counts.
    static Object areas(Call c) {
        List<Object> list = new ArrayList<>();
        for (Area a : c.state.manage.areas) {
            if (a.tokenId != c.rider.tokenId) continue;
            int n = 0;
            for (int id : c.rider.storeIds) {
                if (storeExtra(c.state, id).areaId == a.areaId) n++;
            }
            list.add(obj("areaId", a.areaId, "areaName", a.areaName, "cityName", a.cityName, "areaNum", n));
        }
        return list;
    }

    // GET_STORE_DETAIL: {storeId}
    static Object storeDetail(Call c) {
        State.Shop s = myStore(c, c.num("storeId", 0));
        StoreExtra x = storeExtra(c.state, s.storeId);
        return obj("storeId", s.storeId, "status", x.status, "syncHorsemanSetting", x.syncHorsemanSetting,
                "storeName", s.storeName, "storeAddress", s.address, "seniorAutoModel", x.seniorAutoModel,
                "degrees", x.degrees, "intervalLimit", x.intervalLimit, "deliveryReceive", x.deliveryReceive,
                "assignDistanceLimit", s.assignDistanceLimit, "completeLimitMeter", s.completeLimitMeter,
                "isForward", x.isForward);
    }

    // SET_STORE_INFO: {storeId, syncHorsemanSetting, isForward?, completeLimitMeter, intervalLimit,
    // deliveryReceive?, assignDistanceLimit}
    static Object setStore(Call c) {
        requireManager(c);
        State.Shop s = myStore(c, c.num("storeId", 0));
        StoreExtra x = storeExtra(c.state, s.storeId);
        if (c.params.has("isForward") && !c.rider.permissionCodes.contains("1013")) {
            throw new Refusal(-14, "没有设置重新调度的权限");
        }
        int interval = c.num("intervalLimit", x.intervalLimit);
        if (interval < 30 || interval > 900) {
            throw new Refusal(0, "发送间隔为30-900秒");
        }
        x.syncHorsemanSetting = c.num("syncHorsemanSetting", x.syncHorsemanSetting);
        s.completeLimitMeter = c.num("completeLimitMeter", s.completeLimitMeter);
        s.assignDistanceLimit = c.num("assignDistanceLimit", s.assignDistanceLimit);
        x.intervalLimit = interval;
        if (c.params.has("isForward")) x.isForward = c.num("isForward", 0);
        if (c.params.has("deliveryReceive")) x.deliveryReceive = c.num("deliveryReceive", 0);
        return null;
    }

    /** The rules keep minutes of the day (startMin, endMin); the app sends and reads time stamps of a day. */
    private static JsonObject stamped(JsonObject rule) {
        JsonObject r = rule.deepCopy();
        java.time.ZonedDateTime day = LocalDate.of(2000, 1, 1).atStartOfDay(ZoneId.systemDefault());
        r.addProperty("startTime", day.plusMinutes(r.remove("startMin").getAsInt()).toInstant().toEpochMilli());
        r.addProperty("endTime", day.plusMinutes(r.remove("endMin").getAsInt()).plusSeconds(59).toInstant().toEpochMilli());
        return r;
    }

    // GET_ASSIGN_RULE: {storeId}
    static Object assignRules(Call c) {
        State.Shop s = myStore(c, c.num("storeId", 0));
        StoreExtra x = storeExtra(c.state, s.storeId);
        List<JsonObject> common = new ArrayList<>();
        List<JsonObject> special = new ArrayList<>();
        for (JsonObject r : x.assignRules) {
            (r.get("weekType").getAsInt() == 0 ? common : special).add(stamped(r));
        }
        List<Object> kinds = new ArrayList<>();
        String[] names = {"区域模式", "路线规划", "手动指派", "角度规则", "顺路规则", "智能规则"};
        for (int i = 0; i < names.length; i++) {
            kinds.add(obj("value", i + 1, "valueName", names[i]));
        }
        return obj("assignRuleList", kinds, "storeAssignRuleList", common, "effectiveTimeRule", x.effectiveTimeRule,
                "storeSpecialAssignRules", special);
    }

    // UPDATE_ASSIGN_EFFECTIVE_TIME_RULE: {storeId, effectiveTimeRule}
    static Object setEffectiveTimeRule(Call c) {
        requireManager(c);
        int rule = c.num("effectiveTimeRule", -1);
        if (rule != 0 && rule != 1) {
            throw new Refusal(0, "生效时间规则有误");
        }
        storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId).effectiveTimeRule = rule;
        return null;
    }

    /** Minutes of the day of a rule's time stamp, in the server's zone as the app's. */
    private static int minuteOf(long stamp) {
        java.time.LocalTime t = Instant.ofEpochMilli(stamp).atZone(ZoneId.systemDefault()).toLocalTime();
        return t.getHour() * 60 + t.getMinute();
    }

    // UPDATE_ASSIGN_RULES_SETTING: {storeId, assignRuleData: [StoreAssignRule]}; replaces the rules of each
    // weekType sent. The slots of one weekType must not overlap.
    static Object setAssignRules(Call c) {
        requireManager(c);
        StoreExtra x = storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId);
        if (!c.params.has("assignRuleData") || !c.params.get("assignRuleData").isJsonArray()
                || c.params.getAsJsonArray("assignRuleData").size() == 0) {
            throw new Refusal(0, "指派规则不能为空");
        }
        List<JsonObject> rules = new ArrayList<>();
        List<Integer> weeks = new ArrayList<>();
        for (JsonElement el : c.params.getAsJsonArray("assignRuleData")) {
            JsonObject r = el.getAsJsonObject().deepCopy();
            int week = r.has("weekType") ? r.get("weekType").getAsInt() : 0;
            r.addProperty("weekType", week);
            if (!weeks.contains(week)) weeks.add(week);
            int start = minuteOf(r.remove("startTime").getAsLong());
            int end = minuteOf(r.remove("endTime").getAsLong());
            if (start > end) {
                throw new Refusal(0, "开始时间不能晚于结束时间");
            }
            for (JsonObject other : rules) {
                if (other.get("weekType").getAsInt() == week && start <= other.get("endMin").getAsInt()
                        && other.get("startMin").getAsInt() <= end) {
                    throw new Refusal(0, "时间段重叠");
                }
            }
            r.addProperty("startMin", start);
            r.addProperty("endMin", end);
            rules.add(r);
        }
        x.assignRules.removeIf(r -> weeks.contains(r.get("weekType").getAsInt()));
        x.assignRules.addAll(rules);
        return null;
    }

    // DEL_ASSIGN_RULES_SETTING: {storeId, weekType}
    static Object delAssignRules(Call c) {
        requireManager(c);
        int week = c.num("weekType", 0);
        if (week < 1 || week > 7) {
            throw new Refusal(0, "只能删除特殊指派规则");
        }
        storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId).assignRules
                .removeIf(r -> r.get("weekType").getAsInt() == week);
        return null;
    }

    // GET_MERGE_TIMES: {storeId}
    static Object mergeTimes(Call c) {
        return storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId).mergeTimes;
    }

    // SET_MERGE_TIMES: MergeTimeSetting with storeId
    static Object setMergeTimes(Call c) {
        requireManager(c);
        StoreExtra x = storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId);
        JsonObject m = c.params.deepCopy();
        m.remove("storeId");
        JsonElement times = m.remove("orderCombinationData");
        m.add("orderCombinationList", times == null || times.isJsonNull() ? new com.google.gson.JsonArray() : times);
        x.mergeTimes = m;
        return null;
    }

    // GET_MARKABNORM_SET: {storeId}
    static Object markAbnormal(Call c) {
        return storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId).markAbnormal;
    }

    // SET_MARKABNORM_SET: MarkAbnormSet with storeId
    static Object setMarkAbnormal(Call c) {
        requireManager(c);
        StoreExtra x = storeExtra(c.state, myStore(c, c.num("storeId", 0)).storeId);
        JsonObject m = c.params.deepCopy();
        m.remove("storeId");
        if (m.has("exceptionNumberLimit") && m.get("exceptionNumberLimit").getAsInt() < 0
                || m.has("exceptionDistanceLimit") && m.get("exceptionDistanceLimit").getAsInt() < 0) {
            throw new Refusal(0, "限制不能为负数");
        }
        x.markAbnormal = m;
        return null;
    }

    // ---------------------------------------------------------------- settlement and stars

    private static long time(String text) {
        try {
            String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Refusal(0, "时间格式有误");
        }
    }

    /** The orders of the rider (and store, 0 = all his) created within [start, end]. */
    private static List<State.Order> ordersIn(Call c, int hId, int storeId, long start, long end) {
        if (start > end) {
            throw new Refusal(0, "开始时间不能晚于结束时间");
        }
        if (end - start > 31 * DAY) {
            throw new Refusal(0, "查询时间不能超过31天");
        }
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : c.state.ordersOf(hId)) {
            if ((storeId == 0 || o.storeId == storeId) && o.createTime >= start && o.createTime <= end) list.add(o);
        }
        return list;
    }

    /** The rider a report is about: the caller, or (for a manager) the one asked for. */
    private static int reportRider(Call c) {
        int hId = c.num("horsemanId", 0);
        if (hId == 0 || hId == c.rider.hId) return c.rider.hId;
        requireManager(c);
        return target(c, "horsemanId").hId;
    }

    private static double fee(State.Order o) {
        return o.deliveryFee == null ? 0 : o.deliveryFee;
    }

    // SETTLE_ACCOUNTS: {startTime, endTime, storeId, horsemanId?}
    static Object settle(Call c) {
        int hId = reportRider(c);
        List<State.Order> orders = ordersIn(c, hId, c.num("storeId", 0), time(c.str("startTime")), time(c.str("endTime")));
        int finished = 0, cancelled = 0, exceptions = 0, paid = 0, cash = 0;
        double paidSum = 0, cashSum = 0, fees = 0, minutes = 0;
        for (State.Order o : orders) {
            if (o.isException == 1) exceptions++;
            if (o.orderStatus == -100) cancelled++;
            if (o.orderStatus != 100) continue;
            finished++;
            fees += fee(o);
            minutes += Math.max(0, (o.finishTime - o.createTime) / 60000.0);
            if (o.payed == 1) {
                paid++;
                paidSum += o.cargoPrice;
            } else {
                cash++;
                cashSum += o.cargoPrice;
            }
        }
        int all = orders.size();
        return obj("appBillDisplayType", 0, "fetchFromReceiverSum", paidSum + cashSum, "payOrderSum", paidSum,
                "deliveryOrderSum", cashSum, "fetchFromReceiverNum", paid + cash, "payOrderNum", paid,
                "deliveryOrderNum", cash, "orderSum", paidSum + cashSum, "finishNum", finished, "canncelNum", cancelled,
                "refuseNum", 0, "markExceptionNum", exceptions, "totalDeliveryFeeDisplayType", 1,
                "totalSettlementFee", fees, "showCommission", 0, "showRedelivery", 0, "showDeliveryDay", 0,
                "avgDeliveryTime", finished == 0 ? "0分钟" : Math.round(minutes / finished) + "分钟",
                "deliveryOdds", all == 0 ? 0 : Math.round(finished * 10000f / all) / 100f);
    }

    // orderDeliveryFeeReport: {startTime, endTime, storeId, horsemanId, pageNow, pageSize}
    static Object feeReport(Call c) {
        int hId = reportRider(c);
        List<State.Order> orders = ordersIn(c, hId, c.num("storeId", 0), time(c.str("startTime")), time(c.str("endTime")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> rows = new ArrayList<>();
        double total = 0;
        for (State.Order o : orders) {
            if (o.completeTime == 0) continue;
            total += fee(o);
            // SettlementFeeAdapter: 1 已完成, 2 完成后取消
            rows.add(obj("orderNo", o.orderNo, "orderLabel", o.orderStatus == 100 ? 1 : 2,
                    "time", f.format(o.completeTime), "deliveryFee", fee(o)));
        }
        Map<String, Object> page = page(rows, Math.max(1, c.num("pageNow", 1)), Math.max(1, c.num("pageSize", 20)));
        page.putAll(obj("totalSettlementFee", total, "totalDeliveryFee", total));
        return page;
    }

    // SELECT_RIDER_LIST: {pageNow, horsemanName}; the riders sharing a store with the manager.
    static Object selectRiders(Call c) {
        requireManager(c);
        String name = c.str("horsemanName") == null ? "" : c.str("horsemanName").trim();
        List<Object> rows = new ArrayList<>();
        for (State.Rider r : c.state.riders) {
            if (r.tokenId == c.rider.tokenId && sharesStore(r, c.rider) && r.name.contains(name)) {
                rows.add(obj("horsemanId", r.hId, "horsemanName", r.name, "horsemanNumber", r.no));
            }
        }
        return page(rows, Math.max(1, c.num("pageNow", 1)), 20);
    }

    // JSS_SETTLE_ACCOUNTS: {startTime, endTime, storeId}; the caller's delivered orders, by half day.
    static Object splitCount(Call c) {
        List<State.Order> orders = ordersIn(c, c.rider.hId, c.num("storeId", 0), time(c.str("startTime")), time(c.str("endTime")));
        int morning = 0, night = 0, done = 0;
        double fees = 0;
        Calendar cal = Calendar.getInstance();
        for (State.Order o : orders) {
            if (o.orderStatus != 100) continue;
            done++;
            fees += fee(o);
            cal.setTimeInMillis(o.createTime);
            if (cal.get(Calendar.HOUR_OF_DAY) < 12) morning++; else night++;
        }
        return obj("splitBeforeQty", orders.size(), "splitAfterQty", done, "noUseSplitQty", done, "useSplitQty", 0,
                "mornQty", morning, "nightQty", night, "orderFee", fees);
    }

    // GET_STAR_RULE
    static Object starRules(Call c) {
        List<Object> list = new ArrayList<>();
        for (StarRule r : c.state.manage.starRules) {
            if (r.tokenId == c.rider.tokenId) {
                list.add(obj("ruleLevel", r.ruleLevel, "ruleType", r.ruleType, "operationFlag", r.operationFlag,
                        "operationValue", r.operationValue));
            }
        }
        return list;
    }

    // GET_STAR_LEVEL_V2: {startTime, endTime} (days); rates over the caller's delivered orders, and the
    // highest level whose rules they all meet.
    static Object starInfo(Call c) {
        long start = time(c.str("startTime"));
        long end = time(c.str("endTime")) + DAY - 1;
        int done = 0, late = 0, hastened = 0, complained = 0;
        for (State.Order o : ordersIn(c, c.rider.hId, 0, start, end)) {
            if (o.orderStatus != 100) continue;
            done++;
            for (Feedback f : c.state.manage.orderFeedback) {
                if (f.orderId != o.orderId) continue;
                if (f.late) late++;
                if (f.hastened) hastened++;
                if (f.complained) complained++;
            }
        }
        float onTime = done == 0 ? 0 : (done - late) * 100f / done;
        float hasten = done == 0 ? 0 : hastened * 100f / done;
        float complaint = done == 0 ? 0 : complained * 100f / done;
        int level = 0;
        for (int l = 1; l <= 5; l++) {
            boolean any = false, met = true;
            for (StarRule r : c.state.manage.starRules) {
                if (r.tokenId != c.rider.tokenId || r.ruleLevel != l) continue;
                any = true;
                float value = r.ruleType == 1 ? onTime : r.ruleType == 2 ? hasten : complaint;
                float bound = Float.parseFloat(r.operationValue);
                met &= ">=".equals(r.operationFlag) ? value >= bound : value <= bound;
            }
            if (any && met) level = l;
        }
        RiderExtra e = extra(c.state, c.rider.hId);
        Star star = star(c.state, e.starId);
        return obj("starId", e.starId, "starName", star == null ? null : star.starName, "starType", 0,
                "starLevel", level, "onTimeRate", onTime, "hastenRate", hasten, "complaintRate", complaint);
    }

    // ---------------------------------------------------------------- shifts

    static ShiftInfo shift(State state, int id) {
        for (ShiftInfo s : state.manage.storeShifts) {
            if (s.storeShiftInfoId == id) return s;
        }
        return null;
    }

    static String hm(int minute) {
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    private static final String[] WEEK_KEYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    /** The store's shifts; each weekday's value counts the riders on it (only hId's shifts if hId != 0). */
    private static List<Object> shiftInfos(State state, State.Shop store, int hId) {
        List<Object> list = new ArrayList<>();
        for (ShiftInfo s : state.manage.storeShifts) {
            if (s.storeId != store.storeId) continue;
            Map<String, Object> m = obj("storeShiftInfoId", s.storeShiftInfoId, "name", s.name,
                    "storeName", store.storeName, "storeShiftsSection", hm(s.startMin) + "-" + hm(s.endMin),
                    "color", s.color);
            for (int d = 1; d <= 7; d++) {
                int n = 0;
                for (HorsemanShift h : state.manage.horsemanShifts) {
                    if (h.storeShiftInfoId == s.storeShiftInfoId && h.weekDay == d && (hId == 0 || h.hId == hId)
                            && state.rider(h.hId) != null) n++;
                }
                m.put(WEEK_KEYS[d - 1], n);
            }
            list.add(m);
        }
        return list;
    }

    /** The seven days from startDate (a Monday) with hId's shifts in the store on each. */
    private static List<Object> week(State state, State.Shop store, int hId, long startDate) {
        List<Object> days = new ArrayList<>();
        LocalDate first = Instant.ofEpochMilli(startDate).atZone(ZoneId.systemDefault()).toLocalDate();
        for (int i = 0; i < 7; i++) {
            LocalDate day = first.plusDays(i);
            int weekDay = day.getDayOfWeek().getValue();
            List<Object> shifts = new ArrayList<>();
            for (HorsemanShift h : state.manage.horsemanShifts) {
                ShiftInfo s = shift(state, h.storeShiftInfoId);
                State.Rider r = state.rider(h.hId);
                if (h.hId == hId && h.weekDay == weekDay && s != null && s.storeId == store.storeId && r != null) {
                    shifts.add(obj("horsemanId", r.hId, "horsemanName", r.name, "horsemanNumber", r.no,
                            "horsemanShiftId", h.horsemanShiftId, "storeShiftInfoId", s.storeShiftInfoId,
                            "workOnStatus", 0, "workOffStatus", 0, "workOnTimeList", new ArrayList<>(),
                            "workOffTimeList", new ArrayList<>()));
                }
            }
            days.add(obj("date", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    "weekDay", weekDay, "horsemanShift", shifts));
        }
        return days;
    }

    private static void checkWeek(long start, long end) {
        if (start <= 0 || end < start || end - start >= 7 * DAY) {
            throw new Refusal(0, "查询时间有误");
        }
    }

    // GET_HORSEMAN_SHIFTS_DATA2: {startDate, endDate, storeIds}; the caller's week, one entry per store.
    static Object myShifts(Call c) {
        long start = c.lng("startDate");
        checkWeek(start, c.lng("endDate"));
        List<Object> list = new ArrayList<>();
        for (int id : c.ints("storeIds")) {
            State.Shop s = myStore(c, id);
            list.add(obj("showDes", false, "storeShiftInfoList", shiftInfos(c.state, s, c.rider.hId),
                    "weeklyHorsemanShifts", week(c.state, s, c.rider.hId, start)));
        }
        return list;
    }

    // ONE_WEEK_HORSEMAN2: {storeId, startDate, endDate}; the store's week: counts per shift and day, and
    // each rider's days.
    static Object storeWeekShifts(Call c) {
        requireManager(c);
        State.Shop s = myStore(c, c.num("storeId", 0));
        long start = c.lng("startDate");
        checkWeek(start, c.lng("endDate"));
        List<Object> riders = new ArrayList<>();
        for (State.Rider r : c.state.riders) {
            if (r.storeIds.contains(s.storeId)) {
                riders.add(obj("horsemanId", r.hId, "horsemanName", r.name,
                        "weeklyHorsemanShifts", week(c.state, s, r.hId, start)));
            }
        }
        return obj("storeScheduleHorsemenCountList", shiftInfos(c.state, s, 0), "weeklyStoreShifts", riders);
    }

    // ONE_DAY_HORSEMAN_SHIFTS_V2_DETAIL: {storeId, startDate}; each shift of that day with its riders' count.
    static Object storeDayShifts(Call c) {
        requireManager(c);
        State.Shop s = myStore(c, c.num("storeId", 0));
        int weekDay = Instant.ofEpochMilli(c.lng("startDate")).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue();
        List<Object> list = new ArrayList<>();
        for (ShiftInfo info : c.state.manage.storeShifts) {
            if (info.storeId != s.storeId) continue;
            int n = 0;
            for (HorsemanShift h : c.state.manage.horsemanShifts) {
                if (h.storeShiftInfoId == info.storeShiftInfoId && h.weekDay == weekDay && c.state.rider(h.hId) != null) n++;
            }
            list.add(obj("name", info.name + " " + hm(info.startMin) + "-" + hm(info.endMin),
                    "storeShiftInfoId", info.storeShiftInfoId, "total", n, "workOnTimeCountNoRecord", n,
                    "workOffTimeCountNoRecord", n, "color", info.color));
        }
        return list;
    }
}
