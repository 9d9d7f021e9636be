/*
 * Shows the material applications returned for query type 1, filtered by an audit status picker
 * and a start–end date range. Creating the view runs initView, initData and initListener in that
 * order. initData fills the request and sets both dates to today but does not fetch, so the list
 * stays empty until the first query or a RESULT_OK result. The status picker and both date pickers
 * only change state: the status goes straight into the shared request, while the dates are kept as
 * strings and copied into it when the query button passes its checks. Each fetch posts the request
 * to LIST_MATERIAL and replaces the adapter's rows.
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
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckedYiHeFragment extends Fragment {
    /**
     * Intent extra key carrying the tapped application id to MaterialReviewYiHeActivity.
     */
    public static final String APPLICATION_ID = "applicationId";

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lv;
    private TextView tvStartTime, tvEndTime,btnQuery;
    private LinearLayout itemApplicationType,itemAuditStatus;
    private TextView valueApplicationType,valueAuditStatus;


    private LoadingProgressDialog loadingProgressDialog;
    private CommonPickerView commonPickerView;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    /**
     * auditStatusPos indexes auditStatusBeans and is handed back to the picker so it reopens on
     * the current choice.
     */
    private int applicationTypePos,auditStatusPos;
    /**
     * Filled once in the constructor: id 0 for all, 1 for approve, 2 for rejected.
     */
    private final List<CommonPickerBean> auditStatusBeans;


    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    private ListMaterialApplyReq listMaterialApplyReq;
    /**
     * Used both to format picked dates and to parse them again when querying, so a string it
     * produced parses back to the same day.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Start and end dates as yyyy-MM-dd text; set to today in initData and replaced by each date
     * picker selection.
     */
    private String startDate, endDate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }


    private void initListener() {
        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int applicationId) {
                Intent intent = new Intent(getActivity(), MaterialReviewYiHeActivity.class);
                intent.putExtra(APPLICATION_ID, applicationId);
                // Started on the host activity, so the result goes to the activity's
                // onActivityResult under REQUEST_CODE_MATERIAL_LIST_REFRESH.
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
            }
        });

        itemAuditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int pos) {
                        auditStatusPos = pos;
                        valueAuditStatus.setText(bean.name);
                        // Maps the picker id to approved status: 1 gives "1", 2 gives "2", and 0
                        // (all) gives null, clearing the filter. No fetch happens here; the new
                        // status is sent with the next query.
                        String approvedStatus = null;
                        if(bean.id == 1){
                            approvedStatus = "1";
                        }else if(bean.id == 2){
                            approvedStatus = "2";
                        }
                        listMaterialApplyReq.setApprovedStatus(approvedStatus);
                    }
                });
                commonPickerView.ShowDialog(auditStatusBeans, auditStatusPos);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date selectDate) {
                // The picked date is stored as text and shown; it reaches the request only when
                // the query button runs.
                startDate = simpleDateFormat.format(selectDate);
                tvStartTime.setText(startDate);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });

        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date selectDate) {
                endDate = simpleDateFormat.format(selectDate);
                tvEndTime.setText(endDate);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parsing the stored strings gives midnight of each day, so the comparison and
                    // difference below work in whole days.
                    Date startDateTime = simpleDateFormat.parse(startDate);
                    Date endDateTime = simpleDateFormat.parse(endDate);
                    // A start after the end is refused with a toast and no fetch.
                    if (startDateTime.compareTo(endDateTime) > 0) {
                        LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                    } else {
                        // Milliseconds divided by one day's length, truncated. Starting on the 1st
                        // and ending on the 31st of a month gives 30 and passes; ending one day
                        // later gives 31 and is refused, so at most 31 days are covered, counting
                        // both ends.
                        long temp = (endDateTime.getTime() - startDateTime.getTime()) / (1000 * 60 * 60 * 24);
                        if (temp > 30) {
                            LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                        } else {
                            // Whole days are covered: the start gets 00:00:00 and the end 23:59:59
                            // before the fetch.
                            listMaterialApplyReq.setStartTime(startDate + " 00:00:00");
                            listMaterialApplyReq.setEndTime(endDate + " 23:59:59");
                            getMaterialApplyBeans();
                        }
                    }
                } catch (ParseException e) {
                    // A date string that fails to parse is only logged; no toast or fetch follows.
                    e.printStackTrace();
                }
            }
        });
    }


    private void initData() {
        applicationTypePos=0;
        auditStatusPos=0;
        // The status display starts on entry 0 (all), matching the null status set on the request
        // below.
        valueAuditStatus.setText(auditStatusBeans.get(0).name);

        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(1, null);
        lv.setAdapter(materialRequisitionLvAdapter);

        // 材料申领
        listMaterialApplyReq = new ListMaterialApplyReq();
        // Query type 1 separates this request from the query type 0 request of
        // CheckPendingYiHeFragment.
        listMaterialApplyReq.setQueryType(1);
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);
        // Both ends start at today, so the first query covers a single day unless the pickers
        // change them.
        String today = DateFormatUtil.getToday();
        endDate = today;
        startDate = today;
        tvStartTime.setText(today);
        tvEndTime.setText(endDate);
    }

    private void getMaterialApplyBeans(){
        // Shown before the post and closed in either callback through closeLoading.
        loadingProgressDialog.show();

        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL, JsonUitls.parameters(getContext(), listMaterialApplyReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        Gson gson = new Gson();
                        // Gson parses the whole response; only its data list goes to the adapter,
                        // which replaces the shown rows. No count is reported to a parent
                        // fragment.
                        MaterialApplicationListBean materialApplicationListBean = gson.fromJson(result.toString(), MaterialApplicationListBean.class);

                        List<MaterialApplicationBean> materialApplicationBeans = materialApplicationListBean.getData();
                        materialRequisitionLvAdapter.updateMaterialApplicationBeans(materialApplicationBeans);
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

        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        lv = view.findViewById(R.id.lv);
        // The empty-state layout filled above is shown by the ListView whenever the adapter has no
        // rows.
        lv.setEmptyView(emptyLl);

        btnQuery = view.findViewById(R.id.btn_query);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);

        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);

        itemAuditStatus = view.findViewById(R.id.item_audit_status);
        valueAuditStatus = view.findViewById(R.id.value_audit_status);

        // An empty View is added as header here, before initData calls setAdapter, the order older
        // Android releases require for header views.
        lv.addHeaderView(new View(getActivity()));

        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        commonPickerView = new CommonPickerView(getActivity());

        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());


        // The application type row is hidden and has no listener, so the request keeps the null
        // apply type from initData.
        itemApplicationType.setVisibility(View.GONE);
    }

    /**
     * Builds the three status picker entries once per instance, with labels read through UIUtils.
     */
    public CheckedYiHeFragment() {
        CommonPickerBean all = new CommonPickerBean();
        all.name = UIUtils.getString(R.string.all);
        all.id = 0;

        auditStatusBeans = new ArrayList<>();

        CommonPickerBean status1 = new CommonPickerBean();
        status1.name = UIUtils.getString(R.string.approve);
        status1.id = 1;

        CommonPickerBean status2 = new CommonPickerBean();
        status2.name = UIUtils.getString(R.string.review_the_rejected);
        status2.id = 2;

        auditStatusBeans.add(all);
        auditStatusBeans.add(status1);
        auditStatusBeans.add(status2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches on RESULT_OK whatever the request code, reusing the request as it stands, with
        // whatever status and times it last received.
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
