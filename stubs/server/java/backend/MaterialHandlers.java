/*
 * Replacement backend for tests and the start (the real one can't be had): materials. Riders apply to
 * a warehouse's approver for materials (applyType 0, taken from stock) or to scrap them (1); the
 * approver passes (1) or rejects (2) a pending (0) application, and a passed requisition moves the
 * counts from stock to granted. The two material reports and their e-mails are computed from the
 * warehouses' stocks and the applications in ReportData.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MaterialHandlers {

    static void register(BackendServer s) {
        s.route("horseman-service/app/listApprover", true, MaterialHandlers::approvers);
        s.route("horseman-service/app/listMaterialStock", true, MaterialHandlers::stocks);
        s.route("horseman-service/app/saveMaterialApplication", true, MaterialHandlers::apply);
        s.route("horseman-service/app/listMaterialApplication", true, MaterialHandlers::applications);
        s.route("horseman-service/app/getMaterialApplicationDetail", true, MaterialHandlers::detail);
        s.route("horseman-service/app/updateMaterialApplication", true, MaterialHandlers::audit);
        s.route("report-service/app/materialOverviewList", true, MaterialHandlers::overview);
        s.route("report-service/app/materialApplicationDetailList", true, MaterialHandlers::applyReport);
        s.route("report-service/app/sendMaterialOverviewList", true, c -> ReportHandlers.mail(c, overview(c)));
        s.route("report-service/app/sendMaterialApplicationDetailList", true, c -> ReportHandlers.mail(c, applyReport(c)));
    }

    static ReportData data(Call c) {
        return c.state.reportData.ready();
    }

    /** The warehouses of the caller's operator. */
    static List<ReportData.Warehouse> warehouses(Call c) {
        List<ReportData.Warehouse> list = new ArrayList<>();
        for (ReportData.Warehouse w : data(c).warehouses) {
            if (w.tokenId == c.rider.tokenId) list.add(w);
        }
        return list;
    }

    static String name(Call c, int hId) {
        State.Rider r = c.state.rider(hId);
        return r == null ? "" : r.name;
    }

    // GET_APPROVER_LIST: each warehouse of the operator with its approver.
    static Object approvers(Call c) {
        List<Object> list = new ArrayList<>();
        for (ReportData.Warehouse w : warehouses(c)) {
            list.add(obj("horsemanId", w.approverId, "horsemanName", name(c, w.approverId),
                    "warehouseId", w.warehouseId, "warehouseName", w.name));
        }
        return list;
    }

    static ReportData.Warehouse myWarehouse(Call c, int id) {
        ReportData.Warehouse w = data(c).warehouse(id);
        if (w == null || w.tokenId != c.rider.tokenId) throw new Refusal(0, "仓库不存在");
        return w;
    }

    // GET_Material_LIST: {applyType, warehouseId}; the warehouse's materials (status 1 = can be requisitioned).
    static Object stocks(Call c) {
        ReportData.Warehouse w = myWarehouse(c, c.num("warehouseId", 0));
        List<Object> list = new ArrayList<>();
        for (ReportData.Stock s : data(c).stocks) {
            if (s.warehouseId == w.warehouseId) {
                list.add(obj("materialId", s.materialId, "materialStockId", s.materialStockId, "name", s.name,
                        "status", s.status));
            }
        }
        return list;
    }

    // MATERIAL_APPLY_REQ: {applyType, approverId, approverWarehouseId, stocks [{materialStockId, applyCount}]}
    static Object apply(Call c) {
        int type = c.num("applyType", -1);
        if (type != 0 && type != 1) throw new Refusal(0, "申请类型错误");
        ReportData.Warehouse w = myWarehouse(c, c.num("approverWarehouseId", 0));
        if (w.approverId != c.num("approverId", 0)) throw new Refusal(0, "审批人错误");
        JsonElement e = c.params.get("stocks");
        JsonArray lines = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (lines.size() == 0) throw new Refusal(0, "请选择申请物料");
        ReportData.Application a = new ReportData.Application();
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            ReportData.Stock s = data(c).stock(line.has("materialStockId") ? line.get("materialStockId").getAsInt() : 0);
            int count = line.has("applyCount") && !line.get("applyCount").isJsonNull() ? line.get("applyCount").getAsInt() : 0;
            if (s == null || s.warehouseId != w.warehouseId) throw new Refusal(0, "物料不存在");
            if (type == 0 && s.status != 1) throw new Refusal(0, s.name + "不可领用");
            if (count < 1) throw new Refusal(0, "申请数量须为正整数");
            ReportData.Line added = new ReportData.Line();
            added.materialStockId = s.materialStockId;
            added.count = count;
            a.lines.add(added);
        }
        int id = 1;
        for (ReportData.Application other : data(c).applications) id = Math.max(id, other.applicationId + 1);
        a.applicationId = id;
        a.applicantId = c.rider.hId;
        a.approverId = w.approverId;
        a.warehouseId = w.warehouseId;
        a.applyType = type;
        a.applyTime = System.currentTimeMillis();
        data(c).applications.add(a);
        return null;
    }

    static boolean mine(Call c, ReportData.Application a) {
        return a.applicantId == c.rider.hId || a.approverId == c.rider.hId;
    }

    // LIST_MATERIAL: {queryType 0 pending / 1 reviewed, applyType "0"/"1", approvedStatus "1"/"2", startTime, endTime};
    // the applications the caller made or is to review, newest first.
    static Object applications(Call c) {
        boolean pending = c.num("queryType", 0) == 0;
        String type = c.str("applyType"), status = c.str("approvedStatus");
        long from = c.str("startTime") == null ? 0 : ReportHandlers.time(c.str("startTime"));
        long to = c.str("endTime") == null ? Long.MAX_VALUE : ReportHandlers.time(c.str("endTime")) + 1000;
        if (to - from > 31 * ReportHandlers.DAY && from > 0) throw new Refusal(0, "查询时间不能超过31天");
        List<ReportData.Application> picked = new ArrayList<>();
        for (ReportData.Application a : data(c).applications) {
            if (!mine(c, a) || (a.approveStatus == 0) != pending) continue;
            if (type != null && a.applyType != Integer.parseInt(type)) continue;
            if (status != null && a.approveStatus != Integer.parseInt(status)) continue;
            if (a.applyTime < from || a.applyTime >= to) continue;
            picked.add(a);
        }
        picked.sort(Comparator.comparingLong((ReportData.Application a) -> a.applyTime).reversed());
        List<Object> list = new ArrayList<>();
        for (ReportData.Application a : picked) {
            list.add(obj("applicationId", a.applicationId, "applicantName", name(c, a.applicantId),
                    "approverName", name(c, a.approverId), "applyType", a.applyType,
                    "approveStatus", a.approveStatus, "applyTime", a.applyTime));
        }
        return list;
    }

    static ReportData.Application myApplication(Call c) {
        ReportData.Application a = data(c).application(c.num("applicationId", 0));
        if (a == null || !mine(c, a)) throw new Refusal(0, "申请不存在");
        return a;
    }

    // MATERIAL_APPLY_DETAIL: {applicationId}; with each line's count and the warehouse's stock of it.
    static Object detail(Call c) {
        ReportData.Application a = myApplication(c);
        List<Object> lines = new ArrayList<>();
        for (ReportData.Line l : a.lines) {
            ReportData.Stock s = data(c).stock(l.materialStockId);
            lines.add(obj("materialName", s.name, "applyCount", l.count, "stockCount", s.stockCount));
        }
        return obj("applicantName", name(c, a.applicantId), "approverName", name(c, a.approverId),
                "warehouseName", data(c).warehouse(a.warehouseId).name, "applyType", a.applyType,
                "approveStatus", a.approveStatus, "applyTime", a.applyTime,
                "approveTime", a.approveTime == 0 ? null : a.approveTime, "stocks", lines);
    }

    // MATERIAL_AUDIT: {applicationId, approveStatus 1 pass / 2 reject}; only the approver, only while pending.
    static Object audit(Call c) {
        ReportData.Application a = myApplication(c);
        int status = c.num("approveStatus", 0);
        if (a.approverId != c.rider.hId) throw new Refusal(0, "无审核权限");
        if (a.approveStatus != 0) throw new Refusal(0, "该申请已审核");
        if (status != 1 && status != 2) throw new Refusal(0, "审核状态错误");
        if (status == 1) {
            for (ReportData.Line l : a.lines) {
                ReportData.Stock s = data(c).stock(l.materialStockId);
                if (a.applyType == 0 && s.stockCount < l.count) throw new Refusal(0, s.name + "库存不足");
            }
            for (ReportData.Line l : a.lines) {
                ReportData.Stock s = data(c).stock(l.materialStockId);
                if (a.applyType == 0) {
                    s.stockCount -= l.count;
                    s.grantCount += l.count;
                } else {
                    s.scrapCount += l.count;
                }
            }
        }
        a.approveStatus = status;
        a.approveTime = System.currentTimeMillis();
        return null;
    }

    // GET_MATERIAL_OVERVIEW: {horsemanId, pageNow, pageSize}; one row per material of each of the operator's warehouses.
    static Object overview(Call c) {
        List<Object> all = new ArrayList<>();
        for (ReportData.Warehouse w : warehouses(c)) {
            for (ReportData.Stock s : data(c).stocks) {
                if (s.warehouseId != w.warehouseId) continue;
                all.add(obj("horsemanMaterialId", s.materialId, "horsemanMaterialName", s.name, "warehouseName", w.name,
                        "total", s.stockCount + s.grantCount + s.scrapCount, "sumStockCount", s.stockCount,
                        "sumGrantCount", s.grantCount, "sumScrapCount", s.scrapCount));
            }
        }
        return obj("pages", ReportHandlers.pages(c, all.size()), "rows", ReportHandlers.page(c, all));
    }

    // GET_MATERIAL_APPLY_DETAIL: {horsemanName, startTime, endTime, pageNow, pageSize}; one row per line of the
    // operator's applications made in the range, by applicants whose name holds horsemanName.
    static Object applyReport(Call c) {
        long[] range = ReportHandlers.range(c);
        String who = c.str("horsemanName");
        List<ReportData.Application> picked = new ArrayList<>();
        for (ReportData.Application a : data(c).applications) {
            State.Rider applicant = c.state.rider(a.applicantId);
            if (applicant == null || applicant.tokenId != c.rider.tokenId) continue;
            if (who != null && !who.trim().isEmpty() && !applicant.name.contains(who.trim())) continue;
            if (a.applyTime >= range[0] && a.applyTime < range[1]) picked.add(a);
        }
        picked.sort(Comparator.comparingLong((ReportData.Application a) -> a.applyTime).reversed());
        List<Object> all = new ArrayList<>();
        for (ReportData.Application a : picked) {
            State.Rider applicant = c.state.rider(a.applicantId);
            for (ReportData.Line l : a.lines) {
                all.add(obj("applicantName", applicant.name, "applicantNumber", applicant.no, "applyType", a.applyType,
                        "horsemanMaterialWarehouseName", data(c).warehouse(a.warehouseId).name,
                        "createTime", a.applyTime, "horsemanMaterialName", data(c).stock(l.materialStockId).name,
                        "applyCount", l.count, "approverName", name(c, a.approverId),
                        "approveTime", a.approveTime == 0 ? null : a.approveTime));
            }
        }
        return obj("pages", ReportHandlers.pages(c, all.size()), "rows", ReportHandlers.page(c, all));
    }
}
