/*
 * Callback that receives the chosen position when a store filter option is selected.
 */
package com.bravovio.yihe.listener;

/**
 * 门店的筛选条件
 */
public interface StoresScreening {
    void onStoresScreening(int position);
}
