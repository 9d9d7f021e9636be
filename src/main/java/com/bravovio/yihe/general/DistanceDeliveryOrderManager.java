/*
 * Caches the rider's current orders with consignee coordinates and reports arrival when the rider
 * comes within 200 metres of one. A refresh posts the order query; when the exception tab setting
 * is 1 it chains a second query and merges both lists before caching. Each cache rebuild runs
 * controlDeliveryOrder, which measures distances from GlobalVariable.lat and lng, uploads the ids
 * of newly reached orders in one request and stores their pushed flag so a cached row is reported
 * once. The loading flag spans both chained requests so refreshes don't overlap.
 */
package com.bravovio.yihe.general;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bravovio.yihe.bean.DistanceDeliveryOrderInfo;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.bean.request.SaveDurationTimeReq;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.greendao.DistanceDeliveryOrderInfoDao;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DistanceDeliveryOrderManager {

    /**
     * Arrival radius in metres, compared against AMap's straight-line distance.
     */
    private final static int ROUND = 200;
    private static boolean loading;
    private static String TAG = DistanceDeliveryOrderManager.class.getSimpleName();

    public static void init() {
        // Unlike cleanDeliveryOrderInfo, this also starts a refresh right after clearing.
        YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
        getDeliveryOrderInfoNet();
    }

    //清除缓存数据
    public static void cleanDeliveryOrderInfo() {
        YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
    }


    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders horseManOrders = new HorseManOrders();
        horseManOrders.queryType = 2;
        horseManOrders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(UIUtils.getContext(), horseManOrders), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    OrderItemBean orderInfoReq = gson.fromJson(response.toString(), OrderItemBean.class);
                    // On this branch loading stays true; postExceptionData sets it again and
                    // clears it only when the second request ends.
                    if (AccountInfoManager.getExceptionTabVisible() == 1) {
                        //当配送员可以处理异常单时 将异常单处理完后 存入缓存
                        DistanceDeliveryOrderManager.postExceptionData(orderInfoReq.data.orders);
                    } else {
                        DistanceDeliveryOrderManager.updateDeliveryOrderInfos(orderInfoReq.data.orders);
                        // Cleared only after the cache rebuild, which may itself have sent an
                        // arrival upload.
                        loading = false;
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "配送订单解析失败：" + e);
                    // A parse failure leaves the cache untouched and releases the flag.
                    loading = false;
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                loading = false;
            }
        });
    }

    //处理异常单
    private static void postExceptionData(List<OrderItemDataBean> orderExceptionData) {
        loading = true;
        HorseManOrders horseManOrders = new HorseManOrders();
        // Query type 5 is the second query; its result is merged with the first list captured by
        // this method's parameter.
        horseManOrders.queryType = 5;
        horseManOrders.appExceptionOrderDisplay = AccountInfoManager.getExceptionTabVisible();
        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(UIUtils.getContext(), horseManOrders), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    OrderItemBean orderInfoReq = gson.fromJson(response.toString(), OrderItemBean.class);
                    if (orderInfoReq.data.orders != null) {
                        if (orderExceptionData != null && !orderExceptionData.isEmpty()) {
                            // Example: the first request gave orders 1 and 2 and this one gives 9;
                            // the cache is rebuilt from 9, 1, 2 in that order.
                            orderInfoReq.data.orders.addAll(orderExceptionData);
                        }
                        DistanceDeliveryOrderManager.updateDeliveryOrderInfos(orderInfoReq.data.orders);
                    } else {
                        DistanceDeliveryOrderManager.updateDeliveryOrderInfos(orderExceptionData);
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "异常单解析失败：" + e);
                    // Even if this reply can't be parsed, the first request's orders are still
                    // written to the cache.
                    DistanceDeliveryOrderManager.updateDeliveryOrderInfos(orderExceptionData);
                }
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // On a network or server error nothing is cached, so the orders from the first
                // request are discarded.
                super.errorCallBack(response);
                loading = false;
            }
        });
    }

    public static List<DistanceDeliveryOrderInfo> getDeliveryOrderInfos() {
        return YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder().list();
    }

    public static DistanceDeliveryOrderInfo getDeliveryOrderInfo(int orderId) {
        // unique() returns null if no row matches the order id.
        return YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder().where(DistanceDeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).unique();
    }

    public static void updateDeliveryOrderInfo(List<DistanceDeliveryOrderInfo> deliveryOrderInfos) {
        // Persists entity changes such as the pushed flags set by controlDeliveryOrder.
        YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().updateInTx(deliveryOrderInfos);
    }

    /**
     * 更新配送员配送订单
     */
    public static void updateDeliveryOrderInfo() {
        if (!loading) {
            getDeliveryOrderInfoNet();
        }
    }

    /**
     * 删除配送员配送订单 （包含离店订单）
     *
     * @param orderId 订单id
     */
    public static void deleteDeliveryOrderInfo(long orderId) {
        // The matching leave-table row is removed too, through DeliveryOrderManager, so both
        // caches drop the order together.
        YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().queryBuilder().where(DistanceDeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).buildDelete().executeDeleteWithoutDetachingEntities();
        DeliveryOrderManager.deleteLeaveDeliveryOrder(orderId);
    }

    /**
     * 缓存配送员配送订单数据
     *
     * @param orderInfos 替换缓存中的全部订单
     */
    public static void updateDeliveryOrderInfos(List<OrderItemDataBean> orderInfos) {
        LogOut.showLog(TAG, "【缓存配送订单数据】：" + orderInfos);
        // A null or empty list clears the cache and skips the arrival check.
        if (orderInfos == null || orderInfos.isEmpty()) {
            YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao().deleteAll();
        } else {
            DistanceDeliveryOrderInfoDao infoDao = YiHeApplication.getmDaoSession().getDistanceDeliveryOrderInfoDao();
            List<DistanceDeliveryOrderInfo> listLocalData = infoDao.queryBuilder().list();

            List<DistanceDeliveryOrderInfo> UpdataData = new ArrayList<>();
            for (OrderItemDataBean orderInfo : orderInfos) {
                boolean isHaveOrder = false;
                if (listLocalData != null && !listLocalData.isEmpty()) {
                    for (DistanceDeliveryOrderInfo localData : listLocalData) {
                        if (localData.getOrderId() == orderInfo.orderId) {
                            // Coordinates are compared exactly; if the consignee position changed
                            // at all, the old row is not reused, a fresh one replaces it and the
                            // order can trigger an arrival upload again.
                            if (localData.getConsigneeLat() == orderInfo.consigneeLat && localData.getConsigneeLng() == orderInfo.consigneeLng) {
                                //缓存中已有且坐标未变的订单，保留缓存数据
                                UpdataData.add(localData);
                                isHaveOrder = true;
                            }
                        }
                    }
                }
                if (!isHaveOrder) {
                    UpdataData.add(new DistanceDeliveryOrderInfo(Long.valueOf(orderInfo.orderId), orderInfo.consigneeLat, orderInfo.consigneeLng, orderInfo.orderStatus, false, orderInfo.consigneeAddress));
                }
            }
            //删除本地全部单子，重新在本地加上
            infoDao.deleteAll();
            infoDao.insertInTx(UpdataData);
            //根据缓存订单判断是否上传位置
            controlDeliveryOrder(getDeliveryOrderInfos());
        }
    }

    public static void controlDeliveryOrder(List<DistanceDeliveryOrderInfo> deliveryOrderInfos) {
        if (deliveryOrderInfos != null && !deliveryOrderInfos.isEmpty()) {
            List<Integer> arrivalIds = new ArrayList<>();
            boolean changeTime = false;
            for (DistanceDeliveryOrderInfo deliveryOrderInfo : deliveryOrderInfos) {
                //未上传过且在200米范围内的订单，调用到达接口
                if (!deliveryOrderInfo.getPushTime() && AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getConsigneeLat(), deliveryOrderInfo.getConsigneeLng()), new LatLng(GlobalVariable.lat, GlobalVariable.lng)) <= ROUND) {
                    changeTime = true;
                    deliveryOrderInfo.setPushTime(true);
                    // The Long order id is narrowed to int for the request body.
                    arrivalIds.add(deliveryOrderInfo.getOrderId().intValue());
                }
            }
            if (changeTime) {
                // One upload carries every newly reached id, and the flags are saved right after
                // sending without waiting for the reply, so a failed upload is not retried for
                // those orders.
                pushLocation(arrivalIds);
                updateDeliveryOrderInfo(deliveryOrderInfos);
            }
        }
    }

    /**
     * 上传到达位置
     */
    private static void pushLocation(List<Integer> orderId) {
        LogOut.showLog(TAG, "我开始上传坐标");
        SaveDurationTimeReq saveDurationTimeReq = new SaveDurationTimeReq();
        saveDurationTimeReq.orderId = orderId;
        // The success handler only logs the reply; the error handler defers to ResultCallback's
        // default.
        HttpUtil.post(UIUtils.getContext(), HttpURL.SAVE_DURATION_TIME, JsonUitls.parameters(UIUtils.getContext(), saveDurationTimeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "上传成功 ：" + response.toString());
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
            }
        });
    }

}
