/*
 * Shows the material applications returned for query type 0, with a picker row that filters them
 * by application type. Creating the view runs initView, initData and initListener in that order:
 * views and dialogs first, then the adapter and request object, then the listeners that use both.
 * Each fetch posts the one shared request object to LIST_MATERIAL and replaces the adapter's rows
 * with the parsed data. It also reports the row count to the parent fragment. A picker choice, or
 * a RESULT_OK reaching onActivityResult, edits or reuses that same request and fetches again.
 */
package com.bravovio.yihe.module.material.review;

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
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 审核
public class CheckPendingYiHeFragment extends Fragment {
    /**
     * Intent extra key under which the tapped row's application id is passed to
     * MaterialReviewYiHeActivity.
     */
    public static final String APPLICATION_ID = "applicationId";
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lv;
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;

    private LoadingProgressDialog loadingProgressDialog;
    private CommonPickerView commonPickerView;
    /**
     * Index into applicationTypeBeans of the current choice; it is handed back to the picker so
     * the picker reopens on it.
     */
    private int selectedPosition;
    /**
     * Picker entries built in the constructor: id 0 for all, 1 for requisition and 2 for scrap;
     * onSelected maps these ids to the request's apply type.
     */
    private List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();

    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    private ListMaterialApplyReq listMaterialApplyReq;

    /**
     * Builds the three picker entries once per instance, reading their labels through UIUtils.
     */
    public CheckPendingYiHeFragment() {
        CommonPickerBean all = new CommonPickerBean();
        all.name = UIUtils.getString(R.string.all);
        all.id = 0;

        CommonPickerBean applyType1 = new CommonPickerBean();
        applyType1.name = UIUtils.getString(R.string.material_requisition);
        applyType1.id = 1;

        CommonPickerBean applyType2 = new CommonPickerBean();
        applyType2.name = UIUtils.getString(R.string.application_scrap);
        applyType2.id = 2;

        applicationTypeBeans.add(all);
        applicationTypeBeans.add(applyType1);
        applicationTypeBeans.add(applyType2);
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
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int pos) {
                        selectedPosition = pos;
                        valueApplicationType.setText(bean.name);
                        // Maps the picker id to the server's apply type: id 1 gives "0", id 2
                        // gives "1", and id 0 (all) leaves null, so choosing all clears the
                        // filter.
                        String applyType = null;
                        if(bean.id == 1){
                            applyType = "0";
                        }else if(bean.id == 2){
                            applyType = "1";
                        }
                        listMaterialApplyReq.setApplyType(applyType);
                        // Refetches at once with the changed request; the query type and approved
                        // status set in initData stay as they were.
                        getMaterialApplyBeans();
                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans, selectedPosition);
            }
        });

        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialReviewYiHeActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                // Started on the host activity, so the result goes to the activity's
                // onActivityResult under REQUEST_CODE_MATERIAL_LIST_REFRESH; this fragment's
                // onActivityResult below refetches only if that result reaches it.
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
            }
        });
    }

    private void initData() {
        // Starts on entry 0 (all), matching the null apply type set on the request below.
        selectedPosition=0;
        valueApplicationType.setText(applicationTypeBeans.get(0).name);

        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(1, null);
        lv.setAdapter(materialRequisitionLvAdapter);

        // 材料申领
        listMaterialApplyReq = new ListMaterialApplyReq();
        // Query type 0 is what separates this request from the one CheckedYiHeFragment sends with
        // 1; both start with status and type unset.
        listMaterialApplyReq.setQueryType(0);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);
        getMaterialApplyBeans();
    }

    private void getMaterialApplyBeans(){
        // The dialog is shown before the post and closed in both callbacks through closeLoading.
        loadingProgressDialog.show();

        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL, JsonUitls.parameters(getContext(), listMaterialApplyReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        Gson gson = new Gson();
                        // The whole response is parsed with Gson; only its data list is used.
                        MaterialApplicationListBean materialApplicationListBean = gson.fromJson(result.toString(), MaterialApplicationListBean.class);

                        List<MaterialApplicationBean> materialApplicationBeans = materialApplicationListBean.getData();
                        materialRequisitionLvAdapter.updateMaterialApplicationBeans(materialApplicationBeans);

                        // The parent, when present, shows the row count: for example, three
                        // returned applications set its first tab number to 3.
                        MaterialReviewYiHeFragment parent = (MaterialReviewYiHeFragment)getParentFragment();
                        if(parent != null){
                            parent.setTab1Num(materialApplicationBeans.size());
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

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);

        // The empty-state image and text are filled in, and that layout is then given to the
        // ListView as its empty view, shown when the adapter has no rows.
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        lv = view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);

        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);

        // An empty View is added as header here, before initData calls setAdapter, the order older
        // Android releases require for header views.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        commonPickerView = new CommonPickerView(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only the result code decides whether to refetch with the
        // unchanged request.
        if(resultCode == Activity.RESULT_OK){
            getMaterialApplyBeans();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog if a fetch is still running when the view goes, so it does not
        // outlive the view.
        closeLoading();
    }

    private void closeLoading(){
        // The null check covers a call before initView has created the dialog; isShowing skips
        // dismissing one that is already closed.
        if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
            loadingProgressDialog.dismiss();
        }
    }

}
