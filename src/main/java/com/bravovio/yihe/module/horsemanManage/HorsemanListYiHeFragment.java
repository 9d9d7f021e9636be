/*
 * Shows a paged, pull-to-refresh list of riders that can be narrowed by a name-or-phone query, a
 * set of stores, and one of three status filters (health card, NAT, vaccine), where picking one
 * status filter resets the other two to all. Every list load goes through postHorsemanInfo, but
 * only after the signed-in rider's own record has been fetched into horsemanInfoData by
 * getHorsemanInfo. When the health-card feature is on, healthCardOnLoad runs before that and
 * stores the rider's own card state in AccountInfoManager. On a successful first-page response the
 * list starts with a row built from the rider's own record, and rows with that rider's id are
 * skipped. pageNo, totalPages and the filter fields are shared state that refresh, load more, the
 * query button, picker choices and returning activities reset or advance before reloading.
 */
package com.bravovio.yihe.module.horsemanManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.HorsemanListAdapter;
import com.bravovio.yihe.base.HealthType;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.HorsemanHealthCardBean;
import com.bravovio.yihe.bean.HorsemanHealthCardData;
import com.bravovio.yihe.bean.HorsemanHealthCardParam;
import com.bravovio.yihe.bean.HorsemanInfoBean;
import com.bravovio.yihe.bean.HorsemanInfoData;
import com.bravovio.yihe.bean.HorsemanListBean;
import com.bravovio.yihe.bean.NatVaccineStatus;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.request.EditHorseReqBean;
import com.bravovio.yihe.bean.request.HorsemanInfoRequest;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the list, the paging counters and the filter selections as instance state. The views are
 * looked up once in initUI and reused by every reload.
 */
public class HorsemanListYiHeFragment extends Fragment {
    private static final String TAG = "HorsemanListYiHeFragment";
    private View mView;
    private Context mContext;
    private ListView mListView;
    /**
     * Backing list given to HorsemanListAdapter. postHorsemanInfo clears it for page 1 and appends
     * to it for later pages, then notifies the adapter.
     */
    private List<HorsemanInfoData> mList = new ArrayList<>();
    private HorsemanListAdapter adapter;
    private SpringView springView;
    private EditText edt_query_horseman;
    private ImageView iv_clear;
    private TextView btnQuery;
    private View itemFiltrateStore;
    private TextView storeValue;
    /**
     * 1-based page to request. Refresh, query and filter changes reset it to 1, load more raises
     * it, and a failed load-more request steps it back.
     */
    private int pageNo = 1;
    /**
     * Fixed page size sent with every list request.
     */
    private int pageSize = 20;

    private LoadingProgressDialog loadingDialog;
    /**
     * Rebuilt on every postHorsemanInfo call, so each request carries only what the fields hold at
     * that moment.
     */
    private HorsemanInfoRequest requestBean;

    private List<CommonPickerBean> mRiderSource;        // 骑手来源Bean
    /**
     * When mRiderSource is non-null, postHorsemanInfo sends the id at this position as
     * horsemanSource, and an id of -1 is sent as null.
     */
    private int selectedSourcePosition;
    /**
     * Shared by the rider detail launch and the health certificate launch, so returning from
     * either one reloads from page 1.
     */
    private final int mEditHmRequestCode = 154;         // 跳转到编辑骑手信息页面的请求码
    /**
     * Taken from the pages count of the last successful list response. onLoadmore refuses to go
     * past it.
     */
    private int totalPages = 1;                         // 总页数

    /**
     * Passed to the store chooser under choice_compilation and turned into storeIds for each
     * request. It is replaced whenever the chooser returns RESULT_OK.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>(); //  筛选门店

    /**
     * One picker instance serves all three filters. Each filter button installs its own listener
     * just before showing the picker, so the last opened filter decides what a selection changes.
     */
    private CommonPickerView commonPickerView;// 健康证、核酸、疫苗筛选弹窗
    /**
     * Holds ids 1 to 7 from healthStatusList, and 1 is the reset value shown as all. The picker
     * position is this value minus one.
     */
    private int healthCardQueryType;                    // 健康证筛选条件
    private List<CommonPickerBean> healthStatusList;    // 健康证状态集合
    private LinearLayout itemHealthSelectBtn;
    private TextView healthSelectedValue;// 健康证类型
    /**
     * Sent as natCardStatus. It starts at -1 and is set to NatVaccineStatus.ALL.weight whenever
     * the health or vaccine filter is changed.
     */
    private int natQueryType;                           // 核酸筛选条件
    private List<CommonPickerBean> natStatusList;       // 核酸状态集合
    private LinearLayout itemNatSelect;
    private TextView natSelectedValue;// 核酸类型
    private int vaccineQueryType;                       // 疫苗筛选条件
    private List<CommonPickerBean> vaccineStatusList;   // 疫苗状态集合
    private LinearLayout itemVaccineSelect;
    private TextView vaccineSelectedValue;
    private View itemSelectSource;                      // 骑手来源类型
    private TextView selectedSource;                    // 骑手来源类型

