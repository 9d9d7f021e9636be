/*
 * Stand-in for Android-PickerView 4.x (not served): told the wheel positions each time the user
 * turns an option wheel.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
