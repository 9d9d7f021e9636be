/*
 * Loads the stores a rider may join a queue at, decides whether the rider qualifies for a chosen
 * store, and posts the queue record. getLineUpStores serves the local database copy while it is
 * under an hour old; otherwise getLineUpStoresNet fetches the list, replaces the stored rows and
 * stamps them. checkConformStore tries three tests in turn: straight-line distance within the
 * store's limit, then a Bluetooth scan for the store's devices, then whether enough time has
 * passed since the rider's last finished order. Every passing test ends in callbackSuccess, which
 * builds the record and saves the rider's queue state in preferences and global coordinates.
 */
package com.bravovio.yihe.module.orderSystem;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ArriveStoreTimeBean;
import com.bravovio.yihe.bean.InlineStoreInfo;
import com.bravovio.yihe.bean.LineUpStoresBean;
import com.bravovio.yihe.bean.request.ArriveStoreTimeReq;
import com.bravovio.yihe.bean.request.UploadLineUpRecordReq;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.InlineStoreInfoDao;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.FoundBlueToothDeviceUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds the fragment only to get a Context, so each network step first checks that the fragment
 * still has one.
 */
public class OrderSystemPresenter {
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    /**
     * Created on the first successful response and shared by both network callbacks.
     */
    private Gson gson;
    /**
     * Each of these three values goes into the record's event field and names the test that let
     * the rider in.
     */
    public static final String EVENT_STR_DISTANCE = "满足门店指派距离";
    public static final String EVENT_STR_BLUETOOTH = "检测附近有门店设备";
    public static final String EVENT_STR_PLAN_TIME = "当前时间大于骑手的预计回店时间";

    public OrderSystemPresenter(OrderSystemYiHeFragment orderSystemYiHeFragment) {
        this.orderSystemYiHeFragment = orderSystemYiHeFragment;
    }

    /**
     * Results reach the caller through the list overload of successCallBack. An empty or missing
     * list shows a toast and fails before the table is touched, so the previously stored stores
     * stay in place.
     */
    public void getLineUpStoresNet(final CallBack<InlineStoreInfo> callBack) {
        Context context = orderSystemYiHeFragment.getContext();
        if (context == null) return;
        HttpUtil.post(context, HttpURL.GET_LINE_UP_STORES, JsonUitls.parameters(context, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {
                if (gson == null) {
                    gson = new Gson();
                }
                try {
                    LineUpStoresBean lineUpStoresBean = gson.fromJson(data.toString(), LineUpStoresBean.class);
                    List<InlineStoreInfo> list = lineUpStoresBean.getData();
                    if (list == null || list.isEmpty()) {
                        LogOut.showToast(context, "无可选门店");
                        if (callBack != null) callBack.failCallBack();
                        return;
                    }
                    InlineStoreInfoDao inlineStoreInfoDao = YiHeApplication.getmDaoSession().getInlineStoreInfoDao();
                    // Clearing first leaves the table holding only this response, and every row
                    // gets the same timestamp, which is why getLineUpStores reads the age from the
                    // first row alone.
                    inlineStoreInfoDao.deleteAll();
                    long time = System.currentTimeMillis();
                    for (InlineStoreInfo info : list) {
                        info.setUpDateTimestamp(time);
                        inlineStoreInfoDao.insert(info);
                    }
                    if (callBack != null) callBack.successCallBack(list);
                } catch (Exception e) {
                    LogOut.showToast(context, R.string.parsing_failure);
                    if (callBack != null) callBack.failCallBack();
                }
            }

            @Override
            public void errorCallBack(JSONObject e) {
                super.errorCallBack(e);
                if (callBack != null) callBack.failCallBack();
            }
        });
    }

    /**
     * 获取入队时可选的门店信息
     */
    public void getLineUpStores(CallBack<InlineStoreInfo> callBack) {
        List<InlineStoreInfo> list = YiHeApplication.getmDaoSession().getInlineStoreInfoDao().queryBuilder().list();
        // The cache lives 3,600,000 ms. For example, rows stamped at 10:00 are served until just
        // before 11:00, and an empty table always goes to the network.
        if (list != null && !list.isEmpty() && list.get(0).getUpDateTimestamp() + 60 * 60 * 1000 > System.currentTimeMillis()) {
            if (callBack != null) callBack.successCallBack(list);
        } else {
            getLineUpStoresNet(callBack);
        }
    }