    private int selectedNatPosition;                    // 选择核酸的位置
    private int selectedVaccinePosition;                // 选择疫苗的位置
    /**
     * Null until getHorsemanInfo succeeds. Every reload path checks it and fetches it first,
     * because page 1 builds the rider's own row from it.
     */
    private HorsemanInfoBean.HorsemanInfoData horsemanInfoData;// 获取自己的基本信息

    public HorsemanListYiHeFragment() {
    }

    /**
     * initUI must run before initEvent and initData, since both use the views and the adapter it
     * creates. initData also starts the first network load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_horsemanlist, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        initUI();
        initEvent();
        initData();
        return mView;
    }

    /**
     * Builds the three picker lists and resets the NAT and vaccine filters to all, then starts the
     * first load. With the health-card feature on, the load goes through healthCardOnLoad.
     * Otherwise the health-card filter is hidden and the fragment fetches its own info or the list
     * directly.
     */
    private void initData() {
        // 健康证
        HealthType healthType = new HealthType(mContext);
        healthCardQueryType = 1;
        healthStatusList = new ArrayList<>();
        // Health-card ids run 1 to 7 so that id minus one equals the picker position; for example,
        // id 4 opens the picker at position 3.
        for (int i = 1; i <= 7; i++) {
            String name = healthType.typeMap.get(i);
            CommonPickerBean bean = new CommonPickerBean(i, name);
            healthStatusList.add(bean);
        }

        // 核酸、疫苗
        natQueryType = -1;
        selectedNatPosition = 0;
        natSelectedValue.setText(NatVaccineStatus.ALL.name);
        vaccineQueryType = -1;
        selectedVaccinePosition = 0;
        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);
        natStatusList = new ArrayList<>();
        vaccineStatusList = new ArrayList<>();
        // natStatusList gets every status in values() order, so its positions equal the enum
        // ordinals, which resetting selectedNatPosition to ALL.ordinal() relies on.
        for (NatVaccineStatus status : NatVaccineStatus.values()) {
            natStatusList.add(new CommonPickerBean(status.weight, status.name));
            // 将疫苗全过期的剔除
            if (status.weight != NatVaccineStatus.EXPIRED.weight) {
                vaccineStatusList.add(new CommonPickerBean(status.weight, status.name));
            }
        }

