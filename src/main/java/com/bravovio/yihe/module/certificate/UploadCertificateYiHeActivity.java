/*
 * Collects a health-certificate image, an expiry date and a card number, uploads the image to
 * object storage, then posts the record to the server. The image comes from one of two places. The
 * certificate camera screen returns a file path. The system picker returns a bitmap, and a
 * background thread writes it to a cache JPEG before certificatePath is set. certificatePath,
 * selectedTimeStr and the number field are the shared state: each change re-evaluates the submit
 * button, and the submit click checks them again. The server post is sent only after the storage
 * upload succeeds.
 */
package com.bravovio.yihe.module.certificate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.request.UploadCertificateReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.manager.OssFileManager;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 上传健康证
 */
public class UploadCertificateYiHeActivity extends BaseActivity {
    /**
     * Request code for the system content picker; it is also passed to the camera screen and
     * matched against requestCode in onActivityResult.
     */
    private final static int PHOTO_FROM_GALLERY = 1;// 相册标志
    /**
     * Full-screen zoom overlay; while it is visible, the back key hides it instead of closing the
     * screen.
     */
    private PhotoView photoView;

    private TextView btnSubmit;
    private EditText edtHealthNum;

    private LinearLayout itemSelectedDate;
    private TextView selectedTime;

    private TextView uploading;
    private ImageView btnBack;

    private ImageView ivCertificate, ivZoom;

    private LoadingProgressDialog loadingProgressDialog;

