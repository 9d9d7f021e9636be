/*
 * Lets a user enter an ID card number and photos of the card's front and back. It then either
 * shows them read-only or uploads them and hands the keys back. initUi picks the mode from the
 * "type" extra: type 1 fetches the stored record from the server and locks the form, and any other
 * type pre-fills from intent extras. Tapping a side stores that side in mType and opens a picker
 * dialog. After a permission check, the camera screen or the album yields a bitmap that is
 * resized, watermarked, saved to a file and shown, with mPositiveFilePath or mBackFilePath
 * recording it. Saving validates the number, uploads local files front first then back, and
 * finishes with RESULT_OK.
 */
package com.bravovio.yihe.module.horsemanManage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.HorsemanInfoBean;
import com.bravovio.yihe.bean.request.EditHorseReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.PictureSelectDialog;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.manager.takePhoto.TakePhotoInterface;
import com.bravovio.yihe.manager.takePhoto.TakePhotoManger;
import com.bravovio.yihe.module.certificate.CameraYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.FileUtils;
import com.bravovio.yihe.util.IdCardUtils;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.PermissionsUtils;
import com.bravovio.yihe.util.PictureUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.util.WatermarkUtil;
import com.bravovio.yihe.util.WindowManagerUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the picture dialog listener so onCamera and onPhoto receive the user's choice. Those
 * callbacks carry no side, so the side must already be stored in mType by the image tap that
 * opened the dialog.
 */
public class SubmitIdcardInfoYiHeActivity extends BaseActivity implements PictureSelectDialog.onPictureSelectListener {
    public static final String TAG="SubmitIdcardInfoYiHeActivity";
    //新增骑手
    public static final int TYPE_ADD_HORSEMAN_INPUT=2;
    //编辑骑手
    public static final int TYPE_EDIT_HORSEMAN_INPUT=3;
    //系统对接的骑手
    public static final int TYPE_SYSTEM_INPUT=1;

    /**
     * Created once in initView and reused for both sides; the tap handlers show it only when it is
     * not already showing.
     */
    private PictureSelectDialog dialog;
    private View btnBack;
    private ImageView imgIdcardPositive;
    private ImageView imgIdcardBack;
    private EditText editIdNumber;
    private TextView tvHintPositive;
    private TextView tvHintBack;
    private ImageView imgAmplificationPositive;
    private ImageView imgAmplificationBack;
    private Button btnSave;
    // 放大的图片
    private PhotoView photoView;
    //正面
    public final int Positive=1;
    //背面
    public final int Back=2;
    //正面相册请求码
    public final int REQUEST_POSITIVE = 16;
    //背面相册请求码
    public final int REQUEST_BACK = 17;
    /**
     * Set to this at the start of initView; the Glide calls, size helpers and toasts use it, so
     * initView must run before initEvent and initUi.
     */
    private Context mContext;

    private TextView mWatermark;
    /**
     * Mirrors the ID number field: the text watcher copies the field into it on every edit, and
     * the server fetch sets it directly. initUi replaces it with the "id_card_number" extra, which
     * is null when that extra is absent.
     */
    private String mNumber="";
    //正面 oss id
    private String mPositiveUrl="";
    //正面 完整url
    private String mPositiveUrlFull="";
    //反面 oss id
    private String mBackUrl="";
    //反面 完整url
    private String mBackUrlFull="";

    /**
     * Read from the "horsemanId" extra with default 0; sent in the info request and passed to
     * every OSS upload.
     */
    private int horsemanId;

    //正面本地路径
    private String mPositiveFilePath="";
    //反面本地路径
    private String mBackFilePath="";

    /**
     * Side the current pick is for: Positive (1) or Back (2). It starts at 0, and no switch on it
     * has a case for 0, so a camera or album result that arrives before any tap changes nothing.
     */
    private int mType=0;
    /**
     * Hint rows are hidden only in read-only mode, after the server fetch returns data.
     */
    private LinearLayout linHintPositive;
    private LinearLayout linHintBack;
    //进入的类型  1系统 2添加骑手  3编辑骑手
    private int inputType;
    private TextView tvTitle;

