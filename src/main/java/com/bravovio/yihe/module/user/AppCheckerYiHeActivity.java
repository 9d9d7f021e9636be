/*
 * Shows a diagnostics page for the courier app and can copy it as text. On creation it fills
 * labels from device, network, account and the last cached map location, then asks the server for
 * the maximum load, nearest store and its distance. A loading dialog covers that request and is
 * dismissed on success, on error, or when the screen is destroyed. A toggle turns the location
 * cache on and off, and a copy button puts the text of every label on the clipboard. initView has
 * to run before initData, because initData writes to the views and the dialog that initView
 * creates.
 */
package com.bravovio.yihe.module.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.AppCheckerBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.util.SystemUtil;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AppCheckerYiHeActivity extends BaseActivity {


    private TextView textProvider;
    private TextView textLocationType;
    private TextView textAddress;
    private TextView textDistanceNearestStore;
    private TextView textRecentStores;
    private TextView textCallbackTime;
    private TextView textPositioningTime;
    private TextView textAccuracy;
    private TextView textLongitudeAndLatitude;
    private TextView textGpsStatus;
    private TextView textMaxLoad;
    private TextView textCurrentLoad;
    private TextView textShipmentStatus;
    private TextView textWorkStatus;
    private TextView textSystemVersion;
    private TextView textPhoneModel;
    private TextView textNetworkState;
    private TextView textAppVersion;
    private TextView textTitle;
    private ImageView btnBack;
    /**
     * Created in initView and shown by postAppCheckerData; onDestroy dismisses it if it is still
     * open so it does not outlive the window.
     */
    private LoadingProgressDialog loadingDialog;
    private View btnCopy;
    private ImageView btnToggle;
    private TextView toggleStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws, so this order
        // has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on for as long as this page is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_app_checker);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what the labels show at this moment, so the server fields stay blank if
                // the request has not finished yet.
                clipboardManager.setText(getCheckerStr());
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });
        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected;
                // The new state is the opposite of the button's current selected state. It is
                // saved through LongLocationUtils first, then toggle updates the button and its
                // label.
                selected = !v.isSelected();
                LongLocationUtils.switchCacheEnable(selected);
                toggle(selected);
            }
        });
    }

    private void initData() {
        textAppVersion.setText(UIUtils.getVersionName());
        textNetworkState.setText(NetWorkUtils.getNetWorkStatus(getApplicationContext()));
        textPhoneModel.setText(SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        textSystemVersion.setText("Android " + SystemUtil.getSystemVersion());
        // A status of 1 shows the receiving label; any other value shows the rejecting label.
        textWorkStatus.setText(AccountInfoManager.getStatus() == 1 ? R.string.menu_left_receive : R.string.menu_left_reject);
        textShipmentStatus.setText(CommonUtil.getDeliveryStatus(getApplicationContext(), AccountInfoManager.getDeliveryStatus()));
        // The two counts are added before the string is joined, because + runs left to right. With
        // 2 waiting and 3 delivering orders the label is "5" followed by the unit string, not
        // "23".
        textCurrentLoad.setText(AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() + getString(R.string.single));
        textGpsStatus.setText(NetWorkUtils.isGPSEnabled(getApplicationContext()) ? R.string.car_state_on : R.string.car_state_close);
        LongLocationUtils instance = LongLocationUtils.getLocationUtils();
        AMapLocation mLocation = instance.getaMapLocation();
        long callBackTime = instance.getCallBackTime();
        // Three cases. With no cached location the page shows only a notice. With error code 0 it
        // fills every location field. With any other code it shows the code and message in the
        // coordinate field and leaves the other location fields empty.
        if (mLocation != null) {
            if (mLocation.getErrorCode() == 0) {
                // Latitude comes first and longitude second, separated by " , ".
                textLongitudeAndLatitude.setText(mLocation.getLatitude() + " , " + mLocation.getLongitude());
                textAccuracy.setText(mLocation.getAccuracy() + getString(R.string.meter));
                // Both times are formatted through the same pattern. The positioning time comes
                // from the location fix, while the callback time is the one LongLocationUtils
                // recorded separately.
                textPositioningTime.setText(LongLocationUtils.formatUTC(mLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                textCallbackTime.setText(LongLocationUtils.formatUTC(callBackTime, "yyyy-MM-dd HH:mm:ss"));
                // Joining with "" turns a null provider or address into the text "null" instead of
                // failing.
                textProvider.setText("" + mLocation.getProvider());
                textLocationType.setText(LongLocationUtils.getLocationTypeStr(mLocation.getLocationType()));
                textAddress.setText("" + mLocation.getAddress());
            } else {
                textLongitudeAndLatitude.setText(getString(R.string.loacte_error_code) + mLocation.getErrorCode() + "\n" + getString(R.string.error_message_) + mLocation.getErrorInfo());
            }
        } else {
            textLongitudeAndLatitude.setText(R.string.no_location_information);
        }
        // Makes the switch show the cache state that was saved before the page opened.
        toggle(LongLocationUtils.getCacheEnable());
        // Runs last, so the local fields are already on screen while the dialog waits for the
        // server.
        postAppCheckerData();
    }

    /**
     * Called only from the success callback; it fills the three fields that come from the server.
     * The load and distance values get the unit strings appended.
     */
    private void setNetworkInfo(AppCheckerBean.Data data) {
        textMaxLoad.setText(data.getOrderLimit() + getString(R.string.single));
        textRecentStores.setText(data.getStoreName());
        textDistanceNearestStore.setText(data.getDistance() + getString(R.string.meter));
    }

    private void initView() {
        btnToggle = (ImageView) findViewById(R.id.btn_toggle);
        toggleStatus = (TextView) findViewById(R.id.toggle_status);
        btnCopy = findViewById(R.id.btn_copy);
        textProvider = (TextView) findViewById(R.id.text_provider);
        textLocationType = (TextView) findViewById(R.id.text_location_type);
        textAddress = (TextView) findViewById(R.id.text_address);
        textDistanceNearestStore = (TextView) findViewById(R.id.text_distance_nearest_store);
        textRecentStores = (TextView) findViewById(R.id.text_recent_stores);
        textCallbackTime = (TextView) findViewById(R.id.text_callback_time);
        textPositioningTime = (TextView) findViewById(R.id.text_positioning_time);
        textAccuracy = (TextView) findViewById(R.id.text_accuracy);
        textLongitudeAndLatitude = (TextView) findViewById(R.id.text_longitude_and_latitude);
        textGpsStatus = (TextView) findViewById(R.id.text_gps_status);
        textMaxLoad = (TextView) findViewById(R.id.text_max_load);
        textCurrentLoad = (TextView) findViewById(R.id.text_current_load);
        textShipmentStatus = (TextView) findViewById(R.id.text_shipment_status);
        textWorkStatus = (TextView) findViewById(R.id.text_work_status);
        textSystemVersion = (TextView) findViewById(R.id.text_system_version);
        textPhoneModel = (TextView) findViewById(R.id.text_phone_model);
        textNetworkState = (TextView) findViewById(R.id.text_network_state);
        textAppVersion = (TextView) findViewById(R.id.text_app_version);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // The second argument is false here; how the dialog uses it is decided inside
        // LoadingProgressDialog.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }

    /**
     * Keeps the button's selected state and the on/off text in step. The click handler reads that
     * selected state back, so both must be set together.
     */
    private void toggle(boolean selected) {
        btnToggle.setSelected(selected);
        toggleStatus.setText(getString(selected ? R.string.open : R.string.close));
    }


    private void postAppCheckerData() {
        loadingDialog.show();
        // The request body is built only from what JsonUitls.parameters adds for this context; no
        // extra fields are passed.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_APP_CHECKER_DATA, JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jObj) {
                // Any parse failure, or missing data that makes setNetworkInfo throw, is turned
                // into a network-error toast, and the dialog is still dismissed afterwards.
                try {
                    Gson gson = new Gson();
                    AppCheckerBean bean = gson.fromJson(jObj.toString(), AppCheckerBean.class);
                    setNetworkInfo(bean.getData());
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jObj) {
                // The base callback's error handling runs first, then the dialog is closed the
                // same way as on success.
                super.errorCallBack(jObj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds one line per field as label plus the trimmed text now shown, each ending in a
     * newline. Most labels come from string resources; four are written inline.
     */
    public String getCheckerStr() {
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string._app_version) + textAppVersion.getText().toString().trim() + "\n");
        sb.append(getString(R.string._network_state) + textNetworkState.getText().toString().trim() + "\n");
        sb.append("手 机 型 号 : " + textPhoneModel.getText().toString().trim() + "\n");
        sb.append("系 统 版 本 : " + textSystemVersion.getText().toString().trim() + "\n");
        sb.append(getString(R.string._rush_hour) + textWorkStatus.getText().toString().trim() + "\n");
        sb.append(getString(R.string._shipment_status) + textShipmentStatus.getText().toString().trim() + "\n");
        sb.append("当 前 负 载 : " + textCurrentLoad.getText().toString().trim() + "\n");
        sb.append("最 大 负 载 : " + textMaxLoad.getText().toString().trim()+"\n");
        sb.append(getString(R.string._gps_state) + textGpsStatus.getText().toString().trim() + "\n");
        sb.append(getString(R.string._latitude_longitude) + textLongitudeAndLatitude.getText().toString().trim() + "\n");
        sb.append(getString(R.string._loacte_type) + textLocationType.getText().toString().trim() + "\n");
        sb.append(getString(R.string._accuracy) + textAccuracy.getText().toString().trim() + "\n");
        sb.append(getString(R.string._provider) + textProvider.getText().toString().trim() + "\n");
        sb.append(getString(R.string._locate_time) + textPositioningTime.getText().toString().trim() + "\n");
        sb.append("回 调 时 间 : " + textCallbackTime.getText().toString().trim() + "\n");
        sb.append(getString(R.string._recent_stores) + textRecentStores.getText().toString().trim() + "\n");
        sb.append(getString(R.string._distance_nearest_store) + textDistanceNearestStore.getText().toString().trim() + "\n");
        sb.append(getString(R.string._current_address) + textAddress.getText().toString().trim() + "\n");
        return sb.toString();
    }

}