    private MyTimePickerView myTimePickerView;
    /**
     * Turns a picked day into the yyyy-MM-dd string held in selectedTimeStr; uploadCertificate
     * later appends " 00:00:00" to it.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Null until a date is picked; its emptiness decides whether the picker opens at the current
     * date or through the no-argument overload.
     */
    private String selectedTimeStr;
    /**
     * Local file that gets uploaded. A camera result sets it directly; after a gallery pick it
     * stays null until saveLocalPhoto finishes, which blocks the submit click.
     */
    private String certificatePath; // 图片路径
    /**
     * The gallery bitmap whose local copy is awaited. Only its copy may set certificatePath.
     */
    private volatile Bitmap pendingBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen awake while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_certificate);
        // initView creates myTimePickerView, so it must run before initListener attaches the
        // picker listener.
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // When the zoom overlay is showing, back only closes the overlay.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void initListener() {
        // 去照相
        uploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        // 选择日期
        itemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    myTimePickerView.ShowDialog(Calendar.getInstance());
                } else
                    myTimePickerView.ShowDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String healthNum = edtHealthNum.getText().toString().trim();
                // Checks run in the order image, date, number, and only the first missing one is
                // reported as a toast.
                if (TextUtils.isEmpty(certificatePath))
                    LogOut.showToast(getApplicationContext(), "请选择图片");
                else if (TextUtils.isEmpty(selectedTimeStr))
                    LogOut.showToast(getApplicationContext(), "请选择到期时间");
                else if (TextUtils.isEmpty(healthNum))
                    LogOut.showToast(getApplicationContext(), R.string.full_health_num);
                else
                    uploadCertificate();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                selectedTimeStr = simpleDateFormat.format(date);
                selectedTime.setText(selectedTimeStr);
                // The date is known to be set here, so only the image path and the trimmed number
                // decide the enabled state.
                btnSubmit.setEnabled(!TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        });

        edtHealthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the raw text s without trimming, while the submit click trims the field
                // before checking it.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(certificatePath) && !TextUtils.isEmpty(selectedTimeStr))
                    btnSubmit.setEnabled(true);
                else
                    btnSubmit.setEnabled(false);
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

        // Disabled in initView until an image is loaded, so the overlay cannot open before it has
        // a picture.
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 上传凭证
     */
    private void uploadCertificate() {
        // The dialog stays up across both network steps; every failure callback and the success
        // callback call closeLoading.
        loadingProgressDialog.show();
        // The request below uses the object key from this upload's result, so the server post
        // happens only after the file is stored.
        OssFileManager.getInstance().uploadFile(10, AccountInfoManager.gethId(), certificatePath, new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                UploadCertificateReq req = new UploadCertificateReq();
                // The server field takes a date-time, so the picked day is sent at midnight.
                req.setExpiredTime(selectedTimeStr + " 00:00:00");
                req.setHorsemanId(AccountInfoManager.gethId());
                req.setCardImageURL(request.getObjectKey());
                req.setHealthCardNumber(edtHealthNum.getText().toString().trim());
                HttpUtil.post(UploadCertificateYiHeActivity.this, HttpURL.UPLOAD_HEALTH_CERTIFICATE,
                        JsonUitls.parameters(UploadCertificateYiHeActivity.this, req), new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject jsonObject) {
                                LogOut.showToast(getApplication(), R.string.network_finish);
                                AccountInfoManager.setHealthCardErrorCode("-6014");
                                closeLoading();
                                // RESULT_OK tells the calling screen the certificate was submitted
                                // before this one closes.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void errorCallBack(JSONObject result) {
                                super.errorCallBack(result);
                                closeLoading();
                            }
                        });
            }

            @Override
            public void onUploadFailure() {
                LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                closeLoading();
            }
        });
    }

    private void takePhoto(int permission) {
        // Without camera permission this tap only requests it; the camera screen opens on a later
        // tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    18);
        } else {
            // The camera screen answers with either a photo path or a request to open the album,
            // and onActivityResult handles both.
            CameraYiHeActivity.openCertificateCamera(this, permission);
        }
    }

    private void initView() {
        ivZoom = (ImageView) findViewById(R.id.iv_zoom);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        edtHealthNum = (EditText) findViewById(R.id.edt_health_num);
        itemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        selectedTime = (TextView) findViewById(R.id.selected_time);
        uploading = (TextView) findViewById(R.id.uploading);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        ivCertificate = (ImageView) findViewById(R.id.iv_certificate);

        // Submit starts disabled; it is enabled only when the image, date and number are all
        // present.
        btnSubmit.setEnabled(false);
        //这里设置最小日期
        Calendar startDate = Calendar.getInstance();
        //这里设置最大日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 12, 31, 0, 0);
        // The picker range runs from the current moment to the end calendar set above.
        myTimePickerView = new MyTimePickerView(this, startDate, endDate);

        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);

        ivCertificate.setEnabled(false);
        ivZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the app's chosen language on every result, before any request code is
        // handled.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }

        if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_PHOTO) {
            certificatePath = CameraYiHeActivity.getResult(data);
            if (!TextUtils.isEmpty(certificatePath)) {
                // Clearing pendingBitmap makes any gallery save still in flight drop its result,
                // so it cannot overwrite this camera path.
                pendingBitmap = null;
                // The file is decoded twice, once for each view.
                ivCertificate.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
                photoView.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
                ivCertificate.setEnabled(true);
                ivZoom.setVisibility(View.VISIBLE);
                uploading.setText(R.string.reupload);
                btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        } else if (requestCode == CameraYiHeActivity.REQUEST_CODE && resultCode == CameraYiHeActivity.RESULT_ALBUM) {
            // 打开相册
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The picked image comes back with PHOTO_FROM_GALLERY and is handled by the next
            // branch.
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == Activity.RESULT_OK && null != data) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // If this throws IOException, none of the views or fields below change.
                    Bitmap bitmap = BitmapUtils.getBitmapFormUri(this, uri);
                    ivCertificate.setImageBitmap(bitmap);
                    photoView.setImageBitmap(bitmap);
                    ivCertificate.setEnabled(true);
                    ivZoom.setVisibility(View.VISIBLE);
                    uploading.setText(R.string.reupload);
                    // Set before saveLocalPhoto starts its thread, so that thread can tell whether
                    // it still serves the latest pick.
                    pendingBitmap = bitmap;
                    certificatePath = null;
                    btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
                    // The picked bitmap is shown at once, but certificatePath is cleared until the
                    // background write in saveLocalPhoto finishes. The submit click checks that
                    // path, not the image view.
                    saveLocalPhoto(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 保存到本地
     *
     * @param bitmap
     */
    private void saveLocalPhoto(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every save uses the same cache file name, so each pick overwrites the
                    // previous copy on disk.
                    final File file = new File(getExternalCacheDir(), "localCertificate.jpg");
                    // The class-wide lock keeps two save threads from writing the file at once;
                    // because the staleness check sits inside the lock, only the current pick
                    // writes.
                    synchronized (UploadCertificateYiHeActivity.class) {
                        // A newer pick supersedes this one, so its copy is not written.
                        if (bitmap != pendingBitmap) {
                            return;
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            // Compresses at JPEG quality 50 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                            bos.flush();
                        } finally {
                            // Closing in finally releases the stream even when compress or flush
                            // throws.
                            bos.close();
                        }
                    }
                    // This is the only place a gallery pick sets certificatePath, on the UI thread
                    // and only for the latest pick. A failed write leaves it null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because a newer pick or a camera
                            // photo may have replaced pendingBitmap after the write finished.
                            if (bitmap == pendingBitmap) {
                                certificatePath = file.getPath();
                                btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr) && !TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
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
        // Dismisses the dialog if it is still showing when the screen is destroyed, for example
        // during an upload.
        closeLoading();
    }

    /**
     * 取消加载loading
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event of a gesture can hide the keyboard; every event still goes to normal
        // dispatch afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // Drops focus from the field once the keyboard is hidden, so the field no longer
                // holds the cursor.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If there is no input service, hiding is skipped.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * bounds.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            // Filled with the view's window position; right and bottom add its width and height.
            // Example: a field at (20, 300) sized 400 by 80 keeps touches with x strictly between
            // 20 and 420 and y strictly between 300 and 380, and a touch exactly on an edge counts
            // as outside.
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focus, or focus on a view other than an EditText, the keyboard is never hidden.
        return false;
    }


}
