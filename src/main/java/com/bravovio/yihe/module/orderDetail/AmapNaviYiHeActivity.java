/*
 * Runs turn-by-turn riding navigation to a destination passed in the launching intent, drawing its
 * own info panel over the navigation map view. The flow is asynchronous: onCreate shows a spinner,
 * obtains the navigation engine and registers this activity as its listener; the engine then calls
 * onInitNaviSuccess, which requests a ride route, and onCalculateRouteSuccess hides the spinner
 * and starts navigation. While navigating, onNaviInfoUpdate refreshes the distance, time, road and
 * next-turn texts. Lifecycle callbacks are forwarded to the map view, and onDestroy stops and
 * destroys the engine.
 */
package com.bravovio.yihe.module.orderDetail;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.util.LogOut;

import java.text.DecimalFormat;

public class AmapNaviYiHeActivity extends BaseActivity implements AMapNaviListener, INaviInfoCallback {
    /**
     * Shown from onCreate and dismissed on route success, init failure or destroy; being
     * cancelable, the user can also close it earlier.
     */
    private ProgressDialog progDialog;//显示等待的窗口
    private static final String TAG = "AmapNaviYiHeActivity";

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;
    private TextView mTvCurRetainDistance;
    private TextView mTvNextTurnTip;
    private TextView mTvNextRoadName;
    private TextView mTvRetainTime;
    private TextView mTvRetainDistance;
    private LinearLayout mLlNaviInfo;
    private RelativeLayout mRlStopNavi;
    private TextView mNaviInfo;
    /**
     * 起点和终点
     */
    private NaviLatLng mStartLatlng, mEndLatlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //程序运行时保持亮屏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_amapnavi);
        progDialog = new ProgressDialog(this);
        showDialog();
        initView();

        // 初始化终点
        mEndLatlng = new NaviLatLng(getIntent().getDoubleExtra("lat", 0.0), getIntent().getDoubleExtra("lng", 0.0));

        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The map view must receive onCreate with the saved state before its options are changed
        // or other lifecycle calls are forwarded.
        mAMapNaviView.onCreate(savedInstanceState);
        customAMapNaviViewUI();

        // If getting the instance throws, the activity finishes and returns before the listener is
        // added, so mAMapNavi stays null; onDestroy checks for that.
        try {
            mAMapNavi = AMapNavi.getInstance(this);
            mAMapNavi.setIsNaviTravelView(true);
        } catch (AMapException e) {
            // 初始化异常，直接退出
            e.printStackTrace();
            finish();
            LogOut.showToast(this, getString(R.string.error_other));
            return;
        }

