/*
 * Sorts lists of orders in place. sortOrders uses comparator1, which orders by orderStatus, then
 * storeId, then finishTime, each ascending. The other comparator picks its keys from
 * AccountInfoManager.getAppOrderSort() each time it compares: recDustabce, receiveOrderTime or
 * finishTime. It breaks ties with orderStatus and dmsOrderTime, and under the first three rules it
 * puts status-1 orders ahead of the rest.
 */
package com.bravovio.yihe.util;

import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.general.AccountInfoManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderSortUtils {

    /**
     * 按订单状态、门店、完成时间依次升序排序
     *
     * @param newOrders 待排序的新订单列表
     */
    public static void sortOrders(List<OrderItemDataBean> newOrders) {
        // Sorts the given list in place, so the list must be modifiable. Collections.sort is
        // stable, so fully equal orders keep their input order. Example: status/store pairs [2/5,
        // 1/7, 1/3] become [1/3, 1/7, 2/5].
        Collections.sort(newOrders, comparator1);
    }


    private static Comparator<OrderItemDataBean> comparator = new Comparator<OrderItemDataBean>() {
        @Override
        public int compare(OrderItemDataBean orderInfo1, OrderItemDataBean orderInfo2) {
            // The rule is read again on every comparison, so it should not change while a sort is
            // running.
            int sortRule = AccountInfoManager.getAppOrderSort();
            switch (sortRule) {
                case 1://按recDustabce排序
                    // When the recDustabce values are equal, ties are broken by orderStatus and
                    // then by dmsOrderTime. The long time difference is mapped to -1, 0 or 1
                    // rather than being returned directly, which a long could not be.
                    int recDustabce = orderInfo1.recDustabce - orderInfo2.recDustabce;
                    if (recDustabce == 0) {
                        int orderStatus = orderInfo1.orderStatus - orderInfo2.orderStatus;
                        if (orderStatus == 0) {
                            long seconds = orderInfo1.dmsOrderTime - orderInfo2.dmsOrderTime;
                            if (0 == seconds) {
                                return 0;
                            } else if (seconds > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else if (orderStatus > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else if ((orderInfo1.orderStatus != 1 || orderInfo2.orderStatus == 1)
                            && ((orderInfo1.orderStatus != 1 && orderInfo2.orderStatus == 1) || recDustabce > 0)) {
                        // Reached only when the primary keys differ. If only orderInfo2 has status
                        // 1, return 1; if only orderInfo1 has it, return -1. If both or neither
                        // have it, the sign of the difference decides. Example: statuses 1 and 3
                        // with distances 900 and 100 give -1, so the status-1 order comes first.
                        return 1;
                    } else {
                        return -1;
                    }
                case 2://按接单时间排序
                    // Rule 2 follows the same pattern as rule 1, with receiveOrderTime as the
                    // primary key.
                    long orderTimeDus = orderInfo1.receiveOrderTime - orderInfo2.receiveOrderTime;
                    if (orderTimeDus == 0) {
                        int orderStatus = orderInfo1.orderStatus - orderInfo2.orderStatus;
                        if (orderStatus == 0) {
                            long seconds = orderInfo1.dmsOrderTime - orderInfo2.dmsOrderTime;
                            if (0 == seconds) {
                                return 0;
                            } else if (seconds > 0) {
                                return 1;
                            } else {
                                return -1;
                            }

                        } else if (orderStatus > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else if ((orderInfo1.orderStatus != 1 || orderInfo2.orderStatus == 1)
                            && ((orderInfo1.orderStatus != 1 && orderInfo2.orderStatus == 1) || orderTimeDus > 0)) {
                        // The same status-1-first rule as in case 1, applied to the receive-time
                        // difference.
                        return 1;
                    } else {
                        return -1;
                    }
                case 3://时效规则
                    // Rule 3 uses finishTime as the primary key. secondsDus is computed before the
                    // status check but is only used when the statuses are equal.
                    long finishSeconds = orderInfo1.finishTime - orderInfo2.finishTime;
                    if (finishSeconds == 0) {
                        int orderStatus = orderInfo1.orderStatus - orderInfo2.orderStatus;
                        long secondsDus = orderInfo1.dmsOrderTime - orderInfo2.dmsOrderTime;
                        if (orderStatus == 0) {
                            if (secondsDus == 0) {
                                return 0;
                            }
                            if (secondsDus > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else if (orderStatus > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else if ((orderInfo1.orderStatus != 1 || orderInfo2.orderStatus == 1)
                            && ((orderInfo1.orderStatus != 1 && orderInfo2.orderStatus == 1) || finishSeconds > 0)) {
                        // The same status-1-first rule, applied to the finish-time difference.
                        return 1;
                    } else {
                        return -1;
                    }
                default://先按订单状态，再按完成时间
                    // Any other rule value sorts by orderStatus, then by finishTime. A smaller
                    // status, or an equal status with an earlier finish, falls through break to
                    // the final -1. Example: statuses 2 and 3 give -1.
                    int statusDus = orderInfo1.orderStatus - orderInfo2.orderStatus;
                    if (statusDus > 0) {
                        return 1;
                    }
                    if (statusDus == 0) {
                        long finishDus = orderInfo1.finishTime - orderInfo2.finishTime;
                        if (finishDus > 0) {
                            return 1;
                        }
                        if (finishDus == 0) {
                            return 0;
                        }
                    }
                    break;
            }

            return -1;
        }
    };


    private static Comparator<OrderItemDataBean> comparator1 = new Comparator<OrderItemDataBean>() {
        @Override
        public int compare(OrderItemDataBean orderInfo1, OrderItemDataBean orderInfo2) {
            // Compares directly instead of subtracting, so large storeId or finishTime values
            // cannot overflow the result.
            if (orderInfo1.orderStatus > orderInfo2.orderStatus) {
                return 1;
            } else if (orderInfo1.orderStatus < orderInfo2.orderStatus) {
                return -1;
            } else {
                //状态相同时按门店、完成时间比较
                if (orderInfo1.storeId > orderInfo2.storeId) {
                    return 1;
                } else if (orderInfo1.storeId < orderInfo2.storeId) {
                    return -1;
                } else {
                    if (orderInfo1.finishTime > orderInfo2.finishTime) {
                        return 1;
                    } else if (orderInfo1.finishTime < orderInfo2.finishTime) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };



}
