/*
 * Shows one store's delivery settings and lets the user change them one at a time, each change
 * saved to the server before the screen updates. The store id arrives in the launching Intent;
 * getStoreInfo fetches the detail, and the main-thread handler stores it in storeDetailBean and
 * renders it. Each edit calls setStoreInfo, which sends a full SetStoreInfoReq copied from
 * storeDetailBean with just the edited field replaced. On success the handler writes the new value
 * into storeDetailBean and the views. Picker edits move their index before the request and restore
 * it from previousIndex if the request fails.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.StoreDetailBean;
import com.bravovio.yihe.bean.request.GetStoreDetailReq;
import com.bravovio.yihe.bean.request.SetStoreInfoReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Three rows (assignment rules, merge time, abnormal marking) open other activities with the same
 * storeId; every other setting is edited in place here.
 */
public class StoreDetailYiHeActivity extends BaseActivity {

    private CommonPickerView commonPickerView;
    private final String TAG = "StoreDetailYiHeActivity";
    /**
     * Picker options for the redeploy setting, built once in initData from a string array, so each
     * option's id equals its position in the list.
     */
    private List<CommonPickerBean> redeployTypeBean;
    /**
     * Options for the delivery-constraint distance, built on the first open of its picker and kept
     * afterwards.
     */
    private List<CommonPickerBean> deliveryConstraintBean;
    private List<CommonPickerBean> assignDistanceBean;
    private List<CommonPickerBean> sendIntervalBean;
    /**
     * Last confirmed server state: set by the detail load and updated field by field only after a
     * save succeeds. Each save request is built from it, so it must be loaded before any setting
     * can be sent.
     */
    private StoreDetailBean.StoreDetail storeDetailBean;
    private ImageView btnBack;
    private TextView textTitle;
    private View storeDetail;
    private View errorView;
    private Button loadAgain;
    private TextView errorMessage;
    private TextView operationStatus;
    private TextView storeAddress;
    private View titlePersonality;
    private View personalityText;
    private TextView storeName;
    private ImageView personalityToggle;
    private TextView personalityStatus;
    private LinearLayout itemAssignRule;
    private LinearLayout itemMergeTime;
    private LinearLayout itemDeliveryConstraint;
    private TextView deliveryConstraintValue;
    private View itemRedeploy;
    private TextView redeployType;
    private LinearLayout itemAssignDistance;
    private TextView assignDistanceValue;
    private View itemDeliveryReceipt;
    private ImageView deliveryReceiptToggle;
    private TextView deliveryReceiptStatus;
    private LinearLayout itemSendInterval;
    private TextView sendIntervalValue;
    private LinearLayout itemMarkAbnormal;
    private TextView reminder1;
    private TextView reminder2;
    private TextView reminder3;
    private TextView reminder4;
    private TextView reminder5;
    private TextView reminder6;
    private TextView reminder7;
    private LoadingProgressDialog loadingDialog;
    /**
     * Zero means no store id came in the Intent; both initData and the reload button treat it as
     * an error.
     */
    private int storeId;
    /**
     * Message codes for mHandler. Codes 3 to 8 double as the requestWhat argument of setStoreInfo,
     * so one number picks both the field to send and the field to update on success.
     */
    private final int WHAT_GET_SUCCESS = 1;
    private final int WHAT_GET_ERROR = 2;
    private final int WHAT_SET_PERSONALITY = 3;
    private final int WHAT_SET_DELIVERY_CONSTRAINT = 4;
    private final int WHAT_SET_REDEPLOY = 5;
    private final int WHAT_SET_ASSIGN_DISTANCE = 6;
    private final int WHAT_SET_DELIVERY_RECEIPT = 7;
    private final int WHAT_SET_SEND_INTERVAL = 8;
    private final int WHAT_SET_ERROR = 9;
    /**
     * Selected positions in the matching option lists, not the values sent; the list entry's id at
     * that position is what reaches the server.
     */
    private int selectedredeployType;
    private int currentDeliveryConstraintIndex;
    private int currentAssignDistanceIndex;
    private int currentSendIntervalIndex;
    /**
     * Index held before the latest picker choice, so a failed save can restore it. One field
     * serves all four pickers, so it only holds the right value for the save most recently
     * started.
     */
    private int previousIndex;

