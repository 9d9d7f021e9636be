/*
 * Runs the form screen for creating a vehicle type: a name, an order limit, an optional per-order
 * amount cap, a transfer-count setting and a growing list of daily time windows with their own
 * limits. The windows live in mCustomizeDataList, which the list adapter displays and whose picker
 * callbacks write back into the same objects. Start and end times are minutes since midnight,
 * edited through a time picker. Saving shows the loading dialog, validates through checkCommit,
 * copies the fields into vehicleEditData and posts it; the screen finishes with RESULT_OK once the
 * server answers with success.
 */
package com.bravovio.yihe.module.vehicleManage;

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
import com.bravovio.yihe.bean.VehicleEditData;
import com.bravovio.yihe.bean.VehicleExtend;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.TimeConstraintPickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * @describe 新增车型
 */

public class AddVehicleYiHeActivity extends BaseActivity {

    private ListView lvTimeList;
    private CustomizeAdapter mCustomizeAdapter;
    /**
     * Backing list of time windows, displayed by mCustomizeAdapter; every add, delete, edit and
     * sort goes through this list and is followed by notifyDataSetChanged.
     */
    private List<VehicleExtend> mCustomizeDataList = new ArrayList<>();
    private EditText orderLimit, vehicleName, maxAmount;//订单限制, 车型名称, 每笔订单限额
    private LoadingProgressDialog loadingDialog; //加载进度框
    private Button btnAdd;
    private TimeConstraintPickerView mTimeConstraintPickerView;
    private CommonPickerView commonPickerView;
    private LinearLayout itemSelectedNum;
    private TextView numValue;
    /**
     * Transfer-count options, built lazily on the first opening of the picker and reused
     * afterwards.
     */
    private List<CommonPickerBean> selectedNumBean;
    /**
     * Request body for the save call; created in initData and filled from the inputs just before
     * posting.
     */
    private VehicleEditData vehicleEditData;

