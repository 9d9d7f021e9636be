/*
 * Replacement backend for tests and the start (the real one can't be had): what the monitoring,
 * trend and report screens ask for (rider monitoring, store monitoring, real-time monitor, overall
 * and store trends, delivery capacity, the four data reports and their e-mails), computed from the
 * stored orders (today's live orders and ReportData's past orders), riders, stores and punch cards.
 * A manager sees the stores in his storeIds.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

class ReportHandlers {

    static final long MINUTE = 60000L;
    static final long DAY = 24 * 60 * MINUTE;
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    static void register(BackendServer s) {
        s.route("horseman-service/app/getHorsemanStoreData", true, ReportHandlers::stores);
        s.route("horseman-service/app/pageListHorsemanMonitor", true, ReportHandlers::monitorRiders);
        s.route("horseman-service/app/listHorsemanLocation/v2", true, ReportHandlers::riderLocations);
        s.route("horseman-service/app/offDuty", true, ReportHandlers::offDuty);
        s.route("horseman-service/app/arriveStore", true, ReportHandlers::arriveStore);
        s.route("report-service/app/getStoreMonitorDetailByStoreId", true, ReportHandlers::pandect);
        s.route("report-service/app/getStoreMonitorRealTimeDeliveryData", true, ReportHandlers::realTimeDelivery);
        s.route("report-service/app/getStoreMonitorRateData", true, ReportHandlers::comparison);
        s.route("report-service/app/store/monitor/getRealTimeData", true, ReportHandlers::realTime);
        s.route("report-service/app/store/monitor/getAvgDeliveryKpi", true, ReportHandlers::avgKpi);
        s.route("report-service/app/store/monitor/overall/onTimeProp", true, ReportHandlers::onTimeProp);
        s.route("report-service/app/store/monitor/overall/trend", true, ReportHandlers::overallTrend);
        s.route("report-service/app/store/monitor/overall/rank", true, ReportHandlers::ranking);
        s.route("report-service/app/store/monitor/trend/getOnlineHorsemanCount", true, ReportHandlers::onlineRiders);
        s.route("report-service/app/store/monitor/trend/getStoreTrendData", true, ReportHandlers::storeTrend);
        s.route("report-service/app/store/monitor/trend/getIncomeOrders", true, ReportHandlers::incomeOrders);
        s.route("report-service/app/getStoreMonitor", true, ReportHandlers::deliveryMonitoring);
        s.route("report-service/app/horsemanPunchCardList", true, ReportHandlers::punchCards);
        s.route("report-service/app/listHorsemanOrderSummary", true, ReportHandlers::riderSummary);
        s.route("report-service/app/getStoreDetailReportList", true, ReportHandlers::storeReport);
        s.route("report-service/app/getStoreHalfhourSummaryList", true, ReportHandlers::halfHourReport);
        s.route("report-service/app/horsemanPunchCardListEmail", true, c -> mail(c, punchCards(c)));
        s.route("report-service/app/sendHorsemanOrderSummaryEmail", true, c -> mail(c, riderSummary(c)));
        s.route("report-service/app/sendStoreDetailReportEmail", true, c -> mail(c, storeReport(c)));
        s.route("report-service/app/storeHalfhourSummaryListEmail", true, c -> mail(c, halfHourReport(c)));
    }

    /** One order as the reports count it, from a live order or a past one; times in ms. */
    static class Row {
        int storeId, hId;
        long created, assign, arrive, meal, total, promised;
        boolean live, done, cancelled, open, subscribe, vip, reminder, complaint, manual;
        double amount;

        boolean onTime() {
            return done && total <= promised;
        }

        boolean late(long now) {
            return done ? total > promised : open && now - created > promised;
        }
    }

    static List<Row> rows(State state) {
        List<Row> rows = new ArrayList<>();
        for (State.Order o : state.orders) {
            Row r = new Row();
            r.live = true;
            r.storeId = o.storeId;
            r.hId = o.horsemanId;
            r.created = o.createTime;
            r.assign = o.receiveOrderTime == 0 ? 0 : o.receiveOrderTime - o.createTime;
            r.arrive = o.arriveStoreTime == 0 ? 0 : o.arriveStoreTime - o.receiveOrderTime;
            r.meal = o.takeMealTime == 0 ? 0 : o.takeMealTime - o.arriveStoreTime;
            r.done = o.orderStatus == 100;
            r.cancelled = o.orderStatus == OrderHandlers.CANCELLED;
            r.open = !r.done && !r.cancelled;
            r.total = r.done ? o.completeTime - o.createTime : 0;
            r.promised = 45 * MINUTE;
            r.amount = o.cargoPrice;
            rows.add(r);
        }
        for (ReportData.PastOrder o : state.reportData.ready().pastOrders) {
            Row r = new Row();
            r.storeId = o.storeId;
            r.hId = o.horsemanId;
            r.created = o.createTime;
            r.done = o.status == 100;
            r.cancelled = o.status == OrderHandlers.CANCELLED;
            r.assign = o.assignMinutes * MINUTE;
            r.arrive = o.arriveMinutes * MINUTE;
            r.meal = o.mealMinutes * MINUTE;
            r.total = o.totalMinutes * MINUTE;
            r.promised = o.promisedMinutes * MINUTE;
            r.amount = o.amount;
            r.subscribe = o.subscribe == 1;
            r.vip = o.vip == 1;
            r.reminder = o.reminder == 1;
            r.complaint = o.complaint == 1;
            r.manual = o.manual == 1;
            rows.add(r);
        }
        return rows;
    }

    /** The rows of one store (0 = all the caller's stores) created in [from, to). */
    static List<Row> rows(Call c, int storeId, long from, long to) {
        List<Row> list = new ArrayList<>();
        for (Row r : rows(c.state)) {
            boolean store = storeId == 0 ? c.rider.storeIds.contains(r.storeId) : r.storeId == storeId;
            if (store && r.created >= from && r.created < to) list.add(r);
        }
        return list;
    }

    static long dayStart(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long time(String text) {
        try {
            String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            throw new Refusal(0, "时间格式错误");
        }
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    /** The [start, end] of a report; refused when missing, reversed or longer than 31 days. */
    static long[] range(Call c) {
        String start = c.str("startTime") != null ? c.str("startTime") : c.str("startTimeStr");
        String end = c.str("endTime") != null ? c.str("endTime") : c.str("endTimeStr");
        if (start == null || end == null) throw new Refusal(0, "请选择查询时间");
        long from = time(start), to = time(end) + (end.length() > 10 ? 1000 : DAY);
        if (from >= to) throw new Refusal(0, "开始时间不能大于结束时间");
        if (to - from > 31 * DAY) throw new Refusal(0, "查询时间不能超过31天");
        return new long[]{from, to};
    }

    static State.Shop myStore(Call c, int storeId) {
        State.Shop shop = c.state.shop(storeId);
        if (shop == null || !c.rider.storeIds.contains(storeId)) throw new Refusal(0, "门店不存在");
        return shop;
    }

    static String ext(State.Shop s) {
        return String.format("MD%03d", s.storeId);
    }

    static double rate(int part, int whole) {
        return whole == 0 ? 0 : (double) part / whole;
    }

    static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    static String minutes(long ms, int count) {
        if (count == 0) return "--";
        long s = ms / count / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** Riders (role 0) bound to the store. */
    static List<State.Rider> storeRiders(State state, int storeId) {
        List<State.Rider> list = new ArrayList<>();
        for (State.Rider r : state.riders) {
            if (r.role == 0 && r.storeIds.contains(storeId)) list.add(r);
        }
        return list;
    }

    // STORE_LIST: the caller's stores.
    static Object stores(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            if (s != null) {
                list.add(obj("status", 1, "storeId", s.storeId, "storeName", s.storeName, "lat", s.lat,
                        "lng", s.lng, "extStoreId", ext(s)));
            }
        }
        return list;
    }

    /** On-duty riders of the store; riderStatus -1 all, 0 on a short break, 1 taking orders. */
    static List<State.Rider> onDuty(Call c) {
        int storeId = c.num("storeId", 0);
        myStore(c, storeId);
        int status = c.num("riderStatus", -1);
        List<State.Rider> list = new ArrayList<>();
        for (State.Rider r : storeRiders(c.state, storeId)) {
            if (r.workStatus != 1) continue;
            if (status == 0 && r.canDelivery != 1 || status == 1 && r.canDelivery != 0) continue;
            list.add(r);
        }
        return list;
    }

    // GET_STORE_RIDER_LIST: {storeId, pageNow, pageSize, riderStatus}
    static Object monitorRiders(Call c) {
        List<State.Rider> riders = onDuty(c);
        int size = Math.max(1, c.num("pageSize", 10)), page = Math.max(1, c.num("pageNow", 1));
        long now = System.currentTimeMillis(), today = dayStart(0);
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(riders.size(), page * size); i++) {
            State.Rider r = riders.get(i);
            int load = 0, late = 0, done = 0, exception = 0;
            for (State.Order o : c.state.ordersOf(r.hId)) {
                boolean open = OrderHandlers.PENDING.contains(o.orderStatus) || OrderHandlers.DELIVERING.contains(o.orderStatus);
                if (open) {
                    load++;
                    if (now > o.finishTime) late++;
                    exception += o.isException;
                } else if (o.orderStatus == 100 && o.finishTime >= today) {
                    done++;
                }
            }
            rows.add(obj("horsemanId", r.hId, "horsemanName", r.name, "horsemanPhone", r.phone,
                    "canDelivery", r.canDelivery, "currentLoadOrderCount", load, "currentOverTimeOrderCount", late,
                    "completeOrderCount", done, "currentExceptionOrderCount", exception));
        }
        return obj("total", riders.size(), "pages", (riders.size() + size - 1) / size, "rows", rows);
    }

    // GET_RIDER_LOCATION: {storeId, riderStatus}; a rider who never reported a position is at his last known one,
    // or else at the store.
    static Object riderLocations(Call c) {
        List<Object> list = new ArrayList<>();
        State.Shop shop = c.state.shop(c.num("storeId", 0));
        for (State.Rider r : onDuty(c)) {
            double lat = r.lat, lng = r.lng;
            ReportData.RiderInfo info = c.state.reportData.rider(r.hId);
            if (lat == 0 && lng == 0) {
                lat = info != null ? info.lat : shop.lat;
                lng = info != null ? info.lng : shop.lng;
            }
            list.add(obj("horsemanName", r.name, "deliveryStatus", OrderHandlers.deliveryStatus(c.state, r),
                    "latitude", lat, "longitude", lng));
        }
        return list;
    }

    static State.Rider managedRider(Call c) {
        State.Rider r = c.state.rider(c.num("horsemanId", 0));
        if (r == null || r.tokenId != c.rider.tokenId) throw new Refusal(0, "骑手不存在");
        if (r.workStatus != 1) throw new Refusal(0, "骑手不在上班状态");
        return r;
    }

    // OPERATE_OFF_WORK: {horsemanId}; a manager sends a rider of his on duty off duty (monitoring, rider info).
    static Object offDuty(Call c) {
        if (c.rider.role == 0) throw new Refusal(-14, "没有操作权限");
        State.Rider r = managedRider(c);
        r.workStatus = 0;
        r.canDelivery = 0;
        return null;
    }

    // OPERATE_ARRIVE_STORE: {horsemanId, storeId, latitude, longitude}
    static Object arriveStore(Call c) {
        State.Rider r = managedRider(c);
        int storeId = c.num("storeId", 0);
        myStore(c, storeId);
        if (!r.arrivedStoreIds.contains(storeId)) r.arrivedStoreIds.add(storeId);
        return null;
    }

    // OBTAIN_PANDECT_DATA: {storeId}; today's figures of the store.
    static Object pandect(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        long now = System.currentTimeMillis();
        List<Row> today = rows(c, shop.storeId, dayStart(0), now + 1);
        int done = 0, onTime = 0, late = 0, cancel = 0, reminder = 0, complaint = 0;
        for (Row r : today) {
            if (r.done) done++;
            if (r.onTime()) onTime++;
            if (r.late(now)) late++;
            if (r.cancelled) cancel++;
            if (r.reminder) reminder++;
            if (r.complaint) complaint++;
        }
        Set<Integer> taking = new HashSet<>(), delivering = new HashSet<>();
        for (State.Order o : c.state.orders) {
            if (o.storeId != shop.storeId || o.horsemanId == 0) continue;
            if (OrderHandlers.PENDING.contains(o.orderStatus)) taking.add(o.horsemanId);
            if (OrderHandlers.DELIVERING.contains(o.orderStatus)) delivering.add(o.horsemanId);
        }
        return obj("storeId", shop.storeId, "storeName", shop.storeName, "orders", today.size(),
                "onTimeRate", round(rate(onTime, done)), "overTimeOrders", late,
                "horsemans", storeRiders(c.state, shop.storeId).size(), "takeMealHorsemans", taking.size(),
                "deliveryHorsemans", delivering.size(), "reminderOrders", reminder, "complaintOrders", complaint,
                "cancelOrders", cancel, "hours", (int) ((now - dayStart(0)) / (60 * MINUTE)), "updateTime", now);
    }

    /** Orders and distinct riders per half hour of the rows, index 0..47. */
    static int[][] halfHours(List<Row> rows) {
        int[] orders = new int[48];
        List<Set<Integer>> riders = new ArrayList<>();
        for (int i = 0; i < 48; i++) riders.add(new HashSet<>());
        for (Row r : rows) {
            int slot = Integer.parseInt(format("H", r.created)) * 2 + Integer.parseInt(format("m", r.created)) / 30;
            orders[slot]++;
            if (r.hId != 0) riders.get(slot).add(r.hId);
        }
        int[] riderCounts = new int[48];
        for (int i = 0; i < 48; i++) riderCounts[i] = riders.get(i).size();
        return new int[][]{orders, riderCounts};
    }

    // OBTAIN_REALTIME_DATA: {storeId}; today's orders and riders per half hour (x = slot 1..48).
    static Object realTimeDelivery(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        long now = System.currentTimeMillis();
        int[][] slots = halfHours(rows(c, shop.storeId, dayStart(0), now + 1));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            list.add(obj("hours", i + 1, "orders", slots[0][i], "horsemans", slots[1][i]));
        }
        return obj("time", format("yyyy-MM-dd HH:mm", now), "list", list);
    }

    // OBTAIN_CHART_COMPARISON_DATA: {storeId, fromTime, toTime}; the two days per half hour.
    static Object comparison(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        String from = c.str("fromTime"), to = c.str("toTime");
        if (from == null || to == null) throw new Refusal(0, "请选择对比日期");
        return obj("dataA", dayLine(c, shop, from), "dataB", dayLine(c, shop, to));
    }

    static Object dayLine(Call c, State.Shop shop, String day) {
        long start = time(day);
        List<Row> rows = rows(c, shop.storeId, start, start + DAY);
        int[][] slots = halfHours(rows);
        int[] done = new int[48], onTime = new int[48];
        for (Row r : rows) {
            int slot = Integer.parseInt(format("H", r.created)) * 2 + Integer.parseInt(format("m", r.created)) / 30;
            if (r.done) done[slot]++;
            if (r.onTime()) onTime[slot]++;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            list.add(obj("storeId", shop.storeId, "onTimeRate", round(rate(onTime[i], done[i])),
                    "orders", slots[0][i], "horsemans", slots[1][i]));
        }
        return obj("date", day, "list", list);
    }

    // STORE_REAL_TIME: {storeId}; the live orders (State.orders) of the last 24 hours.
    static Object realTime(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        long now = System.currentTimeMillis();
        List<Row> rows = new ArrayList<>();
        for (Row r : rows(c, shop.storeId, now - DAY, now + 1)) {
            if (r.live) rows.add(r);
        }
        int late = 0, done = 0, cancel = 0;
        for (Row r : rows) {
            if (r.done) done++;
            if (r.done && !r.onTime()) late++;
            if (r.cancelled) cancel++;
        }
        int[][] slots = halfHours(rows);
        List<Object> details = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            details.add(obj("incomeCount", slots[0][i], "horsemanCount", slots[1][i]));
        }
        return obj("storeName", shop.storeName, "extStoreId", ext(shop), "topCountTime", now,
                "overTimeOrders", late, "completeOrders", done, "cancelOrders", cancel, "incomeDetails", details);
    }

    // GET_AVG_DELIVERY_KPI: {storeId, startTime, endTime "yyyy-MM-dd HH:mm:ss"}; average seconds each step
    // took in the orders completed among those created in [startTime, endTime).
    static Object avgKpi(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        long start = time(c.str("startTime")), end = time(c.str("endTime"));
        if (start >= end) throw new Refusal(0, "时间段错误");
        long assign = 0, arrive = 0, meal = 0, total = 0;
        int done = 0;
        for (Row r : rows(c, shop.storeId, start, end)) {
            if (!r.done) continue;
            done++;
            assign += r.assign;
            arrive += r.arrive;
            meal += r.meal;
            total += r.total;
        }
        int n = Math.max(1, done) * 1000;
        return obj("assignStartTime", (int) (assign / n), "arrayStoreTime", (int) (arrive / n),
                "takesMealTotalDuration", (int) (meal / n), "deliveryTotalDuration",
                (int) ((total - assign - arrive - meal) / n), "orderOperateTotalDuration", (int) (total / n));
    }

    /** Completed, on-time, cancelled and manual counts of rows. */
    static int[] counts(List<Row> rows) {
        int[] n = new int[4];
        for (Row r : rows) {
            if (r.done) n[0]++;
            if (r.onTime()) n[1]++;
            if (r.cancelled) n[2]++;
            if (r.manual) n[3]++;
        }
        return n;
    }

    // ONTIME_PROP: the caller's stores counted by yesterday's on-time rate (>=95, 90-95, 80-90, 70-80, <70).
    static Object onTimeProp(Call c) {
        int[] bands = new int[5];
        for (int id : c.rider.storeIds) {
            int[] n = counts(rows(c, id, dayStart(1), dayStart(0)));
            if (n[0] == 0) continue;
            double rate = rate(n[1], n[0]);
            bands[rate >= 0.95 ? 0 : rate >= 0.9 ? 1 : rate >= 0.8 ? 2 : rate >= 0.7 ? 3 : 4]++;
        }
        return obj("createTime", dayStart(1), "firstOntTimeStoreNum", bands[0], "secondOntTimeStoreNum", bands[1],
                "thirdOntTimeStoreNum", bands[2], "fourthOntTimeStoreNum", bands[3], "fifthOntTimeStoreNum", bands[4]);
    }

    static String lastDays(int days) {
        return format("yyyy-MM-dd", dayStart(days)) + " ~ " + format("yyyy-MM-dd", dayStart(1));
    }

    // PUNCTUALITY_TREND: the on-time rate (percent) of all the caller's stores for each of the last 8 days.
    static Object overallTrend(Call c) {
        List<Object> points = new ArrayList<>();
        for (int day = 8; day >= 1; day--) {
            int[] n = counts(rows(c, 0, dayStart(day), dayStart(day - 1)));
            points.add(obj("createTime", dayStart(day), "ontTimeRate", (float) (rate(n[1], n[0]) * 100)));
        }
        return obj("timeRange", lastDays(8), "data", points);
    }

    // STORE_RANKING: {menuType 0 on-time, 1 manual, 2 cancel, 3 orders per rider; sortType 0 best first, 1 reversed},
    // over the last 7 days.
    static Object ranking(Call c) {
        int type = c.num("menuType", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop shop = c.state.shop(id);
            List<Row> rows = rows(c, id, dayStart(7), dayStart(0));
            int[] n = counts(rows);
            Set<Integer> riders = new HashSet<>();
            for (Row r : rows) if (r.done) riders.add(r.hId);
            list.add(obj("storeName", shop.storeName, "extStoreId", ext(shop), "createTime", dayStart(1),
                    "sumOnTimeRate", (float) round(rate(n[1], n[0])), "sumCancelRate", (float) round(rate(n[2], rows.size())),
                    "sumManualRate", (float) round(rate(n[3], rows.size())),
                    "sumPerRate", (float) round(riders.isEmpty() ? 0 : (double) n[0] / riders.size())));
        }
        String key = type == 1 ? "sumManualRate" : type == 2 ? "sumCancelRate" : type == 3 ? "sumPerRate" : "sumOnTimeRate";
        Comparator<Map<String, Object>> best = Comparator.comparing(m -> (Float) m.get(key));
        if (type == 0 || type == 3) best = best.reversed();
        list.sort(best);
        if (c.num("sortType", 0) == 1) Collections.reverse(list);
        return obj("timeRange", lastDays(7), "monitorList", list);
    }

    // getOnlineHorsemanCount: the operator's riders on duty now and the most who signed in today.
    static Object onlineRiders(Call c) {
        int work = 0, pause = 0;
        for (State.Rider r : c.state.riders) {
            if (r.tokenId != c.rider.tokenId || r.role != 0 || r.workStatus != 1) continue;
            if (r.canDelivery == 1) pause++;
            else work++;
        }
        Set<Integer> signed = new HashSet<>();
        for (ReportData.PunchCard p : c.state.reportData.ready().punchCards) {
            State.Rider r = c.state.rider(p.hId);
            if (p.daysAgo == 0 && r != null && r.tokenId == c.rider.tokenId) signed.add(p.hId);
        }
        return obj("peakValue", Math.max(work + pause, signed.size()), "goWorkAndShortBreakCount", work + pause,
                "goWorkCount", work, "shortBreakCount", pause);
    }

    // STORE_TREND: {storeId}; on-time, manual and cancel rates (percent) for each of the last 8 days.
    static Object storeTrend(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        List<Object> points = new ArrayList<>();
        for (int day = 8; day >= 1; day--) {
            List<Row> rows = rows(c, shop.storeId, dayStart(day), dayStart(day - 1));
            int[] n = counts(rows);
            points.add(obj("createTime", dayStart(day), "onTimeRate", (float) (rate(n[1], n[0]) * 100),
                    "cancelRate", (float) (rate(n[2], rows.size()) * 100), "manualRate", (float) (rate(n[3], rows.size()) * 100)));
        }
        return obj("timeRange", lastDays(8), "storeName", shop.storeName, "extStoreId", ext(shop), "monitorList", points);
    }

    // INCOME_ORDERS: {storeId, queryDate}; orders and riders per half hour of that day.
    static Object incomeOrders(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        String day = c.str("queryDate");
        if (day == null) throw new Refusal(0, "请选择日期");
        long start = time(day);
        int[][] slots = halfHours(rows(c, shop.storeId, start, start + DAY));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            list.add(obj("incomeCount", slots[0][i], "horsemanCount", slots[1][i]));
        }
        return list;
    }

    // STORE_DELIVERY_MONITORING: per store of the caller, its open and today's completed orders and riders on duty.
    static Object deliveryMonitoring(Call c) {
        long today = dayStart(0);
        List<Object> list = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            int done = 0, confirmed = 0, delivering = 0, work = 0;
            for (State.Order o : c.state.orders) {
                if (o.storeId != id) continue;
                if (o.orderStatus == 100 && o.finishTime >= today) done++;
                if (OrderHandlers.PENDING.contains(o.orderStatus) && o.orderStatus != 1) confirmed++;
                if (OrderHandlers.DELIVERING.contains(o.orderStatus)) delivering++;
            }
            for (State.Rider r : storeRiders(c.state, id)) if (r.workStatus == 1) work++;
            list.add(obj("id", id, "storeId", id, "tokenId", s.tokenId, "storeName", s.storeName, "extStoreId", ext(s),
                    "completeOrders", done, "confirmedOrders", confirmed, "deliveryOrders", delivering, "goWorkCount", work));
        }
        return list;
    }

    static int sourceOf(State state, State.Rider r) {
        for (ManageHandlers.RiderExtra e : state.manage.riders) {
            if (e.hId == r.hId && e.horsemanSource != 0) return e.horsemanSource;
        }
        State.Operator o = state.operator(r.tokenId);
        return o.settings.has("horsemanSource") ? o.settings.get("horsemanSource").getAsInt() : 0;
    }

    static <T> List<T> page(Call c, List<T> all) {
        int size = Math.max(1, c.num("pageSize", 10)), page = Math.max(1, c.num("pageNow", 1));
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    static int pages(Call c, int count) {
        int size = Math.max(1, c.num("pageSize", 10));
        return (count + size - 1) / size;
    }

    // HORSEMAN_PUNCHCARD_LIST: {startTimeStr, endTimeStr, horsemanSource, stortIds, pageNow, pageSize}; newest first.
    static Object punchCards(Call c) {
        long[] range = range(c);
        List<Integer> stores = c.ints("stortIds");
        Integer source = c.params.has("horsemanSource") ? c.num("horsemanSource", 0) : null;
        List<ReportData.PunchCard> cards = new ArrayList<>();
        for (ReportData.PunchCard p : c.state.reportData.ready().punchCards) {
            State.Rider r = c.state.rider(p.hId);
            if (r == null || !c.rider.storeIds.contains(p.storeId)) continue;
            if (!stores.isEmpty() && !stores.contains(p.storeId)) continue;
            if (source != null && sourceOf(c.state, r) != source) continue;
            if (p.signInTime >= range[0] && p.signInTime < range[1]) cards.add(p);
        }
        cards.sort(Comparator.comparingLong((ReportData.PunchCard p) -> p.signInTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (ReportData.PunchCard p : page(c, cards)) {
            State.Rider r = c.state.rider(p.hId);
            State.Shop s = c.state.shop(p.storeId);
            rows.add(obj("horsemanName", r.name, "horsemanNumber", r.no, "storeId", s.storeId, "extStoreId", ext(s),
                    "storeName", s.storeName, "workSignDate", format("yyyy-MM-dd", p.signInTime),
                    "workSign", p.signInTime, "offWorkSign", p.signOutTime, "signAdress", p.address,
                    "horsemanLat", p.lat, "horsemanLng", p.lng, "horsemanSource", sourceOf(c.state, r),
                    "duration", p.signOutTime > p.signInTime ? (int) ((p.signOutTime - p.signInTime) / MINUTE) : 0));
        }
        return rows;
    }

    /** Buckets by minutes: <=30, <=45, <=60, <=90, more. */
    static int bucket(long ms) {
        long m = ms / MINUTE;
        return m <= 30 ? 0 : m <= 45 ? 1 : m <= 60 ? 2 : m <= 90 ? 3 : 4;
    }

    // HORSEMAN_ACHIEVED_LIST: {startTime, endTime, horsemanSource, storeIds, pageNow, pageSize}; one row per rider
    // with completed orders in the range.
    static Object riderSummary(Call c) {
        long[] range = range(c);
        List<Integer> stores = c.ints("storeIds");
        Integer source = c.params.has("horsemanSource") ? c.num("horsemanSource", 0) : null;
        Map<Integer, List<Row>> byRider = new LinkedHashMap<>();
        for (Row r : rows(c, 0, range[0], range[1])) {
            if (!r.done || !stores.isEmpty() && !stores.contains(r.storeId)) continue;
            State.Rider h = c.state.rider(r.hId);
            if (h == null || source != null && sourceOf(c.state, h) != source) continue;
            byRider.computeIfAbsent(r.hId, k -> new ArrayList<>()).add(r);
        }
        List<Object> all = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(byRider.keySet());
        ids.sort(Comparator.naturalOrder());
        for (int id : ids) {
            State.Rider h = c.state.rider(id);
            List<Row> rows = byRider.get(id);
            int[] buckets = new int[5];
            long total = 0;
            List<String> names = new ArrayList<>();
            for (Row r : rows) {
                buckets[bucket(r.total)]++;
                total += r.total;
                String name = c.state.shop(r.storeId).storeName;
                if (!names.contains(name)) names.add(name);
            }
            all.add(obj("horsemanId", id, "horsemanName", h.name, "horsemanLoginName", h.loginName,
                    "storeName", String.join("、", names), "deliveryOrderQuantity", rows.size(),
                    "avgDeliveryDuration", minutes(total, rows.size()), "deliveryThirtyOrders", buckets[0],
                    "deliveryFortyFiveOrders", buckets[1], "deliverySixtyOrders", buckets[2],
                    "deliveryNinetyOrders", buckets[3], "deliverySurpassNinetyOrders", buckets[4],
                    "horsemanSource", sourceOf(c.state, h), "redeliveryAmount", 0, "splitMainOrderCount", 0,
                    "splitAssistantOrderCount", 0, "splitOrderCount", 0));
        }
        return obj("total", all.size(), "rows", page(c, all));
    }

    // HORSEMAN_STORE_ACHIEVED_LIST: {startTime, endTime, sort 0 by promised time, 1 by actual delivery time,
    // pageNow, pageSize}; one row per store of the caller.
    static Object storeReport(Call c) {
        long[] range = range(c);
        boolean actual = c.num("sort", 0) == 1;
        List<Object> all = new ArrayList<>();
        for (int id : c.rider.storeIds) {
            State.Shop s = c.state.shop(id);
            int done = 0, cancel = 0, now = 0, subscribe = 0, onTime = 0, vip = 0;
            double doneMoney = 0, cancelMoney = 0, nowMoney = 0, subscribeMoney = 0, vipMoney = 0;
            long assign = 0, arrive = 0, meal = 0, total = 0;
            int[] buckets = new int[5];
            Set<Integer> riders = new HashSet<>();
            for (Row r : rows(c, id, range[0] - DAY, range[1] + DAY)) {
                long at = r.created + (actual && r.done ? r.total : r.promised);
                if (at < range[0] || at >= range[1]) continue;
                if (r.cancelled) {
                    cancel++;
                    cancelMoney += r.amount;
                }
                if (!r.done) continue;
                done++;
                doneMoney += r.amount;
                if (r.subscribe) {
                    subscribe++;
                    subscribeMoney += r.amount;
                } else {
                    now++;
                    nowMoney += r.amount;
                }
                if (r.vip) {
                    vip++;
                    vipMoney += r.amount;
                }
                if (r.onTime()) onTime++;
                buckets[bucket(r.total)]++;
                assign += r.assign;
                arrive += r.arrive;
                meal += r.meal;
                total += r.total;
                riders.add(r.hId);
            }
            all.add(obj("storeName", s.storeName, "extStoreId", ext(s), "areaName", c.state.operator(s.tokenId).tokenName,
                    "finishOrders", "" + done, "finishOrdersMoney", doneMoney, "cancelOrders", "" + cancel,
                    "cancelOrdersMoney", cancelMoney, "immediatelyOrders", "" + now, "immediatelyOrdersMoney", nowMoney,
                    "subscribeOrders", "" + subscribe, "subscribeOrdersMoney", subscribeMoney,
                    "punctuality", done == 0 ? "--" : String.format("%.2f%%", rate(onTime, done) * 100),
                    "deliveryTimeThirtyOrders", "" + buckets[0], "deliveryTimeFortyFiveOrders", "" + buckets[1],
                    "deliveryTimeSixtyOrders", "" + buckets[2], "deliveryTimeNinetyOrders", "" + buckets[3],
                    "deliveryTimeSurpassNinetyOrders", "" + buckets[4], "avgPrepareMealTime", minutes(assign, done),
                    "avgArriveStoreTime", minutes(arrive, done), "avgTakesMealTime", minutes(meal, done),
                    "avgDeliveryTime", minutes(total - assign - arrive - meal, done),
                    "avgOrderOperateTotalTime", minutes(total, done), "horsemanDeliveryNumberOfTime", riders.size(),
                    "avgStopCarDuration", "--", "vipOrderNum", vip, "vipOrderPrice", vipMoney));
        }
        int size = Math.max(1, c.num("pageSize", 10));
        return obj("pages", pages(c, all.size()), "total", all.size(), "page", c.num("pageNow", 1), "pageSize", size,
                "rows", page(c, all));
    }

    // REPORT_DISTRIBUTION_DETAIL: {storeId, startTime, endTime}; one row per half hour of the day that had orders.
    static Object halfHourReport(Call c) {
        State.Shop shop = myStore(c, c.num("storeId", 0));
        long[] range = range(c);
        List<List<Row>> slots = new ArrayList<>();
        for (int i = 0; i < 48; i++) slots.add(new ArrayList<>());
        for (Row r : rows(c, shop.storeId, range[0], range[1])) {
            slots.get(Integer.parseInt(format("H", r.created)) * 2 + Integer.parseInt(format("m", r.created)) / 30).add(r);
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            List<Row> rows = slots.get(i);
            if (rows.isEmpty()) continue;
            int late = 0, cancel = 0, reminder = 0, complaint = 0;
            int[] buckets = new int[5];
            double amount = 0;
            Set<Integer> riders = new HashSet<>();
            for (Row r : rows) {
                amount += r.amount;
                if (r.hId != 0) riders.add(r.hId);
                if (r.done && !r.onTime()) late++;
                if (r.cancelled) cancel++;
                if (r.reminder) reminder++;
                if (r.complaint) complaint++;
                if (r.done) buckets[bucket(r.total)]++;
            }
            list.add(obj("timeRange", String.format("%02d:%02d-%02d:%02d", i / 2, i % 2 * 30, (i + 1) / 2 % 24, (i + 1) % 2 * 30),
                    "orderTotal", rows.size(), "orderAmount", amount, "horsemanCount", riders.size(),
                    "orderOvertimeNum", late, "orderCancelNum", cancel, "reminderNum", reminder, "complainNum", complaint,
                    "deliveryThirtyOrders", buckets[0], "deliveryFortyFiveOrders", buckets[1],
                    "deliverySixtyOrders", buckets[2], "deliveryNinetyOrders", buckets[3],
                    "deliverySurpassNinetyOrders", buckets[4]));
        }
        return list;
    }

    /** The e-mail endpoints: the report is built with the same filters and "sent" (kept in ReportData.mails). */
    static Object mail(Call c, Object report) {
        String email = c.str("email");
        if (email == null || !EMAIL.matcher(email).matches()) throw new Refusal(0, "邮箱格式不正确");
        int rows = report instanceof List ? ((List<?>) report).size()
                : report instanceof Map && ((Map<?, ?>) report).get("rows") instanceof List
                ? ((List<?>) ((Map<?, ?>) report).get("rows")).size() : 0;
        c.state.reportData.mails.add(email + " " + rows);
        return null;
    }
}
