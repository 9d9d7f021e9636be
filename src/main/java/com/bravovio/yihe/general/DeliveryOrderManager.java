/*
 * Keeps two local greenDAO caches of the rider's current orders in step with the server's order
 * list. A refresh posts one order query with the rider's location, parses the reply with Gson and
 * rebuilds the delivery table and then the per-rider leave table. Orders the server still lists
 * reuse their existing local rows, so locally set fields survive the rebuild. The static loading
 * flag stops updateDeliveryOrderInfo() from starting a second refresh while one is in flight, and
 * the other methods read, update or delete single rows of either table through the shared DAO
 * session.
 */
package com.bravovio.yihe.general;

import android.util.Log;

import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.bean.OrderItemBean;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.bean.request.HorseManOrders;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.greendao.DeliveryOrderInfoDao;
import com.bravovio.yihe.greendao.LeaveDeliveryOrderInfoDao;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class DeliveryOrderManager {

    /**
     * Set when a refresh request is sent and cleared in both callbacks, so it is false again only
     * after the server has answered or failed.
     */
    private static boolean loading;

    public static void init() {
        // Only the delivery table is cleared here; the leave table keeps its rows until the
        // refresh replaces them.
        YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
        getDeliveryOrderInfoNet();
    }

    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders horseManOrders = new HorseManOrders();
        // Query type 2 is sent with the exception-tab setting and the coordinates as they stand at
        // send time.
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
                    // A reply without data throws here, before either table is touched; if the
                    // first update throws, the leave table is not refreshed.
                    DeliveryOrderManager.updateDeliveryOrderInfos(orderInfoReq.data.orders);
                    DeliveryOrderManager.updateLeaveDeliveryOrderInfos(orderInfoReq.data.orders);
                } catch (Exception e) {
                    Log.e("DeliveryOrderManager", "Failed to refresh delivery order caches", e);

                }
                // Cleared whether or not parsing succeeded, so a bad reply doesn't block later
                // refreshes.
                loading = false;
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                loading = false;
            }
        });
    }

    public static List<DeliveryOrderInfo> getDeliveryOrderInfos() {
        return YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().list();
    }

    public static DeliveryOrderInfo getDeliveryOrderInfo(int orderId) {
        // greenDAO's unique() yields null when no row matches and throws when more than one does.
        return YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).unique();
    }

    public static void updateDeliveryOrderInfo(List<DeliveryOrderInfo> deliveryOrderInfos) {
        YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().updateInTx(deliveryOrderInfos);
    }

    public static void updateDeliveryOrderInfo() {
        // A call made while a request is pending does nothing and is not queued for later.
        if (!loading) {
            getDeliveryOrderInfoNet();
        }
    }

    public static void deleteDeliveryOrderInfo(long orderId) {
        // Deletes by SQL without detaching entities, so instances already held in the session's
        // identity scope may still come back from key lookups.
        YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static void updateDeliveryOrderInfos(List<OrderItemDataBean> orderInfos) {
        if (orderInfos == null || orderInfos.isEmpty()) {
            YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
        } else {
            DeliveryOrderInfoDao infoDao = YiHeApplication.getmDaoSession().getDeliveryOrderInfoDao();
            // Only rows with Pass true are candidates for reuse; an order whose local row has Pass
            // false is rebuilt from server data like a new one.
            List<DeliveryOrderInfo> listLocalData = infoDao.queryBuilder().where(DeliveryOrderInfoDao.Properties.Pass.eq(true)).list();
            List<DeliveryOrderInfo> UpdataData = new ArrayList<>();
            // Example: the server lists orders 5 and 7 and the local passed rows are 5 and 9; 5
            // keeps its local row, 7 gets a new row, and 9 is dropped because the table is rebuilt
            // from this list alone.
            for (OrderItemDataBean orderInfo : orderInfos) {
                boolean isHaveOrder = false;
                if (listLocalData != null && !listLocalData.isEmpty()){
                    for (DeliveryOrderInfo localData : listLocalData) {
                        if (localData.getOrderId() == orderInfo.orderId) {
                            UpdataData.add(localData);
                            isHaveOrder = true;
                            break;
                        }
                    }
                }
                if (!isHaveOrder) {
                    // New rows take only id, coordinates, finish time, address and store id from
                    // the server; the numeric fields start at 0, the flag false and the long 0L.
                    UpdataData.add(new DeliveryOrderInfo(Long.valueOf(orderInfo.orderId), orderInfo.consigneeLat, orderInfo.consigneeLng,
                            0, 0, 0, orderInfo.finishTime,
                            orderInfo.consigneeAddress, false, 0L, orderInfo.storeId));
                }
            }
            // Wiping then inserting leaves exactly one row per server order, so orders the server
            // no longer returns vanish from the cache.
            infoDao.deleteAll();
            infoDao.insertInTx(UpdataData);
        }
    }

    public static void updateLeaveDeliveryOrderInfos(List<OrderItemDataBean> orderInfos) {
        // Read once so the reuse lookup and every new row in this pass use the same rider id.
        int hId = AccountInfoManager.gethId();
        if (orderInfos == null || orderInfos.isEmpty()) {
            YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().deleteAll();
        } else {
            LeaveDeliveryOrderInfoDao infoDao = YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao();
            List<LeaveDeliveryOrderInfo> listLocalData = infoDao.queryBuilder().where(LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId)).list();

            List<LeaveDeliveryOrderInfo> UpdataData = new ArrayList<>();
            for (OrderItemDataBean orderInfo : orderInfos) {
                boolean isHaveOrder = false;
                if (listLocalData != null && !listLocalData.isEmpty()) {
                    for (LeaveDeliveryOrderInfo localData : listLocalData) {
                        if (localData.getOrderId() == orderInfo.orderId) {
                            // Reused rows keep their local flags but take the exception state
                            // fresh from the server, so a mark set by
                            // setExceptionLeaveDeliveryOrder lasts only until the next refresh
                            // unless the server also reports it.
                            localData.setIsException(orderInfo.isException != 0);
                            UpdataData.add(localData);
                            isHaveOrder = true;
                            break;
                        }
                    }
                }
                if (!isHaveOrder) {
                    // New rows store the rider id, zeroed numeric fields and three false flags;
                    // isException is true for any nonzero server value, and the consignee address
                    // fills two fields.
                    LeaveDeliveryOrderInfo ldoi = new LeaveDeliveryOrderInfo(Long.valueOf(orderInfo.orderId), (long) hId, orderInfo.consigneeLat, orderInfo.consigneeLng,
                            0, 0, 0, orderInfo.finishTime,
                            orderInfo.consigneeAddress, false, false, false,
                            orderInfo.isException != 0, orderInfo.payed, orderInfo.serialNumber, orderInfo.consigneeAddress, 0L, orderInfo.storeId);
                    UpdataData.add(ldoi);
                }
            }
            // deleteAll removes every rider's rows, so afterwards only the current rider's orders
            // remain in the table.
            infoDao.deleteAll();
            infoDao.insertInTx(UpdataData);
        }
    }

    public static List<LeaveDeliveryOrderInfo> getLeaveDeliveryOrderInfos() {
        int hid = AccountInfoManager.gethId();
        return YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder().where(LeaveDeliveryOrderInfoDao.Properties.HId.eq(hid)).list();
    }

    //实时接口返回是否可离店的长单上规定点到达离店弹框
    public static List<LeaveDeliveryOrderInfo> getIsLeaveOrderListNotPopu() {
        int hId = AccountInfoManager.gethId();
        QueryBuilder<LeaveDeliveryOrderInfo> queryBuilder = YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder();
        // All four conditions must hold; once a row's popup flag is true it drops out of this list
        // but stays in getIsLeaveOrderList.
        List<LeaveDeliveryOrderInfo> leaveList = queryBuilder.where(queryBuilder.and(LeaveDeliveryOrderInfoDao.Properties.IsException.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeavePopup.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeave.eq(true),
                LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId))).list();
        return leaveList;
    }

    //实时接口返回是否可离店的长单
    public static List<LeaveDeliveryOrderInfo> getIsLeaveOrderList() {
        int hId = AccountInfoManager.gethId();
        QueryBuilder<LeaveDeliveryOrderInfo> queryBuilder = YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder();
        // Same filter without the popup condition, so it returns a superset of
        // getIsLeaveOrderListNotPopu.
        List<LeaveDeliveryOrderInfo> leaveList = queryBuilder.where(queryBuilder.and(LeaveDeliveryOrderInfoDao.Properties.IsException.eq(false),
                LeaveDeliveryOrderInfoDao.Properties.IsLeave.eq(true),
                LeaveDeliveryOrderInfoDao.Properties.HId.eq(hId))).list();
        return leaveList;
    }

    public static void deleteLeaveDeliveryOrder(long orderId) {
        // Matches on order id alone, whatever rider id the row carries.
        YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().queryBuilder().where(LeaveDeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //将缓存内的订单标记为异常离店订单
    public static void setExceptionLeaveDeliveryOrder(long orderId) {
        LeaveDeliveryOrderInfoDao infoDao = YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao();
        // load() looks up by primary key, here given the order id; when no row exists the method
        // does nothing.
        LeaveDeliveryOrderInfo orderInfo = infoDao.load(orderId);
        if (null != orderInfo) {
            orderInfo.setIsException(true);
            infoDao.update(orderInfo);
        }
    }

    public static void updateLeaveDeliveryOrderInfo(List<LeaveDeliveryOrderInfo> infos) {
        YiHeApplication.getmDaoSession().getLeaveDeliveryOrderInfoDao().updateInTx(infos);
    }
}