    /**
     * Built on the thread that constructs the activity, so results posted from network callbacks
     * run on the main thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every result closes the loading dialog that getStoreInfo or setStoreInfo opened
            // before its request.
            if (null != loadingDialog && loadingDialog.isShowing()) {//关闭加载对话框
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case WHAT_GET_SUCCESS://获取门店详情结果
                    storeDetailBean = (StoreDetailBean.StoreDetail) msg.obj;
                    showSuccessView(storeDetailBean);

                    break;
                case WHAT_GET_ERROR://获取门店详情失败
                    showErrorView();
                    break;
                case WHAT_SET_PERSONALITY://设置独立属性开关结果
                    // The toggle still shows the state from before the save, so the new state is
                    // its opposite. If it was selected (open), the save closed it: isOpen becomes
                    // false and syncHorsemanSetting becomes 1. In this field, 0 means independent
                    // settings are on.
                    boolean isOpen = !personalityToggle.isSelected();
                    storeDetailBean.syncHorsemanSetting = isOpen ? 0 : 1;
                    initPersonalView(isOpen);

                    break;
                case WHAT_SET_DELIVERY_CONSTRAINT://设置配送骑手靠近完成前发送送达短信距离结果
                    // currentDeliveryConstraintIndex already holds the new choice, set in the
                    // picker listener before the request was sent.
                    CommonPickerBean model = deliveryConstraintBean.get(currentDeliveryConstraintIndex);
                    deliveryConstraintValue.setText(model.name);
                    storeDetailBean.completeLimitMeter = model.id;
                    break;
                case WHAT_SET_REDEPLOY://重新调度设置提交结果
                    // Redeploy ids equal positions, so model.id is the same as
                    // selectedredeployType.
                    model = redeployTypeBean.get(selectedredeployType);
                    storeDetailBean.isForward = model.id;
                    redeployType.setText(model.name);
                    break;
                case WHAT_SET_ASSIGN_DISTANCE://设置指派距离保护结果
                    model = assignDistanceBean.get(currentAssignDistanceIndex);
                    assignDistanceValue.setText(model.name);
                    storeDetailBean.assignDistanceLimit = model.id;
                    break;
                case WHAT_SET_DELIVERY_RECEIPT://设置配送骑手送达回执结果

                    // Same flip as the personality toggle, but here 1 means on: a cleared toggle
                    // becomes selected and deliveryReceive is set to 1.
                    isOpen = !deliveryReceiptToggle.isSelected();
                    storeDetailBean.deliveryReceive = isOpen ? 1 : 0;
                    initDeliveryReceiptToggle(isOpen);
                    break;
                case WHAT_SET_SEND_INTERVAL://设置骑手预计完成时间结果

                    model = sendIntervalBean.get(currentSendIntervalIndex);
                    sendIntervalValue.setText(model.name);
                    storeDetailBean.intervalLimit = model.id;
                    break;
                case WHAT_SET_ERROR://设置操作结果

                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    break;

                default:
                    // Any other code shows its text, assumed to be a String, and then switches to
                    // the error layout.
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    showErrorView();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防锁屏
        setContentView(R.layout.activity_store_detail);
        // The second argument is passed as false here; its meaning is set inside
        // LoadingProgressDialog.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // initView must run first: initData can call showErrorView and getStoreInfo, which need
        // the views and the dialog, and initListener attaches to those views.
        initView();
        initData();
        initListener();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (null != commonPickerView) {
            // Closes the picker dialog if it is still open, so no window outlives the activity.
            commonPickerView.CloseDialog();
        }
        // Drops messages already queued, so a result that arrived just before destruction is not
        // applied to views of a finished activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is Activity.RESULT_OK, returned on both the toolbar back button and the
                // system back key.
                setResult(-1);
                finish();
            }
        });
        //切换个性化属性
        personalityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // Nothing changes locally here; the request carries the opposite of the current
                // toggle state, and the toggle flips only once the handler gets a success.
                setStoreInfo(WHAT_SET_PERSONALITY);
            }
        });

        itemAssignRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAssignRule();
            }
        });

        itemMergeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMergeTime();
            }
        });
        //配送骑手靠近完成前发送送达信息距离
        itemDeliveryConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeliveryConstraintDialog();
            }
        });
        //点击重新调度
        itemRedeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRedeployTypeDialog();
            }
        });
        //指派距离保护
        itemAssignDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssignDistanceDialog();
            }
        });
        //配送骑手送达回执
        deliveryReceiptToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                setStoreInfo(WHAT_SET_DELIVERY_RECEIPT);
            }
        });


        //骑手预送达完成时间配置
        itemSendInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendIntervalDialog();
            }
        });
        //自动标记异常
        itemMarkAbnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMarkAbnormSet();
            }
        });

        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新获取
                if (0 == storeId) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.request_failed_reenter_the_settings));
                    finish();
                } else {
                    getStoreInfo(storeId);
                }
            }
        });
    }

    private void toMarkAbnormSet() {
        Intent intent = new Intent(this, MarkAbnormSetYiHeActivity.class);
        // Child screens get the same "storeId" extra that this activity read in initData.
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    private void toMergeTime() {
        Intent intent = new Intent(this, MergeTimeSetYiHeActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    private void toAssignRule() {
        Intent intent = new Intent(this, StoreAssignmentRulesYiHeActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }


    private void showAssignDistanceDialog() {

        // Built on first open only, so the starting selection is matched against storeDetailBean
        // as it stood then. Later saves keep the index in step themselves.
        if (null == assignDistanceBean) {
            assignDistanceBean = new ArrayList<>();
            CommonPickerBean model;
            // 31 options from 0 to 3000 metres in steps of 100; for example i = 5 gives id 500,
            // shown as "500" plus the metre string. Index 0 is the no-limit entry.
            for (int i = 0; i <= 30; i++) {
                model = new CommonPickerBean();
                model.id = 100 * i;
                if (i == 0) {
                    model.name = getString(R.string.nonrestraintt);
                } else {
                    model.name = model.id + getString(R.string.meter);
                }
                assignDistanceBean.add(model);
                // If the stored limit matches none of these steps (e.g. 250), the index keeps its
                // earlier value, which is 0 on first use.
                if (storeDetailBean.assignDistanceLimit == model.id) {//手动设置
                    currentAssignDistanceIndex = i;
                }
            }
        }
        // The picker is shared by all four settings, so each show method sets its own listener
        // before showing, replacing the one left by the previous picker.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {

                // Moves the index before saving, because getSetStoreInfoReqBean reads the new
                // value from it; errorCallBack puts the old one back.
                previousIndex = currentAssignDistanceIndex;
                currentAssignDistanceIndex = position;
                setStoreInfo(WHAT_SET_ASSIGN_DISTANCE);
            }
        });
        commonPickerView.ShowDialog(assignDistanceBean, currentAssignDistanceIndex);
    }

    private void showSendIntervalDialog() {

        if (null == sendIntervalBean) {
            sendIntervalBean = new ArrayList<>();
            CommonPickerBean model;
            // 16 options: index 0 is 30 seconds, then i * 60, so i = 3 gives 180 and i = 15 gives
            // 900; names are the seconds count plus the seconds string.
            for (int i = 0; i <= 15; i++) {
                model = new CommonPickerBean();
                if (0 == i) {
                    model.id = 30;//默认30秒
                } else {
                    model.id = i * 60;//一分钟递增
                }
                model.name = model.id + getString(R.string.second);
                sendIntervalBean.add(model);
                if (storeDetailBean.intervalLimit == model.id) {//手动设置
                    currentSendIntervalIndex = i;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {

                previousIndex = currentSendIntervalIndex;
                currentSendIntervalIndex = position;
                setStoreInfo(WHAT_SET_SEND_INTERVAL);
            }
        });
        commonPickerView.ShowDialog(sendIntervalBean, currentSendIntervalIndex);
    }

    private void showDeliveryConstraintDialog() {

        if (null == deliveryConstraintBean) {
            deliveryConstraintBean = new ArrayList<>();
            CommonPickerBean model;
            // Same 31-step 0 to 3000 metre scale as the assign-distance list, with index 0 as no
            // limit.
            for (int i = 0; i <= 30; i++) {
                model = new CommonPickerBean();
                if (0 == i) {
                    model.name = getString(R.string.nonrestraintt);
                } else {
                    model.name = (100 * i) + getString(R.string.meter);
                }
                model.id = 100 * i;//距离
                deliveryConstraintBean.add(model);
                if (storeDetailBean.completeLimitMeter == model.id) {//手动设置
                    currentDeliveryConstraintIndex = i;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {

                previousIndex = currentDeliveryConstraintIndex;
                currentDeliveryConstraintIndex = position;
                setStoreInfo(WHAT_SET_DELIVERY_CONSTRAINT);
            }
        });
        commonPickerView.ShowDialog(deliveryConstraintBean, currentDeliveryConstraintIndex);
    }

    //展示重新调度类型选择
    private void showRedeployTypeDialog() {
        // Options and starting index come from initData and showSuccessView, so no list is built
        // here.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {
                previousIndex = selectedredeployType;
                selectedredeployType = position;
                setStoreInfo(WHAT_SET_REDEPLOY);

            }
        });
        commonPickerView.ShowDialog(redeployTypeBean, selectedredeployType);
    }

    private void initData() {
        if (null == redeployTypeBean) {//重调类型初始值
            redeployTypeBean = new ArrayList<>();
            // Option order follows the string array; position j is sent as the id, so reordering
            // the array changes what is stored.
            String[] strings = getResources().getStringArray(R.array.redeploy_type);
            CommonPickerBean model;
            for (int j = 0; j < strings.length; j++) {
                model = new CommonPickerBean();
                model.name = strings[j];
                model.id = j;
                redeployTypeBean.add(model);
            }

        }
        // getIntExtra returns 0 when the extra is absent, which is treated as an invalid entry.
        storeId = getIntent().getIntExtra("storeId", 0);
        if (0 == storeId) {//错误点击
            showErrorView();
        } else {
            //获取配送设置详情
            getStoreInfo(storeId);
        }
    }

    /**
     * 显示出错界面
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        storeDetail.setVisibility(View.GONE);

    }

    /**
     * 显示加载成功界面
     */
    private void showSuccessView(StoreDetailBean.StoreDetail storeDetail) {
        errorView.setVisibility(View.GONE);
        this.storeDetail.setVisibility(View.VISIBLE);
        storeName.setText(storeDetail.storeName);//店铺标题
        // The personality title and text stay hidden whatever the loaded data says.
        personalityText.setVisibility(View.GONE);
        titlePersonality.setVisibility(View.GONE);
        storeAddress.setText(storeDetail.storeAddress);
        // Status 1 counts as in operation and selects the label; any other value reads as closed.
        operationStatus.setText(storeDetail.status == 1 ? R.string.in_operation : R.string.been_closed);
        operationStatus.setSelected(storeDetail.status == 1);
        initPersonalView(storeDetail.syncHorsemanSetting == 0);//是否开启独立属性配置开关标识
        // A value of 0 or less shows the no-limit text; positive values show metres, e.g. 600
        // becomes "600" plus the metre string.
        deliveryConstraintValue.setText(storeDetail.completeLimitMeter > 0 ? "" + storeDetail.completeLimitMeter + getString(R.string.meter) : getString(R.string.nonrestraintt));//配送骑手靠近完成前发送送达信息距离
        // isForward may be null or out of range, so it is clamped to 0 before use as a list index;
        // e.g. with three options a value of 5 shows the first option.
        selectedredeployType = (null == storeDetail.isForward || storeDetail.isForward < 0 || storeDetail.isForward >= redeployTypeBean.size()) ? 0 : storeDetail.isForward;//不能直接当做下标
        redeployType.setText(redeployTypeBean.get(selectedredeployType).name);
        assignDistanceValue.setText(storeDetail.assignDistanceLimit > 0 ? "" + storeDetail.assignDistanceLimit + getString(R.string.meter) : getString(R.string.nonrestraintt));//指派距离保护
        initDeliveryReceiptToggle(storeDetail.deliveryReceive == 1);//配送骑手送达回执
        // Shown as raw seconds, with no no-limit case, unlike the distance rows.
        sendIntervalValue.setText(storeDetail.intervalLimit + getString(R.string.second));
    }

