/*
 * Caches two distance limits per store, fetched from the server, in a private SharedPreferences
 * file and hands them to callers without waiting. init wipes the file and sends a request with an
 * empty store-id list. On a miss (-1) each getter sends a request for just that store and returns
 * -1 right away; while a request is pending, getters send no new one. A store the server returns
 * nothing for is saved as -2 with a popup limit of 0, so later lookups stop asking for it.
 */
package com.bravovio.yihe.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovio.yihe.bean.CloseOrderDistanceBean;
import com.bravovio.yihe.bean.request.CloseDistanceReq;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 距离多少关闭订单
 */
public class CloseOrderDistanceManager {

    /**
     * Set when a request starts and cleared in both callbacks; the getters read it so they do not
     * start a second request while one is pending.
     */
    private static boolean loading = false;

    //第一次加载
    public static void init() {
        // Wiping first drops limits saved by an earlier run before the fresh reply is written.
        SharedPreUtil.clear(UIUtils.getContext());
        getCloseOrderDistanceNet(0);
    }

    //查询
    private static void getCloseOrderDistanceNet(final int storeId) {
        loading = true;
        CloseDistanceReq closeDistanceReq = new CloseDistanceReq();
        // storeId 0, as used by init, sends an empty list; any other id is sent as the only entry.
        closeDistanceReq.setStoreIds(new ArrayList<Integer>());

        if (storeId != 0) {
            closeDistanceReq.getStoreIds().add(storeId);
        }

        HttpUtil.post(UIUtils.getContext(),
                HttpURL.GET_CLOSE_DISTANCE,
                JsonUitls.parameters(UIUtils.getContext(), closeDistanceReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            List<CloseOrderDistanceBean.CloseOrderDistanceData> cpDataList = new Gson().fromJson(jsonObject.toString(), CloseOrderDistanceBean.class).getData();
                            if (cpDataList != null && !cpDataList.isEmpty()) {
                                // 0 - 不校验地址，1 - 需要校验地址
                                AccountInfoManager.setAdjust(cpDataList.get(0).getReverseCheckCoord() == 1);
                                // 保到本地，方便查询
                                for (CloseOrderDistanceBean.CloseOrderDistanceData closeOrderDistanceData : cpDataList) {
                                    // Keys are the store id as text: store 12 keeps its completion
                                    // limit under "12" and its popup limit under "12popupLimit".
                                    SharedPreUtil.saveInt(UIUtils.getContext(), closeOrderDistanceData.getStoreId() + "", closeOrderDistanceData.getCompleteLimitMeter());
                                    SharedPreUtil.saveInt(UIUtils.getContext(), closeOrderDistanceData.getStoreId() + "popupLimit", closeOrderDistanceData.getCompleteAndPopupLimitMeter());
                                }
                                //如果查询的门店没有设置，则记为-2
                                if (storeId != 0 && SharedPreUtil.getInt(UIUtils.getContext(), storeId + "", -1) == -1) {
                                    SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "", -2);
                                    SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "popupLimit", 0);
                                }
                            } else {
                                AccountInfoManager.setAdjust(false);
                                //如果查询的门店没有设置，则记为-2
                                if (storeId != 0) {
                                    SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "", -2);
                                    SharedPreUtil.saveInt(UIUtils.getContext(), storeId + "popupLimit", 0);
                                }
                            }
                        } catch (Exception e) {

                        }
                        // Reached whether or not parsing threw, because the exception is caught
                        // above.
                        loading = false;
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        // The cache is left untouched, so the next getter call that still sees -1
                        // sends the request again.
                        loading = false;
                    }
                });
    }

    //如果查询的门店订单未初始化，回掉回来的数据为空默认为-2
    public static int getCloseOrderDistance(int storeId) {
        // Returns -1 the first time a store is not cached, -2 for a store the server has no
        // setting for, and otherwise the limit in meters, so callers must handle both negative
        // values.
        int closeOrderDistance = SharedPreUtil.getInt(UIUtils.getContext(), storeId + "", -1);
        //默认值-1,则拉取该门店的订单距离数据
        if (closeOrderDistance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId);
        }
        return closeOrderDistance;
    }

    //获取订单弹出的距离
    public static int getOrderPopupLimitDistance(int storeId) {
        // Same miss rule as getCloseOrderDistance, but for the popup key; a store marked -2 reads
        // as 0 here.
        int closeOrderDistance = SharedPreUtil.getInt(UIUtils.getContext(), storeId + "popupLimit", -1);
        if (closeOrderDistance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId);
        }
        return closeOrderDistance;
    }

    /**
     * Wraps the one close_order_distance preferences file; every write uses commit, which writes
     * to disk synchronously before returning.
     */
    static class SharedPreUtil {
        private static final String CONFIG_FILE_NAME = "close_order_distance";

        public static int getInt(Context context, String key, int defValue) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            int value = sharedPreferences.getInt(key, defValue);
            return value;
        }

        public static void saveInt(Context context, String key, int value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        public static void remove(Context context, String key) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }

        public static void clear(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
    }
}
