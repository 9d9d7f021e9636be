/*
 * Lets the user pick a store and a date range, then asks the server for delivery detail records
 * and shows them in a list. The list's columns scroll sideways together with a header row.
 * onCreateView sets up views, then defaults, then listeners, and both the query button and the
 * email dialog pass checkData before any request is sent. Store id, dates and the last result are
 * kept in fields, so they outlive a view rebuild while the fragment instance stays. A loading
 * dialog covers each request and is closed on success, on error, or when the view is torn down.
 */
package com.bravovio.yihe.module.dataReport;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.DeliveryDetailAdapter;
import com.bravovio.yihe.bean.DeliveryDetailBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.DeliveryDetailReq;
import com.bravovio.yihe.bean.request.SendDeliveryDetailEmailReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.FormatUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHScrollView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DeliveryDetailYiHeFragment extends Fragment implements SendEmailClick {

    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private ListView lvDeliveryDetail;
    private RelativeLayout rlHead;
    private TextView btnQuery;
    private TextView tvEndTime;
    private TextView tvStartTime;
    private LinearLayout itemSelectStore;
    private TextView storeName;
    private MyHScrollView headScrollView;
    /**
     * Both pickers start at yesterday; each writes its choice into startDate or endDate as a
     * yyyy-MM-dd string.
     */
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    private DeliveryDetailAdapter deliveryDetailAdapter;
    private LoadingProgressDialog loadingDialog;
    private StorePickerView storePickerView;
    /**
     * Last successful result; stays null until the first query succeeds, and initData uses that
     * null to tell a first build from a rebuilt view.
     */
    private List<DeliveryDetailBean.DeliveryDetailItem> deliveryDetailItems;
    private String endDate, startDate;
    /**
     * Zero means no store has been chosen, and checkData rejects it.
     */
    private int storeId;
    private String storeNameStr;

    private SimpleDateFormat simpleDateFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_detail, container, false);

        // Created before initListener and checkData use it, since both format and parse the date
        // fields with it.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        initView(view);
        initData();
        initListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses a loading dialog that may still be showing when the view goes away before a
        // request returns.
        closeLoading();
    }

    private void initListener() {
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        rlHead.setBackgroundColor(Color.WHITE);
        // Both the header and the list forward touches to the header scroll view, so a swipe on
        // either moves the shared horizontal position.
        rlHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        lvDeliveryDetail.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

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
                if (checkData())
                    getDeliveryDetailData();
            }
        });
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is already built in initView, so this check only matters if that
                // field were cleared.
                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        storeNameStr = storeBean.storeName;
                        storeName.setText(storeNameStr);
                        storeId = storeBean.storeId;
                    }
                });

                // The selection listener is replaced on every open, so only the latest one updates
                // storeId and the shown store name.
                storePickerView.ShowDialog(true, false);
            }
        });
    }

    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            headScrollView.onTouchEvent(event);
            // Returning false lets the header and list still handle the same event themselves,
            // such as vertical list scrolling.
            return false;
        }
    }

    private boolean checkData() {
        // The store is checked before the dates, so with no store chosen the user sees only the
        // store prompt.
        if (storeId == 0) {
            LogOut.showToast(getContext(), getString(R.string.orderquery_select_store_pls));
            return false;
        } else {
            try {
                Date dateStart = simpleDateFormat.parse(startDate);
                Date dateEnd = simpleDateFormat.parse(endDate);
                if (dateStart.compareTo(dateEnd) > 0) {
                    LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                    return false;
                } else {
                    long startDateUnix = dateStart.getTime();
                    long endDateUnix = dateEnd.getTime();
                    long model = 24 * 3600 * 1000;
                    // The day count is the millisecond difference divided by one day, truncated. A
                    // start and end 30 days apart give 30 and pass, covering 31 calendar days
                    // inclusive. At 31 days apart the query is refused.
                    long days = (endDateUnix - startDateUnix) / model;
                    if (days > 30) {
                        LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_31));
                        return false;
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable date blocks the request without any message to the user.
                return false;
            }
        }
        return true;
    }

    private void getDeliveryDetailData() {
        loadingDialog.show();
        DeliveryDetailReq deliveryDetailReq = new DeliveryDetailReq();
        // Adding midnight and the last second of the day makes the range cover whole days, so
        // equal start and end dates query one full day.
        deliveryDetailReq.setStartTime(startDate + " 00:00:00");
        deliveryDetailReq.setEndTime(endDate + " 23:59:59");
        deliveryDetailReq.setStoreId(storeId);

        HttpUtil.post(getContext(), HttpURL.REPORT_DISTRIBUTION_DETAIL, JsonUitls.parameters(getContext(), deliveryDetailReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                DeliveryDetailBean bean = new Gson().fromJson(jsonObject.toString(), DeliveryDetailBean.class);
                // The adapter and the empty view both work from this field, so it is updated
                // before either is told about the new data.
                deliveryDetailItems = bean.getData();
                deliveryDetailAdapter.setData(deliveryDetailItems);
                closeLoading();
                showEmptyView();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
                // On error the field keeps the previous result, so the empty view reflects the
                // last successful query.
                showEmptyView();
            }
        });
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private void initData() {
        // On the first build there is no result yet, so the defaults are no store and yesterday
        // for both dates. On a rebuilt view the stored store name and dates are shown again
        // instead.
        if (deliveryDetailItems == null) {
            storeId = 0;
            startDate = getYesterday();
            endDate = startDate;

        } else
            storeName.setText(storeNameStr);

        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);

        // The adapter gets the retained list, so a rebuilt view shows the previous result without
        // a new request.
        deliveryDetailAdapter = new DeliveryDetailAdapter(deliveryDetailItems,
                getContext(), new DeliveryDetailAdapter.AddOnScrollChangedListener() {
            @Override
            public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener linstener) {
                // Each scroll listener the adapter hands over is registered with the header scroll
                // view, which keeps row columns in step with the header.
                headScrollView.AddOnScrollChangedListener(linstener);
            }
        });

        lvDeliveryDetail.setAdapter(deliveryDetailAdapter);
        showEmptyView();
    }

    private void initView(View view) {
        // Yesterday is computed the same way as in getYesterday, so the pickers open on the
        // default date.
        Calendar fromDate = Calendar.getInstance();
        fromDate.add(Calendar.DATE, -1);

        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        lvDeliveryDetail = (ListView) view.findViewById(R.id.lv_delivery_detail);
        rlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        itemSelectStore = (LinearLayout) view.findViewById(R.id.item_select_store);
        storeName = (TextView) view.findViewById(R.id.store_name);

        headScrollView = (MyHScrollView) view.findViewById(R.id.horizontalScrollView);
        fromTimePickerView = new MyTimePickerView(getActivity(), fromDate);
        toTimePickerView = new MyTimePickerView(getActivity(), fromDate);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());
    }

    private void showEmptyView() {
        // Both null and an empty list show the empty placeholder and hide the header and the list.
        if (deliveryDetailItems != null && deliveryDetailItems.size() != 0) {
            rlHead.setVisibility(View.VISIBLE);
            lvDeliveryDetail.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        } else {
            rlHead.setVisibility(View.GONE);
            lvDeliveryDetail.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        }
    }

    
    private String getYesterday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onSendEmailClick() {
        // Called through the SendEmailClick interface when the host asks to email the report.
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        StoreSearchDialog storeSearchDialog = new StoreSearchDialog(getActivity(),
                getString(R.string.send_the_report), getString(R.string.enter_email_address), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String input) {
                        // An invalid address only shows a hint and leaves the dialog open so the
                        // user can correct it.
                        if (input == null || !FormatUtils.isEmail(input)) {
                            Toast.makeText(getContext(), getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                        } else {
                            // A valid address closes the dialog even if checkData fails, and in
                            // that case no email is sent.
                            if (checkData())
                                sendEmail(input);
                            dialog.dismiss();
                        }
                    }
                });

        storeSearchDialog.show();
    }

    private void sendEmail(String email) {
        loadingDialog.show();
        SendDeliveryDetailEmailReq sendDeliveryDetailEmailReq = new SendDeliveryDetailEmailReq();
        sendDeliveryDetailEmailReq.setStoreId(storeId);
        // Uses the same store and whole-day range format as the query, taken from the current
        // fields rather than the last shown result.
        sendDeliveryDetailEmailReq.setStartTime(startDate + " 00:00:00");
        sendDeliveryDetailEmailReq.setEndTime(endDate + " 23:59:59");
        sendDeliveryDetailEmailReq.setEmail(email);

        HttpUtil.post(getContext(), HttpURL.SEND_DISTRIBUTION_REPORT_EMAIL, JsonUitls.parameters(getContext(), sendDeliveryDetailEmailReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showToast(getContext(), R.string.send_successful);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        closeLoading();
                    }
                });
    }
}
