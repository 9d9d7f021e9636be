/*
 * Shows one person's vaccine card record and lets the viewer re-upload it or, with review rights,
 * approve or reject it. onCreate builds the views and the loading dialog, reads the target id and
 * flags from the Intent, then posts a fetch whose reply bindData turns into texts, the card image
 * and a status badge. The id and the flags set in initData are shared state, read later by
 * bindData and by the click handlers. The upload screen's result triggers a refetch, and both that
 * path and a successful review report RESULT_OK back to this screen's caller.
 */
package com.bravovio.yihe.module.vaccine;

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

public class VaccineDetailActivity extends BaseActivity {
    /**
     * Intent extra keys. FROM_PERSONAL and PERMISSION_EDT are read in initData; HORSEMAN_ID is
     * read there and is also passed on to the upload screen.
     */
    public static final String FROM_PERSONAL = "fromPersonal";
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    /**
     * Request code passed to startActivityForResult by the submit button and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    private ImageView mBtnBack;
    private TextView mSelectedComplete;
    private LinearLayout mItemSelectedComplete;
    private TextView mSelectedNum;
    private LinearLayout mItemSelectedNum;
    private TextView mSelectedTime;
    private LinearLayout mItemSelectedDate;
    private TextView mTvReason;
    private LinearLayout mItemReason;
    private View mLine;
    private TextView mBtnReject;
    private TextView mBtnPass;
    private LinearLayout mItemCheck;
    private TextView mBtnSubmit;
    private ImageView mIvCertificate;
    private TextView mTvStatus;
    private ImageView mIvZoom;
    private PhotoView mPhotoView;

    private NATOrVaccineInfoBean vaccineInfo;
    /**
     * Card image URL from the last bind. When it is null or empty, tapping the thumbnail does not
     * open the full-screen viewer.
     */
    private String VaccineURL;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Zero when no id extra was supplied. The fetch then falls back to the logged-in account's id,
     * but the review request sends the zero as it stands.
     */
    private int horsemanId;
    /**
     * When true, the approve and reject row is never shown, even for a pending record.
     */
    private boolean fromPersonal;
    /**
     * Decides whether the re-upload button is shown and is one of the conditions for showing the
     * review row.
     */
    private boolean hasEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before setContentView, since window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vaccine_detail);
        // initView has to come before initData, because initData ends in getVaccineInfo, which
        // shows the dialog that initView creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful upload the record is fetched again, and RESULT_OK is passed up so the
        // screen that opened this one can refresh too.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            getVaccineInfo();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image viewer and only leaves the screen when the
        // viewer is already hidden.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A success in checkVaccine finishes the activity without dismissing the dialog, so it is
        // dismissed here.
        closeLoading();
    }

    private void closeLoading() {
        // The isShowing check makes it harmless to call this more than once, or before the dialog
        // has ever been shown.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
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
        // The upload screen always receives edit permission along with the same id this screen was
        // opened with.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineDetailActivity.this, UploadVaccineActivity.class);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                intent.putExtra(PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size image was already loaded into mPhotoView by bindData, so this only
                // changes its visibility.
                if (!TextUtils.isEmpty(VaccineURL))
                    mPhotoView.setVisibility(View.VISIBLE);
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 is what bindData later shows as the failed badge with a reject reason.
                checkVaccine(3);
            }
        });
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 is what bindData later shows as the approved badge.
                checkVaccine(2);
            }
        });
    }

    /**
     * Posts the review decision for card type 1, the same type getVaccineInfo fetches. On success
     * this screen closes with RESULT_OK so the caller can reload. On error the base callback's
     * handling runs first, then the dialog is dismissed so the reviewer can try again.
     */
    private void checkVaccine(int status) {
        loadingProgressDialog.show();
        CheckNATVaccineReq checkNATVaccineReq = new CheckNATVaccineReq();
        checkNATVaccineReq.setCardType(1);
        checkNATVaccineReq.setHorsemanId(horsemanId);
        checkNATVaccineReq.setExamineStatus(status);
        HttpUtil.post(getApplicationContext(),
                HttpURL.check_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(),
                        checkNATVaccineReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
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

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // Viewing your own record always grants editing, whatever the extra says. For example, if
        // the account id is 42 and the Intent carries id 42, hasEdt is true; for any other id it
        // takes the PERMISSION_EDT extra, which defaults to false.
        hasEdt = horsemanId == AccountInfoManager.gethId() ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        getVaccineInfo();
    }

    private void getVaccineInfo() {
        loadingProgressDialog.show();
        GetNATOrVaccineInfoReq getNATOrVaccineInfoReq = new GetNATOrVaccineInfoReq();
        getNATOrVaccineInfoReq.setCardType(1);
        // A zero id means no target was given, so the logged-in account's own card is requested.
        getNATOrVaccineInfoReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        HttpUtil.post(getApplicationContext(),
                HttpURL.GET_NAT_OR_VACCINE_INFO,
                JsonUitls.parameters(getApplicationContext(),
                        getNATOrVaccineInfoReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            // If data is null, the views keep whatever they showed before. A parse
                            // exception shows a toast, and the dialog is still closed after it.
                            NATOrVaccineInfo natOrVaccineInfo = gson.fromJson(jsonObject.toString(), NATOrVaccineInfo.class);
                            if (natOrVaccineInfo.getData() != null)
                                bindData(natOrVaccineInfo.getData());
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                        }
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        closeLoading();
                    }
                });
    }

    private void bindData(NATOrVaccineInfoBean vaccineInfo) {
        this.vaccineInfo = vaccineInfo;
        mSelectedComplete.setText(getVaccinatedStatus(vaccineInfo.getVaccinated()));
        mSelectedNum.setText(getLastVaccinationTimes(vaccineInfo.getLastVaccinationTimes()));
        // A null creation time gives an empty field instead of a formatted date.
        mSelectedTime.setText(vaccineInfo.getCreateTime() == null ? "" : DateFormatUtil.stampToDateOfyMd(vaccineInfo.getCreateTime().longValue()));
        VaccineURL = vaccineInfo.getOssCardUrl();
        if (!TextUtils.isEmpty(VaccineURL)) {
            String withLogo = VaccineURL;
            // With disk and memory caching both off, every bind downloads the image again. That
            // way a card re-uploaded under the same URL is not served from a cache.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            // Pending requests on each target are cleared before a new load, so an older, slower
            // load cannot overwrite the new image. The same request goes to both the thumbnail and
            // the full-screen view.
            Glide.with(getApplicationContext()).clear(mIvCertificate);
            Glide.with(getApplicationContext()).load(withLogo).apply(options).into(mIvCertificate);
            Glide.with(getApplicationContext()).clear(mPhotoView);
            Glide.with(getApplicationContext()).load(withLogo).apply(options).into(mPhotoView);
        } else {
            // Only the thumbnail is reset here. mPhotoView may keep an earlier image, but it
            // cannot be opened while the URL is empty.
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
        }

        int weight = vaccineInfo.getWeight();
        // Every bind starts from these defaults: the submit button follows hasEdt and the review
        // row is hidden. Case 1 below can swap the two.
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        mItemCheck.setVisibility(View.GONE);
        // Weight codes map to badges: 0 not uploaded, 1 pending review, 2 approved, 3 failed (the
        // only case that shows the reason row), 10 expiring soon and 20 expired. Any other value
        // hides the badge.
        switch (weight) {
            case 0:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);
                // The review row appears only for a pending record that was not opened from the
                // personal page, that the viewer may edit, and whose account holds the check
                // permission. In that case it takes the place of the submit button.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasPermissionNatVaccineCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;
            case 3:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                // The divider is made visible only here and is never hidden again in this method.
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                mTvReason.setText(vaccineInfo.getRejectReason() == null ? "" : vaccineInfo.getRejectReason());
                break;
            case 10:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;
            case 20:
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expired);
                mItemReason.setVisibility(View.GONE);
                break;
            default:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        // Created before any view lookups so it already exists when initData starts the first
        // fetch.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mIvCertificate = (ImageView) findViewById(R.id.iv_certificate);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mSelectedComplete = (TextView) findViewById(R.id.selected_complete);
        mItemSelectedComplete = (LinearLayout) findViewById(R.id.item_selected_complete);
        mSelectedNum = (TextView) findViewById(R.id.selected_num);
        mItemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mItemReason = (LinearLayout) findViewById(R.id.item_reason);
        mLine = (View) findViewById(R.id.line);
        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
    }

    private String getVaccinatedStatus(Integer status) {
        // Null, and any value other than 0 or 1, keeps the "unselected" text. 0 maps to "no" and 1
        // to "yes".
        String content = getString(R.string.unselected);
        if (status == null)
            content = getString(R.string.unselected);
        else if (status == 0)
            content = getString(R.string.no);
        else if (status == 1)
            content = getString(R.string.yes);
        return content;
    }

    private String getLastVaccinationTimes(int times) {
        // Dose counts 1 to 3 map to first, second and third injection. Zero, negative or larger
        // counts fall back to "unselected".
        String content = getString(R.string.unselected);
        if (times == 1) {
            content = getString(R.string.first_inject);
        } else if (times == 2) {
            content = getString(R.string.second_inject);
        } else if (times == 3) {
            content = getString(R.string.third_inject);
        }
        return content;
    }

}
