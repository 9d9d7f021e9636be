/*
 * Shows one rider's record and, when the activity is opened with edit rights, lets the user change
 * it one field at a time. initData reads the rider id, the edit flag and the role from the
 * launching intent, then starts requests for lookup lists (vehicles, sources, permission roles)
 * and for the rider record itself. The network callbacks post their results to mHandler, which
 * fills every view from the returned HorsemanInfoData. Each edit copies the current record into a
 * fresh AddUpdateHorseReqBean, swaps in the one changed value and sends it through
 * edtHorsemanInfo, whose success reloads the record. The shared loadingCount keeps the single
 * loading dialog open until the tracked requests have finished, and sub-screens for stores, ID
 * card, health card, NAT and vaccine report back through onActivityResult.
 */
package com.bravovio.yihe.module.horsemanManage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.base.HealthType;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.HorsemanHealthCardBean;
import com.bravovio.yihe.bean.HorsemanHealthCardData;
import com.bravovio.yihe.bean.HorsemanHealthCardParam;
import com.bravovio.yihe.bean.HorsemanInfoBean;
import com.bravovio.yihe.bean.NATOrVaccineInfoBean;
import com.bravovio.yihe.bean.NatVaccineStatus;
import com.bravovio.yihe.bean.PermissionRoleBean;
import com.bravovio.yihe.bean.ResultBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.RolePermissionBean;
import com.bravovio.yihe.bean.SourceBean;
import com.bravovio.yihe.bean.SourceListBean;
import com.bravovio.yihe.bean.StarListBean;
import com.bravovio.yihe.bean.StoreManageBean.StoreInfo.StoreListData;
import com.bravovio.yihe.bean.Vehicle;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.bean.VehicleManageBean;
import com.bravovio.yihe.bean.request.AddUpdateHorseReqBean;
import com.bravovio.yihe.bean.request.EditHorseReqBean;
import com.bravovio.yihe.bean.request.OperateOffWorkReqBean;
import com.bravovio.yihe.bean.request.PermissionRoleListReq;
import com.bravovio.yihe.bean.request.RolePermissionReq;
import com.bravovio.yihe.bean.request.UpdateHorsemanPhoneReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.dialog.PermissionViewDialog;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.vaccine.UploadVaccineActivity;
import com.bravovio.yihe.module.vaccine.VaccineDetailActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑手信息
 */

public class HorsemanInfoYiHeActivity extends BaseActivity {
    private final String TAG = "HorsemanInfoYiHeActivity";
    /**
     * Accepts 6 to 20 characters, each a digit or a hyphen, so "123-4567" matches and "12a456"
     * does not. The phone dialog first caps the input at 11 characters, so in practice only 6 to
     * 11 characters reach this check.
     */
    public static final String REGEX_HORSEMAN_PHONE = "[\\d-]{6,20}";
    /**
     * Request code for the ID card upload screen. onActivityResult checks it in a separate if, so
     * it is handled whatever the earlier else-if chain matched.
     */
    private final int REQUEST_ID_CARD = 22;
    /**
     * Request code shared by the NAT and vaccine screens. A RESULT_OK from either screen reloads
     * the rider and passes RESULT_OK on to this activity's caller.
     */
    public static final int NAT_VACCINE_EDT = 1;
    private TextView textTitle;
    private ImageView btnBack;

    private Context mContext;
    private CommonPickerView commonPickerView;
    /**
     * Picker entries for the enabled or disabled state. initUseState fills them in reverse
     * resource order, and each id equals the entry's index in the string array.
     */
    private List<CommonPickerBean> mUseState = new ArrayList<>();
    /**
     * Vehicle picker entries rebuilt from the vehicle list response. Edits look up vehicleId by
     * matching the rider's vehicleName against these names; if nothing matches, the request keeps
     * the bean's default vehicleId.
     */
    private List<CommonPickerBean> mDevelieryTypes = new ArrayList<>();
    /**
     * Stays null until a source response with at least one entry arrives. The source row's click
     * handler treats null as "not loaded yet" and fetches again instead of opening the picker.
     */
    private List<CommonPickerBean> mRiderSource;
    private List<CommonPickerBean> horsemanRoleList;
    /**
     * Star picker entries, cleared and refilled on every star list response, because each tap on
     * the star row fetches the list again.
     */
    private List<CommonPickerBean> mRiderStar = new ArrayList<>();
    /**
     * Read once from the "edtAble" intent extra. It decides which rows are shown, whether edit
     * listeners are attached, and which mode the NAT, vaccine and store screens are opened in.
     */
    private boolean edtAble;
    /**
     * Id of the rider on this screen, taken from the intent extra keyed "areaId". Every request
     * here sends it, and comparing it with AccountInfoManager.gethId() detects the user's own
     * record.
     */
    private int horsemanId;
    private int horsemanType;
    /**
     * Rider type copied from the last loaded record, sent as horsemanType in every update. It is
     * still 0 during the first getPermissionRole call in initData and is only set when the record
     * arrives.
     */
    private int horsemanRoleValue;
    private LoadingProgressDialog loadingDialog;
    /**
     * Counts the requests that open the loading dialog and close it through mHandler or the role
     * and source callbacks. Each of those calls increments it and each completion decrements it.
     * The dialog is dismissed only once it drops to zero or below, so overlapping requests share
     * one spinner.
     */
    private int loadingCount = 0;
    /**
     * Rebuilt from scratch before every save. Each edit path copies all current fields from
     * mHorsemanDetailInfo and overrides one, because the save request carries the whole record and
     * not just the changed value.
     */
    private AddUpdateHorseReqBean mUpdataBean;

    private LinearLayout itemUseState;
    private LinearLayout itemDeliveryType;
    private LinearLayout itemSelectRolePermission;
    private ImageView into1;
    private ImageView into2;
    private ImageView into3;
    private ImageView into4;
    private ImageView into5;
    private TextView typeValue;
    private TextView stateValue;
    private LinearLayout itemHealthSelectBtn;
    private TextView healthValue;
    private TextView horsemanStar;
    private TextView sourceValue;
    private LinearLayout itemRiderSource;
    private TextView liststore;
    private TextView phone;
    private TextView account;
    private CheckBox onLine;
    private CheckBox workStatus;
    private TextView horsemanRoleView;

    private LinearLayout itemNatSelect;    //核酸检测选择按钮
    private TextView natValue;
    private LinearLayout itemVaccineSelect;    //新冠疫苗选择按钮
    private TextView vaccineValue;

    private Button btnHorsemanCompilation;
    private Button btnCodeEdit;
    private TextView tvHorsemanCode;
    private RelativeLayout itemHorsemanCode;
    private Button btnNameEdit;
    private TextView tvHorsemanName;
    private RelativeLayout itemHorsemanName;
    private TextView tvUuid;
    private Button btnHorsemanUuid;
    private RelativeLayout uuid_rl;
    private Button btnPhoneEdit;
    private TextView horsemanPhone;
    private RelativeLayout itemHorsemanPhone;
    private TextView roleName;
    private TextView tvIdCardState;
    private ImageView ivIdcardStatus;
    private TextView btndelete;
    private TextView contractPeriodValue;
    private LinearLayout itemContractPeriod;

    private LinearLayout itemRolePermission;
    private TextView rolePermissionName;
    private Button btnPermissionView;
    /**
     * Index last picked in the role picker. It is written before the same-role check, so the next
     * time the picker opens it preselects the last choice, even when that choice sent nothing.
     */
    private int selectedRolePermission;

    private LinearLayout itemIdCard;

    private View itemHorsemanContactAddress;
    private TextView horsemanContactAddress;
    private View btnContactAddress;

    /**
     * Request code for the health certificate screen. A RESULT_OK from that screen triggers
     * loadHealthData again.
     */
    public static final int HealthCode = 18;
    private LinearLayout selectHorsemanRoleBtn;

