/*
 * Shows the user's health certificate. A posted query returns JSON that Gson parses into
 * CertificateInfo, which fills the expiry date, card number, a coloured status badge, an optional
 * rejection reason and the card image. Tapping the thumbnail opens a zoomable PhotoView of the
 * same image, and a tap or the back key hides it again. The submit button opens the upload screen
 * for a result; when that screen returns RESULT_OK, the query runs again. initView must run before
 * initData, because the first query shows the dialog that initView creates.
 */
package com.bravovio.yihe.module.certificate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CertificateInfo;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CertificateDetailYiHeActivity extends BaseActivity {
    private PhotoView photoView;
    private TextView btnSubmit, selectedTime, tvStatus, tvHealthNum, tvReason;
    private ImageView ivCertificate, btnBack;
    private String healthCardURL;
    private View line;
    private LinearLayout itemReason;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Tags the upload request so that onActivityResult reacts only to the result of that screen.
     */
    public static final int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_certificate_detail);
        // Every view and the loading dialog are assigned here, and both the first query and the
        // listeners use them, so this call must come first.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh only when the upload screen reports success; a cancelled upload leaves the shown
        // data as it was.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            getHealthCertificate();
            // This screen then finishes with RESULT_OK for whoever started it, even if the user
            // leaves later with the back key.
            setResult(RESULT_OK);
        }
    }


    @Override
    public void onBackPressed() {
        // The first back press closes the full-screen image if it is open; only a later press
        // leaves the screen.
        if (photoView!=null&&photoView.getVisibility()==View.VISIBLE){
            photoView.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing from an unfinished request, so it does not stay up
        // after the activity is destroyed.
        closeLoading();
    }
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
    private void initData() {
        getHealthCertificate();
    }

    /**
     * 查詢Certificate
     **/
    private void getHealthCertificate() {
        // The dialog stays up until either callback below calls closeLoading.
        loadingProgressDialog.show();
        HttpUtil.post(this, HttpURL.GET_HEALTH_CERTIFICATE, JsonUitls.parameters(this, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject successJson) {
                        Gson gson = new Gson();
                        try {
                            CertificateInfo certificateInfo = gson.fromJson(successJson.toString(), CertificateInfo.class);
                            CertificateInfo.CertificateData data = certificateInfo.getData();

                            // The reason row is hidden on every response and shown again only in
                            // the failed branch, so a refresh after a rejection clears the old
                            // reason.
                            line.setVisibility(View.GONE);
                            itemReason.setVisibility(View.GONE);
                            selectedTime.setText(DateFormatUtil.stampToDateOfyMd(data.getExpiredTime()));
                            tvHealthNum.setText(data.getHealthCardNumber());
                            Integer examineStatus = data.getExamineStatus();
                            String checkCode = data.getCheckCode();
                            // The checks run in order and the first match wins. Pending review
                            // (examineStatus 2) overrides every checkCode. With examineStatus 0
                            // and checkCode "-6010", the third test matches on the status, so the
                            // badge reads fail, not expired. Approve (status 1) shows only when
                            // none of the listed checkCodes matched.
                            if (examineStatus != null && examineStatus.equals(2)) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                                tvStatus.setText(R.string.pending_review);
                            }else if (TextUtils.equals(checkCode,"-6012")) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText(R.string.not_uploaded);
                                tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                            } else if (TextUtils.equals(checkCode,"-6013")|| (examineStatus != null && examineStatus.equals(0))) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                                tvStatus.setText(R.string.fail);
                                line.setVisibility(View.VISIBLE);
                                itemReason.setVisibility(View.VISIBLE);
                                tvReason.setText(data.getRejectReason());
                            } else if (TextUtils.equals(checkCode, "-6010")) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                                tvStatus.setText(R.string.expired);
                            } else if (TextUtils.equals(checkCode, "-6011")) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                                tvStatus.setText(R.string.expiring_soon);
                            } else if (examineStatus != null && examineStatus.equals(1)) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                                tvStatus.setText(R.string.approve);
                            } else {
                                // An unknown status, or null status with an unlisted checkCode,
                                // shows no badge at all.
                                tvStatus.setVisibility(View.GONE);
                            }
                            // Kept in a field so that the thumbnail's click handler can tell
                            // whether an image was ever requested.
                            healthCardURL = data.getOssHealthCardURL();
                            if (!TextUtils.isEmpty(healthCardURL)) {
                                String cardUrl = healthCardURL;
                                // Both views share these options. The default certificate image
                                // shows while loading and on error. Disk and memory caching are
                                // off, so a refresh after an upload fetches the image again even
                                // if the URL has not changed.
                                RequestOptions placeholder = new RequestOptions()
                                        .placeholder(R.drawable.img_default_certificate)
                                        .error(R.drawable.img_default_certificate)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .fitCenter();
                                // Clearing first cancels any load still pending into the view
                                // before the new one starts.
                                Glide.with(getApplicationContext()).clear(ivCertificate);
                                Glide.with(getApplicationContext())
                                        .load(cardUrl)
                                        .apply(placeholder)
                                        .into(ivCertificate);
                                Glide.with(getApplicationContext()).clear(photoView);
                                Glide.with(getApplicationContext())
                                        .load(cardUrl)
                                        .apply(placeholder)
                                        .into(photoView);
                            }
                        } catch (Exception exception) {
                            // Any exception while parsing or binding lands here, including a
                            // response without a data object, where getData returns null and the
                            // first use of it throws. The result is only a toast, and the fields
                            // already set stay as they are.
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        // Runs whether binding succeeded or failed, so the dialog never stays up
                        // after a successful response.
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject errorJson) {
                        // The base ResultCallback handling runs first; this override only adds
                        // closing the dialog.
                        super.errorCallBack(errorJson);
                        closeLoading();
                    }
                });
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificateDetailYiHeActivity.this, UploadCertificateYiHeActivity.class);
                // The result comes back through onActivityResult with REQUEST_CODE, which triggers
                // the refresh.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the enlarged image hides it, the same as the first back press.
                photoView.setVisibility(View.GONE);
            }
        });
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only after a non-empty card URL has arrived, so it is not shown
                // before any image was requested.
                if (!TextUtils.isEmpty(healthCardURL)) {
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        tvHealthNum = findViewById(R.id.tv_health_num);
        photoView = findViewById(R.id.photo_view);
        btnSubmit = findViewById(R.id.btn_submit);
        line = findViewById(R.id.line);
        itemReason = findViewById(R.id.item_reason);
        tvReason = findViewById(R.id.tv_reason);
        selectedTime = findViewById(R.id.selected_time);
        tvStatus = findViewById(R.id.tv_status);
        ivCertificate = findViewById(R.id.iv_certificate);
        btnBack = findViewById(R.id.btn_back);
        // The dialog is only created here; getHealthCertificate shows it and closeLoading hides
        // it.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
    }

}
