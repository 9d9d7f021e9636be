package com.bravovio.yihe.adapter.wheelWidget;

import android.content.Context;

/**
 * 数字滚轮的适配器，依次提供从 minValue 到 maxValue 的每个整数
 */
public class NumericWheelAdapter {

    /**
     * 类型：按刻钟显示分钟，第 i 项显示 i * 15
     */
    public static final int TYPE_QUARTER_MINUTE = 1;

    private int minValue;
    private int maxValue;
    private String format;
    private int type;

    /**
     * format is a String.format pattern for each value, e.g. "%02d" shows 5 as "05".
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * With TYPE_QUARTER_MINUTE, values 0 to 3 show as "00", "15", "30" and "45".
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int type) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = "%02d";
        this.type = type;
    }

    /**
     * 项数，例如 1 到 12 共 12 项；maxValue 小于 minValue 时为 0
     */
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * 第 index 项显示的文字
     */
    public String getItemText(int index) {
        int value = minValue + index;
        if (type == TYPE_QUARTER_MINUTE) {
            value = value * 15;
        }
        return String.format(format, value);
    }
}
