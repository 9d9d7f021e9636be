/*
 * Shows a riding route on an AMap map from the device's current location to a destination passed
 * in the Intent, and shows the route's total duration and distance. The destination comes from the
 * "lat"/"lng" extras. When both are 0 and the address-convert switch is on, it comes instead from
 * geocoding the "address" extra, with the result cached under that address's MD5. The first
 * successful location fix in onLocationChanged starts this chain. The geocode and route searches
 * are asynchronous and continue in their callbacks, which share locationPoint, targerPoint and
 * addressQueryComplete. onStartNavi then passes the destination to AmapNaviYiHeActivity.
 */
package com.bravovio.yihe.module.orderDetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.GeoRaldaVelBean;
import com.bravovio.yihe.dialog.RouteSearchPoiDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.view.RideRouteOverlay;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own listener for geocode, route and POI searches and as the map's LocationSource.
 * AMap therefore calls activate and deactivate here, and the location client reports back into
 * onLocationChanged.
 */
public class AMapYiHeActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener {
    private static final String TAG = "AMapYiHeActivity";

    private MapView mapView;
    private AMap aMap;
    private Context mContext;

    // 地理编码
    private GeocodeSearch geocoderSearch;
    /**
     * Start point for route planning, set on each successful location fix; walkQuery reads it, so
     * a fix must have arrived before a route is requested.
     */
    private LatLonPoint locationPoint;

    /**
     * Created in initSetting; showDialog and onStop dereference it, so they rely on initSetting
     * having got past its creation.
     */
    private ProgressDialog progDialog = null;

    // 路程规划
    private RouteSearch routeSearch;

    // POI搜索关键字
    private PoiSearch.Query targetSearchQuery;

    /**
     * Route destination, set from the Intent coordinates, the geocode cache, a geocode result or a
     * picked POI; onStartNavi prefers it over mLat/mLng.
     */
    private LatLonPoint targerPoint;

    // 经纬度
    private double mLat, mLng;

    private TextView mDuration;
    private TextView mDistance;

    /**
     * Created lazily in activate and set back to null in deactivate, so a non-null value means
     * location updates are running.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Only the first successful fix starts the destination lookup and route search; later fixes
     * only move the location dot.
     */
    private boolean isFirstLocation = true;

    // 是否已经查询过地址转坐标
    private boolean addressQueryComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView below, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // keep screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_amap);
        mContext = this;
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the host's lifecycle forwarded; onSaveInstanceState, onResume, onPause and
        // onDestroy below pass the matching calls on.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        initUi();

