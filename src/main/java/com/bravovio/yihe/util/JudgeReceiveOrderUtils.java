/*
 * Decides whether the rider may take new orders and keeps that verdict in a static cache backed by
 * a shared-preferences int. Three private builders compute a fresh ReceiverStatus from account
 * state, order counts, bound stores and the last uploaded location. One reads a
 * ReceiveOrderStatusBean or the local store table, one also collects coded reasons, and one reads
 * a heartbeat payload. The public entry points lazily load the cache, compute a fresh status, and
 * then keep the old verdict, save the new one locally, or report a switch to 1 to the server
 * before saving it. receiveAble takes 0, 1 or 2: 1 allows orders, 2 blocks them, and 0 is an
 * unsettled result that the callers do not let overwrite a cached 1.
 */
package com.bravovio.yihe.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.HeartBeatBean;
import com.bravovio.yihe.bean.ReceiveOrderStatusBean;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.StoreInfo;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.StoreInfoDao;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JudgeReceiveOrderUtils {

    /**
     * Last verdict shared by every entry point; null until the first call loads it from
     * preferences. Only a cached value of 1 changes which branch the next call takes.
     */
    private static ReceiverStatus receiverStatus;
    /**
     * Preferences key under which the cached receiveAble value is stored.
     */
    private static String HORSEMAN_STATUS = "Horseman_Status";

    /**
     * Updates the cache from a heartbeat payload and returns nothing. With a cached 1, a fresh 0
     * is ignored, and any other fresh value replaces the cache and is saved at once. Otherwise the
     * fresh value replaces the cache in memory; only a fresh 1 is posted to the server and saved
     * after success.
     */
    public static void judgeReceiverStatus(HeartBeatBean.Data data){
        //获取接单状态
        if (receiverStatus == null){
            // With nothing saved yet the default 2 is used, so a first run starts in the not-able
            // state and takes the else branch below.
            int status = AccountInfoManager.SharedPreUtil.getInt(AppUtils.getApplication(), HORSEMAN_STATUS, 2);
            receiverStatus = new ReceiverStatus();
            receiverStatus.setReceiveAble(status);
        }

        if(receiverStatus != null && receiverStatus.getReceiveAble() == 1){
            ReceiverStatus status2 = getReceiverStatusPri(data);
            // A fresh 0 leaves the cached 1 in place, so a 0 caused by a missing location or
            // missing store data does not turn a cached 1 off.
            if(status2.getReceiveAble() == 0){
                //不做处理
            }else {
                receiverStatus = status2;
                // A switch from 1 to 2, or a repeated 1, is saved locally without any server call.
                AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());

            }
        }else {
            // From 0 or 2 the fresh value is adopted in memory immediately; it reaches preferences
            // only through the success callback below.
            receiverStatus = getReceiverStatusPri(data);
            if(receiverStatus.getReceiveAble() == 1){
                //若可接单，需要上传接单状态到服务器
                HttpUtil.post(YiHeApplication.getContext(), HttpURL.UPDATE_CAN_RECEIVE, JsonUitls.parameters(YiHeApplication.getContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        //保存在本地
                        AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());

                    }
                });
            }else {
                //不做处理
            }
        }
    }

    /**
     * Same cache rules as judgeReceiverStatus, but returns a status. With a cached 1 it evaluates
     * through the reason-collecting builder and does not use beans. A fresh 0 is returned to the
     * caller without being cached, so the caller sees its message while the cache keeps 1.
     */
    public static ReceiverStatus getReceiverStatus(ReceiveOrderStatusBean beans, StoreInfoDao storeInfoDao){
        //获取接单状态
        if (receiverStatus == null){
            int status = AccountInfoManager.SharedPreUtil.getInt(AppUtils.getApplication(), HORSEMAN_STATUS, 2);
            receiverStatus = new ReceiverStatus();
            receiverStatus.setReceiveAble(status);
        }

        if(receiverStatus != null && receiverStatus.getReceiveAble() == 1){
            ReceiverStatus status2 = getReceiverStatusPri(storeInfoDao);
            if(status2.getReceiveAble() == 0){
                //更新原因
                return status2;
            }else {
                receiverStatus = status2;
                AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());
            }
        }else {
            // From a non-1 cache the bean-aware builder is used; a null beans makes it fall back
            // to the local store table.
            receiverStatus = getReceiverStatusPri(beans, storeInfoDao);
            if(receiverStatus.getReceiveAble() == 1){
                //若可接单，需要上传接单状态到服务器
                HttpUtil.post(YiHeApplication.getContext(), HttpURL.UPDATE_CAN_RECEIVE, JsonUitls.parameters(YiHeApplication.getContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        //保存在本地
                        AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());

                    }
                });
            }else {
                //不做处理
            }
        }
        // Returns the cached object itself, so the caller and later calls share one instance.
        return receiverStatus;
    }

    /**
     * Store-table-only entry point, identical to the method above except that both branches use
     * the reason-collecting builder. Every returned status therefore carries reasonType and
     * reasonStr lists.
     */
    public static ReceiverStatus getReceiverStatus(StoreInfoDao storeInfoDao){
        //获取接单状态
        if (receiverStatus == null){
            int status = AccountInfoManager.SharedPreUtil.getInt(AppUtils.getApplication(), HORSEMAN_STATUS, 2);
            receiverStatus = new ReceiverStatus();
            receiverStatus.setReceiveAble(status);
        }

        if(receiverStatus != null && receiverStatus.getReceiveAble() == 1){
            ReceiverStatus status2 = getReceiverStatusPri(storeInfoDao);
            if(status2.getReceiveAble() == 0){
                //更新原因
                return status2;
            }else {
                receiverStatus = status2;
                AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());
            }
        }else {
            // A switch to 1 is posted to the server before it is saved, as in the other entry
            // points.
            receiverStatus = getReceiverStatusPri(storeInfoDao);
            if(receiverStatus.getReceiveAble() == 1){
                //若可接单，需要上传接单状态到服务器
                HttpUtil.post(YiHeApplication.getContext(), HttpURL.UPDATE_CAN_RECEIVE, JsonUitls.parameters(YiHeApplication.getContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        //保存在本地
                        AccountInfoManager.SharedPreUtil.saveInt(AppUtils.getApplication(), HORSEMAN_STATUS, receiverStatus.getReceiveAble());

                    }
                });
            }else {
                //不做处理
            }
        }
        return receiverStatus;
    }

    /**
     * 获取接单状态及原因
     */
    private static ReceiverStatus getReceiverStatusPri(ReceiveOrderStatusBean beans, StoreInfoDao storeInfoDao) {
        // Starts from 2 with distanceLimit true and the beyond-range message. That default
        // survives only when stores exist, a location is known and no counted store is within its
        // assign distance limit.
        ReceiverStatus status = new ReceiverStatus();
        status.setReceiveAble(2);
        status.setDistanceLimit(true);
        status.setMsg(UIUtils.getString(R.string.reason_beyond_distribution));
        // Any account status other than 1 ends evaluation as off duty and clears the
        // arrived-at-store flag.
        if (AccountInfoManager.getStatus() != 1) {
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(R.string.reason_off_duty));
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
        } else if ((AccountInfoManager.getHorsemanRole() == 0 && (!AccountInfoManager.hasVacationetteOperate()))
                || AccountInfoManager.getCanDelivery() != 1) {
            // Reached when the role is 0 without a vacationette operation, or when canDelivery is
            // not 1; otherwise the final else reports a break or no delivery. With no bean, an
            // empty store table and no store setting there is nothing to judge, so the result is
            // 0.
            if (beans == null && storeInfoDao.queryBuilder().list().isEmpty() && !AccountInfoManager.getHadStoreSetting()) {
                status.setReceiveAble(0);
                status.setMsg(UIUtils.getString(R.string.reason_get_state));
                status.setDistanceLimit(false);
            } else {
                // Delivery status 3 clears the arrived-at-store flag and, in the loop below,
                // excludes stores whose deliveryReceive is 0.
                if (AccountInfoManager.getDeliveryStatus() == 3) {
                    AccountInfoManager.setArriveStore(false);
                }
                // Active orders are waiting plus delivering minus exceptional, and reaching the
                // limit blocks new orders. For example, limit 5 with 3 waiting, 3 delivering and 1
                // exceptional gives 5 <= 5, so the rider is overloaded.
                if (AccountInfoManager.getOrderLimit() <= (AccountInfoManager.getWaitOrderNumber() +
                        AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber())) {
                    status.setReceiveAble(2);
                    status.setMsg(UIUtils.getString(R.string.reason_overloading));
                    status.setDistanceLimit(false);
                } else {
                    // A non-null bean is the only store source even if its data is missing; the
                    // store table is read only when no bean is passed.
                    List<StoreInfo> list = null;
                    if(beans == null){
                        list = storeInfoDao.queryBuilder().list();
                    }else { // 最外层数据为null需要处理
                        if(beans.getData() == null){
                            list = null;
                        }else {
                            list = beans.getData().getStoreInfos();
                        }
                    }
                    // A bean with null data, a null store list or an empty list all give 2 with
                    // the no-store-binding message.
                    if (list == null || list.isEmpty()) {
                        status.setReceiveAble(2);
                        status.setMsg(UIUtils.getString(R.string.reason_no_store_binding));
                        status.setDistanceLimit(false);
                    } else {
                        double uploadedLat = GlobalVariable.UPLOADED_LAT;
                        double uploadedLng = GlobalVariable.UPLOADED_LNG;
                        boolean inconsistent = true;

                        // Stops at the first counted store within range, which makes the result 1.
                        // A store whose deliveryReceive is 0 is skipped while delivery status is
                        // 3; every other store marks the set as consistent.
                        for (StoreInfo info : list) {
                            if (info.getDeliveryReceive() == 0 && AccountInfoManager.getDeliveryStatus() == 3) {
                                continue;
                            }
                            inconsistent = false;
                            int deliveryRange = info.getAssignDistanceLimit();
                            // A location of exactly 0 in both coordinates is treated as not yet
                            // uploaded.
                            if (uploadedLat != 0 || uploadedLng != 0) {

                                // An assign distance limit of 0 means no limit, so the store
                                // matches without measuring.
                                if (deliveryRange != 0) {
                                    LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                    LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());

                                    // Measures the straight-line distance from the uploaded
                                    // location to the store with AMap and skips stores farther
                                    // than their limit.
                                    if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {
                                        continue;
                                    }
                                }
                            } else {
                                // Without a location the result becomes 0 and the loop keeps
                                // going; the location is the same for every store, so no later
                                // store can turn it into 1.
                                status.setReceiveAble(0);
                                status.setMsg(UIUtils.getString(R.string.reason_without_location));
                                status.setDistanceLimit(false);
                                continue;
                            }
                            //距离符合要求
                            status.setReceiveAble(1);
                            status.setMsg(UIUtils.getString(R.string.reason_can_be_single));
                            status.setDistanceLimit(false);
                            break;
                        }
                        // True only when every store was skipped, which leaves the default
                        // untouched; it is replaced with 2 and the inconsistent-state message.
                        if (inconsistent) {
                            status.setReceiveAble(2);
                            status.setMsg(UIUtils.getString(R.string.reason_inconsistent_state));
                            status.setDistanceLimit(false);

                        }
                    }
                }
            }
        } else {
            // Reached when canDelivery is 1 and the role is not 0 or a vacationette operation
            // exists; the message depends on whether that operation exists.
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(AccountInfoManager.hasVacationetteOperate()? R.string.in_break:R.string.reason_no_delivery));
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
        }
        return status;
    }


    /**
     * Follows the same decision order as the bean-based builder but reads stores only from the
     * table and also fills reasonType and reasonStr. The verdict holds one outcome, but the reason
     * lists can gather several causes at once, such as overloaded plus out of range.
     */
    private static ReceiverStatus getReceiverStatusPri(StoreInfoDao storeInfoDao) {
        ReceiverStatus status = new ReceiverStatus();
        // Reason codes used below: 0 off duty, 1 no delivery or on break, 2 no store in range, 3
        // no store bound, 4 overloaded, 5 inconsistent state. The two lists grow in step, one
        // string per code.
        List<Integer> reasonType = new ArrayList<>();
        List<String> reasonStr = new ArrayList<>();

        status.setReceiveAble(2);
        status.setDistanceLimit(true);
        status.setMsg(UIUtils.getString(R.string.reason_beyond_distribution));
        if (AccountInfoManager.getStatus() != 1) {
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(R.string.reason_off_duty));
            reasonType.add(0);
            reasonStr.add(UIUtils.getString(R.string.work_has_been));
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
        } else if ((AccountInfoManager.getHorsemanRole() == 0 && (!AccountInfoManager.hasVacationetteOperate()))
                || AccountInfoManager.getCanDelivery() != 1) {
            // The unsettled 0 case adds no reason, so both lists stay empty.
            if (storeInfoDao.queryBuilder().list().isEmpty() && !AccountInfoManager.getHadStoreSetting()) {
                status.setReceiveAble(0);
                status.setMsg(UIUtils.getString(R.string.reason_get_state));
                status.setDistanceLimit(false);
            } else {
                if (AccountInfoManager.getDeliveryStatus() == 3) {
                    AccountInfoManager.setArriveStore(false);
                }
                // When overloaded the verdict is fixed at 2, but the stores are still scanned so
                // that the reasons can also mention inconsistency and range.
                if (AccountInfoManager.getOrderLimit() <= (AccountInfoManager.getWaitOrderNumber() +
                        AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber())) {
                    status.setReceiveAble(2);
                    status.setMsg(UIUtils.getString(R.string.reason_overloading));
                    reasonType.add(4);
                    reasonStr.add(UIUtils.getString(R.string.beyond_the_load));
                    status.setDistanceLimit(false);

                    List<StoreInfo> list = storeInfoDao.queryBuilder().list();
                    if (list == null || list.isEmpty()) {

                    } else {
                        boolean noneInRange = true;
                        double uploadedLat = GlobalVariable.UPLOADED_LAT;
                        double uploadedLng = GlobalVariable.UPLOADED_LNG;
                        boolean inconsistent = true;

                        // This scan never skips or breaks. Any store not excluded by
                        // deliveryReceive 0 with delivery status 3 clears inconsistent, and any
                        // store with limit 0 or within its limit clears noneInRange.
                        for (StoreInfo info : list) {
                            if (info.getDeliveryReceive() == 0 && AccountInfoManager.getDeliveryStatus() == 3) {
                            } else {
                                inconsistent = false;
                            }
                            int deliveryRange = info.getAssignDistanceLimit();
                            // With no uploaded location no store can clear noneInRange, so reason
                            // 2 is added.
                            if (uploadedLat != 0 || uploadedLng != 0) {
                                //所有距离符合要求
                                if (deliveryRange == 0) {
                                    noneInRange = false;
                                } else {
                                    LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                    LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());
                                    if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {

                                    } else {
                                        noneInRange = false;
                                    }
                                }
                            }
                        }
                        if (inconsistent) {
                            reasonType.add(5);
                            reasonStr.add(UIUtils.getString(R.string.inconsistent_state));
                        }
                        if (noneInRange) {
                            reasonType.add(2);
                            reasonStr.add(UIUtils.getString(R.string.out_of_store));
                        }
                    }
                } else {
                    // Not overloaded: an empty table gives 2 with reason 3.
                    List<StoreInfo> list = storeInfoDao.queryBuilder().list();
                    if (list == null || list.isEmpty()) {
                        status.setReceiveAble(2);
                        status.setMsg(UIUtils.getString(R.string.reason_no_store_binding));
                        reasonStr.add(UIUtils.getString(R.string.no_store_binding));
                        reasonType.add(3);
                        status.setDistanceLimit(false);
                    } else {
                        boolean noneInRange = true;
                        double uploadedLat = GlobalVariable.UPLOADED_LAT;
                        double uploadedLng = GlobalVariable.UPLOADED_LNG;
                        boolean inconsistent = true;

                        // Same first-match loop as the bean-based builder; a match also clears
                        // noneInRange, so reason 2 is not added.
                        for (StoreInfo info : list) {
                            if (info.getDeliveryReceive() == 0 && AccountInfoManager.getDeliveryStatus() == 3) {
                                continue;
                            }
                            inconsistent = false;
                            int deliveryRange = info.getAssignDistanceLimit();
                            if (uploadedLat != 0 || uploadedLng != 0) {

                                if (deliveryRange != 0) {
                                    LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                    LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());
                                    if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {
                                        continue;
                                    } else {

                                    }
                                }
                            } else {
                                status.setReceiveAble(0);
                                status.setMsg(UIUtils.getString(R.string.reason_without_location));
                                status.setDistanceLimit(false);
                                continue;
                            }
                            //配送距离限制任意一个符合要求
                            noneInRange = false;
                            status.setReceiveAble(1);
                            status.setMsg(UIUtils.getString(R.string.reason_can_be_single));
                            status.setDistanceLimit(false);
                            break;
                        }
                        if (inconsistent) {
                            status.setReceiveAble(2);
                            status.setMsg(UIUtils.getString(R.string.reason_inconsistent_state));
                            reasonType.add(5);
                            reasonStr.add(UIUtils.getString(R.string.inconsistent_state));
                            status.setDistanceLimit(false);

                            // Every store was skipped, so a second pass over all stores, ignoring
                            // deliveryReceive, decides whether reason 2 also applies.
                            noneInRange = true;
                            for (StoreInfo info : list) {
                                int deliveryRange = info.getAssignDistanceLimit();
                                if (uploadedLat != 0 || uploadedLng != 0) {

                                    if (deliveryRange != 0) {
                                        LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                        LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());
                                        if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {
                                            continue;
                                        } else {
                                            noneInRange = false;
                                            break;
                                        }
                                    }
                                    // Reached for a limit of 0, which counts as in range.
                                    noneInRange = false;
                                    break;
                                }
                            }
                            if (noneInRange) {
                                reasonType.add(2);
                                reasonStr.add(UIUtils.getString(R.string.out_of_store));
                            }
                        } else if (noneInRange) {
                            reasonType.add(2);
                            reasonStr.add(UIUtils.getString(R.string.out_of_store));
                        }
                    }
                }
            }

        } else {
            // Break or no-delivery branch: verdict 2 with reason 1, clearing the arrived-at-store
            // flag.
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(AccountInfoManager.hasVacationetteOperate()? R.string.in_break:R.string.reason_no_delivery));
            reasonType.add(1);
            String msg = UIUtils.getString(!AccountInfoManager.hasVacationetteOperate() ? R.string.set_no_shipping : R.string.in_break);
            reasonStr.add(msg);
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
            // With a store setting present, the load and store checks still run, only to append
            // reasons 4, 5 and 2, using the same non-breaking scan as the overloaded branch.
            if(AccountInfoManager.getHadStoreSetting()){
                if (AccountInfoManager.getOrderLimit() <= (AccountInfoManager.getWaitOrderNumber() +
                        AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber())) {
                    reasonType.add(4);
                    reasonStr.add(UIUtils.getString(R.string.beyond_the_load));
                }
                List<StoreInfo> list = storeInfoDao.queryBuilder().list();
                if (list != null && !list.isEmpty()) {
                    boolean noneInRange = true;
                    double uploadedLat = GlobalVariable.UPLOADED_LAT;
                    double uploadedLng = GlobalVariable.UPLOADED_LNG;
                    boolean inconsistent = true;

                    for (StoreInfo info : list) {
                        if (info.getDeliveryReceive() == 0 && AccountInfoManager.getDeliveryStatus() == 3) {
                        } else {
                            inconsistent = false;
                        }
                        int deliveryRange = info.getAssignDistanceLimit();
                        if (uploadedLat != 0 || uploadedLng != 0) {
                            //所有距离符合要求
                            if (deliveryRange == 0) {
                                noneInRange = false;
                            } else {
                                LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());
                                if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {

                                } else {
                                    noneInRange = false;
                                }
                            }
                        }
                    }

                    if (inconsistent) {
                        reasonType.add(5);
                        reasonStr.add(UIUtils.getString(R.string.inconsistent_state));
                    }
                    if (noneInRange) {
                        reasonType.add(2);
                        reasonStr.add(UIUtils.getString(R.string.out_of_store));
                    }
                }
            }
        }
        // Every branch ends here, so the lists are attached even when empty.
        status.setReasonType(reasonType);
        status.setReasonStr(reasonStr);
        return status;
    }

    /**
     * 获取接单状态及原因
     */
    private static ReceiverStatus getReceiverStatusPri(HeartBeatBean.Data data) {
        // Heartbeat variant: takes work status, delivery status and order counts from the payload
        // instead of the account manager, and reads stores from the session's store table. It sets
        // no reason lists.
        ReceiverStatus status = new ReceiverStatus();
        status.setReceiveAble(2);
        status.setDistanceLimit(true);
        status.setMsg(UIUtils.getString(R.string.reason_beyond_distribution));
        StoreInfoDao storeInfoDao = YiHeApplication.getmDaoSession().getStoreInfoDao();
        if (data.getWorkStatus() != 1) {
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(R.string.reason_off_duty));
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
        } else if ((AccountInfoManager.getHorsemanRole() != 1 && !AccountInfoManager.hasVacationetteOperate())
                || AccountInfoManager.getCanDelivery() != 1) {
            // The role test here is role != 1 rather than role == 0, so role values other than 0
            // and 1 take a different branch than in the other builders.
            if (storeInfoDao.queryBuilder().list().isEmpty() && !AccountInfoManager.getHadStoreSetting()) {
                status.setReceiveAble(0);
                status.setMsg(UIUtils.getString(R.string.reason_get_state));
                status.setDistanceLimit(false);
            } else {
                if (data.getDeliveryStatus() == 3) {
                    AccountInfoManager.setArriveStore(false);
                }
                // The load sum uses the payload's waiting, delivering and exceptional counts
                // against the account's order limit.
                if (AccountInfoManager.getOrderLimit() <= (data.getWaitDeliveryNumber() +
                        data.getDeliveryNumber() - data.getExceptionalNumber())) {
                    status.setReceiveAble(2);
                    status.setMsg(UIUtils.getString(R.string.reason_overloading));
                    status.setDistanceLimit(false);
                } else {
                    List<StoreInfo> list = storeInfoDao.queryBuilder().list();
                    if (list == null || list.isEmpty()) {
                        status.setReceiveAble(2);
                        status.setMsg(UIUtils.getString(R.string.reason_no_store_binding));
                        status.setDistanceLimit(false);
                    } else {
                        double uploadedLat = GlobalVariable.UPLOADED_LAT;
                        double uploadedLng = GlobalVariable.UPLOADED_LNG;
                        boolean inconsistent = true;

                        for (StoreInfo info : list) {
                            // Exclusion uses the payload's delivery status rather than the
                            // account's.
                            if (info.getDeliveryReceive() == 0 && data.getDeliveryStatus() == 3) {
                                continue;
                            }
                            inconsistent = false;
                            int deliveryRange = info.getAssignDistanceLimit();
                            if (uploadedLat != 0 || uploadedLng != 0) {

                                if (deliveryRange != 0) {
                                    LatLng latLng1 = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                                    LatLng latLng2 = new LatLng(info.getStoreLat(), info.getStoreLng());
                                    if (deliveryRange < AMapUtils.calculateLineDistance(latLng1, latLng2)) {
                                        continue;
                                    } else {

                                    }
                                }
                            } else {
                                // Same rule as the other builders: with no location the result is
                                // 0 and no store can reach 1.
                                status.setReceiveAble(0);
                                status.setMsg(UIUtils.getString(R.string.reason_without_location));
                                status.setDistanceLimit(false);
                                continue;
                            }
                            //配送距离限制任意一个符合要求
                            status.setReceiveAble(1);
                            status.setMsg(UIUtils.getString(R.string.reason_can_be_single));
                            status.setDistanceLimit(false);
                            break;
                        }
                        // True only when every store was skipped.
                        if (inconsistent) {
                            status.setReceiveAble(2);
                            status.setMsg(UIUtils.getString(R.string.reason_inconsistent_state));
                            status.setDistanceLimit(false);

                        }
                    }
                }
            }
        } else {
            status.setReceiveAble(2);
            status.setMsg(UIUtils.getString(AccountInfoManager.hasVacationetteOperate()? R.string.in_break:R.string.reason_no_delivery));
            status.setDistanceLimit(false);
            AccountInfoManager.setArriveStore(false);
        }
        return status;
    }
}