    private void initDeliveryReceiptToggle(Boolean isOpen) {
        if (isOpen) {
            deliveryReceiptToggle.setSelected(true);
            deliveryReceiptStatus.setText(R.string.open);
        } else {
            deliveryReceiptToggle.setSelected(false);
            deliveryReceiptStatus.setText(R.string.close);
        }
    }

    private void initPersonalView(Boolean isOpen) {
        // When open, the redeploy and delivery-receipt rows also need account permissions; the
        // other rows only need the switch on.
        if (isOpen) {
            //独立属性可设置
            personalityToggle.setSelected(true);
            personalityStatus.setText(R.string.open);
            itemAssignRule.setVisibility(View.VISIBLE);
            itemMergeTime.setVisibility(View.VISIBLE);
            reminder6.setVisibility(View.VISIBLE);
            itemDeliveryConstraint.setVisibility(View.VISIBLE);
            reminder1.setVisibility(View.VISIBLE);
            // The same permission check in getSetStoreInfoReqBean decides whether isForward is
            // sent at all.
            if (AccountInfoManager.isRedeployEditor()) {
                itemRedeploy.setVisibility(View.VISIBLE);
                reminder2.setVisibility(View.VISIBLE);

            } else {
                itemRedeploy.setVisibility(View.GONE);
                reminder2.setVisibility(View.GONE);
            }
            itemAssignDistance.setVisibility(View.VISIBLE);
            reminder3.setVisibility(View.VISIBLE);
            if (AccountInfoManager.hasDeliveryReceiveSet()) {
                itemDeliveryReceipt.setVisibility(View.VISIBLE);
                reminder4.setVisibility(View.VISIBLE);

            } else {
                itemDeliveryReceipt.setVisibility(View.GONE);
                reminder4.setVisibility(View.GONE);
            }
            itemSendInterval.setVisibility(View.VISIBLE);
            reminder5.setVisibility(View.VISIBLE);
            itemMarkAbnormal.setVisibility(View.VISIBLE);
            reminder7.setVisibility(View.VISIBLE);
        } else {
            //独立属性不可设置
            personalityToggle.setSelected(false);
            personalityStatus.setText(R.string.close);
            itemAssignRule.setVisibility(View.GONE);
            itemMergeTime.setVisibility(View.GONE);
            reminder6.setVisibility(View.GONE);
            itemDeliveryConstraint.setVisibility(View.GONE);
            reminder1.setVisibility(View.GONE);
            itemRedeploy.setVisibility(View.GONE);
            reminder2.setVisibility(View.GONE);
            itemAssignDistance.setVisibility(View.GONE);
            reminder3.setVisibility(View.GONE);
            itemDeliveryReceipt.setVisibility(View.GONE);
            reminder4.setVisibility(View.GONE);
            itemSendInterval.setVisibility(View.GONE);
            reminder5.setVisibility(View.GONE);
            itemMarkAbnormal.setVisibility(View.GONE);
            reminder7.setVisibility(View.GONE);
        }
    }

