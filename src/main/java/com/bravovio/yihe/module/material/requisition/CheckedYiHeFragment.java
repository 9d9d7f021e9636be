/*
 * Shows a filterable list of material applications and opens the detail screen for a tapped row.
 * The two option pickers and two date pickers only change the fields and the shared request
 * object; nothing is sent until the query button checks the date range, widens it to whole days
 * and calls getMaterialApplyBeans. A successful response replaces the adapter's rows. Tapping a
 * row starts MaterialRequisitionDetailYiHeActivity with the row's application id as an int extra.
 * onCreateView must run initView, initData and initListener in that order, because each step uses
 * objects the one before it created.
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
import com.bravovio.yihe.dialog.MyTimePickerView;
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
     * Intent extra key for the application id; the detail activity reads it back with getIntExtra
     * under the same constant.
     */
    public static final String APPLICATION_ID = "applicationId";

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lv;
    private CommonPickerView commonPickerView;

    //选择申请类型
    private LinearLayout itemApplicationType;
    private TextView valueApplicationType;
    private final List<CommonPickerBean> applicationTypeBeans = new ArrayList<>();
    /**
     * Index of the current choice in applicationTypeBeans; it is handed back to the picker so the
     * dialog opens on the option already chosen.
     */
    private int applicationTypePos;

    //选择审核状态
    private LinearLayout itemAuditStatus;
    private TextView valueAuditStatus;
    private final List<CommonPickerBean> auditStatusBeans;
    private int auditStatusPos;

    //开始结束时间
    private TextView tvStartTime;
    private TextView tvEndTime;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;

    /**
     * One pattern both formats the picker dates for display and parses them back in the query
     * handler; it keeps only the day, so parsed values fall at midnight.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day text for the range; initData sets both to today, the date pickers overwrite them and the
     * query handler parses them.
     */
    private String startDate;
    private String endDate;

    //查询记录
    private TextView btnQuery;

    /**
     * Collects the filters between queries; onActivityResult reuses it unchanged to repeat the
     * last query.
     */
    private ListMaterialApplyReq listMaterialApplyReq;
    private MaterialRequisitionLvAdapter materialRequisitionLvAdapter;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Builds both option lists. The same "all" bean with id 0 is the first entry of each list, and
     * choosing it sets that filter to null.
     */
    public CheckedYiHeFragment() {
        CommonPickerBean commonPickerBean = new CommonPickerBean();
        commonPickerBean.name = UIUtils.getString(R.string.all);
        commonPickerBean.id = 0;

        CommonPickerBean commonPickerBean1 = new CommonPickerBean();
        commonPickerBean1.name = UIUtils.getString(R.string.material_requisition);
        commonPickerBean1.id = 1;
        CommonPickerBean commonPickerBean2 = new CommonPickerBean();
        commonPickerBean2.name = UIUtils.getString(R.string.application_scrap);
        commonPickerBean2.id = 2;

        applicationTypeBeans.add(commonPickerBean);
        applicationTypeBeans.add(commonPickerBean1);
        applicationTypeBeans.add(commonPickerBean2);

        auditStatusBeans = new ArrayList<>();
        CommonPickerBean commonPickerBean3 = new CommonPickerBean();
        commonPickerBean3.name = UIUtils.getString(R.string.approve);
        commonPickerBean3.id = 1;
        CommonPickerBean commonPickerBean4 = new CommonPickerBean();
        commonPickerBean4.name = UIUtils.getString(R.string.review_the_rejected);
        commonPickerBean4.id = 2;

        auditStatusBeans.add(commonPickerBean);
        auditStatusBeans.add(commonPickerBean3);
        auditStatusBeans.add(commonPickerBean4);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checked, container, false);
        // initView must come first: initData writes to the views and initListener registers on the
        // pickers it creates.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        // The adapter supplies the application id itself, so the row position is not used to look
        // anything up.
        materialRequisitionLvAdapter.setItemClickListener(new MaterialRequisitionLvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int applicationId) {
                Intent intent=new Intent(getActivity(),MaterialRequisitionDetailYiHeActivity.class);
                intent.putExtra(APPLICATION_ID,applicationId);
                startActivity(intent);
            }
        });

        itemApplicationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single CommonPickerView serves both filters, so each click installs its own
                // listener just before showing the dialog; without that, the choice would go to
                // whichever filter set the listener last.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {

                        applicationTypePos=position;
                        valueApplicationType.setText(bean.name);
                        // Maps picker id to the request value: id 1 gives "0", id 2 gives "1", and
                        // "all" (id 0) leaves null.
                        String applyType=null;
                        if (bean.id==1){
                            applyType="0";
                        }else if (bean.id==2){
                            applyType="1";
                        }
                        listMaterialApplyReq.setApplyType(applyType);

                    }
                });
                commonPickerView.ShowDialog(applicationTypeBeans,applicationTypePos);
            }
        });

        itemAuditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        auditStatusPos=position;
                        valueAuditStatus.setText(bean.name);

                        // Unlike the application type, the audit picker id passes through
                        // unchanged: id 1 gives "1", id 2 gives "2", id 0 gives null.
                        String approvedStatus=null;
                        if (bean.id==1){
                            approvedStatus="1";
                        }else if (bean.id==2){
                            approvedStatus="2";
                        }
                        listMaterialApplyReq.setApprovedStatus(approvedStatus);
                    }
                });
                commonPickerView.ShowDialog(auditStatusBeans,auditStatusPos);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               fromTimePickerView.ShowDialog();
            }
        });

        // Registered once; it only records and displays the day, and the request's time fields are
        // set later by the query handler.
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                startDate = simpleDateFormat.format(date);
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
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tvEndTime.setText(endDate);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parsing the stored strings turns both days into midnight values, so the
                    // subtraction below counts whole days.
                    Date start = simpleDateFormat.parse(startDate);
                    Date end = simpleDateFormat.parse(endDate);
                    int result = start.compareTo(end);
                    // A start later than the end is rejected with a toast, and no request is sent.
                    if (result > 0) {
                        LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                    } else {
                        long c = end.getTime() - start.getTime();
                        // Integer division by 86,400,000 ms gives whole days; for example, a start
                        // on the 1st and an end on the 31st differ by 30 days and pass, while an
                        // end on the 1st of the next month (in a 31-day month) gives 31 and is
                        // rejected.
                        long time = c / (1000 * 60 * 60 * 24);
                        if (time > 30) {
                            LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                        } else {
                            // Widens the day range to the first and last second, so records from
                            // the whole end day are included.
                            listMaterialApplyReq.setStartTime(startDate+" 00:00:00");
                            listMaterialApplyReq.setEndTime(endDate+" 23:59:59");

                            getMaterialApplyBeans();
                        }
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged; no toast is shown and no request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        applicationTypePos = 0;
        auditStatusPos = 0;

        valueApplicationType.setText(applicationTypeBeans.get(0).name);

        valueAuditStatus.setText(auditStatusBeans.get(0).name);

        // The adapter starts empty; rows arrive only after a successful query.
        materialRequisitionLvAdapter = new MaterialRequisitionLvAdapter(0, null);
        lv.setAdapter(materialRequisitionLvAdapter);

        listMaterialApplyReq = new ListMaterialApplyReq();
        listMaterialApplyReq.setQueryType(1);
        // The null filters match the "all" entries shown at index 0 of both pickers.
        listMaterialApplyReq.setApprovedStatus(null);
        listMaterialApplyReq.setApplyType(null);


        // Start and end both begin on today, so a first query without picking dates covers one
        // day.
        String today = DateFormatUtil.getToday();
        startDate = today;
        endDate = today;

        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
    }

    private void getMaterialApplyBeans() {
        // The dialog is dismissed by closeLoading in both the success and error callbacks.
        loadingProgressDialog.show();

        HttpUtil.post(getContext(), HttpURL.LIST_MATERIAL,
                JsonUitls.parameters(getContext(), listMaterialApplyReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // Parses the whole response with Gson, then hands its data list to the
                        // adapter in place of the old rows.
                        MaterialApplicationListBean listBean = new Gson().fromJson(jsonObject.toString(), MaterialApplicationListBean.class);
                        List<MaterialApplicationBean> materialApplicationBeans = listBean.getData();
                        materialRequisitionLvAdapter.updateMaterialApplicationBeans(materialApplicationBeans);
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
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        lv = view.findViewById(R.id.lv);
        // The list shows the "no data" layout configured above whenever the adapter has no rows.
        lv.setEmptyView(emptyLl);

        btnQuery = view.findViewById(R.id.btn_query);

        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);

        itemApplicationType = view.findViewById(R.id.item_application_type);
        valueApplicationType = view.findViewById(R.id.value_application_type);

        itemAuditStatus = view.findViewById(R.id.item_audit_status);
        valueAuditStatus = view.findViewById(R.id.value_audit_status);

        // Adds a blank view as the first row of the list, above the adapter's items.
        lv.addHeaderView(new View(getActivity()));

        // The dialog and all three pickers are created here so that they exist before initListener
        // registers listeners on them.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        commonPickerView=new CommonPickerView(getActivity());
        fromTimePickerView=new MyTimePickerView(getActivity());
        toTimePickerView=new MyTimePickerView(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog if a request is still pending when the view is torn down.
        closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the query again with the filters kept in listMaterialApplyReq.
        if (resultCode== Activity.RESULT_OK){
            getMaterialApplyBeans();
        }
    }

    private void closeLoading() {
        // The null and isShowing checks let both callbacks and onDestroyView call this without
        // dismissing a dialog that is not showing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
