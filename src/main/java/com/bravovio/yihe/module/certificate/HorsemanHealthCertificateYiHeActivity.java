/*
 * Shows a horseman's health certificate (image, expiry date and card number) and lets it be
 * uploaded, resubmitted or reviewed. onCreate reads horsemanId and horsemanRole from the intent,
 * then binds views, loads data and wires listeners, in that order, because the later steps use the
 * views. When horsemanId is positive, initData fetches the stored card, makes the form read-only
 * and picks the status label and buttons. An image comes either straight from CameraYiHeActivity
 * or from the system gallery, where a JPEG copy is written on a worker thread before
 * certificatePath is set. Submit uploads that file through OssFileManager, then either hands the
 * object key back to the caller or posts it to the server.
 */
package com.bravovio.yihe.module.certificate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.base.HealthType;
import com.bravovio.yihe.bean.HorsemanHealthCardBean;
import com.bravovio.yihe.bean.HorsemanHealthCardData;
import com.bravovio.yihe.bean.HorsemanHealthCardParam;
import com.bravovio.yihe.bean.request.UploadCertificateReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.horsemanManage.AddHorsemanYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.BitmapUtils;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HorsemanHealthCertificateYiHeActivity extends BaseActivity {

    /**
     * Request code for the system gallery picker, also passed to CameraYiHeActivity as the open
     * mode; onActivityResult uses it to tell the gallery result apart from the camera result.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    private ImageView ivCertificate;
    private ImageView ivZoom;
    private LinearLayout itemSelectedDate;
    private TextView selectedTime;
    private TextView uploading;
    private EditText edtHealthNum;
    private TextView btnSubmit;
    private ImageView btnBack;
    /**
     * Produces selectedTimeStr as yyyy-MM-dd; uploadCertificate appends a midnight time to that
     * string.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private PhotoView photoView;
    private MyTimePickerView myTimePickerView;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Null or empty until the user picks a date in the picker. A card loaded from the server fills
     * only the TextView and not this field, so submit stays blocked until resubmit and a new pick.
     */
    private String selectedTimeStr;
    /**
     * Local file path of the image to upload. An empty value blocks submit. It is set by a camera
     * result or by the gallery copy in saveLocalPhoto, and cleared by resubmit or a new gallery
     * pick.
     */
    private String certificatePath;
    /**
     * The gallery bitmap whose local copy is awaited. Only its copy may set certificatePath.
     */
    private volatile Bitmap pendingBitmap;
    /**
     * 0 when the extra is absent, which means a horseman is being added: no card is fetched, and
     * the upload result goes back to the caller instead of the server.
     */
    private int horsemanId;
    /**
     * Compared with 1, together with the edit permission and the logged-in id, to hide submit and
     * resubmit for viewers who may not change this card.
     */
    private int horsemanRole;
    private TextView rejectReasonValue;
    private LinearLayout reasonBtn;
    private ImageView timeArrow;
    private TextView btnResubmit;
    private LinearLayout btnCheckLayout;
    private LinearLayout btnSetReject;
    private TextView btnSetPass;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//只能竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horseman_health_certificate);

        // The extras are read before initData runs, because the fetch and the button rules depend
        // on horsemanId and horsemanRole.
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra("horsemanId", 0);
        horsemanRole = intent.getIntExtra("horsemanRole", 0);
        initView();
        initData();
        initListener();
    }

    /**
     * Fetches the stored card for an existing horseman and turns the editable form into a
     * read-only display, with review or resubmit buttons that depend on status and permissions.
     */
    private void initData() {
        // A new horseman (id 0) has nothing to fetch, so the form stays empty and editable.
        if (horsemanId > 0) {
            HorsemanHealthCardParam param = new HorsemanHealthCardParam();
            param.setHorsemanId(horsemanId);
            param.setTokenId(AccountInfoManager.getTokenId());
            String jsonObject = JsonUitls.parameters(this, param);
            HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, jsonObject, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject responseObject) {
                    try {
                        Gson gson = new Gson();
                        HorsemanHealthCardBean bean = gson.fromJson(responseObject.toString(), HorsemanHealthCardBean.class);
                        HorsemanHealthCardData healthCardData = bean.data;
                        // Code "-6012" returns early and leaves the form editable for a first
                        // upload; only viewers without edit rights on another role-1 horseman lose
                        // the submit buttons.
                        if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6012")) {//未上传健康证
                            if (!(AccountInfoManager.hasCanEditHorseman()) && horsemanRole == 1 && AccountInfoManager.gethId() != horsemanId) {
                                btnSubmit.setVisibility(View.GONE);
                                btnResubmit.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // loadBitmap also hides the upload button, so a stored image can only be
                        // replaced after resubmit.
                        if (healthCardData.getOssHealthCardURL() != null && healthCardData.getOssHealthCardURL().length() > 0) {
                            loadBitmap(healthCardData.getOssHealthCardURL());
                        }
                        // expiredTime is epoch milliseconds in a string, formatted the same way as
                        // a picked date; an empty string skips the date.
                        String expiredTimes = healthCardData.getExpiredTime();
                        if (expiredTimes.length() > 0) {
                            long times = Long.parseLong(expiredTimes);
                            Date date = new Date(times);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            selectedTime.setText(format.format(date));
                        }
                        // Removing the row listener locks the date; resubmit installs a fresh one.
                        timeArrow.setVisibility(View.GONE);
                        itemSelectedDate.setOnClickListener(null);
                        // An empty stored number is shown as a single space.
                        edtHealthNum.setText(healthCardData.getHealthCardNumber().equals("") ? " " : healthCardData.getHealthCardNumber());
                        edtHealthNum.setEnabled(false);
                        if (healthCardData.getExamineStatus().equals(0)) {//驳回状态
                            reasonBtn.setVisibility(View.VISIBLE);
                            rejectReasonValue.setText(healthCardData.getRejectReason());
                        } else {
                            reasonBtn.setVisibility(View.GONE);
                        }
                        // Pending cards: users with health-check rights get the pass/reject pair,
                        // everyone else gets resubmit. Every other status gets resubmit only.
                        if (healthCardData.getExamineStatus().equals(2)) {//待审核
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.GONE);
                            if (AccountInfoManager.hasHealthCheck()) {
                                btnCheckLayout.setVisibility(View.VISIBLE);
                            } else {
                                btnCheckLayout.setVisibility(View.GONE);
                                btnResubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.VISIBLE);
                            btnCheckLayout.setVisibility(View.GONE);
                        }
                        // This permission rule runs after the status rules, so it overrides any
                        // button they made visible.
                        if (!(AccountInfoManager.hasCanEditHorseman()) && horsemanRole == 1 && AccountInfoManager.gethId() != horsemanId) {
                            btnSubmit.setVisibility(View.GONE);
                            btnResubmit.setVisibility(View.GONE);
                        }
                        // The label is chosen by the first matching branch. For example, a card
                        // with examineStatus 0 and checkCode "-6010" shows the expired label, not
                        // the rejected one, because the -6010 check comes first.
                        HealthType healthType = new HealthType(HorsemanHealthCertificateYiHeActivity.this);
                        if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(2)) {
                            tvStatus.setText(healthType.getWaitCheck());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_self_bg));
                        } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6010")) {
                            tvStatus.setText(healthType.getExpired());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(0)) {
                            tvStatus.setText(healthType.getNoPass());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6011")) {
                            tvStatus.setText(healthType.getAboutExpire());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (healthCardData.getCheckCode() != null && healthCardData.getCheckCode().equals("-6012")) {
                            tvStatus.setText(healthType.getNoUnload());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                        } else if (healthCardData.getExamineStatus() != null && healthCardData.getExamineStatus().equals(1)) {
                            tvStatus.setText(healthType.getPass());
                            tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_green_bg));
                        }
                    } catch (Exception e) {
                        LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), R.string.network_bad_error);
                    }
                }

                @Override
                public void errorCallBack(JSONObject responseObject) {
                    super.errorCallBack(responseObject);
                }
            });
        }
    }

    /**
     * Loads the remote image into both the thumbnail and the full-screen PhotoView. Caching is off
     * on disk and in memory, so a replaced file at the same URL is fetched again. The earlier
     * request on the thumbnail is cleared first.
     */
    public void loadBitmap(String imgUrl) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default_certificate)
                .error(R.drawable.img_default_certificate)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter();
        Glide.with(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext()).clear(ivCertificate);
        Glide.with(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext()).load(imgUrl).apply(options).into(ivCertificate);
        Glide.with(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext()).load(imgUrl).apply(options).into(photoView);
        // Enabling the thumbnail lets a tap open the zoom view; the upload button is hidden
        // because a server image is now shown.
        ivCertificate.setEnabled(true);
        ivZoom.setVisibility(View.VISIBLE);
        uploading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image and only leaves the screen when it is already
        // hidden.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void initListener() {
        uploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        itemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date chosen yet the picker opens at today; otherwise it uses the
                // no-argument overload.
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    myTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    myTimePickerView.ShowDialog();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: image path, date, then trimmed number, and the first one
                // missing is reported. The button's enabled state is also kept elsewhere, so these
                // checks are the final gate.
                String healthNum = edtHealthNum.getText().toString().trim();
                if (TextUtils.isEmpty(certificatePath)) {
                    LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), "请选择图片");
                    return;
                }
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), "请选择到期时间");
                    return;
                }
                if (TextUtils.isEmpty(healthNum)) {
                    LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), R.string.full_health_num);
                    return;
                }
                uploadCertificate();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorsemanHealthCertificateYiHeActivity.this.finish();
            }
        });
        myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                selectedTimeStr = simpleDateFormat.format(date);
                selectedTime.setText(selectedTimeStr);
                // Picking a date re-evaluates submit using the path and the trimmed number.
                btnSubmit.setEnabled(!(TextUtils.isEmpty(certificatePath) || TextUtils.isEmpty(edtHealthNum.getText().toString().trim())));
            }
        });

        edtHealthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check uses the raw text, so a number of only spaces enables the button; the
                // click handler then rejects it after trimming.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(selectedTimeStr)) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });

        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);
            }
        });
        // Resets the screen to the empty upload state: clears date, number, image and path, shows
        // the upload and date controls again, and re-adds the date row listener that initData
        // removed. Since certificatePath is now empty, submit ends up disabled.
        btnResubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新提交
                btnResubmit.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                uploading.setVisibility(View.VISIBLE);
                uploading.setText(R.string.upload_pictures);
                timeArrow.setVisibility(View.VISIBLE);
                edtHealthNum.setEnabled(true);
                reasonBtn.setVisibility(View.GONE);
                selectedTimeStr = "";
                selectedTime.setText(selectedTimeStr);
                edtHealthNum.setText("");
                ivCertificate.setImageResource(R.drawable.img_default_certificate);
                photoView.setImageBitmap(null);
                ivCertificate.setEnabled(false);
                ivZoom.setVisibility(View.GONE);
                tvStatus.setText(getString(R.string.not_uploaded));
                tvStatus.setBackground(getResources().getDrawable(R.drawable.flag_red_bg));
                certificatePath = "";
                btnSubmit.setEnabled(!(TextUtils.isEmpty(certificatePath) || TextUtils.isEmpty(selectedTimeStr) || TextUtils.isEmpty(edtHealthNum.getText().toString().trim())));
                itemSelectedDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(selectedTimeStr)) {
                            myTimePickerView.ShowDialog(Calendar.getInstance());
                        } else {
                            myTimePickerView.ShowDialog();
                        }
                    }
                });
            }
        });
        // Reject and pass both go through updateExamineStatus, differing only in examineStatus (0
        // or 1).
        btnSetReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置驳回
                HorsemanHealthCardParam param = new HorsemanHealthCardParam();
                param.setExamineStatus(0);
                updateExamineStatus(param);
            }
        });
        btnSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorsemanHealthCardParam param = new HorsemanHealthCardParam();
                param.setExamineStatus(1);
                updateExamineStatus(param);
            }
        });
    }

    /**
     * Adds the horseman id and an empty reject reason, then posts the review. Only a response with
     * status 1 toasts, returns RESULT_OK and closes the screen; any other status leaves the screen
     * as it is.
     */
    private void updateExamineStatus(HorsemanHealthCardParam param) {
        param.setHorsemanId(horsemanId);
        param.setRejectReason("");//驳回理由设置为空字符串
        String jsonObject = JsonUitls.parameters(this, param);
        HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_EXAMINECARD, jsonObject, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject responseObject) {
                try {
                    Gson gson = new Gson();
                    HorsemanHealthCardBean bean = gson.fromJson(responseObject.toString(), HorsemanHealthCardBean.class);
                    if (bean.status == 1) {
                        LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), R.string.network_finish);
                        HorsemanHealthCertificateYiHeActivity.this.setResult(RESULT_OK);
                        HorsemanHealthCertificateYiHeActivity.this.finish();
                    }
                } catch (Exception e) {
                    LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplicationContext(), R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject responseObject) {
                super.errorCallBack(responseObject);
            }
        });
    }

    /**
     * 上传证书
     */
    private void uploadCertificate() {
        // The loading dialog stays up until the OSS callback or the server response calls
        // closeLoading, or onDestroy does.
        loadingProgressDialog.show();
        OssFileManager ossManager = OssFileManager.getInstance();
        ossManager.uploadFile(10, horsemanId, certificatePath, new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                String time = selectedTimeStr + " 00:00:00";
                String number = edtHealthNum.getText().toString().trim();

                // For a new horseman the object key, end time and number go back in the result
                // intent, with no server call; the dialog is then dismissed by onDestroy.
                if (horsemanId == 0) {
                    //添加骑手没有骑手ID，
                    Intent intent = new Intent(HorsemanHealthCertificateYiHeActivity.this, AddHorsemanYiHeActivity.class);
                    intent.putExtra("fileUrl", request.getObjectKey());
                    intent.putExtra("endTime", time);
                    intent.putExtra("number", number);
                    HorsemanHealthCertificateYiHeActivity.this.setResult(RESULT_OK, intent);
                    HorsemanHealthCertificateYiHeActivity.this.finish();
                } else {
                    UploadCertificateReq req = new UploadCertificateReq();
                    req.setExpiredTime(time);
                    req.setHorsemanId(horsemanId);
                    req.setCardImageURL(request.getObjectKey());
                    req.setHealthCardNumber(number);
                    HttpUtil.post(HorsemanHealthCertificateYiHeActivity.this, HttpURL.UPLOAD_HEALTH_CERTIFICATE, JsonUitls.parameters(HorsemanHealthCertificateYiHeActivity.this, req), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject responseObject) {
                            LogOut.showToast(HorsemanHealthCertificateYiHeActivity.this.getApplication(), R.string.network_finish);
                            closeLoading();
                            // When users update their own card, the stored health card code is set
                            // to "-6014" in AccountInfoManager.
                            if (horsemanId == AccountInfoManager.gethId()) {
                                AccountInfoManager.setHealthCardErrorCode("-6014");
                            }
                            HorsemanHealthCertificateYiHeActivity.this.setResult(RESULT_OK);
                            HorsemanHealthCertificateYiHeActivity.this.finish();
                        }

                        @Override
                        public void errorCallBack(JSONObject responseObject) {
                            super.errorCallBack(responseObject);
                            closeLoading();
                        }
                    });
                }
            }

            @Override
            public void onUploadFailure() {
                LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                closeLoading();
            }
        });
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto(int fromGallery) {
        // CAMERA permission is checked even when the mode is the gallery. Without it, permission
        // is requested with code 18 and nothing opens on this tap.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    18);
            return;
        }
        CameraYiHeActivity.openCertificateCamera(this, fromGallery);
    }

    private void initView() {
        ivZoom = findViewById(R.id.iv_zoom);
        photoView = findViewById(R.id.photo_view);
        btnSubmit = findViewById(R.id.btn_submit);
        edtHealthNum = findViewById(R.id.edt_health_num);
        itemSelectedDate = findViewById(R.id.item_selected_date);
        selectedTime = findViewById(R.id.selected_time);
        uploading = findViewById(R.id.uploading);
        btnBack = findViewById(R.id.btn_back);
        ivCertificate = findViewById(R.id.iv_certificate);
        // Submit and the zoom tap start disabled until an image and the other fields are present.
        btnSubmit.setEnabled(false);
        // The picker range starts at the current time, and endDate is its upper bound.
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 12, 31, 0, 0);
        myTimePickerView = new MyTimePickerView(this, Calendar.getInstance(), endDate);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        ivCertificate.setEnabled(false);
        ivZoom.setVisibility(View.GONE);
        rejectReasonValue = findViewById(R.id.reject_reason);
        reasonBtn = findViewById(R.id.reason_btn);
        timeArrow = findViewById(R.id.time_arrow);
        btnResubmit = findViewById(R.id.btn_resubmit);
        btnCheckLayout = findViewById(R.id.btn_check_layout);
        btnSetReject = findViewById(R.id.btn_set_reject);
        btnSetPass = findViewById(R.id.btn_set_pass);
        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the saved app language if the current locale differs, before any result
        // handling sets text.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // Camera result: the path comes straight from CameraYiHeActivity. Clearing pendingBitmap
        // makes any running gallery save skip both the file write and the path update, so it
        // cannot replace this path.
        if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_PHOTO) {
            certificatePath = CameraYiHeActivity.getResult(data);
            if (!TextUtils.isEmpty(certificatePath)) {
                pendingBitmap = null;
                Bitmap bitmap = BitmapFactory.decodeFile(certificatePath);
                ivCertificate.setImageBitmap(bitmap);
                photoView.setImageBitmap(bitmap);
                ivCertificate.setEnabled(true);
                ivZoom.setVisibility(View.VISIBLE);
                uploading.setText(R.string.reupload);
                btnSubmit.setEnabled(!(TextUtils.isEmpty(selectedTimeStr) || TextUtils.isEmpty(edtHealthNum.getText().toString().trim())));
            }
        } else if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_ALBUM) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            this.startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Bitmap bitmap;
                    try {
                        // certificatePath is cleared here. It is set only once saveLocalPhoto has
                        // written the JPEG copy on its own thread.
                        bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                        ivCertificate.setImageBitmap(bitmap);
                        photoView.setImageBitmap(bitmap);
                        ivCertificate.setEnabled(true);
                        ivZoom.setVisibility(View.VISIBLE);
                        uploading.setText(R.string.reupload);
                        // pendingBitmap is set before the save thread starts, so that thread
                        // recognises its own bitmap. This enabled state ignores the still-empty
                        // path, and a click before the copy finishes gets the select-image toast.
                        pendingBitmap = bitmap;
                        certificatePath = null;
                        btnSubmit.setEnabled(!(TextUtils.isEmpty(selectedTimeStr) || TextUtils.isEmpty(edtHealthNum.getText().toString().trim())));
                        saveLocalPhoto(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes the picked image as a quality-50 JPEG to a fixed name in the external cache, so each
     * pick overwrites the last. Runs off the main thread. Only the latest pick sets certificatePath,
     * on the UI thread. If the write fails, certificatePath stays cleared.
     */
    private void saveLocalPhoto(final Bitmap bitmap) {
        //保存健康证照片到本地缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every save targets this one file in the external cache.
                    final File file = new File(getExternalCacheDir(), "localCertificate.jpg");
                    // The class-wide lock serialises writes to the shared file, and the superseded
                    // check runs inside it, so two saves never write into the file at the same
                    // time.
                    synchronized (HorsemanHealthCertificateYiHeActivity.class) {
                        // A newer pick supersedes this one, so its copy is not written.
                        if (bitmap != pendingBitmap) {
                            return;
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }
                    // certificatePath is only known now, so refresh the submit button state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == pendingBitmap) {
                                certificatePath = file.getPath();
                                btnSubmit.setEnabled(!(TextUtils.isEmpty(selectedTimeStr) || TextUtils.isEmpty(edtHealthNum.getText().toString().trim())));
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, for example after the new-horseman upload
        // path finished the activity, so the window does not outlive the activity.
        closeLoading();
    }

    /**
     * 关闭加载框
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * 点击空白区域关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, a focused EditText loses focus and the keyboard is hidden when the
        // touch falls outside its bounds. The event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only for a focused EditText whose window bounds do not contain the touch, and
     * false when focus is null or another view. The comparisons are strict. For example, a field
     * at left 100 with width 200 has right 300, so a touch at x 300 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
