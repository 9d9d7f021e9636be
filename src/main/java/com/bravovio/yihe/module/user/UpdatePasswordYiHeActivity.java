/*
 * Checks the three entered passwords locally and, only when every rule passes, posts the change
 * with a loading dialog shown until a reply. The checks run in a fixed order and only the first
 * failing one shows its toast: an empty field, a new password outside 6 to 20 characters, a
 * confirmation that differs, then a new password equal to the old one. Entries are trimmed first,
 * so surrounding spaces never count. On an error reply only the dialog closes and the form stays
 * open for another try.
 */
package com.bravovio.yihe.module.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.request.UpdatePwd;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AesCBCUtil;
import com.bravovio.yihe.util.LogOut;

import org.json.JSONObject;

/**
 * 修改密码
 * Posts the old and the new password to CHANGE_PASSWORD, both encrypted as the password login
 * does, with the token given in "loginToken". "loginPwdStatus" 1 (weak) or 2 (90 days) picks the
 * reason shown on top. After a change the screen closes with RESULT_OK and the user signs in again
 * with the new password.
 */
public class UpdatePasswordYiHeActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView tvTip;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private Button btnSubmit;
    /**
     * Read from the caller's intent and sent with the change request; null when the caller passed
     * no "loginToken".
     */
    private String loginToken;
    /**
     * Created lazily on the first submit, so it stays null if the user never submits;
     * dismissLoading checks for that.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which this order keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // 隐藏标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_update_password);
        loginToken = getIntent().getStringExtra("loginToken");
        initView();
        initListener();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvTip = findViewById(R.id.tv_tip);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_submit);
        // Opened without a status (from the personal center) no reason is shown.
        int loginPwdStatus = getIntent().getIntExtra("loginPwdStatus", 0);
        if (loginPwdStatus == 2) {//90天修改密码
            tvTip.setText(R.string.password_90_timeout);
        } else if (loginPwdStatus == 1) {//强制修改密码
            tvTip.setText(R.string.password_safe_low);
        } else {
            tvTip.setVisibility(View.GONE);
        }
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
            public void onClick(View v) {
                // Values are trimmed, so " abc123 " counts as six characters and "abc123" is what
                // gets encrypted and sent.
                String oldPassword = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String confirmPassword = etConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                    LogOut.showToast(getApplicationContext(), R.string.password_empty);
                } else if (newPassword.length() < 6 || newPassword.length() > 20) {
                    LogOut.showToast(getApplicationContext(), R.string.password_6_20);
                } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                    LogOut.showToast(getApplicationContext(), R.string.password_not_same);
                } else if (TextUtils.equals(oldPassword, newPassword)) {
                    LogOut.showToast(getApplicationContext(), R.string.password_same_as_old);
                } else {
                    changePassword(oldPassword, newPassword);
                }
            }
        });
    }

    private void changePassword(String oldPassword, String newPassword) {
        // Shown before the request is built; each callback dismisses it again.
        showLoading();
        UpdatePwd updatePwd = new UpdatePwd();
        // One timestamp for both keys and the request, as in the password login.
        long time = System.currentTimeMillis();
        updatePwd.timestamp = time;
        updatePwd.oldSecretPassword = AesCBCUtil.getPasswordEncryptKey(time, oldPassword);
        updatePwd.editSecretPassword = AesCBCUtil.getPasswordEncryptKey(time, newPassword);
        HttpUtil.post(getApplicationContext(), HttpURL.CHANGE_PASSWORD,
                JsonUitls.parameters(getApplicationContext(), loginToken, updatePwd), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        dismissLoading();
                        LogOut.showToast(getApplicationContext(), R.string.password_changed_login_again);
                        // The caller gets RESULT_OK only here; leaving through the back button
                        // finishes without a result, which arrives as RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // Keeps the default error handling of ResultCallback, then closes the
                        // dialog so the form can be used again.
                        super.errorCallBack(result);
                        dismissLoading();
                    }
                });
    }

    private void showLoading() {
        // Built on the first submit only and reused for later tries.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        }
        loadingProgressDialog.show();
    }

    private void dismissLoading() {
        if (null != loadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity ends while a request is still running.
        dismissLoading();
    }
}
