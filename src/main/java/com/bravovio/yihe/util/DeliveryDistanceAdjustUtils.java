/*
 * Decides how a rider's order completion is reported to the server, using a stored pre-completion
 * record and a per-store close-order distance. finishOrder() picks the path. With no record it
 * posts the v1 completion with the current position. With a record it either posts the v2
 * completion at once or, when the rider is farther than the store distance, queues a delayed
 * WHAT_CHECK_PRE_TIME message and, if enabled, geocodes the order address. The geocode result
 * (from a local cache, HttpURL.geoTencent or AMap GeocodeSearch) races that message through the
 * geocodeTimeout flag: a result that arrives first removes the message, and a message that fires
 * first makes later results do nothing.
 */
package com.bravovio.yihe.util;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bravovio.yihe.R;
import com.bravovio.yihe.ServiceCofig;
import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.GeoRaldaVelBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.request.CompleteOrderReq;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.CloseOrderDistanceManager;
import com.bravovio.yihe.general.DeliveryOrderManager;
import com.bravovio.yihe.general.DistanceDeliveryOrderManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 距离配送中的订单，发送完成订单的处理
 */
public class DeliveryDistanceAdjustUtils {

    /**
     * Told the outcome of each posted completion, and told onFail when the timeout handler refuses
     * an order without sending a request.
     */
    private CallBack callBack;
    //超时检测的消息
    public static final int WHAT_CHECK_PRE_TIME = 1;
    //是否发生超时
    private boolean geocodeTimeout = false;

