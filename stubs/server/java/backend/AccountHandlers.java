/*
 * Replacement backend for tests and the start (the real one can't be had): launch, sign-in and session
 * endpoints: version check, operator lookup by phone, device binding, SMS code, login by
 * password or code, rider name, password change, config, logout, push token.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Call;
import backend.BackendServer.Refusal;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AccountHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long MINUTE = 60_000L;
    private static final long PASSWORD_MAX_AGE = 90L * 24 * 60 * MINUTE;
    /** The symbols and emoji that the app's name filters refuse. */
    private static final Pattern NAME_SYMBOLS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
                    + "|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    static void register(BackendServer s) {
        s.route("horseman-service/app/validateVersion", false, AccountHandlers::validateVersion);
        s.route("horseman-service/app/ext/getPlatformByPhoneNumberV2", false, AccountHandlers::platformsByPhone);
        s.route("horseman-service/app/ext/validateOrBindDeviceNumber", false, AccountHandlers::validateOrBindDevice);
        s.route("horseman-service/app/ext/getLoginVerificationCode", false, AccountHandlers::verificationCode);
        s.route("horseman-service/app/ext/login", false, AccountHandlers::loginV2);
        s.route("horseman-service/app/login", false, AccountHandlers::login);
        s.route("horseman-service/app/updateHorsemanName", true, AccountHandlers::updateName);
        s.route("horseman-service/app/changePassword", true, AccountHandlers::changePassword);
        s.route("horseman-service/app/getConfigInfo", true, AccountHandlers::configInfo);
        s.route("horseman-service/app/logout", true, AccountHandlers::logout);
        s.route("horseman-service/app/pushTokenBindForAndroid", true, AccountHandlers::pushToken);
        s.route("horseman-service/app/setAppSystemLanguage", true, AccountHandlers::language);
    }

    // VALIDATE_VERSION: {curAppVersionId, versionArea}
    static Object validateVersion(Call c) {
        State.Version v = c.state.version;
        int current = c.num("curAppVersionId", 0);
        return obj("haveUpdateVersion", current < v.latestCode,
                "needMandatoryUpdate", current < v.minCode,
                "version", v.latestName,
                "downUrl", v.downUrl,
                "updateContent", v.updateContent);
    }

    // HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2: {phoneNumber, deviceNumber}
    static Object platformsByPhone(Call c) {
        String phone = c.str("phoneNumber");
        if (phone == null || phone.trim().isEmpty()) {
            throw new Refusal(-91, "手机号不能为空");
        }
        List<State.Rider> riders = c.state.ridersByPhone(phone.trim());
        if (riders.isEmpty()) {
            throw new Refusal(-84, "骑手不存在");
        }
        // With one operator the app goes straight to the password screen, so its device check is done here.
        if (riders.size() == 1 && c.state.operator(riders.get(0).tokenId).validateDevice) {
            checkDevice(c.state, riders.get(0), c.str("deviceNumber"));
        }
        List<Object> list = new ArrayList<>();
        for (State.Rider r : riders) {
            State.Operator o = c.state.operator(r.tokenId);
            list.add(obj("tokenId", o.tokenId, "tokenName", o.tokenName, "loginMode", o.loginMode,
                    "horsemanId", r.hId, "shouldValidateDeviceNumber", o.validateDevice));
        }
        return list;
    }

    // VALIDATE_OR_BIND_DEVICE_NUMBER: {tokenId, horsemanId, deviceNumber}
    static Object validateOrBindDevice(Call c) {
        State.Rider r = c.state.rider(c.num("horsemanId", 0));
        if (r == null || r.tokenId != c.num("tokenId", 0)) {
            throw new Refusal(-84, "骑手不存在");
        }
        checkDevice(c.state, r, c.str("deviceNumber"));
        return null;
    }

    /** Binds the device on first use; afterwards only the bound device may sign in to this rider. */
    private static void checkDevice(State state, State.Rider r, String device) {
        if (device == null || device.isEmpty()) {
            throw new Refusal(-21, "未获取到设备号，无法校验设备，请联系骑手长处理！");
        }
        for (State.Rider other : state.riders) {
            if (other != r && other.tokenId == r.tokenId && device.equals(other.deviceNumber)) {
                throw new Refusal(-20, "当前设备号被其他用户占用，请联系骑手长解绑后再登录！");
            }
        }
        if (r.deviceNumber != null && !r.deviceNumber.equals(device)) {
            throw new Refusal(-21, "当前设备号与后台信息不一致，请联系骑手长解绑后再登录！");
        }
        r.deviceNumber = device;
    }

    // HORSEMAN_GET_LOGIN_VERIFICATION_CODE: {tokenId, phoneUniqueCode, phoneNumber}
    static Object verificationCode(Call c) {
        String phone = c.str("phoneNumber");
        State.Rider r = phone == null ? null : c.state.riderByPhone(phone, c.num("tokenId", 0));
        if (r == null) {
            throw new Refusal(-84, "骑手不存在");
        }
        if (!c.state.operator(r.tokenId).smsEnabled) {
            throw new Refusal(-30, "商户未配置短信，暂时无法获取验证码");
        }
        State.Sms sms = c.state.sms;
        long now = System.currentTimeMillis();
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Long> history = c.state.smsHistory.computeIfAbsent(phone, k -> new ArrayList<>());
        history.removeIf(t -> t < Math.min(midnight, now - 60 * MINUTE));
        // Counts include this request, as the app compares them with the limits.
        int day = 1, hour = 1, minute = 1;
        for (long t : history) {
            if (t >= midnight) day++;
            if (t >= now - 60 * MINUTE) hour++;
            if (t >= now - MINUTE) minute++;
        }
        Map<String, Object> counts = obj("minuteCount", minute, "hourCount", hour, "dayCount", day,
                "minuteLimit", sms.minuteLimit, "hourLimit", sms.hourLimit, "dayLimit", sms.dayLimit);
        if (day > sms.dayLimit) {
            throw new Refusal(-27, "今日获取验证码次数已达" + sms.dayLimit + "次", counts);
        }
        if (hour > sms.hourLimit) {
            throw new Refusal(-29, "一小时内获取验证码次数已达" + sms.hourLimit + "次", counts);
        }
        if (minute > sms.minuteLimit) {
            throw new Refusal(-23, "请勿频繁获取验证码，请稍后再试", counts);
        }
        State.SmsCode code = new State.SmsCode();
        code.phone = phone;
        code.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        code.issuedAt = now;
        c.state.smsCodes.put(phone, code);
        history.add(now);
        return counts;
    }

    static boolean expired(State state, State.SmsCode code) {
        return System.currentTimeMillis() - code.issuedAt > state.sms.validMinutes * MINUTE;
    }

    // HORSEMAN_LOGIN_V2: {phoneNumber, tokenId, phoneUniqueCode, verificationCode | timestamp + secretPassword}
    static Object loginV2(Call c) {
        String phone = c.str("phoneNumber");
        State.Rider r = phone == null ? null : c.state.riderByPhone(phone, c.num("tokenId", 0));
        if (r == null) {
            throw new Refusal(-84, "骑手不存在");
        }
        int mode = c.state.operator(r.tokenId).loginMode;
        String typed = null;
        String code = c.str("verificationCode");
        if (code != null) {
            if (mode == 0) {
                throw new Refusal(0, "该运营商不支持验证码登录");
            }
            State.SmsCode issued = c.state.smsCodes.get(phone);
            if (issued == null || expired(c.state, issued) || !issued.code.equals(code.trim())) {
                throw new Refusal(-31, "验证码错误或已过期");
            }
            c.state.smsCodes.remove(phone);
        } else {
            if (mode == 1) {
                throw new Refusal(0, "该运营商仅支持验证码登录");
            }
            typed = c.str("secretPassword") != null
                    ? decryptPassword(c.str("secretPassword"), c.lng("timestamp"))
                    : c.str("password");
            if (typed == null || !typed.equals(r.password)) {
                throw new Refusal(-99, "密码错误");
            }
        }
        if (r.accountStatus != 1) {
            throw new Refusal(-98, "账号已被禁用");
        }
        return loginData(c.state, r, newSession(c.state, r, c.str("phoneUniqueCode")));
    }

    // LOGIN (legacy form): {name, pass}; a phone on several operators first gets the operator list.
    static Object login(Call c) {
        String name = c.str("name");
        String pass = c.str("pass");
        List<State.Rider> matched = new ArrayList<>();
        for (State.Rider r : c.state.riders) {
            if ((r.phone.equals(name) || r.loginName.equals(name)) && r.password.equals(pass)) {
                matched.add(r);
            }
        }
        if (matched.isEmpty()) {
            throw new Refusal(-396, "用户名或密码错误");
        }
        if (matched.size() > 1) {
            return obj("tokenBusinessInfos", businessInfos(c.state, matched));
        }
        State.Rider r = matched.get(0);
        if (r.accountStatus != 1) {
            throw new Refusal(-395, "账号已被禁用");
        }
        return loginData(c.state, r, newSession(c.state, r, null));
    }

    /** Issues a token; the rider's older token ends, and answers -2 if it belonged to another device. */
    private static State.Session newSession(State state, State.Rider r, String uuid) {
        Iterator<State.Session> it = state.sessions.values().iterator();
        while (it.hasNext()) {
            State.Session old = it.next();
            if (old.hId == r.hId && !old.superseded) {
                if (old.uuid == null || !old.uuid.equals(uuid)) {
                    old.superseded = true;
                } else {
                    it.remove();
                }
            }
        }
        State.Session s = new State.Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.hId = r.hId;
        s.uuid = uuid;
        s.issuedAt = System.currentTimeMillis();
        state.sessions.put(s.token, s);
        return s;
    }

    private static Object loginData(State state, State.Rider r, State.Session s) {
        State.Operator o = state.operator(r.tokenId);
        Map<String, Object> m = operatorSettings(o);
        List<Object> modules = new ArrayList<>();
        for (int id : r.menuIds) {
            modules.add(obj("id", id, "type", 0, "name", ""));
        }
        m.putAll(obj("token", s.token, "hId", r.hId, "name", r.name, "tokenCode", o.tokenSimplify,
                "phone", r.phone, "no", r.no, "status", r.accountStatus, "workStatus", r.workStatus,
                "deliveryStatus", OrderHandlers.deliveryStatus(state, r), "horsemanRole", r.role,
                "tokenId", r.tokenId, "loginPwdStatus", loginPwdStatus(r),
                "canDelivery", r.canDelivery, "hasRole", r.hasRole, "permissionCode", r.permissionCodes,
                "modules", modules, "healthCardErrorCode", r.healthCardErrorCode,
                "onHorsemanDeliveryStore", r.onHorsemanDeliveryStore,
                "tokenBusinessInfos", businessInfos(state, List.of(r))));
        return m;
    }

    /** 1 = must change (set by a manager, or weak), 2 = older than 90 days, 0 = fine. */
    private static int loginPwdStatus(State.Rider r) {
        if (r.mustChangePassword || weak(r.password)) return 1;
        if (System.currentTimeMillis() - r.passwordSetTime > PASSWORD_MAX_AGE) return 2;
        return 0;
    }

    private static boolean weak(String password) {
        return password.length() < 6 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*");
    }

    private static List<Object> businessInfos(State state, List<State.Rider> riders) {
        List<Object> list = new ArrayList<>();
        for (State.Rider r : riders) {
            State.Operator o = state.operator(r.tokenId);
            list.add(obj("tokenSimplify", o.tokenSimplify, "tokenName", o.tokenName, "tokenId", o.tokenId,
                    "loginName", r.loginName));
        }
        return list;
    }

    private static Map<String, Object> operatorSettings(State.Operator o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.settings.entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        m.put("appOrderSort", o.appOrderSort);
        return m;
    }

    /**
     * The password as the app sends it: AES/CBC/PKCS5 over the typed text, key and IV both the first 16
     * hex digits of md5("dms_" + timestamp), Base64 (AesCBCUtil.getPasswordEncryptKey). Null if it does
     * not decrypt.
     */
    static String decryptPassword(String secret, long timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("dms_" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            byte[] key = hex.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // UPDATE_RIDER_NAME: {horsemanId, horsemanName}; the rider himself, or a manager with 1019 in his operator.
    static Object updateName(Call c) {
        State.Rider target = c.state.rider(c.num("horsemanId", 0));
        if (target == null) {
            throw new Refusal(-84, "骑手不存在");
        }
        boolean manager = c.rider.role != 0 && c.rider.permissionCodes.contains("1019") && c.rider.tokenId == target.tokenId;
        if (target != c.rider && !manager) {
            throw new Refusal(-14, "没有操作权限");
        }
        String name = c.str("horsemanName") == null ? "" : c.str("horsemanName").trim();
        if (name.isEmpty()) {
            throw new Refusal(-92, "姓名不能为空");
        }
        if (name.length() > 30) {
            throw new Refusal(-44, "姓名不能超过30个字符");
        }
        if (NAME_SYMBOLS.matcher(name).find()) {
            throw new Refusal(-43, "姓名不能包含特殊字符或表情");
        }
        target.name = name;
        return null;
    }

    // CHANGE_PASSWORD: UpdatePwd {timestamp, oldSecretPassword | oldPassword, editSecretPassword | editPassword}
    static Object changePassword(Call c) {
        long timestamp = c.lng("timestamp");
        String old = c.str("oldSecretPassword") != null ? decryptPassword(c.str("oldSecretPassword"), timestamp) : c.str("oldPassword");
        String edit = c.str("editSecretPassword") != null ? decryptPassword(c.str("editSecretPassword"), timestamp) : c.str("editPassword");
        if (old == null || !old.equals(c.rider.password)) {
            throw new Refusal(-99, "原密码错误");
        }
        if (edit == null || edit.length() < 6 || edit.length() > 20) {
            throw new Refusal(-87, "密码长度为6-20位");
        }
        if (weak(edit)) {
            throw new Refusal(0, "密码强度太低，请使用字母和数字的组合");
        }
        c.rider.password = edit;
        c.rider.passwordSetTime = System.currentTimeMillis();
        c.rider.mustChangePassword = false;
        return null;
    }

    // HORSEMAN_CONFIG_INFO: no params; the signed-in rider's settings, menus and permissions.
    static Object configInfo(Call c) {
        State.Rider r = c.rider;
        Map<String, Object> m = operatorSettings(c.state.operator(r.tokenId));
        m.putAll(obj("horsemanNumber", r.no, "horsemanName", r.name, "horsemanStatus", r.accountStatus,
                "horsemanType", r.role, "canDelivery", r.canDelivery, "hasRole", r.hasRole,
                "permissionCodes", r.permissionCodes, "menuIds", r.menuIds,
                "healthCardErrorCode", r.healthCardErrorCode, "onHorsemanDeliveryStore", r.onHorsemanDeliveryStore));
        return m;
    }

    // LOGOUT: ends the caller's token.
    static Object logout(Call c) {
        c.state.sessions.remove(c.session.token);
        return null;
    }

    // UPLOADING_TOKEN: {pushToken}, kept for the push server.
    static Object pushToken(Call c) {
        String token = c.str("pushToken");
        if (token == null || token.isEmpty()) {
            throw new Refusal(0, "pushToken不能为空");
        }
        c.rider.pushToken = token;
        return null;
    }

    // setAppSystemLanguage: {language}, a language tag such as zh-CN, kept for the texts sent to the rider.
    static Object language(Call c) {
        c.rider.language = c.str("language");
        return null;
    }
}
