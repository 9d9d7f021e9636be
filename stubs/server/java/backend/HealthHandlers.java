/*
 * Replacement backend for tests and the start (the real one can't be had): health documents:
 * a rider's health certificate, nucleic-acid test (NAT) report and vaccination record. An upload waits
 * for review; a reviewer of the rider's operator (permission 1020 for certificates, 1034 for NAT and vaccine)
 * passes or rejects it. The state shown (not uploaded, pending, rejected, expired, expiring soon, passed) is
 * worked out from the stored record and today's date.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

class HealthHandlers {

    static final String HEALTH = "health";
    static final String NAT = "nat";
    static final String VACCINE = "vaccine";
    private static final long DAY = 24L * 3600_000L;
    /** A certificate this close to its end is "expiring soon" (-6011); a NAT report, 1 day. */
    private static final int HEALTH_SOON_DAYS = 30;
    private static final int NAT_SOON_DAYS = 1;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 一份健康证件: kind health / nat / vaccine; examineStatus 0 驳回, 1 通过, 2 待审核. */
    public static class Doc {
        public int horsemanId;
        public String kind;
        public String url;
        public String number;
        public int examineStatus;
        public String rejectReason;
        public int takenDaysAgo;         // 检测/接种日(种子数据)
        public Integer expiresInDays;    // 到期日(种子数据), 疫苗无
        public Integer vaccinated;       // 1 已完成接种
        public int lastVaccinationTimes;
        // 加载时由天数算出, 上传时由请求给出
        public long takenAt;
        public long expiresAt;
    }

    /** The seed's day counts as times (State.load, so a reset sets them again). */
    static void dated(State state) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Doc d : state.healthDocuments) {
            d.takenAt = today - d.takenDaysAgo * DAY;
            d.expiresAt = d.expiresInDays == null ? 0 : today + d.expiresInDays * DAY;
        }
    }

    static void register(BackendServer s) {
        s.route("horseman-service/app/horsemanHealthCard/getCheckResultV2", true, HealthHandlers::myCertificate);
        s.route("horseman-service/app/horsemanHealthCard/getByHorsemanIdV2", true, HealthHandlers::certificateOf);
        s.route("horseman-service/app/horsemanHealthCard/saveOrUpdateV2", true, HealthHandlers::uploadCertificate);
        s.route("horseman-service/app/horsemanHealthCard/examineCard", true, HealthHandlers::examineCertificate);
        s.route("report-service/report/app/riderNat/getCardV2", true, HealthHandlers::natOrVaccine);
        s.route("report-service/report/app/riderNat/insertOrUpdateV2", true, HealthHandlers::uploadNatOrVaccine);
        s.route("report-service/report/app/riderNat/examineCard", true, HealthHandlers::examineNatOrVaccine);
    }

    static Doc doc(State state, int hId, String kind) {
        for (Doc d : state.healthDocuments) {
            if (d.horsemanId == hId && d.kind.equals(kind)) return d;
        }
        return null;
    }

    /** The rider asked about: the caller, or a rider of the caller's operator when the caller manages riders. */
    private static State.Rider target(Call c, int hId, String permission) {
        if (hId == 0 || hId == c.rider.hId) return c.rider;
        State.Rider r = c.state.rider(hId);
        if (r == null || r.tokenId != c.rider.tokenId) {
            throw new Refusal(-84, "骑手不存在");
        }
        if (c.rider.role == 0 || (permission != null && !c.rider.permissionCodes.contains(permission))) {
            throw new Refusal(-14, "没有操作权限");
        }
        return r;
    }

    /** -6012 未上传, -6013 驳回, -6014 待审核, -6010 已过期, -6011 即将过期, null 通过. */
    static String checkCode(Doc d) {
        if (d == null) return "-6012";
        if (d.examineStatus == 0) return "-6013";
        if (d.examineStatus == 2) return "-6014";
        long now = System.currentTimeMillis();
        if (d.expiresAt < now) return "-6010";
        if (d.expiresAt - now < HEALTH_SOON_DAYS * DAY) return "-6011";
        return null;
    }

    // GET_HEALTH_CERTIFICATE: no params; the caller's own certificate.
    static Object myCertificate(Call c) {
        Doc d = doc(c.state, c.rider.hId, HEALTH);
        return obj("checkCode", checkCode(d), "expiredTime", d == null ? 0L : d.expiresAt,
                "rejectReason", d == null ? null : d.rejectReason, "ossHealthCardURL", d == null ? null : d.url,
                "examineStatus", d == null ? null : d.examineStatus, "healthCardNumber", d == null ? "" : d.number);
    }

    // HORSEMAN_HEALTH_CARD_BY_ID: {horsemanId, tokenId}
    static Object certificateOf(Call c) {
        State.Rider r = target(c, c.num("horsemanId", 0), null);
        Doc d = doc(c.state, r.hId, HEALTH);
        return obj("checkCode", checkCode(d), "expiredTime", d == null ? "" : String.valueOf(d.expiresAt),
                "rejectReason", d == null ? "" : d.rejectReason, "ossHealthCardURL", d == null ? "" : d.url,
                "examineStatus", d == null ? null : d.examineStatus, "healthCardNumber", d == null ? "" : d.number);
    }

    // UPLOAD_HEALTH_CERTIFICATE: {cardImageURL, horsemanId, expiredTime "yyyy-MM-dd HH:mm:ss", healthCardNumber}
    static Object uploadCertificate(Call c) {
        keep(c.state, target(c, c.num("horsemanId", 0), "1019"), certificate(c));
        return null;
    }

    /** The certificate sent (an upload, or AddHorseman's horsemanHealthCardReq), checked. */
    static Doc certificate(Call c) {
        String url = c.str("cardImageURL");
        String number = c.str("healthCardNumber");
        long expires = time(c.str("expiredTime"));
        if (url == null || url.isEmpty()) {
            throw new Refusal(0, "请上传健康证照片");
        }
        if (number == null || number.trim().isEmpty()) {
            throw new Refusal(0, "请填写健康证编号");
        }
        if (expires <= System.currentTimeMillis()) {
            throw new Refusal(0, "健康证已过期，请上传有效的健康证");
        }
        Doc d = new Doc();
        d.kind = HEALTH;
        d.url = url;
        d.number = number.trim();
        d.expiresAt = expires;
        d.takenAt = System.currentTimeMillis();
        d.examineStatus = 2;
        return d;
    }

    /** The certificate becomes the rider's, waiting for review. */
    static void keep(State state, State.Rider r, Doc card) {
        state.healthDocuments.remove(doc(state, r.hId, HEALTH));
        card.horsemanId = r.hId;
        state.healthDocuments.add(card);
        r.healthCardErrorCode = "-6014";
    }

    // HORSEMAN_HEALTH_CARD_EXAMINECARD: {horsemanId, examineStatus 1 通过 | 0 驳回, rejectReason}
    static Object examineCertificate(Call c) {
        State.Rider r = target(c, c.num("horsemanId", 0), "1020");
        if (r == c.rider) {
            throw new Refusal(-14, "不能审核自己的健康证");
        }
        Doc d = doc(c.state, r.hId, HEALTH);
        if (d == null || d.examineStatus != 2) {
            throw new Refusal(0, "该健康证不是待审核状态");
        }
        int status = c.num("examineStatus", -1);
        if (status != 0 && status != 1) {
            throw new Refusal(0, "审核状态不正确");
        }
        d.examineStatus = status;
        d.rejectReason = status == 0 ? c.str("rejectReason") : null;
        r.healthCardErrorCode = checkCode(d);
        return null;
    }

    private static String kind(Call c) {
        int type = c.num("cardType", -1);
        if (type != 0 && type != 1) {
            throw new Refusal(0, "证件类型不正确");
        }
        return type == 0 ? NAT : VACCINE;
    }

    /** 0 未上传, 1 待审核, 2 通过, 3 未通过, 10 即将过期, 20 已过期 (NATDetailActivity's weights). */
    static int weight(Doc d) {
        if (d == null) return 0;
        if (d.examineStatus == 2) return 1;
        if (d.examineStatus == 0) return 3;
        if (d.kind.equals(NAT)) {
            long now = System.currentTimeMillis();
            if (d.expiresAt < now) return 20;
            if (d.expiresAt - now < NAT_SOON_DAYS * DAY) return 10;
        }
        return 2;
    }

    // GET_NAT_OR_VACCINE_INFO: {horsemanId, cardType 0 核酸 | 1 疫苗}; no data when nothing was uploaded.
    static Object natOrVaccine(Call c) {
        State.Rider r = target(c, c.num("horsemanId", 0), null);
        String kind = kind(c);
        Doc d = doc(c.state, r.hId, kind);
        if (d == null) return null;
        return obj("horsemanId", r.hId, "horsemanNumber", r.no, "horsemanName", r.name, "ossCardUrl", d.url,
                "cardType", kind.equals(NAT) ? 0 : 1, "createTime", d.takenAt,
                "expiredTime", kind.equals(NAT) ? d.expiresAt : null, "expiredFlag", weight(d) == 20 ? 1 : 0,
                "weight", weight(d), "rejectReason", d.rejectReason, "vaccinated", d.vaccinated,
                "lastVaccinationTimes", d.lastVaccinationTimes);
    }

    // UPLOAD_NAT_OR_VACCINE_INFO: {horsemanId, cardType, cardUrl, createTime, expiredTime | vaccinated, lastVaccinationTimes}
    static Object uploadNatOrVaccine(Call c) {
        State.Rider r = target(c, c.num("horsemanId", 0), "1019");
        String kind = kind(c);
        String url = c.str("cardUrl");
        long taken = time(c.str("createTime"));
        if (url == null || url.isEmpty()) {
            throw new Refusal(0, "请上传照片");
        }
        if (taken > System.currentTimeMillis()) {
            throw new Refusal(0, kind.equals(NAT) ? "检测时间不能晚于今天" : "接种时间不能晚于今天");
        }
        long expires = 0;
        if (kind.equals(NAT)) {
            expires = time(c.str("expiredTime"));
            if (expires <= taken) {
                throw new Refusal(0, "有效期必须晚于检测时间");
            }
        } else if (c.num("lastVaccinationTimes", 0) < 1) {
            throw new Refusal(0, "请选择接种剂次");
        }
        Doc d = put(c.state, r.hId, kind);
        d.url = url;
        d.takenAt = taken;
        d.expiresAt = expires;
        d.vaccinated = kind.equals(VACCINE) ? c.num("vaccinated", 0) : null;
        d.lastVaccinationTimes = c.num("lastVaccinationTimes", 0);
        return null;
    }

    // check_NAT_OR_VACCINE_INFO: {horsemanId, cardType, examineStatus 2 通过 | 3 驳回, rejectReason}
    static Object examineNatOrVaccine(Call c) {
        State.Rider r = target(c, c.num("horsemanId", 0), "1034");
        if (r == c.rider) {
            throw new Refusal(-14, "不能审核自己的证件");
        }
        Doc d = doc(c.state, r.hId, kind(c));
        if (d == null || d.examineStatus != 2) {
            throw new Refusal(0, "该证件不是待审核状态");
        }
        int status = c.num("examineStatus", -1);
        if (status != 2 && status != 3) {
            throw new Refusal(0, "审核状态不正确");
        }
        d.examineStatus = status == 2 ? 1 : 0;
        d.rejectReason = status == 3 ? c.str("rejectReason") : null;
        return null;
    }

    /** A new upload replaces the rider's record of that kind and waits for review. */
    private static Doc put(State state, int hId, String kind) {
        Doc d = doc(state, hId, kind);
        if (d == null) {
            d = new Doc();
            d.horsemanId = hId;
            d.kind = kind;
            state.healthDocuments.add(d);
        }
        d.examineStatus = 2;
        d.rejectReason = null;
        return d;
    }

    private static long time(String s) {
        if (s == null) {
            throw new Refusal(0, "请选择时间");
        }
        try {
            return LocalDateTime.parse(s.trim(), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new Refusal(0, "时间格式不正确");
        }
    }
}
