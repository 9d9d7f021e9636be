/*
 * Replacement backend for tests and the start (the real one can't be had): the store side's dispatch,
 * turn orders and timeout orders, worked on the stored orders, riders, stores,
 * third-party companies, QT settings and the operator's dispatch settings.
 *
 * Dispatch states of an order (orderStatus): -1 待分配, 1 待确认 .. 4/9 配送中 (with a rider), 10 已召回 (待重新派单),
 * 100 已完成, 102 强制完成, -100 已取消, -113 已转第三方 (order.ext holds the external order).
 * The four dispatch tabs (ORDER_ASSIGN_LIST queryStatus): 0 unallocated (-1); 2 assigned (a rider holds it, not
 * abnormal); 1 follow-up (abnormal, isException 2, or recalled); 3 ended. queryTimeType 0 = orders created in the
 * last 24 hours, 1 = in the last 48 hours.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DispatchHandlers {

    static final Set<Integer> OPEN = Set.of(-1, 1, 2, 3, 31, 4, 9, 10);
    static final Set<Integer> WITH_RIDER = Set.of(1, 2, 3, 31, 4, 9);
    static final Set<Integer> ENDED = Set.of(100, 102, -100, -113);
    static final int UNALLOCATED = -1, RECALLED = 10, FORCE_COMPLETED = 102, TRANSFERRED = -113, ABNORMAL = 2;
    /** Turn-order tabs by the external status: to confirm, turned, finished, exception. */
    static final Set<Integer> EXT_TURNED = Set.of(-2, 2, 5, 6, 7);
    static final Set<Integer> EXT_FINISHED = Set.of(10, 15, -101, -102, -3);
    static final long HOUR = 3600_000L;

    static void register(BackendServer s) {
        s.route("order-service/app/list", true, DispatchHandlers::assignList);
        s.route("horseman-service/app/getAssignList", true, DispatchHandlers::riders);
        s.route("horseman-service/app/checkRidersAssignOrderNum", true, DispatchHandlers::ridersLoad);
        s.route("order-service/app/assignOrder", true, DispatchHandlers::assign);
        s.route("horseman-service/app/getSplitOrderAssignRestrict", true, DispatchHandlers::splitRestrict);
        s.route("horseman-service/app/getAssignHorsemanListBySplitOrder", true, DispatchHandlers::splitRiders);
        s.route("order-service/app/assignBigOrder", true, DispatchHandlers::assignBig);
        s.route("order-service/app/batch/assignOrder", true, DispatchHandlers::batchAssign);
        s.route("setting-service/app/getShippingCompanyByStoreId", true, DispatchHandlers::companies);
        s.route("order-service/app/assignOrderExtCompany", true, DispatchHandlers::transfer);
        s.route("order-service/app/batch/assignOrderExtCompany", true, DispatchHandlers::batchTransfer);
        s.route("order-service/app/withdrawReassignOrder", true, DispatchHandlers::withdraw);
        s.route("order-service/app/recallOrder", true, DispatchHandlers::redispatch);
        s.route("order-service/app/completeExceptionOrder", true, DispatchHandlers::completeAbnormal);
        s.route("report-service/app/getPagingList", true, DispatchHandlers::qtList);
        s.route("report-service/app/update", true, DispatchHandlers::updateQt);
        s.route("order-service/app/extOrderList", true, c -> turnOrders(c, false));
        s.route("order-service/app/starbucks/pageListTransferThirdOrderByRider", true, c -> turnOrders(c, true));
        s.route("order-service/app/applyCancelExtOrder", true, DispatchHandlers::cancelTurn);
        s.route("order-service/app/extOrderAddTips", true, DispatchHandlers::addTip);
        s.route("order-service/app/getOrderDetail", true, DispatchHandlers::turnOrderDetail);
        s.route("order-service/app/getOrderExtDeliveryRecord", true, DispatchHandlers::turnOrderRecord);
        s.route("order-service/app/getTimeoutUnfinishedOrderList", true, DispatchHandlers::timeoutOrders);
        s.route("order-service/app/getOrderListStatus", true, DispatchHandlers::ordersStatus);
        s.route("order-service/app/setOrdersFinishV2", true, DispatchHandlers::forceComplete);
        s.route("horseman-service/app/getStoreAllHorsemanList", true, DispatchHandlers::storeRiders);
    }

    // ---- what several endpoints share ----

    /** The caller's order in one of the caller's stores, else a refusal. */
    static State.Order order(Call c, int orderId) {
        for (State.Order o : c.state.orders) {
            if (o.orderId == orderId && c.rider.storeIds.contains(o.storeId)) return o;
        }
        throw new Refusal(0, "订单不存在");
    }

    static State.Shop store(Call c, int storeId) {
        if (!c.rider.storeIds.contains(storeId)) throw new Refusal(0, "无此门店的权限");
        return c.state.shop(storeId);
    }

    /** An active rider (role 0) of the caller's operator serving the store, else a refusal. */
    static State.Rider riderOf(Call c, int hId, int storeId) {
        State.Rider r = c.state.rider(hId);
        if (r == null || r.role != 0 || r.accountStatus != 1 || r.tokenId != c.rider.tokenId || !r.storeIds.contains(storeId)) {
            throw new Refusal(0, "该骑手不能配送此门店的订单");
        }
        return r;
    }

    static State.DispatchSetting setting(Call c) {
        for (State.DispatchSetting d : c.state.dispatchSettings) {
            if (d.tokenId == c.rider.tokenId) return d;
        }
        return new State.DispatchSetting();
    }

    static State.Company company(Call c, String companyId) {
        for (State.Company k : c.state.companies) {
            if (k.companyId.equals(companyId)) return k;
        }
        return null;
    }

    /** Orders the rider holds that are not finished (a split order once per share). */
    static int openCount(State state, int hId, int storeId) {
        int n = 0;
        for (State.Order o : state.orders) {
            if (!WITH_RIDER.contains(o.orderStatus) || (storeId != 0 && o.storeId != storeId)) continue;
            if (!o.splitRiderIds.isEmpty()) {
                for (int id : o.splitRiderIds) if (id == hId) n++;
            } else if (o.horsemanId == hId) {
                n++;
            }
        }
        return n;
    }

    static String name(State state, int hId) {
        State.Rider r = state.rider(hId);
        return r == null ? null : r.name;
    }

    /** A page of rows: {total, page, pageSize, pages, rows}. */
    static Map<String, Object> page(List<?> all, int pageNow, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize, page = Math.max(pageNow, 1);
        int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
        return obj("total", all.size(), "page", page, "pageSize", size, "pages", Math.max(1, (all.size() + size - 1) / size),
                "rows", new ArrayList<>(all.subList(from, to)));
    }

    static boolean serialMatches(State.Order o, String serial) {
        if (serial == null || serial.trim().isEmpty()) return true;
        return o.serialNumber.replace("#", "").trim().equals(serial.replace("#", "").trim());
    }

    // ---- the dispatch lists ----

    static int tab(State.Order o) {
        if (o.orderStatus == UNALLOCATED) return 0;
        if (o.orderStatus == RECALLED || (WITH_RIDER.contains(o.orderStatus) && o.isException == ABNORMAL)) return 1;
        if (WITH_RIDER.contains(o.orderStatus)) return 2;
        return ENDED.contains(o.orderStatus) ? 3 : -1;
    }

    // ORDER_ASSIGN_LIST: OrderAssignReq {queryStatus, queryTimeType, storeId (0 all), serialNumber, pageNow, pageSize};
    // the counts of all four tabs under the same filters, and the page of the asked tab.
    static Object assignList(Call c) {
        int status = c.num("queryStatus", 0), storeId = c.num("storeId", 0);
        long since = System.currentTimeMillis() - (c.num("queryTimeType", 0) == 1 ? 48 : 24) * HOUR;
        String serial = c.str("serialNumber");
        long[] counts = new long[4];
        List<State.Order> rows = new ArrayList<>();
        for (State.Order o : c.state.orders) {
            int tab = tab(o);
            if (tab < 0 || !c.rider.storeIds.contains(o.storeId) || (storeId != 0 && o.storeId != storeId)
                    || o.createTime < since || !serialMatches(o, serial)) continue;
            counts[tab]++;
            if (tab == status) rows.add(o);
        }
        if (status == 3) {
            rows.sort(Comparator.comparingLong((State.Order o) -> o.createTime).reversed());
        } else {
            rows.sort(Comparator.comparingLong(o -> o.finishTime));
        }
        List<Object> items = new ArrayList<>();
        for (State.Order o : rows) items.add(assignItem(c.state, o));
        Map<String, Object> m = page(items, c.num("pageNow", 1), c.num("pageSize", 10));
        m.putAll(obj("unallocated", counts[0], "followupmanually", counts[1], "assigned", counts[2], "enddelivery", counts[3]));
        return m;
    }

    /** One row as OrderAssignBean.OrderAssignList reads it. */
    static Object assignItem(State state, State.Order o) {
        State.Shop shop = state.shop(o.storeId);
        return obj("orderId", o.orderId, "orderNo", o.orderNo, "serialNumber", o.serialNumber.replace("#", ""),
                "storeId", o.storeId, "storeName", shop.storeName, "storeAddress", shop.address,
                "horsemanId", o.horsemanId, "horsemanName", name(state, o.horsemanId),
                "orderStatus", o.orderStatus, "payType", o.payType, "payTypeName", o.payType == 0 ? "在线支付" : "线下支付",
                "deliveryFee", o.deliveryFee, "dataType", 0, "receiverAddress", o.consigneeAddress,
                "bicyclingDistance", (long) OrderHandlers.distance(shop.lat, shop.lng, o.consigneeLat, o.consigneeLng),
                "expectedFinishTime", o.finishTime, "isException", o.isException, "isHasten", o.isHasten,
                "vipOrder", o.vipOrder, "totalAmount", o.cargoPrice, "channel", o.channel, "channelName", o.channelName,
                "isBigOrder", o.isBigOrder, "recallOrRestart", o.recallOrRestart, "sendType", o.sendType);
    }

    // ---- choosing riders and assigning ----

    /** One rider as OrderSpecificAssignBean.OrderSpecific reads it, with the load the store sees. */
    static Map<String, Object> riderItem(Call c, State.Rider r, State.Shop shop) {
        int limit = c.state.operator(r.tokenId).orderLimit;
        int pending = 0, delivering = 0;
        for (State.Order o : c.state.orders) {
            boolean holds = o.splitRiderIds.isEmpty() ? o.horsemanId == r.hId : o.splitRiderIds.contains(r.hId);
            if (!holds) continue;
            if (OrderHandlers.PENDING.contains(o.orderStatus)) pending++;
            if (OrderHandlers.DELIVERING.contains(o.orderStatus)) delivering++;
        }
        int open = openCount(c.state, r.hId, 0);
        int type = r.workStatus == 0 ? 2 : r.canDelivery == 1 ? 1 : 0;
        String[] statusNames = {"空闲中", "待配送", "返回中", "配送中", "不接单"};
        int deliveryStatus = OrderHandlers.deliveryStatus(c.state, r);
        return obj("horsemanId", r.hId, "horsemanName", r.name, "currentOrderNumber", pending,
                "currentDeliveryOrderNumber", delivering, "receiveOrders", openCount(c.state, r.hId, shop.storeId),
                "maxReceiveOrders", limit, "maxOrderNumber", limit, "deliveryStatus", deliveryStatus,
                "deliveryStatusName", statusNames[deliveryStatus], "horsemanDeliveryType", type,
                "remainCanAcceptOrderCount", limit - open,
                "distance", r.lat == 0 ? 0 : (int) OrderHandlers.distance(r.lat, r.lng, shop.lat, shop.lng));
    }

    static List<State.Rider> storeRiderList(Call c, int storeId) {
        List<State.Rider> list = new ArrayList<>();
        for (State.Rider r : c.state.riders) {
            if (r.role == 0 && r.accountStatus == 1 && r.tokenId == c.rider.tokenId && r.storeIds.contains(storeId)) list.add(r);
        }
        return list;
    }

    // GET_ASSIGN_LIST: {storeId}; the store's riders with their load, the least loaded first.
    static Object riders(Call c) {
        State.Shop shop = store(c, c.num("storeId", 0));
        List<State.Rider> list = storeRiderList(c, shop.storeId);
        list.sort(Comparator.comparingInt(r -> openCount(c.state, r.hId, 0)));
        List<Object> out = new ArrayList<>();
        for (State.Rider r : list) out.add(riderItem(c, r, shop));
        return out;
    }

    // checkRidersAssignOrderNum: {riderIds}; each rider's open orders against the operator's remind limit.
    static Object ridersLoad(Call c) {
        int limit = setting(c).manualAssignOrderRemindLimit;
        List<Object> out = new ArrayList<>();
        for (int id : new HashSet<>(c.ints("riderIds"))) {
            State.Rider r = c.state.rider(id);
            if (r == null || r.tokenId != c.rider.tokenId) throw new Refusal(0, "骑手不存在");
            out.add(obj("horsemanId", id, "horsemanName", r.name, "manualAssignOrderRemindLimit", limit,
                    "assignedOrderNum", openCount(c.state, id, 0)));
        }
        return out;
    }

    /** Gives the order to its new rider(s), who must accept it again. */
    static void give(State.Order o, List<Integer> riderIds) {
        o.horsemanId = riderIds.get(0);
        o.splitRiderIds = o.isBigOrder == 2 ? new ArrayList<>(riderIds) : new ArrayList<>();
        o.orderStatus = 1;
        o.receiveOrderTime = 0;
        o.isException = 0;
        o.recallOrRestart = 0;
    }

    static void checkAssignable(State.Order o) {
        if (!OPEN.contains(o.orderStatus)) throw new Refusal(0, "订单已结束，不能指派");
    }

    // ASSIGN_ORDER: AssignReqBean {orderId, horsemanId}; a new order, or another rider for one already held.
    static Object assign(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        checkAssignable(o);
        if (o.isBigOrder == 2) throw new Refusal(0, "大单请按份数指派");
        State.Rider r = riderOf(c, c.num("horsemanId", 0), o.storeId);
        if (o.horsemanId == r.hId) throw new Refusal(0, "订单已由该骑手配送");
        give(o, List.of(r.hId));
        return null;
    }

    /** How a big order may be split: shares of at most orderSplitEachMoney each, no more than maxSplitNumber. */
    static Map<String, Object> restrict(Call c, State.Order o) {
        State.DispatchSetting d = setting(c);
        int n = d.orderSplitEachMoney > 0 ? (int) Math.ceil(o.cargoPrice / d.orderSplitEachMoney) : d.maxSplitNumber;
        return obj("splitNumber", Math.max(1, Math.min(n, d.maxSplitNumber)), "orderSplitEachMoney", d.orderSplitEachMoney,
                "orderSplitNumberMatching", d.orderSplitNumberMatching, "riderIsDeliveryMultiple", d.riderIsDeliveryMultiple);
    }

    // GET_SPLIT_ORDER_ASSIGN_RESTRICT: SplitOrderRidersReq {orderId, storeId}
    static Object splitRestrict(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        if (o.isBigOrder != 2) throw new Refusal(0, "该订单不是大单");
        return restrict(c, o);
    }

    // SPLIT_ORDER_RIDERS: {orderId, storeId}; the store's riders with the shares each holds of this order.
    static Object splitRiders(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        State.Shop shop = store(c, o.storeId);
        List<Object> out = new ArrayList<>();
        for (State.Rider r : storeRiderList(c, shop.storeId)) {
            int shares = 0;
            for (int id : o.splitRiderIds) if (id == r.hId) shares++;
            Map<String, Object> m = riderItem(c, r, shop);
            m.put("splitNumber", shares);
            m.put("isSelected", shares > 0 ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    // ASSIGN_BIG_ORDER: AssignBigOrderReq {orderId, riderIds}, one id per share.
    static Object assignBig(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        checkAssignable(o);
        if (o.isBigOrder != 2) throw new Refusal(0, "该订单不是大单");
        List<Integer> ids = c.ints("riderIds");
        Map<String, Object> r = restrict(c, o);
        int max = (Integer) r.get("splitNumber");
        boolean upTo = (Integer) r.get("orderSplitNumberMatching") == 1;
        if (ids.isEmpty() || ids.size() > max || (!upTo && ids.size() != max)) {
            throw new Refusal(0, (upTo ? "最多只能拆分为" : "只能拆分为") + max + "单");
        }
        if ((Integer) r.get("riderIsDeliveryMultiple") == 0 && new HashSet<>(ids).size() != ids.size()) {
            throw new Refusal(0, "每名骑手只能配送一份");
        }
        for (int id : ids) riderOf(c, id, o.storeId);
        give(o, ids);
        return null;
    }

    // BATCH_ASSIGNMENT: BatchAssignmentBean {chosenHorsemanId, orderIds}: up to 20 unallocated orders of one store.
    static Object batchAssign(Call c) {
        List<State.Order> orders = batch(c, c.ints("orderIds"));
        for (State.Order o : orders) {
            if (o.orderStatus != UNALLOCATED) throw new Refusal(0, "订单" + o.serialNumber + "已指派");
        }
        State.Rider r = riderOf(c, c.num("chosenHorsemanId", 0), orders.get(0).storeId);
        for (State.Order o : orders) give(o, List.of(r.hId));
        return null;
    }

    static List<State.Order> batch(Call c, List<Integer> ids) {
        if (ids.isEmpty()) throw new Refusal(0, "请至少选择一个订单");
        if (ids.size() > 20) throw new Refusal(0, "最多只能选择20单");
        List<State.Order> orders = new ArrayList<>();
        for (int id : ids) {
            State.Order o = order(c, id);
            if (!orders.isEmpty() && o.storeId != orders.get(0).storeId) throw new Refusal(0, "不能同时选择不同门店的订单");
            orders.add(o);
        }
        return orders;
    }

    // ---- third-party companies ----

    // GET_BIND_COMPANY: ShippingCompanyReq {storeId}; the companies bound to the store,
    // for the dispatch page and the rider's order detail alike.
    static Object companies(Call c) {
        int storeId = c.num("storeId", 0);
        List<Object> rows = new ArrayList<>();
        for (State.Company k : c.state.companies) {
            if (k.storeIds.contains(storeId)) rows.add(obj("shippingCompanyId", k.companyId, "shippingCompanyName", k.companyName));
        }
        return obj("rows", rows);
    }

    static void checkTransferable(Call c, State.Order o, State.Company k) {
        if (k == null || !k.storeIds.contains(o.storeId)) throw new Refusal(0, "该配送公司未绑定订单所属门店");
        if (o.orderStatus == TRANSFERRED || !OPEN.contains(o.orderStatus)) throw new Refusal(0, "订单" + o.serialNumber + "不能转单");
    }

    static void handOver(Call c, State.Order o, State.Company k) {
        State.Ext e = new State.Ext();
        e.companyId = k.companyId;
        e.transferredBy = c.rider.hId;
        o.ext = e;
        RiderOrderHandlers.step(o, "转单给" + k.companyName, c.rider.name);
        o.orderStatus = TRANSFERRED;
        o.horsemanId = 0;
        o.splitRiderIds = new ArrayList<>();
    }

    // ASSIGN_ORDER_EXTCOMPANY: AssignOrderExtCompanyReq {companyId, orderId}
    static Object transfer(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        State.Company k = company(c, c.str("companyId"));
        checkTransferable(c, o, k);
        handOver(c, o, k);
        return null;
    }

    // ASSIGNMENT_ORDER_EXT_COMPANY: BatchAssignmentOrderExtCompanyBean {companyId, orderIds}; all or none.
    static Object batchTransfer(Call c) {
        List<State.Order> orders = batch(c, c.ints("orderIds"));
        State.Company k = company(c, c.str("companyId"));
        for (State.Order o : orders) checkTransferable(c, o, k);
        for (State.Order o : orders) handOver(c, o, k);
        return null;
    }

    // ---- withdraw, re-dispatch, force-complete ----

    // REASSIGN_ORDER: ReassignOrder {orderId}; takes the order back from its rider(s) into the unallocated pool, once.
    static Object withdraw(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        if (!WITH_RIDER.contains(o.orderStatus)) throw new Refusal(0, "该订单当前不能改派");
        if (o.reassignCount > 0) throw new Refusal(-147, "该订单已重新指派过");
        if (o.splitRiderIds.size() > 1) throw new Refusal(-146, "该订单存在分单");
        if (OrderHandlers.DELIVERING.contains(o.orderStatus) && o.isException == 0) {
            throw new Refusal(-145, "派送中的订单不是异常单");
        }
        o.reassignCount++;
        o.horsemanId = 0;
        o.splitRiderIds = new ArrayList<>();
        o.orderStatus = UNALLOCATED;
        o.isException = 0;
        o.receiveOrderTime = 0;
        return null;
    }

    // RECALL_ORDER: ReassignOrder {orderId}; a recalled order goes back to the unallocated pool.
    static Object redispatch(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        if (o.orderStatus != RECALLED || o.recallOrRestart != 1) throw new Refusal(0, "该订单不是召回订单");
        o.orderStatus = UNALLOCATED;
        o.recallOrRestart = 0;
        o.horsemanId = 0;
        return null;
    }

    // COMPLETE_EXCEPTION_ORDER: CompleteExceptionOrderReq {orderId, reason}; an abnormal order is closed as force-completed.
    static Object completeAbnormal(Call c) {
        State.Order o = order(c, c.num("orderId", 0));
        String reason = c.str("reason");
        if (reason == null || reason.trim().isEmpty()) throw new Refusal(0, "请选择强制完成原因");
        if (o.isException != ABNORMAL || !WITH_RIDER.contains(o.orderStatus)) throw new Refusal(0, "该订单不是异常订单");
        o.orderStatus = FORCE_COMPLETED;
        o.completeReason = reason.trim();
        return null;
    }

    // ---- store QT times ----

    // STORE_QT_LIST: StoreQtReqBean {pageNow, storeName}; the caller's stores whose name holds the text, 10 a page;
    // hour and minute name the current half-hour slot (minute 0 or 30).
    static Object qtList(Call c) {
        String text = c.str("storeName") == null ? "" : c.str("storeName").trim();
        LocalTime now = LocalTime.now();
        List<Object> rows = new ArrayList<>();
        for (State.StoreQt q : c.state.storeQts) {
            State.Shop s = c.state.shop(q.storeId);
            if (!c.rider.storeIds.contains(q.storeId) || !s.storeName.contains(text)) continue;
            rows.add(obj("id", q.id, "storeId", q.storeId, "storeName", s.storeName, "hour", now.getHour(),
                    "minute", now.getMinute() < 30 ? 0 : 30, "estimatedSeconds", q.estimatedSeconds,
                    "artificialEstimatedSeconds", q.artificialEstimatedSeconds, "useArtificialQtValue", q.useArtificialQtValue));
        }
        return page(rows, c.num("pageNow", 1), 10);
    }

    // MODIFICATION_STORE_QT: ModificationStoreQtReqBean {id, storeId, useArtificialQtValue, artificialEstimatedSeconds};
    // a manual time is whole minutes, not below -1 minute.
    static Object updateQt(Call c) {
        for (State.StoreQt q : c.state.storeQts) {
            if (q.id != c.num("id", 0)) continue;
            if (q.storeId != c.num("storeId", 0) || !c.rider.storeIds.contains(q.storeId)) break;
            int use = c.num("useArtificialQtValue", 0);
            long seconds = c.lng("artificialEstimatedSeconds");
            if ((use != 0 && use != 1) || seconds < -60 || seconds % 60 != 0) throw new Refusal(0, "出品时间不正确");
            q.useArtificialQtValue = use;
            q.artificialEstimatedSeconds = seconds;
            return null;
        }
        throw new Refusal(0, "门店出品时间不存在");
    }

    // ---- turn orders ----

    static int turnTab(int extStatus) {
        if (extStatus == 0) return 0;
        if (EXT_TURNED.contains(extStatus)) return 1;
        return EXT_FINISHED.contains(extStatus) ? 2 : 3;
    }

    // OBTAIN_TURN_ORDER_LIST (roles 1, 2: the caller's stores) and TRANSFER_THIRD_ORDER_BY_RIDER (role 0: what the
    // rider transferred): TurnOrderListReq {storeListIds, queryTimeType, queryStatus, orderNo, pageNow, pageSize}.
    static Object turnOrders(Call c, boolean byRider) {
        List<Integer> storeIds = c.ints("storeListIds");
        long since = System.currentTimeMillis() - (c.num("queryTimeType", 0) == 1 ? 48 : 24) * HOUR;
        String orderNo = c.str("orderNo");
        int[] counts = new int[4];
        List<State.Order> rows = new ArrayList<>();
        for (State.Order o : c.state.orders) {
            if (o.ext == null || o.createTime < since || (!storeIds.isEmpty() && !storeIds.contains(o.storeId))
                    || (orderNo != null && !orderNo.trim().isEmpty() && !o.orderNo.equals(orderNo.trim()))) continue;
            if (byRider ? o.ext.transferredBy != c.rider.hId : !c.rider.storeIds.contains(o.storeId)) continue;
            int tab = turnTab(o.ext.status);
            counts[tab]++;
            if (tab == c.num("queryStatus", 0)) rows.add(o);
        }
        rows.sort(Comparator.comparingLong((State.Order o) -> o.createTime).reversed());
        List<Object> items = new ArrayList<>();
        for (State.Order o : rows) items.add(turnItem(c, o));
        Map<String, Object> m = page(items, c.num("pageNow", 1), c.num("pageSize", 15));
        m.putAll(obj("unallocated", counts[0], "assigned", counts[1], "enddelivery", counts[2], "exception", counts[3]));
        return m;
    }

    static Object turnItem(Call c, State.Order o) {
        State.Shop s = c.state.shop(o.storeId);
        State.Company k = company(c, o.ext.companyId);
        return obj("orderId", o.orderId, "storeId", o.storeId, "storeName", s.storeName, "storeAddress", s.address,
                "payType", o.payType, "orderNo", o.orderNo, "serialNumber", o.serialNumber.replace("#", ""),
                "payAmount", o.cargoPrice, "expectedFinishTime", o.finishTime, "receiverAddress", o.consigneeAddress,
                "isCancelApply", o.ext.isCancelApply, "orderStatus", o.ext.status, "horsemanName", o.ext.horsemanName,
                "extCompanyName", k == null ? null : k.companyName, "tips", o.ext.tips,
                "isMarkException", turnTab(o.ext.status) == 3 ? 1 : 0, "dataType", 0,
                "showTipsBtn", o.ext.status == 2 && k != null && k.allowTips, "sendType", o.sendType);
    }

    static State.Order turnOrder(Call c) {
        int id = c.num("orderId", 0);
        for (State.Order o : c.state.orders) {
            if (o.orderId == id && o.ext != null
                    && (c.rider.storeIds.contains(o.storeId) || o.ext.transferredBy == c.rider.hId)) return o;
        }
        throw new Refusal(0, "转单不存在");
    }

    // CANCEL_EXTORDER: CancelExtOrderReq {orderId}; not yet taken (0, -2): cancelled at once and back to the
    // unallocated pool; taken by the company (2-7): a cancel request the company answers.
    static Object cancelTurn(Call c) {
        State.Order o = turnOrder(c);
        int st = o.ext.status;
        if (st == 0 || st == -2) {
            o.ext.status = -101;
            o.orderStatus = UNALLOCATED;
        } else if (Set.of(2, 5, 6, 7).contains(st) && o.ext.isCancelApply == 0) {
            o.ext.isCancelApply = 1;
        } else {
            throw new Refusal(0, "该转单不能取消");
        }
        RiderOrderHandlers.step(o, o.ext.isCancelApply == 1 ? "申请取消转单" : "取消转单", c.rider.name);
        return null;
    }

    // ADD_TIP: AddTipReq {orderId, tips}; at least 1.0 with one decimal, on an order waiting for the company's rider.
    static Object addTip(Call c) {
        State.Order o = turnOrder(c);
        State.Company k = company(c, o.ext.companyId);
        double tips = c.dbl("tips");
        if (o.ext.status != 2 || k == null || !k.allowTips) throw new Refusal(0, "该转单不能加小费");
        if (tips < 1.0 || Math.abs(tips * 10 - Math.round(tips * 10)) > 1e-6) throw new Refusal(0, "小费不能低于1元，最多一位小数");
        o.ext.tips = Math.round((o.ext.tips + tips) * 10) / 10.0;
        RiderOrderHandlers.step(o, "加小费" + tips + "元", c.rider.name);
        return null;
    }

    // GET_EXTORDER_INFO: OrderHandleRequest {orderId}; the external order as ExtOrderDetailInfoBean reads it.
    static Object turnOrderDetail(Call c) {
        State.Order o = turnOrder(c);
        State.Shop s = c.state.shop(o.storeId);
        State.Company k = company(c, o.ext.companyId);
        String note = o.orderNote == null ? "" : o.orderNote;
        Object products = obj("total", o.cargoPrice, "extra", 0, "note", note,
                "product", List.of(obj("name", "订单商品", "count", 1, "price", o.cargoPrice)));
        return obj("orderId", o.orderId, "orderNo", o.orderNo, "serialNumber", o.serialNumber.replace("#", ""),
                "orderStatus", o.ext.status, "expectedFinishTime", o.finishTime, "createTimeExt", o.createTime,
                "tips", o.ext.tips, "receiverName", o.consigneeName, "receiverPhone", o.consigneePhone,
                "receiverAddress", o.consigneeAddress, "receiverLat", o.consigneeLat, "receiverLng", o.consigneeLng,
                "dataType", 0, "isOnlinePay", o.payed, "payType", o.payType, "payAmount", o.cargoPrice,
                "totalAmount", o.cargoPrice, "extCompanyName", k == null ? null : k.companyName,
                "deliveryNoExt", o.ext.deliveryNoExt, "storeLat", s.lat, "storeLng", s.lng,
                "supplierName", s.storeName, "supplierAddress", s.address, "supplierPhone", s.phone,
                "horsemanName", o.ext.horsemanName, "horsemanPhone", o.ext.horsemanPhone,
                "isException", turnTab(o.ext.status) == 3 ? 1 : 0, "sendType", o.sendType, "products", products);
    }

    // EXT_OPERATING_RECORD: OperatingRecordReq {orderId}; the turn order's history, with its status at the company.
    static Object turnOrderRecord(Call c) {
        State.Order o = turnOrder(c);
        return RiderOrderHandlers.record(o, o.ext.status);
    }

    // ---- timeout orders ----

    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Refusal(0, "时间格式错误");
        }
    }

    // OBTAIN_TIMEOUT_ORDERS: GetTimeoutOrderReq {storeId, serialNumber, startExpectedFinishTimestamp,
    // endExpectedFinishTimestamp, pageNow, pageSize}; the store's unfinished orders whose expected finish has passed,
    // within the range.
    static Object timeoutOrders(Call c) {
        State.Shop shop = store(c, c.num("storeId", 0));
        long from = time(c.str("startExpectedFinishTimestamp")), to = time(c.str("endExpectedFinishTimestamp"));
        if (from > to) throw new Refusal(0, "开始时间不能晚于结束时间");
        long now = System.currentTimeMillis();
        List<State.Order> rows = new ArrayList<>();
        for (State.Order o : c.state.orders) {
            if (o.storeId == shop.storeId && OPEN.contains(o.orderStatus) && o.finishTime < now
                    && o.finishTime >= from && o.finishTime <= to && serialMatches(o, c.str("serialNumber"))) rows.add(o);
        }
        rows.sort(Comparator.comparingLong(o -> o.finishTime));
        List<Object> items = new ArrayList<>();
        for (State.Order o : rows) {
            items.add(obj("id", o.orderId, "storeName", shop.storeName, "serialNumber", o.serialNumber.replace("#", ""),
                    "orderNo", o.orderNo));
        }
        return page(items, c.num("pageNow", 1), c.num("pageSize", 15));
    }

    // CHECK_ORDER_STATUS: CheckOrderStatusReq {orderIds}; orderStatus 1 = all closed already; horsemanStatus 1 = every
    // open one has a rider to complete it for.
    static Object ordersStatus(Call c) {
        boolean anyOpen = false, allHaveRider = true;
        for (int id : c.ints("orderIds")) {
            State.Order o = order(c, id);
            if (!OPEN.contains(o.orderStatus)) continue;
            anyOpen = true;
            if (o.horsemanId == 0) allHaveRider = false;
        }
        return obj("orderStatus", anyOpen ? 0 : 1, "horsemanStatus", allHaveRider ? 1 : 0);
    }

    // FORCE_COMPLETE_ORDERS: ForceCompleteOrdersReq {orderIds, horsemanId (0 = their own riders), reason}; the open
    // ones are closed as force-completed, those without a rider recorded under the chosen one; -199 when none is open.
    static Object forceComplete(Call c) {
        String reason = c.str("reason");
        if (reason == null || reason.trim().isEmpty()) throw new Refusal(0, "请选择强制完成原因");
        List<State.Order> open = new ArrayList<>();
        for (int id : c.ints("orderIds")) {
            State.Order o = order(c, id);
            if (OPEN.contains(o.orderStatus)) open.add(o);
        }
        if (open.isEmpty()) throw new Refusal(-199, "所选订单已结束");
        int hId = c.num("horsemanId", 0);
        for (State.Order o : open) {
            if (o.horsemanId == 0) {
                if (hId == 0) throw new Refusal(0, "请选择骑手");
                riderOf(c, hId, o.storeId);
            }
        }
        for (State.Order o : open) {
            if (o.horsemanId == 0) o.horsemanId = hId;
            o.orderStatus = FORCE_COMPLETED;
            o.completeReason = reason.trim();
        }
        return null;
    }

    // GET_STORE_RIDER: StoreRiderReq {storeId, horsemanName, horsemanPhone, pageNow, pageSize}; the store's riders
    // whose name and phone hold the texts.
    static Object storeRiders(Call c) {
        int storeId = store(c, c.num("storeId", 0)).storeId;
        String name = c.str("horsemanName") == null ? "" : c.str("horsemanName").trim();
        String phone = c.str("horsemanPhone") == null ? "" : c.str("horsemanPhone").trim();
        List<Object> rows = new ArrayList<>();
        for (State.Rider r : storeRiderList(c, storeId)) {
            if (r.name.contains(name) && r.phone.contains(phone)) {
                rows.add(obj("id", r.hId, "number", r.no, "horsemanName", r.name, "horsemanPhone", r.phone));
            }
        }
        return page(rows, c.num("pageNow", 1), c.num("pageSize", 15));
    }
}