    private Calendar calendarStart;
    private MyTimePickerView fromTimePickerView;
    private SimpleDateFormat simpleDateFormat;
    /**
     * The last rider record delivered to the handler. It is null until the first load succeeds,
     * which is why most click handlers return early while it is null.
     */
    private HorsemanInfoBean.HorsemanInfoData mHorsemanDetailInfo;
    /**
     * Null means the role list has not loaded or failed to parse; empty means it loaded with no
     * roles. The role row tells these apart, fetching again on null and showing a toast on empty.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;

    /**
     * Message codes that the network callbacks post to mHandler. Each of them decrements
     * loadingCount when it is handled.
     */
    private final int WHAT_NET_ERROR = -1;
    private final int WHAT_GETCARDATA_SUCCESS = 1;
    private final int WHAT_GETHORSEMANINFO_SUCCESS = 2;
    private final int WHAT_EDT_SUCCESS = 3;
    private final int WHAT_EDT_ERROR = 4;
    private final int WHAT_DELETE_SUCCESS = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Callbacks that post here therefore get their view updates and their loadingCount
     * changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_NET_ERROR:
                    // Parse failures in getHorsemanInfo and postCarData also arrive here, so a bad
                    // response and a failed request both only release their share of the loading
                    // count.
                    loadingCount--;
                    break;
                case WHAT_GETCARDATA_SUCCESS:
                    loadingCount--;
                    // Each VehicleInfo becomes a picker entry carrying the vehicle's id and name.
                    // The list is cleared first, so a second response replaces the entries instead
                    // of appending duplicates.
                    List<VehicleInfo> mVehicleInfos = (List<VehicleInfo>) msg.obj;
                    mDevelieryTypes.clear();
                    for (VehicleInfo vehicleInfo : mVehicleInfos) {
                        Vehicle vehicle = vehicleInfo.getVehicle();
                        CommonPickerBean bean = new CommonPickerBean();
                        bean.id = vehicle.getId();
                        bean.name = vehicle.getVehicleName();
                        mDevelieryTypes.add(bean);
                    }
                    break;
                case WHAT_GETHORSEMANINFO_SUCCESS:
                    loadingCount--;
                    // From here on every view is rebuilt from the new record. This is the path
                    // taken after the first load and after each successful edit, phone change or
                    // device unbind.
                    mHorsemanDetailInfo = (HorsemanInfoBean.HorsemanInfoData) msg.obj;
                    // Types 0, 1 and 2 get a label; any other value leaves an empty string, so the
                    // header then reads "-" followed by the name.
                    String roleValue = "";
                    if (mHorsemanDetailInfo.horsemanType == 0) {
                        roleValue = getString(R.string.horseman_one);
                    } else if (mHorsemanDetailInfo.horsemanType == 1) {
                        roleValue = getString(R.string.horseman_sir);
                    } else if (mHorsemanDetailInfo.horsemanType == 2) {
                        roleValue = getString(R.string.administration_manager);

                    }
                    // 合同期
                    if (mHorsemanDetailInfo.contractOverTime != null) {
                        // When DateFormatUtil.IsToday returns true the date gets the expired label
                        // in brackets and the orange colour. Otherwise the colour is reset, which
                        // is needed because the same TextView is reused across reloads.
                        if (DateFormatUtil.IsToday(mHorsemanDetailInfo.contractOverTime)) {
                            contractPeriodValue.setText(mHorsemanDetailInfo.contractOverTime + "(" + mContext.getResources().getString(R.string.expired) + ")");
                            contractPeriodValue.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                        } else {
                            contractPeriodValue.setText(mHorsemanDetailInfo.contractOverTime);
                            contractPeriodValue.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                        }
                    }

                    roleName.setText(roleValue + "-" + mHorsemanDetailInfo.horsemanName);
                    phone.setText(getString(R.string.order_phone) + mHorsemanDetailInfo.horsemanPhone);
                    horsemanPhone.setText(mHorsemanDetailInfo.horsemanPhone);
                    tvHorsemanName.setText(mHorsemanDetailInfo.horsemanName);
                    tvHorsemanCode.setText(mHorsemanDetailInfo.horsemanNumber);
                    account.setText(getString(R.string.account) + mHorsemanDetailInfo.loginName);
                    // networkStatus 1 checks the box and shows the online label; any other value
                    // shows it as offline.
                    onLine.setChecked(mHorsemanDetailInfo.networkStatus == 1);
                    onLine.setText(mHorsemanDetailInfo.networkStatus == 1 ? R.string.horseman_on_line : R.string.horseman_out_line);
                    workStatus.setChecked(mHorsemanDetailInfo.workStatus == 1);
                    // A nested ternary: workStatus 1 with canDelivery 1 gives state_break,
                    // workStatus 1 with any other canDelivery gives on_duty, and any other
                    // workStatus gives off_duty. For example workStatus 1 and canDelivery 0 shows
                    // on_duty.
                    workStatus.setText(mHorsemanDetailInfo.workStatus == 1 ? (mHorsemanDetailInfo.canDelivery == 1) ? R.string.state_break : R.string.on_duty : R.string.off_duty);
                    sourceValue.setText(mHorsemanDetailInfo.horsemanSourceName);
                    horsemanStar.setText(StringUtils.isBlank(mHorsemanDetailInfo.starName) ? "" : mHorsemanDetailInfo.starName);
                    typeValue.setText(mHorsemanDetailInfo.vehicleName);
                    // Status 0 shows the block_up text; every other status shows start_using. This
                    // matches initUseState, where id 0 is the first entry of the use_state array.
                    stateValue.setText(mHorsemanDetailInfo.status == 0 ? R.string.block_up : R.string.start_using);

