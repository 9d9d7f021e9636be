/*
 * Callback invoked when the apply button is clicked, carrying no data.
 */
package com.bravovio.yihe.listener;

/**
 * 申请按钮的点击事件回调
 */
public interface ApplyBtnClick {
    void onApplyBtnClick();
}
