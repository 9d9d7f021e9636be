/*
 * Collects the fields of a new rider on one form and submits them as a single save request.
 * Pickers and child screens each write their choice into one shared request bean, mReqBean, while
 * the text fields are copied into it only at save time, after checkIsOk passes. Vehicle types,
 * rider sources and permission roles load from the server during setup, and star levels load each
 * time their row is tapped. The three setup loads share one loading dialog: each callback clears
 * its own busy flag and closes the dialog only once all three flags are false. The bean and the
 * dialog must exist before initData runs, because the calls it makes use both.
 */
package com.bravovio.yihe.module.horsemanManage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.PermissionRoleBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.RolePermissionBean;
import com.bravovio.yihe.bean.SourceBean;
import com.bravovio.yihe.bean.SourceListBean;
import com.bravovio.yihe.bean.StarListBean;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.Vehicle;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.bean.VehicleManageBean;
import com.bravovio.yihe.bean.request.AddUpdateHorseReqBean;
import com.bravovio.yihe.bean.request.PermissionRoleListReq;
import com.bravovio.yihe.bean.request.RolePermissionReq;
import com.bravovio.yihe.bean.request.UploadCertificateReq;
import com.bravovio.yihe.bean.request.UploadNATVaccineReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.PermissionViewDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.vaccine.UploadVaccineActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddHorsemanYiHeActivity extends BaseActivity {
    public static final String TAG = "AddHorsemanYiHeActivity";
    private Button btnHorsemanCompilation;
    private TextView tvHorsemanCompilationList;
    private TextView btnSave;
    /**
     * Request code for the store picker; its result replaces clist and rebuilds the store ids in
     * the request bean.
     */
    public static final int Choice_C = 0x000000B;
    private TextView tvTitle;
    private View btnBack;
    private EditText edtHorsemanPhoneNumber, editHorsemanName, editHorsemanCode, editContactAddress;
    private View itemRiderSource, itemDeliveryType, itemUseState;
    private Calendar calendarStart;
    private TextView stateValue, typeValue, sourceValue, horsemanStar, contractPeriodValue;
    private TextView horsemanRoleView, rolePermissionName;
    private LinearLayout selectHorsemanRoleBtn, itemSelectRolePermission, itemHealthSelectBtn, itemContractPeriod, itemUseIdCard, itemNatSelect, itemVaccineSelect;
    private Button btnPermissionView;
    /**
     * Positions in each picker's list of the current choice, handed back to the picker so it
     * reopens on that row; these are list indices, not the ids sent to the server.
     */
    private int selectedState, selectedType, selectedSource, selectedStar;
    private int selectedRolePermission;
    /**
     * Two entries with ids 0 and 1 at positions 0 and 1, built in initData, so a role id can also
     * serve as its picker index.
     */
    private List<CommonPickerBean> horsemanRoleList;
    //私人骑手和多店骑手
    private int horsemanRoleValue;
    //依次为配送类型、用工状态选择器
    private CommonPickerView commonPickerView;
    /**
     * Contract end-date picker, bounded from the creation-time calendar to the end calendar
     * computed in initView.
     */
    private MyTimePickerView fromTimePickerView;
    private SimpleDateFormat simpleDateFormat;
    private Context mContext;
    private TextView idCardValue;
    public final int REQUEST_ID_CARD = 22;
    /**
     * Stores chosen in the store picker. Saving is refused while it is empty, and the current list
     * is sent to the picker each time it opens.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> clist = new ArrayList<>();
    private List<VehicleInfo> carList = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;

    /**
     * Built from a string array in reverse order; see initUseState for how ids map to positions.
     */
    private List<CommonPickerBean> mUseState = new ArrayList<>();
    /**
     * Filled from the vehicle list response. While it is empty, tapping the delivery type row
     * refetches instead of opening a picker.
     */
    private List<CommonPickerBean> mDevelieryTypes = new ArrayList<>();
    /**
     * Stays null until a rider source response with at least one entry arrives; while null,
     * tapping the row fetches again.
     */
    private List<CommonPickerBean> mRiderSource;
    private List<CommonPickerBean> mRiderStar = new ArrayList<>();
    /**
     * Busy flags of the three setup loads. Every dismissal of the shared loading dialog checks
     * that all of them are false, so one finished load cannot hide the spinner of another.
     */
    private boolean riderSourceLoading = false, carDataLoading = false,
            permissionRoleLoading; //获取权限角色列表是否加载
    /**
     * Filled piece by piece by the pickers, the sub-screen results and, at save time, the text
     * fields; the whole bean is posted as the save body.
     */
    private AddUpdateHorseReqBean mReqBean;
    /**
     * Values returned by the ID card screen. They start empty, are sent back to that screen when
     * it is reopened, and are copied into the bean at save.
     */
    private String id_card_number = "", id_card_picture_positive = "", id_card_picture_back = "";
    /**
     * Null before the first successful role response. A rider role change clears it rather than
     * nulling it, so until the reload returns the role row shows the add-role toast instead of
     * refetching.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;

    public static final int HealthCode = 0x00000012;
    /**
     * Holds the yyyy-MM-dd text from the date picker; if no date is picked, this empty value is
     * what is sent.
     */
    private String contractPeriod = "";

    public static final int REQUEST_NAT = 0x00000017;
    public static final int REQUEST_VACCINE = 0x00000018;
    /**
     * Set from the NAT and vaccine screens. Either may stay null, and only the non-null ones go
     * into the request.
     */
    private UploadNATVaccineReq natReq;
    private UploadNATVaccineReq vaccineReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_horseman);
        mContext = this;
        // Created before initData because postCarData and getPermissionRole call show on it
        // without a null check.
        loadingDialog = LoadingProgressDialog
                .createDialog(this, false);
        // Must exist before initView and initData, which write default values into it.
        mReqBean = new AddUpdateHorseReqBean();
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        contractPeriodValue = (TextView) findViewById(R.id.id_contract_period);
        itemContractPeriod = (LinearLayout) findViewById(R.id.item_contract_period);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(mContext.getString(R.string.add_horsemans));
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setText(mContext.getString(R.string.horseman_save));
        btnBack = findViewById(R.id.btn_back);
        btnHorsemanCompilation = (Button) findViewById(R.id.btn_horseman_compilation);
        tvHorsemanCompilationList = (TextView) findViewById(R.id.tv_horseman_compilation_list);
        edtHorsemanPhoneNumber = (EditText) findViewById(R.id.edit_horseman_phone_number);
        editHorsemanName = (EditText) findViewById(R.id.edit_horseman_name);
        editHorsemanCode = (EditText) findViewById(R.id.edit_horseman_code);
        itemRiderSource = findViewById(R.id.item_rider_source);
        itemDeliveryType = findViewById(R.id.item_delivery_type);
        itemUseState = findViewById(R.id.item_use_state);
        stateValue = (TextView) findViewById(R.id.state_value);//用工状态
        typeValue = (TextView) findViewById(R.id.type_value);//配送类型
        sourceValue = (TextView) findViewById(R.id.source_value);//骑手来源
        horsemanStar = (TextView) findViewById(R.id.horseman_star);//star
        editContactAddress = (EditText) findViewById(R.id.edit_contact_address);
        btnPermissionView = (Button) findViewById(R.id.btn_permission_view);
        itemSelectRolePermission = (LinearLayout) findViewById(R.id.item_select_role_permission);
        rolePermissionName = (TextView) findViewById(R.id.role_permission_name);
        idCardValue = (TextView) findViewById(R.id.id_card_value);
        commonPickerView = new CommonPickerView(this);

        selectHorsemanRoleBtn = (LinearLayout) findViewById(R.id.item_horseman_role_select);
        horsemanRoleView = (TextView) findViewById(R.id.horseman_role_value);

        itemHealthSelectBtn = (LinearLayout) findViewById(R.id.item_health_select);
        itemUseIdCard = (LinearLayout) findViewById(R.id.item_use_id_card);
        itemNatSelect = (LinearLayout) findViewById(R.id.item_nat_select);
        itemVaccineSelect = (LinearLayout) findViewById(R.id.item_vaccine_select);

        // Name and rider code share one filter that drops any inserted text containing a listed
        // symbol or emoji; see inputFilter.
        editHorsemanName.setFilters(new InputFilter[]{inputFilter});
        editHorsemanCode.setFilters(new InputFilter[]{inputFilter});
        editHorsemanCode.setHint("*" + UIUtils.getString(R.string.please_enter_the_rider_id));

        calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // Sets year Y+50, month 0, day 0. A lenient Calendar rolls day 0 of January back to the
        // last day of December, so the end is the end of year Y+49, at hour and minute 0.
        calendarEnd.set(calendarEnd.get(Calendar.YEAR) + 50, 0, 0, 0, 0);
        fromTimePickerView = new MyTimePickerView(this, calendarStart, calendarEnd);
        // Also defines the contractPeriod string that is sent to the server.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    }

    private void initData() {
        // Use states come from local resources. Rider source, vehicles and permission roles are
        // three separate requests in flight together, and each one raises its own busy flag before
        // posting.
        initUseState();
        initRiderSource(false);
        postCarData();

        //初始化骑手角色
        horsemanRoleValue = 0;
        // Defaults to role id 0 so that the permission-role request and the saved rider type agree
        // until the user changes the role.
        mReqBean.horsemanType = 0;
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getResources().getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getResources().getString(R.string.horseman_sir)));
        horsemanRoleView.setText(horsemanRoleValue != 0 ? R.string.horseman_sir : R.string.horseman_one);
        // The health certificate row is offered only when the account has health cards switched
        // on.
        if (!AccountInfoManager.healthCardOn()) itemHealthSelectBtn.setVisibility(View.GONE);

        itemUseIdCard.setVisibility(View.VISIBLE);
        getPermissionRole();
    }

    private void getPermissionRole() {
        // Raised before posting so that a faster callback from another load cannot close the
        // dialog while this request is still pending.
        permissionRoleLoading = true;
        loadingDialog.show();
        // Sends the current rider role, so the returned permission roles depend on it; changing
        // the role reissues this call.
        HttpUtil.post(this, HttpURL.PERMISSION_ROLE_LIST, JsonUitls.parameters(this, new PermissionRoleListReq(1, 999, horsemanRoleValue)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    PermissionRoleBean roleBean = new Gson().fromJson(result.toString(), PermissionRoleBean.class);
                    permissionRoleList = roleBean.getData().getRows();
                } catch (Exception e) {
                    // On a parse failure permissionRoleList keeps its previous value, which may be
                    // null or the emptied list, and the flag below is still cleared.
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                permissionRoleLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                permissionRoleLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void initEvent() {
        itemContractPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on calendarStart, the calendar captured in initView.
                fromTimePickerView.ShowDialog(calendarStart);
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Keeps only the date part; for example, day 5 of month 3 becomes a string ending
                // in -03-05, which is both shown and stored for the request.
                String formatDate = simpleDateFormat.format(date);
                contractPeriodValue.setText(formatDate);
                contractPeriod = formatDate;
            }
        });

        btnHorsemanCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanYiHeActivity.this, ChoiceCompilationYiHeActivity.class);
                // 传递数据
                intent.putExtra("choice_compilation", (Serializable) clist);
                intent.putExtra("msg", 0);
                startActivityForResult(intent, Choice_C);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; checkIsOk has already shown the reason as
                // a toast.
                if (checkIsOk()) {
                    postHorsemanInfo();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        itemRiderSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no usable source list yet, so this fetches and opens the picker once
                // the data arrives.
                if (mRiderSource == null) {
                    initRiderSource(true);
                } else {
                    pickRiderSource();
                }
            }
        });

        itemDeliveryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty means the vehicle load has failed or not returned. This only refetches, so
                // the user has to tap again to pick.
                if (mDevelieryTypes.isEmpty()) {
                    postCarData();
                } else {
                    // The shared picker keeps only one listener, so each row installs its own
                    // before showing it.
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean pickerBean, int selected) {
                            selectedType = selected;
                            // Stores the vehicle id, not the index; checkIsOk rejects a zero id.
                            mReqBean.vehicleId = pickerBean.id;
                            typeValue.setText(pickerBean.name);
                        }

                    });
                    commonPickerView.ShowDialog(mDevelieryTypes, selectedType);
                }
            }
        });

        itemUseState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean pickerBean, int selected) {

                        selectedState = selected;
                        mReqBean.status = pickerBean.id;
                        stateValue.setText(pickerBean.name);
                    }

                });
                commonPickerView.ShowDialog(mUseState, selectedState);
            }
        });

        itemSelectRolePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means the last load failed, so it reloads. Empty means the server has no
                // role for this rider type, or a reload is in progress after a rider-role change.
                if (permissionRoleList == null) {
                    getPermissionRole();
                } else if (permissionRoleList.isEmpty()) {
                    LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                } else {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean pickerBean, int selected) {
                            // The cast holds because the picker was given permissionRoleList, so
                            // every selected item is a PermissionRole.
                            PermissionRoleBean.PermissionRoleData.PermissionRole role = (PermissionRoleBean.PermissionRoleData.PermissionRole) pickerBean;
                            selectedRolePermission = selected;
                            mReqBean.managerRoleId = role.getId();
                            rolePermissionName.setText(role.getRoleName());
                        }

                    });
                    commonPickerView.ShowDialog(permissionRoleList, selectedRolePermission);
                }
            }
        });

        btnPermissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is keyed by the chosen role id, so a role has to be
                // picked first.
                if (mReqBean.managerRoleId == null) {
                    LogOut.showToast(getApplicationContext(), R.string.select_permissions);
                    return;
                }
                getRolePermission();
            }
        });

        //判断骑手角色的选择定义
        if (AccountInfoManager.hasCanEditHorseman()) {
            // Only accounts allowed to edit riders can switch the rider type; otherwise the row is
            // hidden and the type stays 0.
            selectHorsemanRoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                        @Override
                        public void onSelected(CommonPickerBean pickerBean, int selected) {
                            horsemanRoleValue = pickerBean.id;
                            mReqBean.horsemanType = pickerBean.id;
                            horsemanRoleView.setText(horsemanRoleValue == 0 ? R.string.horseman_one : R.string.horseman_sir);
                            // Permission roles are fetched per rider type, so the previous role
                            // choice is dropped and checkIsOk will block saving until a new one is
                            // chosen.
                            if (permissionRoleList != null) permissionRoleList.clear();
                            selectedRolePermission = 0;
                            mReqBean.managerRoleId = null;
                            rolePermissionName.setText("");
                            getPermissionRole();
                        }
                    });
                    // horsemanRoleValue serves as the picker index, which works because ids 0 and
                    // 1 sit at positions 0 and 1.
                    commonPickerView.ShowDialog(horsemanRoleList, horsemanRoleValue);
                }
            });
        } else {
            selectHorsemanRoleBtn.setVisibility(View.GONE);
        }

        findViewById(R.id.item_horseman_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the star list on every tap, then opens a picker on the fresh list.
                initRiderStar(true);
            }
        });

        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanYiHeActivity.this, HorsemanHealthCertificateYiHeActivity.class);
                startActivityForResult(intent, HealthCode);
            }
        });

        itemNatSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanYiHeActivity.this, UploadNATActivity.class);
                intent.putExtra("needCallBack", true);
                // The returned parcelable is read in onActivityResult under REQUEST_NAT; the
                // vaccine row below works the same way with REQUEST_VACCINE.
                startActivityForResult(intent, REQUEST_NAT);
            }
        });

        itemVaccineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHorsemanYiHeActivity.this, UploadVaccineActivity.class);
                intent.putExtra("needCallBack", true);
                startActivityForResult(intent, REQUEST_VACCINE);
            }
        });

        idCardValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSubmitIdcardInfo();
            }
        });

        editHorsemanCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, an empty rider code is prefilled from the stored operator name and the
                // phone. For example, operator "abc" and phone "12345678" give "abc_12345678";
                // with no stored name the result is "_12345678".
                if (hasFocus) {
                    String code = editHorsemanCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        String phoneNum = edtHorsemanPhoneNumber.getText().toString().trim();
                        if (!TextUtils.isEmpty(phoneNum)) {
                            String pre = PrefUtils.getString(mContext, "operator_name", "");
                            String codeStr = pre + "_" + phoneNum;
                            editHorsemanCode.setText(codeStr);
                        }
                    }
                }
            }
        });

    }

    /**
     * Passes back the ID card values received earlier, which are all empty on the first visit; the
     * answer returns under REQUEST_ID_CARD.
     */
    private void goSubmitIdcardInfo() {
        Intent intent = new Intent(AddHorsemanYiHeActivity.this, SubmitIdcardInfoYiHeActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id_card_number", id_card_number);
        intent.putExtra("id_card_picture_positive", id_card_picture_positive);
        intent.putExtra("id_card_picture_back", id_card_picture_back);
        startActivityForResult(intent, REQUEST_ID_CARD);
    }

    private void getRolePermission() {
        // This request raises no busy flag, so its callbacks close the dialog only if no setup
        // load is still pending.
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.ROLE_PERMISSION, JsonUitls.parameters(this, new RolePermissionReq(mReqBean.managerRoleId)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    RolePermissionBean bean = new Gson().fromJson(result.toString(), RolePermissionBean.class);
                    List<RolePermissionBean.Permission> permissionList = bean.getData();
                    if (permissionList != null) {
                        // Orders each top-level entry (pid 0) just before its children. For
                        // example, parent id 3 against child id 7 with pid 3 returns -1, so the
                        // parent comes first. Parent 2 against any child of 3 gives 2-3, so parent
                        // 2 and its children come earlier. Two children of 3 with ids 5 and 7 sort
                        // 5 then 7.
                        Collections.sort(permissionList, new Comparator<RolePermissionBean.Permission>() {
                            @Override
                            public int compare(RolePermissionBean.Permission o1, RolePermissionBean.Permission o2) {
                                if (o1.getPid() == 0 && o2.getPid() == 0) {
                                    return o1.getId() - o2.getId();
                                } else if (o1.getPid() == 0 && o2.getPid() != 0) {
                                    //为了将父级菜单分开
                                    return o1.getId() == o2.getPid() ? -1 : o1.getId() - o2.getPid();
                                } else if (o1.getPid() != 0 && o2.getPid() == 0) {
                                    return o1.getPid() == o2.getId() ? 1 : o1.getPid() - o2.getId();
                                }
                                return o1.getPid() == o2.getPid() ? o1.getId() - o2.getId() : o1.getPid() - o2.getPid();
                            }
                        });
                        // The dialog opens only when the response has a permission list.
                        new PermissionViewDialog(AddHorsemanYiHeActivity.this, permissionList).show();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Callers reach this only after mRiderSource has been set, either through the null check on
     * tap or after a load.
     */
    private void pickRiderSource() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int selected) {
                selectedSource = selected;
                mReqBean.horsemanSource = pickerBean.id;
                sourceValue.setText(pickerBean.name);
            }

        });
        commonPickerView.ShowDialog(mRiderSource, selectedSource);
    }

    private void pickRiderStar() {
        // Built fresh on each call with reset and submit buttons, unlike the shared picker used by
        // the other rows.
        CommonPickerView mCommonPickerView = new CommonPickerView(mActivity, mActivity.getString(R.string.reset), mActivity.getString(R.string.pickerview_submit), true);
        mCommonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean pickerBean, int selected) {
                selectedStar = selected;
                mReqBean.starId = pickerBean.id;
                horsemanStar.setText(pickerBean.name);
            }

            @Override
            public void onCancel() {
                // Reset clears the star, so the request sends 0 and the row shows nothing.
                selectedStar = 0;
                mReqBean.starId = 0;
                horsemanStar.setText("");
            }
        });
        mCommonPickerView.ShowDialog(mRiderStar, selectedStar);
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        // Dismissing while the window is being torn down can throw; such an exception is only
        // logged so that destruction continues.
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Only the shared picker is closed here, because the star picker is local to
        // pickRiderStar.
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        super.onDestroy();
    }

    private boolean checkIsOk() {
        int min_code_length = 1, max_length = 30;
        // Rules checked in order, with the first failure shown as a toast: at least one store, a
        // name of up to 30 characters if given, a rider code of 1 to 30 characters, a phone of 6
        // to 11 characters, a nonzero vehicle id, a chosen permission role, and an address of 5 to
        // 50 characters if given.
        if (clist.size() < 1) {
            LogOut.showToast(mContext, R.string.compilation_err);
            return false;
        }
        String name = editHorsemanName.getText().toString().trim();
        LogOut.showLog(TAG, "name:" + name);
        if (!TextUtils.isEmpty(name) && (name.length() < min_code_length || name.length() > max_length)) {
            LogOut.showToast(mContext, R.string.name_lenerr);
            return false;
        }

        String code = editHorsemanCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            LogOut.showToast(mContext, R.string.please_enter_the_rider_id);
            return false;
        }

        if (code.length() < min_code_length || code.length() > max_length) {
            LogOut.showToast(mContext, R.string.code_lenerr);
            return false;
        }
        String phone = edtHorsemanPhoneNumber.getText().toString().trim();
        // An empty or 5-character phone fails the minimum, and a 12-character one fails the
        // maximum; for example, "12345" is rejected and "123456" passes.
        if (phone.length() > 11) {
            LogOut.showToast(mContext, getString(R.string.tips_phone_maxlength));
            return false;
        }
        if (phone.length() < 6) {
            LogOut.showToast(mContext, getString(R.string.tips_phone_min_length));
            return false;
        }
        if (mReqBean.vehicleId == 0) {
            LogOut.showToast(mContext, R.string.develivery_type_err);
            return false;
        }

        if (mReqBean.managerRoleId == null) {
            LogOut.showToast(mContext, R.string.select_permissions);
            return false;
        }

        String address = editContactAddress.getText().toString().trim();
        // The address is optional, so an empty one skips both length checks.
        if (!TextUtils.isEmpty(address)) {
            if (address.length() < 5) {
                LogOut.showToast(mContext, R.string.enter_correct_address);
                return false;
            } else if (address.length() > 50) {
                LogOut.showToast(mContext, R.string.address_length_50);
                return false;
            }
        }
        return true;
    }

    /**
     * Appends without clearing and then defaults to the first vehicle. If the response has no
     * vehicles, get(0) throws, and postCarData catches that and shows its error toast.
     */
    private void initDevelieryType() {
        for (VehicleInfo vehicleInfo : carList) {
            Vehicle vehicle = vehicleInfo.getVehicle();
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = vehicle.getId();
            bean.name = vehicle.getVehicleName();
            mDevelieryTypes.add(bean);
        }
        mReqBean.vehicleId = mDevelieryTypes.get(0).id;
        typeValue.setText(mDevelieryTypes.get(0).name);
    }

    private void initUseState() {
        String[] strArr = getResources().getStringArray(R.array.use_state);
        for (int i = 0; i < strArr.length; i++) {
            CommonPickerBean useStateBean = new CommonPickerBean();
            useStateBean.id = i;
            useStateBean.name = strArr[i];
            // Inserting at index 0 reverses the array. For entries a, b, c the list is c(id 2),
            // b(id 1), a(id 0), so the default is the last array entry with id length-1.
            mUseState.add(0, useStateBean);
        }

        mReqBean.status = mUseState.get(0).id;
        stateValue.setText(mUseState.get(0).name);
    }

    private void initRiderSource(boolean isPick) {
        riderSourceLoading = true;
        if (loadingDialog != null)
            loadingDialog.show();
        // The success path below clears the flag before parsing, so its comment covers why a later
        // parse failure only shows a toast.
        HttpUtil.post(getApplication(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getApplication(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The flag is cleared and the dialog may close before parsing, so a parse failure
                // here only shows a toast.
                riderSourceLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
                try {
                    List<SourceBean> sourceBeans = null;
                    sourceBeans = new Gson().fromJson(result.toString(), SourceListBean.class).getData();
                    if (sourceBeans != null && !sourceBeans.isEmpty()) {
                        mRiderSource = new ArrayList<>();
                        for (SourceBean bean : sourceBeans) {
                            // Entries with status 0 are left out of the picker.
                            if (bean.getStatus() == 0) continue;
                            CommonPickerBean pickerBean = new CommonPickerBean();
                            pickerBean.id = bean.getSourceId();
                            pickerBean.name = bean.getName();
                            mRiderSource.add(pickerBean);
                        }
                        // If every entry was filtered out, mRiderSource stays as an empty non-null
                        // list, so later taps open an empty picker instead of refetching.
                        if (!mRiderSource.isEmpty()) {
                            mReqBean.horsemanSource = mRiderSource.get(0).id;
                            sourceValue.setText(mRiderSource.get(0).name);
                            if (isPick)
                                pickRiderSource();
                        }
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                riderSourceLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void initRiderStar(boolean isPick) {
        // Stars have no busy flag of their own and do not block the other loads' dismissals.
        if (loadingDialog != null)
            loadingDialog.show();
        HttpUtil.post(getApplication(), HttpURL.getCustomStarList, JsonUitls.parameters(getApplication(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // This dismisses only when rider source, vehicles and roles have all finished
                // loading.
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
                try {
                    ResultNewBean<List<StarListBean>> response = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<List<StarListBean>>>() {
                    }.getType());
                    List<StarListBean> list = response.getData();
                    if (list == null || list.isEmpty()) {
                        LogOut.showToast(mActivity, mActivity.getString(R.string.no_star_list));
                        return;
                    }
                    // Cleared before refilling so that repeated taps do not duplicate entries.
                    mRiderStar.clear();
                    for (StarListBean bean : list) {
                        CommonPickerBean pickerBean = new CommonPickerBean();
                        pickerBean.id = bean.getStarId();
                        pickerBean.name = bean.getStarName();
                        mRiderStar.add(pickerBean);
                    }
                    if (!mRiderStar.isEmpty()) {
                        if (isPick)
                            pickRiderStar();
                    } else {
                        LogOut.showToast(mActivity, mActivity.getString(R.string.no_star_list));
                    }
                } catch (Exception e) {
                    // Parse failures here are only printed; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes a RESULT_OK reply carries extras; the store list from the picker fully replaces
        // clist.
        if (requestCode == Choice_C && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            clist = (List<StoreManageBean.StoreInfo.StoreListData>) bundle.getSerializable("choice_compilation");
            // storeIds is rebuilt from the new list, so stores that were deselected drop out.
            if (mReqBean.storeIds != null)
                mReqBean.storeIds.clear();
            String ss = "";
            for (int i = 0; i < clist.size(); i++) {
                String str = clist.get(i).storeName;
                if (i != clist.size() - 1) {
                    // Names are joined with "、" and no trailing separator; for stores A, B and C
                    // the label reads "A、B、C".
                    ss = ss + str + "、";
                } else {
                    ss = ss + str;
                }
                if (mReqBean.storeIds == null) {
                    mReqBean.storeIds = new ArrayList<>();
                    mReqBean.storeIds.add(clist.get(i).storeId);
                } else
                    mReqBean.storeIds.add(clist.get(i).storeId);
            }
            tvHorsemanCompilationList.setText(ss);
        } else if (requestCode == HealthCode && resultCode == RESULT_OK) {
            // The three returned extras are packed into one certificate request that replaces any
            // earlier one.
            String ossUrl = data.getStringExtra("fileUrl");
            String expired = data.getStringExtra("endTime");
            String id = data.getStringExtra("number");
            UploadCertificateReq req = new UploadCertificateReq();
            req.setExpiredTime(expired);
            req.setCardImageURL(ossUrl);
            req.setHealthCardNumber(id);
            mReqBean.horsemanHealthCardReq = req;
        } else if (requestCode == REQUEST_ID_CARD && resultCode == RESULT_OK) {
            // Kept in fields rather than the bean, because they are copied into mReqBean only in
            // postHorsemanInfo.
            id_card_number = data.getStringExtra("id_card_number");
            id_card_picture_positive = data.getStringExtra("id_card_picture_positive");
            id_card_picture_back = data.getStringExtra("id_card_picture_back");
        } else if (requestCode == REQUEST_NAT && resultCode == RESULT_OK) {
            if (data != null) {
                // A later NAT result overwrites the earlier one; the vaccine branch below behaves
                // the same way.
                natReq = data.getParcelableExtra("uploadNATReq");
            }

        } else if (requestCode == REQUEST_VACCINE && resultCode == RESULT_OK) {
            if (data != null) {
                vaccineReq = data.getParcelableExtra("uploadVaccineReq");
            }
        }
    }

    private void postHorsemanInfo() {
        //身份证信息
        mReqBean.loginName = edtHorsemanPhoneNumber.getText().toString().trim();
        mReqBean.idCard = id_card_number.trim();
        mReqBean.idCardFrontUrl = id_card_picture_positive;
        mReqBean.idCardReverseUrl = id_card_picture_back;

        mReqBean.address = editContactAddress.getText().toString().trim();
        mReqBean.horsemanName = editHorsemanName.getText().toString().trim();
        mReqBean.horsemanNumber = editHorsemanCode.getText().toString().trim();
        if (contractPeriod != null) {
            mReqBean.contractOverTime = contractPeriod;
        }

        // The card list is created only when at least one of the two results is present, and then
        // holds one or two entries.
        if (natReq != null || vaccineReq != null) {
            mReqBean.natAndVaccinationCards = new ArrayList<>();
            if (natReq != null) {
                mReqBean.natAndVaccinationCards.add(natReq);
            }
            if (vaccineReq != null) {
                mReqBean.natAndVaccinationCards.add(vaccineReq);
            }
        }

        List<Integer> canteenIds = new ArrayList<>();
        for (StoreManageBean.StoreInfo.StoreListData bean : clist) {
            canteenIds.add(bean.storeId);
        }

        loadingDialog.show();
        LogOut.showLog(TAG, "参数：" + JsonUitls.parameters(mContext, mReqBean));
        // The full bean is posted; on success the caller gets RESULT_OK and this screen closes.
        HttpUtil.post(mContext, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(mContext, mReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(mContext, R.string.add_success);
                // Save raises no busy flag, so the dialog closes only if the setup loads are done.
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                LogOut.showLog(TAG, "返回：" + result.toString());
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing() && !riderSourceLoading && !carDataLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    private void postCarData() {
        // Raised before showing the dialog and posting, so the other loads' callbacks keep the
        // dialog open.
        carDataLoading = true;
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                carDataLoading = false;
                try {
                    VehicleManageBean bean = new Gson().fromJson(result.toString(), VehicleManageBean.class);
                    carList.clear();
                    // A null data list makes addAll throw, which ends in the error toast below and
                    // leaves the delivery types empty.
                    carList.addAll(bean.data);
                    initDevelieryType();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                carDataLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !carDataLoading && !riderSourceLoading && !permissionRoleLoading) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap outside the focused text field hides the keyboard and clears focus; the event is
        // still passed on, so the tapped view gets it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     *
     * @param v EditText
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * True only when an EditText has focus and the touch lies outside its on-window rectangle. The
     * bounds are strict: with left 0 and width 100, x must be greater than 0 and less than 100, so
     * a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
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

    /**
     * ASCII and full-width punctuation; the underscore is not in the set, so codes like the
     * prefilled operator_phone pass the filter.
     */
    Pattern symbolPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
    Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");

    /**
     * Applied to the name and rider code fields. It checks only the inserted chunk, so a paste
     * that contains one listed character is dropped in full.
     */
    InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // 过滤字符
            Matcher symbolMatcher = symbolPattern.matcher(source);
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (!symbolMatcher.find() && !emojiMatcher.find()) {//判断是否含有表情符号或特殊字符
                LogOut.showLog(TAG, "符合规格");
                // Returning null keeps the inserted text as it is.
                return null;
            }
            LogOut.showToast(mContext, getResources().getString(R.string.do_not_enter_emojis_or_symbols));  //给出提示
            // Returning the empty string replaces the whole inserted chunk with nothing, after the
            // toast has been shown.
            return "";
        }
    };
}