                    // Joins the store names with "、". For stores A and B the builder first holds
                    // "A、B、", and the trailing separator is then removed to give "A、B"; with no
                    // stores the text becomes empty.
                    StringBuilder storeNames = new StringBuilder();
                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeNames.append(store.storeName).append("、");
                    }
                    // 去掉末尾的分隔符
                    if (storeNames.length() > 0) {
                        // The separator is one char, so deleting the last char removes exactly the
                        // trailing "、".
                        storeNames.deleteCharAt(storeNames.length() - 1);
                    }
                    liststore.setText(storeNames.toString());

                    rolePermissionName.setText(mHorsemanDetailInfo.roleName);
                    // In view-only mode the address row shows only when there is an address, and
                    // the NAT and vaccine rows show the go_check_text prompt instead of a status.
                    if (!edtAble) {
                        if (TextUtils.isEmpty(mHorsemanDetailInfo.address)) {
                            itemHorsemanContactAddress.setVisibility(View.GONE);
                        } else {
                            itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                            horsemanContactAddress.setText(mHorsemanDetailInfo.address);
                        }
                        natValue.setText(getResources().getString(R.string.go_check_text));
                        vaccineValue.setText(getResources().getString(R.string.go_check_text));
                    } else {
                        // 联系地址
                        itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                        horsemanContactAddress.setText(mHorsemanDetailInfo.address);

                        // In edit mode the NAT and vaccine rows show the status text and colour
                        // for the card's weight. When a card is null the row keeps its previous
                        // text.
                        NATOrVaccineInfoBean natCard = mHorsemanDetailInfo.natCard;
                        if (natCard != null) {
                            natValue.setText(getTextByWeight(natCard.getWeight()));
                            natValue.setTextColor(Color.parseColor(getColorByWeight(natCard.getWeight())));
                        }
                        NATOrVaccineInfoBean vaccinationCard = mHorsemanDetailInfo.vaccinationCard;
                        if (vaccinationCard != null) {
                            vaccineValue.setText(getTextByWeight(vaccinationCard.getWeight()));
                            vaccineValue.setTextColor(Color.parseColor(getColorByWeight(vaccinationCard.getWeight())));
                        }
                    }

                    // Stored here so later updates and the role list request use the type from the
                    // server, not the one in the intent.
                    horsemanRoleValue = mHorsemanDetailInfo.horsemanType;
                    horsemanRoleView.setText(roleValue);

                    // Reloads the permission roles now that horsemanRoleValue holds the rider's
                    // real type. This second call replaces the list that initData requested while
                    // the value was still 0.
                    getPermissionRole();
                    // No ID number and no stored front or back image means nothing has been
                    // uploaded. The chosen label matches what onIdCardClickCheak will do on a tap,
                    // and the arrow is shown only where a tap opens the upload screen.
                    if (StringUtils.isEmpty(mHorsemanDetailInfo.idCard) && StringUtils.isEmpty(mHorsemanDetailInfo.ossIdCardFrontUrl) && StringUtils.isEmpty(mHorsemanDetailInfo.ossIdCardReverseUrl)) {
                        // Type 1 with no data: a user who can edit riders, or the rider
                        // themselves, sees the edit prompt with an arrow; anyone else sees the
                        // orange not_uploaded text and no arrow.
                        if (mHorsemanDetailInfo.horsemanType == 1) {
                            if (AccountInfoManager.hasCanEditHorseman()) {
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                ivIdcardStatus.setVisibility(View.VISIBLE);
                            } else {
                                if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                    ivIdcardStatus.setVisibility(View.VISIBLE);
                                } else {
                                    tvIdCardState.setText(R.string.not_uploaded);
                                    tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    ivIdcardStatus.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // Type 0 with no data always gets the edit prompt. Every other type
                            // gets not_uploaded in orange with the arrow hidden.
                            if (mHorsemanDetailInfo.horsemanType == 0) {
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                ivIdcardStatus.setVisibility(View.VISIBLE);
                            } else {
                                tvIdCardState.setText(R.string.not_uploaded);
                                tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                                ivIdcardStatus.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // When data exists, type 0 and the permitted type 1 cases show the edit
                        // prompt, while the rest show go_check_text, matching the view-only screen
                        // that onIdCardClickCheak opens for them.
                        if (mHorsemanDetailInfo.horsemanType == 0) {
                            tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                        } else if (mHorsemanDetailInfo.horsemanType == 1) {
                            if (AccountInfoManager.hasCanEditHorseman()) {
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                            } else {
                                if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                                } else {
                                    tvIdCardState.setText(getResources().getString(R.string.go_check_text));
                                }
                            }
                        } else {
                            tvIdCardState.setText(getResources().getString(R.string.go_check_text));
                        }
                        // When data exists the arrow is always visible, because a tap opens either
                        // the upload screen or the view screen.
                        ivIdcardStatus.setVisibility(View.VISIBLE);
                    }


                    // The device row shows only when a device number exists. The unbind button
                    // appears for users with rider edit rights, for a user whose own type is above
                    // 0 looking at their own record, or for such a user looking at a type 0 rider.
                    if (!StringUtils.isEmpty(mHorsemanDetailInfo.deviceNumber)) {
                        uuid_rl.setVisibility(View.VISIBLE);
                        tvUuid.setText(mHorsemanDetailInfo.deviceNumber);

                        if (AccountInfoManager.hasCanEditHorseman()) {
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        } else if (AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        } else if (AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanType == 0) {
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        } else {
                            btnHorsemanUuid.setVisibility(View.GONE);
                        }

                    } else {
                        uuid_rl.setVisibility(View.GONE);
                    }
                    // When the record is the logged-in rider's own, the non-empty number, name and
                    // phone are copied into AccountInfoManager so other screens see the updated
                    // values.
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanNumber))
                            AccountInfoManager.setNo(mHorsemanDetailInfo.horsemanNumber);
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanName))
                            AccountInfoManager.setName(mHorsemanDetailInfo.horsemanName);
                        if (!TextUtils.isEmpty(mHorsemanDetailInfo.horsemanPhone))
                            AccountInfoManager.setPhone(mHorsemanDetailInfo.horsemanPhone);
                    }
                    // Type 2 records hide the health, ID card, delivery type, address and work
                    // status rows. This runs last so it overrides the address visibility set
                    // earlier in this case.
                    if (mHorsemanDetailInfo.horsemanType == 2) {
                        itemHealthSelectBtn.setVisibility(View.GONE);
                        itemIdCard.setVisibility(View.GONE);
                        itemDeliveryType.setVisibility(View.GONE);
                        itemHorsemanContactAddress.setVisibility(View.GONE);
                        workStatus.setVisibility(View.GONE);
                    }
                    break;
                case WHAT_EDT_SUCCESS:
                    loadingCount--;

                    // A successful save does not patch the views locally; it reloads the whole
                    // record. That reload raises loadingCount again before the check below, so the
                    // dialog stays open.
                    getHorsemanInfo();
                    break;
                case WHAT_EDT_ERROR:
                    loadingCount--;
                    break;
                case WHAT_DELETE_SUCCESS:
                    loadingCount--;
                    // After a deletion the caller gets RESULT_OK and this screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
            // Shared exit for every message: the dialog closes only when no tracked request is
            // still counted. The isFinishing check avoids dismissing it while the activity is
            // going away.
            if (loadingCount <= 0) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which uses the views and loadingDialog, and initData
        // before initListener, which reads the edtAble value that initData sets.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horseman_info);
        mContext = this;
        initView();
        initData();
        initListener();
    }

    /**
     * Attaches the click handlers. The edit handlers are attached only in edit mode and only for
     * the flags the account holds, and the last block removes three of them again when the record
     * is the user's own.
     */
    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (edtAble) {
            if (AccountInfoManager.hasManageSource()) {
                //来源
                itemRiderSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap with no source list starts a fetch whose callback opens
                        // the picker itself; later taps open the picker directly once the record
                        // is loaded.
                        if (mRiderSource == null) {
                            initRiderSource(true);
                        } else {
                            if (mHorsemanDetailInfo == null) {
                                return;
                            }
                            pickRiderSource();
                        }
                    }
                });
            }
            if (AccountInfoManager.hasManageDelivery()) {
                //运力选择
                itemDeliveryType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHorsemanDetailInfo == null) {
                            return;
                        }
                        // The shared picker holds one listener, so each row sets its own just
                        // before showing. Otherwise a pick would run the listener of whichever row
                        // opened the picker last.
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean bean, int index) {
                                // Choosing the vehicle the rider already has sends nothing. The
                                // comparison is by name, since the record carries vehicleName but
                                // not a vehicle id.
                                if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                    return;
                                }
                                {//将骑手信息进行回传到后台
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    mUpdataBean.vehicleId = bean.id;
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(store.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                    edtHorsemanInfo();
                                }
                            }
                        });
                        // Preselects the rider's current vehicle by name and falls back to index 0
                        // when no name matches or the list is still empty.
                        int selectIndex = 0;
                        for (int i = 0; i < mDevelieryTypes.size(); i++) {
                            CommonPickerBean bean = mDevelieryTypes.get(i);
                            if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                selectIndex = i;
                                break;
                            }
                        }
                        commonPickerView.ShowDialog(mDevelieryTypes, selectIndex);
                    }
                });
            }
            if (AccountInfoManager.hasManageEnabled()) {
                itemUseState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHorsemanDetailInfo == null) {
                            return;
                        }
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean bean, int index) {
                                int id = bean.id;
                                // Picking the current status sends nothing. Otherwise the update
                                // carries the picked id, and setResult marks the caller for
                                // refresh even before the server answers.
                                if (id == mHorsemanDetailInfo.status) {
                                    return;
                                }
                                {//将骑手信息进行回传到后台
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = bean.id;
                                    // The record has only a vehicle name, so the id is found by
                                    // name in mDevelieryTypes. The same lookup repeats in every
                                    // later edit path, and the list stays empty unless edit mode
                                    // loaded it in postCarData.
                                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                            mUpdataBean.vehicleId = vehicleBean.id;
                                            break;
                                        }
                                    }
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(store.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                    edtHorsemanInfo();
                                    // Sets RESULT_OK right after sending, so the caller refreshes
                                    // on return even if this save is later rejected.
                                    setResult(RESULT_OK);
                                }
                            }
                        });
                        int selectIndex = 0;
                        for (int i = 0; i < mUseState.size(); i++) {
                            CommonPickerBean bean = mUseState.get(i);
                            if (bean.id == mHorsemanDetailInfo.status) {
                                selectIndex = i;
                                break;
                            }
                        }
                        commonPickerView.ShowDialog(mUseState, selectIndex);
                    }
                });
            }

            //删除
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog();
                }
            });
            //修改电话
            btnPhoneEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) {
                        return;
                    }
                    // The phone is changed through its own endpoint instead of the full save
                    // request, so it skips the role and store checks in edtHorsemanInfo and does
                    // not touch loadingCount.
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoYiHeActivity.this, getString(R.string.rider_phone), getString(R.string.enter_new_phone), InputType.TYPE_CLASS_PHONE, new StoreSearchDialog.DialogClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog, String value) {
                            // Length is checked before the pattern: over 11 or under 6 characters
                            // keeps the dialog open with a toast. Only a length in range closes
                            // the dialog and goes on to the pattern check.
                            if (value.length() > 11) {
                                LogOut.showToast(HorsemanInfoYiHeActivity.this, getString(R.string.tips_phone_maxlength));
                                return;
                            } else if (value.length() < 6) {
                                LogOut.showToast(HorsemanInfoYiHeActivity.this, getString(R.string.tips_phone_min_length));
                                return;
                            }
                            dialog.dismiss();
                            // A value that passes the length check but contains other characters,
                            // such as "12345a", is rejected with a toast after the dialog has
                            // already closed.
                            if (value.matches(REGEX_HORSEMAN_PHONE)) {
                                loadingDialog.show();
                                UpdateHorsemanPhoneReq req = new UpdateHorsemanPhoneReq();
                                req.setHorsemanId(horsemanId);
                                req.setHorsemanPhone(value);
                                HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_HORSEMAN_PHONE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                                    @Override
                                    public void successCallBack(JSONObject result) {
                                        closeLoading();
                                        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                                        getHorsemanInfo();
                                    }

                                    @Override
                                    public void errorCallBack(JSONObject result) {
                                        super.errorCallBack(result);
                                        closeLoading();
                                    }
                                });
                            } else {
                                LogOut.showToast(getApplicationContext(), getString(R.string.wrong_phone_format));
                            }
                        }
                    });
                    dialog.show();

                }
            });
            //骑手姓名
            btnNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) {
                        return;
                    }
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoYiHeActivity.this, getString(R.string.rider_name_add), getString(R.string.please_enter_rider_name_add), InputType.TYPE_CLASS_TEXT, new StoreSearchDialog.DialogClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog, String value) {
                            // Names must hold 1 to 30 characters; an empty value is caught by the
                            // first branch, so the length branch only fires above 30. The dialog
                            // stays open on either error.
                            if (TextUtils.isEmpty(value)) {
                                LogOut.showToast(mContext, UIUtils.getString(R.string.please_enter_rider_name_add));
                                return;
                            } else if (value.length() < 1 || value.length() > 30) {
                                LogOut.showToast(mContext, UIUtils.getString(R.string.name_lenerr));
                                return;
                            }
                            {//将骑手信息进行回传到后台
                                mUpdataBean = new AddUpdateHorseReqBean();
                                mUpdataBean.horsemanType = horsemanRoleValue;
                                mUpdataBean.horsemanId = horsemanId;
                                mUpdataBean.loginName = null;
                                mUpdataBean.status = mHorsemanDetailInfo.status;
                                for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                                    if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                        mUpdataBean.vehicleId = vehicleBean.id;
                                        break;
                                    }
                                }
                                mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                List<Integer> storeIds = new ArrayList<>();
                                for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                    storeIds.add(store.storeId);
                                }
                                mUpdataBean.storeIds = storeIds;
                                mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                mUpdataBean.address = mHorsemanDetailInfo.address;
                                mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                mUpdataBean.horsemanName = value;
                                mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                dialog.dismiss();
                                edtHorsemanInfo();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            //骑手ID
            btnCodeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) {
                        return;
                    }
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoYiHeActivity.this, getString(R.string.rider_id), getString(R.string.please_enter_the_rider_id), InputType.TYPE_CLASS_TEXT, new StoreSearchDialog.DialogClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog, String value) {
                            // Same 1 to 30 character rule as the name, applied to the rider number
                            // before it replaces horsemanNumber in the update.
                            if (TextUtils.isEmpty(value)) {
                                LogOut.showToast(mContext, R.string.please_enter_the_rider_id);
                                return;
                            } else if (value.length() < 1 || value.length() > 30) {
                                LogOut.showToast(mContext, R.string.code_lenerr);
                                return;
                            }
                            {//将骑手信息进行回传到后台
                                mUpdataBean = new AddUpdateHorseReqBean();
                                mUpdataBean.horsemanType = horsemanRoleValue;
                                mUpdataBean.horsemanId = horsemanId;
                                mUpdataBean.loginName = null;
                                mUpdataBean.status = mHorsemanDetailInfo.status;
                                for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                                    if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                        mUpdataBean.vehicleId = vehicleBean.id;
                                        break;
                                    }
                                }
                                mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                List<Integer> storeIds = new ArrayList<>();
                                for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                    storeIds.add(store.storeId);
                                }
                                mUpdataBean.storeIds = storeIds;
                                mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                mUpdataBean.address = mHorsemanDetailInfo.address;
                                mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                mUpdataBean.horsemanNumber = value;
                                mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                dialog.dismiss();
                                edtHorsemanInfo();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            btnContactAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) {
                        return;
                    }
                    StoreSearchDialog dialog = new StoreSearchDialog(HorsemanInfoYiHeActivity.this, getString(R.string.contact_address), getString(R.string.optional), true, InputType.TYPE_CLASS_TEXT, new StoreSearchDialog.DialogClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog, String value) {
                            dialog.dismiss();
                            // An empty value clears the address and a value longer than 4
                            // characters is accepted up to 50. A value of 1 to 4 characters gets
                            // the enter_correct_address toast. The dialog is already closed when
                            // these checks run.
                            if (TextUtils.isEmpty(value) || value.length() > 4) {
                                if (value.length() > 50) {
                                    LogOut.showToast(getApplicationContext(), R.string.address_length_50);
                                    return;
                                }
                                {//将骑手信息进行回传到后台
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                            mUpdataBean.vehicleId = vehicleBean.id;
                                            break;
                                        }
                                    }
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(store.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    // An empty value is sent as "" so the address is cleared on
                                    // the server.
                                    mUpdataBean.address = TextUtils.isEmpty(value) ? "" : value;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                    edtHorsemanInfo();
                                }
                            } else {
                                LogOut.showToast(getApplicationContext(), R.string.enter_correct_address);
                            }
                        }
                    });
                    dialog.show();
                }
            });

            //角色权限
            itemSelectRolePermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null list starts another fetch, and the user has to tap again once it
                    // arrives; an empty list only shows a toast.
                    if (permissionRoleList == null) {
                        getPermissionRole();
                    } else {
                        if (permissionRoleList.isEmpty()) {
                            LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                        } else {
                            if (mHorsemanDetailInfo == null) {
                                return;
                            }
                            commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                                @Override
                                public void onSelected(CommonPickerBean bean, int index) {
                                    // The cast depends on the picker entries being the
                                    // PermissionRole objects passed in from permissionRoleList.
                                    PermissionRoleBean.PermissionRoleData.PermissionRole permissionRole = (PermissionRoleBean.PermissionRoleData.PermissionRole) bean;
                                    selectedRolePermission = index;
                                    // roleId may be null; the null check comes first so the
                                    // comparison with the picked id only happens for a rider who
                                    // already has a role.
                                    if (mHorsemanDetailInfo.roleId != null && permissionRole.getId() == mHorsemanDetailInfo.roleId) {
                                        return;
                                    }
                                    {//将骑手信息进行回传到后台
                                        mUpdataBean = new AddUpdateHorseReqBean();
                                        mUpdataBean.horsemanType = horsemanRoleValue;
                                        mUpdataBean.horsemanId = horsemanId;
                                        mUpdataBean.loginName = null;
                                        mUpdataBean.status = mHorsemanDetailInfo.status;
                                        for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                                            if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                                mUpdataBean.vehicleId = vehicleBean.id;
                                                break;
                                            }
                                        }
                                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                        List<Integer> storeIds = new ArrayList<>();
                                        for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                                            storeIds.add(store.storeId);
                                        }
                                        mUpdataBean.storeIds = storeIds;
                                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                        mUpdataBean.address = mHorsemanDetailInfo.address;
                                        mUpdataBean.managerRoleId = permissionRole.getId();
                                        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                                        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                                        mUpdataBean.starId = mHorsemanDetailInfo.starId;
                                        edtHorsemanInfo();
                                    }
                                }
                            });
                            commonPickerView.ShowDialog(permissionRoleList, selectedRolePermission);
                        }
                    }
                }
            });
            btnPermissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getRolePermission calls roleId.intValue(), so it is called only when the
                    // rider has a role; otherwise a toast asks the user to pick one.
                    if (mHorsemanDetailInfo.roleId == null) {
                        LogOut.showToast(getApplicationContext(), R.string.select_permissions);
                    } else {
                        getRolePermission();
                    }
                }
            });
            // On the user's own record the delivery type, status and role rows lose their
            // handlers, so a user cannot change those on themselves. This must come after the
            // listeners above are set.
            if (AccountInfoManager.gethId() == horsemanId) {
                itemDeliveryType.setOnClickListener(null);
                itemUseState.setOnClickListener(null);
                itemSelectRolePermission.setOnClickListener(null);
            }
        }
        //骑手编辑
        btnHorsemanCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) {
                    return;
                }
                // Another rider's store list can be edited only after the rider goes off duty. A
                // working rider with orders in hand, or a working rider with workStatus 1, gets a
                // confirmation that takes them off work first. Viewing, or one's own record, opens
                // the store screen at once.
                if (edtAble &&
                        AccountInfoManager.gethId() != horsemanId) {
                    if (mHorsemanDetailInfo.workStatus != 0){
                        if (mHorsemanDetailInfo.currentDeliveryOrders != 0) {
                            hintTipsWhetherEdt(getString(R.string.tips_content_edt_store_with_order));
                            return;
                        } else if (mHorsemanDetailInfo.workStatus == 1) {
                            hintTipsWhetherEdt(getString(R.string.tips_content_edt_store_off_work));
                            return;
                        }
                    }

                }
                // Reached when no confirmation is needed; on the other path operateOffWork calls
                // it after the server takes the rider off work.
                toChoiceCompilation();

            }
        });
        //骑手标杆
        findViewById(R.id.item_horseman_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the star list on every tap and opens the picker from the callback, so
                // the options are always current.
                initRiderStar(true);
            }
        });
        //健康证
        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the rider's type to the health screen; the result comes back under
                // HealthCode.
                Intent intent = new Intent(HorsemanInfoYiHeActivity.this, HorsemanHealthCertificateYiHeActivity.class);
                intent.putExtra("horsemanId", horsemanId);
                intent.putExtra("horsemanRole", mHorsemanDetailInfo.horsemanType);
                startActivityForResult(intent, HealthCode);
            }
        });

        this.itemNatSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) {
                    return;
                }
                Intent intent;
                NATOrVaccineInfoBean natCard = mHorsemanDetailInfo.natCard;
                // With no card, or a card whose weight equals NatVaccineStatus.NO_UPLOAD, the
                // upload screen opens; any other weight opens the detail screen. Both receive the
                // edit flag.
                if (natCard == null || natCard.getWeight() == NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(HorsemanInfoYiHeActivity.this, UploadNATActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else {
                    intent = new Intent(HorsemanInfoYiHeActivity.this, NATDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }

                startActivityForResult(intent, NAT_VACCINE_EDT);
            }
        });

        this.itemVaccineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) {
                    return;
                }
                Intent intent;
                NATOrVaccineInfoBean vaccinationCard = mHorsemanDetailInfo.vaccinationCard;
                // Same routing as the NAT row, using the vaccination card.
                if (vaccinationCard == null || vaccinationCard.getWeight() == NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(HorsemanInfoYiHeActivity.this, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                } else {
                    intent = new Intent(HorsemanInfoYiHeActivity.this, VaccineDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }

                startActivityForResult(intent, NAT_VACCINE_EDT);
            }
        });
        //身份证
        itemIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) {
                    return;
                }
                onIdCardClickCheak();
            }
        });
        //合同期
        itemContractPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) {
                    return;
                }
                // The contract date can only change in edit mode; the isShow check keeps a second
                // tap from opening the picker twice.
                if (!edtAble) {
                    LogOut.showToast(mContext, mContext.getString(R.string.your_account_does_not_have_edit_permissions));
                    return;
                }
                if (!fromTimePickerView.isShow()) {
                    fromTimePickerView.ShowDialog(calendarStart);
                }
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // The picked date is formatted as yyyy-MM-dd and shown at once, before the server
                // confirms. If the save fails, the next reload only replaces it when the record
                // has a contract date.
                String rideTime = simpleDateFormat.format(date);
                contractPeriodValue.setText(rideTime);
                {//将骑手信息进行回传到后台
                    {//将骑手信息进行回传到后台
                        mUpdataBean = new AddUpdateHorseReqBean();
                        mUpdataBean.horsemanType = horsemanRoleValue;
                        mUpdataBean.horsemanId = horsemanId;
                        mUpdataBean.loginName = null;
                        mUpdataBean.status = mHorsemanDetailInfo.status;
                        for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                            if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                                mUpdataBean.vehicleId = vehicleBean.id;
                                break;
                            }
                        }
                        mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                        List<Integer> storeIds = new ArrayList<>();
                        for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                            storeIds.add(store.storeId);
                        }
                        mUpdataBean.storeIds = storeIds;
                        mUpdataBean.contractOverTime = rideTime;
                        mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                        // Unlike most edit paths, this one also sends the stored ID card image
                        // URLs along with the new contract date.
                        mUpdataBean.idCardFrontUrl = mHorsemanDetailInfo.ossIdCardFrontUrl;
                        mUpdataBean.idCardReverseUrl = mHorsemanDetailInfo.ossIdCardReverseUrl;
                        mUpdataBean.address = mHorsemanDetailInfo.address;
                        mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                        mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                        mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                        mUpdataBean.starId = mHorsemanDetailInfo.starId;
                        edtHorsemanInfo();
                    }
                }
            }
        });

        // Asks for confirmation first; only the confirm action goes on to unbind the device.
        btnHorsemanUuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTokenError();
            }
        });

    }

    /**
     * Confirm dialog for taking a working rider off work before the stores are edited. Confirm
     * calls operateOffWork, cancel just closes, and the dialog cannot be dismissed by tapping
     * outside it.
     */
    public void hintTipsWhetherEdt(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                operateOffWork(horsemanId);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog confirmDialog = builder.create(R.layout.dlg_tips_edt_store);
        // builder.create is called without a null check; the check on the next line only matters
        // if create can return null.
        confirmDialog.setCancelable(false);
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Shows the dialog without changing loadingCount and dismisses it directly in both callbacks,
     * so it stays outside the shared counter.
     */
    private void operateOffWork(int horsemanId) {
        loadingDialog.show();
        OperateOffWorkReqBean reqBean = new OperateOffWorkReqBean();
        reqBean.setHorsemanId(horsemanId);
        HttpUtil.post(getApplicationContext(), HttpURL.OPERATE_OFF_WORK, JsonUitls.parameters(getApplicationContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // On success the local record is marked off duty (workStatus 0), so the work
                // status label reads off_duty. The store screen then opens without reloading the
                // record.
                mHorsemanDetailInfo.workStatus = 0;
                workStatus.setChecked(mHorsemanDetailInfo.workStatus == 1);
                workStatus.setText(mHorsemanDetailInfo.workStatus == 1 ? (mHorsemanDetailInfo.canDelivery == 1) ? R.string.state_break : R.string.on_duty : R.string.off_duty);
                toChoiceCompilation();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Shows a notice about delivering riders with a single confirm button; the dialog cannot be
     * cancelled by tapping outside it.
     */
    public void hintTipsDelivering() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage(getString(R.string.tips_delivering_not_change));

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog confirmDialog = builder.create(R.layout.dlg_custom_ordersystem);
        confirmDialog.setCancelable(false);
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * Passes the current stores as a Serializable list; the result comes back under request code 5
     * with the chosen stores.
     */
    public void toChoiceCompilation() {
        Intent intent = new Intent(HorsemanInfoYiHeActivity.this, ChoiceCompilationYiHeActivity.class);
        intent.putExtra("choice_compilation", (Serializable) mHorsemanDetailInfo.horsemanStoreInfo);
        // Mode 0 is for editing another rider and mode 1 for viewing, including one's own record
        // in edit mode.
        intent.putExtra("msg", (edtAble && AccountInfoManager.gethId() != horsemanId) ? 0 : 1);
        startActivityForResult(intent, 5);
    }

    /**
     * Builds the unbind confirmation; only the action button goes on to onUnBindDevice.
     */
    private void showTokenError() {
        NoticeTitleDialog noticeTitleDialog = new NoticeTitleDialog(this, getResources().getString(R.string.whether_to_confirm_the_operation_to_unbind_the_rider_s_device_number) + "？");
        noticeTitleDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                noticeTitleDialog.dismiss();
                onUnBindDevice();
            }

            @Override
            public void onCancelClick() {
                noticeTitleDialog.dismiss();
            }
        });
        noticeTitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        noticeTitleDialog.setTitle(getResources().getString(R.string.unbind_confirmation));
        noticeTitleDialog.setAction(getResources().getString(R.string.order_status_comfirm));
        noticeTitleDialog.setCancel(getResources().getString(R.string.custom_cancel));
        noticeTitleDialog.setType(1);
        noticeTitleDialog.show();
    }

    /**
     * 解绑设备
     */
    private void onUnBindDevice() {
        // Calls the unbind endpoint with only the rider id; on success it shows a toast and
        // reloads the record, which hides the device row once the server clears the number.
        loadingDialog.show();
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.UNBIND_HORSEMAN_DEVICE, JsonUitls.parameters(this, reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(HorsemanInfoYiHeActivity.this, getResources().getString(R.string.successful_untie));
                getHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 身份证点击事件
     */
    private void onIdCardClickCheak() {
        // Routing matches the labels set in the handler. With no ID data, type 0 always goes to
        // upload and type 1 only when permitted or on one's own record; anything else does
        // nothing. With data, the same cases upload while the rest open the view-only screen.
        if (StringUtils.isEmpty(mHorsemanDetailInfo.idCard) && StringUtils.isEmpty(mHorsemanDetailInfo.ossIdCardFrontUrl) && StringUtils.isEmpty(mHorsemanDetailInfo.ossIdCardReverseUrl)) {
            if (mHorsemanDetailInfo.horsemanType == 0) {
                goSubmitIdcardInfo();
            } else if (mHorsemanDetailInfo.horsemanType == 1) {
                if (AccountInfoManager.hasCanEditHorseman()) {
                    goSubmitIdcardInfo();
                } else {
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                        goSubmitIdcardInfo();
                    }
                }
            }
        } else {
            // With existing data, every case that may not edit still opens the view-only screen
            // instead of doing nothing.
            if (mHorsemanDetailInfo.horsemanType == 0) {
                goSubmitIdcardInfo();
            } else if (mHorsemanDetailInfo.horsemanType == 1) {
                if (AccountInfoManager.hasCanEditHorseman()) {
                    goSubmitIdcardInfo();
                } else {
                    if (mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()) {
                        goSubmitIdcardInfo();
                    } else {
                        goSubmitIdcardInfoCheak();
                    }
                }
            } else {
                goSubmitIdcardInfoCheak();
            }
        }
    }

    /**
     * 查看照片
     */
    private void goSubmitIdcardInfoCheak() {
        // Type 1 opens the ID screen for viewing, started without a result, so nothing is saved
        // from it.
        Intent intent = new Intent(HorsemanInfoYiHeActivity.this, SubmitIdcardInfoYiHeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
        startActivity(intent);
    }

    /**
     * 上传照片
     */
    private void goSubmitIdcardInfo() {
        // Type 3 opens the ID screen preloaded with the current number and image URLs; its
        // RESULT_OK under REQUEST_ID_CARD sends the returned values in a full update.
        Intent intent = new Intent(HorsemanInfoYiHeActivity.this, SubmitIdcardInfoYiHeActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
        intent.putExtra("id_card_number", mHorsemanDetailInfo.idCard);
        intent.putExtra("id_card_picture_positive", mHorsemanDetailInfo.ossIdCardFrontUrl);
        intent.putExtra("id_card_picture_back", mHorsemanDetailInfo.ossIdCardReverseUrl);
        startActivityForResult(intent, REQUEST_ID_CARD);
    }

    /**
     * Fetches the permissions of the rider's role, sorts them so each group sits together, and
     * shows them in a dialog. A parse failure shows a toast and still closes the loader.
     */
    private void getRolePermission() {
        loadingDialog.show();
        RolePermissionReq rolePermissionsReq = new RolePermissionReq(mHorsemanDetailInfo.roleId.intValue());
        HttpUtil.post(this, HttpURL.ROLE_PERMISSION, JsonUitls.parameters(this, rolePermissionsReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    List<RolePermissionBean.Permission> permissionList = new Gson().fromJson(result.toString(), RolePermissionBean.class).getData();
                    if (permissionList != null) {
                        // Orders parents (pid 0) by id and puts children under their parent. A
                        // parent with id 3 against its child (pid 3) returns -1, so the parent
                        // comes first. A parent with id 5 against a child of parent 3 returns 5 -
                        // 3 = 2, so that child sorts before parent 5. Siblings are ordered by id.
                        Collections.sort(permissionList, new Comparator<RolePermissionBean.Permission>() {
                            @Override
                            public int compare(RolePermissionBean.Permission o1, RolePermissionBean.Permission o2) {
                                if (o1.getPid() == 0 && o2.getPid() == 0) {
                                    return o1.getId() - o2.getId();
                                }
                                if (o1.getPid() == 0 && o2.getPid() != 0) {
                                    if (o1.getId() == o2.getPid()) {
                                        return -1;
                                    } else {
                                        return o1.getId() - o2.getPid();
                                    }
                                }
                                if (o1.getPid() != 0 && o2.getPid() == 0) {
                                    if (o1.getPid() == o2.getId()) {
                                        return 1;
                                    } else {
                                        return o1.getPid() - o2.getId();
                                    }
                                }
                                if (o1.getPid() == o2.getPid()) {
                                    return o1.getId() - o2.getId();
                                } else {
                                    return o1.getPid() - o2.getPid();
                                }
                            }
                        });
                        // The dialog is shown only for a non-null list; a null data field closes
                        // the loader without a message.
                        PermissionViewDialog loginPasswordDialog = new PermissionViewDialog(HorsemanInfoYiHeActivity.this, permissionList);
                        loginPasswordDialog.show();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }

                // Runs after the try block, so a parse failure still closes the loader. It
                // dismisses directly without touching loadingCount.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Sets the source listener, then opens the picker on the rider's current source. It is called
     * only once mRiderSource is non-null, from the click handler or from the fetch callback.
     */
    private void pickRiderSource() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                // Picking the current source sends nothing; otherwise the new source id replaces
                // horsemanSource in a full update and the caller is told to refresh.
                if (bean.id == mHorsemanDetailInfo.horsemanSource) {
                    return;
                }
                {//将骑手信息进行回传到后台
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = vehicleBean.id;
                            break;
                        }
                    }
                    mUpdataBean.horsemanSource = bean.id;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeIds.add(store.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    edtHorsemanInfo();
                    setResult(RESULT_OK);
                }
            }
        });
        // Preselects by source id; a source missing from the filtered list falls back to index 0.
        int selectIndex = 0;
        for (int i = 0; i < mRiderSource.size(); i++) {
            CommonPickerBean bean = mRiderSource.get(i);
            if (bean.id == mHorsemanDetailInfo.horsemanSource) {
                selectIndex = i;
                break;
            }
        }
        commonPickerView.ShowDialog(mRiderSource, selectIndex);
    }

    /**
     * Uses its own picker with a reset button, separate from the shared commonPickerView. Picking
     * a star sends it, and the reset button's onCancel sends starId 0 to clear it.
     */
    private void pickRiderStar() {
        CommonPickerView pickerView = new CommonPickerView(mActivity, mActivity.getString(R.string.reset), mActivity.getString(R.string.pickerview_submit), true);
        pickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {

                // Picking the current star sends nothing. Otherwise the label is updated right
                // after the request starts, without waiting for the reply.
                if (bean.id == mHorsemanDetailInfo.starId) {
                    return;
                }
                {//将骑手信息进行回传到后台
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = vehicleBean.id;
                            break;
                        }
                    }
                    mUpdataBean.starId = bean.id;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeIds.add(store.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                    edtHorsemanInfo();
                    setResult(RESULT_OK);
                    horsemanStar.setText(bean.name);
                }
            }

            // The reset button clears the star by sending starId 0 with the other fields
            // unchanged, and empties the label at once.
            @Override
            public void onCancel() {
                {
                    //将骑手信息进行回传到后台
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = vehicleBean.id;
                            break;
                        }
                    }
                    mUpdataBean.starId = 0;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeIds.add(store.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    mUpdataBean.contractOverTime = mHorsemanDetailInfo.contractOverTime;
                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                    edtHorsemanInfo();
                    setResult(RESULT_OK);
                    horsemanStar.setText("");
                }
            }
        });
        // Preselects the rider's current star by id, or index 0 when it is not in the list.
        int selectIndex = 0;
        for (int i = 0; i < mRiderStar.size(); i++) {
            CommonPickerBean bean = mRiderStar.get(i);
            if (bean.id == mHorsemanDetailInfo.starId) {
                selectIndex = i;
                break;
            }
        }
        pickerView.ShowDialog(mRiderStar, selectIndex);
    }

    /**
     * 关闭loading
     */
    private void closeLoading() {
        // Dismisses directly without changing loadingCount; it is used by the phone change
        // callbacks and onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 删除骑手提示dialog
     */
    private void showConfirmDialog() {
        // Delete confirmation. Confirm calls deleteHorseman, whose success finishes the screen
        // with RESULT_OK.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.horseman_detail_is_delete));
        builder.setMessage(getString(R.string.tips_delete_rider));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteHorseman();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog confirmDialog = builder.create(R.layout.dlg_custom_ordersystem);
        confirmDialog.setCancelable(false);
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Sends mUpdataBean to the save endpoint. A role and at least one store are required before
     * anything is sent, and on those failures it only shows a toast, with no request and no change
     * to loadingCount.
     */
    private void edtHorsemanInfo() {
        // managerRoleId is checked for null before being compared with 0, so a missing role and a
        // role id of 0 are both rejected.
        if (mUpdataBean.managerRoleId == null || mUpdataBean.managerRoleId == 0) {
            LogOut.showToast(getApplicationContext(), getString(R.string.select_permissions));
            return;
        }
        if (mUpdataBean.storeIds == null || mUpdataBean.storeIds.isEmpty()) {
            LogOut.showToast(getApplicationContext(), getString(R.string.store_cannot_empty));
            return;
        }
        loadingDialog.show();
        // Counted only after validation, so a rejected edit leaves loadingCount balanced; the
        // handler decrements it on success or error.
        loadingCount++;
        LogOut.showLog(TAG, "骑手修改参数:" + JsonUitls.parameters(this, mUpdataBean));
        HttpUtil.post(this, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(this, mUpdataBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
                mHandler.obtainMessage(WHAT_EDT_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // A null result skips parsing and the status check, so only the handler message is
                // sent and no error message appears.
                ResultBean bean = result != null ? new Gson().fromJson(result.toString(), ResultBean.class) : null;
                if (bean != null)
                    LogOut.showLog(TAG, bean.toString());
                // Posted before the status check, so the loader is released whatever kind of error
                // arrived.
                mHandler.obtainMessage(WHAT_EDT_ERROR).sendToTarget();
                if (result != null) {
                    try {
                        // statusCode -39 shows the dialog from showEnAbleDialog instead of the
                        // default handling; other codes go to the base errorCallBack. A missing
                        // statusCode throws JSONException, which is only logged.
                        if (result.getInt("statusCode") == -39) {
                            showEnAbleDialog();
                        } else {
                            super.errorCallBack(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One-button notice shown after the -39 save error; the action only closes it.
     */
    private void showEnAbleDialog() {
        NoticeTitleDialog noticeTitleDialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.there_are_outstanding_orders_please_complete_the_order_before_proceeding));
        noticeTitleDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                noticeTitleDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
        noticeTitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        noticeTitleDialog.setAction(getResources().getString(R.string.custom_confirm));
        noticeTitleDialog.show();
    }

    /**
     * Counted in loadingCount; success finishes the screen through the handler and failure only
     * releases the count.
     */
    private void deleteHorseman() {
        loadingDialog.show();
        loadingCount++;
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.DELETE_HORSEMAN, JsonUitls.parameters(this, reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                mHandler.obtainMessage(WHAT_DELETE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Reads the launch extras, sets up the edit or view layout, starts the lookup requests and
     * finally loads the record. The lookup requests run in parallel with the record load and may
     * finish in any order.
     */
    private void initData() {
        Intent intent = getIntent();
        // The rider id arrives under the "areaId" key; when the extra is missing it defaults to 0.
        horsemanId = intent.getIntExtra("areaId", 0);
        horsemanType = intent.getIntExtra("horsemanRole", 0);
        edtAble = intent.getBooleanExtra("edtAble", false);
        // In edit mode the arrows into1 to into3 show only for the matching account flags, and the
        // delete button stays hidden in both modes.
        if (edtAble) {
            //修改骑手信息
            textTitle.setText(R.string.edit_information);
            into1.setVisibility(
                    AccountInfoManager.hasManageSource() ? View.VISIBLE : View.GONE);
            into2.setVisibility(
                    AccountInfoManager.hasManageDelivery() ? View.VISIBLE : View.GONE);
            into3.setVisibility(
                    AccountInfoManager.hasManageEnabled() ? View.VISIBLE : View.GONE);
            btndelete.setVisibility(View.GONE);
            btnHorsemanCompilation.setText(R.string.select);
            //名称
            itemHorsemanPhone.setVisibility(View.VISIBLE);
            itemHorsemanName.setVisibility(View.VISIBLE);
            itemHorsemanCode.setVisibility(View.VISIBLE);
            btnContactAddress.setVisibility(View.VISIBLE);
            itemRolePermission.setVisibility(View.VISIBLE);
            // Vehicle and role lists are fetched only in edit mode, so in view mode the vehicle
            // lookups in the update builders find nothing.
            postCarData();
            getPermissionRole();
            // On one's own record the arrows that would suggest editable rows are hidden and the
            // store button reads look instead of select.
            if (AccountInfoManager.gethId() == horsemanId) {
                into2.setVisibility(View.GONE);
                into3.setVisibility(View.GONE);
                into4.setVisibility(View.GONE);
                into5.setVisibility(View.GONE);
                btnHorsemanCompilation.setText(R.string.look);
            }

            //是否开启健康证开关
            if (!AccountInfoManager.healthCardOn()) {
                itemHealthSelectBtn.setVisibility(View.GONE);
            } else {
                loadHealthData();
            }

            // Users with rider edit rights lose only the into4 arrow, while everyone else loses
            // the whole role selection row.
            if (AccountInfoManager.hasCanEditHorseman()) {
                into4.setVisibility(View.GONE);
            } else {
                selectHorsemanRoleBtn.setVisibility(View.GONE);
            }
        } else {
            //查看骑手信息
            textTitle.setText(R.string.see_info);
            into1.setVisibility(View.GONE);
            into2.setVisibility(View.GONE);
            into3.setVisibility(View.GONE);
            btndelete.setVisibility(View.GONE);
            btnHorsemanCompilation.setText(R.string.look);

            //电话
            itemHorsemanName.setVisibility(View.GONE);
            itemHorsemanCode.setVisibility(View.GONE);
            itemHorsemanPhone.setVisibility(View.GONE);
            btnContactAddress.setVisibility(View.INVISIBLE);
            itemRolePermission.setVisibility(View.GONE);
            //是否开启健康证开关
            if (!AccountInfoManager.healthCardOn()) {
                itemHealthSelectBtn.setVisibility(View.GONE);
            } else {
                healthValue.setText(R.string.go_check_text);

            }
        }
        // Fills the status list and starts the source fetch without opening the picker, then loads
        // the record last.
        initUseState();
        initRiderSource(false);
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getResources().getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getResources().getString(R.string.horseman_sir)));
        getHorsemanInfo();
    }

    /**
     * Reloads the health status on every return to the screen in edit mode, so changes made
     * elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccountInfoManager.healthCardOn() && edtAble) {
            loadHealthData();
        }
    }

    /**
     * Maps the health card reply to a status label and colour. It has no loadingCount or dialog
     * handling, and a parse failure or null data only shows a network toast.
     */
    private void loadHealthData() {
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(this, param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    HorsemanHealthCardData data = new Gson().fromJson(result.toString(), HorsemanHealthCardBean.class).data;
                    HealthType healthType = new HealthType(HorsemanInfoYiHeActivity.this);
                    int statusCode = 0;
                    // Checks run in a fixed order and the first match wins, so examineStatus 2
                    // outranks any checkCode. For example examineStatus 0 with checkCode "-6010"
                    // yields the expired status, because the checkCode test comes before the
                    // examineStatus 0 test.
                    if (data.getExamineStatus() != null && data.getExamineStatus().equals(2)) {
                        statusCode = healthType.getWaitCheckStatus();
                    } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6010")) {
                        statusCode = healthType.getExpiredStatus();
                    } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(0)) {
                        statusCode = healthType.getNoPassStatus();
                    } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6011")) {
                        statusCode = healthType.getAboutExpireStatus();
                    } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6012")) {
                        statusCode = healthType.getNoUnloadStatus();
                    } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(1)) {
                        statusCode = healthType.getPassStatus();
                    }
                    // When no check matches, statusCode stays 0 and the label and colour are
                    // whatever HealthType returns for 0.
                    String valueStr = healthType.get(statusCode);
                    String valueColor = healthType.getItemStatusColor(statusCode);
                    healthValue.setText(valueStr);
                    healthValue.setTextColor(Color.parseColor(valueColor));
                } catch (Exception e) {
                    LogOut.showToast(HorsemanInfoYiHeActivity.this, R.string.network_bad_error);
                }
            }
        });
    }

    //获取骑手信息
    private void getHorsemanInfo() {
        // Counted in loadingCount; both the success and failure paths end in a handler message
        // that releases it.
        loadingDialog.show();
        loadingCount++;
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(this, reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "请求骑手信息：" + result.toString());
                Message msg = mHandler.obtainMessage();
                try {
                    HorsemanInfoBean bean = new Gson().fromJson(result.toString(), HorsemanInfoBean.class);
                    msg.what = WHAT_GETHORSEMANINFO_SUCCESS;
                    // A missing data field still sends the success code with a null obj, which the
                    // handler then reads as a record.
                    msg.obj = bean.data;
                } catch (Exception e) {
                    msg.what = WHAT_NET_ERROR;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });

    }

    //初始化骑手状态
    private void initUseState() {
        // Each entry's id is its array index, but add(0, ...) inserts at the front. For an array
        // {"a", "b"} the list ends as [b (id 1), a (id 0)], so the ids stay tied to the array
        // order while the display order is reversed.
        String[] stateStr = getResources().getStringArray(R.array.use_state);
        for (int i = 0; i < stateStr.length; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = stateStr[i];
            // No clear is done first, so a second call would append duplicates; initData calls it
            // once.
            mUseState.add(0, bean);
        }
    }

    //骑手来源
    private void initRiderSource(boolean isShow) {
        // Handles loadingCount itself instead of going through mHandler, decrementing before
        // parsing so the loader closes even if parsing fails.
        loadingDialog.show();
        loadingCount++;
        HttpUtil.post(getApplicationContext(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
                try {
                    SourceListBean bean = new Gson().fromJson(result.toString(), SourceListBean.class);
                    List<SourceBean> sourceList = bean.getData();
                    // An empty or missing list returns before mRiderSource is assigned, so the row
                    // keeps treating the list as unloaded and fetches again on the next tap.
                    if (sourceList == null || sourceList.isEmpty()) {
                        return;
                    }
                    mRiderSource = new ArrayList<>();
                    for (SourceBean source : sourceList) {
                        // Sources with status 0 are left out of the picker; all others keep their
                        // source id and name.
                        if (source.getStatus() == 0) {
                            continue;
                        }
                        CommonPickerBean picker = new CommonPickerBean();
                        picker.id = source.getSourceId();
                        picker.name = source.getName();
                        mRiderSource.add(picker);
                    }
                    // Only the fetch started by a tap opens the picker; the one from initData just
                    // preloads the list.
                    if (isShow) {
                        pickRiderSource();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds every view and creates the loading dialog, the shared picker and the contract date
     * picker. initData and the network callbacks depend on these being ready.
     */
    private void initView() {
        //合同期
        itemContractPeriod = (LinearLayout) findViewById(R.id.item_contract_period);
        contractPeriodValue = (TextView) findViewById(R.id.contract_period_value);
        //骑手编号
        btnCodeEdit = (Button) findViewById(R.id.btn_code_edit);
        tvHorsemanCode = (TextView) findViewById(R.id.horseman_code);
        itemHorsemanCode = (RelativeLayout) findViewById(R.id.item_horseman_code);
        //骑手名称
        btnNameEdit = (Button) findViewById(R.id.btn_name_edit);
        tvHorsemanName = (TextView) findViewById(R.id.horseman_name);
        itemHorsemanName = (RelativeLayout) findViewById(R.id.item_horseman_name);
        //uuid
        uuid_rl = (RelativeLayout) findViewById(R.id.uuid_rl);
        tvUuid = (TextView) findViewById(R.id.uuid_tv);
        btnHorsemanUuid = (Button) findViewById(R.id.btn_horseman_uuid);
        btndelete = (TextView) findViewById(R.id.btn_delete);
        liststore = (TextView) findViewById(R.id.list_store);
        btnHorsemanCompilation = (Button) findViewById(R.id.btn_horseman_compilation);
        //骑手状态
        itemUseState = (LinearLayout) findViewById(R.id.item_use_state);
        into3 = (ImageView) findViewById(R.id.into3);
        stateValue = (TextView) findViewById(R.id.state_value);
        //运力选择
        itemDeliveryType = (LinearLayout) findViewById(R.id.item_delivery_type);
        into2 = (ImageView) findViewById(R.id.into2);
        typeValue = (TextView) findViewById(R.id.type_value);
        //骑手来源
        itemRiderSource = (LinearLayout) findViewById(R.id.item_rider_source);
        into1 = (ImageView) findViewById(R.id.into1);
        sourceValue = (TextView) findViewById(R.id.source_value);
        //骑手标杆
        horsemanStar = (TextView) findViewById(R.id.horseman_star);
        //值班状态
        workStatus = (CheckBox) findViewById(R.id.work_status);
        //修改电话按钮
        btnPhoneEdit = (Button) findViewById(R.id.btn_phone_edit);
        //骑手电话
        horsemanPhone = (TextView) findViewById(R.id.horseman_phone);
        itemHorsemanPhone = (RelativeLayout) findViewById(R.id.item_horseman_phone);
        //在线
        onLine = (CheckBox) findViewById(R.id.online);
        //账户
        account = (TextView) findViewById(R.id.account);
        //电话
        phone = (TextView) findViewById(R.id.phone);
        //骑手角色
        roleName = (TextView) findViewById(R.id.role_name);
        //标题
        textTitle = (TextView) findViewById(R.id.text_title);
        //返回
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvIdCardState = (TextView) findViewById(R.id.id_card_value);
        itemIdCard = (LinearLayout) findViewById(R.id.item_use_id_card);


        itemHorsemanContactAddress = (View) findViewById(R.id.item_horseman_contact_address);
        horsemanContactAddress = (TextView) findViewById(R.id.horseman_contact_address);
        btnContactAddress = (View) findViewById(R.id.btn_contact_address);

        itemRolePermission = (LinearLayout) findViewById(R.id.item_role_permission);
        btnPermissionView = (Button) findViewById(R.id.btn_permission_view);
        itemSelectRolePermission = (LinearLayout) findViewById(R.id.item_select_role_permission);
        rolePermissionName = (TextView) findViewById(R.id.role_permission_name);
        // One loading dialog instance is shared by every request on this screen, which is why
        // loadingCount decides when it may close.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);

        selectHorsemanRoleBtn = (LinearLayout) findViewById(R.id.item_horseman_role_select);
        horsemanRoleView = (TextView) findViewById(R.id.horseman_role_value);
        into4 = (ImageView) findViewById(R.id.into4);
        into5 = (ImageView) findViewById(R.id.into5);

        itemHealthSelectBtn = (LinearLayout) findViewById(R.id.item_health_select);
        healthValue = (TextView) findViewById(R.id.health_value);

        ivIdcardStatus = (ImageView) findViewById(R.id.img_idcard_status);

        itemNatSelect = (LinearLayout) findViewById(R.id.item_nat_select);
        natValue = (TextView) findViewById(R.id.nat_value);

        itemVaccineSelect = (LinearLayout) findViewById(R.id.item_vaccine_select);
        vaccineValue = (TextView) findViewById(R.id.vaccine_value);


        calendarStart = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Month 0 is January and day 0 rolls back to the last day of the previous month in a
        // lenient Calendar. With current year Y the end date becomes 31 December of Y+49 at 00:00,
        // and the start is the current moment.
        endDate.set(endDate.get(Calendar.YEAR) + 50, 00, 0, 0, 0);
        fromTimePickerView = new MyTimePickerView(this, calendarStart, endDate);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Fetches the star list and opens the picker when isShow is true. The loader is shown and
     * dismissed directly, outside loadingCount, and an empty list only shows a toast.
     */
    private void initRiderStar(final boolean isShow) {
        if (loadingDialog != null)
            loadingDialog.show();
        HttpUtil.post(getApplication(), HttpURL.getCustomStarList, JsonUitls.parameters(getApplication(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {
                    Type type = new TypeToken<ResultNewBean<List<StarListBean>>>() {
                    }.getType();
                    ResultNewBean<List<StarListBean>> resultNewBean = new Gson().fromJson(result.toString(), type);
                    List<StarListBean> list = resultNewBean.getData();
                    if (list == null || list.isEmpty()) {
                        LogOut.showToast(mActivity, mActivity.getString(R.string.no_star_list));
                        return;
                    }
                    // The list is cleared only after a non-empty reply, so an empty reply keeps
                    // the entries from the last fetch.
                    mRiderStar.clear();
                    for (StarListBean bean : list) {
                        CommonPickerBean picker = new CommonPickerBean();
                        picker.id = bean.getStarId();
                        picker.name = bean.getStarName();
                        mRiderStar.add(picker);
                    }

                    if (!mRiderStar.isEmpty()) {
                        if (isShow)
                            pickRiderStar();
                    } else {
                        LogOut.showToast(mActivity, mActivity.getString(R.string.no_star_list));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });

    }

    /**
     * Dispatches sub-screen results by request code. Store and ID card results each rebuild a full
     * update, while health and NAT or vaccine results only reload what they affect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the store choice screen. Its RESULT_OK carries the selected stores
        // under "choice_compilation", and getExtras() is read without a null check.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                // The returned stores replace the record's store list in the update; an empty
                // selection is rejected by edtHorsemanInfo with a toast.
                List<StoreListData> choiceCompilation = (List<StoreListData>) data.getExtras().getSerializable("choice_compilation");

                {//将骑手信息进行回传到后台
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = vehicleBean.id;
                            break;
                        }
                    }
                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreListData store : choiceCompilation) {
                        storeIds.add(store.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                    edtHorsemanInfo();
                }
            }
        } else if (requestCode == HealthCode) {
            // A health change only refreshes the health label and does not reload the whole
            // record.
            if (resultCode == RESULT_OK) {
                loadHealthData();
            }
        } else if (requestCode == NAT_VACCINE_EDT) {
            // Passes RESULT_OK on to this activity's caller and reloads, so the NAT and vaccine
            // labels pick up the new card weights.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                getHorsemanInfo();
            }
        }

        // A separate if instead of another else-if; REQUEST_ID_CARD is 22, which none of the codes
        // above match, so the outcome is the same.
        if (requestCode == REQUEST_ID_CARD) {
            if (resultCode == RESULT_OK) {
                {//将骑手信息进行回传到后台
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = mHorsemanDetailInfo.status;
                    for (CommonPickerBean vehicleBean : mDevelieryTypes) {
                        if (TextUtils.equals(vehicleBean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = vehicleBean.id;
                            break;
                        }
                    }
                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreListData store : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeIds.add(store.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    // The number and both image URLs come from the ID screen's result instead of
                    // the current record, while every other field is copied as it stands.
                    mUpdataBean.idCard = data.getStringExtra("id_card_number");
                    mUpdataBean.idCardFrontUrl = data.getStringExtra("id_card_picture_positive");
                    mUpdataBean.idCardReverseUrl = data.getStringExtra("id_card_picture_back");
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    mUpdataBean.horsemanName = mHorsemanDetailInfo.horsemanName;
                    mUpdataBean.horsemanNumber = mHorsemanDetailInfo.horsemanNumber;
                    mUpdataBean.starId = mHorsemanDetailInfo.starId;
                    edtHorsemanInfo();
                }
            }
        }
    }


    /**
     * Closes the loading dialog and the shared picker so neither stays attached to the destroyed
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
        if (commonPickerView != null)
            commonPickerView.CloseDialog();

    }

    /**
     * Loads the permission roles used by the role picker; it is called from initData, again after
     * each record load, and from the role row when the list is still null.
     */
    private void getPermissionRole() {
        loadingCount++;
        loadingDialog.show();
        // The request is built from 1, 999 and horsemanRoleValue, so the list depends on the rider
        // type known at call time.
        HttpUtil.post(this, HttpURL.PERMISSION_ROLE_LIST, JsonUitls.parameters(this, new PermissionRoleListReq(1, 999, horsemanRoleValue)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    LogOut.showLog(TAG, "获取角色权限：" + result.toString());
                    PermissionRoleBean roleData = new Gson().fromJson(result.toString(), PermissionRoleBean.class);
                    permissionRoleList = roleData.getData().getRows();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Decrements after the try, so a parse failure still releases its count; on
                // failure permissionRoleList keeps its previous value.
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Loads the vehicle list and hands the result to the handler, which builds mDevelieryTypes;
     * parse failures travel as WHAT_NET_ERROR.
     */
    private void postCarData() {
        loadingCount++;
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(this, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = mHandler.obtainMessage();
                try {
                    VehicleManageBean bean = new Gson().fromJson(result.toString(), VehicleManageBean.class);
                    msg.what = WHAT_GETCARDATA_SUCCESS;
                    msg.obj = bean.data;
                } catch (Exception e) {
                    msg.what = WHAT_NET_ERROR;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Maps a card weight to its label: 0 not_uploaded, 1 pending_review, 2 approve, 3 no_pass, 10
     * expiring_soon and 20 expired. Any other weight returns an empty string.
     */
    private String getTextByWeight(int weight) {
        String str = "";
        switch (weight) {
            case 0:
                str = getString(R.string.not_uploaded);
                break;
            case 10:
                str = getString(R.string.expiring_soon);
                break;
            case 20:
                str = getString(R.string.expired);
                break;
            case 1:
                str = getString(R.string.pending_review);
                break;
            case 2:
                str = getString(R.string.approve);
                break;
            case 3:
                str = getString(R.string.no_pass);
                break;
        }
        return str;
    }

    /**
     * Maps the same weights to a colour string for Color.parseColor. Weights 1 and 2 have their
     * own colours, and every other weight, listed or not, gets the default first colour.
     */
    private String getColorByWeight(int weight) {
        String str = "#F37563";
        switch (weight) {
            case 0:
                str = "#F37563";
                break;
            case 10:
                str = "#F37563";
                break;
            case 20:
                str = "#F37563";
                break;
            case 1:
                str = "#FA9841";
                break;
            case 2:
                str = "#3985FD";
                break;
            case 3:
                str = "#F37563";
                break;
        }
        return str;
    }
}
