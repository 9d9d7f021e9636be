/*
 * Fills the personal center with the account name and phone from AccountInfoManager, then makes
 * three posts: one for the health certificate and one each for the nucleic-acid and vaccine
 * records of the current horseman id. Each reply sets a status label and keeps the data that
 * decides, on a later tap, whether the upload or the detail screen opens. A result for one
 * document reloads only that document's status, while a successful password change calls
 * MainActivity.TokenLose instead. Replies that arrive after the view is gone are ignored.
 */
package com.bravovio.yihe.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CertificateInfo;
import com.bravovio.yihe.bean.NATOrVaccineInfo;
import com.bravovio.yihe.bean.NATOrVaccineInfoBean;
import com.bravovio.yihe.bean.NatVaccineStatus;
import com.bravovio.yihe.bean.request.GetNATOrVaccineInfoReq;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.CertificateDetailYiHeActivity;
import com.bravovio.yihe.module.certificate.UploadCertificateYiHeActivity;
import com.bravovio.yihe.module.nat.NATDetailActivity;
import com.bravovio.yihe.module.nat.UploadNATActivity;
import com.bravovio.yihe.module.vaccine.UploadVaccineActivity;
import com.bravovio.yihe.module.vaccine.VaccineDetailActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 个人中心
 * The signed-in user's name and phone, the state of the own health certificate, nucleic-acid
 * test and vaccination record, the password change and the app check. The three documents are
 * opened through MainActivity with request codes 204, 208 and 209; MainActivity hands those
 * results back here and the states are loaded again.
 */
public class PersonalCenterYiHeFragment extends Fragment {
    /**
     * Public so the activity can match these codes; all four request codes must differ, because
     * onActivityResult tells the cases apart by code alone.
     */
    public static final int REQUEST_HEALTH = 204;
    public static final int REQUEST_NAT = 208;
    public static final int REQUEST_VACCINE = 209;
    /**
     * Private because this request is started from the fragment itself and its result never passes
     * through the activity's matching.
     */
    private static final int REQUEST_UPDATE_PASSWORD = 1;

