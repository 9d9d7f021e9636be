/*
 * Stand-in for Android-PickerView 4.x (not served): told the time on the wheels each time the
 * user turns one of them.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