        if (AccountInfoManager.healthCardOn()) {
            healthCardOnLoad();
        } else {
            itemHealthSelectBtn.setVisibility(View.GONE);
            if (horsemanInfoData == null) {// 获取骑手信息
                getHorsemanInfo();
            } else {
                postHorsemanInfo(pageNo);
            }
        }
    }

    // 获取骑手信息
    private void getHorsemanInfo() {
        // Fetches the signed-in rider's own record, caches it in horsemanInfoData, then loads the
        // list at the current pageNo. If a load more reached here with pageNo already raised to 2,
        // page 2 is requested. On a parse failure or an error response, only the spring view's
        // refresh or load indicator is stopped.
        EditHorseReqBean bean = new EditHorseReqBean();
        bean.horsemanId = AccountInfoManager.gethId();
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(mContext, bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showLog(TAG, "请求骑手信息：" + jsonObject.toString());
                        try {
                            Gson gson = new Gson();
                            HorsemanInfoBean horsemanInfoBean = gson.fromJson(jsonObject.toString(), HorsemanInfoBean.class);
                            horsemanInfoData = horsemanInfoBean.data;
                            postHorsemanInfo(pageNo);
                        } catch (Exception e) {
                            LogOut.showToast(mContext, R.string.network_bad_error);
                            springView.onFinishFreshAndLoad();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        springView.onFinishFreshAndLoad();
                    }
                });
    }


    // 获取骑手健康证信息
    private void healthCardOnLoad() {
        // Fetches the rider's own health card and stores a derived query type in
        // AccountInfoManager, then goes on to own-info or list loading. The branches are checked
        // in order and the first match wins. So examineStatus 2 takes precedence over any check
        // code, and a card with examineStatus 1 and check code -6011 gets getAboutExpireStatus(),
        // not getPassStatus(). If no branch matches, the stored type is left unchanged.
        HorsemanHealthCardParam requestParam = new HorsemanHealthCardParam();
        requestParam.setHorsemanId(AccountInfoManager.gethId());
        requestParam.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(mContext, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID,
                JsonUitls.parameters(mContext, requestParam), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            HorsemanHealthCardData data = gson.fromJson(jsonObject.toString(),
                                    HorsemanHealthCardBean.class).data;

                            HealthType healthType = new HealthType(mContext);
                            if (data.getExamineStatus() != null && data.getExamineStatus().equals(2)) {
                                AccountInfoManager.setHealthCardQueryType(healthType.getWaitCheckStatus());
                            } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6010")) {
                                AccountInfoManager.setHealthCardQueryType(healthType.getExpiredStatus());
                            } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(0)) {
                                AccountInfoManager.setHealthCardQueryType(healthType.getNoPassStatus());
                            } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6011")) {
                                AccountInfoManager.setHealthCardQueryType(healthType.getAboutExpireStatus());
                            } else if (data.getCheckCode() != null && data.getCheckCode().equals("-6012")) {
                                AccountInfoManager.setHealthCardQueryType(healthType.getNoUnloadStatus());
                            } else if (data.getExamineStatus() != null && data.getExamineStatus().equals(1)) {// 审核通过
                                AccountInfoManager.setHealthCardQueryType(healthType.getPassStatus());
                            }

                            // Only the AccountInfoManager value is updated above; this fragment's
                            // own healthCardQueryType filter keeps its current selection.
                            if (horsemanInfoData == null) {// 获取骑手信息
                                getHorsemanInfo();
                            } else {
                                postHorsemanInfo(pageNo);
                            }
                        } catch (Exception e) {
                            // A parse failure shows a toast and stops here, so no own-info or list
                            // request follows.
                            LogOut.showToast(mContext, R.string.network_bad_error);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI() {
        // The clear icon starts hidden because the search box starts empty; the text watcher shows
        // it once text is typed.
        edt_query_horseman = mView.findViewById(R.id.edt_query_horseman);
        iv_clear = mView.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.horseman_listview);
        btnQuery = mView.findViewById(R.id.btn_query);
        itemFiltrateStore = mView.findViewById(R.id.item_filtrate_store);
        storeValue = mView.findViewById(R.id.store_value);

        // Later loads change mList in place and call notifyDataSetChanged instead of creating a
        // new adapter.
        adapter = new HorsemanListAdapter(mContext, mList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        commonPickerView = new CommonPickerView(getActivity());

        // 健康证
        itemHealthSelectBtn = mView.findViewById(R.id.item_health_select);
        healthSelectedValue = mView.findViewById(R.id.health_selected_value);
        // 核酸
        itemNatSelect = mView.findViewById(R.id.item_nat_select);
        natSelectedValue = mView.findViewById(R.id.nat_selected_value);
        // 疫苗
        itemVaccineSelect = mView.findViewById(R.id.item_vaccine_select);
        vaccineSelectedValue = mView.findViewById(R.id.vaccine_selected_value);
    }

    /**
     * Every listener that reloads first resets or advances pageNo. It then fetches the rider's own
     * info when horsemanInfoData is still null, or requests the list directly.
     */
    private void initEvent() {
        adapter.setItemClickListener(new HorsemanListAdapter.ItemClickListener() {
            @Override
            public void onItemBtnClick(HorsemanInfoData data) {
                // For a row of type 2, the detail screen is editable only when the row is the
                // signed-in rider's own. For other types it is editable with edit permission, for
                // one's own row, or for any type 0 row. Example: another rider's type 1 row,
                // viewed without edit permission, opens read-only.
                Intent intent = new Intent(mContext, HorsemanInfoYiHeActivity.class);
                intent.putExtra("areaId", data.id);
                intent.putExtra("horsemanRole", data.horsemanType);
                boolean canEdt = AccountInfoManager.hasCanEditHorseman();
                if (data.horsemanType == 2) {
                    if (AccountInfoManager.gethId() == data.id) {
                        intent.putExtra("edtAble", true);
                    } else {
                        intent.putExtra("edtAble", false);
                    }
                } else {
                    if (canEdt || AccountInfoManager.gethId() == data.id || data.horsemanType == 0) {
                        intent.putExtra("edtAble", true);
                    } else {
                        intent.putExtra("edtAble", false);
                    }
                }
                // Started from the host activity, so the result is delivered to that activity
                // first. onActivityResult here reloads from page 1 when it sees request code 154.
                getActivity().startActivityForResult(intent, mEditHmRequestCode);
            }

            @Override
            public void onHealthItemClick(HorsemanInfoData data) {
                Intent intent = new Intent(mContext, HorsemanHealthCertificateYiHeActivity.class);
                intent.putExtra("horsemanId", data.id);
                intent.putExtra("horsemanRole", data.horsemanType);
                // Uses the same request code as the detail screen, so returning from the
                // certificate screen also reloads page 1.
                getActivity().startActivityForResult(intent, mEditHmRequestCode);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1. On success this clears mList and re-adds the
                // rider's own row.
                pageNo = 1;
                if (horsemanInfoData == null) {
                    getHorsemanInfo();
                } else {
                    postHorsemanInfo(pageNo);
                }
            }

            @Override
            public void onLoadmore() {
                // Example: with pageNo 2 and totalPages 2, the check 3 <= 2 fails, so a toast is
                // shown and no request is made.
                if (pageNo + 1 <= totalPages) {
                    pageNo++;
                    if (horsemanInfoData == null) {
                        getHorsemanInfo();
                    } else {
                        postHorsemanInfo(pageNo);
                    }
                } else {
                    LogOut.showToast(getContext(), getString(R.string.no_more_data));
                    // No response callback will run here, so the footer is released directly;
                    // otherwise it would stay in its loading state.
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text only hides the icon through the watcher. The list is not
                // reloaded until the query button is pressed.
                edt_query_horseman.setText("");
            }
        });

        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postHorsemanInfo reads the search text when it builds the request, so pressing
                // query restarts at page 1 with whatever the box holds now.
                pageNo = 1;
                if (horsemanInfoData == null) {
                    getHorsemanInfo();
                } else {
                    postHorsemanInfo(pageNo);
                }
            }
        });

        itemFiltrateStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoiceCompilationYiHeActivity.class);     //选择门店
                // The current selection goes out under the same key the result is read from in
                // onActivityResult. The answer comes back with REQUEST_CODE_RIDER_FILTRATE_STORE.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_RIDER_FILTRATE_STORE);
            }
        });

        // 健康证
        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // Choosing a health-card state resets NAT and vaccine to ALL. The NAT and
                        // vaccine handlers below reset health to 1 in the same way.
                        healthCardQueryType = bean.id;
                        healthSelectedValue.setText(bean.name);
                        // 切换了筛选条件，核酸、疫苗切为全部
                        natQueryType = NatVaccineStatus.ALL.weight;
                        natSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();
                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                // The position is the id minus one, matching the 1 to 7 ids built in initData;
                // healthCardQueryType 1 opens at position 0.
                commonPickerView.ShowDialog(healthStatusList, healthCardQueryType - 1);
            }
        });
        // 核酸
        itemNatSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        natQueryType = bean.id;
                        natSelectedValue.setText(bean.name);
                        // The picker position is kept apart from the status id so the picker
                        // reopens on the chosen row.
                        selectedNatPosition = position;
                        // 切换了筛选条件，健康证、疫苗切为全部
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);
                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                commonPickerView.ShowDialog(natStatusList, selectedNatPosition);
            }
        });
        // 疫苗
        itemVaccineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        vaccineQueryType = bean.id;
                        vaccineSelectedValue.setText(bean.name);
                        // Stored as an index into vaccineStatusList so the picker reopens on this
                        // row.
                        selectedVaccinePosition = position;
                        // 切换了筛选条件，健康证、核酸切为全部
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);
                        natQueryType = NatVaccineStatus.ALL.weight;
                        natSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        pageNo = 1;
                        if (horsemanInfoData == null) {
                            getHorsemanInfo();
                        } else {
                            postHorsemanInfo(pageNo);
                        }
                    }
                });
                commonPickerView.ShowDialog(vaccineStatusList, selectedVaccinePosition);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogOut.showLog(TAG, "requestCode:" + requestCode);
        // 编辑骑手回来，都刷新数据
        if (requestCode == mEditHmRequestCode) {// 刷新数据
            // This runs for any result code, so a cancelled return from the detail or certificate
            // screen also reloads page 1.
            pageNo = 1;
            if (horsemanInfoData == null) {
                getHorsemanInfo();
            } else {
                postHorsemanInfo(1);
            }
        }
        // Any RESULT_OK, whatever the request code, ends in a page-1 reload through
        // healthCardOnLoad, which also refreshes the stored health-card type.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MainActivity.REQUEST_CODE_RIDER_FILTRATE_STORE) {
                Bundle extras = data.getExtras();
                // The previous selection is dropped first, so an empty or missing list from the
                // chooser means no store filter and the label shows all.
                filtrateStores.clear();
                List<StoreManageBean.StoreInfo.StoreListData> stores = (List<StoreManageBean.StoreInfo.StoreListData>) extras.getSerializable("choice_compilation");
                if (stores != null && !stores.isEmpty()) {
                    filtrateStores.addAll(stores);
                }

                if (filtrateStores.isEmpty()) {
                    storeValue.setText(R.string.all);
                } else {
                    // Each name is followed by 、 and the last character is then removed: stores A
                    // and B give A、B、 and then A、B.
                    StringBuilder sb = new StringBuilder();
                    for (StoreManageBean.StoreInfo.StoreListData store : filtrateStores) {
                        sb.append(store.storeName + "、");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    storeValue.setText(sb.toString());
                }
            }

            pageNo = 1;
            healthCardOnLoad();
        }

    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        // A failure while dismissing is only logged, so the picker is still closed and
        // super.onDestroy still runs.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();// 关闭弹窗
        }
        super.onDestroy();
    }

    /**
     * 获取骑手列表
     *
     * @param pageNow 请求的页码
     */
    private void postHorsemanInfo(final int pageNow) {
        // Builds a fresh request from the current page, search text, stores and filters and posts
        // it. On success it either replaces mList (page 1) or appends to it. The loading dialog
        // and the spring indicator are released after the try block, so they close even when
        // parsing throws.
        loadingDialog.show();//显示加载
        requestBean = new HorsemanInfoRequest();
        requestBean.pageNow = pageNow;
        requestBean.pageSize = pageSize;
        if (mRiderSource != null) {
            int id = mRiderSource.get(selectedSourcePosition).id;
            requestBean.horsemanSource = id == -1 ? null : Integer.valueOf(id);
        } else {
            requestBean.horsemanSource = null;
        }
        // Surrounding spaces are trimmed, so a query of only spaces is sent as an empty string.
        requestBean.nameOrPhone = edt_query_horseman.getText().toString().trim();
        requestBean.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()) {
            for (StoreManageBean.StoreInfo.StoreListData storeListData : filtrateStores) {
                requestBean.storeIds.add(Integer.valueOf(storeListData.storeId));
            }
        }

        // 有健康证
        if (AccountInfoManager.healthCardOn()) {
            // The health-card filter is set only when the feature is on; otherwise the request
            // leaves this field at its default.
            requestBean.healthCardQueryType = healthCardQueryType;
        }
        // 疫苗和核酸筛选
        requestBean.natCardStatus = natQueryType;
        requestBean.vaccinationCardStatus = vaccineQueryType;

        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_LIST, JsonUitls.parameters(mContext, requestBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            Log.e(TAG, "" + jsonObject);
                            Gson gson = new Gson();
                            HorsemanListBean.HorsemanListData data = gson.fromJson(jsonObject.toString(), HorsemanListBean.class).data;
                            // Updated from every successful page, so the load-more limit follows
                            // the latest server count.
                            totalPages = data.getPages();
                            List<HorsemanInfoData> list = data.getRows();
                            // Page 1 replaces the list and puts the signed-in rider's own row
                            // first. That row is built from horsemanInfoData, not from the
                            // response rows.
                            if (pageNow == 1) {
                                mList.clear();
                                HorsemanInfoData horsemanInfoDataSelf = new HorsemanInfoData();
                                horsemanInfoDataSelf.id = horsemanInfoData.horsemanId;
                                horsemanInfoDataSelf.horsemanName = horsemanInfoData.horsemanName;
                                horsemanInfoDataSelf.workStatus = horsemanInfoData.workStatus;
                                horsemanInfoDataSelf.status = horsemanInfoData.status;
                                horsemanInfoDataSelf.horsemanType = horsemanInfoData.horsemanType;
                                horsemanInfoDataSelf.horsemanSource = horsemanInfoData.horsemanSource;
                                if (horsemanInfoData.healthCardCheckVO != null) {
                                    // healthCardQueryType is set in order. examineStatus 0 or 2
                                    // sets 3. Then a non-null checkCode sets 3; otherwise
                                    // examineStatus 1 sets 7. A missing VO sets 3. Example:
                                    // examineStatus 1 with a null checkCode gives 7, and with a
                                    // check code gives 3. examineStatus 2 with a null checkCode
                                    // gives 3. Other combinations keep the new object's default.
                                    if (horsemanInfoData.healthCardCheckVO.examineStatus == 0 || horsemanInfoData.healthCardCheckVO.examineStatus == 2) {
                                        horsemanInfoDataSelf.healthCardQueryType = 3;
                                    }

                                    if (horsemanInfoData.healthCardCheckVO.checkCode != null) {//有效期预警
                                        horsemanInfoDataSelf.healthCardQueryType = 3;
                                    } else {
                                        if (horsemanInfoData.healthCardCheckVO.examineStatus == 1) { //审核通过
                                            horsemanInfoDataSelf.healthCardQueryType = 7;
                                        }
                                    }
                                } else {
                                    horsemanInfoDataSelf.healthCardQueryType = 3;
                                }
                                horsemanInfoDataSelf.canDelivery = horsemanInfoData.canDelivery;
                                horsemanInfoDataSelf.contractOverTime = horsemanInfoData.contractOver;
                                horsemanInfoDataSelf.natCard = horsemanInfoData.natCard;
                                horsemanInfoDataSelf.vaccinationCard = horsemanInfoData.vaccinationCard;

                                LogOut.showLog("HorsemanInfoActivity", "自己 健康证：" + (horsemanInfoData.healthCardCheckVO != null ? horsemanInfoData.healthCardCheckVO.examineStatus : null));


                                //设置自己的权限
                                LogOut.showLog("HorsemanInfoActivity", "自己的身份证信息：" + AccountInfoManager.idCardOn() + " | url:" + horsemanInfoData.ossIdCardFrontUrl + " | " + horsemanInfoData.ossIdCardReverseUrl);
                                // uploadIdCard is false only when the ID-card feature is on and at
                                // least one of the two image URLs is non-empty. Both URLs empty,
                                // or the feature off, give true.
                                if (AccountInfoManager.idCardOn()) {         //身份证是否打开
                                    if (TextUtils.isEmpty(horsemanInfoData.ossIdCardFrontUrl) && TextUtils.isEmpty(horsemanInfoData.ossIdCardReverseUrl)) {
                                        horsemanInfoDataSelf.uploadIdCard = true;
                                    } else {
                                        horsemanInfoDataSelf.uploadIdCard = false;
                                    }
                                } else {
                                    horsemanInfoDataSelf.uploadIdCard = true;
                                }
                                mList.add(horsemanInfoDataSelf);

                            }
                            // Rows carrying the signed-in rider's id are skipped on every page,
                            // since that rider is already the first row of page 1.
                            for (HorsemanInfoData listData : list) {
                                if (listData.id != AccountInfoManager.gethId()) {
                                    mList.add(listData);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            LogOut.showToast(getContext(), R.string.network_bad_error);
                        }
                        // This cleanup sits outside the try, so the dialog and the refresh
                        // indicator close on both the success path and the parse-failure path.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();//隐藏加载
                        }
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A failed load more steps pageNo back so the next pull retries the same
                        // page. Example: pageNo is raised to 3 and page 3 fails, so pageNo returns
                        // to 2. The pageNo == pageNow check leaves pageNo alone if another action
                        // has already changed it.
                        if (pageNow > 1 && pageNo == pageNow) {
                            pageNo--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }


}
