/*
 * Shows a paged, horizontally scrollable report of material application details between two chosen
 * days, optionally filtered by rider name, and can email the same report. Query validates the date
 * range, resets to page one and fetches; scrolling to the bottom of the list fetches the next page
 * until the server's page count is reached. page, pages and doLoadPage are shared by the scroll
 * listener and the HTTP callbacks and together keep only one scroll load in flight. Because the
 * fragment instance outlives its view, initData builds the request, dates and adapter only once
 * and later just rebinds them to the new views.
 */
package com.bravovio.yihe.module.material.report;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.ApplyDetailAdapter;
import com.bravovio.yihe.bean.ApplyDetailReportBean;
import com.bravovio.yihe.bean.MaterialApplyDetailReportBean;
import com.bravovio.yihe.bean.request.MaterialApplyDetailListReq;
import com.bravovio.yihe.bean.request.SendMaterialApplyDetailListReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.FormatUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHScrollView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ApplyDetailYiHeFragment extends Fragment implements SendEmailClick {
    private MaterialApplyDetailListReq materialApplyDetailListReq;
    private SimpleDateFormat simpleDateFormat;
    /**
     * True while a load triggered by scrolling is in flight; it stops a second scroll event from
     * requesting the next page again before the first answer arrives.
     */
    private boolean doLoadPage;
    /**
     * 1-based number of the last page requested; pages holds the total page count reported by the
     * last successful response.
     */
    private int page = 1;
    private List<ApplyDetailReportBean> applyDetailReportBeans;
    private ApplyDetailAdapter applyDetailAdapter;
    private ListView lvApplyDetail;
    public static final int PAGE_SIZE = 10;
    private RelativeLayout rlHead;
    private MyHScrollView headScrollView;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private TextView btnQuery, tvStartTime, tvEndTime;
    private EditText riderName;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * Both dates are kept as yyyy-MM-dd strings from simpleDateFormat; checkData parses them back
     * and requests append the time of day.
     */
    private String startDate;
    private String endDate;
    private LoadingProgressDialog loadingDialog;
    private int pages = 1;

    public ApplyDetailYiHeFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_apply_detail, container, false);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        //防止穿透，能够让顶层的view不接受事件
        rlHead.setBackgroundColor(Color.WHITE);
        // Both the header and the list forward their touches to the header scroll view, so a
        // horizontal swipe over either one scrolls the header.
        rlHead.setOnTouchListener(new ApplyDetailYiHeFragment.ListViewAndHeadViewTouchLinstener());
        lvApplyDetail.setOnTouchListener(new ApplyDetailYiHeFragment.ListViewAndHeadViewTouchLinstener());

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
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
                // The start gets 00:00:00 and the end 23:59:59 so that both chosen days are
                // covered in full; page is reset so the response is handed to the adapter as the
                // first page.
                if(checkData()){
                    materialApplyDetailListReq.setHorsemanName(riderName.getText().toString().trim());
                    materialApplyDetailListReq.setStartTime(startDate + " 00:00:00");
                    materialApplyDetailListReq.setEndTime(endDate + " 23:59:59");
                    materialApplyDetailListReq.setPageSize(10);
                    page = 1;
                    getDeliveryDetailData();
                }
            }
        });
        lvApplyDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItemIndex = lvApplyDetail.getLastVisiblePosition();
                if (lastItemIndex + 1 == totalItemCount) {
                    if (!doLoadPage && applyDetailAdapter.getCount() > 0) {
                        if (page < pages) {
                            doLoadPage = true;
                            page++;
                            getDeliveryDetailData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns false when either date cannot be parsed, when the start is later than the end, or
     * when the span exceeds 30 days; the last two show a toast.
     */
    private boolean checkData() {
        try {
            Date date = simpleDateFormat.parse(startDate);
            Date date1 = simpleDateFormat.parse(endDate);
            if (date.compareTo(date1) > 0) {
                LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                return false;
            }
            // Whole days between the two midnights: from the 1st to the 31st of a month gives 30
            // and is accepted, to the 32nd day gives 31 and is rejected, so at most 31 calendar
            // days can be chosen.
            long day = (date1.getTime() - date.getTime()) / (24 * 60 * 60 * 1000L);
            if (day > 30) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * description：获取物料申请明细
     */
    private void getDeliveryDetailData() {
        // The dialog is shown before the request and closed by either callback.
        loadingDialog.show();
        materialApplyDetailListReq.setPageNow(page);
        HttpUtil.post(getContext(), HttpURL.GET_MATERIAL_APPLY_DETAIL, JsonUitls.parameters(getContext(), materialApplyDetailListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The response is parsed with Gson into MaterialApplyDetailReportBean; the rows
                // and the total page count come from its data part.
                MaterialApplyDetailReportBean applyDetailReportBean = new Gson().fromJson(response.toString(), MaterialApplyDetailReportBean.class);
                applyDetailReportBeans = applyDetailReportBean.getData().getRows();
                pages = applyDetailReportBean.getData().getPages();
                doLoadPage = false;
                // page == 1 tells the adapter whether these rows are the first page, as after a
                // new query, or a later page loaded by scrolling.
                applyDetailAdapter.setData(applyDetailReportBeans, page == 1);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                // Only a scroll load is rolled back: page returns to its previous value so the
                // next scroll to the bottom requests the same page again.
                if (doLoadPage) {
                    doLoadPage = false;
                    page--;
                }
                closeLoading();
            }
        });
    }

    /**
     * Safe to call when the dialog is not showing, which is why both callbacks and onDestroyView
     * use it.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initData() {
        // onCreateView runs again on the same instance after its view has been destroyed; this
        // guard keeps the dates, request and loaded rows from the first time and only rebinds them
        // to the new views below.
        if (applyDetailAdapter == null) {
            startDate = endDate = DateFormatUtil.getToday();
            materialApplyDetailListReq = new MaterialApplyDetailListReq();
            page = 1;
            pages = 1;
            // The adapter hands over scroll listeners through this callback, and each one is
            // registered with the header scroll view.
            applyDetailAdapter = new ApplyDetailAdapter(applyDetailReportBeans, getContext(), new ApplyDetailAdapter.AddOnScrollChangedListener() {
                @Override
                public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
                    headScrollView.AddOnScrollChangedListener(onScrollChangedListener);
                }
            });
        }
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
        lvApplyDetail.setAdapter(applyDetailAdapter);
    }

    private void initView(View view) {
        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullTv.setText(UIUtils.getString(R.string.no_data));
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        lvApplyDetail = (ListView) view.findViewById(R.id.lv_apply_detail);
        // The list shows the no-data image and text in place of its rows whenever the adapter is
        // empty.
        lvApplyDetail.setEmptyView(emptyLl);
        rlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        riderName = (EditText) view.findViewById(R.id.rider_name);
        headScrollView = (MyHScrollView) view.findViewById(R.id.horizontalScrollView);

        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    /**
     * Returning false leaves the event unconsumed, so the touched view still scrolls and clicks as
     * usual after the header has seen the event.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            headScrollView.onTouchEvent(event);
            return false;
        }
    }


    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report), getString(R.string.enter_email_address), 32, new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog1, String email) {
                // An invalid address leaves the dialog open with a hint; a valid one closes it
                // whether or not the date check passes, and checkData shows its own toast when it
                // fails.
                if (email != null && FormatUtils.isEmail(email)) {
                    if (checkData()) {
                        sendEmail(email);
                    }
                    dialog1.dismiss();
                } else {
                    Toast.makeText(getContext(), getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses the dates and rider name currently shown on screen, not the values of the last query,
     * and sends no page number.
     */
    private void sendEmail(String email) {
        loadingDialog.show();
        SendMaterialApplyDetailListReq sendApplyDetailListReq = new SendMaterialApplyDetailListReq();
        sendApplyDetailListReq.setStartTime(startDate + " 00:00:00");
        sendApplyDetailListReq.setEndTime(endDate + " 23:59:59");
        sendApplyDetailListReq.setEmail(email);
        sendApplyDetailListReq.setHorsemanName(riderName.getText().toString().trim());
        HttpUtil.post(getContext(), HttpURL.SEND_MATERIAL_APPLY_DETAIL, JsonUitls.parameters(getContext(), sendApplyDetailListReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(getContext(), UIUtils.getString(R.string.send_successful));
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                closeLoading();
            }
        });
    }
}