        // Registering the listener is what makes the engine deliver onInitNaviSuccess and the
        // route callbacks below, which drive the whole navigation start.
        mAMapNavi.addAMapNaviListener(this); //实现AMapNaviListener的类
        mAMapNavi.setUseInnerVoice(true);//是否使用内置语音播报，true：使用；false：不使用
    }

    /**
     * Configures the shared dialog as an indeterminate-looking spinner with the address-loading
     * message and shows it; called once from onCreate.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.getting_address));
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        //当前导航信息视图
        mTvCurRetainDistance = (TextView) findViewById(R.id.tv_current_retain_distance);
        mTvNextTurnTip = (TextView) findViewById(R.id.tv_next_turn_tip);
        mTvNextRoadName = (TextView) findViewById(R.id.tv_next_road);
        mTvRetainTime = (TextView) findViewById(R.id.tv_retain_time);
        mTvRetainDistance = (TextView) findViewById(R.id.tv_retain_distance);

        mLlNaviInfo = (LinearLayout) findViewById(R.id.ll_navi_info);
        //停止导航视图
        mRlStopNavi = (RelativeLayout) findViewById(R.id.rl_stop_navi);
    }

    /**
     * 自定义AMapNaviView
     */
    private void customAMapNaviViewUI() {
        // The options are read, changed and set back, since the changes only apply once
        // setViewOptions is called.
        AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
        viewOptions.setLayoutVisible(false);    //不显示默认布局
        viewOptions.setAutoDrawRoute(true);
        mAMapNaviView.setViewOptions(viewOptions);

        // The next-turn icon, zoom, traffic and overview views come from this activity's layout
        // and are attached lazily, so the navi view keeps them updated in place of its hidden
        // default layout.
        NextTurnTipView zoomButtonView = (NextTurnTipView) findViewById(R.id.nt_turn_icon);
        mAMapNaviView.setLazyNextTurnTipView(zoomButtonView);

        ZoomButtonView zoomButtonView1 = (ZoomButtonView) findViewById(R.id.zb_zoom);
        mAMapNaviView.setLazyZoomButtonView(zoomButtonView1);

        TrafficButtonView trafficButtonView = (TrafficButtonView) findViewById(R.id.tb_traffic);
        mAMapNaviView.setLazyTrafficButtonView(trafficButtonView);

        OverviewButtonView overviewButtonView = (OverviewButtonView) findViewById(R.id.ob_over);
        mAMapNaviView.setLazyOverviewButtonView(overviewButtonView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //实现地图组件的生命周期管理
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //实现地图组件的生命周期管理
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //实现地图组件的生命周期管理
        mAMapNaviView.onDestroy();
        dismissDialog();
        //停止导航并销毁导航实例
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
        }
        // The static destroy runs even when getInstance failed and mAMapNavi is null.
        AMapNavi.destroy();
    }

    /************************************ 回调方法 ************************************************/


    @Override
    public void onInitNaviFailure() {
        // Route calculation never starts in this case, so the spinner is closed here.
        dismissDialog();
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {
        //导航初始化成功后在回调中计算骑行路线
        mAMapNavi.calculateRideRoute(mEndLatlng);
    }

    @Override
    public void onGetNavigationText(String s) {
        Log.v("GetNavigationText导航信息", s);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e(TAG, "--------------------------------------------");
        // The same code and message are both logged and shown to the user in a long toast, using
        // AmapNaviErrorInfo to turn the numeric code into text.
        Log.i(TAG, "路线计算失败：错误码=" + errorInfo + ",Error Message= "
                + AmapNaviErrorInfo.getError(errorInfo));
        Log.i(TAG, "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e(TAG, "--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message："
                + AmapNaviErrorInfo.getError(errorInfo), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // 导航过程中的信息更新
        mTvCurRetainDistance.setText(naviInfo.getCurStepRetainDistance() + "");
        // 2,左转; 3,右转; 4,左前方行驶; 5,右前方行驶; 8,左转调头; 15,到达目的地
        setNextTurnTip(naviInfo.getIconType());
        mTvNextRoadName.setText(naviInfo.getNextRoadName());
        // Remaining time is treated as seconds and shown in minutes with one decimal, e.g. 754 /
        // 60 = 12.57, printed as "12.6".
        mTvRetainTime.setText(new DecimalFormat("0.0").format(naviInfo.getPathRetainTime() / 60d) + getString(R.string.minute));
        // Remaining distance is treated as meters and shown in km with two decimals, e.g. 3456 /
        // 1000 gives "3.46".
        mTvRetainDistance.setText(new DecimalFormat("0.00").format(naviInfo.getPathRetainDistance() / 1000d) + getString(R.string.km));
        Log.v("NaviInfoUpdate导航信息", "---    getCurLink ：  " + naviInfo.getCurLink() +
                "---    getCurPoint ：  " + naviInfo.getCurPoint() +
                "---    getCurrentRoadName ：  " + naviInfo.getCurrentRoadName() +
                "---    getCurrentSpeed ：  " + naviInfo.getCurrentSpeed() +
                "---    getCurStep ：  " + naviInfo.getCurStep() +
                "---    getCurStepRetainDistance ：  " + naviInfo.getCurStepRetainDistance() +
                "---    getCurStepRetainTime ：  " + naviInfo.getCurStepRetainTime() +
                "---    getIconType ：  " + naviInfo.getIconType() +
                "---    getNaviType ：  " + naviInfo.getNaviType() +
                "---    getNextRoadName ：  " + naviInfo.getNextRoadName() +
                "---    getPathRetainDistance ：  " + naviInfo.getPathRetainDistance() +
                "---    getPathRetainTime ：  " + naviInfo.getPathRetainTime());
    }

    /**
     * Maps the engine's icon type to a localized turn label; only the six listed codes have
     * labels, and any other value shows "--".
     */
    public void setNextTurnTip(int turnTip) {
        switch (turnTip) {
            case 2:
                mTvNextTurnTip.setText(R.string.turn_left);
                break;
            case 3:
                mTvNextTurnTip.setText(R.string.turn_right);
                break;
            case 4:
                mTvNextTurnTip.setText(R.string.front_left);
                break;
            case 5:
                mTvNextTurnTip.setText(R.string.front_right);
                break;
            case 8:
                mTvNextTurnTip.setText(R.string.left_turn_around);
                break;
            case 15:
                mTvNextTurnTip.setText(R.string.destination);
                break;
            default:
                mTvNextTurnTip.setText("--");
                break;
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        dismissDialog();
        //在onCalculateRouteSuccess回调方法中调用startNavi，开始实时导航
        mAMapNavi.startNavi(1);
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
        // Types 0, 1 and 2 each give a toast and a debug log; any other value is ignored silently.
        if (parallelRoadType == 0) {
            Toast.makeText(this, R.string.transition_main_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在主辅路过渡");
            return;
        }
        if (parallelRoadType == 1) {
            Toast.makeText(this, R.string.on_main_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在主路");
            return;
        }
        if (parallelRoadType == 2) {
            Toast.makeText(this, R.string.on_side_road, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "当前在辅路");
        }
    }

    /**
     * The View parameter matches a layout onClick handler; the stop panel and the info panel swap
     * visibility, so only one of them is shown at a time.
     */
    public void onNaviStop(View view) {
        //显示停止导航视图
        mRlStopNavi.setVisibility(View.VISIBLE);
        mLlNaviInfo.setVisibility(View.GONE);
    }

    public void onReturnNavi(View view) {
        //返回导航界面
        mLlNaviInfo.setVisibility(View.VISIBLE);
        mRlStopNavi.setVisibility(View.GONE);
    }

    public void onStopNavi(View view) {
        //停止导航
        finish();
    }

    public void onContinueNavi(View view) {
        // Returns the map to following the current position after the user has panned or zoomed.
        mAMapNaviView.recoverLockMode();
        //继续导航
    }

    /**
     * From here on, most callbacks do nothing and exist only because the two listener interfaces
     * require them; route start and progress are handled above.
     */
    @Override
    public void onArrivedWayPoint(int index) {
        //途径点到达

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        //GPS开关状态回调

    }

    @Override
    public void onNaviDirectionChanged(int direction) {

    }


    @Override
    public void onDayAndNightModeChanged(int i) {
        //地图日夜间模式回调
    }

    @Override
    public void onBroadcastModeChanged(int i) {
        //播报模式回调

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        //道路设施信息更新(电子眼)

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        //道路设施信息更新
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        //电子眼信息
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        //服务区更新

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        //显示->路口放大图

    }

    @Override
    public void hideCross() {
        //隐藏路口放大图

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        //显示->路口放大图

    }

    @Override
    public void hideModeCross() {
        //隐藏路口放大图

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] bytes, byte[] bytes1) {


    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {
        //隐藏显示车道信息


    }

    /**
     * Route success is handled by the int[] overload, which starts navigation; this overload does
     * nothing.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onStopSpeaking() {
        //停止语音回调

    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }


    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onEndEmulatorNavi() {
        //模拟导航停止后回调函数

    }

    @Override
    public void onArriveDestination() {
        //到达目的地后回调函数

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public View getCustomNaviBottomView() {
        // Returning null supplies no custom view for this slot; the custom UI is built from the
        // activity layout instead.
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        //GPS信号弱回调

    }

}
