/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the navigation map view. It draws a placeholder (a flat colour with the word 导航) and keeps
 * its options and the guidance widgets handed to it; with no navigation running nothing fills them.
 */
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;

public class AMapNaviView extends TextView {

    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private TrafficButtonView trafficButtonView;
    private OverviewButtonView overviewButtonView;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        setGravity(Gravity.CENTER);
        setText("导航");
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        this.viewOptions = viewOptions;
    }

    public void setLazyNextTurnTipView(NextTurnTipView view) {
        this.nextTurnTipView = view;
    }

    public void setLazyZoomButtonView(ZoomButtonView view) {
        this.zoomButtonView = view;
    }

    public void setLazyTrafficButtonView(TrafficButtonView view) {
        this.trafficButtonView = view;
    }

    public void setLazyOverviewButtonView(OverviewButtonView view) {
        this.overviewButtonView = view;
    }

    // the camera never leaves the car here, so there is no lock mode to restore
    public void recoverLockMode() {
    }

    // lifecycle calls: there is no renderer to create, pause or release
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