    //标题栏
    private TextView btnSave;    //保存
    private TextView textTitle;  //标题
    private ImageView btnBack;   //返回键


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_update_vehicle);
        // initView must run first because initData writes into numValue and initListener attaches
        // to views found there.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible loading dialog here keeps it from outliving the activity's
        // window, for example when a save is still in flight.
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
        btnSave = findViewById(R.id.btn_save);              //保存
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        textTitle.setText(R.string.add_vehicle);


        // The empty header view sits above the rows, and the footer button appends a blank
        // VehicleExtend, so the list grows one row per tap.
        mCustomizeAdapter = new CustomizeAdapter(getApplicationContext(), mCustomizeDataList);
        // 添加footView/headView 实现添加新增,能动态增长
        lvTimeList.setAdapter(mCustomizeAdapter);
        View headView = new View(this);
        lvTimeList.addHeaderView(headView);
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
        vehicleEditData = new VehicleEditData();
        // A config of 0 matches the "0 sheet" label set two lines below and the picker entry whose
        // id is 0.
        vehicleEditData.setTransferOrderConfig(0);
        vehicleEditData.setVehicleExtendList(mCustomizeDataList);
        numValue.setText(0 + getString(R.string.sheet));
    }

    private void initListener(){
        // 返回键点击
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before validation, so every early return must dismiss it;
                // after a successful post, the result callbacks dismiss it.
                loadingDialog.show();
                // checkCommit returns true when a check fails, after it has already shown a toast.
                if (checkCommit()){
                    loadingDialog.dismiss();
                    return;
                }
                vehicleEditData.setVehicleName(vehicleName.getText().toString());
                // checkCommit has already rejected an empty order limit before this parse runs.
                vehicleEditData.setOrderLimit(Integer.valueOf(orderLimit.getText().toString()));
                // An empty amount field sends null instead of a number.
                vehicleEditData.setOrderAmountLimit(
                        TextUtils.isEmpty(maxAmount.getText().toString().trim())
                                ? null
                                : Integer.valueOf(maxAmount.getText().toString()));
                postSaveVehicle(vehicleEditData);
            }
        });


        mCustomizeAdapter.setItemClickListener(new CustomizeAdapter.ItemClickListener() {
            @Override
            public void onStartTimeClick(int position) {
                selectTime(0, position);
            }

            @Override
            public void onEndTimeClick(int position) {
                selectTime(1, position);
            }

            // The row index is captured now and removed only after the user confirms in the
            // dialog; cancelling leaves the list untouched.
            @Override
            public void onDeleteClick(final int position) {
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
                // A new window starts with null limit and null times, so checkCommit rejects it
                // until all three are filled in.
                mCustomizeDataList.add(new VehicleExtend());
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });

        itemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTurnNumDialog();
            }
        });

        maxAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strips one leading zero; setText triggers this watcher again, so "0012" becomes
                // "012" and then "12", and a lone "0" becomes empty.
                if (charSequence.toString().startsWith("0")) {
                    maxAmount.setText(charSequence.subSequence(1, charSequence.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * One-shot action run when the confirm button of showDialog is pressed.
     */
    public interface Callback {
        void callback();
    }

    /**
     * Builds a non-cancelable confirm dialog with the given message; only the positive button runs
     * the callback, and both buttons dismiss the dialog.
     */
    private void showDialog(String msg, final Callback callback){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.custom_confirm), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (callback != null)
                callback.callback();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*** 隐藏输入法键盘，以实现在其他区域点击屏幕收起键盘的效果*/
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event to super, so the taps still reach
        // their targets after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen bounds; the comparisons are strict, so a touch exactly on an edge counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 保存车辆之前检查车辆
     */
    private boolean checkCommit(){
        // Checks run in a fixed order and stop at the first failure, so the user sees one toast
        // per attempt.
        if (TextUtils.isEmpty(vehicleName.getText().toString())){
            LogOut.showToast(getApplicationContext(), getString(R.string.enter_vehicle_type));
            return true;
        }
        String limitStr = orderLimit.getText().toString();
        if (TextUtils.isEmpty(limitStr)){
            LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
            return true;
        }
        int limitNum = Integer.valueOf(limitStr);
        // Only zero is rejected here; the value itself must already parse as an integer.
        if (limitNum == 0){
            LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
            return true;
        }
        if (!mCustomizeDataList.isEmpty()){
            for (VehicleExtend extend : mCustomizeDataList){
                if (extend.getOrderLimit() == null){
                    LogOut.showToast(getApplicationContext(), getString(R.string.order_limit_empty));
                    return true;
                }
                if (extend.getOrderLimit() == 0){
                    LogOut.showToast(getApplicationContext(), getString(R.string.limit_positive_integer));
                    return true;
                }
                if (extend.getStartTime() == null || extend.getEndTime() == null){
                    LogOut.showToast(getApplicationContext(), getString(R.string.effective_period_cannot_be_empty));
                    return true;
                }
                // Windows cannot cross midnight: start must be strictly before end, so 22:00–02:00
                // (1320 to 120) fails.
                if (extend.getStartTime() >= extend.getEndTime()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.end_should_be_greater_than_start));
                    return true;
                }
            }
            //按开始时间从小到大依次排序
            Collections.sort(mCustomizeDataList, new Comparator<VehicleExtend>() {
                @Override
                public int compare(VehicleExtend lhs, VehicleExtend rhs) {
                    return lhs.getStartTime() - rhs.getStartTime();
                }
            });
            mCustomizeAdapter.notifyDataSetChanged();
            //判断是否有冲突时间段
            for (int i = 1 ; i < mCustomizeDataList.size() ; i++){
                VehicleExtend lastExtend = mCustomizeDataList.get(i - 1);
                VehicleExtend extend = mCustomizeDataList.get(i);
                // After sorting, only neighbours need comparing. Touching windows also count as a
                // conflict: 08:00–09:00 (480–540) followed by 09:00–10:00 (540–600) fails because
                // 540 >= 540.
                if (lastExtend.getEndTime() >= extend.getStartTime()){
                    LogOut.showToast(getApplicationContext(),getString(R.string.effective_period_cannot_be_repeated));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * type 0 edits the start time and 1 edits the end time of the row at position; the picker
     * opens on the stored value or on 00:00 or 23:59 when the value is unset.
     */
    private void selectTime(final int type, final int position){
        int hour, mins;
        VehicleExtend extend = mCustomizeDataList.get(position);
        if (type == 0){
            if (extend.getStartTime() == null){
                hour = 0;
                mins = 0;
            } else {
                // Minutes since midnight are split back into hours and minutes, e.g. 825 gives 13
                // and 45.
                hour = extend.getStartTime() / 60;
                mins = extend.getStartTime() % 60;
            }
        } else {
            if (extend.getEndTime() == null) {
                hour = 23;
                mins = 59;
            } else {
                hour = extend.getEndTime() / 60;
                mins = extend.getEndTime() % 60;
            }
        }
        // The listener is replaced on every call so that it writes to the type and row that opened
        // the picker.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hourBean, CommonPickerBean minBean, OptionsPickerView pickerView) {
                pickerView.dismiss();
                if (type == 0){
                    // Hour and minute ids are joined back into minutes since midnight, e.g. 13 and
                    // 45 give 825.
                    mCustomizeDataList.get(position).setStartTime(hourBean.id * 60 + minBean.id);
                } else {
                    mCustomizeDataList.get(position).setEndTime(hourBean.id * 60 + minBean.id);
                }
                mCustomizeAdapter.notifyDataSetChanged();
            }
        });
        // The picker range is fixed at 00:00 to 23:59, so stored times stay between 0 and 1439.
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, hour, mins);
    }

    /**
     * 选择转单数量
     */
    private void showTurnNumDialog(){
        if (selectedNumBean == null){
            selectedNumBean = new ArrayList<>();
            // Builds 22 entries with ids -1 to 20: index 0 is "no limit" with id -1, and index n
            // has id n-1 with the label "n-1 sheet".
            for (int i = 0 ; i <= 21; i++){
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = i - 1;
                if (i == 0){
                    pickerBean.name = getString(R.string.no_limit);
                } else {
                    pickerBean.name = pickerBean.id + getString(R.string.sheet);
                }
                selectedNumBean.add(pickerBean);
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                // Only a changed selection updates the config and the label.
                if (vehicleEditData.getTransferOrderConfig() != bean.id){
                    vehicleEditData.setTransferOrderConfig(bean.id);
                    numValue.setText(bean.name);
                }
            }
        });
        // Because each id is its index minus one, adding one to the config gives the preselected
        // row, e.g. the default 0 opens on index 1.
        commonPickerView.ShowDialog(selectedNumBean, vehicleEditData.getTransferOrderConfig() + 1);
    }

    /**
     * 保存车型信息
     */
    private void postSaveVehicle(VehicleEditData mVehicle){
        // The loading dialog is dismissed in both outcomes; only success shows a toast, sets
        // RESULT_OK and closes the screen, while an error leaves the form open for another try.
        HttpUtil.post(this, HttpURL.SAVE_VEHICLE, JsonUitls.parameters(this, mVehicle),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

}
