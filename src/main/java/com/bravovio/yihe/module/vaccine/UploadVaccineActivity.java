/*
 * Collects a vaccination record: a certificate photo from the camera or the gallery, whether the
 * person is vaccinated, how many doses, and a date. Each picker callback, and each new photo,
 * recomputes whether the submit button is enabled through isBtnSubmitEnabled. On submit, uploadNAT
 * first sends the photo to OSS and passes the returned object key to uploadVaccineInfo. That
 * method either posts the record to the server or, when the caller asked for a callback, hands the
 * request object back as the activity result. A gallery image is copied to a cache file on a
 * worker thread, and pendingBitmap makes sure only the latest pick's copy sets vaccinePath.
 */
package com.bravovio.yihe.module.vaccine;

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
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.request.UploadNATVaccineReq;
import com.bravovio.yihe.dialog.CommonPickerView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传疫苗信息
 */
public class UploadVaccineActivity extends BaseActivity {
    private TextView mSelectedNum;
    private LinearLayout mItemSelectedNum;
    private TextView mSelectedTime;
    private LinearLayout mItemSelectedDate;
    private LinearLayout mItemSelectedComplete;
    private TextView mBtnSubmit;
    private TextView mSelectedComplete;
    private TextView mUploading;
    /**
     * -1 means not chosen yet; the yes/no picker sets 0 for no and 1 for yes, and submit stays
     * disabled while it is -1.
     */
    private int vaccinated = -1;
    /**
     * Full-screen zoomable copy of the chosen photo, shown by tapping mIvVaccine and hidden by a
     * tap on itself or by Back.
     */
    private PhotoView mPhotoView;
    /**
     * Day picked in the date dialog as yyyy-MM-dd, null until a date is chosen.
     */
    private String checkTimeStr;
    /**
     * Dose number from the picker (1 to 3); 0 means not chosen and keeps submit disabled.
     */
    private int lastVaccinationTimes = 0;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Local file of the photo to upload: the camera's returned path, or the cache copy written by
     * saveLocalPhoto; null while a gallery copy is still pending.
     */
    private String vaccinePath;
    /**
     * The gallery bitmap whose local copy is awaited. Only its copy may set vaccinePath.
     */
    private volatile Bitmap pendingBitmap;
    /**
     * Intent extra key; when true, the built request is returned to the caller instead of being
     * posted.
     */
    public static final String NEED_CALL_BACK = "needCallBack";
    /**
     * Result extra key under which the request object is returned in callback mode.
     */
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadVaccineReq";
    /**
     * Used both as the type passed to the certificate camera and as the request code for the
     * system image picker.
     */
    private final static int PHOTO_FROM_GALLERY = 1;

    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";

    /**
     * Person the record is for, read from HORSEMAN_ID; 0 when the extra is absent.
     */
    private int horsemanId;
    /**
     * True when editing the current account's own record or when PERMISSION_EDT is passed;
     * controls submit visibility.
     */
    private boolean hasEdt;

