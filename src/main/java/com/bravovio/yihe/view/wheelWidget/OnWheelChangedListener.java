package com.bravovio.yihe.view.wheelWidget;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {

    /**
     * oldValue and newValue are item indexes in the wheel's adapter, not the values shown.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