    /**
     * 检查符合排队的门店
     */
    public void checkConformStore(InlineStoreInfo inlineStoreInfo, CallBack<UploadLineUpRecordReq> callBack) {
        // AMap returns metres as a float; the cast drops the fraction. The origin is the last
        // uploaded position, which callbackSuccess moves to the most recently qualified store.
        long lineDistance = (long) AMapUtils.calculateLineDistance(
                new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG),
                new LatLng(inlineStoreInfo.getStoreLat(), inlineStoreInfo.getStoreLng()));
        // A limit of 0 means no limit, so the rider always passes on distance. With a limit of 500
        // and a distance of 800, the other tests run; at 300, the rider passes at once.
        if (inlineStoreInfo.getAssignDistanceLimit() != 0 && lineDistance > inlineStoreInfo.getAssignDistanceLimit()) {
            List<String> bluetoothCodes = inlineStoreInfo.getBluetoothCodes();
            if (bluetoothCodes == null || bluetoothCodes.isEmpty()) {
                checkArrivePlaneTime(inlineStoreInfo, callBack, lineDistance);
            } else {
                Context context = orderSystemYiHeFragment.getContext();
                if (context == null) {
                    callbackFail(callBack);
                    return;
                }
                // The scan reports asynchronously. A match on any listed code passes; any failure
                // type falls back to the time test.
                new FoundBlueToothDeviceUtils().searchBlueToothDeviceByMac(context, bluetoothCodes, new FoundBlueToothDeviceUtils.CallBack() {
                    @Override
                    public void success(String macAddress) {
                        callbackSuccess(inlineStoreInfo, callBack, lineDistance, EVENT_STR_BLUETOOTH);
                    }

                    @Override
                    public void fail(int type) {
                        checkArrivePlaneTime(inlineStoreInfo, callBack, lineDistance);
                    }
                });
            }
        } else {
            callbackSuccess(inlineStoreInfo, callBack, lineDistance, EVENT_STR_DISTANCE);
        }
    }

    /**
     * 检查骑手完成订单时到当前时间比较门店预计时间
     */
    private void checkArrivePlaneTime(InlineStoreInfo inlineStoreInfo, CallBack<UploadLineUpRecordReq> callBack, long lineDistance) {
        // The last finished order's time and coordinates are stored per rider id. A time of zero
        // or less, or a zero coordinate, counts as no finished order, and the check fails.
        long time = LineUpInfoSPUtils.getFinishOrderTimestamp(AccountInfoManager.gethId());
        double lat = LineUpInfoSPUtils.getFinishOrderLat(AccountInfoManager.gethId());
        double lng = LineUpInfoSPUtils.getFinishOrderLng(AccountInfoManager.gethId());
        //判断是否有完成订单
        if (time <= 0 || lat == 0 || lng == 0) {
            callbackFail(callBack);
            return;
        }
        int duration = LineUpInfoSPUtils.getArriveStoreTime(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId());
        // -1 means no travel duration has been saved yet for this rider and store, so it is
        // fetched from the server.
        if (duration == -1) {
            getArriveStoreTime(inlineStoreInfo, callBack, lineDistance, time);
        } else if (duration * 1000 <= (System.currentTimeMillis() - time)) {
            callbackSuccess(inlineStoreInfo, callBack, lineDistance, EVENT_STR_PLAN_TIME);
        } else {
            callbackFail(callBack);
        }
    }

    /**
     * 获取预计返回门店时间
     */
    private void getArriveStoreTime(final InlineStoreInfo inlineStoreInfo, final CallBack<UploadLineUpRecordReq> callBack, final long lineDistance, final long time) {
        Context context = orderSystemYiHeFragment.getContext();
        if (context == null) {
            callbackFail(callBack);
            return;
        }
        ArriveStoreTimeReq arriveStoreTimeReq = new ArriveStoreTimeReq();
        arriveStoreTimeReq.setStoreLat(inlineStoreInfo.getStoreLat());
        arriveStoreTimeReq.setStoreLng(inlineStoreInfo.getStoreLng());
        arriveStoreTimeReq.setOrderLat(LineUpInfoSPUtils.getFinishOrderLat(AccountInfoManager.gethId()));
        arriveStoreTimeReq.setOrderLng(LineUpInfoSPUtils.getFinishOrderLng(AccountInfoManager.gethId()));
        HttpUtil.post(context, HttpURL.GET_ARRIVE_STORE_TIME, JsonUitls.parameters(context, arriveStoreTimeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {
                if (gson == null) {
                    gson = new Gson();
                }
                try {
                    ArriveStoreTimeBean arriveStoreTimeBean = gson.fromJson(data.toString(), ArriveStoreTimeBean.class);
                    int duration = arriveStoreTimeBean.getData().getDuration();
                    // Saving the duration lets later checks for this store skip the request and
                    // compare locally.
                    LineUpInfoSPUtils.setArriveStoreTime(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId(), duration);
                    if (duration * 1000 <= (System.currentTimeMillis() - time)) {
                        callbackSuccess(inlineStoreInfo, callBack, lineDistance, EVENT_STR_PLAN_TIME);
                    } else {
                        callbackFail(callBack);
                    }
                } catch (Exception e) {
                    // A parse error or a missing data object ends in failCallBack, and nothing is
                    // saved.
                    callbackFail(callBack);
                }
            }

            @Override
            public void errorCallBack(JSONObject e) {
                super.errorCallBack(e);
                callbackFail(callBack);
            }
        });
    }

    /**
     * A null callback is ignored, so checks can run with no listener.
     */
    private void callbackFail(CallBack<UploadLineUpRecordReq> callBack) {
        if (callBack != null) callBack.failCallBack();
    }

    /**
     * Before reporting success, marks the rider as queued and saves the store's name, coordinates
     * and both ids under the rider id. It also moves the current and uploaded coordinates to the
     * store, so the next distance check measures from this store.
     */
    private void callbackSuccess(InlineStoreInfo inlineStoreInfo, CallBack<UploadLineUpRecordReq> callBack,
                                 long lineDistance, String event) {
        UploadLineUpRecordReq req = new UploadLineUpRecordReq();
        req.setEvent(event);
        req.setStoreStraightLine(lineDistance);
        req.setStoreName(inlineStoreInfo.getStoreName());
        req.setStoreId(inlineStoreInfo.getStoreId());
        req.setExtStoreId(inlineStoreInfo.getExtStoreId());
        req.setHorsemanId(AccountInfoManager.gethId());
        req.setHorsemanName(AccountInfoManager.getName());
        req.setHorsemanPhone(AccountInfoManager.getPhone());
        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), true);
        LineUpInfoSPUtils.setRiderInLineStoreName(AccountInfoManager.gethId(), inlineStoreInfo.getStoreName());
        LineUpInfoSPUtils.setRiderInLineLat(AccountInfoManager.gethId(), inlineStoreInfo.getStoreLat());
        LineUpInfoSPUtils.setRiderInLineLng(AccountInfoManager.gethId(), inlineStoreInfo.getStoreLng());
        LineUpInfoSPUtils.setRiderInLineStoreId(AccountInfoManager.gethId(), inlineStoreInfo.getStoreId());
        LineUpInfoSPUtils.setRiderInLineStoreExtId(AccountInfoManager.gethId(), inlineStoreInfo.getExtStoreId());
        GlobalVariable.lat = inlineStoreInfo.getStoreLat();
        GlobalVariable.lng = inlineStoreInfo.getStoreLng();
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        if (callBack != null) callBack.successCallBack(req);
    }

    /**
     * 上传入队信息
     */
    public void uploadLineUpRecord(UploadLineUpRecordReq req) {
        // Without a Context nothing is sent. The server's reply is ignored on both success and
        // error, so the caller is never told the outcome.
        Context context = orderSystemYiHeFragment.getContext();
        if (context == null) {
            return;
        }
        HttpUtil.post(context, HttpURL.UPLOAD_LINE_UP_RECORD, JsonUitls.parameters(context, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {

            }

            @Override
            public void errorCallBack(JSONObject e) {

            }
        });
    }

    /**
     * Store loading uses the list overload, checkConformStore uses the single-item overload, and
     * failCallBack carries no reason.
     */
    public interface CallBack<T> {
        void successCallBack(List<T> list);

        void successCallBack(T t);

        void failCallBack();
    }
}
