/*
 * Callback invoked when the copy-text button is clicked, carrying no data.
 */
package com.bravovio.yihe.listener;

/**
 * 复制文本按钮的点击事件
 */
public interface CopyingTextsBtnClick {
    void onCopyingTextsBtnClick();
}
