/*
 * Runs the login screen for a rider account, from runtime permissions through to opening
 * MainActivity. On Android M and later the permission result decides when the server version check
 * starts; older devices go straight to it, unless the "show" extra first asks for a notice dialog.
 * The version check then either shows an update dialog or calls showLayoutBy(true). From there
 * initLogin either enters directly with a stored token via getConfigInfo, or shows the form, which
 * may auto-login with remembered credentials. A typed phone number goes to postCheck, then an
 * optional operator picker and device check, and finally PassCodeYiHeActivity; postLogin instead
 * logs in with name and password and finishes in loginSuccess. The shared state is the dataBean
 * from the last login response, the dialog fields dismissed in onDestroy, and the "login_user_*"
 * preference keys written by the checkboxes and by loginSuccess.
 */
package com.bravovio.yihe.module.user;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.CheckPhoneNumberBean;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.ConfigBean;
import com.bravovio.yihe.bean.Function;
import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.bean.LoginDataBean;
import com.bravovio.yihe.bean.UpdateVersionBean;
import com.bravovio.yihe.bean.request.CheckPhoneNumberRaq;
import com.bravovio.yihe.bean.request.UpdateReqBean;
import com.bravovio.yihe.bean.request.UpdateRiderNameRequest;
import com.bravovio.yihe.bean.request.UserLoginReqBean;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.DeliveryDistanceAdjustUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NetWorkUtils;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.util.UpdateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录
 */
