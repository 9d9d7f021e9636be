/*
 * Second step of rider login: with the phone number and the lookup result passed in the intent,
 * the rider signs in with an SMS code or a password and gets the server's account data. If the
 * returned name is the fixed pending-activation placeholder, the same input field and button
 * switch into rider-name entry, and the name is posted before login completes. Two fields steer
 * everything. mType picks password or code handling, and mStatus picks login or name mode for the
 * button, back key and text watcher, while mCode mirrors the field's text. Completion stores the
 * account, stops earlier services, starts location and opens MainActivity.
 */
package com.bravovio.yihe.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CheckPhoneNumberBean;
import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.bean.LoginVerificationCodeBean;
import com.bravovio.yihe.bean.request.LoginRaq;
import com.bravovio.yihe.bean.request.UpdateRiderNameRequest;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.AesCBCUtil;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.CountDown.QrCodeCountDownTimer;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PassCodeYiHeActivity extends BaseActivity {
    private String TAG = PassCodeYiHeActivity.class.getName();
    private Context mContext;
    private TextView tvPhoneNember, tvQRCode, tvChangeStyle;
    private EditText etPassWord;
    private ImageView ivPassCode, ivClear, btnBack;
    private Button btnLogin;
    private CharSequence mLoginText;
    /**
     * Login mode copied from the lookup bean: 0 password, 1 SMS code, 2 code with a password
     * toggle. initUI turns 2 into 1, so after setup postLogin and the toggle only see 0 or 1 for
     * those three modes.
     */
    private int mType;
    private final int TYPE_VERIFICATION_CODE = 1;
    private final int TYPE_PASSWORD_CODE = 0;
    private final int TYPE_ALL_CODE = 2;

    /**
     * Either loginStatus (10) or inputNameStatus (11). The back button, the text watcher and the
     * main button each branch on it.
     */
    private int mStatus;
    private final int loginStatus = 10;
    private final int inputNameStatus = 11;

    private String mPhone;
    /**
     * Whatever the shared field holds: an SMS code, a password or a rider name. The text watcher
     * rewrites it after every edit.
     */
    private String mCode;
    private LoadingProgressDialog loadingProgressDialog;
    private QrCodeCountDownTimer countDownTimer;
    /**
     * Lookup result from the "info" extra. It supplies loginMode, the tokenId sent with each
     * request and the tokenName saved on success.
     */
    private CheckPhoneNumberBean.ByPhoneNumber bean;
    /**
     * Account data from the login response. updateName, loginSuccess and the password dialog read
     * it later, so they depend on a successful postLogin having set it.
     */
    private LoginDataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // 隐藏标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pass_code);
        mContext = this;
        // initView must run first because initUI and initListener use the view fields it fills.
        initView();
        initUI();
        initListener();
    }

    private void initView() {
        tvPhoneNember = findViewById(R.id.tv_phone_number);
        ivPassCode = findViewById(R.id.iv_password);
        tvQRCode = findViewById(R.id.tv_qrcode);
        etPassWord = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        // The original button caption is kept so initUI can restore it after name mode has changed
        // it to the save text.
        mLoginText = btnLogin.getText();
        tvChangeStyle = findViewById(R.id.tv_change_login_style);
        ivClear = findViewById(R.id.btn_clear);
        btnBack = findViewById(R.id.btn_back);

        tvChangeStyle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvChangeStyle.getPaint().setAntiAlias(true);//抗锯齿

        // The clear icon stays hidden until the watcher sees non-empty input.
        ivClear.setVisibility(View.GONE);
    }

    /**
     * An 11-character number is grouped 3-4-4, so "13812345678" becomes "138 1234 5678". Any other
     * non-empty value is split after its fourth character, so "12345678" becomes "1234 5678", and
     * such values need at least four characters. Empty or null input is returned unchanged.
     */
    private String showPhone(String phone) {
        String phoneNumber = phone;
        if (!StringUtils.isEmpty(phone)) {
            if (phone.length() == 11) {
                phoneNumber = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, phone.length());
            } else {
                phoneNumber = phone.substring(0, 4) + " " + phone.substring(4, phone.length());
            }
        }
        return phoneNumber;
    }

    /**
     * Also re-run by the back button to leave name mode. Each run reads mType again from
     * bean.loginMode, so a mode picked with the toggle is reset, and the input filters are
     * replaced.
     */
    private void initUI() {
        bean = (CheckPhoneNumberBean.ByPhoneNumber) getIntent().getSerializableExtra("info");
        mType = bean.loginMode;
        mPhone = getIntent().getStringExtra("phone");
        if (!StringUtils.isEmpty(mPhone)) {
            String phoneNumber = getResources().getString(R.string.your_phone_number);
            tvPhoneNember.setText(phoneNumber + "：" + showPhone(mPhone));
        }
        LogOut.showLog(TAG, "mType:" + mType);
        // Resetting status and caption here lets a re-run from name mode restore the login layout.
        mStatus = loginStatus;
        btnLogin.setText(mLoginText);
        switch (mType) {
            case TYPE_PASSWORD_CODE:// 密码登陆
                ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_passcode));
                tvQRCode.setVisibility(View.GONE);
                tvChangeStyle.setVisibility(View.GONE);

                etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPassWord.setHint(mContext.getResources().getString(R.string.user_password));

                break;
            case TYPE_VERIFICATION_CODE:// 验证码登陆
                ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
                tvQRCode.setVisibility(View.VISIBLE);
                tvChangeStyle.setVisibility(View.GONE);

                etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));

                break;
            case TYPE_ALL_CODE:// 默认验证码登陆，可以切换密码登陆
                // Code login is the starting choice here; the change-style link, labelled for
                // password login, lets the user switch.
                mType = TYPE_VERIFICATION_CODE;
                ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
                tvQRCode.setVisibility(View.VISIBLE);
                tvChangeStyle.setVisibility(View.VISIBLE);
                tvChangeStyle.setText(mContext.getResources().getString(R.string.password_login));

                etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));

                break;

            default:
                break;
        }
        // The pattern covers surrogate-pair emoji ranges and the U+2600–U+27FF symbol block.
        // Returning "" drops the whole inserted chunk, not just the matching characters, so a
        // paste of "ab" plus an emoji inserts nothing. Returning null keeps the input as typed.
        InputFilter filter = new InputFilter() {

            Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Matcher emojiMatcher = pattern.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any existing filters, which also removes the name-mode filter when
        // initUI runs again.
        etPassWord.setFilters(new InputFilter[]{filter});
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In name mode, back does not close the screen. It returns to the login layout
                // instead.
                if (mStatus == loginStatus) {
                    finish();
                } else if (mStatus == inputNameStatus) {
                    mStatus = loginStatus;
                    initUI();
                }
            }
        });

        etPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In login mode any non-empty text enables the button. In name mode only 2 to 16
                // characters do, so "A" keeps it disabled, "Ann" enables it and 17 characters
                // disable it again.
                mCode = etPassWord.getText().toString();

                ivClear.setVisibility(StringUtils.isEmpty(mCode) ? View.GONE : View.VISIBLE);
                if (mStatus == loginStatus) {
                    btnLogin.setSelected(!StringUtils.isEmpty(mCode));
                    btnLogin.setEnabled(!StringUtils.isEmpty(mCode));
                } else if (mStatus == inputNameStatus) {
                    if (!StringUtils.isEmpty(mCode) && (mCode.length() >= 2 && mCode.length() <= 16)) {
                        btnLogin.setSelected(true);
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setSelected(false);
                        btnLogin.setEnabled(false);
                    }
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etPassWord.setText("");
            }
        });


        tvQRCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getQRCode();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStatus == loginStatus) {
                    postLogin();
                } else {
                    // Names outside 1 to 30 characters get a toast, and no request is sent.
                    if (mCode.length() < 1 || mCode.length() > 30) {
                        LogOut.showToast(mContext, R.string.name_lenerr);
                        return;
                    }
                    updateName();
                }
            }
        });


        tvChangeStyle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only modes 0 and 1 are handled. Each switch swaps icon, input type, masking,
                // hint and link text, and posts an analytics event naming the new mode.
                switch (mType) {
                    case TYPE_PASSWORD_CODE:// 密码登陆
                        AnalysisEventUtil.post("Login_vcode_type");
                        mType = TYPE_VERIFICATION_CODE;
                        ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_qrcode));
                        tvQRCode.setVisibility(View.VISIBLE);
                        etPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etPassWord.setHint(mContext.getResources().getString(R.string.please_enter_sms_verification_code));
                        tvChangeStyle.setText(mContext.getResources().getString(R.string.password_login));
                        break;

                    case TYPE_VERIFICATION_CODE:// 验证码登陆
                        AnalysisEventUtil.post("Login_password_type");
                        mType = TYPE_PASSWORD_CODE;
                        ivPassCode.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login_icon_passcode));
                        tvQRCode.setVisibility(View.GONE);
                        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        etPassWord.setHint(mContext.getResources().getString(R.string.user_password));
                        etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        tvChangeStyle.setText(mContext.getResources().getString(R.string.verification_code_login));
                        break;
                }
            }
        });


    }

    private void getQRCode() {
        showLoading();
        LoginRaq raq = new LoginRaq();
        raq.tokenId = bean.tokenId;
        // When getUUID returns null, the device id falls back to an MD5 of the phone number. The
        // same rule is used in postLogin.
        raq.phoneUniqueCode = JsonUitls.getUUID(mContext) == null ? JsonUitls.md5(mPhone) : JsonUitls.getUUID(mContext);
        raq.phoneNumber = mPhone;

        String params = JsonUitls.parameters(mContext, raq);
        LogOut.showLog(TAG, "参数 获取验证码：" + params);

        // On success, a 60-second countdown with 1-second ticks drives the resend label. The timer
        // is created once and then restarted on later requests.
        HttpUtil.post(mContext, HttpURL.HORSEMAN_GET_LOGIN_VERIFICATION_CODE, params, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                dismissLoading();

                LogOut.showLog(TAG, "获取验证码：" + result.toString());
                if (null == countDownTimer) {
                    countDownTimer = new QrCodeCountDownTimer(60000, 1000, tvQRCode);
                }
                countDownTimer.start();  // 开始计时

            }

            @Override
            public void errorCallBack(JSONObject result) {
                LogOut.showLog(TAG, "失败 获取验证码：" + result.toString());
                dismissLoading();
                // The toast text comes from verStatusMsg, which can also change the label and the
                // timer.
                LogOut.showToast(mContext, verStatusMsg(result));

            }
        });
    }

    /**
     * Maps a failed code request to a message. A missing statusCode leaves status at 0, which goes
     * to the count check. -30 means SMS is not configured. -26 and a reached daily limit (for
     * example dayCount 5 with dayLimit 5) grey the label and pass true to the timer's setEnabled.
     * A minute count above its limit restarts the countdown instead. Any other case returns an
     * empty string.
     */
    public String verStatusMsg(JSONObject object) {
        String message = "";
        int status = 0;
        try {
            status = object.getInt("statusCode");
        } catch (JSONException e) {
        }

        if (status == -30) {//未配置
            message = UIUtils.getString(R.string.the_merchant_is_not_configured_with_sms_and_cannot_obtain_the_verification_code_for_the_time_being);
        } else if (status == -26) {
            message = UIUtils.getString(R.string.too_many_times_to_obtain_the_verification_code_if_you_still_cannot_receive_the_verification_code_please_switch_the_password_login_mode);
            tvQRCode.setTextColor(YiHeApplication.getContext().getResources().getColor(R.color.color_AAAAAA));
            if (countDownTimer != null) {
                countDownTimer.setEnabled(true);
            }
        } else {
            // The response is parsed as LoginVerificationCodeBean to read the day and minute
            // counters. A null body or data shows nothing.
            LoginVerificationCodeBean codeBean = new Gson().fromJson(object.toString(), LoginVerificationCodeBean.class);
            if (codeBean != null && codeBean.data != null) {
                if (codeBean.data.dayCount >= codeBean.data.dayLimit) {//超出当天获取验证码总次数
                    message = UIUtils.getString(R.string.too_many_times_to_obtain_the_verification_code_if_you_still_cannot_receive_the_verification_code_please_switch_the_password_login_mode);
                    tvQRCode.setTextColor(YiHeApplication.getContext().getResources().getColor(R.color.color_AAAAAA));
                    if (countDownTimer != null) {
                        countDownTimer.setEnabled(true);
                    }
                } else if (codeBean.data.minuteCount > codeBean.data.minuteLimit) {//超出单位时间内获取验证码的次数
                    message = UIUtils.getString(R.string.please_do_not_get_the_verification_code_frequently_please_try_again_later);
                    if (null == countDownTimer) {
                        countDownTimer = new QrCodeCountDownTimer(60000, 1000, tvQRCode);
                    }
                    countDownTimer.start();  // 开始计时
                }
            }
        }
        return message;
    }


    /**
     * Posts the hId from dataBean and the typed name, signed with the login token, so it needs
     * postLogin to have filled dataBean. On success the name is copied into dataBean before
     * loginSuccess, and on error the screen stays in name mode.
     */
    private void updateName() {
        showLoading();
        UpdateRiderNameRequest request = new UpdateRiderNameRequest(dataBean.hId, mCode);
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_RIDER_NAME, JsonUitls.parameters(getApplication(),
                dataBean.token, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                dismissLoading();
                dataBean.name = mCode;
                loginSuccess(dataBean);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                dismissLoading();
            }
        });
    }


    /**
     * Code mode sends the raw code. Password mode sends an AES-derived value built from the
     * current time and the password, together with that same timestamp.
     */
    private void postLogin() {
        showLoading();
        String params;
        LoginRaq raq = new LoginRaq();
        raq.phoneNumber = mPhone;

        if (mType == TYPE_VERIFICATION_CODE) {//验证码登陆
            raq.verificationCode = mCode;
        } else if (mType == TYPE_PASSWORD_CODE) {//密码登陆
            long time = System.currentTimeMillis();
            String password = AesCBCUtil.getPasswordEncryptKey(time, mCode);
            raq.timestamp = time;
            raq.secretPassword = password;
        }

        raq.phoneUniqueCode = JsonUitls.getUUID(mContext) == null ? JsonUitls.md5(mPhone) : JsonUitls.getUUID(mContext);
        raq.tokenId = bean.tokenId;
        params = JsonUitls.parameters(mContext, raq);
        HttpUtil.post(mContext, HttpURL.HORSEMAN_LOGIN_V2, params, new ResultCallback() {
            @Override
            public void successCallBack(final JSONObject result) {
                dismissLoading();
                try {
                    // Any exception here, including a null data object, shows the network error
                    // toast and logs a failed login.
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    dataBean = loginBean.data;
                    // The placeholder name marks an account that is not yet activated. mStatus is
                    // set before inputName so that clearing the field applies the name rules in
                    // the watcher.
                    if (TextUtils.equals(loginBean.data.name, "待激活骑手")) {
                        mStatus = inputNameStatus;
                        inputName();
                    } else {
                        loginSuccess(dataBean);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                    AnalysisEventUtil.post("Login_fail");
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                dismissLoading();
                Log.e(TAG, "失败 登陆返回的JSON: " + result);
                AnalysisEventUtil.post("Login_fail");
            }
        });
    }

    /**
     * Reuses the login field for the rider name. Clearing the text fires the watcher, which
     * disables the button until a valid name is typed.
     */
    private void inputName() {
        tvChangeStyle.setVisibility(View.GONE);
        tvQRCode.setVisibility(View.GONE);
        tvPhoneNember.setText(getResources().getString(R.string.first_login_please_enter_rider_name));
        ivPassCode.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_username));
        etPassWord.setText("");
        etPassWord.setHint(R.string.please_enter_rider_name);
        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
        etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        InputFilter filter = new InputFilter() {

            // The first pattern covers ASCII and full-width punctuation, and the second covers the
            // same emoji ranges as the login filter. Either match shows a toast and drops the
            // whole insertion.
            Pattern pattern1 = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Pattern pattern2 = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher m = pattern1.matcher(source);
                Matcher emojiMatcher = pattern2.matcher(source);
                if (m.find()) {
                    LogOut.showToast(mContext, getResources().getString(R.string.do_not_enter_emojis_or_symbols));
                    return "";
                } else if (emojiMatcher.find()) {
                    LogOut.showToast(mContext, getResources().getString(R.string.do_not_enter_emojis_or_symbols));
                    return "";
                } else {
                    LogOut.showLog(TAG, "符合规格");
                    return null;
                }
            }
        };
        etPassWord.setFilters(new InputFilter[]{filter});
        // The caption change is undone by initUI through mLoginText.
        btnLogin.setText(getResources().getString(R.string.save));
    }


    /**
     * A loginPwdStatus of 1 or 2 only shows the change-password dialog and returns, so nothing is
     * stored and this screen stays open. Otherwise the button is disabled against a second tap,
     * and the token id plus the lookup's tokenName are saved. The cached store list is cleared,
     * and the account is loaded before services and navigation start.
     */
    private void loginSuccess(LoginDataBean dataBean) {
        AnalysisEventUtil.post("Login_success");
        //判断登录密码状态：1 表示 强制修改密码； 2 表示 90 天修改密码
        if (dataBean.loginPwdStatus == 1 || dataBean.loginPwdStatus == 2) {
            showChangePassword(dataBean.loginPwdStatus);
            return;
        }
        btnLogin.setEnabled(false);
        PrefUtils.setInt(getApplicationContext(), "operator_token_id", dataBean.tokenId);
        PrefUtils.setString(getApplicationContext(), "operator_name", bean.tokenName);
        //登录的时候删除所有的门店列表
        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
        AccountInfoManager.initValue(dataBean);
        Log.e(TAG, "-----!!! 登录成功关闭上次的订单服务 ！！！----");
        // Socket services from an earlier session are stopped, so that the new account does not
        // reuse them.
        if (GuardService.getScoketService() != null) {
            ((GuardService) GuardService.getScoketService()).stopSelf();
        }
        if (BackgroundService.getScoketService() != null) {
            Log.e("ggg", "LoginActivity_startPendingOrderService");
            BackgroundService backgroundService = (BackgroundService) BackgroundService.getScoketService();
            backgroundService.disconnectSocket();
            backgroundService.stopSelf();
        }

        YiHeApplication.getInstance().registerPush();
        // Roles other than 2 get a notice check.
        if (dataBean.horsemanRole != 2)
            //是否需要检查骑手公告
            YiHeApplication.setNeedCheckNotice(true);
        LongLocationUtils.getLocationUtils().startLocation();
        DeliveryDistanceAdjustUtils.init();
        go(dataBean.horsemanRole, dataBean.healthCardErrorCode);

    }

    /**
     * Forwards the incoming pushTag (0 if absent) and the health card code, and leaves out
     * horsemanRole when it is -1. The call to finish removes this screen from the back stack.
     */
    private void go(int horsemanRole, String errorCode) {
        Intent intent = new Intent();
        intent.putExtra("pushTag", getIntent().getIntExtra("pushTag", 0));
        intent.putExtra("healthCardErrorCode", errorCode);
        if (horsemanRole != -1)
            intent.putExtra("horsemanRole", horsemanRole);
        intent.setClass(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * One dialog is created on first use and then reused for every request.
     */
    private void showLoading() {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    private void dismissLoading() {
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Cancelling the countdown stops it from updating tvQRCode after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        bean = null;
        dismissLoading();
        loadingProgressDialog = null;
    }

    /**
     * Status 2 shows the 90-day message, and any other value shows the low-security message. The
     * dialog cannot be cancelled. Its button opens UpdatePasswordYiHeActivity with dataBean's
     * status and token, without finishing this screen.
     */
    public void showChangePassword(final int loginPwdStatus) {
        String msg = mContext.getString(R.string.password_safe_low);

        if (loginPwdStatus == 2) {//90天修改密码状态
            msg = mContext.getString(R.string.password_90_timeout);
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.modify_immediately),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, UpdatePasswordYiHeActivity.class);
                        intent.putExtra("loginPwdStatus", dataBean.loginPwdStatus);
                        intent.putExtra("loginToken", dataBean.token);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }
}