    private TextView tvName, tvPhone;
    private LinearLayout itemHealth, itemNat, itemVaccine, itemUpdatePassword, itemAppChecker;
    private TextView tvHealthStatus, tvNatStatus, tvVaccineStatus;
    /**
     * -6012 means no certificate was uploaded yet; the upload screen opens instead of the detail.
     */
    private String healthCheckCode;
    /**
     * Latest records from getNATOrVaccineInfo; null until a reply arrives or when it had no usable
     * data, and a tap treats null like NO_UPLOAD.
     */
    private NATOrVaccineInfoBean natInfo, vaccineInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        initView(view);
        initListener();
        // Starts the three requests one after another; each reply writes only its own label and
        // field.
        initData();
        return view;
    }

    private void initView(View view) {
        tvName = view.findViewById(R.id.tv_name);
        tvPhone = view.findViewById(R.id.tv_phone);
        itemHealth = view.findViewById(R.id.item_health);
        itemNat = view.findViewById(R.id.item_nat);
        itemVaccine = view.findViewById(R.id.item_vaccine);
        itemUpdatePassword = view.findViewById(R.id.item_update_password);
        itemAppChecker = view.findViewById(R.id.item_app_checker);
        tvHealthStatus = view.findViewById(R.id.tv_health_status);
        tvNatStatus = view.findViewById(R.id.tv_nat_status);
        tvVaccineStatus = view.findViewById(R.id.tv_vaccine_status);
        // Name and phone are read once per view and are not refreshed by onActivityResult.
        tvName.setText(AccountInfoManager.getName());
        tvPhone.setText(AccountInfoManager.getPhone());
    }

    private void initListener() {
        itemHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Until the first reply healthCheckCode is null, so a tap then opens the detail
                // screen, not the upload screen.
                if (TextUtils.equals(healthCheckCode, "-6012")) {
                    intent = new Intent(getActivity(), UploadCertificateYiHeActivity.class);
                } else {
                    intent = new Intent(getActivity(), CertificateDetailYiHeActivity.class);
                }
                // Started through MainActivity, which passes the result back by request code.
                getActivity().startActivityForResult(intent, REQUEST_HEALTH);
            }
        });
        itemNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Upload opens both when the record's weight is NO_UPLOAD and when there is no
                // record at all.
                if (natInfo == null || natInfo.getWeight() == NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(getActivity(), UploadNATActivity.class);
                } else {
                    intent = new Intent(getActivity(), NATDetailActivity.class);
                    intent.putExtra(NATDetailActivity.FROM_PERSONAL, true);
                }
                // The extras are added after the branch, so the upload screen and the detail
                // screen both get the own horseman id and permissionEdt true.
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                intent.putExtra("permissionEdt", true);
                getActivity().startActivityForResult(intent, REQUEST_NAT);
            }
        });
        itemVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Same choice as for the nucleic-acid test, made on vaccineInfo.
                if (vaccineInfo == null || vaccineInfo.getWeight() == NatVaccineStatus.NO_UPLOAD.weight) {
                    intent = new Intent(getActivity(), UploadVaccineActivity.class);
                } else {
                    intent = new Intent(getActivity(), VaccineDetailActivity.class);
                    intent.putExtra(VaccineDetailActivity.FROM_PERSONAL, true);
                }
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                intent.putExtra("permissionEdt", true);
                getActivity().startActivityForResult(intent, REQUEST_VACCINE);
            }
        });
        itemUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpdatePasswordYiHeActivity.class);
                // The password screen posts with this token instead of reading one itself.
                intent.putExtra("loginToken", AccountInfoManager.getToken());
                // Started from the fragment, so the result comes back to this fragment.
                startActivityForResult(intent, REQUEST_UPDATE_PASSWORD);
            }
        });
        itemAppChecker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain start; no result is expected back.
                startActivity(new Intent(getActivity(), AppCheckerYiHeActivity.class));
            }
        });
    }

    private void initData() {
        getHealthCertificate();
        getNATOrVaccineInfo(GetNATOrVaccineInfoReq.TYPE_NAT);
        getNATOrVaccineInfo(GetNATOrVaccineInfoReq.TYPE_VACCINE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three document codes reload regardless of resultCode, so backing out without a
        // change also refreshes that status.
        if (requestCode == REQUEST_HEALTH) {
            getHealthCertificate();
        } else if (requestCode == REQUEST_NAT) {
            getNATOrVaccineInfo(GetNATOrVaccineInfoReq.TYPE_NAT);
        } else if (requestCode == REQUEST_VACCINE) {
            getNATOrVaccineInfo(GetNATOrVaccineInfoReq.TYPE_VACCINE);
        } else if (requestCode == REQUEST_UPDATE_PASSWORD && resultCode == Activity.RESULT_OK) {
            // The old token is no longer valid after a password change, so the user signs in again.
            ((MainActivity) getActivity()).TokenLose(false);
        }
    }

    /**
     * 查询健康证
     */
    private void getHealthCertificate() {
        // Sends only the common parameters from JsonUitls.parameters, with a null body.
        HttpUtil.post(getContext(), HttpURL.GET_HEALTH_CERTIFICATE, JsonUitls.parameters(getContext(), null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // The reply can arrive after onDestroyView; getView() is null then and the
                        // labels are left alone.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            // A parse problem or a missing data object throws here, since
                            // getData() null fails on the next call, and the catch clears the
                            // status.
                            CertificateInfo.CertificateData data = new Gson().fromJson(result.toString(), CertificateInfo.class).getData();
                            // Kept so the next tap on the health item can pick upload or detail.
                            healthCheckCode = data.getCheckCode();
                            tvHealthStatus.setText(getHealthStatus(data.getExamineStatus(), healthCheckCode));
                        } catch (Exception e) {
                            tvHealthStatus.setText("");
                        }
                    }
                });
    }

    /**
     * Same order as CertificateDetailYiHeActivity: a pending review wins over any check code.
     */
    private String getHealthStatus(Integer examineStatus, String checkCode) {
        // Order decides overlaps: status 2 with code -6010 shows pending review, status 0 with
        // code -6011 shows fail, and status 1 with code -6011 shows expiring soon, because approve
        // is the last case.
        if (examineStatus != null && examineStatus.equals(2)) {
            return getString(R.string.pending_review);
        } else if (TextUtils.equals(checkCode, "-6012")) {
            return getString(R.string.not_uploaded);
        } else if (TextUtils.equals(checkCode, "-6013") || (examineStatus != null && examineStatus.equals(0))) {
            return getString(R.string.fail);
        } else if (TextUtils.equals(checkCode, "-6010")) {
            return getString(R.string.expired);
        } else if (TextUtils.equals(checkCode, "-6011")) {
            return getString(R.string.expiring_soon);
        } else if (examineStatus != null && examineStatus.equals(1)) {
            return getString(R.string.approve);
        }
        // A null status with an unknown or null code gives an empty label.
        return "";
    }

    /**
     * 查询核酸检测/疫苗接种信息
     */
    private void getNATOrVaccineInfo(final int cardType) {
        // cardType is final because the callback reads it to decide which label and field the
        // reply belongs to.
        GetNATOrVaccineInfoReq req = new GetNATOrVaccineInfoReq();
        req.setCardType(cardType);
        req.setHorsemanId(AccountInfoManager.gethId());
        HttpUtil.post(getContext(), HttpURL.GET_NAT_OR_VACCINE_INFO, JsonUitls.parameters(getContext(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        if (getView() == null) {
                            return;
                        }
                        NATOrVaccineInfoBean info = null;
                        try {
                            // A missing data object leaves info null; a parse exception is printed
                            // and also leaves info null.
                            info = new Gson().fromJson(result.toString(), NATOrVaccineInfo.class).getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No record counts as not uploaded.
                        String status = info == null ? getString(R.string.not_uploaded) : getNatVaccineStatus(info.getWeight());
                        // Any cardType other than TYPE_NAT is handled as the vaccine record.
                        if (cardType == GetNATOrVaccineInfoReq.TYPE_NAT) {
                            natInfo = info;
                            tvNatStatus.setText(status);
                        } else {
                            vaccineInfo = info;
                            tvVaccineStatus.setText(status);
                        }
                    }
                });
    }

    /**
     * Weights as in NATDetailActivity and VaccineDetailActivity.
     */
    private String getNatVaccineStatus(int weight) {
        // Weights that are not listed, for example 5, give an empty label instead of a status.
        switch (weight) {
            case 0:
                return getString(R.string.not_uploaded);
            case 1:
                return getString(R.string.pending_review);
            case 2:
                return getString(R.string.approve);
            case 3:
                return getString(R.string.fail);
            case 10:
                return getString(R.string.expiring_soon);
            case 20:
                return getString(R.string.expired);
            default:
                return "";
        }
    }
}
