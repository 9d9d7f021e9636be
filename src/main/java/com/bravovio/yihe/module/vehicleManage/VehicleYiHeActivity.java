/*
 * Shows the details of one vehicle passed in by the list screen under the "VehicleInfo" extra.
 * initView must run first, because it creates the loading dialog and the adapter that initData and
 * setData use. initData takes the vehicle id and requests the full details. On success the server
 * copy replaces vehicleInfo. On error, setData still fills the screen from the copy that came with
 * the intent. setData writes the text fields and appends the extended entries to the list adapter.
 */
package com.bravovio.yihe.module.vehicleManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.LookCustomizeAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.Vehicle;
import com.bravovio.yihe.bean.VehicleDetail;
import com.bravovio.yihe.bean.VehicleExtend;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.bean.request.GetVehicleMsgReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车辆详情页面
 */

public class VehicleYiHeActivity extends BaseActivity {
    private ListView lvTimeList;
    private LinearLayout itemSelectedNum;
    private TextView numValue;
    private TextView vehicleName;
    private TextView textTitle;
    private TextView orderLimit;
    private TextView maxAmount;
    private ImageView btnBack;
    private LookCustomizeAdapter lookCustomizeAdapter;
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<VehicleExtend>();
    private VehicleInfo vehicleInfo;
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen stays portrait and keeps the display awake while this page is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vehicle);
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
                VehicleYiHeActivity.this.finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The key matches the extra the list fragment puts. Without it, vehicleInfo is null and
        // the next line throws.
        vehicleInfo = intent.getParcelableExtra("VehicleInfo");
        GetVehicleMsgReq req = new GetVehicleMsgReq();
        req.setVehicleId(vehicleInfo.getVehicle().getId());
        getVehicleDetail(req);
    }

    private void getVehicleDetail(GetVehicleMsgReq req) {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_BY_ID, JsonUitls.parameters(this, req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        // The dialog is dismissed before parsing, so a parse exception below would
                        // leave no spinner but also no data.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        VehicleDetail bean = new Gson().fromJson(object.toString(), VehicleDetail.class);
                        // This replaces the intent copy, so setData reads the server values when
                        // the request succeeds.
                        vehicleInfo = bean.getData();
                        setData();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Falls back to the values that arrived with the intent.
                        setData();
                    }
                });
    }

    private void setData() {
        Vehicle v = vehicleInfo.getVehicle();
        vehicleName.setText(v.getVehicleName());
        // A transfer-order config of -1 shows the no-limit text. Any other value is followed by
        // the sheet unit, for example 5 shows "5" plus the unit string.
        numValue.setText(v.getTransferOrderConfig() == -1 ? getString(R.string.no_limit)
                : v.getTransferOrderConfig() + getString(R.string.sheet));
        orderLimit.setText(v.getOrderLimit() + "");
        // A null amount limit leaves the field empty instead of showing "null".
        maxAmount.setText(v.getOrderAmountLimit() != null ? v.getOrderAmountLimit() + "" : "");
        // The entries are appended to the same list instance the adapter was built on, so the
        // notify call is enough to show them. Each call to setData adds to whatever is already
        // there.
        mCustomizeDataList.addAll(vehicleInfo.getVehicleExtendList());
        lookCustomizeAdapter.notifyDataSetChanged();
    }

    private void initView() {
        lvTimeList = ((ListView) findViewById(R.id.lv_time_list));
        orderLimit = (TextView) findViewById(R.id.order_limit);
        maxAmount = (TextView) findViewById(R.id.max_amount);
        itemSelectedNum = ((LinearLayout) findViewById(R.id.item_selected_num));
        numValue = ((TextView) findViewById(R.id.num_value));
        vehicleName = ((TextView) findViewById(R.id.vehicle_name));
        textTitle = ((TextView) findViewById(R.id.text_title));
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // The adapter is given the application context, not this activity.
        lookCustomizeAdapter = new LookCustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        lvTimeList.setAdapter(lookCustomizeAdapter);
        View view = new View(this);
        // The empty header view takes list position 0, so adapter rows start at position 1 in
        // ListView callbacks.
        lvTimeList.addHeaderView(view);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }
}
