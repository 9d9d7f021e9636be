/*
 * Shows a diagnostics screen for the current account and device: app and OS version, network and
 * GPS state, work and delivery status, the last known location, whether orders can be received and
 * why not, the nearest store as reported by the server, and any store Bluetooth found nearby.
 * initView binds the views, fills the Bluetooth fields and registers a Bluetooth listener, which
 * onDestroyView removes again. initData fills everything else from local managers and starts the
 * nearest-store request, and it runs again from refreshData and onActivityResult. getCheckerStr
 * reads the texts back out of the views, so the text copied to the clipboard is exactly what the
 * screen currently shows, empty fields included.
 */
package com.bravovio.yihe.module.feedback;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.AppCheckerBean;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.StoreBlueToothBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.listener.CopyingTextsBtnClick;
import com.bravovio.yihe.manager.RectifyCoordinateManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.JudgeReceiveOrderUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.SystemUtil;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class FeedbackYiHeFragment extends Fragment implements CopyingTextsBtnClick {

    /**
     * btnCheck is a TextView used as a button; it is shown only when orders cannot be received.
     */
    private TextView tvProvider, tvAccuracy, tvLocationType, tvGpsState, tvAddress, tvLatitudeLongitude, tvLocationTime,
            tvWorkStatus, tvPhone, tvPhoneVersion, tvAppVersion, tvDeliveryStatus, tvNetState, btnCheck, tvReason;
    private TextView tvReceiveStatus, tvRecentStore, tvRecentStoreDistance, distributionOfStores;
    private LinearLayout li14;
    /**
     * Created once in initView; shown at the start of every nearest-store request and hidden by
     * closeLoadingDialog when that request ends or the view is destroyed.
     */
    private LoadingProgressDialog loadingDialog;
    private TextView bluetoothStatus;
    private TextView bluetoothStoreName;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComprehensiveInspectionYiHeActivity.class);
                // Started through the host activity with MainActivity's feedback refresh request
                // code, not through this fragment.
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_FEEDBACK_REFRESH);
            }
        });
    }

    public void refreshData() {
        // Does nothing unless the fragment is attached, visible and resumed, so a hidden screen
        // neither redraws nor sends a server request.
        if (!(isAdded() && isVisible() && isResumed())) {
            return;
        }
        // Calls the two-argument getReceiverStatus with a null first argument before initData
        // reads the status again through the one-argument overload.
        JudgeReceiveOrderUtils.getReceiverStatus(null, YiHeApplication.getmDaoSession().getStoreInfoDao());
        initData();
    }

    private void initData() {
        // The row is visible only when a delivery store is selected and the status is 1; for
        // example, status 0 with a store selected still hides it.
        li14.setVisibility(!(AccountInfoManager.isSelectDeliveryStore() && AccountInfoManager.getStatus() == 1) ?
                View.GONE : View.VISIBLE);
        tvAppVersion.setText("V" + UIUtils.getVersionName());
        tvNetState.setText(NetWorkUtils.getNetWorkStatus(getContext()));

        tvPhone.setText(SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        tvPhoneVersion.setText("Android " + SystemUtil.getSystemVersion());
        // Status 1 shows the receive text; any other value shows the reject text.
        tvWorkStatus.setText(AccountInfoManager.getStatus() == 1 ? R.string.menu_left_receive : R.string.menu_left_reject);
        tvDeliveryStatus.setText(CommonUtil.getDeliveryStatus(getContext(), AccountInfoManager.getDeliveryStatus()));

        AMapLocation location = LongLocationUtils.getLocationUtils().getaMapLocation();
        if (location != null) {
            if (location.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                String errorInfo = location.getErrorInfo();
                // The error info is appended after the coordinates only when it is at least 10
                // characters long; blank or shorter text is dropped, so for example 31.2 and 121.4
                // show as "31.2 , 121.4".
                if (StringUtils.isBlank(errorInfo) || errorInfo.length() < 10) {
                    errorInfo = "";
                }
                String stringBuffer = location.getLatitude() + " , " + location.getLongitude() +
                        errorInfo;
                tvLatitudeLongitude.setText(stringBuffer);//经纬度
                // Concatenating with an empty string turns the value into a String; a null address
                // would appear as the word null.
                tvAddress.setText("" + location.getAddress());//详细地址
                tvLocationType.setText(LongLocationUtils.getLocationTypeStr(location.getLocationType()));//定位类型
                tvAccuracy.setText(location.getAccuracy() + getString(R.string.meter));//精度信息
                tvProvider.setText("" + location.getProvider());//定位提供者
                tvLocationTime.setText(LongLocationUtils.formatUTC(location.getTime(),
                        "yyyy-MM-dd HH:mm:ss"));//时间戳
            } else {
                // On a location error the code and message go on two lines in the coordinates
                // field, and the other fields are cleared so values from an earlier run of
                // initData do not stay on screen.
                tvLatitudeLongitude.setText(getString(R.string.loacte_error_code)+ location.getErrorCode()+
                        "\n"+  getString(R.string.error_message_) + location.getErrorInfo());
                tvAddress.setText("");
                tvLocationType.setText("");
                tvAccuracy.setText("");
                tvProvider.setText("");
                tvLocationTime.setText("");
            }
        } else {
            // With no location yet, every location field is cleared for the same reason.
            tvLatitudeLongitude.setText("");
            tvAddress.setText("");
            tvLocationType.setText("");
            tvAccuracy.setText("");
            tvProvider.setText("");
            tvLocationTime.setText("");
        }
        tvGpsState.setText(NetWorkUtils.isGPSEnabled(getContext()) ? R.string.car_state_on : R.string.car_state_close);

        // Runs on every initData, so each refresh shows the loading dialog again and reloads the
        // store fields.
        getRecentStoreData();

        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(YiHeApplication.getmDaoSession().getStoreInfoDao());
        // A null status leaves the receive status views exactly as they were.
        if (null != receiverStatus) {
            // receiveAble 1 means orders can be received, 2 means they cannot and the reason and
            // check button are shown, and any other value shows the loading text.
            if (receiverStatus.getReceiveAble() == 1) {
                tvReceiveStatus.setText(R.string.current_can_recrive);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.select_phone_text_color));
                tvReason.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
            } else if (receiverStatus.getReceiveAble() == 2) {
                tvReceiveStatus.setText(R.string.current_cannot_recrive);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                tvReason.setVisibility(View.VISIBLE);
                btnCheck.setVisibility(View.VISIBLE);
                List<String> reasonStr = receiverStatus.getReasonStr();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getString(R.string.reason_));
                if (null != reasonStr && !reasonStr.isEmpty()){
                    // Reasons are joined with the ideographic comma; for example, reasons A and B
                    // give the reason prefix followed by A、B.
                    for (String s : reasonStr) {
                        stringBuilder.append(s);
                        stringBuilder.append("\u3001");
                    }
                    // Removes the trailing separator left by the loop; it runs only for a
                    // non-empty list, so the prefix is never cut short.
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                tvReason.setText(stringBuilder.toString());
            } else {
                tvReceiveStatus.setText(R.string.status_loading);
                tvReceiveStatus.setTextColor(getResources().getColor(R.color.text_color_orange));
                tvReason.setVisibility(View.GONE);
                btnCheck.setVisibility(View.GONE);
            }

        }
    }

    private void getRecentStoreData() {
        loadingDialog.show();
        String json = JsonUitls.parameters(getActivity(), null);
        HttpUtil.post(getActivity(), HttpURL.GET_APP_CHECKER_DATA, json, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Fragment.getString needs an attached context, so the callback stops here once
                // the fragment is detached; the dialog is then closed by onDestroyView.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                // The whole response is mapped onto AppCheckerBean, and the distance is shown with
                // the meter unit appended.
                AppCheckerBean appCheckerBean = gson.fromJson(response.toString(), AppCheckerBean.class);
                AppCheckerBean.Data data = appCheckerBean.getData();
                tvRecentStore.setText(data.getStoreName());
                tvRecentStoreDistance.setText(data.getDistance() + getString(R.string.meter));
                distributionOfStores.setText(data.getDeliveryStoreNameStr());
                closeLoadingDialog();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // A failed request clears the three store fields so no earlier result is left
                // showing.
                tvRecentStore.setText("");
                tvRecentStoreDistance.setText("");
                distributionOfStores.setText("");
                closeLoadingDialog();
            }
        });
    }

    private void initView(View view) {
        btnCheck = view.findViewById(R.id.btn_check);
        tvLocationTime = view.findViewById(R.id.tv_location_time);
        tvProvider = view.findViewById(R.id.tv_provider);
        tvAccuracy = view.findViewById(R.id.tv_accuracy);
        tvLocationType = view.findViewById(R.id.tv_location_type);
        tvGpsState = view.findViewById(R.id.tv_gps_state);
        tvAddress = view.findViewById(R.id.tv_address);
        tvLatitudeLongitude = view.findViewById(R.id.tv_latitude_longitude);
        tvRecentStoreDistance = view.findViewById(R.id.tv_recent_store_distance);
        li14 = view.findViewById(R.id.li1_4);
        distributionOfStores = view.findViewById(R.id.distribution_of_stores);
        tvRecentStore = view.findViewById(R.id.tv_recent_store);
        tvDeliveryStatus = view.findViewById(R.id.tv_delivery_status);
        tvWorkStatus = view.findViewById(R.id.tv_work_status);
        tvPhoneVersion = view.findViewById(R.id.tv_phone_version);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvNetState = view.findViewById(R.id.tv_net_state);
        tvAppVersion = view.findViewById(R.id.tv_app_version);
        tvReason = view.findViewById(R.id.tv_reason);
        tvReceiveStatus = view.findViewById(R.id.tv_receive_status);
        bluetoothStatus = view.findViewById(R.id.tv_check_bluetooth_status);
        bluetoothStoreName = view.findViewById(R.id.tv_bluetooth_storeName);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // The current store Bluetooth is read from the shared manager when the view is built, and
        // the listener below keeps both fields updated; null shows the no-store text and an empty
        // name.
        StoreBlueToothBean currentStoreBlueTooth = RectifyCoordinateManager.getInstance().getCurrentStoreBlueTooth();
        if(currentStoreBlueTooth != null){
            bluetoothStatus.setText(getString(R.string.has_store_bluetooth));
            bluetoothStoreName.setText(currentStoreBlueTooth.getStoreName());
        }else{
            bluetoothStatus.setText(getString(R.string.no_store_bluetooth));
            bluetoothStoreName.setText("");
        }
        // Registered each time the view is created and removed in onDestroyView, so the callback
        // does not write to the views of a destroyed view.
        RectifyCoordinateManager.getInstance().registerOnDiscoverStoreBluetoothListener(new RectifyCoordinateManager.OnDiscoverStoreBluetoothCallBack() {
            @Override
            public void onDiscoverStoreBluetooth(StoreBlueToothBean storeBlueToothBean) {
                if(storeBlueToothBean != null){
                    bluetoothStatus.setText(getString(R.string.has_store_bluetooth));
                    bluetoothStoreName.setText(storeBlueToothBean.getStoreName());
                }else{
                    bluetoothStatus.setText(getString(R.string.no_store_bluetooth));
                    bluetoothStoreName.setText("");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog in case a request is still pending when the view goes away.
        closeLoadingDialog();
        RectifyCoordinateManager.getInstance().unRegisterOnDiscoverStoreBluetoothListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    private void closeLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden; both callbacks and
        // onDestroyView rely on this.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCopyingTextsBtnClick() {
        // Copies the text built by getCheckerStr, then confirms with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(getCheckerStr());
        String hintinfo = getString(R.string.copied_to_clipboard_successfully);
        LogOut.showToast(getContext(), hintinfo);
    }

    public String getCheckerStr() {
        // Builds one line per field in a fixed order, each made of a label string, the trimmed
        // text of the view and a newline, so the result always ends with a newline; a field
        // showing V1.0 becomes the version label followed by V1.0.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string._app_version) + tvAppVersion.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._network_state) + tvNetState.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._mobile_phone) + tvPhone.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._version) + tvPhoneVersion.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._rush_hour) + tvWorkStatus.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._shipment_status) + tvDeliveryStatus.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._recent_stores) + tvRecentStore.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._distance_nearest_store) + tvRecentStoreDistance.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string.distribution_store) + distributionOfStores.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._latitude_longitude) + tvLatitudeLongitude.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._current_address) + tvAddress.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string.check_status) + bluetoothStatus.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string.bluetooth_near_store) + bluetoothStoreName.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._gps_state) + tvGpsState.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._loacte_type) + tvLocationType.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._accuracy) + tvAccuracy.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._provider) + tvProvider.getText().toString().trim() + "\n");
        stringBuffer.append(getString(R.string._locate_time) + tvLocationTime.getText().toString().trim() + "\n");
        return stringBuffer.toString();
    }
}
