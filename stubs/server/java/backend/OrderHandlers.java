/*
 * Replacement backend for tests and the start (the real one can't be had): what the rider's order page
 * and BackgroundService ask for (order lists and counts, heartbeat, store settings, location, store
 * scope, self-check reports), computed from the stored orders and stores.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OrderHandlers {

    static final Set<Integer> PENDING = Set.of(1, 2, 3, 31);
    static final Set<Integer> DELIVERING = Set.of(4, 9);
    static final int CANCELLED = -100;

    static void register(BackendServer s) {
        s.route("horseman-service/app/getOrdersV3", true, OrderHandlers::orders);
        s.route("horseman-service/app/heartBeat", true, OrderHandlers::heartBeat);
        s.route("setting-service/app/getReceiveOrderStatusInfo", true, OrderHandlers::receiveOrderStatusInfo);
        s.route("store-service/app/getStoreCompleteOrderSettings", true, OrderHandlers::closeDistance);
        s.route("store-service/app/getBindStoreAndShareStoreId", true, OrderHandlers::deliveryStores);
        s.route("horseman-service/app/bindBackStoreByRider", true, OrderHandlers::uploadScopeStores);
        s.route("horseman-service/app/updateLocationV2", true, OrderHandlers::updateLocation);
        s.route("report-service/app/unusualDetectionSum", true, OrderHandlers::uploadException);
    }

    /**
     * 0 空闲, 1 待配送 (on duty and free to take orders, as LoginDataBean and the line-up card read it),
     * 3 配送中, 4 不接单 (as the order page reads it).
     */
    static int deliveryStatus(State state, State.Rider r) {
        if (r.canDelivery == 1) return 4;
        int pending = 0;
        for (State.Order o : state.ordersOf(r.hId)) {
            if (DELIVERING.contains(o.orderStatus)) return 3;
            if (PENDING.contains(o.orderStatus)) pending++;
        }
        return pending > 0 || r.workStatus == 1 ? 1 : 0;
    }

    /** The counts both GET_ORDERS and the heartbeat carry; exceptional orders are counted in their tab too. */
    private static Map<String, Object> counts(State state, State.Rider r) {
        int wait = 0, deliver = 0, cancel = 0, waitExp = 0, deliverExp = 0;
        for (State.Order o : state.ordersOf(r.hId)) {
            if (PENDING.contains(o.orderStatus)) {
                wait++;
                waitExp += o.isException;
            } else if (DELIVERING.contains(o.orderStatus)) {
                deliver++;
                deliverExp += o.isException;
            } else if (o.orderStatus == CANCELLED) {
                cancel++;
            }
        }
        return obj("waitDeliveryNumber", wait, "deliveryNumber", deliver, "cancelNumber", cancel,
                "exceptionalNumber", waitExp + deliverExp, "waitDeliveryNumberExp", waitExp,
                "deliveryNumberExp", deliverExp, "deliveryStatus", deliveryStatus(state, r),
                "workStatus", r.workStatus, "canDelivery", r.canDelivery);
    }

    // GET_ORDERS: HorseManOrders {queryType, latitude, longitude, appExceptionOrderDisplay}
    // queryType 1 pending, 2 delivering, 3 cancelled, 4 all open (overdue reminder), 5 open and abnormal;
    // with the abnormal tab on, tabs 1 and 2 leave abnormal orders to tab 5.
    static Object orders(Call c) {
        int type = c.num("queryType", 1);
        boolean exceptionTab = c.num("appExceptionOrderDisplay", 0) == 1;
        double lat = c.dbl("latitude"), lng = c.dbl("longitude");
        List<State.Order> picked = new ArrayList<>();
        for (State.Order o : c.state.ordersOf(c.rider.hId)) {
            boolean open = PENDING.contains(o.orderStatus) || DELIVERING.contains(o.orderStatus);
            boolean take;
            switch (type) {
                case 1: take = PENDING.contains(o.orderStatus) && !(exceptionTab && o.isException == 1); break;
                case 2: take = DELIVERING.contains(o.orderStatus) && !(exceptionTab && o.isException == 1); break;
                case 3: take = o.orderStatus == CANCELLED; break;
                case 4: take = open; break;
                case 5: take = open && o.isException == 1; break;
                default: take = false;
            }
            if (take) picked.add(o);
        }
        picked.sort(Comparator.comparingLong(o -> o.createTime));
        List<Object> list = new ArrayList<>();
        for (State.Order o : picked) {
            list.add(orderItem(c.state, o, lat, lng));
        }
        Map<String, Object> m = counts(c.state, c.rider);
        m.putAll(obj("page", 1, "pageSize", list.size(),
                "deliveryLimit", c.state.operator(c.rider.tokenId).orderLimit, "orders", list));
        return m;
    }

    /** One order as OrderItemDataBean reads it; distances in metres from the rider's position. */
    private static Object orderItem(State state, State.Order o, double lat, double lng) {
        State.Shop shop = state.shop(o.storeId);
        Map<String, Object> m = RiderOrderHandlers.itemExtras(state, o);
        m.putAll(obj("orderId", o.orderId, "orderNo", o.orderNo, "serialNumber", o.serialNumber,
                "storeId", o.storeId, "orderStatus", o.orderStatus,
                "supplierName", shop.storeName, "supplierAddress", shop.address, "supplierPhone", shop.phone,
                "supplierLat", shop.lat, "supplierLng", shop.lng,
                "consigneeName", o.consigneeName, "consigneeAddress", o.consigneeAddress,
                "consigneePhone", o.consigneePhone, "consigneeLat", o.consigneeLat, "consigneeLng", o.consigneeLng,
                "supDistance", (int) distance(lat, lng, shop.lat, shop.lng),
                "recDustabce", (int) distance(lat, lng, o.consigneeLat, o.consigneeLng),
                "supRecDistance", (int) distance(shop.lat, shop.lng, o.consigneeLat, o.consigneeLng),
                "cargoPrice", o.cargoPrice, "deliveryFee", o.deliveryFee, "orderNote", o.orderNote,
                "channel", o.channel, "channelName", o.channelName, "payed", o.payed,
                "isException", o.isException, "markExceptionReason", o.markExceptionReason,
                "cancelReason", o.cancelReason, "createTimeExt", o.createTime, "finishTime", o.finishTime,
                "receiveOrderTime", o.receiveOrderTime, "orderCancelTime", o.orderCancelTime));
        return m;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // HEART_BEAT_PACKET: HeartBeatReq {latitude, longitude, latitudeGps, longitudeGps}; records the
    // position and answers the counts and the duty state the server holds.
    static Object heartBeat(Call c) {
        State.Rider r = c.rider;
        r.lat = c.dbl("latitude");
        r.lng = c.dbl("longitude");
        r.latGps = c.dbl("latitudeGps");
        r.lngGps = c.dbl("longitudeGps");
        r.lastHeartbeat = System.currentTimeMillis();
        return counts(c.state, r);
    }

    // RECEIVE_ORDER_STATUS_INFO: no params; the rider's stores and the order limit. alreadyToShop marks a store the
    // rider is at (within its scope, as the background service last uploaded): a rider without a role may report
    // arrival only there.
    static Object receiveOrderStatusInfo(Call c) {
        State.Operator op = c.state.operator(c.rider.tokenId);
        List<Object> stores = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            stores.add(obj("id", (long) s.storeId, "storeId", s.storeId, "storeName", s.storeName,
                    "storeLat", s.lat, "storeLng", s.lng, "assignDistanceLimit", s.assignDistanceLimit,
                    "alreadyToShop", c.rider.scopeStoreIds.contains(s.storeId) ? 1 : 0));
        }
        return obj("orderLimit", op.orderLimit, "storeInfos", stores,
                "appDeliveryLimit", c.rider.canDelivery == 1 ? 0 : 1, "appOrderSort", op.appOrderSort);
    }

    // GET_CLOSE_DISTANCE: {storeIds}, empty = all stores of the rider's operator; stores with a limit set.
    static Object closeDistance(Call c) {
        List<Integer> ids = c.ints("storeIds");
        List<Object> list = new ArrayList<>();
        for (State.Shop s : c.state.stores) {
            if (s.tokenId == c.rider.tokenId && s.completeLimitMeter > 0 && (ids.isEmpty() || ids.contains(s.storeId))) {
                list.add(obj("storeId", s.storeId, "completeLimitMeter", s.completeLimitMeter,
                        "completeAndPopupLimitMeter", s.completeAndPopupLimitMeter,
                        "reverseCheckCoord", s.reverseCheckCoord));
            }
        }
        return list;
    }

    // GET_DELIVERY_STORE_INFO: no params; the rider's stores with their scope radius.
    static Object deliveryStores(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            list.add(obj("storeId", s.storeId, "storeLat", s.lat, "storeLng", s.lng, "distance", s.scopeDistance));
        }
        return list;
    }

    // UPLOAD_STOREID: {storeIds} the rider is within range of.
    static Object uploadScopeStores(Call c) {
        c.rider.scopeStoreIds = c.ints("storeIds");
        return null;
    }

    // UPDATE_LOCATION: Coordinate {latitude, longitude}
    static Object updateLocation(Call c) {
        c.rider.lat = c.dbl("latitude");
        c.rider.lng = c.dbl("longitude");
        return null;
    }

    // UPLOAD_EXCEPTION_INFO: ExceptionUploadReq {locationType, latitude, longitude, unusualCause}, kept per rider.
    static Object uploadException(Call c) {
        c.params.addProperty("time", System.currentTimeMillis());
        c.rider.exceptionReports.add(c.params);
        return null;
    }
}
