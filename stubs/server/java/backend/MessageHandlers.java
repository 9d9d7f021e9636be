/*
 * Replacement backend for tests and the start (the real one can't be had): the message center
 * and the app check. Messages are worked out from the stored orders: a rider hears of his new,
 * cancelled and overdue orders; store staff of the cancelled, unassigned and overdue orders of their stores,
 * with the rider's name and phone. Each message is answered unread the first time it is listed to that
 * user, read afterwards. The app check answers the operator's order limit, the rider's delivery stores and
 * the store nearest his last reported position.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessageHandlers {

    /** The exception_type values the app names: 1 新订单, 2 订单取消, 7 超时单提醒. */
    static final int NEW_ORDER = 1;
    static final int CANCELLED = 2;
    static final int OVERDUE = 7;

    /** "user:order:type" of the messages each user has been shown. */
    private final Set<String> seen = new HashSet<>();

    static void register(BackendServer s) {
        MessageHandlers h = new MessageHandlers();
        s.route("order-service/app/notificationCenter", true, h::riderMessages);
        s.route("order-service/app/notificationCenterStoreList", true, h::storeMessages);
        s.route("store-service/app/getNearestStoreInfo", true, MessageHandlers::appChecker);
    }

    /** The message an order gives, or 0: its type follows from its status and its promised time. */
    static int type(State.Order o, boolean store) {
        if (o.orderStatus == -100) return CANCELLED;
        if (o.orderStatus == 1 && !store) return NEW_ORDER;
        if (o.orderStatus == -1 && store) return NEW_ORDER;
        boolean open = o.orderStatus >= 1 && o.orderStatus < 100;
        if (open && o.finishTime < System.currentTimeMillis()) return OVERDUE;
        return 0;
    }

    private static long time(State.Order o, int type) {
        if (type == CANCELLED) return o.orderCancelTime;
        if (type == OVERDUE) return o.finishTime;
        return o.createTime;
    }

    private List<Object> list(Call c, List<State.Order> orders, boolean store) {
        orders.sort(Comparator.comparingLong((State.Order o) -> time(o, type(o, store))).reversed());
        List<Object> list = new ArrayList<>();
        for (State.Order o : orders) {
            int type = type(o, store);
            boolean read = !seen.add(c.rider.hId + ":" + o.orderId + ":" + type);
            State.Shop shop = c.state.shop(o.storeId);
            State.Rider rider = c.state.rider(o.horsemanId);
            Map<String, Object> m = obj("orderId", o.orderId, "serialNumber", o.serialNumber, "orderNo", o.orderNo,
                    "storeName", shop == null ? null : shop.storeName, "expectedFinishTime", o.finishTime,
                    "exceptionType", type, "exceptionTime", time(o, type),
                    "horsemanName", rider == null ? null : rider.name, "horsemanPhone", rider == null ? null : rider.phone,
                    "note", type == CANCELLED ? o.cancelReason : o.orderNote);
            m.put(store ? "isManagerRead" : "isRead", read ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    // NOTIFICATION_CENTER: {operatorType}; the caller's own orders.
    Object riderMessages(Call c) {
        List<State.Order> orders = new ArrayList<>();
        for (State.Order o : c.state.ordersOf(c.rider.hId)) {
            if (type(o, false) != 0) orders.add(o);
        }
        return list(c, orders, false);
    }

    // NOTIFICATION_CENTER_STORE: {operatorType}; the orders of the caller's stores (store staff only).
    Object storeMessages(Call c) {
        if (c.rider.role == 0) {
            throw new BackendServer.Refusal(-14, "没有操作权限");
        }
        List<State.Order> orders = new ArrayList<>();
        for (State.Order o : c.state.orders) {
            if (c.rider.storeIds.contains(o.storeId) && type(o, true) != 0) orders.add(o);
        }
        return list(c, orders, true);
    }

    // GET_APP_CHECKER_DATA: no params.
    static Object appChecker(Call c) {
        State.Rider r = c.rider;
        State.Shop nearest = null;
        double best = Double.MAX_VALUE;
        List<String> names = new ArrayList<>();
        for (State.Shop s : c.state.stores) {
            if (s.tokenId != r.tokenId) continue;
            if (r.storeIds.contains(s.storeId)) names.add(s.storeName);
            if (r.lat != 0 || r.lng != 0) {
                double d = OrderHandlers.distance(r.lat, r.lng, s.lat, s.lng);
                if (d < best) {
                    best = d;
                    nearest = s;
                }
            }
        }
        return obj("orderLimit", c.state.operator(r.tokenId).orderLimit,
                "storeName", nearest == null ? "" : nearest.storeName,
                "distance", nearest == null ? 0 : (int) Math.round(best),
                "deliveryStoreNameStr", String.join("、", names));
    }
}