    private void initView() {
        reminder7 = (TextView) findViewById(R.id.reminder7);
        itemMarkAbnormal = (LinearLayout) findViewById(R.id.item_mark_abnormal);
        reminder5 = (TextView) findViewById(R.id.reminder5);
        itemSendInterval = (LinearLayout) findViewById(R.id.item_send_interval);
        sendIntervalValue = (TextView) findViewById(R.id.send_interval_value);
        reminder4 = (TextView) findViewById(R.id.reminder4);
        deliveryReceiptStatus = (TextView) findViewById(R.id.delivery_receipt_status);
        deliveryReceiptToggle = (ImageView) findViewById(R.id.delivery_receipt_toggle);
        itemDeliveryReceipt = findViewById(R.id.item_delivery_receipt);
        reminder3 = (TextView) findViewById(R.id.reminder3);
        itemAssignDistance = (LinearLayout) findViewById(R.id.item_assign_distance);
        assignDistanceValue = (TextView) findViewById(R.id.assign_distance_value);
        reminder2 = (TextView) findViewById(R.id.reminder2);
        redeployType = (TextView) findViewById(R.id.redeploy_type);
        itemRedeploy = findViewById(R.id.item_redeploy);
        reminder1 = (TextView) findViewById(R.id.reminder1);
        itemDeliveryConstraint = (LinearLayout) findViewById(R.id.item_delivery_constraint);
        deliveryConstraintValue = (TextView) findViewById(R.id.delivery_constraint_value);
        reminder6 = (TextView) findViewById(R.id.reminder6);
        itemMergeTime = (LinearLayout) findViewById(R.id.item_merge_time);
        itemAssignRule = (LinearLayout) findViewById(R.id.item_assign_rule);
        personalityStatus = (TextView) findViewById(R.id.personality_status);
        personalityToggle = (ImageView) findViewById(R.id.personality_toggle);
        storeName = (TextView) findViewById(R.id.store_name);
        personalityText = findViewById(R.id.personality_text);
        titlePersonality = findViewById(R.id.title_personality);
        storeAddress = (TextView) findViewById(R.id.store_address);
        operationStatus = (TextView) findViewById(R.id.operation_status);
        errorMessage = (TextView) findViewById(R.id.error_message);
        loadAgain = (Button) findViewById(R.id.load_again);
        errorView = findViewById(R.id.error_view);
        storeDetail = findViewById(R.id.store_detail);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // Only one picker is created; the four settings share it by swapping list, index and
        // listener each time.
        commonPickerView = new CommonPickerView(this);
    }

