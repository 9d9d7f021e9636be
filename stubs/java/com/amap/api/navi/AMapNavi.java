/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the navigation engine. It reports itself ready to its listeners on the main looper once
 * they are registered, keeps the destination asked for, and answers every route calculation with failure code 2
 * (network failure): there is no route server or navigation here.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    private static AMapNavi instance;
    static String apiKey;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean naviTravelView;
    private boolean useInnerVoice;
    private NaviLatLng end;

    private AMapNavi() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance = null;
        }
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setIsNaviTravelView(boolean naviTravelView) {
        this.naviTravelView = naviTravelView;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        end = to;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(2);
                }
            }
        });
        return true;
    }

    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }
}
