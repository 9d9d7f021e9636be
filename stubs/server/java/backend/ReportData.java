/*
 * Replacement backend for tests and the start (the real one can't be had): what the reports,
 * monitoring and material screens need beyond the shared state, seeded from the "reportData" entry of
 * stubs/server/data.json: rider sources, riders' last positions, punch cards, the orders of past days
 * (with the times each step took) and the material warehouses, stocks and applications. Times are
 * days ago plus a clock time, or minutes ago, and are turned into instants on first use.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class ReportData {

    /** 骑手的最后位置; 没有的骑手在门店 (骑手来源见 ManageHandlers.RiderExtra) */
    public static class RiderInfo {
        public int hId;
        public double lat;
        public double lng;
    }

    /** 上下班打卡 */
    public static class PunchCard {
        public int hId;
        public int storeId;
        public int daysAgo;
        public String signIn;
        public String signOut;
        public String address;
        public double lat;
        public double lng;
        public long signInTime;
        public long signOutTime;
    }

    /** 往日订单: 状态 100 完成 / -100 取消, 各环节用时(分钟), 承诺送达分钟数 */
    public static class PastOrder {
        public int orderId;
        public int storeId;
        public int horsemanId;
        public int daysAgo;
        public String createdAt;
        public int status;
        public int assignMinutes;
        public int arriveMinutes;
        public int mealMinutes;
        public int totalMinutes;
        public int promisedMinutes;
        public double amount;
        public int subscribe;
        public int vip;
        public int reminder;
        public int complaint;
        public int manual;
        public long createTime;
    }

    /** 物料仓库, 由 approverId 审批 */
    public static class Warehouse {
        public int warehouseId;
        public int tokenId;
        public String name;
        public int approverId;
    }

    /** 某仓库中的一种物料: status 1 可领用 */
    public static class Stock {
        public int materialStockId;
        public int warehouseId;
        public int materialId;
        public String name;
        public int status;
        public int stockCount;
        public int grantCount;
        public int scrapCount;
    }

    public static class Line {
        public int materialStockId;
        public int count;
    }

    /** 物料申请: applyType 0 领用 1 报废; approveStatus 0 待审核 1 通过 2 驳回 */
    public static class Application {
        public int applicationId;
        public int applicantId;
        public int approverId;
        public int warehouseId;
        public int applyType;
        public int approveStatus;
        public int appliedMinutesAgo;
        public int approvedMinutesAgo;
        public List<Line> lines = new ArrayList<>();
        public long applyTime;
        public long approveTime;
    }

    public List<RiderInfo> riders = new ArrayList<>();
    public List<PunchCard> punchCards = new ArrayList<>();
    public List<PastOrder> pastOrders = new ArrayList<>();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Stock> stocks = new ArrayList<>();
    public List<Application> applications = new ArrayList<>();
    /** 发出的报表邮件: 路径与参数, 供测试查看 */
    public final transient List<String> mails = new ArrayList<>();

    private transient boolean ready;

    /** Turns the relative times into instants, once. */
    ReportData ready() {
        if (ready) return this;
        ready = true;
        long now = System.currentTimeMillis();
        for (PunchCard p : punchCards) {
            p.signInTime = at(p.daysAgo, p.signIn);
            p.signOutTime = p.signOut == null ? 0 : at(p.daysAgo, p.signOut);
        }
        for (PastOrder o : pastOrders) {
            o.createTime = at(o.daysAgo, o.createdAt);
        }
        for (Application a : applications) {
            a.applyTime = now - a.appliedMinutesAgo * 60000L;
            a.approveTime = a.approveStatus == 0 ? 0 : now - a.approvedMinutesAgo * 60000L;
        }
        return this;
    }

    static long at(int daysAgo, String clock) {
        return LocalDate.now().minusDays(daysAgo).atTime(LocalTime.parse(clock))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    RiderInfo rider(int hId) {
        for (RiderInfo r : riders) {
            if (r.hId == hId) return r;
        }
        return null;
    }

    Warehouse warehouse(int id) {
        for (Warehouse w : warehouses) {
            if (w.warehouseId == id) return w;
        }
        return null;
    }

    Stock stock(int id) {
        for (Stock s : stocks) {
            if (s.materialStockId == id) return s;
        }
        return null;
    }

    public Application application(int id) {
        for (Application a : applications) {
            if (a.applicationId == id) return a;
        }
        return null;
    }
}
