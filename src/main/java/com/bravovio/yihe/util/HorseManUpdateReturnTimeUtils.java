/*
 * Decides whether a courier who is taking orders and has set up stores may take new orders, and
 * tells the server when that becomes true. A process-wide singleton keeps the last computed
 * ReceiverStatus, starting from receiveAble 2. judgeReceiverStatus compares that state against a
 * fresh result from getReceiverStatusPri and posts the location-based return-time update only on
 * the transition from any other value to 1. getReceiverStatusPri reads stores from the local
 * database, order counts from AccountInfoManager and the position from GlobalVariable.
 */
package com.bravovio.yihe.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.StoreInfo;
import com.bravovio.yihe.bean.request.ReturnTimeReq;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.StoreInfoDao;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Description：骑手接单中并且有开店铺，判断是否在距离单，如果在，则修改为能接单
 */
public class HorseManUpdateReturnTimeUtils {

    private ReceiverStatus receiverStatus;
    private static volatile HorseManUpdateReturnTimeUtils instance;


    public static HorseManUpdateReturnTimeUtils getInstance() {
        if (instance == null) {
            synchronized (HorseManUpdateReturnTimeUtils.class) {
                if (instance == null) {
                    instance = new HorseManUpdateReturnTimeUtils();
                }
            }
        }
        return instance;
    }

    public HorseManUpdateReturnTimeUtils() {
        initReturnTime();
    }

    public void initReturnTime() {
        receiverStatus = new ReceiverStatus();
        // 2 is the "cannot take orders" value here, so the first status of 1 after construction
        // counts as a transition and triggers the request.
        receiverStatus.setReceiveAble(2);
    }

    public void judgeReceiverStatus() {
        ReceiverStatus cur = getReceiverStatusPri();
        if (receiverStatus == null) {
            receiverStatus = cur;
            return;
        }
        //更新预返回时间
        if (receiverStatus.getReceiveAble() != 1 && cur.getReceiveAble() == 1) {
            receiverStatus = cur;

            ReturnTimeReq returnTimeReq = new ReturnTimeReq();
            returnTimeReq.setHorsemanId(AccountInfoManager.gethId());
            returnTimeReq.setLat(GlobalVariable.lat);
            returnTimeReq.setLng(GlobalVariable.lng);
            returnTimeReq.setLatitudeGps(GlobalVariable.latGps);
            returnTimeReq.setLongitudeGps(GlobalVariable.lngGps);
            // The server response is ignored and there is no retry, so a failed post is not
            // repeated until the status leaves 1 and comes back.
            HttpUtil.post(YiHeApplication.getContext(), HttpURL.UPDATE_HORSEMAN_RETURN_TIME, JsonUitls.parameters(YiHeApplication.getContext(), returnTimeReq), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {

                }
            });
        } else {
            receiverStatus = cur;
        }
    }

    /**
     * 判断有没有在开启店铺所设置的接单距离（如果有的话），如果有则判断当前位置是否在可接单的范围中
     *
     * @return
     */
    private ReceiverStatus getReceiverStatusPri() {
        ReceiverStatus receiverStatus1 = new ReceiverStatus();
        receiverStatus1.setReceiveAble(2);
        StoreInfoDao storeInfoDao = YiHeApplication.getmDaoSession().getStoreInfoDao();
        boolean flag = true;
        boolean waitFlag = true;
        List<StoreInfo> StoreInfoList = storeInfoDao.queryBuilder().list();
        // flag stays true (blocked) only when no store rows exist locally and no store setting is
        // recorded on the account.
        if (!StoreInfoList.isEmpty() || AccountInfoManager.getHadStoreSetting()) {
            flag = false;
        } else {//未开店
            flag = true;
        }

        if (AccountInfoManager.getDeliveryStatus() == 1 && AccountInfoManager.getStatus() != 0) {
            int waitOrder = 0;
            // The courier counts as idle only when waiting plus delivering minus exceptional
            // orders equals 0. Example: 2 waiting, 1 delivering, 3 exceptional gives 0, so not
            // blocked; any other total, or any other delivery or account status, keeps waitFlag
            // true.
            waitOrder = AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber();
            if (waitOrder == 0) {
                waitFlag = false;
            } else {
                waitFlag = true;
            }

        } else {
            waitFlag = true;
        }
        if (flag || waitFlag) {//有配送单
            receiverStatus1.setReceiveAble(2);
        } else {
            // If a store setting exists but no store rows are stored locally, nothing is checked
            // and the result stays 2.
            if (!StoreInfoList.isEmpty()) {
                List<StoreInfo> storeInfos = storeInfoDao.queryBuilder().list();
                if (storeInfos == null || storeInfos.isEmpty()) {
                    return receiverStatus1;
                }
                for (StoreInfo storeInfo : storeInfos) {
                    int mSLimit = storeInfo.getAssignDistanceLimit();
                    // A limit of 0 means the store has no distance limit, so it qualifies right
                    // away without a location check.
                    if (mSLimit != 0) {
                        LatLng start = new LatLng(GlobalVariable.lat, GlobalVariable.lng);
                        LatLng end = new LatLng(storeInfo.getStoreLat(), storeInfo.getStoreLng());
                        float distance = AMapUtils.calculateLineDistance(start, end);
                        // calculateLineDistance gives the straight-line distance in metres.
                        // Example: limit 3000 with a distance of 2500 qualifies; 3200 moves on to
                        // the next store.
                        if (!(mSLimit >= distance)) {
                            continue;
                        }
                    }
                    // The first store that qualifies sets status 1 and ends the loop; if none
                    // qualifies, the result stays 2 with no message.
                    receiverStatus1.setReceiveAble(1);
                    receiverStatus1.setMsg(UIUtils.getString(R.string.reason_can_be_single));
                    receiverStatus1.setDistanceLimit(false);
                    break;
                }
            }
        }
        return receiverStatus1;
    }
}