public class LoginYiHeActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The button's selected state follows the typed username length, and progressUIBy dims it to
     * half alpha while a request is running.
     */
    private Button loginBtn;
    private ImageView btn_clear_name, btn_clear_pass;
    private EditText userName, passWord;
    /**
     * Both checkboxes write their state to preferences on every change, and initLogin reads those
     * preferences back to restore them.
     */
    private CheckBox rememberCk, autoCk;
    private Context mContext;
    private String TAG = LoginYiHeActivity.class.getName();
    /**
     * updateDialog holds the version-update dialog; dialog holds the rider-name input dialog from
     * inputName, which that dialog's request callbacks dismiss.
     */
    private Dialog updateDialog, dialog;
    private CustomDialog updateFailedDialog, authorizationDialog;
    /**
     * rl_autologin serves as the busy indicator toggled by progressUIBy; ll_login_input is the
     * outer container that showLayoutBy always makes visible.
     */
    private RelativeLayout rl_autologin, ll_login_input;
    /**
     * Set from the version-check response and read later by the update dialog's download button.
     */
    private String downUrl;
    /**
     * Registered either in onCreate or after the "show" notice dialog closes; its onReceive only
     * compares the action.
     */
    private CheckVersionReceiver checkVersionReceiver;
    /**
     * The login form itself, kept hidden until initLogin finds no stored token or the config
     * request returns bad data.
     */
    private LinearLayout ll_login_ui;

    /**
     * Used both for the EasyPermissions request and for launching the app settings screen, so
     * returning from settings reruns requestPermissions through onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 1;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Filled by postLogin's success callback and shared with selectOperator, inputName and
     * loginSuccess, which all read it after that callback.
     */
    private LoginDataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        mContext = this;
        LogOut.showLog(TAG, "手机唯一识别码：" + JsonUitls.getUUID(mContext));
        // initUi must come first because initListener attaches listeners to the views it looks up.
        initUi();
        initListener();

        // From M on, the permission flow decides what happens next; below M there is no runtime
        // request, so the same "show" branching runs here directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            // With the "show" extra the form stays hidden and a notice dialog opens; the version
            // check waits until that dialog is dismissed.
            boolean show = getIntent().getBooleanExtra("show", false);
            if (show) {
                showLayoutBy(false);
                showDialog();
                // Returning here skips the receiver registration and the "Login_page" event; the
                // notice dialog's dismiss listener registers the receiver instead.
                return;
            } else {
                checkVersion();
            }
        }
        // Reached on M and later no matter what the permission check found, because the permission
        // request runs asynchronously.
        checkVersionReceiver = new CheckVersionReceiver();
        IntentFilter filter = new IntentFilter("actionCheckVersion");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(checkVersionReceiver, filter);
        AnalysisEventUtil.post("Login_page");
    }

    /**
     * Shows the other-device notice; only its dismiss listener continues the login flow, so
     * dismissing it is what starts checkVersion.
     */
    private void showDialog() {
        NoticeTitleDialog dialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device));
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogOut.showLog(TAG, "消失后重新走登陆流程");
                checkVersion();
                // The null check means a receiver registered in onCreate is not registered a
                // second time.
                if (checkVersionReceiver == null) {
                    checkVersionReceiver = new CheckVersionReceiver();
                    IntentFilter filter = new IntentFilter("actionCheckVersion");
                    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(checkVersionReceiver, filter);
                }
            }
        });
        dialog.show();
    }

    private void showTokenError(String msg) {
        if (null == msg) {
            return;
        }
        NoticeTitleDialog dialog = new NoticeTitleDialog(this, msg);
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setAction(getResources().getString(R.string.i_know));
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each showing dialog is dismissed and cleared here so no dialog window outlives the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (updateFailedDialog != null && updateFailedDialog.isShowing()) {
            updateFailedDialog.dismiss();
            updateFailedDialog = null;
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        // Unregisters the local receiver that onCreate or showDialog registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(checkVersionReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the "show" check in
        // requestPermissions and the "pushTag" forwarded by go, read the newest intent.
        setIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not just close the screen: it finishes the activity and then ends the whole
        // process with System.exit(0).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestPermissions() {
        // The list depends on the SDK level: 33 and up asks for READ_MEDIA_AUDIO/IMAGES/VIDEO in
        // place of WRITE_EXTERNAL_STORAGE, 31 and up adds BLUETOOTH_SCAN, and older levels get the
        // six-item base list.
        String[] perms;
        if (Build.VERSION.SDK_INT >= 33) {
            perms = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO
                    , Manifest.permission.READ_MEDIA_IMAGES
                    , Manifest.permission.READ_MEDIA_VIDEO
                    , Manifest.permission.CAMERA
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.CALL_PHONE
                    , Manifest.permission.BLUETOOTH_SCAN
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else if (Build.VERSION.SDK_INT >= 31) {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.CAMERA
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.CALL_PHONE
                    , Manifest.permission.BLUETOOTH_SCAN
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.CAMERA
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.CALL_PHONE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        // If every permission is already held, this follows the same "show" branching as the pre-M
        // path in onCreate.
        if (EasyPermissions.hasPermissions(this, perms)) {
            boolean show = getIntent().getBooleanExtra("show", false);
            if (show) {
                showLayoutBy(false);
                showDialog();
            } else {
                checkVersion();
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.apply_permission_title),
                    REQUEST_PERMISSION_SETTING, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // perms lists what this request granted. The version check continues only for six or more,
        // so on API 30 granting all six proceeds, while granting five does not. This path does not
        // consult the "show" extra.
        if (perms.size() >= 6) {
            checkVersion();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial leads to the settings-or-exit dialog rather than continuing with partial
        // permissions.
        Log.i(TAG, "onPermissionsDenied: ");
        showConfirmDialog();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one button: the positive one opens
     * this app's settings page with REQUEST_PERMISSION_SETTING so the check runs again on return,
     * and the negative one finishes the activity.
     */
    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.apply_permission_title);
        builder.setMessage(R.string.apply_permission);
        builder.setPositiveButton(getString(R.string.authorization), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Kept in authorizationDialog so the activity holds a reference to it.
        authorizationDialog = builder.create(R.layout.dlg_custom_ordersystem);
        authorizationDialog.setCancelable(false);
        authorizationDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen repeats the full permission check, which either
        // continues the flow or shows the dialog again.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            requestPermissions();
        }
    }

    private void initUi() {
        ll_login_input = (RelativeLayout) findViewById(R.id.ll_login_input);
        // Every area starts hidden; showLayoutBy and initLogin reveal them once the permission and
        // version checks are done.
        ll_login_input.setVisibility(View.GONE);
        ll_login_ui = (LinearLayout) findViewById(R.id.ll_login_ui);
        ll_login_ui.setVisibility(View.GONE);
        // 自动登录
        rl_autologin = (RelativeLayout) findViewById(R.id.rl_autologin);
        rl_autologin.setVisibility(View.GONE);
        userName = (EditText) findViewById(R.id.login_username);
        btn_clear_name = (ImageView) findViewById(R.id.btn_clear_name);
        // The clear icons use INVISIBLE rather than GONE so they keep their space, and the text
        // watchers show them when a field has text.
        btn_clear_name.setVisibility(View.INVISIBLE);
        passWord = (EditText) findViewById(R.id.login_pass);
        btn_clear_pass = (ImageView) findViewById(R.id.btn_clear_pass);
        btn_clear_pass.setVisibility(View.INVISIBLE);
        rememberCk = (CheckBox) findViewById(R.id.cb_remember);
        autoCk = (CheckBox) findViewById(R.id.cb_autologin);
        loginBtn = (Button) findViewById(R.id.login_button);
    }

    private void initListener() {
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the typed username differs from the saved one, the saved password
                // preference is emptied, so a remembered password is never restored for a
                // different number.
                String name = PrefUtils.getString(mContext, "login_user_name", "");
                if (!s.toString().equals(name)) {
                    PrefUtils.setString(mContext, "login_user_pass", "");
                }
                if (!StringUtils.isEmpty(s)) {
                    btn_clear_name.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_name.setVisibility(View.INVISIBLE);
                }
                // The button is marked selected only for a trimmed length of 6 or more; "12345 "
                // trims to 5 and stays unselected.
                if (!StringUtils.isEmpty(s) && s.toString().trim().length() >= 6) {
                    loginBtn.setSelected(true);
                } else {
                    loginBtn.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_clear_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank username shows a toast. A trimmed length under 6 returns without any
                // message, which matches the unselected button. Only then does postCheck run.
                if (StringUtils.isBlank(userName.getText().toString())) {
                    LogOut.showToast(mContext, mContext.getResources().getString(R.string.please_enter_the_phone_number));
                    return;
                }
                if (userName.getText().toString().trim().length() < 6) {
                    return;
                }
                postCheck();
            }
        });

        // This watcher only toggles the clear icon; password text has no length rule here.
        passWord.addTextChangedListener(new TextWatcher() {
            boolean isChange;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s)) {
                    btn_clear_pass.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_pass.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_clear_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passWord.setText("");
            }
        });

        rememberCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved immediately; loginSuccess writes the same keys again from the checkbox
                // states.
                PrefUtils.setBoolean(mContext, "login_user_rememberCk",
                        isChecked);
            }
        });

        autoCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PrefUtils.setBoolean(mContext, "login_user_autoCk", isChecked);
            }
        });
    }

    private void checkVersion() {
        // Once the flag is set, which happens when no update exists or the user picked "not
        // update", later calls skip the request and go straight to the form.
        if (GlobalVariable.shieldUpdatePrompt) {
            showLayoutBy(true);
        } else {
            UpdateReqBean requestBean = new UpdateReqBean();
            // The request carries the installed version code, which the server compares to decide
            // haveUpdateVersion and needMandatoryUpdate.
            requestBean.curAppVersionId = UIUtils.getVersiodCode(mContext);
            progressUIBy(true);
            HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, requestBean),
                    new ResultCallback() {

                        @Override
                        public void successCallBack(JSONObject data) {
                            progressUIBy(false);
                            try {
                                Log.e(TAG, "版本更新返回的JSON:" + data);
                                Gson gson = new Gson();
                                UpdateVersionBean updateBean = gson
                                        .fromJson(data.toString(),
                                                UpdateVersionBean.class);
                                // Status 1 means the response is usable. With an update available
                                // the dialog opens; without one the flag is set so later calls in
                                // this process skip the request.
                                if (updateBean.status == 1) {
                                    if (updateBean.data.haveUpdateVersion) {
                                        downUrl = updateBean.data.downUrl;
                                        // version是前台展示的版本名 例 1.1.2 1.1.1
                                        showUpdateDialog(
                                                updateBean.data.needMandatoryUpdate,
                                                updateBean.data.version);
                                    } else {
                                        GlobalVariable.shieldUpdatePrompt = true;
                                        showLayoutBy(true);
                                    }
                                } else {
                                    LogOut.showToast(mContext,
                                            getString(R.string.error_data));
                                    showLayoutBy(true);
                                }
                            } catch (Exception e) {
                                LogOut.showToast(mContext,
                                        R.string.network_bad_error);
                                showLayoutBy(true);
                            }

                        }

                        @Override
                        public void errorCallBack(JSONObject data) {
                            super.errorCallBack(data);
                            progressUIBy(false);
                            showLayoutBy(true);
                        }
                    });
        }
    }

    /**
     * For a mandatory update there is no "not update" button, a positive-only layout is used, and
     * Back closes the dialog and finishes the activity. Otherwise the user can decline.
     */
    private void showUpdateDialog(final boolean needMandatoryUpdate,
                                  String versionCode) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.discover_new_version));
        builder.setMessage(String.format(getString(R.string.tips_update),
                versionCode));
        builder.setPositiveButton(getString(R.string.download),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalysisEventUtil.post("update_click");
                        // The store is opened with the downUrl saved from the version response;
                        // AccountInfoManager.clear() then runs before showLayoutBy, so initLogin
                        // reads the cleared account state.
                        UpdateUtils.toGooglePlay(LoginYiHeActivity.this, downUrl);
                        AccountInfoManager.clear();
                        showLayoutBy(true);
                        dialog.dismiss();
                    }
                });
        if (!needMandatoryUpdate) {
            builder.setNegativeButton(getString(R.string.not_update),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalysisEventUtil.post("cancel_update_click");
                            // Declining sets the global flag, so later checkVersion calls go
                            // straight to the form without asking again.
                            GlobalVariable.shieldUpdatePrompt = true;
                            showLayoutBy(true);
                            dialog.dismiss();
                        }
                    });
        }
        updateDialog = builder
                .create(needMandatoryUpdate ? R.layout.dlg_custom_ordersystem_positive
                        : R.layout.dlg_custom_ordersystem);
        // Both ways of cancelling are switched off, so only the buttons, or Back in the mandatory
        // case, can close the dialog.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        if (needMandatoryUpdate) {
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The isShowing check keeps the same dialog from being shown twice.
        if (null != updateDialog && !updateDialog.isShowing())
            updateDialog.show();
    }

    private void showUpdateFailedDialog() {
        // The dialog is built once and reused on later calls. Retry closes it and runs
        // checkVersion again, and Back finishes the activity.
        if (updateFailedDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(getString(R.string.network_connect_failed));
            builder.setPositiveButton(getString(R.string.retry),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkVersion();
                        }
                    });
            builder.setMessage(getString(R.string.tips_network_error));
            updateFailedDialog = builder
                    .create(R.layout.dlg_custom_ordersystem_positive);
            updateFailedDialog.setCanceledOnTouchOutside(false);
            updateFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        updateFailedDialog.show();
    }

    /**
     * 登录前的检验
     */
    private void postCheck() {
        // GPS must be on before the number check; otherwise a toast appears and the busy state is
        // reset without any request.
        if (!NetWorkUtils.isGPSEnabled(getApplication())) {
            LogOut.showToast(mContext, R.string.open_gps_tip);
            progressUIBy(false);
            return;
        }
        showLoading();

        CheckPhoneNumberRaq checkPhoneNumberRaq = new CheckPhoneNumberRaq();
        // The server receives the trimmed phone number together with the device UUID that was also
        // logged in onCreate.
        checkPhoneNumberRaq.phoneNumber = userName.getText().toString().trim();
        checkPhoneNumberRaq.deviceNumber = JsonUitls.getUUID(mContext);

        HttpUtil.post(mContext,
                HttpURL.HORSEMAN_GET_PLAT_FROM_BY_PHONE_NUMBER_V2, JsonUitls.parameters(mContext, checkPhoneNumberRaq),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject data) {
                        dismissLoading();
                        LogOut.showLog(TAG, "postCheck返回的JSON: " + data);
                        Gson gson = new Gson();
                        CheckPhoneNumberBean checkPhoneNumberBean = gson.fromJson(data.toString(), CheckPhoneNumberBean.class);
                        // If parsing yields null, the tap ends with only the loading dialog
                        // hidden.
                        if (null == checkPhoneNumberBean) {
                            return;
                        }
                        // The number of operators picks the path: more than one opens the picker,
                        // exactly one goes straight to the password screen, and zero does nothing
                        // further.
                        if (checkPhoneNumberBean.data.size() > 1) {
                            selectOperatorNew(checkPhoneNumberBean.data);
                        } else if (checkPhoneNumberBean.data.size() == 1) {
                            inputPassWord(checkPhoneNumberBean.data.get(0));//进输入密码页面
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject data) {
                        LogOut.showLog(TAG, "postCheck 失败 返回的JSON: " + data);
                        dismissLoading();
                        if (null == data) {
                            return;
                        }
                        try {
                            int statusCode = data.getInt("statusCode");
                            // Status codes -20 and -21 show the server's message in a dialog
                            // instead of the default handling. Other codes, and JSON without a
                            // readable statusCode, fall back to ResultCallback's default
                            // errorCallBack.
                            if (statusCode == -20 || statusCode == -21) {
                                showTokenError(data.getString("msg"));
                                return;
                            }
                            super.errorCallBack(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            super.errorCallBack(data);
                        }
                    }
                });
    }

    private void postLogin(String accountName) {
        // The busy state is shown before the GPS check, so that check has to hide it again when it
        // fails.
        progressUIBy(true);
        if (!NetWorkUtils.isGPSEnabled(getApplication())) {
            LogOut.showToast(mContext, R.string.open_gps_tip);
            progressUIBy(false);
            return;
        }

        UserLoginReqBean userLoginReqBean = new UserLoginReqBean();
        // An empty accountName means a direct login with the typed username; a non-empty one is
        // the operator loginName chosen in selectOperator.
        if (TextUtils.isEmpty(accountName)) {
            userLoginReqBean.name = userName.getText().toString().trim();
        } else {
            userLoginReqBean.name = accountName;
        }
        userLoginReqBean.pass = passWord.getText().toString().trim();

        HttpUtil.post(mContext, HttpURL.LOGIN,
                JsonUitls.parameters(mContext, userLoginReqBean),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject data) {
                        try {
                            // 返回内容含登录凭证，不写入日志
                            Log.e(TAG, "登陆返回");
                            Gson gson = new Gson();
                            LoginBean loginBean = gson.fromJson(data.toString(),
                                    LoginBean.class);
                            // Stored in the field so the picker, the name dialog and loginSuccess
                            // can read this response after the callback returns.
                            dataBean = loginBean.data;
                            //是否有多个运营商
                            if (dataBean.tokenBusinessInfos != null && dataBean.tokenBusinessInfos.size() > 1) {
                                selectOperator();//选择运营商
                                progressUIBy(false);
                            } else {
                                // A rider whose name equals this placeholder string must enter a
                                // real name first, through inputName, before loginSuccess.
                                if (TextUtils.equals(dataBean.name, "待激活骑手")) {
                                    //新骑手无名称
                                    inputName();
                                    progressUIBy(false);
                                } else {
                                    loginSuccess(dataBean);
                                }
                            }
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                            progressUIBy(false);
                        }
                        // Runs on every success path, so the busy state is always cleared once the
                        // callback finishes.
                        progressUIBy(false);
                    }

                    @Override
                    public void errorCallBack(JSONObject data) {
                        super.errorCallBack(data);
                        progressUIBy(false);
                    }
                });
    }

    /**
     * 选择运营商
     */
    private void selectOperatorNew(final List<CheckPhoneNumberBean.ByPhoneNumber> data) {
        // Each picker entry's id is its index in data, so the choice maps straight back; with
        // three operators the ids are 0, 1 and 2.
        CommonPickerView commonPickerView = new CommonPickerView(this);
        List<CommonPickerBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CheckPhoneNumberBean.ByPhoneNumber byPhoneNumber = data.get(i);
            CommonPickerBean commonPickerBean = new CommonPickerBean();
            commonPickerBean.id = i;
            commonPickerBean.name = byPhoneNumber.tokenName;
            list.add(commonPickerBean);

        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int selects) {
                AnalysisEventUtil.post("Login_channel");
                CheckPhoneNumberBean.ByPhoneNumber byPhoneNumber = data.get(bean.id);
                LogOut.showLog(TAG, "选则的运营商：" + byPhoneNumber.toString());
                // Operators that require device validation go through checkDevice before the
                // password screen; the others go there directly.
                if (byPhoneNumber.shouldValidateDeviceNumber) {
                    LogOut.showLog(TAG, "求后台接口 检验");
                    checkDevice(byPhoneNumber);//检验设备号
                } else {
                    inputPassWord(byPhoneNumber);//进输入密码页面
                }
            }
        });
        commonPickerView.ShowDialog(list, 0);
    }

    private void checkDevice(final CheckPhoneNumberBean.ByPhoneNumber businessInfo) {
        // Sends the chosen operator's token id and rider id with this device's UUID. Success opens
        // the password screen, and errors are handled the same way as in postCheck.
        showLoading();
        CheckPhoneNumberRaq checkPhoneNumberRaq = new CheckPhoneNumberRaq();
        checkPhoneNumberRaq.tokenId = businessInfo.tokenId;
        checkPhoneNumberRaq.horsemanId = businessInfo.horsemanId;
        checkPhoneNumberRaq.deviceNumber = JsonUitls.getUUID(mContext);
        LogOut.showLog(TAG, "参数 检验骑手设备号:" + JsonUitls.parameters(mContext, checkPhoneNumberRaq));
        HttpUtil.post(mContext, HttpURL.VALIDATE_OR_BIND_DEVICE_NUMBER, JsonUitls.parameters(mContext, checkPhoneNumberRaq),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject data) {
                        LogOut.showLog(TAG, "成功 检验骑手设备号:" + data.toString());
                        dismissLoading();
                        inputPassWord(businessInfo);//进输入密码页面

                    }

                    @Override
                    public void errorCallBack(JSONObject data) {
                        LogOut.showLog(TAG, "失败 检验骑手设备号:" + data);
                        dismissLoading();
                        if (null == data) {
                            return;
                        }
                        try {
                            int statusCode = data.getInt("statusCode");
                            if (statusCode == -20 || statusCode == -21) {
                                showTokenError(data.getString("msg"));
                                return;
                            }
                            super.errorCallBack(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            super.errorCallBack(data);
                        }

                    }
                });
    }

    private void inputPassWord(CheckPhoneNumberBean.ByPhoneNumber businessInfo) {
        // A null entry is ignored. The extras pass the chosen operator entry as "info" and the
        // raw, untrimmed phone text as "phone".
        if (null == businessInfo) {
            return;
        }
        Intent passIntent = new Intent(this, PassCodeYiHeActivity.class);
        passIntent.putExtra("info", businessInfo);
        passIntent.putExtra("phone", userName.getText().toString());
        startActivity(passIntent);
    }

    /**
     * 选择运营商
     */
    private void selectOperator() {
        // Works like selectOperatorNew but reads the operator list from the login response held in
        // dataBean, using indices as ids in the same way.
        CommonPickerView commonPickerView = new CommonPickerView(this);
        List<CommonPickerBean> list = new ArrayList<>();
        for (int i = 0; i < dataBean.tokenBusinessInfos.size(); i++) {
            LoginDataBean.BusinessInfo businessInfo = dataBean.tokenBusinessInfos.get(i);
            CommonPickerBean commonPickerBean = new CommonPickerBean();
            commonPickerBean.id = i;
            commonPickerBean.name = businessInfo.tokenName;
            list.add(commonPickerBean);

        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int selects) {
                LoginDataBean.BusinessInfo businessInfo = dataBean.tokenBusinessInfos.get(bean.id);
                postLogin(businessInfo.loginName);
            }
        });
        commonPickerView.ShowDialog(list, 0);
    }

    /**
     * 输入名称
     */
    private void inputName() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_input_name, null);
        final EditText edtName = view.findViewById(R.id.name_edit_text);
        // The filter rejects each inserted chunk that contains any listed ASCII or full-width
        // special character: returning "" drops the chunk and null keeps it. Pasting "ab#c"
        // therefore inserts nothing.
        edtName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 特殊字符
                String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pat = Pattern.compile(regex);
                Matcher mat = pat.matcher(source.toString());
                boolean rs = mat.find();
                if (rs) {
                    return "";
                } else {
                    return null;
                }
            }
        }});
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = edtName.getText().toString().trim();
                // The trimmed name must be 2 to 16 characters; otherwise a toast appears and the
                // dialog stays open.
                if (name.length() < 2 || name.length() > 16)
                    LogOut.showToast(mContext, R.string.name_lenerr);
                else {
                    progressUIBy(true);
                    UpdateRiderNameRequest request = new UpdateRiderNameRequest(dataBean.hId, name);
                    // The request passes dataBean.token explicitly because the account data is not
                    // yet stored in AccountInfoManager at this point.
                    HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_RIDER_NAME, JsonUitls.parameters(getApplication(), dataBean.token, request), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject data) {
                            progressUIBy(false);
                            dialog.dismiss();
                            dataBean.name = name;
                            loginSuccess(dataBean);
                        }

                        @Override
                        public void errorCallBack(JSONObject data) {
                            // When renaming fails the login still completes, keeping the
                            // placeholder name, so the rider is not left stuck on this dialog.
                            super.errorCallBack(data);
                            progressUIBy(false);
                            dialog.dismiss();
                            loginSuccess(dataBean);
                        }
                    });

                }
            }
        });
        // The field is assigned before any click can happen, so the request callbacks above can
        // dismiss it.
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void loginSuccess(final LoginDataBean dataBean) {
        // The typed username is saved, not the operator loginName; the password is saved only when
        // "remember" is checked and is otherwise emptied.
        PrefUtils.setString(mContext, "login_user_name", userName.getText().toString());
        boolean b = rememberCk.isChecked();
        PrefUtils.setBoolean(mContext, "login_user_rememberCk", b);
        if (b) {
            PrefUtils.setString(mContext, "login_user_pass", passWord.getText().toString());
        } else {
            PrefUtils.setString(mContext, "login_user_pass", "");
        }
        PrefUtils.setBoolean(mContext, "login_user_autoCk", autoCk.isChecked());
        PrefUtils.setInt(getApplicationContext(), "operator_token_id", dataBean.tokenId);
        // The inline store table is emptied before the new account data is recorded, so nothing
        // carries over from a previous session.
        YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
        // 记录登陆信息
        AccountInfoManager.initValue(dataBean);
        Log.e(TAG, "-----!!! 登录成功关闭上次的订单服务 ！！！----");
        // Any order services from an earlier session are stopped, and the socket is disconnected,
        // before push is registered again.
        if (GuardService.getScoketService() != null) {
            ((GuardService) GuardService.getScoketService()).stopSelf();
        }
        if (BackgroundService.getScoketService() != null) {
            Log.e("ggg", "LoginActivity_startPendingOrderService");
            BackgroundService service = (BackgroundService) BackgroundService.getScoketService();
            service.disconnectSocket();
            service.stopSelf();// 服务也终止
        }
        YiHeApplication.getInstance().registerPush();
        YiHeApplication.setNeedCheckNotice(true);
        // The Handler runs on this thread's looper and opens MainActivity 400 ms later with the
        // role and health-card code from the login response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                go(dataBean.horsemanRole, dataBean.healthCardErrorCode);
            }
        }, 400);
        LongLocationUtils.getLocationUtils().startLocation();
        DeliveryDistanceAdjustUtils.init();
    }

    /**
     * true shows rl_autologin as a busy indicator and dims the login button to 0.5 alpha; false
     * hides the indicator and restores full alpha.
     */
    private void progressUIBy(boolean trye) {
        if (trye) {
            rl_autologin.setVisibility(View.VISIBLE);
            loginBtn.setAlpha(0.5f);
        } else {
            rl_autologin.setVisibility(View.GONE);
            loginBtn.setAlpha(1f);
        }
    }

    private void showLayoutBy(boolean show) {
        // The outer container is always made visible. true goes on to initLogin, and false keeps
        // the form hidden while a notice dialog is shown.
        ll_login_input.setVisibility(View.VISIBLE);
        if (show) {
            initLogin();
        } else {
            ll_login_ui.setVisibility(View.GONE);
        }
    }

    private void initLogin() {
        // When the installed version code differs from the stored one, the account data is cleared
        // and the new code is stored; on first run the stored default of 0 triggers this.
        if (UIUtils.getVersiodCode(mContext) != PrefUtils.getInt(mContext, "app_version_code", 0)) {
            AccountInfoManager.clear();
            PrefUtils.setInt(mContext, "app_version_code", UIUtils.getVersiodCode(mContext));
        }
        LogOut.showLog(TAG, "我的身份：" + AccountInfoManager.getHorsemanRole() + " | 我的权限列表："
                + YiHeApplication.getmDaoSession().getFunctionDao().queryBuilder().count());
        // 判断是否有token，有的话自动进入
        if (!StringUtils.isBlank(AccountInfoManager.getToken())) {
            // A stored token skips the form entirely: getConfigInfo refreshes the account and
            // opens MainActivity from its callback.
            getConfigInfo();
            YiHeApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
        } else {
            ll_login_ui.setVisibility(View.VISIBLE);

            // The remembered username and password are restored only when "remember" was checked
            // at the last successful login.
            if (PrefUtils.getBoolean(mContext, "login_user_rememberCk", false)) {
                userName.setText(PrefUtils.getString(mContext, "login_user_name", ""));
                passWord.setText(PrefUtils.getString(mContext, "login_user_pass", ""));
                rememberCk.setChecked(true);
            }
            if (PrefUtils.getBoolean(mContext, "login_user_autoCk", false)) {
                autoCk.setChecked(true);
                // Auto-login only fires when both restored fields are non-blank; the empty
                // argument tells postLogin to use the typed username.
                if (!StringUtils.isBlank(userName.getText().toString())
                        && !StringUtils.isBlank(passWord.getText().toString()))
                    postLogin("");
            }
        }
    }

    private class CheckVersionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreate, but no work follows the match.
            if (TextUtils.equals("actionCheckVersion", intent.getAction())) {

            }
        }
    }

    /**
     * 获取骑手数据
     */
    private void getConfigInfo() {
        // Copies every config field into AccountInfoManager. Fields checked for null keep their
        // earlier value when the server leaves them out.
        HttpUtil.post(mContext, HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(mContext, null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject data) {
                Log.e(TAG, "getConfig JSON:" + data);
                Gson gson = new Gson();
                ConfigBean configBean = gson.fromJson(data.toString(), ConfigBean.class);
                if (configBean.status == 1 && configBean.data != null) {
                    if (null != configBean.data.openTakeMeal)
                        AccountInfoManager.setOpenTakeMeal(configBean.data.openTakeMeal);
                    if (null != configBean.data.healthCardOn)
                        AccountInfoManager.setHealthCardOn(configBean.data.healthCardOn == 1);
                    if (null != configBean.data.idCardOn)
                        AccountInfoManager.setIdCardOn(configBean.data.idCardOn == 1);
                    if (null != configBean.data.toWordInExam)
                        AccountInfoManager.setToWordInExam(configBean.data.toWordInExam == 1);
                    AccountInfoManager.setSelectDeliveryStore(configBean.data.onHorsemanDeliveryStore);
                    AccountInfoManager.setOpenStopCar(configBean.data.openStopCar);
                    if (null != configBean.data.allowHorsemanApplyMaterial)
                        AccountInfoManager.setAllowHorsemanApplyMaterial(configBean.data.allowHorsemanApplyMaterial);
                    if (null != configBean.data.rejectNote)
                        AccountInfoManager.setRejectNote(configBean.data.rejectNote);
                    // The map type is only updated together with a non-blank map key, so the two
                    // values stay paired.
                    if (!StringUtils.isBlank(configBean.data.mapKey)) {
                        AccountInfoManager.setMapType(configBean.data.mapType);
                        AccountInfoManager.setMapKey(configBean.data.mapKey);
                    }
                    AccountInfoManager.setIsOpenGpsLocation(configBean.data.horsemanOpenGpsLocationFlag);
                    AccountInfoManager.setLocationInterval(configBean.data.locationInterval);
                    AccountInfoManager.setAppLocationConfigs(configBean.data.appLocationConfigs);

                    boolean isDeliverySet = false;
                    // The comma-separated id list switches on delivery receiving for the current
                    // token id; it must match a whole entry exactly, so "3,7,12" matches id 7 but
                    // "17" does not.
                    if (!TextUtils.isEmpty(configBean.data.showDeliveryReceiveTokenIds)) {
                        String[] tiokenIdStrings = configBean.data.showDeliveryReceiveTokenIds.split(",");
                        if (null != tiokenIdStrings && tiokenIdStrings.length > 0) {
                            for (String s : tiokenIdStrings) {
                                if (TextUtils.equals(s, String.valueOf(AccountInfoManager.getTokenId()))) {
                                    isDeliverySet = true;
                                    break;
                                }
                            }

                        }
                    }
                    AccountInfoManager.setDeliveryReceiveSet(isDeliverySet);
                    if (configBean.data.horsemanName != null) {
                        AccountInfoManager.setName(configBean.data.horsemanName);
                    }
                    AccountInfoManager.setHorsemanType(configBean.data.horsemanType);
                    AccountInfoManager.setCanDelivery(configBean.data.canDelivery);
                    // canDelivery equal to 1 resets this rider's queue state and clears the last
                    // order info stored under the rider's hId.
                    if (configBean.data.canDelivery == 1) {
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                    if (configBean.data.horsemanNumber != null) {
                        AccountInfoManager.setNo(configBean.data.horsemanNumber);
                    }
                    AccountInfoManager.setHorsemanSource(configBean.data.horsemanSource);

                    // 权限列表
                    if (null != configBean.data.menuIds) {
                        YiHeApplication.getmDaoSession().getFunctionDao().deleteAll();
                        List<Function> mList = new ArrayList();
                        for (int i = 0; i < configBean.data.menuIds.size(); i++) {
                            mList.add(new Function(Long.valueOf(configBean.data.menuIds.get(i)), 0, ""));
                        }
                        LogOut.showLog(TAG, "我添加了数据：" + mList.size());
                        YiHeApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(mList);
                    }

                    if (configBean.data.permissionCodes != null) {
                        AccountInfoManager.setPermissionCode(configBean.data.permissionCodes);
                    }
                    if (null != configBean.data.ossIdCardFrontUrl)
                        AccountInfoManager.setIdCardFrontUrl(configBean.data.ossIdCardFrontUrl);
                    if (null != configBean.data.ossIdCardReverseUrl)
                        AccountInfoManager.setIdCardReverseUrl(configBean.data.ossIdCardReverseUrl);
                    //上班时长
                    AccountInfoManager.setOpenDurationTimeForApp(configBean.data.openDurationTimeForApp);
                    AccountInfoManager.setIsAssignNat(configBean.data.isAssignNat == 1);
                    //显示全部在线骑手数量
                    AccountInfoManager.setOnlineRiderNumSwitch(configBean.data.onlineHorsemanCountSwitch == 1);
                    AccountInfoManager.setHealthCardErrorCode(null == configBean.data.healthCardErrorCode ? "" : configBean.data.healthCardErrorCode);
                    //当前账号的状态
                    AccountInfoManager.setAccountStatus(configBean.data.horsemanStatus);
                    AccountInfoManager.setHasRole(configBean.data.hasRole);
                    AccountInfoManager.setGoStoreTime(configBean.data.goStoreTime);
                    //去门店预警时间
                    AccountInfoManager.setGoStoreWarningTime(configBean.data.goStoreWarningTime);
                    AccountInfoManager.setExceptionTabVisible(configBean.data.appExceptionOrderDisplay);
                    AccountInfoManager.setTurnVisible(configBean.data.displayAssign);
                    //用户地址纠错开关
                    AccountInfoManager.setAddressConvertSwitch(configBean.data.addrConvertSwitch == 1);

                    // Any account status other than 1 shows a toast and calls TokenLose(false)
                    // instead of entering the app.
                    if (configBean.data.horsemanStatus != 1) {
                        LogOut.showToast(mContext, getResources().getString(R.string.the_account));
                        TokenLose(false);
                    } else {
                        // Reads back the status stored just above, so this branch always runs when
                        // horsemanStatus is 1. It then repeats loginSuccess's service restart,
                        // push registration and location start.
                        if (AccountInfoManager.getAccountStatus() == 1) {
                            Log.e(TAG, "-----!!! 登录成功关闭上次的订单服务 ！！！----");
                            if (GuardService.getScoketService() != null) {
                                ((GuardService) GuardService.getScoketService()).stopSelf();
                            }
                            if (BackgroundService.getScoketService() != null) {
                                Log.e("ggg", "LoginActivity_startPendingOrderService");
                                BackgroundService service = (BackgroundService) BackgroundService.getScoketService();
                                service.disconnectSocket();
                                service.stopSelf();// 服务也终止
                            }
                            YiHeApplication.getInstance().registerPush();
                            YiHeApplication.setNeedCheckNotice(true);
                            LongLocationUtils.getLocationUtils().startLocation();
                            DeliveryDistanceAdjustUtils.init();

                            // -1 tells go to leave out the horsemanRole extra, since this path has
                            // no login response to take a role from.
                            go(-1, null);
                        }
                    }
                } else {
                    // A status other than 1, or missing data, shows the form so the user can log
                    // in by hand.
                    LogOut.showToast(mContext, getString(R.string.error_data));
                    ll_login_ui.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void errorCallBack(JSONObject data) {
                super.errorCallBack(data);
                Log.e(TAG, "失败 getConfig JSON:" + data);
                // A failed config request calls TokenLose(true) after the default error handling.
                TokenLose(true);
            }
        });
    }

    private void go(int horsemanRole, String healthCardErrorCode) {
        Intent it = new Intent();
        // The "pushTag" from the launching intent is passed on (0 when absent), and horsemanRole
        // is added only when it is not -1.
        it.putExtra("pushTag", getIntent().getIntExtra("pushTag", 0));
        it.putExtra("healthCardErrorCode", healthCardErrorCode);
        if (horsemanRole != -1) {
            it.putExtra("horsemanRole", horsemanRole);
        }

        it.setClass(mContext, MainActivity.class);
        startActivity(it);
    }

    private void showLoading() {
        // Created once and reused for every later request.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    private void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so error callbacks
        // can call it without checking first.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
