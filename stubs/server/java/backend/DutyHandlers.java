/*
 * Replacement backend for tests and the start (the real one can't be had): the rider header of the
 * order page and what BackgroundService reports about it: the check before going on
 * duty, punch stores, going on and off duty with the roster's shifts (late punch, early leave), short
 * break, arrival at a store, the store queue, the stores' beacons, and the can-receive and return-time
 * updates. Every answer is worked out from the stored riders, stores, shifts and orders, and every
 * change is kept on the rider.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DutyHandlers {

    /** Health-certificate codes that keep a rider from going on duty (-6011, about to expire, does not). */
    private static final Set<String> HEALTH_CARD_REFUSALS = Set.of("-6010", "-6012", "-6013", "-6014");
    /** Riding speed used for return and line-up estimates, in metres per second. */
    private static final double SPEED = 5.0;

    static void register(BackendServer s) {
        s.route("horseman-service/app/validHorsemanNatBeforeGoWork", true, DutyHandlers::checkBeforeGoWork);
        s.route("horseman-service/app/getPunchStoreAndArea", true, DutyHandlers::punchStoreAndArea);
        s.route("horseman-service/app/updateWorkStatusV7", true, DutyHandlers::updateWorkStatus);
        s.route("horseman-service/app/updateCanDelivery", true, DutyHandlers::updateCanDelivery);
        s.route("horseman-service/app/horsemanArriveStore", true, DutyHandlers::arriveStore);
        s.route("store-service/app/getStoreGpsSettings", true, DutyHandlers::lineUpStores);
        s.route("order-service/app/getOrderGoToStoreDuration", true, DutyHandlers::goToStoreDuration);
        s.route("report-service/app/saveHorsemanOperatorRecord", true, DutyHandlers::lineUpRecord);
        s.route("horseman-service/app/updateLastWaitForCompleteLastOrderAndCanReceive", true, DutyHandlers::canReceive);
        s.route("horseman-service/app/horsemanReturnDelivery", true, DutyHandlers::returnTime);
        s.route("horseman-service/app/checkScheduleDelay", true, DutyHandlers::checkScheduleDelay);
        s.route("horseman-service/app/goWorkSchedule", true, DutyHandlers::goWorkSchedule);
        s.route("horseman-service/app/offWorkWithEarlyLeaveSchedule", true, DutyHandlers::offWorkEarly);
        s.route("horseman-service/app/getStoreBluetoothInfo", true, DutyHandlers::storeBeacons);
    }

    // checkBeforeGoWork: no params; the rider's nucleic-acid report tip (none when tipType is left out).
    static Object checkBeforeGoWork(Call c) {
        return obj("tipType", c.rider.natTipType, "expireDay", c.rider.natExpireDay);
    }

    // getPunchStoreAndArea: {horsemanId, lat, lng}; the rider's stores, chosen by area when the operator punches by area.
    static Object punchStoreAndArea(Call c) {
        JsonElement areaPunch = c.state.operator(c.rider.tokenId).settings.get("areaPunchSwitch");
        return obj("areaPunchSwitch", areaPunch != null && areaPunch.getAsBoolean(),
                "storeList", deliveryStores(c.state, c.rider.storeIds), "areaList", new ArrayList<>());
    }

    /** The stores as DeliveryStore reads them. */
    private static List<Map<String, Object>> deliveryStores(State state, List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) {
            State.Shop s = state.shop(id);
            list.add(obj("id", s.storeId, "name", s.storeName, "storeId", s.storeId, "storeName", s.storeName,
                    "storeLat", s.lat, "storeLng", s.lng));
        }
        return list;
    }

    /** Open orders the rider still has to finish: waiting or delivering, not marked abnormal. */
    static int openOrders(State state, State.Rider r) {
        int n = 0;
        for (State.Order o : state.ordersOf(r.hId)) {
            boolean open = OrderHandlers.PENDING.contains(o.orderStatus) || OrderHandlers.DELIVERING.contains(o.orderStatus);
            if (open && o.isException == 0) n++;
        }
        return n;
    }

    // UPDATE_WORK_STATUS: UpdateStatus {workStatus (1 on, 0 off), canDelivery, deliveryStores, checkOrder, lat, lng, ...}.
    // Going on duty with several stores, or with shifts today in the roster, and none chosen answers the
    // stores to choose from, with those shifts (horsemanStoreScheduleList); with checkOrder, going off duty
    // with open orders is refused with -42; going off while a shift at a punched store is under way, and
    // no earlyLeaveRemark given, answers those stores with the shifts (earlyLeaveStoreList) instead.
    static Object updateWorkStatus(Call c) {
        State.Rider r = c.rider;
        long now = System.currentTimeMillis();
        if (c.num("workStatus", 0) == 1) {
            JsonElement healthCardOn = c.state.operator(r.tokenId).settings.get("healthCardOn");
            if (healthCardOn != null && healthCardOn.getAsInt() == 1 && r.healthCardErrorCode != null
                    && HEALTH_CARD_REFUSALS.contains(r.healthCardErrorCode)) {
                throw new Refusal(Integer.parseInt(r.healthCardErrorCode), "健康证异常，无法上班");
            }
            if (r.storeIds.isEmpty()) {
                throw new Refusal(0, "未绑定门店，无法上班");
            }
            List<Integer> chosen = new ArrayList<>();
            JsonElement stores = c.params.get("deliveryStores");
            if (stores != null && stores.isJsonArray()) {
                for (JsonElement e : stores.getAsJsonArray()) {
                    int id = e.getAsJsonObject().get("storeId").getAsInt();
                    if (!r.storeIds.contains(id)) {
                        throw new Refusal(0, "不能在非所属门店打卡");
                    }
                    chosen.add(id);
                }
            }
            if (chosen.isEmpty()) {
                List<Map<String, Object>> own = deliveryStores(c.state, r.storeIds);
                boolean rostered = false;
                for (Map<String, Object> s : own) {
                    List<Map<String, Object>> today = shiftsToday(c.state, r, (Integer) s.get("storeId"));
                    if (!today.isEmpty()) {
                        s.put("horsemanStoreScheduleList", today);
                        rostered = true;
                    }
                }
                if (r.storeIds.size() > 1 || rostered) {
                    return own;
                }
                chosen.addAll(r.storeIds);
            }
            r.workStatus = 1;
            r.canDelivery = c.num("canDelivery", 0);
            r.punchStoreIds = chosen;
        } else {
            JsonElement checkOrder = c.params.get("checkOrder");
            if (checkOrder != null && checkOrder.getAsBoolean() && openOrders(c.state, r) > 0) {
                throw new Refusal(-42, "您还有未完成的订单，请处理完成后再操作");
            }
            List<Object> early = new ArrayList<>();
            for (int id : r.punchStoreIds) {
                List<Map<String, Object>> begun = new ArrayList<>();
                for (Map<String, Object> s : shiftsToday(c.state, r, id)) {
                    if ((Boolean) s.get("delayFlag")) begun.add(s);
                }
                if (!begun.isEmpty()) {
                    early.add(obj("storeId", id, "storeName", c.state.shop(id).storeName,
                            "punchTimePoint", now, "earlyLeaveStoreList", begun));
                }
            }
            if (!early.isEmpty() && !c.params.has("earlyLeaveRemark")) {
                return early;
            }
            r.workStatus = 0;
            r.punchStoreIds = new ArrayList<>();
            r.scopeStoreIds = new ArrayList<>();
            r.arrivedStoreIds = new ArrayList<>();
        }
        r.lat = c.dbl("lat");
        r.lng = c.dbl("lng");
        r.workStatusTime = now;
        return null;
    }

    /**
     * The rider's shifts at the store today in the roster (ManageHandlers' storeShifts and horsemanShifts)
     * that have not ended yet, as StoreSchedule reads them; delayFlag once a shift has begun.
     */
    private static List<Map<String, Object>> shiftsToday(State state, State.Rider r, int storeId) {
        LocalDateTime now = LocalDateTime.now();
        double minute = now.toLocalTime().toNanoOfDay() / 60e9;
        List<Map<String, Object>> list = new ArrayList<>();
        for (ManageHandlers.HorsemanShift h : state.manage.horsemanShifts) {
            ManageHandlers.ShiftInfo s = ManageHandlers.shift(state, h.storeShiftInfoId);
            if (h.hId == r.hId && h.weekDay == now.getDayOfWeek().getValue() && s != null && s.storeId == storeId
                    && minute < s.endMin) {
                list.add(obj("horsemanShiftId", h.horsemanShiftId, "storeId", storeId, "storeName",
                        state.shop(storeId).storeName, "horsemanId", r.hId, "scheduleName", s.name,
                        "storeShiftsSection", ManageHandlers.hm(s.startMin) + "-" + ManageHandlers.hm(s.endMin),
                        "canPunchCard", true, "delayFlag", minute > s.startMin));
            }
        }
        return list;
    }

    /** The shifts with these ids among the rider's shifts at the store today; refused if one is not there. */
    private static List<Map<String, Object>> chosenShifts(Call c, int storeId, List<Integer> ids) {
        if (!c.rider.storeIds.contains(storeId)) {
            throw new Refusal(0, "不能在非所属门店打卡");
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> s : shiftsToday(c.state, c.rider, storeId)) {
            if (ids.contains((Integer) s.get("horsemanShiftId"))) chosen.add(s);
        }
        if (chosen.size() != ids.size()) {
            throw new Refusal(0, "班次不存在或已结束");
        }
        return chosen;
    }

    // checkScheduleDelay: a list of CheckScheduleRequest {storeId, storeName, horsemanShiftIds}; for each
    // store its chosen shifts (horsemanShiftList) and storeDelayFlag when one of them has begun already.
    static Object checkScheduleDelay(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : c.params.getAsJsonArray("list")) {
            JsonObject store = e.getAsJsonObject();
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : store.getAsJsonArray("horsemanShiftIds")) ids.add(id.getAsInt());
            List<Map<String, Object>> chosen = chosenShifts(c, store.get("storeId").getAsInt(), ids);
            boolean late = false;
            for (Map<String, Object> s : chosen) late |= (Boolean) s.get("delayFlag");
            list.add(obj("storeId", store.get("storeId").getAsInt(), "storeName", store.get("storeName").getAsString(),
                    "storeDelayFlag", late, "horsemanShiftList", chosen));
        }
        return list;
    }

    // goWorkSchedule: UpdateStatus {workStatus 1, canDelivery, deliveryStores with their shifts ticked
    // (horsemanStoreScheduleList[].isChecked), scheduleStoreList, lat, lng, ...}; on duty at those stores as
    // UPDATE_WORK_STATUS puts the rider, the ticked shifts that have begun already kept as late punches.
    static Object goWorkSchedule(Call c) {
        List<Integer> late = new ArrayList<>();
        for (JsonElement e : c.params.getAsJsonArray("deliveryStores")) {
            JsonObject store = e.getAsJsonObject();
            List<Integer> ids = new ArrayList<>();
            JsonElement shifts = store.get("horsemanStoreScheduleList");
            for (JsonElement s : shifts == null || shifts.isJsonNull() ? new JsonArray() : shifts.getAsJsonArray()) {
                if (s.getAsJsonObject().get("isChecked").getAsBoolean()) ids.add(s.getAsJsonObject().get("horsemanShiftId").getAsInt());
            }
            for (Map<String, Object> s : chosenShifts(c, store.get("storeId").getAsInt(), ids)) {
                if ((Boolean) s.get("delayFlag")) late.add((Integer) s.get("horsemanShiftId"));
            }
        }
        Object answer = updateWorkStatus(c);
        c.rider.lateShiftIds = late;
        return answer;
    }

    // offWorkWithEarlyLeaveSchedule: UpdateStatus {workStatus 0, earlyLeaveRemark, punchTimePoint,
    // earlyLeaveHorsemanShiftList, lat, lng, ...}; off duty as UPDATE_WORK_STATUS puts the rider, the early
    // leave kept per rider with its reason.
    static Object offWorkEarly(Call c) {
        Object answer = updateWorkStatus(c);
        JsonObject record = c.params.deepCopy();
        record.addProperty("time", System.currentTimeMillis());
        c.rider.earlyLeaves.add(record);
        return answer;
    }

    // GetBlueToothStoreList: {horsemanId}; the rider's stores that have beacons, as StoreBlueToothBean reads them.
    static Object storeBeacons(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            if (!s.bluetoothCodes.isEmpty()) {
                list.add(obj("storeName", s.storeName, "storeLat", s.lat, "storeLng", s.lng, "bluetoothList", s.bluetoothCodes));
            }
        }
        return list;
    }

    // UPDATE_CANDELIVERY: {canDelivery} 0 taking orders, 1 short break; only while on duty.
    static Object updateCanDelivery(Call c) {
        if (c.rider.workStatus != 1) {
            throw new Refusal(0, "请先上班");
        }
        c.rider.canDelivery = c.num("canDelivery", 0) == 1 ? 1 : 0;
        return null;
    }

    // RIDER_ARRIVE_STORE: RecordArriveReq {storeId, storeName, storeLat, storeLng, horsemanLat, horsemanLng}.
    static Object arriveStore(Call c) {
        int storeId = c.num("storeId", 0);
        if (!c.rider.storeIds.contains(storeId)) {
            throw new Refusal(0, "不是您所属的门店");
        }
        if (!c.rider.arrivedStoreIds.contains(storeId)) {
            c.rider.arrivedStoreIds.add(storeId);
        }
        c.rider.lat = c.dbl("horsemanLat");
        c.rider.lng = c.dbl("horsemanLng");
        return null;
    }

    // GET_LINE_UP_STORES: no params; the rider's stores with their assignment distance.
    static Object lineUpStores(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            list.add(obj("storeId", s.storeId, "storeName", s.storeName, "storeLat", s.lat, "storeLng", s.lng,
                    "assignDistanceLimit", s.assignDistanceLimit, "bluetoothCodes", new ArrayList<>()));
        }
        return list;
    }

    // GET_ARRIVE_STORE_TIME: ArriveStoreTimeReq {storeLat, storeLng, orderLat, orderLng}; seconds to ride back.
    static Object goToStoreDuration(Call c) {
        double metres = OrderHandlers.distance(c.dbl("orderLat"), c.dbl("orderLng"), c.dbl("storeLat"), c.dbl("storeLng"));
        return obj("duration", (int) Math.round(metres / SPEED));
    }

    // UPLOAD_LINE_UP_RECORD: UploadLineUpRecordReq {storeId, storeName, event, storeStraightLine, ...}, kept per rider.
    static Object lineUpRecord(Call c) {
        if (!c.rider.storeIds.contains(c.num("storeId", 0))) {
            throw new Refusal(0, "不是您所属的门店");
        }
        JsonObject record = c.params.deepCopy();
        record.addProperty("time", System.currentTimeMillis());
        c.rider.lineUpRecords.add(record);
        return null;
    }

    // UPDATE_CAN_RECEIVE: no params; the rider became able to receive orders now.
    static Object canReceive(Call c) {
        c.rider.canReceiveTime = System.currentTimeMillis();
        return null;
    }

    // UPDATE_HORSEMAN_RETURN_TIME: ReturnTimeReq {horsemanId, lat, lng, latitudeGps, longitudeGps};
    // the expected return to the nearest own store.
    static Object returnTime(Call c) {
        State.Rider r = c.rider;
        r.lat = c.dbl("lat");
        r.lng = c.dbl("lng");
        double nearest = 0;
        for (int id : r.storeIds) {
            State.Shop s = c.state.shop(id);
            double d = OrderHandlers.distance(r.lat, r.lng, s.lat, s.lng);
            if (nearest == 0 || d < nearest) nearest = d;
        }
        r.returnTime = System.currentTimeMillis() + Math.round(nearest / SPEED) * 1000;
        return null;
    }
}
