/*
 * Loads one vehicle's settings from the server, lets the user edit its name, order limit, amount
 * limit, transfer count and a list of daily time windows, then validates and posts the edits back.
 * onCreate runs initView, initData and initListener in that order. initData sends the id from the
 * "VehicleInfo" intent extra, and the reply (or, on error, the extra itself) fills the fields
 * through setData. Listeners edit mCustomizeDataList and the Vehicle inside vehicleInfo directly,
 * and they set hadChange, which decides whether leaving needs confirmation. Save runs checkCommit,
 * copies the fields into a VehicleEditData and finishes with RESULT_OK once the post succeeds.
 */
package com.bravovio.yihe.module.vehicleManage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.CustomizeAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.Vehicle;
import com.bravovio.yihe.bean.VehicleDetail;
import com.bravovio.yihe.bean.VehicleEditData;
import com.bravovio.yihe.bean.VehicleExtend;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.bean.request.GetVehicleMsgReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.TimeConstraintPickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class EditVehicleYiHeActivity extends BaseActivity {

    private ListView lvTimeList;
    private Button btnAdd;
    private CustomizeAdapter mCustomizeAdapter;
    /**
     * Backing list shared by reference with the adapter, so edits made here only show after
     * notifyDataSetChanged; checkCommit also sorts it in place, and it is sent as the vehicle
     * extend list on save.
     */
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<>();
    private EditText orderLimit;
    private EditText maxAmount;
    private LinearLayout itemSelectedNum;
    private TextView numValue;
    private EditText vehicleName;
    private TextView btnSave;
    private TextView textTitle;
    private ImageView btnBack;
    /**
     * Starts as the intent extra and is replaced by the server's data on success; the picker and
     * the save handler write into its Vehicle.
     */
    private VehicleInfo vehicleInfo;
    private LoadingProgressDialog loadingDialog;
    /**
     * Set by every edit action and by touches while an EditText has focus, and never cleared, so
     * one edit makes every later exit ask for confirmation.
     */
    private boolean hadChange;
    /**
     * Built lazily on the first open of the transfer-count picker and reused afterwards.
     */
    private List<CommonPickerBean> selectedNumBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_update_vehicle);
        // initView must run first because initData uses loadingDialog and initListener uses btnAdd
        // and the adapter, all of which initView creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        lvTimeList = findViewById(R.id.lv_time_list);
        orderLimit = findViewById(R.id.order_limit);
        maxAmount = findViewById(R.id.max_amount);
        itemSelectedNum = findViewById(R.id.item_selected_num);
        numValue = findViewById(R.id.num_value);
        vehicleName = findViewById(R.id.vehicle_name);
        btnSave = findViewById(R.id.btn_save);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        mCustomizeAdapter = new CustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        lvTimeList.setAdapter(mCustomizeAdapter);

        View view = new View(this);
        lvTimeList.addHeaderView(view);
        // The add button is a list footer, so it scrolls with the time windows and always sits
        // after the last one.
        btnAdd = new Button(this);
        btnAdd.setBackgroundResource(R.drawable.shape_item_blue_bg);
        btnAdd.setText(R.string.add_time);
        btnAdd.setTextSize(17);
        btnAdd.setTextColor(Color.WHITE);
        lvTimeList.addFooterView(btnAdd);

        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
        commonPickerView = new CommonPickerView(this);
    }

    private void initData() {
        textTitle.setText(R.string.edit_vehicle);
        // A missing extra makes getParcelableExtra return null, and the next line then fails on
        // null.
        vehicleInfo = getIntent().getParcelableExtra("VehicleInfo");
        GetVehicleMsgReq getVehicleMsgReq = new GetVehicleMsgReq();
        getVehicleMsgReq.setVehicleId(vehicleInfo.getVehicle().getId());
        getVehicleDetail(getVehicleMsgReq);
    }

    private void getVehicleDetail(final GetVehicleMsgReq getVehicleMsgReq) {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_BY_ID, JsonUitls.parameters(this, getVehicleMsgReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                // On success the whole reply is parsed and its data replaces vehicleInfo.
                VehicleDetail vehicleDetail = gson.fromJson(result.toString(), VehicleDetail.class);
                vehicleInfo = vehicleDetail.getData();
                setData();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On failure the fields still get filled, using the vehicleInfo that came with the
                // intent.
                setData();
            }
        });
    }

    private void setData() {
        // The reply can arrive after the user has already left, so filling views is skipped then.
        if (isFinishing()) {
            return;
        }
        Vehicle vehicle = vehicleInfo.getVehicle();
        vehicleName.setText(vehicle.getVehicleName());

        // -1 stands for no limit; any other value, e.g. 3, shows as 3 followed by the sheet
        // string.
        numValue.setText(vehicle.getTransferOrderConfig() == -1 ? getString(R.string.no_limit) : (vehicle.getTransferOrderConfig() + getString(R.string.sheet)));
        orderLimit.setText("" + vehicle.getOrderLimit());
        // A null amount leaves the field empty, and save turns an empty field back into null.
        maxAmount.setText(vehicle.getOrderAmountLimit() == null ? "" : ("" + vehicle.getOrderAmountLimit()));

        // Appends to the list, which is still empty here because setData runs once per load.
        mCustomizeDataList.addAll(vehicleInfo.getVehicleExtendList());
        mCustomizeAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改过才提醒，否则直接退出
                if (!hadChange) {
                    finish();
                } else {
                    showDialog(getString(R.string.tips_back_edit_vehicle), new Callback() {
                        @Override
                        public void callback() {
                            EditVehicleYiHeActivity.this.finish();
                        }
                    });
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before validation and closed either in the else
                // branch or by postSaveVehicle's callbacks.
                loadingDialog.show();
                // checkCommit returns true when the input is invalid, so this branch is the valid
                // case.
                if (!checkCommit()) {
                    Vehicle vehicle = vehicleInfo.getVehicle();
                    vehicle.setVehicleName(vehicleName.getText().toString().trim());
                    // checkCommit has already made sure this text is not empty.
                    vehicle.setOrderLimit(Integer.valueOf(orderLimit.getText().toString()));
                    vehicle.setOrderAmountLimit(TextUtils.isEmpty(maxAmount.getText().toString().trim()) ? null : Integer.valueOf(maxAmount.getText().toString()));

                    VehicleEditData vehicleData = new VehicleEditData();
                    vehicleData.setVehicleId(vehicle.getId());
                    vehicleData.setOrderAmountLimit(vehicle.getOrderAmountLimit());
                    vehicleData.setOrderLimit(vehicle.getOrderLimit());
                    vehicleData.setTransferOrderConfig(vehicle.getTransferOrderConfig());
                    vehicleData.setVehicleName(vehicle.getVehicleName());
                    // The list has already been sorted by start time inside checkCommit.
                    vehicleData.setVehicleExtendList(mCustomizeDataList);

                    postSaveVehicle(vehicleData);

                } else {
                    loadingDialog.dismiss();
                }
            }
        });

        mCustomizeAdapter.setItemClickListener(new CustomizeAdapter.ItemClickListener() {
            @Override
            public void onStartTimeClick(int position) {
                // The flag is set when the picker opens, even if the user then cancels it.
                hadChange = true;
                selectTime(0, position);
            }

            @Override
            public void onEndTimeClick(int position) {
                hadChange = true;
                selectTime(1, position);
            }

            @Override
            public void onDeleteClick(final int position) {
                hadChange = true;
                // The row is removed only after confirmation; position is the one captured when
                // the delete was clicked.
                showDialog(getString(R.string.whether_delete_time), new Callback() {
                    @Override
                    public void callback() {
                        mCustomizeDataList.remove(position);
                        mCustomizeAdapter.notifyDataSetChanged();
                    }
                });
            }

        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hadChange = true;
                // No fields are set on the new row, so save is refused until the user fills in its
                // limit and both times.
                VehicleExtend vehicleExtend = new VehicleExtend();
                mCustomizeDataList.add(vehicleExtend);
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });
        itemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hadChange = true;
                showTurnNumDialog();
            }
        });
        maxAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips one leading zero; setText fires this watcher again, so "007" becomes "07"
                // and then "7", and a lone "0" becomes empty. The field therefore never starts
                // with 0.
                if (s.toString().startsWith("0")) {
                    //第一个是0，则截取第二个字符之后的数字作为新字符串显示
                    maxAmount.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 对话框点击确定后的回调
    public interface Callback {
        void callback();
    }

    // 对话框
    private void showDialog(String dialogText, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(dialogText);
        builder.setPositiveButton(getString(R.string.custom_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Same rule as the on-screen back button: leave at once if nothing changed, otherwise ask
     * first.
     */
    @Override
    public void onBackPressed() {
        // 修改过才提醒，否则直接退出
        if (!hadChange) {
            finish();
        } else {
            showDialog(getString(R.string.tips_back_edit_vehicle), new Callback() {
                @Override
                public void callback() {
                    EditVehicleYiHeActivity.this.finish();
                }
            });
        }
    }

    // 获取触摸事件，点击空白处隐藏键盘
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a drag or a lift never hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        // The event is always passed on, so the tap still reaches whatever view lies under it.
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏键盘
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //判断触摸点是否在当前获得焦点的 EditText 之外
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Any press while an EditText has focus counts as an edit, even a press inside that field.
        if ((v != null) && (v instanceof EditText)) {
            //点击输入框即视为有修改
            hadChange = true;
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Edges are exclusive: with a field whose left is 100 and width is 200, x = 100 or x =
            // 300 counts as outside, and so does x = 350.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Stops at the first failure, shows a toast and returns true; it returns false only when every
     * check passes, and along the way it sorts mCustomizeDataList.
     */
    private boolean checkCommit() {
        if (TextUtils.isEmpty(vehicleName.getText().toString().trim())) {
            LogOut.showToast(getApplicationContext(), getString(R.string.enter_vehicle_type));
            return true;
        }

        String orderLimitStr = orderLimit.getText().toString();

        if (TextUtils.isEmpty(orderLimitStr)) {
            LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
            return true;
        }

        // Only zero is rejected here; a negative number passes this check.
        if (Integer.valueOf(orderLimitStr) == 0) {
            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
            return true;
        }

        if (!mCustomizeDataList.isEmpty()) {
            for (VehicleExtend item : mCustomizeDataList) {

                if (item.getOrderLimit() == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
                    return true;
                }

                if (item.getOrderLimit() == 0) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
                    return true;
                }

                // Both times must be set before they are compared, because the comparison unboxes
                // them.
                if (item.getStartTime() == null || item.getEndTime() == null) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_empty));
                    return true;
                } else if (item.getStartTime() >= item.getEndTime()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.end_should_be_greater_than_start));
                    return true;
                }
            }

            // Sorts by start minute; the subtraction cannot overflow because the pickers produce
            // values from 0 to 1439.
            Collections.sort(mCustomizeDataList, new Comparator<VehicleExtend>() {
                @Override
                public int compare(VehicleExtend v1, VehicleExtend v2) {
                    return v1.getStartTime() - v2.getStartTime();
                }
            });

            // Shows the new order even when the overlap check below then fails.
            mCustomizeAdapter.notifyDataSetChanged();

            for (int i = 1; i < mCustomizeDataList.size(); i++) {
                // Touching windows count as overlapping: 480–720 followed by 720–900 is rejected
                // because 720 >= 720.
                if (mCustomizeDataList.get(i - 1).getEndTime() >= mCustomizeDataList.get(i).getStartTime()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_repeated));
                    return true;
                }
            }
        }

        return false;
    }

    private TimeConstraintPickerView mTimeConstraintPickerView;

    /**
     * type 0 edits the start time and 1 edits the end time. Times are minutes since midnight, so
     * 570 opens the picker at 9:30; an unset start opens at 0:00 and an unset end at 23:59.
     */
    private void selectTime(final int type, final int position) {
        final VehicleExtend vehicleExtend = mCustomizeDataList.get(position);
        int selectedHour;
        int selectedMinute;
        if (type == 0) {
            Integer startTime = vehicleExtend.getStartTime();
            if (startTime == null) {
                selectedHour = 0;
                selectedMinute = 0;
            } else {
                selectedHour = startTime / 60;
                selectedMinute = startTime % 60;
            }
        } else {
            Integer endTime = vehicleExtend.getEndTime();
            if (endTime == null) {
                selectedHour = 23;
                selectedMinute = 59;
            } else {
                selectedHour = endTime / 60;
                selectedMinute = endTime % 60;
            }
        }
        // The single picker is shared, so each call replaces the listener and binds it to the
        // current row and type.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean resultHour, CommonPickerBean resultMinute, OptionsPickerView optionsPickerView) {
                optionsPickerView.dismiss();
                if (type == 0) {
                    // Hour and minute ids combine into minutes: 9 and 30 give 9 * 60 + 30 = 570.
                    mCustomizeDataList.get(position).setStartTime(resultHour.id * 60 + resultMinute.id);
                } else {
                    mCustomizeDataList.get(position).setEndTime(resultHour.id * 60 + resultMinute.id);
                }
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, selectedHour, selectedMinute);
    }

    private CommonPickerView commonPickerView;

    // 显示转单次数dialog
    private void showTurnNumDialog() {
        // i runs from 0 to 21, giving 22 entries with ids from -1 to 20; id -1 is the "no limit"
        // entry and the rest show their count.
        if (selectedNumBean == null) {
            selectedNumBean = new ArrayList<>();

            for (int i = 0; i <= 21; i++) {
                CommonPickerBean commonPickerBean = new CommonPickerBean();
                commonPickerBean.id = i - 1;
                if (i == 0) {
                    commonPickerBean.name = getString(R.string.no_limit);
                } else {
                    commonPickerBean.name = commonPickerBean.id + getString(R.string.sheet);
                }
                selectedNumBean.add(commonPickerBean);
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean result, int position) {
                Vehicle vehicle = vehicleInfo.getVehicle();
                // Writes only when the value differs from the stored one, leaving the label
                // untouched otherwise.
                if (vehicle.getTransferOrderConfig() != result.id) {
                    vehicle.setTransferOrderConfig(result.id);
                    numValue.setText(result.name);
                }
            }
        });
        // Because ids are shifted by one against list positions, adding 1 finds the current entry:
        // -1 maps to index 0 and 5 maps to index 6.
        commonPickerView.ShowDialog(selectedNumBean, vehicleInfo.getVehicle().getTransferOrderConfig() + 1);
    }


    /**
     * Success shows a toast, returns RESULT_OK and closes the screen. An error only closes the
     * loading dialog, so the user's edits stay on screen for another attempt.
     */
    private void postSaveVehicle(VehicleEditData vehicleData) {
        HttpUtil.post(this, HttpURL.SAVE_VEHICLE, JsonUitls.parameters(this, vehicleData), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
