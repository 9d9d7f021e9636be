/*
 * Shows one rider's nucleic-acid test certificate and lets permitted users replace or review it.
 * onCreate runs initView, then initData, then initListener. The order matters: initView creates
 * the loading dialog and finds every view that the later steps use. getNATInfo posts a request
 * with card type 0, parses the reply, and passes the data to bindData. bindData fills in the dates
 * and the image, then picks a status badge and decides which buttons to show. Update opens
 * UploadNATActivity and reloads when it returns OK. Pass and reject post a review with status 2 or
 * 3, and on success the screen finishes with RESULT_OK.
 */
package com.bravovio.yihe.module.nat;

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
import com.bravovio.yihe.bean.NATOrVaccineInfo;
import com.bravovio.yihe.bean.NATOrVaccineInfoBean;
import com.bravovio.yihe.bean.request.CheckNATVaccineReq;
import com.bravovio.yihe.bean.request.GetNATOrVaccineInfoReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 核酸检测详情界面
 */

public class NATDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read by initData. The horseman id and edit flag are also sent to
     * UploadNATActivity.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String FROM_PERSONAL = "fromPersonal";
    public static final String PERMISSION_EDT = "permissionEdt";
    /**
     * Request code for UploadNATActivity; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    private ImageView mIvCertificate;
    private ImageView mBtnBack;
    private ImageView mIvZoom;
    private TextView mTvStatus;
    private TextView mSelectedTime; // 选择日期
    private TextView mTvValidity; // 有效期
    private TextView mTvReason; // 拒绝原因
    private View mLine;
    private TextView mBtnReject; // 拒绝
    private TextView mBtnPass; // 通过

    /**
     * Is 0 when the extra is missing; in that case getNATInfo queries the logged-in account's own
     * id.
     */
    private int horsemanId; //骑手id
    private boolean fromPersonal; // 是否从个人中心进入
    /**
     * True when the viewed rider is the logged-in account, otherwise taken from the PERMISSION_EDT
     * extra. It controls whether the update button shows and gates the review buttons.
     */
    private boolean hasEdt; //编辑权限

    private LinearLayout mItemSelectedDate;
    private LinearLayout mItemValidity;
    private LinearLayout mItemReason;
    private LinearLayout mItemCheck;
    private TextView mBtnSubmit;
    private PhotoView mPhotoView;
    /**
     * The certificate URL from the last bind. When it is empty, tapping the thumbnail does not
     * open the enlarged view.
     */
    private String NATURL;
    private NATOrVaccineInfoBean natInfo;
    /**
     * Shown at the start of each request and dismissed when the request ends, errors, or the
     * activity is destroyed.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_nat_detail);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            // Reloads the record and also sets RESULT_OK, so the caller learns of the change even
            // if the user leaves by back.
            getNATInfo();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged photo and only leaves the screen when the photo is not
        // showing.
        if (null != mPhotoView && View.VISIBLE == mPhotoView.getVisibility()) {
            mPhotoView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing from an unfinished request, so it does not
        // outlive the window.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check lets this run more than once, from a callback and from onDestroy,
        // without effect.
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更新核酸报告
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NATDetailActivity.this, UploadNATActivity.class);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                // The upload screen always gets edit permission, for the same horseman id as this
                // screen.
                intent.putExtra(PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        //点击放大的图片隐藏
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        //点击凭证图片放大
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PhotoView already holds the image loaded by bindData, so only its visibility
                // changes here.
                if (!TextUtils.isEmpty(NATURL))
                    mPhotoView.setVisibility(View.VISIBLE);
            }
        });
        //拒绝
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNAT(3);
            }
        });

        //通过
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNAT(2);

            }
        });
    }

    /**
     * 审核骑手核酸检测证
     *
     * @param i 审核状态：2 通过，3 拒绝
     */
    private void checkNAT(int i) {
        loadingProgressDialog.show();
        CheckNATVaccineReq req = new CheckNATVaccineReq();
        req.setCardType(0);
        req.setHorsemanId(horsemanId);
        req.setExamineStatus(i);

        HttpUtil.post(getApplicationContext(), HttpURL.check_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        // On error the dialog closes and the screen stays open, so the reviewer
                        // can try again.
                        closeLoading();
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // For example, if the account id and horsemanId are both 57, editing is allowed whatever
        // the extra says.
        hasEdt = horsemanId == AccountInfoManager.gethId() ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        getNATInfo();
    }

    /**
     * 获取核酸检测信息
     */
    private void getNATInfo() {
        loadingProgressDialog.show();
        GetNATOrVaccineInfoReq req = new GetNATOrVaccineInfoReq();
        req.setCardType(0);
        // A horsemanId of 0 falls back to the logged-in account's id, so a screen opened without
        // the extra shows the user's own certificate.
        req.setHorsemanId(0 == horsemanId ? AccountInfoManager.gethId() : horsemanId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        Gson gson = new Gson();
                        try {
                            // The whole reply is parsed into the wrapper type. A null data field
                            // leaves the views unchanged, and any exception, including one thrown
                            // in bindData, shows the parsing-failure toast. The dialog is closed
                            // on every path.
                            NATOrVaccineInfo mNATOrVaccineInfoBean = gson.fromJson(result.toString(), NATOrVaccineInfo.class);
                            NATOrVaccineInfoBean data = mNATOrVaccineInfoBean.getData();
                            if (null != data) {
                                bindData(data);
                            }
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                    }
                });
    }

    private void bindData(NATOrVaccineInfoBean natInfo) {
        this.natInfo = natInfo;
        // This runs inside the parsing try block, so an exception here also ends in the
        // parsing-failure toast.
        mSelectedTime.setText(null == natInfo.getCreateTime() ? "" : DateFormatUtil.stampToDateOfyMd(natInfo.getCreateTime().longValue()));
        mTvValidity.setText(null == natInfo.getExpiredTime() ? "" : DateFormatUtil.stampToDateOfyMd(natInfo.getExpiredTime().longValue()));
        // Glide占位图
        if (!TextUtils.isEmpty(NATURL = natInfo.getOssCardUrl())) {
            String url = NATURL;
            // With the disk cache off and the memory cache skipped, each load fetches the image
            // again. After an upload, the reload shows the current image even if the URL is
            // unchanged.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            //清除控件上旧的图片加载
            Glide.with(getApplicationContext()).clear(mIvCertificate);
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(mIvCertificate);
            //清除控件上旧的图片加载
            Glide.with(getApplicationContext()).clear(mPhotoView);
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(mPhotoView);
        } else {
            // With no URL, only the thumbnail falls back to the default image.
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
        }

        // Status codes: 0 not uploaded, 1 pending review, 2 approved, 3 rejected, 10 expiring
        // soon, 20 expired.
        int weight = natInfo.getWeight();
        // Both values are reset before the switch, because a reload can change the status. Only
        // case 1 changes them again.
        mItemCheck.setVisibility(View.GONE);
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        switch (weight) {
            case 0: // 待上传
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1: // 待审核
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);
                // Example: a reviewer opens the screen from a list, so fromPersonal is false;
                // hasEdt is true and the review permission is held. The pass and reject row then
                // replaces the update button.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasPermissionNatVaccineCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2: //已通过
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;

            case 3: //拒绝
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                // The divider and the reason row are made visible only for the rejected state. A
                // null reason shows as empty text.
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                mTvReason.setText(null == natInfo.getRejectReason() ? "" : natInfo.getRejectReason());
                break;
            case 10: // 快过期
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;

            case 20: // 过期
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired);
                mItemReason.setVisibility(View.GONE);
                break;

            default:
                // An unknown status hides the badge and the reason row.
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);

        }
    }

    private void initView() {
        // The dialog is created before any request can call show on it.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvCertificate = (ImageView) findViewById(R.id.iv_certificate);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mTvValidity = (TextView) findViewById(R.id.tv_validity);
        mItemValidity = (LinearLayout) findViewById(R.id.item_validity);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mItemReason = (LinearLayout) findViewById(R.id.item_reason);
        mLine = findViewById(R.id.line);
        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
    }
}
