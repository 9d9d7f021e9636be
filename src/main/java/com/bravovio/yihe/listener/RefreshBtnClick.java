/*
 * Callback invoked when the refresh button is clicked, carrying no data.
 */
package com.bravovio.yihe.listener;

/**
 * 刷新按钮
 */
public interface RefreshBtnClick {
    void onRefreshBtnClick();
}
