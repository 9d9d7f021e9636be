/*
 * Builds and submits a material request: on start it fetches the approver list, picks the first
 * approver, then fetches that approver's warehouse materials filtered by the chosen application
 * type, and the user fills rows of material and count through the list adapter. The approver
 * picker, the type picker and the per-row material picker share one CommonPickerView, and each tap
 * replaces its selected listener before showing it. Picker ids are indexes into approverList or
 * selectMaterialBeans. Every choice is written into the shared materialApplyReq, which checkApply
 * validates and completes with the rows before reqApplyMaterial posts it and returns RESULT_OK. A
 * touch outside a focused EditText hides the keyboard.
 */
package com.bravovio.yihe.module.material.requisition;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.ApplyMaterialListAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.Approver;
import com.bravovio.yihe.bean.ApproverListBean;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.MaterialSelectBean;
import com.bravovio.yihe.bean.MaterialSelectedListBean;
import com.bravovio.yihe.bean.request.MaterialApplyReq;
import com.bravovio.yihe.bean.request.MaterialListBean;
import com.bravovio.yihe.bean.request.MaterialListBeanReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaterialRequisitionYiHeActivity extends BaseActivity {

    private TextView btnAddItem;
    private ListView lv;
    private LinearLayout itemSelectMasterRider;
    private TextView masterRiderName;
    private LinearLayout itemSelectApplicationType;
    private TextView valueApplicationType;
    private TextView btnSave;
    private TextView textTitle;
    private ImageView btnBack;
    private LoadingProgressDialog loadingProgressDialog;
    private CommonPickerView commonPickerView;
    private List<Approver> approverList;
    // 已选择的审批人在lists中的位置
    private int selectedApproverPosition;
    /**
     * Picker entries for approvers; each entry's id equals its index in approverList, so a picked
     * id can be passed straight to approverList.get.
     */
    private List<CommonPickerBean> selectApproverList = new ArrayList<>();
    /**
     * Picker entries for materials, numbered 0..n-1 in the same order as selectMaterialBeans, so a
     * picked id indexes that list.
     */
    private List<CommonPickerBean> selectMaterialList = new ArrayList<>();
    /**
     * Rows of the request being edited, shown by the adapter; when the form passes checkApply this
     * list is set on materialApplyReq as its stocks.
     */
    private List<MaterialListBean> materialListBeans;
    /**
     * Materials offered for the current approver's warehouse after filtering by application type.
     */
    private List<MaterialSelectBean> selectMaterialBeans = new ArrayList<>();
    private ApplyMaterialListAdapter applyMaterialListAdapter;
    /**
     * One request object filled step by step by the type, approver and row selections, then posted
     * as is.
     */
    private MaterialApplyReq materialApplyReq;
    /**
     * Two entries: id 0 requisition and id 1 scrap; the id becomes the request's apply type and
     * decides how materials are filtered.
     */
    private List<CommonPickerBean> applicationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_material_requisition);
        // initData creates the adapter that initListener registers its item listener on, so
        // initView, initData, initListener must run in this order.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 申请类型
        itemSelectApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is shared, so each tap sets its own listener right before showing it;
                // whichever listener was set last handles the selection.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selected, int position) {
                        materialApplyReq.setApplyType(selected.id);
                        valueApplicationType.setText(selected.name);
                        // A type change resets the rows and reloads materials, because which
                        // materials are allowed depends on the type.
                        initApplyListAndSelectMaterial();
                    }
                });
                commonPickerView.ShowDialog(applicationType, materialApplyReq.getApplyType());
            }
        });
        // 选择主骑
        itemSelectMasterRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectApproverList stays empty until the approver request succeeds, so the
                // picker cannot open before then.
                if (selectApproverList.isEmpty()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_application_materials));
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selected, int position) {
                        // 更新主骑名字
                        selectedApproverPosition = selected.id;
                        // selected.id is the index assigned in getApproverList; setMasterRider
                        // also rewrites the request's approver fields and reloads materials for
                        // that approver's warehouse.
                        setMasterRider(approverList.get(selectedApproverPosition));
                        // 初始化申请列表
                        materialListBeans.clear();
                        // Rows are reset to one empty row, since earlier rows may hold materials
                        // from the previous approver's list.
                        materialListBeans.add(new MaterialListBean());
                        applyMaterialListAdapter.notifyDataSetChanged();
                    }
                });
                commonPickerView.ShowDialog(selectApproverList, selectedApproverPosition);
            }
        });
        // 添加新的申请
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialListBeans.add(new MaterialListBean());
                applyMaterialListAdapter.notifyDataSetChanged();
            }
        });
        // 提交申请
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkApply returns true when the form is invalid, after showing a toast, so the
                // request is only sent on false.
                if (checkApply()) return;
                reqApplyMaterial();
            }
        });
        applyMaterialListAdapter.setItemClickListener(new ApplyMaterialListAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Removing the last row leaves an empty list, which passes checkApply's row loop.
                materialListBeans.remove(position);
                applyMaterialListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectMaterial(int position) {
                // The material list is empty until getSelectMaterialList succeeds with at least
                // one usable material.
                if (selectMaterialList.isEmpty()) {
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_application_materials));
                    return;
                }
                // The row object is captured here so the callback, which runs later, updates this
                // row.
                MaterialListBean materialListBean = materialListBeans.get(position);
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean selected, int listPosition) {

                        // selected.id indexes selectMaterialBeans, because getSelectMaterialList
                        // numbered the picker entries in the same order.
                        MaterialSelectBean materialSelectBean = selectMaterialBeans.get(selected.id);
                        materialListBean.setMaterialId(materialSelectBean.getMaterialId());
                        materialListBean.setMaterialName(materialSelectBean.getName());
                        materialListBean.setMaterialStockId(materialSelectBean.getMaterialStockId());
                        // Storing the picker position lets the next ShowDialog for this row open
                        // on the previous choice.
                        materialListBean.setMaterialListPosition(listPosition);
                        applyMaterialListAdapter.notifyDataSetChanged();
                    }
                });
                commonPickerView.ShowDialog(selectMaterialList, materialListBean.getMaterialListPosition());
            }
        });
    }

    /**
     * Returns true at the first failed rule after showing its toast; only when every rule passes
     * are the rows copied into the request as stocks and false returned.
     */
    private boolean checkApply() {
        // 检查主骑选择
        if (materialApplyReq.getApproverId() == -1) {
            LogOut.showToast(getApplicationContext(), getString(R.string.select_your_rider));
            return true;
        }
        for (MaterialListBean materialListBean : materialListBeans) {
            // 检查物料选择
            if (materialListBean.getMaterialId() == -1) {
                LogOut.showToast(getApplicationContext(), getString(R.string.select_application_materials));
                return true;
            }
            // 检查申请物料数量
            if (materialListBean.getApplyCount() == null || materialListBean.getApplyCount() < 1) {
                LogOut.showToast(getApplicationContext(), getString(R.string.applications_positive_integers));
                return true;
            }
        }
        materialApplyReq.setStocks(materialListBeans);
        return false;
    }

    private void reqApplyMaterial() {
        // The dialog stays up until the post completes; on success the activity finishes with
        // RESULT_OK so the opener can react, and on error the base callback runs and the dialog is
        // closed.
        loadingProgressDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.MATERIAL_APPLY_REQ, JsonUitls.parameters(getApplication(), materialApplyReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        closeLoading();
                        LogOut.showToast(getApplicationContext(), getString(R.string.application_approved));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                    }
                });
    }

    /**
     * Runs after a type change: rows go back to one empty row, then materials are reloaded for the
     * selected approver's warehouse with the new type; with no approvers loaded only the toast is
     * shown.
     */
    private void initApplyListAndSelectMaterial() {
        materialListBeans.clear();
        materialListBeans.add(new MaterialListBean());
        applyMaterialListAdapter.notifyDataSetChanged();
        if (approverList == null || approverList.isEmpty()) {
            LogOut.showToast(getApplicationContext(), getString(R.string.no_approval_rider));
            return;
        }
        // 获取物料列表
        getSelectMaterialList(approverList.get(selectedApproverPosition).getWarehouseId());
    }

    private void initData() {
        // The request is created first because the default type below and getApproverList's
        // callback both write into it.
        materialApplyReq = new MaterialApplyReq();
        applicationType = new ArrayList<>();
        CommonPickerBean commonPickerBeanRequisition = new CommonPickerBean();
        commonPickerBeanRequisition.name = (getString(R.string.material_requisition));
        commonPickerBeanRequisition.id = (0);
        CommonPickerBean commonPickerBeanScrap = new CommonPickerBean();
        commonPickerBeanScrap.name = (getString(R.string.application_scrap));
        commonPickerBeanScrap.id = (1);
        applicationType.add(commonPickerBeanRequisition);
        applicationType.add(commonPickerBeanScrap);
        valueApplicationType.setText(commonPickerBeanRequisition.name);
        // The default type is requisition (id 0), so the first material load keeps only materials
        // with status 1.
        materialApplyReq.setApplyType(commonPickerBeanRequisition.id);
        getApproverList();
        // list
        materialListBeans = new ArrayList<>();
        // The list starts with one empty row for the user to fill.
        materialListBeans.add(new MaterialListBean());
        applyMaterialListAdapter = new ApplyMaterialListAdapter(materialListBeans);
        lv.setAdapter(applyMaterialListAdapter);
    }

    /**
     * Loads approvers, builds picker entries whose id is the index, and selects the first
     * approver; on an empty list only the toast is shown and no materials are requested.
     */
    private void getApproverList() {
        loadingProgressDialog.show();
        HttpUtil.post(getApplicationContext(), HttpURL.GET_APPROVER_LIST, JsonUitls.parameters(getApplicationContext(), null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        ApproverListBean approverListBean = new Gson().fromJson(result.toString(), ApproverListBean.class);
                        approverList = approverListBean.getData();
                        if (approverList == null || approverList.isEmpty()) {
                            LogOut.showToast(getApplicationContext(), getString(R.string.no_approval_rider));
                            closeLoading();
                            return;
                        }
                        selectApproverList.clear();
                        for (int i = 0; i < approverList.size(); i++) {
                            CommonPickerBean bean = new CommonPickerBean();
                            bean.name = (approverList.get(i).getHorsemanName());
                            bean.id = (i);
                            selectApproverList.add(bean);
                        }
                        // The success path does not close the dialog itself: setMasterRider starts
                        // the material request, whose callback closes it, so the dialog stays up
                        // until the materials arrive.
                        selectedApproverPosition = 0;
                        setMasterRider(approverList.get(selectedApproverPosition));
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                    }
                });
    }

    /**
     * Shows the approver's name, copies its fields into the request and reloads materials for its
     * warehouse.
     */
    private void setMasterRider(Approver approver) {
        masterRiderName.setText(approver.getHorsemanName());
        setApproverParameter(approver);
        getSelectMaterialList(approver.getWarehouseId());
    }

    private void setApproverParameter(Approver approver) {
        // 设置审批人参数
        materialApplyReq.setApproverId(approver.getHorsemanId());
        materialApplyReq.setApproverName(approver.getHorsemanName());
        materialApplyReq.setApproverWarehouseId(approver.getWarehouseId());
        materialApplyReq.setApproverWarehouseName(approver.getWarehouseName());
    }

    /**
     * Posts the current apply type and the warehouse id; on success both material lists are
     * cleared first, so entries from an earlier warehouse or type never remain.
     */
    private void getSelectMaterialList(int warehouseId) {
        loadingProgressDialog.show();
        MaterialListBeanReq req = new MaterialListBeanReq();
        req.setApplyType(materialApplyReq.getApplyType());
        req.setWarehouseId(warehouseId);

        HttpUtil.post(getApplicationContext(), HttpURL.GET_Material_LIST, JsonUitls.parameters(getApplicationContext(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        MaterialSelectedListBean materialListBean = new Gson().fromJson(result.toString(), MaterialSelectedListBean.class);
                        List<MaterialSelectBean> materialSelectBeans = materialListBean.getMaterialSelectBeans();
                        // 更新材料列表
                        selectMaterialBeans.clear();
                        selectMaterialList.clear();
                        if (materialSelectBeans.isEmpty()) {
                            LogOut.showToast(getApplicationContext(), getString(R.string.no_application_materials));
                        } else {
                            // 若申请类型为 报废 则不过滤材料，若申请类型为 领用 则只保留状态为1的材料
                            if (materialApplyReq.getApplyType() == 0) {
                                for (MaterialSelectBean materialSelectBean : materialSelectBeans) {
                                    if (materialSelectBean.getStatus() != 1) continue;
                                    selectMaterialBeans.add(materialSelectBean);
                                }
                            } else {
                                selectMaterialBeans.addAll(materialSelectBeans);
                            }

                            // The filtered list can be empty even when the server returned
                            // materials, e.g. a requisition where no item has status 1.
                            if (selectMaterialBeans.isEmpty()){
                                LogOut.showToast(getApplicationContext(), getString(R.string.no_application_materials));
                            } else {
                                for (int i = 0; i < selectMaterialBeans.size(); i++) {
                                    CommonPickerBean bean = new CommonPickerBean();
                                    bean.name = (selectMaterialBeans.get(i).getName());
                                    bean.id = (i);
                                    selectMaterialList.add(bean);
                                }
                            }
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

    private void initView() {
        btnAddItem = findViewById(R.id.btn_add_item);
        lv = findViewById(R.id.lv);
        itemSelectMasterRider = findViewById(R.id.item_select_master_rider);
        masterRiderName = findViewById(R.id.master_rider_name);
        itemSelectApplicationType = findViewById(R.id.item_select_application_type);
        valueApplicationType = findViewById(R.id.value_application_type);
        btnSave = findViewById(R.id.btn_save);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        lv.addHeaderView(new View(getApplicationContext()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, e.g. when the
        // user leaves while a request is running.
        closeLoading();
    }

    /**
     * Only dismisses when the dialog exists and is showing, so repeated calls from several
     * callbacks do nothing.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once per touch; the event always
        // goes on to super so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // Clearing focus keeps the EditText from holding focus after its keyboard is
                // hidden.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside; e.g. with left
            // 100 and width 200, x 150 keeps the keyboard and x 50 hides it, and y is checked the
            // same way.
            return !(event.getX() > left && event.getX() < right)
                    || !(event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
