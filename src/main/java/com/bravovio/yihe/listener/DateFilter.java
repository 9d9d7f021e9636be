/*
 * Callback invoked when a date filter is applied, carrying no data.
 */
package com.bravovio.yihe.listener;

/**
 * 日期筛选事件
 */
public interface DateFilter {
    void onDateFilter();
}
