/*
 * Shows one material application, fetched by its id, and lets a reviewer approve or reject it
 * while it is still pending. onCreate binds the views, reads the id from the intent and requests
 * the detail. The detail callback stores the result in materialApplicationDetail and switches the
 * screen between two layouts: the pending layout with pass and reject buttons, and the reviewed
 * layout with warehouse, review time and a status stamp. Pass and reject each go through a
 * confirmation dialog, then audit posts the decision and reloads the detail. After a successful
 * audit, leaving by the back button or the system back key reports RESULT_OK to the caller.
 */
package com.bravovio.yihe.module.material.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MaterialListAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.Material;
import com.bravovio.yihe.bean.MaterialApplicationDetail;
import com.bravovio.yihe.bean.request.AuditReq;
import com.bravovio.yihe.bean.request.MaterialApplicationDetailReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MaterialReviewYiHeActivity extends BaseActivity {

    /**
     * Set only after a successful audit; both exit paths check it, so the caller gets RESULT_OK
     * only when this screen changed the application.
     */
    private boolean needRefresh;
    /**
     * Taken from the "applicationId" intent extra, 0 when absent, and sent with both the detail
     * request and the audit request.
     */
    private int applicationId;
    private ImageView btnBack;
    private RelativeLayout frameImg;
    private ImageView imgAuditStatus;
    private LinearLayout checkBtn;
    private TextView btnReject;
    private TextView btnPass;
    private ListView lv;
    private TextView proposerName;
    private LinearLayout itemCheckedTime;
    private TextView valueCheckedTime;
    private TextView valueApplyTime;
    private TextView valueApplicationType;
    private LinearLayout itemIssuedWarehouse;
    private TextView warehouseName;
    private TextView textTitle;
    /**
     * Holds the last loaded detail; it is null until the first detail response arrives and is
     * replaced on each reload.
     */
    private MaterialApplicationDetail.ApplicationDetail materialApplicationDetail;
    private LoadingProgressDialog loadingProgressDialog;
    private MaterialListAdapter materialListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    //屏幕始终保持常亮
        setContentView(R.layout.activity_material_review);

        // Views must be bound before initData, because initData sets the list adapter and shows
        // the loading dialog; listeners come last, once all buttons are found.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needRefresh) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button is shown so the user can back out; the stock check and the
                // audit run only from the positive callback.
                showConfirmDialog(true, getString(R.string.passed), getString(R.string.whether_approve_application), new PositiveCallBack() {
                    @Override
                    public void onPositiveCallBack() {
                        // Only requisitions (apply type 0) are checked, so scrap requests go
                        // straight to audit(1). The loop stops at the first material whose
                        // requested count exceeds its stock: for example, apply 5 with stock 3
                        // shows the shortage notice and sends nothing.
                        if (materialApplicationDetail.getApplyType() == 0) {
                            //领用申请需检查库存
                            for (Material material : materialListAdapter.getMaterials()) {
                                if (material.getApplyCount() > material.getStockCount()) {
                                    //库存不足
                                    showConfirmDialog(false, getString(R.string.material_shortage), getString(R.string.contact_administrator_replenish), null);
                                    // Returning here skips audit(1), so nothing is sent to the
                                    // server while any line is short.
                                    return;
                                }
                            }
                        }
                        //审批
                        audit(1);
                    }
                });

            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(true, getString(R.string.whether_reject), getString(R.string.whether_reject_content), new PositiveCallBack() {
                    @Override
                    public void onPositiveCallBack() {
                        audit(2);
                    }
                });
            }
        });
    }

    /**
     * Sends the reviewer's decision as the approve status: 1 from the pass button and 2 from the
     * reject button. The loading dialog stays up until either callback closes it.
     */
    private void audit(final int auditType) {
        AuditReq req = new AuditReq();
        req.setApplicationId(applicationId);
        req.setApproveStatus(auditType);

        loadingProgressDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.MATERIAL_AUDIT, JsonUitls.parameters(getApplication(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                // Marks the screen as changed before reloading, so the caller is told to refresh
                // even if the reload fails.
                needRefresh = true;
                // The reload redraws the screen from the server's new state, which decides whether
                // the pending buttons stay visible.
                getMaterialDetail();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button handler, so the system back key also reports RESULT_OK after an
        // audit.
        if (needRefresh) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    private void initData() {
        applicationId = getIntent().getIntExtra("applicationId", 0);
        // Starts empty with mode 0; the real list and mode are set by updateMaterials once the
        // detail arrives.
        materialListAdapter = new MaterialListAdapter(null, 0);
        lv.setAdapter(materialListAdapter);

        getMaterialDetail();
    }

    private void getMaterialDetail() {
        MaterialApplicationDetailReq req = new MaterialApplicationDetailReq();
        req.setApplicationId(applicationId);
        loadingProgressDialog.show();
        HttpUtil.post(getApplication(), HttpURL.MATERIAL_APPLY_DETAIL, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Gson gson = new Gson();
                // The whole response is parsed, and only its data part is kept.
                MaterialApplicationDetail result = gson.fromJson(response.toString(), MaterialApplicationDetail.class);
                materialApplicationDetail = result.getData();
                // Any status other than 0 counts as reviewed, and only the reviewed layout fills
                // in the warehouse name and review time.
                if (materialApplicationDetail.getApproveStatus() == 0) {
                    //申请中
                    itemIssuedWarehouse.setVisibility(View.GONE);
                    itemCheckedTime.setVisibility(View.GONE);
                    frameImg.setVisibility(View.GONE);
                    checkBtn.setVisibility(View.VISIBLE);
                } else {
                    //已审核
                    itemIssuedWarehouse.setVisibility(View.VISIBLE);
                    itemCheckedTime.setVisibility(View.VISIBLE);
                    frameImg.setVisibility(View.VISIBLE);
                    checkBtn.setVisibility(View.GONE);
                    warehouseName.setText(materialApplicationDetail.getWarehouseName());
                    valueCheckedTime.setText(DateFormatUtil.stampToDate(materialApplicationDetail.getApproveTime()));
                    // Status 1 shows the approved stamp; every other non-zero status, such as 2
                    // from a rejection, shows the rejected stamp.
                    imgAuditStatus.setImageResource(materialApplicationDetail.getApproveStatus() == 1 ? R.drawable.img_approve : R.drawable.img_review_rejected);
                }
                // Apply type 0 is labelled as a requisition and any other type as scrap, matching
                // the stock check, which only runs for type 0.
                valueApplicationType.setText(materialApplicationDetail.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap);
                valueApplyTime.setText(DateFormatUtil.stampToDate(materialApplicationDetail.getApplyTime()));
                proposerName.setText(materialApplicationDetail.getApplicantName());
                // The adapter's second argument is 1 only for a pending requisition: status 0 with
                // type 0 gives 1, while status 0 with type 1, or any reviewed application, gives
                // 0.
                materialListAdapter.updateMaterials(materialApplicationDetail.getStocks(), (materialApplicationDetail.getApproveStatus() == 0 && materialApplicationDetail.getApplyType() == 0)?1:0);

                // The loading dialog is closed only after all views are filled.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void initView() {
        frameImg = (RelativeLayout) findViewById(R.id.frame_img);
        imgAuditStatus = (ImageView) findViewById(R.id.img_audit_status);
        checkBtn = (LinearLayout) findViewById(R.id.check_btn);
        btnReject = (TextView) findViewById(R.id.btn_reject);
        btnPass = (TextView) findViewById(R.id.btn_pass);
        lv = (ListView) findViewById(R.id.lv);
        proposerName = (TextView) findViewById(R.id.proposer_name);
        itemCheckedTime = (LinearLayout) findViewById(R.id.item_checked_time);
        valueCheckedTime = (TextView) findViewById(R.id.value_checked_time);
        valueApplyTime = (TextView) findViewById(R.id.value_apply_time);
        valueApplicationType = (TextView) findViewById(R.id.value_application_type);
        itemIssuedWarehouse = (LinearLayout) findViewById(R.id.item_issued_warehouse);
        warehouseName = (TextView) findViewById(R.id.warehouse_name);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        // The empty header shifts list positions by one, so position 0 is this header rather than
        // the first material.
        lv.addHeaderView(new View(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the activity goes away, such as
        // when a request is pending at exit.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void showConfirmDialog(boolean isShowNegative, String title, String msgContent, final PositiveCallBack positiveCallBack) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msgContent);
        builder.setPositiveButton(getString(R.string.custom_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // The callback runs before this dialog is dismissed, so it can open a
                        // second dialog, as the stock shortage notice does.
                        if (positiveCallBack != null) {
                            positiveCallBack.onPositiveCallBack();
                        }
                        dialog.dismiss();
                    }
                });
        // Without a negative button, the positive-only layout is used below; passing null as the
        // callback makes the dialog a plain notice.
        if (isShowNegative) {
            builder.setNegativeButton(getString(R.string.custom_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
        }
        CustomDialog dialog;
        if (isShowNegative) {
            dialog = builder.create(R.layout.dlg_custom_ordersystem);
        } else {
            dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        }

        // The dialog is not cancelable, so it closes only through one of its buttons.
        dialog.setCancelable(false);
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    interface PositiveCallBack {
        void onPositiveCallBack();
    }
}
