/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): what the navigation page reports. Exactly the callbacks the app overrides.
 */
package com.amap.api.navi;

import android.view.View;

public interface INaviInfoCallback {

    void onArriveDestination(boolean isEmulator);

    void onReCalculateRoute(int type);

    void onStopSpeaking();

    void onExitPage(int type);

    void onStrategyChanged(int strategy);

    void onMapTypeChanged(int mapType);

    void onDayAndNightModeChanged(int mode);

    void onBroadcastModeChanged(int mode);

    void onScaleAutoChanged(boolean auto);

    void onNaviDirectionChanged(int direction);

    View getCustomNaviBottomView();

    View getCustomMiddleView();

    View getCustomNaviView();
}
