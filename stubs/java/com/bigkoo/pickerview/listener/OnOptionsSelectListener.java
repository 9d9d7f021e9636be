/*
 * Stand-in for Android-PickerView 4.x (not served): receives the positions of the option wheels
 * when the picker returns its data.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
