/*
 * Collects a test certificate image plus a check date and an expiry date, then either posts them
 * to the server or hands them back to the calling screen. The image comes from a camera screen or,
 * routed through it, the system gallery; gallery images are re-encoded to a cache file on a worker
 * thread because only a file path can be uploaded. Submitting uploads that file through
 * OssFileManager first, then builds an UploadNATVaccineReq around the returned object key.
 * NATPath, checkTimeStr and validityTimeStr together gate the submit button, while pendingBitmap
 * ties each background copy to the newest pick.
 */
package com.bravovio.yihe.module.nat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.request.UploadNATVaccineReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.certificate.CameraYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.BitmapUtils;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UploadNATActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData; a missing horsemanId reads as 0, which uploadNATInfo
     * replaces with the logged-in account's id.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String NEED_CALL_BACK = "needCallBack";
    //把图片请求结果返回
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadNATReq";
    private TextView mUploading;
    private TextView mSelectedTime;
    private TextView mSelectedValidity;
    private TextView mBtnSubmit;
    private MyTimePickerView checkTimePickerView;
    private MyTimePickerView validityTimePickerView;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Used on the UI thread both to render picked dates and to parse them back for the ordering
     * check, so the stored strings always carry this day-only pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout mItemSelectedDate;
    private LinearLayout mItemValidity;
    private ImageView mBtnBack;
    private ImageView mIvNat;//图片
    private ImageView mIvZoom;//放大图标
    private PhotoView mPhotoView;


    //相册请求码
    private static final int PHOTO_FROM_GALLERY = 1;
    private TextView mTvStatus;
    /**
     * Empty means no uploadable file yet: isBtnSubmitEnabled then returns false and uploadNAT
     * skips the OSS step.
     */
    private String NATPath;//照片路径
    /**
     * The gallery bitmap whose local copy is awaited. Only its copy may set NATPath.
     */
    private volatile Bitmap pendingBitmap;
    private String checkTimeStr;//核酸检测时间
    private String validityTimeStr;//有效期
    private boolean hasEdt;//是否包含编辑权限
    private int horsemanId;//骑手的id：有可能是查看的骑手的信息，也有可能是当前登录用户的信息
    /**
     * When true the built request goes back to the caller through setResult instead of being
     * posted, and no rider id is put on it.
     */
    private boolean needCallBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_nat);
        // initView must run first: initData and initListener both use the views and pickers it
        // creates.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // Viewing one's own record always grants editing; for another rider the permissionEdt
        // extra decides, defaulting to false.
        hasEdt = horsemanId == AccountInfoManager.gethId() ?
                true : intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // Submit is shown when editing is allowed or the result returns to the caller, but it
        // still starts disabled until isBtnSubmitEnabled holds.
        mBtnSubmit.setVisibility(needCallBack || hasEdt ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        //如果大图是展示中，那么就让其消失，并且不去关闭本界面
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen, which can also hand off to the gallery; both outcomes
                // arrive in onActivityResult.
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first opening starts the picker at today; once a date exists, the
                // no-argument ShowDialog is used so today is not forced on it again.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    checkTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    checkTimePickerView.ShowDialog();
                }
            }
        });
        mItemValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(validityTimeStr)) {
                    validityTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    validityTimePickerView.ShowDialog();
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both dates are rechecked here even though isBtnSubmitEnabled already gates the
                // button.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                    return;
                }
                if (TextUtils.isEmpty(validityTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                    return;
                }
                try {
                    Date checkTime = simpleDateFormat.parse(checkTimeStr);
                    Date validityTime = simpleDateFormat.parse(validityTimeStr);
                    // Both values are midnight of their day, so equal dates pass; only an expiry
                    // earlier than the check date is rejected.
                    if (checkTime.compareTo(validityTime) > 0) {
                        LogOut.showToast(getApplicationContext(), "核酸过期时间不能小于检测时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                //图片
                uploadNAT();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //检测日期回调
        checkTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Keeping the formatted string rather than the Date serves both the label and the
                // request, which appends a time to it.
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });

        //有效期回调
        validityTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                validityTimeStr = simpleDateFormat.format(date);
                mSelectedValidity.setText(validityTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });

        //大图时：点击，隐藏大图
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        //图片
        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示大图；
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 上传核酸
     */
    private void uploadNAT() {
        // The dialog is closed on OSS failure, on the post's success or error, and in onDestroy;
        // the callback path relies on finish leading to onDestroy.
        loadingProgressDialog.show();
        // With no local file an empty card URL is sent, skipping the OSS upload entirely.
        if (TextUtils.isEmpty(NATPath)) {
            uploadNATInfo("");
        } else {
            File file = new File(NATPath);
            //上传到阿里oss
            OssFileManager.getInstance().uploadFile(13, horsemanId, NATPath, new OssFileManager.OnUploadCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    uploadNATInfo(request.getObjectKey());
                }

                @Override
                public void onUploadFailure() {
                    LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                    closeLoading();
                }
            });
        }
    }

    private void uploadNATInfo(String objectKey) {
        UploadNATVaccineReq uploadNATVaccineReq = new UploadNATVaccineReq();
        // In callback mode the rider id stays unset; otherwise a horsemanId of 0, meaning no extra
        // was passed, falls back to the logged-in account's id.
        if (!needCallBack) {
            uploadNATVaccineReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        uploadNATVaccineReq.setCardType(0);
        uploadNATVaccineReq.setCardUrl(objectKey);
        // Both dates go out as midnight timestamps by appending a fixed time to the day-only
        // string.
        uploadNATVaccineReq.setCreateTime(checkTimeStr + " 00:00:00");
        uploadNATVaccineReq.setExpiredTime(validityTimeStr + " 00:00:00");
        if (needCallBack) {
            Intent intent = new Intent();
            // putExtra accepts this object only because UploadNATVaccineReq is Serializable or
            // Parcelable; the caller reads it back under UPLOAD_NAT_VACCINE_REQ.
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, uploadNATVaccineReq);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            HttpUtil.post(this, HttpURL.UPLOAD_NAT_OR_VACCINE_INFO,
                    JsonUitls.parameters(this, uploadNATVaccineReq), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject object) {
                            LogOut.showToast(getApplication(), R.string.network_finish);
                            closeLoading();
                            // RESULT_OK without data tells the caller the server accepted the
                            // record.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void errorCallBack(JSONObject object) {
                            // The superclass handling is kept, then the dialog is closed so the
                            // user can submit again.
                            super.errorCallBack(object);
                            closeLoading();
                        }
                    });
        }

    }


    /**
     * Opens the camera screen only when CAMERA is already granted; otherwise it only requests the
     * permission and does not reopen the camera itself, so the user taps again.
     */
    private void takePhoto(int requestCode) {
        int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            CameraYiHeActivity.openCertificateCamera(this, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    18);
        }
    }


    private void initView() {

        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvNat = (ImageView) findViewById(R.id.iv_nat);
        mUploading = (TextView) findViewById(R.id.uploading);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mSelectedValidity = (TextView) findViewById(R.id.selected_validity);
        mItemValidity = (LinearLayout) findViewById(R.id.item_validity);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);

        //控件初始化
        //按钮默认不可点
        mBtnSubmit.setEnabled(false);
        Calendar end = Calendar.getInstance();
        end.set(2030, 12, 31, 0, 0);
        checkTimePickerView = new MyTimePickerView(this);
        // The validity picker is bounded from today to end, so an expiry date cannot be picked
        // before today; the check-date picker gets no bounds here.
        validityTimePickerView = new MyTimePickerView(this, Calendar.getInstance(), end);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        //初始化界面
        mIvNat.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app language is re-applied on return from another screen, before strings such as
        // R.string.reupload are set below.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // Three cases: a photo from the camera screen, the camera screen asking for the gallery,
        // and the gallery's own answer.
        if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_PHOTO) {
            //相机
            NATPath = CameraYiHeActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                // Clearing pendingBitmap makes any gallery copy still running skip its write or
                // its NATPath update, so the camera photo wins.
                pendingBitmap = null;
                // The file is decoded once per view, giving the thumbnail and the zoomable view
                // their own bitmaps.
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));

                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        } else if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_ALBUM) {
            //相册
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The gallery's answer returns here under PHOTO_FROM_GALLERY and is handled by the
            // next branch.
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            //相册返回
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                    mIvNat.setImageBitmap(bitmap);
                    mPhotoView.setImageBitmap(bitmap);
                    mIvNat.setEnabled(true);
                    mIvZoom.setVisibility(View.VISIBLE);
                    mUploading.setText(R.string.reupload);
                    // NATPath is cleared until the copy is stored, so submit stays disabled until then.
                    pendingBitmap = bitmap;
                    NATPath = null;
                    mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                    //相册图片没有本地路径，需先保存到本地再上传
                    saveLocalPhoto(bitmap);
                } catch (IOException e) {
                    // Only the decode can throw here, so on failure the previous image, NATPath
                    // and pendingBitmap are all left as they were.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Re-encodes the picked bitmap as JPEG at quality 50 into one fixed cache file on a new
     * thread; every pick reuses the same file name, so each write replaces the last, and only the
     * thread whose bitmap is still pendingBitmap publishes the path.
     */
    private void saveLocalPhoto(Bitmap bitmap) {
        //新开线程存入本地
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    final File file = new File(getExternalCacheDir(), "localNAT.jpg");
                    // The check and the write share one lock, so an older copy that passed its
                    // check finishes before a newer one writes, leaving the file with the newest
                    // pick.
                    synchronized (UploadNATActivity.class) {
                        // A newer pick supersedes this one, so its copy is not written.
                        if (bitmap != pendingBitmap) {
                            return;
                        }
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bufferedOutputStream);
                            bufferedOutputStream.flush();
                        } finally {
                            // Closing in finally releases the file even when compress or flush
                            // throws.
                            bufferedOutputStream.close();
                        }
                    }
                    // Set on the UI thread, only for the latest pick, then the submit button is
                    // refreshed; on any IOException NATPath stays cleared.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: pick A, then pick B while A is writing; A's runnable sees
                            // pendingBitmap equal to B and leaves NATPath null, and B's later
                            // runnable sets it.
                            if (bitmap == pendingBitmap) {
                                NATPath = file.getPath();
                                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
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
        // Closing here keeps the loading dialog from outliving this activity's window, including
        // after finish in the callback path.
        closeLoading();
    }

    //关闭loading
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }


    //判断按钮是否可以点击
    private boolean isBtnSubmitEnabled() {
        // Example: both dates chosen while a gallery copy is still writing gives a null NATPath,
        // so this returns false until the copy is published.
        return !TextUtils.isEmpty(checkTimeStr) && !TextUtils.isEmpty(validityTimeStr) && !TextUtils.isEmpty(NATPath);
    }
}
