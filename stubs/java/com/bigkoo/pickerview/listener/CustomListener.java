/*
 * Stand-in for Android-PickerView 4.x (not served): called with the app's own picker layout once
 * the picker has inflated it, so the app can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