    /**
     * Shared by the server fetch, file saving and both uploads; openLoading and closeLoading check
     * isShowing, so repeated show or dismiss calls have no extra effect.
     */
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Starts this screen through startActivity with only the "type" extra; horsemanId, the number
     * and the picture extras are then absent, so initUi reads 0 for the id and null for the
     * strings.
     */
    public static void openSubmitIdcardInfo(Activity activity,int type){
        Intent intent =new Intent(activity,SubmitIdcardInfoYiHeActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_submit_idcard_info);
        // Order matters: initView finds the views and builds the dialogs, initEvent attaches
        // listeners to them, and initUi fills them. Filling the number field in initUi fires the
        // text watcher that initEvent installed.
        initView();
        initEvent();
        initUi();

    }

    private void initUi() {
        // The "type" extra defaults to 0, which takes the editable branch just like types 2 and 3.
        inputType = getIntent().getIntExtra("type",0);
        if (inputType == TYPE_SYSTEM_INPUT){
            horsemanId=getIntent().getIntExtra("horsemanId",0);
            tvTitle.setText(getResources().getString(R.string.view_id));
            getHorsemanInfo();
        }else {
            // Set here, then set again by the text watcher when setText below runs.
            mNumber=getIntent().getStringExtra("id_card_number");
            horsemanId=getIntent().getIntExtra("horsemanId",0);
            String positivePicture = getIntent().getStringExtra("id_card_picture_positive");
            String backPicture = getIntent().getStringExtra("id_card_picture_back");
            // A picture extra that begins with "http" is treated as a full URL, and its object key
            // is derived with getOssPath. Anything else is treated as an object key, and a public
            // URL is built for it in the configured bucket. A blank or missing extra falls to the
            // second branch and leaves the full URL empty. Either way, display uses the URL and
            // upload uses the key.
            if (!StringUtils.isBlank(positivePicture)&&positivePicture.startsWith("http")){
                mPositiveUrlFull=getIntent().getStringExtra("id_card_picture_positive");
                if (!StringUtils.isBlank(mPositiveUrlFull)){
                    mPositiveUrl=OssFileManager.getInstance().getOssPath(mPositiveUrlFull);
                }
            }else {
                mPositiveUrl=getIntent().getStringExtra("id_card_picture_positive");
                if (!StringUtils.isBlank(mPositiveUrl)){
                    mPositiveUrlFull = OssFileManager.getInstance().getOss().presignPublicObjectURL(OssFileManager.getInstance().getOssBucketName(), mPositiveUrl);
                }
            }

            // Same resolution for the back picture, filling mBackUrlFull and mBackUrl.
            if (!StringUtils.isBlank(backPicture)&&backPicture.startsWith("http")){
                mBackUrlFull=getIntent().getStringExtra("id_card_picture_back");
                if (!StringUtils.isBlank(mBackUrlFull)){
                    mBackUrl=OssFileManager.getInstance().getOssPath(mBackUrlFull);
                }
            }else {
                mBackUrl=getIntent().getStringExtra("id_card_picture_back");
                if (!StringUtils.isBlank(mBackUrl)){
                    mBackUrlFull = OssFileManager.getInstance().getOss().presignPublicObjectURL(OssFileManager.getInstance().getOssBucketName(), mBackUrl);
                }
            }

            if (!StringUtils.isEmpty(mNumber)){
                // setText triggers the text watcher, which also copies the text into mNumber and
                // recomputes the button.
                editIdNumber.setText(mNumber);
                controlSaveBtn();
            }
            if (!StringUtils.isEmpty(mPositiveUrlFull)){
                // Preview size is the screen width minus 36dp of margin, with height at a 339:200
                // ratio. On a 1080 px screen where dp2px(36f) gives 108, width is 972 and height
                // is (972/339)*200 = 573.45, truncated to 573.
                int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                int height = (int) ((width / 339f) * 200f);
                // Disk and memory caching are both off, so a picture replaced under the same URL
                // or file path is loaded fresh instead of being served from Glide's caches.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.img_horseman_manage_image_idcard_positive)
                        .error(R.drawable.img_horseman_manage_image_idcard_positive)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter();
                // Clears any Glide request tied to this view. The new load goes to a sized
                // SimpleTarget, which sets the decoded bitmap on the view itself in
                // onResourceReady.
                Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                Glide.with(this)
                        .asBitmap()
                        .load(mPositiveUrlFull)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>(width,height) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imgIdcardPositive.setImageBitmap(resource);
                            }
                        });
                // Marks the front as filled: the hint switches to the re-upload text and the
                // enlarge icon appears.
                tvHintPositive.setText(getString(R.string.reupload));
                imgAmplificationPositive.setVisibility(View.VISIBLE);

