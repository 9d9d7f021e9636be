/*
 * Callback that receives the search text when an order search runs.
 */
package com.bravovio.yihe.listener;

/**
 * 搜索订单的回调
 */
public interface SearchOrder {
    void onSearchOrder(String string);
}