    public DeliveryDistanceAdjustUtils(CallBack callBack) {
        this.callBack = callBack;

    }
    /**
     * Sets up the managers that finishOrder() reads from. DistanceDeliveryOrderManager is
     * initialized only when getOpenDurationTimeForApp() returns 1.
     */
    public static void init() {
        CloseOrderDistanceManager.init();
        DeliveryOrderManager.init();
        if (AccountInfoManager.getOpenDurationTimeForApp()==1) {
            //开通判断duration的功能
            DistanceDeliveryOrderManager.init();
        }
    }
    /**
     * Report types sent to postFinishOrderV2: 1 resends the stored rider point, close distance and
     * pass time; 2 sends the live GlobalVariable position and the current time; 3 comes from a
     * geocode match; 4 comes from the timeout handler. The pass argument is true only for type 3.
     */
    public void finishOrder(int orderId) {
        //获取订单的预完成记录
        DeliveryOrderInfo mDeliveryOrderInfo = DeliveryOrderManager.getDeliveryOrderInfo(orderId);
        // For a record already marked pass, a store distance of 0 sends the live position as type
        // 2. Any other value resends the values stored when the record passed, as type 1.
        if (mDeliveryOrderInfo != null && mDeliveryOrderInfo.getPass()) {
            //prePass的处理逻辑
            if (CloseOrderDistanceManager.getCloseOrderDistance(mDeliveryOrderInfo.getStoreId()) == 0) {
                //如果参数是0
                float distance = AMapUtils.calculateLineDistance(new LatLng(mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                // The cast truncates the float metres, so 85.9 m is reported as 85.
                postFinishOrderV2(mDeliveryOrderInfo.getOrderId(), mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon(), GlobalVariable.lat, GlobalVariable.lng, (int) distance, false, 2, System.currentTimeMillis());
            } else {
                //如果完成订单时检测passed已经是true的话则直接调用完成接口
                postFinishOrderV2(mDeliveryOrderInfo.getOrderId(), mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon(),
                        mDeliveryOrderInfo.getRiderLat(), mDeliveryOrderInfo.getRiderLon(), mDeliveryOrderInfo.getCloseDistance(), false, 1, mDeliveryOrderInfo.getPassTime());
            }
        } else {
            if (mDeliveryOrderInfo != null) {//这个订单存在预完成的记录请求
                int closeOrderDistance = CloseOrderDistanceManager.getCloseOrderDistance(mDeliveryOrderInfo.getStoreId());
                // A store distance of 0 skips the threshold test and completes as type 2. A
                // negative value matches neither branch, so no request is sent and no callback
                // fires.
                if (closeOrderDistance == 0) {
                    //如果参数是0
                    float distance = AMapUtils.calculateLineDistance(new LatLng(mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    postFinishOrderV2(mDeliveryOrderInfo.getOrderId(), mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon(), GlobalVariable.lat, GlobalVariable.lng, (int) distance, false, 2, System.currentTimeMillis());
                } else if (closeOrderDistance > 0) {
                    //如果参数大于0
                    //完成订单时检测passed不为true的话，根据计算的距离是否超过设定的closeOrderDistance，超过重新开启超时计时，没超过直接调用完成接口
                    float distance = AMapUtils.calculateLineDistance(new LatLng(mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    // Worked case: with a store distance of 200 and the rider 150.4 m from the
                    // order point, the order completes and sends 150. At 250 m the check path
                    // below is taken instead.
                    if (distance <= closeOrderDistance) {
                        postFinishOrderV2(mDeliveryOrderInfo.getOrderId(), mDeliveryOrderInfo.getOrderLat(), mDeliveryOrderInfo.getOrderLon(),
                                GlobalVariable.lat, GlobalVariable.lng, (int) distance, false, 2, System.currentTimeMillis());
                    } else {
                        //开启地址反查时，调用地址反查功能
                        if (AccountInfoManager.getAddressConvertSwitch()){
                            // Removing any earlier pending check leaves only this order's message
                            // queued. The 5000 ms delay is how long checkDistanceByAddress() has
                            // to answer before the handler decides on its own.
                            handler.removeMessages(WHAT_CHECK_PRE_TIME);
                            Message message = handler.obtainMessage(WHAT_CHECK_PRE_TIME, mDeliveryOrderInfo);
                            handler.sendMessageDelayed(message, 5000);//地址反查5秒后视为超时
                            checkDistanceByAddress(mDeliveryOrderInfo);//进行反查验证
                        }else {
                            // Without geocoding, the handler decides after 1000 ms from the
                            // pre-delivery time alone.
                            handler.removeMessages(WHAT_CHECK_PRE_TIME);
                            Message message = handler.obtainMessage(WHAT_CHECK_PRE_TIME, mDeliveryOrderInfo);
                            handler.sendMessageDelayed(message, 1000);//等待1秒后进行超时点检测
                        }
                    }
                }
            } else {
                // With no pre-completion record, the order falls back to the v1 endpoint with the
                // current position.
                postFinishOrderV1(orderId);
            }
        }
    }


    private void postFinishOrderV1(int orderId) {
        OrderHandleRequest request = new OrderHandleRequest();
        request.orderId = orderId;
        request.latitude = GlobalVariable.lat;
        request.longitude = GlobalVariable.lng;
        // The uploaded position is recorded before the request is sent, so it is set whether or
        // not the request succeeds.
        GlobalVariable.UPLOADED_LAT=GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG=GlobalVariable.lng;

        HttpUtil.post(UIUtils.getContext(), HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(UIUtils.getContext(), request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject json) {
                callBack.onSuccess();
            }

            @Override
            public void errorCallBack(JSONObject json) {
                super.errorCallBack(json);
                callBack.onFail();

            }
        });

    }

    /**
     * Builds a CompleteOrderReq from all arguments. Only a successful request deletes the order's
     * record from DeliveryOrderManager and DistanceDeliveryOrderManager; on error both records
     * stay in place.
     */
    private void postFinishOrderV2(final long orderId, final double daoLat, final double daoLon, final double riderLat, final double riderLon, final int closeDistance, final boolean pass, final int type, final long passTime) {
        CompleteOrderReq completeOrderRequest = new CompleteOrderReq(orderId, daoLat, daoLon, riderLat, riderLon, closeDistance, pass, type, passTime);
        HttpUtil.post(UIUtils.getContext(), HttpURL.DELIVERY_COMPLETE_v2, JsonUitls.parameters(UIUtils.getContext(), completeOrderRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject json) {
                DeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                DistanceDeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                callBack.onSuccess();
            }

            @Override
            public void errorCallBack(JSONObject json) {
                super.errorCallBack(json);
                callBack.onFail();

            }
        });
    }

    /**
     * Outcome of a completion attempt. onFail also covers a refusal made locally by the timeout
     * handler.
     */
    public interface CallBack {
        void onSuccess();

        void onFail();
    }


    //地址反查距离验证功能
    private void checkDistanceByAddress(final DeliveryOrderInfo deliveryOrderInfo) {
        // The cache key is JsonUitls.md5 of the order address. The stored value is a
        // GeoRaldaVelBean JSON that holds only lat and lng.
        String string = AccountInfoManager.SharedPreUtil.getGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), "");
        if (!StringUtils.isBlank(string)) {//缓存中存在，则从缓存中查找维度
            try {
                GeoRaldaVelBean geoRaldaVelBean = new Gson().fromJson(string, GeoRaldaVelBean.class);
                // A cached point with a zero latitude or longitude counts as absent, and so does a
                // parse error. In both cases the lookup goes on to the network.
                if (geoRaldaVelBean != null && geoRaldaVelBean.getLat() != 0 && geoRaldaVelBean.getLng() != 0) {
                    // The pending timeout is cancelled before the distance test, so this cached
                    // result alone decides. A miss sends the check message for immediate handling.
                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                    float distance = AMapUtils.calculateLineDistance(new LatLng(geoRaldaVelBean.getLat(), geoRaldaVelBean.getLng()),
                            new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                        postFinishOrderV2(deliveryOrderInfo.getOrderId(), geoRaldaVelBean.getLat(), geoRaldaVelBean.getLng(), GlobalVariable.lat,
                                GlobalVariable.lng, (int) distance, true, 3, System.currentTimeMillis());
                    } else {
                        handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo).sendToTarget();
                    }
                    if (ServiceCofig.isDevelop()){
                        LogOut.showLongToast(null , "\u672c\u5730\u8bb0\u5f55\u7684\u53cd\u67e5");
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset before each network lookup. The handler sets it true, after which late geocode
        // callbacks do nothing.
        geocodeTimeout = false;
        // AppUtils.isTencentMap() picks the lookup: a server post to HttpURL.geoTencent, or else
        // AMap GeocodeSearch.
        if (AppUtils.isTencentMap()) {
            Map map = new HashMap();
            map.put("address", deliveryOrderInfo.getAddress());
            //腾讯
            HttpUtil.post(AppUtils.getApplication(), HttpURL.geoTencent, JsonUitls.parameters(AppUtils.getApplication(), map), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject json) {
                    if (!geocodeTimeout) {
                        handler.removeMessages(WHAT_CHECK_PRE_TIME);
                        try {
                            // Uses only the first entry of the data list, caches its lat and lng,
                            // then applies the same distance test as the cache path. An empty
                            // list, a parse error or a point out of range all reach the handler at
                            // once.
                            ResultNewBean<List<GeoRaldaVelBean>> resultBean = new Gson().fromJson(json.toString(), new TypeToken<ResultNewBean<List<GeoRaldaVelBean>>>() {
                            }.getType());
                            if (resultBean != null && resultBean.getData() != null && resultBean.getData().size() > 0) {
                                final GeoRaldaVelBean geocoded = resultBean.getData().get(0);
                                GeoRaldaVelBean save = new GeoRaldaVelBean();
                                save.setLat(geocoded.getLat());
                                save.setLng(geocoded.getLng());
                                AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), new Gson().toJson(save));
                                if (ServiceCofig.isDevelop()){
                                    LogOut.showLongToast(null , "\u817e\u8baf\u7684\u53cd\u67e5");
                                }
                                float distance = AMapUtils.calculateLineDistance(new LatLng(geocoded.getLat(), geocoded.getLng()),
                                        new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                                if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), geocoded.getLat(), geocoded.getLng(), GlobalVariable.lat, GlobalVariable.lng,
                                            (int) distance, true, 3, System.currentTimeMillis());
                                    //调用完成
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //失败或拿不到维度，同样超时点发完成
                        handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo).sendToTarget();
                    }
                }

                @Override
                public void errorCallBack(JSONObject json) {
                    // A server error goes straight to the handler, which falls back to the
                    // pre-delivery time check.
                    if (!geocodeTimeout) {
                        handler.removeMessages(WHAT_CHECK_PRE_TIME);
                        //失败或拿不到维度，同样超时点发完成
                        handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo).sendToTarget();
                    }
                }
            });
        } else {
            try {
                //高德
                GeocodeSearch geocodeSearch = new GeocodeSearch(UIUtils.getContext());
                //设置监听
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                    }

                    @Override
                    public void onGeocodeSearched(final GeocodeResult geocodeResult, int i) {
                        if (!geocodeTimeout) {
                            handler.removeMessages(WHAT_CHECK_PRE_TIME);
                            // AMap reports success with code 1000. Any other code, or an empty
                            // address list, skips to the handler.
                            if (i == 1000) {
                                //success
                                List<GeocodeAddress> poiItems = geocodeResult.getGeocodeAddressList();
                                if (poiItems != null && !poiItems.isEmpty()) {
                                    GeocodeAddress poiItem = poiItems.get(0);
                                    if (poiItem != null) {
                                        LatLonPoint latLngPoint = poiItem.getLatLonPoint();
                                        GeoRaldaVelBean save = new GeoRaldaVelBean();
                                        save.setLat(latLngPoint.getLatitude());
                                        save.setLng(latLngPoint.getLongitude());
                                        AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(deliveryOrderInfo.getAddress()), new Gson().toJson(save));
                                        if (ServiceCofig.isDevelop()){
                                            LogOut.showLongToast(null , "\u9ad8\u5fb7\u7684\u53cd\u67e5");
                                        }
                                        float distance = AMapUtils.calculateLineDistance(new LatLng(latLngPoint.getLatitude(), latLngPoint.getLongitude()),
                                                new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                                        if (distance <= CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId())) {
                                            //distance小于等于closeOrderDistance，直接发完成
                                            postFinishOrderV2(deliveryOrderInfo.getOrderId(), latLngPoint.getLatitude(), latLngPoint.getLongitude(), GlobalVariable.lat, GlobalVariable.lng,
                                                    (int) distance, true, 3, System.currentTimeMillis());
                                            //调用完成
                                            return;
                                        }
                                    }
                                }
                            }
                            //失败或拿不到维度，同样超时点发完成
                            handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo).sendToTarget();
                        }

                    }
                });
                GeocodeQuery query = new GeocodeQuery(deliveryOrderInfo.getAddress(), "");
                // The search is asynchronous, and its result arrives later in onGeocodeSearched
                // above.
                geocodeSearch.getFromLocationNameAsyn(query);
            } catch (AMapException e) {
                e.printStackTrace();
                // An AMapException from creating the search is handled like a failed lookup,
                // unless the timeout has already run.
                if (!geocodeTimeout) {
                    handler.removeMessages(WHAT_CHECK_PRE_TIME);
                    //失败或拿不到维度，同样超时点发完成
                    handler.obtainMessage(WHAT_CHECK_PRE_TIME, deliveryOrderInfo).sendToTarget();
                }
            }
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs this
     * object. Every geocode path and the timeout both end in this handler when the distance test
     * does not complete the order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CHECK_PRE_TIME) {
                // Set first so that any geocode reply still in flight is ignored once this
                // decision is made.
                geocodeTimeout = true;
                DeliveryOrderInfo deliveryOrderInfo = (DeliveryOrderInfo) msg.obj;
                long now = System.currentTimeMillis();//当前时间
                // Completes as type 4 when the pre-delivery time is less than 180000 ms away or
                // already past. For example, at 120000 ms before pre-delivery, 120000 - 180000 is
                // negative, so the order completes with the live distance; at 240000 ms before,
                // the order is refused.
                if (deliveryOrderInfo.getPreDeliveryTime() - 180000 < now) {//距预送达时间不足3分钟
                    float distanceNow = AMapUtils.calculateLineDistance(new LatLng(deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon()), new LatLng(GlobalVariable.lat, GlobalVariable.lng));
                    postFinishOrderV2(deliveryOrderInfo.getOrderId(), deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon(),
                            GlobalVariable.lat, GlobalVariable.lng, (int) distanceNow, false, 4, now);
                } else {
                    //进入不了预完成流程的订单，直接提示订单点未达到完成距离配置，不予完成
                    LogOut.showToast(UIUtils.getContext(), R.string.according_distance);
                    // No request is sent and no record is deleted, so calling finishOrder() again
                    // later repeats the whole check.
                    callBack.onFail();//回调
                }
            }
        }
    };
}
