/*
 * Maps the seven health-card status codes to display texts and colours and decides which codes
 * count as abnormal. The constructor fills typeMap from the given context's string resources. get
 * and the paired getters read that map. getItemStatusColor relies on getHealthStatic for its red
 * case.
 */
package com.bravovio.yihe.base;

import android.content.Context;

import com.bravovio.yihe.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 健康证状态（健康证筛选条件 healthCardQueryType）
 * <p>
 * 1 全部, 2 待审核, 3 已过期, 4 未通过, 5 即将过期, 6 未上传, 7 审核通过. The order follows the
 * priority the callers check them in, and 7 is the value the rider list gives a passed card.
 */
public class HealthType {

    private static final int ALL = 1;
    private static final int WAIT_CHECK = 2;
    private static final int EXPIRED = 3;
    private static final int NO_PASS = 4;
    private static final int ABOUT_EXPIRE = 5;
    private static final int NO_UNLOAD = 6;
    private static final int PASS = 7;

    /**
     * 状态 -> 显示文字
     */
    public Map<Integer, String> typeMap = new HashMap<>();

    /**
     * Texts come from the context's resources, so they follow its current language; a map built
     * earlier keeps its old texts.
     */
    public HealthType(Context context) {
        typeMap.put(ALL, context.getString(R.string.all));
        typeMap.put(WAIT_CHECK, context.getString(R.string.pending_review));
        typeMap.put(EXPIRED, context.getString(R.string.expired));
        typeMap.put(NO_PASS, context.getString(R.string.not_been_approved));
        typeMap.put(ABOUT_EXPIRE, context.getString(R.string.expiring_soon));
        typeMap.put(NO_UNLOAD, context.getString(R.string.not_uploaded));
        typeMap.put(PASS, context.getString(R.string.passed));
    }

    /**
     * 健康证是否异常（已过期、未通过、即将过期、未上传）
     */
    public static boolean getHealthStatic(int status) {
        // Only codes 3 to 6 are abnormal, so 1 (all), 2 (pending) and 7 (passed) return false, as
        // does any unknown code.
        return status == EXPIRED || status == NO_PASS || status == ABOUT_EXPIRE || status == NO_UNLOAD;
    }

    public String get(int status) {
        // HashMap returns null for a code with no entry, such as 0 or 8.
        return typeMap.get(status);
    }

    /**
     * 状态文字颜色：待审核橙色，审核通过绿色，异常红色
     */
    public String getItemStatusColor(int status) {
        if (status == WAIT_CHECK) {
            return "#FA8C16";
        } else if (status == PASS) {
            return "#07CC89";
        } else if (getHealthStatic(status)) {
            return "#FF6666";
        }
        // Reached for 1 (all) and for any unknown code, so both 0 and 1 give #333333 while 3 gives
        // #FF6666.
        return "#333333";
    }

    /**
     * Each text getter pairs with a status getter that returns the matching code, so callers need
     * not use the private constants.
     */
    public String getWaitCheck() {
        return typeMap.get(WAIT_CHECK);
    }

    public int getWaitCheckStatus() {
        return WAIT_CHECK;
    }

    public String getExpired() {
        return typeMap.get(EXPIRED);
    }

    public int getExpiredStatus() {
        return EXPIRED;
    }

    public String getNoPass() {
        return typeMap.get(NO_PASS);
    }

    public int getNoPassStatus() {
        return NO_PASS;
    }

    public String getAboutExpire() {
        return typeMap.get(ABOUT_EXPIRE);
    }

    public int getAboutExpireStatus() {
        return ABOUT_EXPIRE;
    }

    public String getNoUnload() {
        return typeMap.get(NO_UNLOAD);
    }

    public int getNoUnloadStatus() {
        return NO_UNLOAD;
    }

    public String getPass() {
        return typeMap.get(PASS);
    }

    public int getPassStatus() {
        return PASS;
    }
}
