/*
 * Shows a map of rider positions around the selected store, as the map-specific part of the rider
 * monitoring screen. The base fragment supplies the store coordinates and the rider list. This
 * class draws them on an AMap TextureMapView. Each fragment lifecycle callback is forwarded to the
 * map view, which the AMap SDK needs in order to create, resume, pause, save and free the map.
 * Each refresh of rider data clears the map and redraws everything: one store marker, plus one
 * labelled marker per rider.
 */
package com.bravovio.yihe.module.monitoring;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RiderLocations;

import java.util.ArrayList;
import java.util.List;

public class RiderMonitoringYiHeFragment extends BaseRiderMonitoringFragment {

    /**
     * Looked up in initView. The lifecycle forwarders other than onActivityCreated dereference it
     * without a null check, so it must be set by the time the fragment resumes.
     */
    private TextureMapView textureMapView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (textureMapView != null) {
            // Passes the saved state into the map so it can restore itself, and turns off the
            // built-in zoom buttons.
            textureMapView.onCreate(savedInstanceState);
            AMap amap = textureMapView.getMap();
            UiSettings uiSettings = amap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
    }

    @Override
    protected void initView(View rootView) {
        // Assigned before super.initView, so any override that the base setup calls back into,
        // such as showMapToCenter, already sees the view.
        textureMapView = (TextureMapView) rootView.findViewById(R.id.map);
        super.initView(rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void showMapToCenter() {
        textureMapView.setVisibility(View.VISIBLE);
        // The camera is centred on the store at zoom 10 with no tilt and no rotation. moveCamera
        // jumps there without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(selectedStoreLat, selectedStoreLng), 10, 0, 0));
        textureMapView.getMap().moveCamera(cameraUpdate);
    }

    @Override
    protected void refreshRiderLocationData(List<RiderLocations.Locations> locationsList) {
        this.locations = locationsList;
        String strStatus = "";
        switch (currentRiderStatus) {
            case -1:
                strStatus = getResources().getString(R.string.all);
                break;

            case 0:
                strStatus = getResources().getString(R.string.state_break);
                break;

            case 1:
                strStatus = getResources().getString(R.string.on_duty);
                break;

        }
        List<MarkerOptions> markerOptionsList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!locationsList.isEmpty()) {
            for (RiderLocations.Locations locations : locationsList) {
                // Riders with a latitude or longitude of exactly 0 are skipped. For example, a
                // rider reported at (0, 116.4) gets no marker.
                if (locations.getLatitude() == 0 || locations.getLongitude() == 0)
                    continue;
                MarkerOptions markerOption = new MarkerOptions();
                View customView;
                // A delivery status of 1 selects icon_delivery_rider; any other value selects
                // icon_delivering_rider.
                int icon = locations.getDeliveryStatus() == 1
                        ? R.drawable.icon_delivery_rider
                        : R.drawable.icon_delivering_rider;
                // A fresh marker layout is inflated for each rider, so each bitmap made by
                // fromView carries that rider's own icon and name.
                customView = inflater.inflate(R.layout.mark_layout, null);
                ImageView markIcon = (ImageView) customView.findViewById(R.id.mark_icon);
                TextView markText = (TextView) customView.findViewById(R.id.mark_text);
                markIcon.setImageResource(icon);
                markText.setText(locations.getHorsemanName());
                // 设置一个图片
                markerOption.icon(BitmapDescriptorFactory.fromView(customView));
                // 设置位置
                markerOption.position(new LatLng(locations.getLatitude(), locations.getLongitude()));
                // 设置锚点
                markerOption.anchor(0.5f, 0.75f);
                markerOption.visible(true);
                //不允许拖拽
                markerOption.draggable(false);
                markerOptionsList.add(markerOption);
            }
        }
        //店铺的marker点
        MarkerOptions shopMarkOptions = new MarkerOptions();
        shopMarkOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_store_map)));
        shopMarkOptions.position(new LatLng(selectedStoreLat, selectedStoreLng));
        shopMarkOptions.visible(true);
        shopMarkOptions.draggable(false);
        // Inserting at index 0 puts the store marker first, ahead of the rider markers.
        markerOptionsList.add(0, shopMarkOptions);
        AMap aMap = textureMapView.getMap();
        // Clearing first stops markers from earlier refreshes from piling up. The true flag asks
        // the map to bring the added markers into view.
        aMap.clear();
        aMap.addMarkers(markerOptionsList, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rider_monitoring;
    }

}
