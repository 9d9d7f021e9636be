/*
 * Estimates when the rider reaches a store and keeps that time per account. estimatedArrivalTime
 * posts the current coordinates and task id, converts the returned distance into an absolute
 * timestamp, and stores it in a preferences file named after the account id. It then broadcasts a
 * refresh so listeners can read the value back through getArriveTime. Because the file name is
 * derived on every call, reads and writes follow whichever account is current at that moment.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.bean.request.ObtainArriveDistance;
import com.bravovio.yihe.bean.request.ObtainArriveDistanceReq;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ArriveTimeUtils {

    /**
     * 配置文件名称（预计到店时间）
     */
    private static final String CONFIG_FILE_NAME = "arrive_time_";
    private static final String FASTER_ARRIVE_STORE_TIME = "arriveStoreTime";

    /**
     * 获取骑手预计到店时间(毫秒)
     */
    public static long getArriveTime() {
        // Returns 0 when no estimate has been stored for the current account.
        return getLong(YiHeApplication.getContext(), FASTER_ARRIVE_STORE_TIME, 0L);
    }

    /**
     * 设置骑手预计到店时间（毫秒）
     */
    private static void setArriveTime(long arriveTime) {
        saveLong(YiHeApplication.getContext(), FASTER_ARRIVE_STORE_TIME, arriveTime);
    }

    /**
     * 预计到达时间
     */
    public static void estimatedArrivalTime(Integer taskId) {
        ObtainArriveDistanceReq requtry;
        requtry = new ObtainArriveDistanceReq(GlobalVariable.lng, GlobalVariable.lat, taskId);
        // The coordinates being sent are recorded as the last uploaded position before the request
        // goes out, even if the request later fails.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(YiHeApplication.getContext(), HttpURL.OBTAIN_ARRIVE_DISTANCE, JsonUitls.parameters(YiHeApplication.getContext(), requtry), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Gson gson = new Gson();
                ObtainArriveDistance res = gson.fromJson(response.toString(),ObtainArriveDistance.class);
                String distanceString = res.getData(); //里程(米)
                // An empty distance is read as 0 meters, which makes the stored arrival time the
                // current time.
                double distance = TextUtils.isEmpty(distanceString) ? 0 : Double.parseDouble(distanceString);

                //预计到达时间=里程米/9米/秒+系统时间
                long timeSendS = Math.round(distance / 9);//预计到达时间单位是秒
                setArriveTime(System.currentTimeMillis() + timeSendS * 1000L);//预计到达时间单位是毫秒

                LocalBroadcastManager.getInstance(YiHeApplication.getContext()).sendBroadcast(new Intent("refreshReceivingStatus"));
            }

            @Override
            public void errorCallBack(JSONObject response) {

            }

        });
    }

    private static Long getLong(Context context, String key, Long defValue) {
        return context.getSharedPreferences(configFileName(), Context.MODE_PRIVATE).getLong(key, defValue);
    }

    private static String configFileName() {
        // For example, account id 42 gives the file name arrive_time_42.
        return CONFIG_FILE_NAME + AccountInfoManager.gethId();
    }

    private static void saveLong(Context context, String key, Long value) {
        SharedPreferences shared = context.getSharedPreferences(configFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the value is saved before the callback sends its refresh
        // broadcast.
        editor.commit();
    }

}
