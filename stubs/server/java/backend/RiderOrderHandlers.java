/*
 * Replacement backend for tests and the start (the real one can't be had): the rider's own order
 * actions and pages. Each action checks that the order is the caller's
 * and in the status the action starts from, then moves it on and records the step for the order's
 * operation history; lists and queries are computed from the stored orders.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class RiderOrderHandlers {

    static final Set<Integer> OPEN = Set.of(1, 2, 3, 31, 4, 9);

    static void register(BackendServer s) {
        s.route("order-service/app/receiveOrder", true, RiderOrderHandlers::receive);
        s.route("order-service/app/rejectOrder", true, RiderOrderHandlers::reject);
        s.route("order-service/app/reachStore", true, RiderOrderHandlers::reachStore);
        s.route("order-service/app/takeMeals", true, RiderOrderHandlers::takeMeals);
        s.route("order-service/app/departOrder", true, RiderOrderHandlers::depart);
        s.route("order-service/app/departOrderV2", true, RiderOrderHandlers::departV2);
        s.route("order-service/app/deliveryComplete", true, RiderOrderHandlers::complete);
        s.route("order-service/app/v2/deliveryComplete", true, RiderOrderHandlers::complete);
        s.route("order-service/app/exceptionDeliveryComplete", true, RiderOrderHandlers::timeoutComplete);
        s.route("order-service/app/stopCar", true, RiderOrderHandlers::stopCar);
        s.route("setting-service/app/exceptionReason/list/V3", true, RiderOrderHandlers::exceptionReasons);
        s.route("order-service/app/markOrderException", true, RiderOrderHandlers::markException);
        s.route("order-service/app/forwardOrder", true, RiderOrderHandlers::transfer);
        s.route("order-service/app/starbucks/assignOrderExtCompany", true, RiderOrderHandlers::assignCompany);
        s.route("order-service/app/getOrderInfo", true, RiderOrderHandlers::orderInfo);
        s.route("order-service/app/getOrderDeliveryRecord", true, RiderOrderHandlers::deliveryRecord);
        s.route("store-service/app/getNearestStoreDistance", true, RiderOrderHandlers::storeDistance);
        s.route("horseman-service/app/getHorsemanStoreData", true, RiderOrderHandlers::storeList);
        s.route("report-service/app/horsemanStoreOrderList", true, RiderOrderHandlers::orderQuery);
        s.route("order-service/app/saveHorsemanDurationCarTime", true, RiderOrderHandlers::durationCarTime);
        s.route("horseman-service/app/map/tenCentMap/geo", true, RiderOrderHandlers::geo);
    }

    /** The caller's order, in one of the given statuses. */
    private static State.Order own(Call c, int orderId, Integer... statuses) {
        for (State.Order o : c.state.orders) {
            if (o.orderId == orderId && o.horsemanId == c.rider.hId) {
                if (statuses.length > 0 && !List.of(statuses).contains(o.orderStatus)) {
                    throw new Refusal(0, "订单状态已变更，请刷新后重试");
                }
                return o;
            }
        }
        throw new Refusal(0, "订单不存在或已不属于您");
    }

    static void step(State.Order o, String title, String operator) {
        State.Step s = new State.Step();
        s.title = title;
        s.operator = operator;
        s.time = System.currentTimeMillis();
        o.steps.add(s);
    }

    private static Object move(Call c, State.Order o, int status, String title) {
        o.orderStatus = status;
        step(o, title, c.rider.name);
        return null;
    }

    // RECEIVE_ORDER: OrderStatus {orderId, latitude, longitude}
    static Object receive(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 1);
        o.receiveOrderTime = System.currentTimeMillis();
        return move(c, o, 2, "骑手接单");
    }

    // REJECT_ORDER: OrderStatus {orderId, rejectNote}; the order goes back to dispatch.
    static Object reject(Call c) {
        String note = c.str("rejectNote");
        if (note == null || note.trim().isEmpty()) {
            throw new Refusal(0, "请选择拒单原因");
        }
        State.Order o = own(c, c.num("orderId", 0), 1);
        move(c, o, -1, "骑手拒单：" + note.trim());
        o.rejectNote = note.trim();
        o.horsemanId = 0;
        return null;
    }

    // REACH_STORE: ReachStoreBean {orderId: "12,34"}
    static Object reachStore(Call c) {
        List<State.Order> orders = new ArrayList<>();
        for (String id : c.str("orderId").split(",")) {
            orders.add(own(c, Integer.parseInt(id.trim()), 2));
        }
        for (State.Order o : orders) {
            o.arriveStoreTime = System.currentTimeMillis();
            o.takeMealTime = 0;
            move(c, o, 3, "骑手到店");
        }
        return null;
    }

    // TAKE_FOOD: OrderIdReqBean {orderId}
    static Object takeMeals(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 3);
        o.takeMealTime = System.currentTimeMillis();
        return move(c, o, 31, "骑手取餐");
    }

    // DEPART_ORDER: DepartOrderBean {orderIds}, from 3 (no pick-up step) or 31.
    static Object depart(Call c) {
        List<State.Order> orders = new ArrayList<>();
        for (int id : c.ints("orderIds")) {
            orders.add(own(c, id, 3, 31));
        }
        for (State.Order o : orders) {
            o.departureTime = System.currentTimeMillis();
            move(c, o, 4, "骑手出发配送");
        }
        return null;
    }

    // DEPART_ORDER_V2: OrderIdReqBean {orderId}
    static Object departV2(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 31);
        o.departureTime = System.currentTimeMillis();
        return move(c, o, 4, "骑手出发配送");
    }

    // DELIVERY_COMPLETE: OrderHandleRequest {orderId, latitude, longitude}; DELIVERY_COMPLETE_v2 likewise.
    static Object complete(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 4, 9);
        o.completeTime = System.currentTimeMillis();
        return move(c, o, 100, "骑手送达");
    }

    // TIMEOUT_DELIVERY_COMPLETE: {orderId}; an overdue accepted order confirmed delivered.
    static Object timeoutComplete(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 2, 3, 31, 4, 9);
        o.completeTime = System.currentTimeMillis();
        return move(c, o, 100, "超时订单确认送达");
    }

    // OPERATION_OF_PARKING: ParkedReq {orderId, stopCarLat, stopCarLng}; 4 -> 9 (parked, to deliver).
    static Object stopCar(Call c) {
        return move(c, own(c, c.num("orderId", 0), 4), 9, "骑手停车");
    }

    private static List<State.ExceptionReason> reasonsFor(State state, int status) {
        List<State.ExceptionReason> list = new ArrayList<>();
        for (State.ExceptionReason r : state.exceptionReasons) {
            if (r.orderStatus.contains(status)) list.add(r);
        }
        return list;
    }

    // GET_EXCEPTION_REASON: {orderStatus}
    static Object exceptionReasons(Call c) {
        List<Object> list = new ArrayList<>();
        for (State.ExceptionReason r : reasonsFor(c.state, c.num("orderStatus", 0))) {
            list.add(obj("code", r.code, "reason", r.reason));
        }
        return list;
    }

    // MARK_EXCEPTION: MarkExceptionRequest {orderId, exceptionNote, code, exceptionUrl}
    static Object markException(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 2, 3, 31, 4, 9);
        if (o.isException != 0) {
            throw new Refusal(0, "该订单已标记异常");
        }
        int code = c.num("code", -1);
        String note = c.str("exceptionNote");
        boolean known = false;
        for (State.ExceptionReason r : reasonsFor(c.state, o.orderStatus)) {
            known |= r.code == code;
        }
        if (!known || note == null || note.trim().isEmpty()) {
            throw new Refusal(0, "异常原因不可用");
        }
        o.isException = 1;
        o.markExceptionReason = note.trim();
        o.markExceptionUrl = c.str("exceptionUrl");
        o.exceptionMarkedBy = c.rider.hId;
        step(o, "标记异常：" + note.trim(), c.rider.name);
        return null;
    }

    // TRANSFER_ORDER: TransferOrderReq {orderId}; back to dispatch. Riders with a role need 1005,
    // others the order's own flag; split orders and orders in exception state 2 stay.
    static Object transfer(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 1, 2, 3, 31);
        boolean allowed = c.rider.hasRole ? c.rider.permissionCodes.contains("1005") : o.forwardOrder == 1;
        if (!allowed || o.isException == 2) {
            throw new Refusal(0, "该订单不允许转单");
        }
        move(c, o, -1, "骑手转单");
        o.horsemanId = 0;
        return null;
    }

    // ASSIGN_ORDER_EXT_COMPANY: AssignOrderExtCompanyReq {orderId, companyId}; needs permission 1032.
    static Object assignCompany(Call c) {
        State.Order o = own(c, c.num("orderId", 0), 31);
        if (!c.rider.permissionCodes.contains("1032")) {
            throw new Refusal(0, "没有转第三方配送的权限");
        }
        for (State.Company s : c.state.companies) {
            if (s.companyId.equals(c.str("companyId")) && s.storeIds.contains(o.storeId)) {
                o.extCompanyName = s.companyName;
                return move(c, o, -113, "转第三方配送：" + s.companyName);
            }
        }
        throw new Refusal(0, "该门店未绑定此配送公司");
    }

    /** Seconds left on an automatic accept/reject; -1 once run out, 0 when none is set. */
    private static int countDown(State.Order o, int seconds) {
        if (o.orderStatus != 1 || seconds <= 0) return 0;
        long left = seconds - (System.currentTimeMillis() - o.assignTime) / 1000;
        return left > 0 ? (int) left : -1;
    }

    /** What the order lists and the detail need beyond OrderHandlers' item. */
    static Map<String, Object> itemExtras(State state, State.Order o) {
        State.Rider marker = state.rider(o.exceptionMarkedBy);
        return obj("operatorName", marker == null ? null : marker.name,
                "operatorType", marker != null && marker.hId == o.horsemanId ? 1 : 0,
                "rejectTime", countDown(o, o.autoAcceptSeconds),
                "autoRejectTime", countDown(o, o.autoRejectSeconds),
                "forwardOrder", o.forwardOrder, "isHasten", o.isHasten, "isBigOrder", 0, "sendType", 0,
                "exceptionInReadyToStore", reasonsFor(state, 2).isEmpty() ? 0 : 1,
                "exceptionInTakeMeal", reasonsFor(state, 3).isEmpty() ? 0 : 1,
                "exceptionInDelivery", reasonsFor(state, 4).isEmpty() ? 0 : 1);
    }

    /** The caller's order, or one of a store the caller manages (roles 1 and 2). */
    private static State.Order visible(Call c, int orderId) {
        for (State.Order o : c.state.orders) {
            if (o.orderId == orderId && (o.horsemanId == c.rider.hId
                    || c.rider.role != 0 && c.rider.storeIds.contains(o.storeId))) {
                return o;
            }
        }
        throw new Refusal(0, "订单不存在或无权查看");
    }

    // GET_ORDER_INFO: OrderHandleRequest {orderId}
    static Object orderInfo(Call c) {
        State.Order o = visible(c, c.num("orderId", 0));
        State.Shop shop = c.state.shop(o.storeId);
        State.Rider rider = c.state.rider(o.horsemanId);
        List<Object> products = new ArrayList<>();
        for (State.Product p : o.products) {
            products.add(obj("name", p.name, "price", p.price, "count", p.count));
        }
        double fee = o.deliveryFee == null ? 0 : o.deliveryFee;
        Map<String, Object> m = itemExtras(c.state, o);
        m.putAll(obj("orderId", String.valueOf(o.orderId), "orderNo", o.orderNo, "serialNumber", o.serialNumber,
                "orderStatus", o.orderStatus, "storeId", o.storeId, "dataType", 0, "payType", 0, "isOnlinePay", o.payed,
                "deliveryFee", o.deliveryFee, "totalAmount", o.cargoPrice, "payAmount", o.cargoPrice + fee,
                "receiverName", o.consigneeName, "receiverPhone", o.consigneePhone,
                "receiverAddress", o.consigneeAddress, "receiverLat", o.consigneeLat, "receiverLng", o.consigneeLng,
                "storeLat", shop.lat, "storeLng", shop.lng, "supplierName", shop.storeName,
                "supplierAddress", shop.address, "supplierPhone", shop.phone,
                "horsemanId", o.horsemanId, "horsemanName", rider == null ? null : rider.name,
                "horsemanPhone", rider == null ? null : rider.phone,
                "createTimeExt", o.createTime, "departureTime", o.departureTime, "expectedFinishTime", o.finishTime,
                "countDownSecond", (int) ((o.finishTime - System.currentTimeMillis()) / 1000),
                "isException", o.isException, "extCompantName", o.extCompanyName,
                "isOperation", o.horsemanId == c.rider.hId && OPEN.contains(o.orderStatus) ? 1 : 0,
                "products", obj("total", o.cargoPrice, "extra", 0,
                        "note", o.orderNote == null ? "" : o.orderNote, "product", products)));
        return m;
    }

    // OPERATING_RECORD: OperatingRecordReq {orderId}; the steps recorded by the actions above.
    static Object deliveryRecord(Call c) {
        State.Order o = visible(c, c.num("orderId", 0));
        return record(o, o.orderStatus);
    }

    /** An order's operation history as OperatingRecordBean reads it, with the status to show. */
    static Object record(State.Order o, int status) {
        List<Object> steps = new ArrayList<>();
        for (State.Step s : o.steps) {
            steps.add(obj("title", s.title, "operator", s.operator, "createTime", s.time));
        }
        return obj("orderStatus", status, "serialNumber", o.serialNumber, "createTime", o.createTime,
                "finishTime", o.finishTime, "processes", steps);
    }

    // OBTAIN_ARRIVE_DISTANCE: ObtainArriveDistanceReq {lng, lat, taskId}; metres to the order's store.
    static Object storeDistance(Call c) {
        State.Shop shop = c.state.shop(visible(c, c.num("taskId", 0)).storeId);
        return String.valueOf((int) OrderHandlers.distance(c.dbl("lat"), c.dbl("lng"), shop.lat, shop.lng));
    }

    // STORE_LIST: no params; the caller's stores.
    static Object storeList(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            list.add(obj("storeId", s.storeId, "storeName", s.storeName, "status", 1, "lat", s.lat, "lng", s.lng));
        }
        return list;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Refusal(0, "时间格式错误");
        }
    }

    // ORDER_QUERY: OrderQueryReqBean {horsemanId, storeId, orderNo, startTimestamp, endTimestamp, pageNow,
    // pageSize}; completed orders in the range, of the caller (horsemanId) or of one of its stores.
    static Object orderQuery(Call c) {
        int hId = c.num("horsemanId", 0);
        int storeId = c.num("storeId", 0);
        if (hId != 0 && hId != c.rider.hId || storeId != 0 && !c.rider.storeIds.contains(storeId)
                || hId == 0 && storeId == 0) {
            throw new Refusal(0, "无权查询");
        }
        long from = time(c.str("startTimestamp")), to = time(c.str("endTimestamp"));
        String no = c.str("orderNo") == null ? "" : c.str("orderNo").trim();
        List<State.Order> found = new ArrayList<>();
        for (State.Order o : c.state.orders) {
            if (o.orderStatus == 100 && o.completeTime >= from && o.completeTime <= to
                    && (hId == 0 || o.horsemanId == hId) && (storeId == 0 || o.storeId == storeId)
                    && o.orderNo.contains(no)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((State.Order o) -> o.completeTime).reversed());
        int size = Math.max(1, c.num("pageSize", 20)), page = Math.max(1, c.num("pageNow", 1));
        List<Object> rows = new ArrayList<>();
        for (State.Order o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            rows.add(obj("orderId", o.orderId, "orderNo", o.orderNo, "serialNumber", o.serialNumber,
                    "completeTime", o.completeTime, "receiverAddress", o.consigneeAddress, "dataType", 0));
        }
        return obj("total", found.size(), "rows", rows);
    }

    // SAVE_DURATION_TIME: SaveDurationTimeReq {orderId: [...]}; the caller came near these orders' customers now.
    static Object durationCarTime(Call c) {
        long now = System.currentTimeMillis();
        c.ints("orderId").stream().map(id -> own(c, id)).collect(Collectors.toList()).forEach(o -> o.durationCarTime = now);
        return null;
    }

    // geoTencent: {address}; the coordinates of an address the server holds (an order's customer), else refused.
    static Object geo(Call c) {
        for (State.Order o : c.state.orders) {
            if (o.consigneeAddress != null && o.consigneeAddress.equals(c.str("address"))) {
                return List.of(obj("lat", o.consigneeLat, "lng", o.consigneeLng));
            }
        }
        throw new Refusal(0, "地址解析失败");
    }
}
