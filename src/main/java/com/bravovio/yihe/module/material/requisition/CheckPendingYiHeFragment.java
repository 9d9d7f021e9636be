/*
 * Lists material applications filtered by application type, and opens a detail screen when a row
 * is tapped. The constructor builds the fixed picker choices (all, requisition, scrap). initData
 * selects the first choice and sends the first request. Each later picker choice changes only the
 * apply type on the shared listMaterialApplyReq and requests again. Each successful reply goes to
 * the adapter, and its row count goes to the parent fragment's setTab1Num. A RESULT_OK reaching
 * onActivityResult reloads with the current filter.
 */
package com.bravovio.yihe.module.material.requisition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MaterialRequisitionLvAdapter;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.MaterialApplicationBean;
import com.bravovio.yihe.bean.MaterialApplicationListBean;
import com.bravovio.yihe.bean.request.ListMaterialApplyReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckPendingYiHeFragment extends Fragment {
    /**
     * Intent extra key carrying the tapped application's id to the detail activity.
     */
    public static final String APPLICATION_ID = "applicationId";
    private ListView lv;
    private LoadingProgressDialog loadingProgressDialog;
    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    /**
     * Picker choices with ids 0, 1 and 2. The selection listener turns the id into the request's
     * apply type.
     */
    private List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;
    /**
     * Index of the current choice in applicationTypeBeans, so the picker reopens on it.
     */
    private int selectedPosition;
    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout emptyLl;
    private CommonPickerView commonPickerView;
    private ListMaterialApplyReq listMaterialApplyReq;

    /**
     * Filled in the constructor, so the choices are built once per fragment instance and are
     * already present when onCreateView runs.
     */
    public CheckPendingYiHeFragment() {
        CommonPickerBean commonPickerBean = new CommonPickerBean();
        commonPickerBean.name = UIUtils.getString(R.string.all);
        commonPickerBean.id = 0;
        CommonPickerBean requisitionBean = new CommonPickerBean();
        requisitionBean.name = UIUtils.getString(R.string.material_requisition);
        requisitionBean.id = 1;
        CommonPickerBean scrapBean = new CommonPickerBean();
        scrapBean.name = UIUtils.getString(R.string.application_scrap);
        scrapBean.id = 2;
        applicationTypeBeans.add(commonPickerBean);
        applicationTypeBeans.add(requisitionBean);
        applicationTypeBeans.add(scrapBean);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_pending, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        itemApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new selection listener is set on each click, just before the dialog is shown.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selectedBean, int position) {
                        selectedPosition = position;
                        valueApplicationType.setText(selectedBean.name);
                        String applicationType = null;
                        // Picker id 1 is sent as "0" and id 2 as "1". Id 0 leaves the type null,
                        // the same as the initial request.
                        if (selectedBean.id == 1) {
                            applicationType = "0";
                        } else if (selectedBean.id == 2) {
                            applicationType = "1";
                        }
                        // queryType and approvedStatus keep the values set in initData, and only
                        // the apply type changes between requests.
                        listMaterialApplyReq.setApplyType(applicationType);
                        getMaterialApplyBeans();
                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans, selectedPosition);
            }
        });
        // The adapter is created in initData, so this must run after initData or the adapter would
        // still be null.
        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialRequisitionDetailYiHeActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Starts on the first choice, index 0.
        selectedPosition = 0;
        valueApplicationType.setText(applicationTypeBeans.get(selectedPosition).name);

        // The adapter starts with no data and is filled by the first reply.
        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(0, null);
        lv.setAdapter(materialRequisitionLvAdapter);
        listMaterialApplyReq = new ListMaterialApplyReq();
        // Initial filter is query type 0 with approval status and apply type unset, matching the
        // first picker choice.
        listMaterialApplyReq.setQueryType(0);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);
        getMaterialApplyBeans();
    }

    private void getMaterialApplyBeans() {
        loadingProgressDialog.show();
        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL, JsonUitls.parameters(getContext(), listMaterialApplyReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                MaterialApplicationListBean materialApplicationListBean = new Gson().fromJson(jsonObject.toString(), MaterialApplicationListBean.class);
                List<MaterialApplicationBean> applicationBeans = materialApplicationListBean.getData();
                materialRequisitionLvAdapter.updateMaterialApplicationBeans(applicationBeans);
                // Returns null when the fragment is not nested. A parent of another type would
                // make this cast throw ClassCastException.
                MaterialRequisitionYiHeFragment materialRequisitionFragment = (MaterialRequisitionYiHeFragment) getParentFragment();
                if (materialRequisitionFragment != null) {
                    // For example, 5 rows in the reply give setTab1Num(5).
                    materialRequisitionFragment.setTab1Num(applicationBeans.size());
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

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        lv = view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);

        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);

        // The empty header view takes list position 0, so ListView positions run one above adapter
        // positions.
        lv.addHeaderView(new View(getActivity()));

        // The loading dialog and the picker are created once per view, and their fields are shared
        // by every request and click.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView = new CommonPickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is.
        if(resultCode== Activity.RESULT_OK){
            getMaterialApplyBeans();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