    /**
     * 获取指定门店的详情（配送设置部分）
     *
     * @param storeId 门店id
     */
    private void getStoreInfo(int storeId) {
        loadingDialog.show();
        GetStoreDetailReq req = new GetStoreDetailReq();
        req.setStoreId(storeId);
        // The response is handled on a network callback; only a message to mHandler reaches the
        // views.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_STORE_DETAIL, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The message is obtained before parsing, so a parse failure can reuse it with the
                // error code.
                Message msg = mHandler.obtainMessage();
                try {
                    StoreDetailBean storeDetailBean = new Gson().fromJson(result.toString(), StoreDetailBean.class);
                    msg.what = WHAT_GET_SUCCESS;
                    msg.obj = storeDetailBean.getStoreDetail();
                } catch (Exception e) {
                    msg.what = WHAT_GET_ERROR;
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // Failures post only the code, with no text, so the handler shows the error layout
                // without a toast.
                mHandler.obtainMessage(WHAT_GET_ERROR).sendToTarget();
            }
        });

    }

    /**
     * 配送接口
     * 更新指定门店配送信息(如果其它参数未携带则使用之前的值)
     *
     * @param requestWhat 展示对话框时，需要携带设置的哪个属性
     */
    private void setStoreInfo(final int requestWhat) {
        loadingDialog.show();
        // Built before the request is sent, from the indexes and toggle states as they stand now,
        // so the listener must update its index first.
        SetStoreInfoReq setStoreInfoReq = getSetStoreInfoReqBean(requestWhat);
        HttpUtil.post(getApplicationContext(), HttpURL.SET_STORE_INFO, JsonUitls.parameters(getApplicationContext(), setStoreInfoReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                // Reusing the request code tells the handler which field to update, since each
                // code names one setting.
                msg.what = requestWhat;
                msg.obj = getString(R.string.network_finish);
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // The failure path posts no message, so the dialog the handler would close is
                // closed here.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only picker settings roll back; the two toggles were not changed before sending,
                // so they need nothing.
                switch (requestWhat) {
                    case WHAT_SET_DELIVERY_CONSTRAINT:
                        currentDeliveryConstraintIndex = previousIndex;
                        break;
                    case WHAT_SET_REDEPLOY:
                        selectedredeployType = previousIndex;
                        break;
                    case WHAT_SET_ASSIGN_DISTANCE:
                        currentAssignDistanceIndex = previousIndex;
                        break;
                    case WHAT_SET_SEND_INTERVAL:
                        currentSendIntervalIndex = previousIndex;
                        break;
                }

            }
        });
    }

    private SetStoreInfoReq getSetStoreInfoReqBean(int requestWhat) {
        // Every save sends the whole settings set, so the server gets the last confirmed values
        // for fields that did not change.
        final SetStoreInfoReq setStoreInfoReq = new SetStoreInfoReq();
        setStoreInfoReq.setStoreId(storeId);//店铺id
        setStoreInfoReq.setSyncHorsemanSetting(storeDetailBean.syncHorsemanSetting);
        setStoreInfoReq.setCompleteLimitMeter(storeDetailBean.completeLimitMeter);
        //重调度
        if (AccountInfoManager.isRedeployEditor()) {
            setStoreInfoReq.setIsForward(storeDetailBean.isForward);
        }
        setStoreInfoReq.setAssignDistanceLimit(storeDetailBean.assignDistanceLimit);
        if (AccountInfoManager.hasDeliveryReceiveSet()) {
            setStoreInfoReq.setDeliveryReceive(storeDetailBean.deliveryReceive);
        }
        setStoreInfoReq.setIntervalLimit(storeDetailBean.intervalLimit);
        // Codes outside 3 to 8 change nothing, and the request carries the stored values
        // unchanged.
        switch (requestWhat) {
            case WHAT_SET_PERSONALITY:
                // Sends the opposite of the current state: a selected (open) toggle sends 1, which
                // the handler then saves as closed.
                setStoreInfoReq.setSyncHorsemanSetting(personalityToggle.isSelected() ? 1 : 0);
                break;
            case WHAT_SET_DELIVERY_CONSTRAINT:
                setStoreInfoReq.setCompleteLimitMeter(deliveryConstraintBean.get(currentDeliveryConstraintIndex).id);
                break;
            case WHAT_SET_REDEPLOY:
                setStoreInfoReq.setIsForward(redeployTypeBean.get(selectedredeployType).id);
                break;
            case WHAT_SET_ASSIGN_DISTANCE:
                setStoreInfoReq.setAssignDistanceLimit(assignDistanceBean.get(currentAssignDistanceIndex).id);
                break;
            case WHAT_SET_DELIVERY_RECEIPT:
                // A selected (on) toggle sends 0 to turn receipts off; a cleared one sends 1.
                setStoreInfoReq.setDeliveryReceive(deliveryReceiptToggle.isSelected() ? 0 : 1);
                break;
            case WHAT_SET_SEND_INTERVAL:
                setStoreInfoReq.setIntervalLimit(sendIntervalBean.get(currentSendIntervalIndex).id);
                break;
        }
        return setStoreInfoReq;
    }


}
