/*
 * Shows one material application in detail. It reads the application id from the intent, posts a
 * detail request and, on success, fills the audit status image, the time rows, the type, the
 * approver and the material list from the response. A loading dialog stays up from the request
 * until either callback or onDestroy closes it.
 */
package com.bravovio.yihe.module.material.requisition;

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
import com.bravovio.yihe.bean.MaterialApplicationDetail;
import com.bravovio.yihe.bean.request.MaterialApplicationDetailReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MaterialRequisitionDetailYiHeActivity extends BaseActivity {

    private RelativeLayout frameImg;
    private ImageView imgAuditStatus;
    private ListView lv;

    private TextView approverName;

    private LinearLayout itemCheckedTime;
    private TextView valueCheckedTime;
    private TextView valueApplyTime;
    private TextView valueApplicationType;

    private TextView textTitle;
    private ImageView btnBack;

    /**
     * Taken from the intent extra keyed by CheckedYiHeFragment.APPLICATION_ID; it is 0 when the
     * extra is absent.
     */
    private int applicationId;
    private MaterialListAdapter materialListAdapter;
    private LoadingProgressDialog loadingProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content was
        // already added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_material_req_detail);
        // initView creates the loading dialog that getMaterialDetail shows, so it must run before
        // initData.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        applicationId = getIntent().getIntExtra(CheckedYiHeFragment.APPLICATION_ID, 0);
        // Starts with no materials; the list is filled only from the detail response.
        materialListAdapter = new MaterialListAdapter(null, 0);
        lv.setAdapter(materialListAdapter);
        getMaterialDetail();
    }

    private void getMaterialDetail() {
        MaterialApplicationDetailReq detailReq = new MaterialApplicationDetailReq();
        detailReq.setApplicationId(applicationId);
        loadingProgressDialog.show();
        // The request goes out as soon as the screen is built, and no view shows the record until
        // the callback runs.
        HttpUtil.post(getApplication(), HttpURL.MATERIAL_APPLY_DETAIL,
                JsonUitls.parameters(getApplicationContext(), detailReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        MaterialApplicationDetail materialApplicationDetail =
                                new Gson().fromJson(jsonObject.toString(), MaterialApplicationDetail.class);
                        MaterialApplicationDetail.ApplicationDetail data = materialApplicationDetail.getData();
                        // A status of 0 is treated as pending: the checked-time row is hidden and
                        // no approve time is read.
                        if (data.getApproveStatus() == 0) {
                            itemCheckedTime.setVisibility(View.GONE);
                            imgAuditStatus.setImageResource(R.drawable.img_check_pending);
                        } else {
                            itemCheckedTime.setVisibility(View.VISIBLE);
                            valueCheckedTime.setText(DateFormatUtil.stampToDate(data.getApproveTime()));
                            // Any status other than 0 or 1 shows the rejected image.
                            imgAuditStatus.setImageResource(data.getApproveStatus() == 1 ?
                                    R.drawable.img_approve : R.drawable.img_review_rejected);
                        }
                        // An apply type of 0 shows "material requisition", and any other value
                        // shows "application scrap"; this matches the list screen, which sends "0"
                        // for the requisition option.
                        valueApplicationType.setText(data.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap);
                        valueApplyTime.setText(DateFormatUtil.stampToDate(data.getApplyTime()));
                        approverName.setText(data.getApproverName());
                        // Replaces the adapter's rows with the stocks from the response.
                        materialListAdapter.updateMaterials(data.getStocks());
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        // On error the screen keeps its empty layout and only the loading dialog
                        // is closed.
                        super.errorCallBack(jsonObject);
                        closeLoading();
                    }
                });

    }

    private void initView() {
        frameImg = findViewById(R.id.frame_img);
        imgAuditStatus = findViewById(R.id.img_audit_status);
        lv = findViewById(R.id.lv);
        approverName = findViewById(R.id.approver_name);
        itemCheckedTime = findViewById(R.id.item_checked_time);
        valueCheckedTime = findViewById(R.id.value_checked_time);
        valueApplyTime = findViewById(R.id.value_apply_time);
        valueApplicationType = findViewById(R.id.value_application_type);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);

        loadingProgressDialog = LoadingProgressDialog.createDialog(MaterialRequisitionDetailYiHeActivity.this, false);
        // Adds a blank view as the first row of the materials list.
        lv.addHeaderView(new View(MaterialRequisitionDetailYiHeActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity is destroyed while the detail request is still
        // pending.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