                controlSaveBtn();
            }
            // The back side repeats the front's loading with its own placeholder and error image.
            if (!StringUtils.isEmpty(mBackUrlFull)){
                int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                int height = (int) ((width / 339f) * 200f);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.img_horseman_manage_image_idcard_back)
                        .error(R.drawable.img_horseman_manage_image_idcard_back)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .fitCenter();
                Glide.with(getApplicationContext()).clear(imgIdcardBack);
                Glide.with(this)
                        .asBitmap()
                        .load(mBackUrlFull)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>(width,height) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imgIdcardBack.setImageBitmap(resource);
                            }
                        });
                tvHintBack.setText(getString(R.string.reupload));
                imgAmplificationBack.setVisibility(View.VISIBLE);

                controlSaveBtn();
            }
            tvTitle.setText(getResources().getString(R.string.submit_id_information));
        }
        // Recomputed after either branch; in the server branch all fields are still empty until
        // the fetch returns, so the button starts disabled.
        controlSaveBtn();
    }

    private void getHorsemanInfo() {
        // Posts the horseman id to the info endpoint. On success it fills the number and both
        // pictures and turns the screen read-only. The loading dialog closes in both callbacks.
        openLoading();
        //骑手信息
        EditHorseReqBean editHorseReqBean = new EditHorseReqBean();
        editHorseReqBean.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(this, editHorseReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                closeLoading();
                String parameters = result.toString();
                // Gson parses the whole response; only a non-null bean with non-null data changes
                // the screen, so an empty payload leaves the form as initUi set it.
                HorsemanInfoBean horsemanInfoBean = new Gson().fromJson(parameters, HorsemanInfoBean.class);

                if (horsemanInfoBean != null && horsemanInfoBean.data != null) {
                    Log.i(TAG, horsemanInfoBean.toString());
                    // Read-only mode: the save button disappears, the enlarge icons show, the hint
                    // rows hide, and image taps are disabled so the picker dialog cannot open.
                    btnSave.setVisibility(View.GONE);
                    imgAmplificationPositive.setVisibility(View.VISIBLE);
                    imgAmplificationBack.setVisibility(View.VISIBLE);
                    linHintPositive.setVisibility(View.GONE);
                    linHintBack.setVisibility(View.GONE);
                    imgIdcardPositive.setEnabled(false);
                    imgIdcardBack.setEnabled(false);
                    // The field is made non-focusable and non-selectable only when a number came
                    // back; with a null idCard it stays editable.
                    if (horsemanInfoBean.data.idCard!=null){
                        mNumber=horsemanInfoBean.data.idCard;
                        editIdNumber.setText(horsemanInfoBean.data.idCard);
                        editIdNumber.setCursorVisible (false);  //隐藏光标
                        editIdNumber.setFocusable (false);   //设置不可获取焦点
                        editIdNumber.setTextIsSelectable(false);
                    }
                    // Each side is filled only when its URL is present, and its object key is
                    // derived from that URL so the URL and key fields stay paired.
                    if (!StringUtils.isEmpty(horsemanInfoBean.data.ossIdCardFrontUrl)){
                        mPositiveUrlFull=horsemanInfoBean.data.ossIdCardFrontUrl;
                        mPositiveUrl= OssFileManager.getInstance().getOssPath(mPositiveUrlFull);

                        int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                        int height = (int) ((width / 339f) * 200f);
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.img_horseman_manage_image_idcard_positive)
                                .error(R.drawable.img_horseman_manage_image_idcard_positive)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                        // Uses mContext, the activity, as the Glide scope, so the request follows
                        // this activity's lifecycle.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(horsemanInfoBean.data.ossIdCardFrontUrl)
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>(width,height) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imgIdcardPositive.setImageBitmap(resource);
                                    }
                                });
                    }
                    // Back side, handled the same way as the front.
                    if (!StringUtils.isEmpty(horsemanInfoBean.data.ossIdCardReverseUrl)){
                        mBackUrlFull=horsemanInfoBean.data.ossIdCardReverseUrl;
                        mBackUrl= OssFileManager.getInstance().getOssPath(mBackUrlFull);

                        int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                        int height = (int) ((width / 339f) * 200f);
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.img_horseman_manage_image_idcard_back)
                                .error(R.drawable.img_horseman_manage_image_idcard_back)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .fitCenter();
                        Glide.with(getApplicationContext()).clear(imgIdcardBack);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(horsemanInfoBean.data.ossIdCardReverseUrl)
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>(width,height) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<?
                                            super Bitmap> transition) {
                                        imgIdcardBack.setImageBitmap(resource);
                                    }
                                });
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Runs the base error handling, then closes the dialog; the form keeps whatever
                // initUi set.
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }


    private void initView() {
        // mContext is assigned first because the size helpers and dialogs built below rely on it.
        mContext = this;
        btnBack = findViewById(R.id.btn_back);
        imgIdcardPositive = findViewById(R.id.iv_picture_id_card_positive);
        imgIdcardBack = findViewById(R.id.iv_picture_id_card_back);
        editIdNumber = findViewById(R.id.edit_horseman_id_number);
        tvHintPositive = findViewById(R.id.tv_hint_id_card_positive);
        tvHintBack = findViewById(R.id.tv_hint_id_card_back);
        imgAmplificationPositive = findViewById(R.id.iv_amplification_positive);
        imgAmplificationBack = findViewById(R.id.iv_amplification_back);
        btnSave = findViewById(R.id.save_button);
        photoView = findViewById(R.id.photo_view);
        linHintPositive=findViewById(R.id.lin_hint_positive);
        linHintBack=findViewById(R.id.lin_hint_back);
        tvTitle=findViewById(R.id.text_title);
        mWatermark = new TextView(this);
        mWatermark.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mWatermark.setText(getString(R.string.water_mark));
        mWatermark.setTextColor(getResources().getColor(R.color.login_Cursor));
        mWatermark.setTextSize(30);
        // The picker dialog reports the chosen source back through onCamera or onPhoto on this
        // activity.
        dialog = new PictureSelectDialog(this);
        dialog.setOnPictureSelectListener(this);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
    }

    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgIdcardPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType records which side was tapped. Permission callbacks and camera and album
                // results read it later to decide which side receives the image.
                mType = Positive;
                // Shown only when not already visible, so a double tap does not reopen it.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        imgIdcardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap records the back side before the same dialog opens.
                mType = Back;
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        imgAmplificationPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the stored front URL into the full-screen PhotoView and reveals it;
                // nothing happens while mPositiveUrlFull is empty.
                if (!StringUtils.isEmpty(mPositiveUrlFull)) {
                    int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                    int height = (int) ((width / 339f) * 200f);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.img_horseman_manage_image_idcard_positive)
                            .error(R.drawable.img_horseman_manage_image_idcard_positive)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .fitCenter();
                    Glide.with(getApplicationContext()).clear(photoView);
                    // Scoped to the application context, so this request is not tied to the
                    // activity lifecycle.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(mPositiveUrlFull)
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>(width,height) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoView.setImageBitmap(resource);
                                }
                            });
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });
        imgAmplificationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same enlargement for the back URL, into the same PhotoView, which shows one side
                // at a time.
                if (!StringUtils.isEmpty(mBackUrlFull)) {
                    int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                    int height = (int) ((width / 339f) * 200f);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.img_horseman_manage_image_idcard_back)
                            .error(R.drawable.img_horseman_manage_image_idcard_back)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .fitCenter();
                    Glide.with(getApplicationContext()).clear(photoView);
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(mBackUrlFull)
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>(width,height) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoView.setImageBitmap(resource);
                                }


                            });
                    photoView.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击放大图片关闭放大图片的视图
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the PhotoView returns to the form; the loaded bitmap stays on it until
                // the next enlargement replaces it.
                photoView.setVisibility(View.GONE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeatils();
            }
        });
        // Only afterTextChanged does work: every edit, including a programmatic setText, copies
        // the field into mNumber and recomputes the button.
        editIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mNumber = editIdNumber.getText().toString();
                controlSaveBtn();
            }
        });
    }

    // 校验身份证号并提交
    private void saveDeatils() {
        // An empty number only shows the enter-number prompt. A number of 18 or more characters is
        // checked by IdCardUtils.isIdCard and a shorter one by checkIdCard; a 15-character entry,
        // for example, goes to checkIdCard. Either failure shows the format toast and stops.
        if (!StringUtils.isEmpty(mNumber)) {
            if (mNumber.length() >= 18) {
                if (!IdCardUtils.isIdCard(mNumber)) {
                    LogOut.showToast(mContext, R.string.enter_correct_format);
                    return;
                }
            } else {
                if (!IdCardUtils.checkIdCard(mNumber)) {
                    LogOut.showToast(mContext, R.string.enter_correct_format);
                    return;
                }
            }
            // Only the add and edit modes upload. In type 1 the save button is hidden, and for
            // type 0 a valid number ends here.
            if (inputType==TYPE_ADD_HORSEMAN_INPUT || inputType==TYPE_EDIT_HORSEMAN_INPUT){
                uploadCertificate();
            }
        } else {
            LogOut.showToast(mContext, R.string.please_enter_your_id_number);
        }
    }

    // 处理照相权限
    private void takePhoto() {
        // The flag is a static field on PermissionsUtils and is set to false before each request.
        PermissionsUtils.showSystemSetting = false;//是否支持显示系统设置权限设置窗口跳转
        // From API 33, image reads use READ_MEDIA_IMAGES, so the camera request asks for CAMERA
        // plus that. Older versions ask for CAMERA plus both external storage permissions.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, permissionsCameraResult);
        } else {
            PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionsCameraResult);
        }
    }

    /**
     * On grant, opens the camera screen for the side stored in mType. On refusal nothing happens
     * and the dialog choice is dropped.
     */
    PermissionsUtils.IPermissionsResult permissionsCameraResult = new PermissionsUtils.IPermissionsResult() {

        @Override
        public void passPermissons() {
            switch (mType) {
                case Positive://正面
                    chooseCamera(Positive);
                    break;
                case Back://反面
                    chooseCamera(Back);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void forbitPermissons() {

        }

    };

    // 处理相册权限
    private void takePicture() {
        PermissionsUtils.showSystemSetting = false;//是否支持显示系统设置权限设置窗口跳转
        // Album access needs only image reading: READ_MEDIA_IMAGES from API 33,
        // READ_EXTERNAL_STORAGE before it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            //存储权限
            PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, permissionsPhotoResult);
        } else {
            PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionsPhotoResult);
        }
    }

    /**
     * On grant, opens the album with REQUEST_POSITIVE (16) or REQUEST_BACK (17) according to
     * mType; refusal does nothing.
     */
    PermissionsUtils.IPermissionsResult permissionsPhotoResult = new PermissionsUtils.IPermissionsResult() {

        @Override
        public void passPermissons() {
            switch (mType) {
                case Positive://正面
                    choosePhoto(REQUEST_POSITIVE);
                    break;
                case Back://反面
                    choosePhoto(REQUEST_BACK);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void forbitPermissons() {

        }

    };

    /**
     * Called by PictureSelectDialog for the camera option. The permission check comes first, and
     * the camera opens only from its grant callback.
     */
    @Override
    public void onCamera() {
        //拍照权限
        takePhoto();
    }

    /**
     * Called for the album option; the album opens only from the grant callback of the storage
     * check.
     */
    @Override
    public void onPhoto() {
        //相册权限
        takePicture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-applies the app's chosen locale if the current configuration differs from the
        // setting, before strings are read for hints or toasts.
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // Dispatches on resultCode, not requestCode: only CameraYiHeActivity.RESULT_PHOTO is
        // handled, and the side comes from mType rather than from the request.
        switch (resultCode) {
            case CameraYiHeActivity.RESULT_PHOTO://拍照
                controlCamera(data);
                break;
            default:
                break;
        }
        // Runs at once, before the asynchronous decode and save finish; saveBitmap calls
        // controlSaveBtn again once the file path is set.
        controlSaveBtn();
    }

    private void controlPhoto(Bitmap bitmap) {
        // Takes an album bitmap and hands it to target at preview size, with 0 for the front or 1
        // for the back, the int codes saveBitmap expects. A null bitmap, which
        // BitmapFactory.decodeFile returns for an unreadable file, is dropped here.
        if (bitmap == null)
            return;
        int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
        int height = (int) ((width / 339f) * 200f);
        switch (mType) {
            case Positive:
                if (bitmap != null)
                    target(bitmap, width, height, 0);
                break;
            case Back:
                if (bitmap != null)
                    target(bitmap, width, height, 1);
                break;
        }
    }

    /**
     * 添加水印并且目标输出
     */
    private void target(Bitmap bitmap, int width, int height, int type) {
        // Glide decodes the bitmap to fit width by height; the ready bitmap is watermarked and
        // saved. A load failure only logs and shows the network error toast, leaving the current
        // image and path unchanged.
        SimpleTarget<Bitmap> mImageTarget = new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap waterBitmap = addWaterMark(resource);
                saveBitmap(waterBitmap, type);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
            }
        };
        // Glide applies the target's size when it decodes the in-memory bitmap.
        Glide.with(mContext)
                .asBitmap()
                .load(bitmap)
                .into(mImageTarget);
    }

    /***
     * 照相替换图片
     */
    private void controlCamera(Intent data) {
        // Reads the saved photo path from the "result" extra, decodes it with
        // PictureUtils.decodeFile, and runs it through the same resize, watermark and save steps
        // as album picks, with 0 for the front and 1 for the back. A missing path skips the side.
        // An IOException from decoding is printed and nothing else happens, so the old image and
        // path stay.
        int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
        int height = (int) ((width / 339f) * 200f);
        switch (mType) {
            case Positive://正面
                String path = data.getStringExtra("result");
                Log.i(TAG, "拍照url：" + path);
                if (path != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = PictureUtils.decodeFile(path);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(bitmap)
                                .into(new SimpleTarget<Bitmap>(width, height) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.i(TAG, "onResourceReady：");
                                        // This inner bitmap is the watermarked copy, and it is the
                                        // one written to a file.
                                        Bitmap bitmap = addWaterMark(resource);
                                        saveBitmap(bitmap, 0);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                                        LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
                                    }
                                });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                break;
            case Back://反面
                String path1 = data.getStringExtra("result");
                if (path1 != null) {
                    Bitmap bitmap1 = null;
                    try {
                        bitmap1 = PictureUtils.decodeFile(path1);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(bitmap1)
                                .into(new SimpleTarget<Bitmap>(width, height) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.i(TAG, "onResourceReady：");
                                        Bitmap bitmap = addWaterMark(resource);
                                        saveBitmap(bitmap, 1);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        LogOut.showLog(TAG, "失败 相册数据：" + errorDrawable);
                                        LogOut.showToast(mContext, UIUtils.getString(R.string.network_error));
                                    }
                                });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }

    private void controlSaveBtn() {
        // The button is selected and enabled only when the number is present and each side has an
        // OSS key or a local file. Otherwise it is unselected, but it stays enabled when both OSS
        // keys exist even with no number, and saveDeatils then shows the enter-number prompt.
        // Examples: a number with a front key and only a back file gives selected and enabled; no
        // number with both keys gives enabled but unselected; no number with only local files
        // gives disabled.
        boolean saveBtn = !StringUtils.isEmpty(mNumber) && (!StringUtils.isEmpty(mPositiveUrl) || !StringUtils.isEmpty(mPositiveFilePath)) && (!StringUtils.isEmpty(mBackUrl) || !StringUtils.isEmpty(mBackFilePath));
        if (saveBtn) {//全部完事
            btnSave.setSelected(true);
            btnSave.setEnabled(true);
        } else {
            btnSave.setSelected(false);
            if (!StringUtils.isEmpty(mBackUrl) && !StringUtils.isEmpty(mPositiveUrl)) {//四个中只有编号不完成
                btnSave.setEnabled(true);
            } else {
                btnSave.setEnabled(false);
            }
        }
    }

    // 添加水印
    private Bitmap addWaterMark(Bitmap bitmap) {

        // Chooses the watermark image by app locale. Language "en" is tested first, then country
        // TW or HK, which share one image; any other locale gets the zh image. So en_HK gets the
        // English mark, while zh_TW and zh_HK share one. Only the chosen branch's resource is
        // decoded. The 20 is passed straight to createWaterMaskCenterBottom.
        Locale locale = LanguageUtils.getAppLocale(mContext);
        return WatermarkUtil.createWaterMaskCenterBottom(bitmap, TextUtils.equals(locale.getLanguage(), "en") ? BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_en) : (TextUtils.equals(locale.getCountry(), "TW") ? BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_hk) : (TextUtils.equals(locale.getCountry(), "HK") ? BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_hk) : BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark_zh))), 20);
    }

    // 保存图片
    private void saveBitmap(Bitmap bitmap, int type) {
        // Shows loading and writes the bitmap through FileUtils.savePhoto. On success, the view
        // updates run through runOnUiThread. A type of 0 means the front and any other value means
        // the back, mapped to Positive or Back for the switch.
        openLoading();
        FileUtils.savePhoto(mContext, bitmap, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess(File file) {
                LogOut.showLog(TAG, "保存成功");
                SubmitIdcardInfoYiHeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        closeLoading();
                        int width = WindowManagerUtil.getScreenWidth(mContext) - WatermarkUtil.dp2px(36f);
                        int height = (int) ((width / 339f) * 200f);
                        switch (type == 0 ? Positive : Back) {
                            case Positive://正面
                                // Storing this path makes uploadCertificate upload the new file
                                // instead of reusing an existing front key.
                                mPositiveFilePath = file.getAbsolutePath();
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.img_horseman_manage_image_idcard_positive)
                                        .error(R.drawable.img_horseman_manage_image_idcard_positive)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .fitCenter();
                                Glide.with(getApplicationContext()).clear(imgIdcardPositive);
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(file)
                                        .apply(options)
                                        .into(new SimpleTarget<Bitmap>(width, height) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                imgIdcardPositive.setImageBitmap(resource);
                                            }
                                        });
                                tvHintPositive.setText(getString(R.string.reupload));
                                imgAmplificationPositive.setVisibility(View.VISIBLE);
                                break;
                            case Back://反面
                                // Same for the back: the path set here takes precedence over
                                // mBackUrl at upload time.
                                mBackFilePath = file.getAbsolutePath();
                                RequestOptions options1 = new RequestOptions()
                                        .placeholder(R.drawable.img_horseman_manage_image_idcard_back)
                                        .error(R.drawable.img_horseman_manage_image_idcard_back)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .fitCenter();
                                Glide.with(getApplicationContext()).clear(imgIdcardBack);
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(file)
                                        .apply(options1)
                                        .into(new SimpleTarget<Bitmap>(width, height) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                imgIdcardBack.setImageBitmap(resource);
                                            }
                                        });
                                tvHintBack.setText(getString(R.string.reupload));
                                imgAmplificationBack.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        // Recomputed once the path is set, because onActivityResult's own
                        // recompute ran before this save finished.
                        controlSaveBtn();
                    }
                });

            }

            @Override
            public void onSavedFailed() {
                // Failure only logs and closes the dialog; the previous image and path stay.
                LogOut.showLog(TAG, "保存失败");
                closeLoading();
            }
        });
    }

    private void controlView() {
        // Switches the hint text and enlarge icon for the side in mType, the same view changes
        // saveBitmap makes after a successful save.
        switch (mType) {
            case Positive://正面
                tvHintPositive.setText(getString(R.string.reupload));
                imgAmplificationPositive.setVisibility(View.VISIBLE);
                break;
            case Back://反面
                tvHintBack.setText(getString(R.string.reupload));
                imgAmplificationBack.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 相册选择
     *
     * @param requestCode 请求相册的code
     */
    private void choosePhoto(int requestCode) {
        // Registers the file callback on the shared TakePhotoManger before opening the album, so
        // the chosen file reaches controlPhoto. The side still comes from mType when the callback
        // fires, not from an argument.
        TakePhotoManger.getInstance().registerPhotoCallBack(new TakePhotoInterface() {
            @Override
            public void onFile(File file) {
                if (file != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    controlPhoto(bitmap);
                }
            }
        });

        TakePhotoManger.getInstance().setCropImageSize(800, 17);
        TakePhotoManger.getInstance().setCropImageSize2(800, 10);
        TakePhotoManger.getInstance().openAlbumOld(mActivity, true);
    }

    private void chooseCamera(int requestCode) {
        // Opens the camera screen with the side constant (Positive 1 or Back 2) as "type" and this
        // screen's name as "input". The photo path returns in the "result" extra with result code
        // RESULT_PHOTO.
        Intent intent = new Intent(mContext, CameraYiHeActivity.class);
        intent.putExtra("type", requestCode);
        intent.putExtra("input", "SubmitIdcardInfoYiHeActivity");
        startActivityForResult(intent, CameraYiHeActivity.REQUEST_CODE);
    }

    //上传证件照
    private void uploadCertificate() {
        // A local front file takes precedence: it is uploaded and its object key replaces
        // mPositiveUrl before the back step. With no file, an existing front key is reused; with
        // neither, the prompt toast shows and nothing is returned. The back step starts only from
        // the success callback, so the front always finishes first.
        if (!StringUtils.isEmpty(mPositiveFilePath)) {
            openLoading();
            //上传图片云
            OssFileManager.getInstance().uploadFile(11, horsemanId, mPositiveFilePath, new OssFileManager.OnUploadCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    closeLoading();
                    mPositiveUrl = putObjectRequest.getObjectKey();
                    uploadCertificateBack();
                }

                @Override
                public void onUploadFailure() {
                    LogOut.showToast(AppUtils.getApplication(),"图片上传失败，请重试");
                    closeLoading();
                }
            });
        } else {
            if (!StringUtils.isEmpty(mPositiveUrl)) {
                uploadCertificateBack();
            } else {
                LogOut.showToast(mContext, R.string.please_enter_your_id_number);
            }
        }
    }

    /**
     * Same pattern for the back. It then returns RESULT_OK with "id_card_number",
     * "id_card_picture_positive" and "id_card_picture_back" set to the number and the two object
     * keys, not full URLs, the same extras initUi reads, and finishes.
     */
    private void uploadCertificateBack() {
        if (!StringUtils.isEmpty(mBackFilePath)) {
            openLoading();
            //上传图片云
            OssFileManager.getInstance().uploadFile(12, horsemanId, mBackFilePath, new OssFileManager.OnUploadCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    closeLoading();
                    mBackUrl = putObjectRequest.getObjectKey();
                    Intent intent=new Intent();
                    intent.putExtra("id_card_number",mNumber);
                    intent.putExtra("id_card_picture_positive",mPositiveUrl);
                    intent.putExtra("id_card_picture_back",mBackUrl);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onUploadFailure() {
                    LogOut.showToast(AppUtils.getApplication(),"图片上传失败，请重试");
                    closeLoading();
                }
            });
        } else {
            // Without a new file, an existing back key is returned as is together with the front
            // key from the previous step.
            if (!StringUtils.isEmpty(mBackUrl)) {
                Intent intent=new Intent();
                intent.putExtra("id_card_number",mNumber);
                intent.putExtra("id_card_picture_positive",mPositiveUrl);
                intent.putExtra("id_card_picture_back",mBackUrl);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                LogOut.showToast(mContext, R.string.please_enter_your_id_number);
            }
        }
    }


    private void openLoading() {
        // Show is guarded by isShowing, so the chained save and upload steps can each call it.
        if (loadingProgressDialog != null && !loadingProgressDialog.isShowing()) {
            loadingProgressDialog.show();
        }
    }

    private void closeLoading() {
        // Dismiss only when showing, so failure paths can call it even if the dialog is already
        // closed.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }


}