        // A missing extra reads as 0; onLocationChanged treats both being 0 as "no coordinates
        // given".
        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        // Runs after mapView is bound, which it needs; it may finish the activity early if a
        // search object can't be built.
        initSetting();
    }

    private void initUi() {
        TextView storeName = (TextView) findViewById(R.id.title_tv_name);
        if (TextUtils.isEmpty(getIntent().getStringExtra("storeName"))) {
            storeName.setText(getIntent().getStringExtra("address") + "");
        } else {
            storeName.setText(getIntent().getStringExtra("storeName") + "");
        }
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDuration = (TextView) findViewById(R.id.tv_retain_duration);
        mDistance = (TextView) findViewById(R.id.tv_retain_distance);
    }

    /**
     * 初始化AMap对象
     */
    private void initSetting() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
            // On failure the activity finishes and returns here, so routeSearch and the map's
            // location settings are left unset.
            finish();
            LogOut.showToast(mContext, getString(R.string.error_other));
            return;
        }
        geocoderSearch.setOnGeocodeSearchListener(this);
        progDialog = new ProgressDialog(this);

        try {
            routeSearch = new RouteSearch(this);
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
            finish();
            LogOut.showToast(mContext, getString(R.string.error_other));
            return;
        }
        routeSearch.setRouteSearchListener(this);

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // With this registered as LocationSource, AMap calls activate and deactivate with the
        // listener that draws the location dot.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        //设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));

        aMap.setMyLocationEnabled(true);

        try {
            // Gets the navigation singleton, stops any navigation and destroys the instance; a
            // failure here is only printed.
            AMapNavi mAmapNavi = AMapNavi.getInstance(this);
            mAmapNavi.setIsNaviTravelView(true);
            mAmapNavi.stopNavi();
            AMapNavi.destroy();
        } catch (com.amap.api.maps.AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 显示进度框
     */
    public void showDialog() {
        // Called before each asynchronous geocode or route search; the matching callbacks dismiss
        // it.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.getting_address));
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    public void dismissDialog() {
        // Also reached from callbacks and onStop, so it guards against initSetting having returned
        // before the dialog was made.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(final String address) {
        // With the switch off this does nothing at all: no dialog and no search, so targerPoint
        // stays as it was.
        if (AccountInfoManager.getAddressConvertSwitch()) {//如果后台开启地址转换，先查询缓存，没有缓存再搜索地址
            // The cache key is the MD5 of the address text and the value is a GeoRaldaVelBean in
            // JSON. onGeocodeSearched writes under the same key for the same "address" extra.
            String addressMd5 = AccountInfoManager.SharedPreUtil.getGeoString(JsonUitls.md5(address), "");
            // A stored value that is blank, unparsable, or has a 0 latitude or longitude falls
            // through to a fresh geocode search.
            if (!StringUtils.isBlank(addressMd5)) {
                try {
                    Gson gson = new Gson();
                    GeoRaldaVelBean searchConfigBean = gson.fromJson(addressMd5, GeoRaldaVelBean.class);
                    if (searchConfigBean != null && searchConfigBean.getLat() != 0 && searchConfigBean.getLng() != 0) {
                        targerPoint = new LatLonPoint(searchConfigBean.getLat(), searchConfigBean.getLng());
                        // Marking the lookup done keeps the route callbacks from geocoding again
                        // if this cached point then gets route code 44 or 3003.
                        addressQueryComplete = true;
                        showDialog();
                        walkQuery();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            showDialog();
            // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            GeocodeQuery query = new GeocodeQuery(address, PrefUtils.getString(mContext, "cur_city", "广州市"));
            geocoderSearch.getFromLocationNameAsyn(query);
        }
    }


    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Set even on failure, so a later route code 44 or 3003 shows an error instead of
        // geocoding a second time.
        dismissDialog();
        addressQueryComplete = true;
        // Both 0 and 1000 count as success.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first geocode candidate is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (address.getLatLonPoint() != null) {
                    targerPoint = address.getLatLonPoint();
                    // The cache key is hashed from the "address" extra, the same text
                    // addressSearch passes to getLatlon, so a later visit with that address hits
                    // the cache.
                    String addressStr = getIntent().getStringExtra("address");
                    if (!StringUtils.isBlank(addressStr)) {
                        GeoRaldaVelBean searchConfigBean = new GeoRaldaVelBean();
                        searchConfigBean.setLat(targerPoint.getLatitude());
                        searchConfigBean.setLng(targerPoint.getLongitude());
                        AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(addressStr), new Gson().toJson(searchConfigBean));
                    }
                    showDialog();
                    walkQuery();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_result));
                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            // 27 and 32 get the network and key messages; any other code is shown appended to the
            // generic error text.
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored until activate has stored a listener; a fix with a non-zero error code
        // only raises a toast.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                locationPoint = new LatLonPoint(geoLat, geoLng);
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                LogOut.showLog(TAG, "定位成功：" + aMapLocation.getLatitude() + " " + aMapLocation.getLongitude());
                if (isFirstLocation) {
                    isFirstLocation = false;
                    showDialog();
                    // Example: lat=0 and lng=0 with the switch on leads to geocoding, while
                    // lat=23.1 and lng=0 is used as the target as given, because both must be 0 to
                    // take the address path.
                    if (mLat == 0 && mLng == 0 && AccountInfoManager.getAddressConvertSwitch()) {//没有传入坐标且后台开启地址转换时，按地址查询坐标
                        addressSearch();
                    } else {
                        // With the switch off, a 0,0 target is still used as it is.
                        targerPoint = new LatLonPoint(mLat, mLng);
                        walkQuery();
                    }
                }
            } else {
                String errText = getString(R.string.locate_error);
                Toast.makeText(mContext, errText, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addressSearch() {
        String address = getIntent().getStringExtra("address");
        LogOut.showLog(TAG, "当前搜索城市：" + PrefUtils.getString(mContext, "cur_city", "没有sp值"));
        getLatlon(address);
    }

    /**
     * 骑行路线规划
     */
    private void walkQuery() {
        // Requests a riding route (RideRouteQuery, mode 0) from locationPoint to targerPoint; both
        // must be non-null because they are dereferenced here. The result comes back in
        // onRideRouteSearched.
        LogOut.showLog(TAG, "规划起点坐标：" + locationPoint.getLatitude() + " " + locationPoint.getLongitude());
        LogOut.showLog(TAG, "规划终点坐标：" + targerPoint.getLatitude() + " " + targerPoint.getLongitude());
        showDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                locationPoint, targerPoint);
        final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
        routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
    }

    /**
     * 步行路径规划结果回调方法
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Handles result codes the same way as onRideRouteSearched. Afterwards it always issues a
        // riding route query for the current points, whatever the result.
        dismissDialog();
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44 || rCode == 3003) {
            if (addressQueryComplete || !AccountInfoManager.getAddressConvertSwitch()) {
                LogOut.showToast(mContext, getString(R.string.error_route));
            } else {
                addressSearch();
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.map_plan_error));
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                locationPoint, targerPoint);
        final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
        routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
    }

    /**
     * 驾车路径规划结果回调方法
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

        dismissDialog();
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first path is drawn: the overlay removes its own items, adds them
                // again, then fits the camera to the route.
                final RidePath walkPath = result.getPaths().get(0);
                RideRouteOverlay walkRouteOverlay = new RideRouteOverlay(mContext, aMap, walkPath, locationPoint, targerPoint);
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44 || rCode == 3003) {
            // Codes 44 and 3003 lead to one geocode attempt by address if none has run yet and the
            // switch is on; otherwise a route error toast is shown.
            if (addressQueryComplete || !AccountInfoManager.getAddressConvertSwitch()) {
                LogOut.showToast(mContext, getString(R.string.error_route));
            } else {
                addressSearch();
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.map_plan_error));
        }

        // Totals are still computed after an error code, as long as a path list came back.
        if (result == null || result.getPaths() == null) {
            return;
        }

        // 统计所有路段的总时长和总距离
        double time = 0;
        double distance = 0;
        // Sums step durations and distances over every returned path, not only the first one
        // drawn.
        Iterator<RidePath> iterator = result.getPaths().iterator();
        while (iterator.hasNext()) {
            RidePath next = iterator.next();
            List<RideStep> steps = next.getSteps();
            for (RideStep s : steps) {
                time += s.getDuration();
                distance += s.getDistance();
            }
        }

        // Example: steps totalling 750 and 3250 display as 12.5 minutes (750/60) and 3.25 km
        // (3250/1000).
        mDuration.setText(new DecimalFormat("0.0").format(time / 60) + getString(R.string.minute));
        mDistance.setText(new DecimalFormat("0.00").format(distance / 1000) + getString(R.string.km));
        Log.v("onRideRouteSearched", "totalDistance:" + distance + "   totalDuration:" + time);
    }

    /**
     * 公交路线查询回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    public void getAddress(final LatLonPoint latLonPoint) {
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onPoiItemSearched(PoiItem result, int rCode) {
    }

    /**
     * POI搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Shows the POIs in a picker only when the result belongs to targetSearchQuery; picking
        // one sets the destination and requests a new riding route.
        dismissDialog();
        addressQueryComplete = true;
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getPois() != null && result.getPois().size() > 0) {// 搜索poi的结果
                // Results for any other query are dropped with no toast.
                if (result.getQuery().equals(targetSearchQuery)) {// 是否是同一条
                    final ArrayList<PoiItem> items = result.getPois();
                    final RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(this, items);
                    dialog.setTitle(R.string.select_destination);
                    dialog.show();
                    dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {

                        @Override
                        public void onListItemClick(RouteSearchPoiDialog dialog,
                                                    PoiItem item) {
                            LogOut.showLog(TAG, "POI搜索结果：" + item.getAdName() + "\n" + item.getLatLonPoint().getLatitude()
                                    + " " + item.getLatLonPoint().getLongitude());
                            targerPoint = item.getLatLonPoint();
                            walkQuery();
                        }
                    });
                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * AMap passes in the listener that draws the location dot. The client is built once per
     * activate/deactivate cycle and polls every 5000 ms. If building it throws, the listener is
     * still kept but no fixes arrive.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        LogOut.showLog(TAG, "activate");
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 按固定间隔持续定位，在deactivate()中停止并销毁
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and clears both fields, so the next activate builds new ones.
     */
    @Override
    public void deactivate() {
        LogOut.showLog(TAG, "deactivate");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    /**
     * Re-runs activate with the stored listener; paired with deactivate in onPause, location runs
     * only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activate(mListener);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deactivate();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        // Dismisses a spinner left showing, for example the one onStartNavi shows before it
        // launches navigation.
        if (progDialog.isShowing()) {
            dismissDialog();
        }
        super.onStop();
    }

    /**
     * Takes a View, as a layout click handler does. It shows the spinner, which onStop later
     * dismisses, and falls back to the raw extras when no destination point was ever set.
     */
    public void onStartNavi(View view) {//开始导航
        showDialog();
        Intent intent = new Intent(AMapYiHeActivity.this, AmapNaviYiHeActivity.class);
        LogOut.showLog(TAG, "开始导航，送餐地址坐标：" + mLat + " " + mLng);
        if (targerPoint != null) {
            intent.putExtra("lat", targerPoint.getLatitude());
            intent.putExtra("lng", targerPoint.getLongitude());
        } else {
            intent.putExtra("lat", mLat);
            intent.putExtra("lng", mLng);
        }
        startActivity(intent);
    }
}
