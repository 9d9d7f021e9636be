/*
 * Draws a ride route on an AMap map: a rider icon at the start, a pin at the destination, and one
 * blue polyline through the start, every step's polyline points in step order, and the end. The
 * constructor only converts the two end points. addToMap builds the point list and the map
 * objects, and removeFromMap takes off every marker and line recorded since the last removal.
 * zoomToSpan fits the camera to the collected points, so before addToMap has run it frames only
 * the start and end.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.bravovio.yihe.R;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：在地图上画出起点、终点和骑行路线
 */
public class RideRouteOverlay {

    private AMap mAMap;
    private RidePath ridePath;
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * What this overlay put on the map, so removeFromMap takes off only its own markers and line.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    /**
     * 路线上的所有点，依次为起点、各路段的点、终点
     */
    private List<LatLng> routePoints = new ArrayList<>();

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint target) {
        this.mAMap = amap;
        this.ridePath = path;
        // The search API gives LatLonPoint while the map draws LatLng, so both ends are converted
        // once here and reused by addToMap and zoomToSpan.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
    }

    /**
     * 添加起终点标记和骑行路线到地图上
     */
    public void addToMap() {
        // Clearing first means a second addToMap rebuilds the point list instead of appending a
        // duplicate route to it.
        routePoints.clear();
        routePoints.add(startPoint);
        for (RideStep step : ridePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                routePoints.add(toLatLng(point));
            }
        }
        routePoints.add(endPoint);

        // 起点为骑手位置，终点为目的地
        markers.add(mAMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_delivery_rider))
                .anchor(0.5f, 0.5f)));
        // The destination pin is anchored at its bottom centre (0.5, 1.0), so its tip sits on the
        // end point; the rider icon above is centred on the start.
        markers.add(mAMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                .anchor(0.5f, 1.0f)));

        // The line width is 6 dp converted to pixels by UIUtils.dip2px, so it looks the same on
        // any screen density.
        PolylineOptions options = new PolylineOptions()
                .color(Color.parseColor("#3A8EF8"))
                .width(UIUtils.dip2px(6));
        // toArray with an empty array yields a LatLng[] of the list's size for the varargs add.
        options.add(routePoints.toArray(new LatLng[0]));
        polylines.add(mAMap.addPolyline(options));
    }

    /**
     * 去掉本图层添加的标记和路线
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing after removal empties both lists, so a later call does not remove the same
        // objects again.
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * 移动镜头，使整条路线都在视野内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Start and end are included directly so the bounds are never empty, even when routePoints
        // has not been filled.
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        // The 50 dp padding keeps the markers and line ends away from the map edges.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), UIUtils.dip2px(50)));
    }

    private LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