    private boolean needCallBack;
    private ImageView mBtnBack;
    private ImageView mIvVaccine;
    private ImageView mIvZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_vaccine);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // The record counts as editable when its id equals the logged-in account's id, or when the
        // caller grants it explicitly.
        hasEdt = horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // The submit button is shown in callback mode even without edit rights, since nothing is
        // posted then.
        mBtnSubmit.setVisibility(needCallBack || hasEdt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen photo viewer, and only leaves the screen when the
        // viewer is already hidden.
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
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        mItemSelectedComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompleteYM();
            }
        });
        mItemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYMNum();
            }
        });
        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateYM();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date is checked here; the button is also disabled by isBtnSubmitEnabled
                // until every field is filled.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(UploadVaccineActivity.this.getApplicationContext(), "请选择核酸检测日期及过期日期");
                } else {
                    uploadNAT();
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        mIvVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void uploadNAT() {
        // The dialog is closed on upload or post failure, after a successful post, or by onDestroy
        // when the callback path finishes the activity.
        loadingProgressDialog.show();
        if (TextUtils.isEmpty(vaccinePath)) {
            // With no local file, an empty object key is sent as the card URL.
            uploadVaccineInfo("");
        } else {
            // The OSS callback supplies the stored object's key, which becomes the card URL of the
            // record; on failure the loading dialog is closed and nothing is posted.
            OssFileManager.getInstance().uploadFile(14, horsemanId, vaccinePath, new OssFileManager.OnUploadCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    uploadVaccineInfo(request.getObjectKey());
                }

                @Override
                public void onUploadFailure() {
                    LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                    closeLoading();
                }
            });
        }
    }

    private void uploadVaccineInfo(String objectKey) {
        String url = HttpURL.UPLOAD_NAT_OR_VACCINE_INFO;
        UploadNATVaccineReq req = new UploadNATVaccineReq();
        // In callback mode no horseman id is set, and the caller's request is left to supply it.
        if (!needCallBack) {
            // An absent HORSEMAN_ID extra (0) falls back to the logged-in account's id.
            req.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }
        req.setCardType(1);
        req.setCardUrl(objectKey);
        // The chosen yyyy-MM-dd day is extended to a full timestamp at midnight of that day.
        req.setCreateTime(checkTimeStr + " 00:00:00");
        req.setVaccinated(vaccinated);
        req.setLastVaccinationTimes(lastVaccinationTimes);
        // Callback mode ends here: the request goes back to the caller with RESULT_OK and no
        // network call is made.
        if (needCallBack) {
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            HttpUtil.post(this, url, JsonUitls.parameters(this, req), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    // On success the activity finishes with RESULT_OK and no extras, so the caller
                    // only learns that the post succeeded.
                    LogOut.showToast(getApplication(), R.string.network_finish);
                    closeLoading();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void errorCallBack(JSONObject jsonObject) {
                    super.errorCallBack(jsonObject);
                    closeLoading();
                }
            });
        }
    }

    private void takePhoto(int type) {
        // Without camera permission this only asks for it with request code 18 and returns; the
        // camera opens on a later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {//未授权
            //申请
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 18);
        } else {
            //已经获得权限
            CameraYiHeActivity.openCertificateCamera(this, type);
        }
    }


    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvVaccine = (ImageView) findViewById(R.id.iv_vaccine);
        mUploading = (TextView) findViewById(R.id.uploading);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mSelectedComplete = (TextView) findViewById(R.id.selected_complete);
        mItemSelectedComplete = (LinearLayout) findViewById(R.id.item_selected_complete);
        mSelectedNum = (TextView) findViewById(R.id.selected_num);
        mItemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        // All four fields start unset, so submit starts disabled.
        mBtnSubmit.setEnabled(isBtnSubmitEnabled());
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        // The thumbnail cannot open the viewer, and the zoom hint stays hidden, until an image has
        // been chosen.
        mIvVaccine.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Language settings are reapplied on return from other screens, in case the app locale and
        // the current configuration differ.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(UploadVaccineActivity.this));
        }
        // 19: certificate camera request; 20: image path returned; 21: gallery chosen
        if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_PHOTO) {
            // Camera path: the returned file path is used directly as vaccinePath.
            String result = CameraYiHeActivity.getResult(data);
            if (!TextUtils.isEmpty(result)) {
                vaccinePath = result;
                // Clearing pendingBitmap makes any gallery copy still in progress drop its result,
                // so it cannot overwrite the camera path.
                pendingBitmap = null;
                // The file is decoded twice, giving the thumbnail and the viewer separate bitmaps.
                mIvVaccine.setImageBitmap(BitmapFactory.decodeFile(vaccinePath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(vaccinePath));
                mIvVaccine.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        } else if (requestCode == CameraYiHeActivity.REQUEST_CODE &&
                resultCode == CameraYiHeActivity.RESULT_ALBUM) {
            //从相册
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
            if (null != data) {
                Uri imageUri = data.getData();
                try {
                    if (imageUri != null) {
                        // The picked image is loaded into memory from its content URI; a failure
                        // is only logged and leaves the previous photo state untouched.
                        Bitmap bm = BitmapUtils.getBitmapFormUri(this, imageUri);
                        mIvVaccine.setImageBitmap(bm);
                        mPhotoView.setImageBitmap(bm);
                        mIvVaccine.setEnabled(true);
                        mIvZoom.setVisibility(View.VISIBLE);
                        mUploading.setText(R.string.reupload);
                        // vaccinePath is cleared until the copy is stored. The button becomes
                        // enabled only after saveLocalPhoto stores the file.
                        pendingBitmap = bm;
                        vaccinePath = null;
                        mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                        // The copy is written in the background; until it finishes, submit stays
                        // disabled because vaccinePath is null.
                        saveLocalPhoto(bm);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the gallery bitmap to a single cache file and then publishes its path on the UI
     * thread, but only if this bitmap is still the latest pick.
     */
    private void saveLocalPhoto(final Bitmap bm) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every pick writes the same file name, so a newer copy replaces an older one.
                    final File file = new File(getExternalCacheDir(), "localVaccine.jpg");//将要保存图片的路径
                    // The class-wide lock keeps two worker threads from writing the shared file at
                    // once, and the staleness check sits inside it so a superseded bitmap never
                    // starts writing.
                    synchronized (UploadVaccineActivity.class) {
                        // A newer pick supersedes this one, so its copy is not written.
                        if (bm != pendingBitmap) {
                            return;
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            // Saved as JPEG at quality 50, which shrinks the file before it is
                            // uploaded.
                            bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }
                    // This is assigned on the UI thread, only for the latest pick. If the write
                    // fails, the path stays cleared and the button stays disabled.
                    // vaccinePath is only known now, so refresh the submit button state
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because a newer pick or a camera
                            // result can arrive between the write and this post. For example, if
                            // pick A is written but pick B arrives first, A's path is ignored and
                            // B's worker sets the path later.
                            if (bm == pendingBitmap) {
                                vaccinePath = file.getPath();
                                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    // On any write failure nothing is posted, so vaccinePath stays null.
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
        // Dismisses the loading dialog if a request is still showing it when the screen goes away,
        // including after the callback-mode finish.
        closeLoading();
    }

    /**
     * Only dismisses a dialog that is showing, so repeated calls from callbacks and onDestroy do
     * no harm.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Yes/no picker for whether the person is vaccinated; the chosen id (0 or 1) becomes
     * vaccinated.
     */
    private void selectCompleteYM() {
        CommonPickerView pk = new CommonPickerView(this);
        List<CommonPickerBean> list = new ArrayList<>();

        CommonPickerBean bean = new CommonPickerBean();
        bean.id = 0;
        bean.name = getString(R.string.no);
        list.add(bean);

        CommonPickerBean bean2 = new CommonPickerBean();
        bean2.id = 1;
        bean2.name = getString(R.string.yes);
        list.add(bean2);

        pk.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {
                mSelectedComplete.setText(commonPickerBean.name);
                vaccinated = commonPickerBean.id;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        pk.ShowDialog(list, 0);
    }

    /**
     * Dose-count picker offering first, second and third dose with ids 1 to 3, stored as
     * lastVaccinationTimes.
     */
    private void selectYMNum() {
        CommonPickerView pk = new CommonPickerView(this);
        List<CommonPickerBean> list = new ArrayList<>();
        CommonPickerBean bean = new CommonPickerBean();
        bean.id = 1;
        bean.name = getString(R.string.first_inject);
        list.add(bean);

        CommonPickerBean bean2 = new CommonPickerBean();
        bean2.id = 2;
        bean2.name = getString(R.string.second_inject);
        list.add(bean2);

        CommonPickerBean bean3 = new CommonPickerBean();
        bean3.id = 3;
        bean3.name = getString(R.string.third_inject);
        list.add(bean3);
        pk.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int position) {
                mSelectedNum.setText(commonPickerBean.name);
                lastVaccinationTimes = commonPickerBean.id;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
        pk.ShowDialog(list, 0);
    }

    private void selectDateYM() {
        MyTimePickerView myTimePickerView = new MyTimePickerView(this);
        // With no date chosen yet, the dialog opens on today's date.
        if (TextUtils.isEmpty(checkTimeStr)) {
            myTimePickerView.ShowDialog(Calendar.getInstance());
        } else {
            myTimePickerView.ShowDialog();
        }

        myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The date is formatted with the default locale's pattern handling, and
                // uploadVaccineInfo later appends a time to it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
    }

    /**
     * Enabled only when a date, a dose count, a yes/no answer and a local photo path are all
     * present. For example, after choosing a date and dose 2 but no yes/no answer, vaccinated is
     * still -1 and this returns false.
     */
    private boolean isBtnSubmitEnabled() {
        return !TextUtils.isEmpty(checkTimeStr) && lastVaccinationTimes != 0 && vaccinated != -1 && !TextUtils.isEmpty(vaccinePath);
    }
}
