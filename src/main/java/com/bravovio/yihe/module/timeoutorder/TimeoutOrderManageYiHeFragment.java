/*
 * Shows a store's timeout orders for a chosen date range of at most seven days as a paged list,
 * and lets the user tick orders for bulk handling. The Query button builds a GetTimeoutOrderReq
 * and keeps it in a field; load-more and refreshList reuse that same object, changing only its
 * page number, so they depend on a query having run first. Ticked order ids live in checkOrderId.
 * The adapter callback fills it, the status check, force-complete request and rider-page intent
 * read it, and every refreshing load clears it. The force-complete button first posts a status
 * check, and the response decides whether a closed-orders notice, a reason dialog or the rider
 * page follows.
 */
package com.bravovio.yihe.module.timeoutorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.bravovio.yihe.adapter.TimeoutOrderManageAdapter;
import com.bravovio.yihe.bean.OrderStatusBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.TimeoutOrderBean;
import com.bravovio.yihe.bean.TimeoutOrdersListBean;
import com.bravovio.yihe.bean.request.CheckOrderStatusReq;
import com.bravovio.yihe.bean.request.ForceCompleteOrdersReq;
import com.bravovio.yihe.bean.request.GetTimeoutOrderReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.ForceCompleteDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TimeoutOrderManageYiHeFragment extends Fragment {

    /**
     * Intent extra key carrying the selected store id to ThroughTheRiderYiHeActivity.
     */
    public static final String STORE_ID = "storeId";
    /**
     * Intent extra key carrying the ticked order id list to ThroughTheRiderYiHeActivity.
     */
    public static final String CHECK_ORDERS_ID = "CheckOrdersId";

    private SpringView springView;
    private TextView txtOrdernum;
    private TextView btnQuery;
    private EditText edtSerialNumber;
    private TextView tvEndTime;
    private TextView tvStartTime;
    private View itemStore;
    private TextView storeName;
    private LoadingProgressDialog loadingDialog;

    private String startDate;
    private String endDate;
    private final int pageSize = 15;
    /**
     * One-based index of the last page loaded; load-more compares it against maxPage.
     */
    private int pageNow;
    /**
     * Total page count from the latest response; it starts at 1, so load-more reports no more data
     * until a query has answered.
     */
    private int maxPage;
    private StoreBean mStoreBean;

    private ListView lvTimeoutOrder;
    private TimeoutOrderManageAdapter timeoutOrderManageAdapter;
    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private GetTimeoutOrderReq getTimeoutOrderReq;

    private TextView btnForceComplete;
    /**
     * The same list object is handed to both request beans and to the intent, so it holds the ids
     * at the moment each of them is built.
     */
    private ArrayList<Integer> checkOrderId = new ArrayList<>();
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeout_order_manage, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initData() {
        // Both dates are kept as text that checkReqValidity later parses with the pattern
        // yyyy-MM-dd, so the defaults must use that format too.
        startDate = DateFormatUtil.getLast6day();
        tvStartTime.setText(startDate);

        endDate = DateFormatUtil.getToday();
        tvEndTime.setText(endDate);

        // On a fresh view mStoreBean is still null, so the store label stays blank until the user
        // picks a store.
        if (mStoreBean != null) {
            storeName.setText(mStoreBean.storeName);
        }

        pageNow = 1;
        maxPage = 1;
    }

    private void initListener() {
        //门店
        itemStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (storePickerView == null) {
                    storePickerView = new StorePickerView(getActivity());
                }

                // The selection listener is reattached on every click, replacing the earlier one,
                // before the picker is shown.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        mStoreBean = storeBean;
                        storeName.setText(mStoreBean.storeName);
                    }
                });

                storePickerView.ShowDialog(true, false);
            }
        });

        // 开始时间
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fromTimePickerView.ShowDialog();

            }
        });

        //开始时间
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                //Date  ->  yyyy-MM-dd
                startDate = (String.format("%tF", date));
                tvStartTime.setText(startDate);
            }
        });

        // 结束时间
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toTimePickerView.ShowDialog();

            }
        });

        //结束时间
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                //Date  ->  yyyy-MM-dd
                endDate = (String.format("%tF", date));
                tvEndTime.setText(endDate);
            }
        });

        //查询
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stops here without a store or with a bad range, so the stored request is left as
                // it was.
                if (!checkReqValidity()) {
                    return;
                }
                //重置状态
                springView.setEnableFooter(true);
                pageNow = 1;
                // A new request is built on each query, fixing the store, serial number and dates;
                // editing the fields later does not affect load-more until Query is pressed again.
                getTimeoutOrderReq = new GetTimeoutOrderReq();
                getTimeoutOrderReq.setPageNow(pageNow);
                getTimeoutOrderReq.setPageSize(pageSize);
                getTimeoutOrderReq.setStoreId(mStoreBean.storeId);
                getTimeoutOrderReq.setSerialNumber(edtSerialNumber.getText().toString().trim() + "");
                // Padding to 00:00:00 and 23:59:59 makes both end days count in full.
                getTimeoutOrderReq.setStartExpectedFinishTimestamp(startDate + " 00:00:00");
                getTimeoutOrderReq.setEndExpectedFinishTimestamp(endDate + " 23:59:59");
                getTimeoutOrderList(true);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down only ends the spring animation; reloading happens through Query or
                // refreshList.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Example: with maxPage 3, pageNow 2 loads page 3, while pageNow 3 only shows the
                // no-more-data toast.
                if (pageNow < maxPage) {
                    // The page number is advanced before the request; the error callback steps it
                    // back if the load fails.
                    pageNow += 1;
                    getTimeoutOrderReq.setPageNow(pageNow);
                    getTimeoutOrderList(false);
                } else {
                    springView.onFinishFreshAndLoad();
                    LogOut.showToast(getContext(), R.string.no_more_data);
                }
            }
        });

        timeoutOrderManageAdapter.setmItemClickListener(new TimeoutOrderManageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int orderId) {
                toOrderDetail(orderId);
            }

            @Override
            public void onCheckClick(int orderId, boolean isChecked) {
                if (isChecked) {
                    checkOrderId.add(orderId);
                } else {
                    // The Integer cast picks remove(Object), which drops the first matching id;
                    // without it, remove(int) would treat the id as a list index.
                    checkOrderId.remove((Integer) orderId);
                }
                updateForceCompleteNum();
            }
        });

        btnForceComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查订单状态:
                //1.订单已关闭--->弹出提示框
                //2然后检查骑手状态，可以强制完成--->弹出框，强制完成原因
                //3.没有上面的情况则弹出通过骑手页面
                checkOrderStatus();
            }
        });
    }


    private void checkOrderStatus() {
        // The loading dialog stays up until either callback calls closeLoading.
        loadingDialog.show();
        CheckOrderStatusReq req = new CheckOrderStatusReq();
        req.setOrderIds(checkOrderId);
        HttpUtil.post(getActivity(), HttpURL.CHECK_ORDER_STATUS, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                OrderStatusBean orderStatusBean = new Gson().fromJson(response.toString(), OrderStatusBean.class);
                OrderStatusBean.OrderStatus orderStatus = orderStatusBean.getData();
                // An order status of 1 means the orders are closed and wins over the rider status;
                // otherwise a rider status of 1 allows force completion, and any other value leads
                // to the rider page.
                if (orderStatus.getOrderStatus() == 1) {
                    //订单状态，0：可以强制完成，1：已关闭
                    showDialog();
                } else {
                    // orderStatus.getHorsemanStatus() 0：不可以强制完成，1：可以强制完成
                    if (orderStatus.getHorsemanStatus() == 1) {
                        showForceCompleteDialog();
                    } else {
                        //跳转通过骑手页面
                        Intent intent = new Intent(getActivity(), ThroughTheRiderYiHeActivity.class);
                        // The query that filled the list needed a store, so mStoreBean is set when
                        // this branch runs.
                        intent.putExtra(STORE_ID, mStoreBean.storeId);
                        intent.putIntegerArrayListExtra(CHECK_ORDERS_ID, checkOrderId);
                        // Launched from the host activity with MainActivity's refresh request
                        // code; the list reloads when a RESULT_OK result reaches onActivityResult.
                        getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_TIMEOUTORDERLIST_REFRESH);
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // On failure only the loading dialog is closed, so the selection and the list stay
                // as they were.
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    private void showForceCompleteDialog() {
        new ForceCompleteDialog(getActivity(), getString(R.string.select_force_complete_reason_pls), getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // The reason dialog is dismissed before the request starts, so only the loading
                // dialog shows during the call.
                dialog.dismiss();
                forceCompleteOrders(content);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void forceCompleteOrders(String content) {
        loadingDialog.show();
        ForceCompleteOrdersReq req = new ForceCompleteOrdersReq();
        req.setOrderIds(checkOrderId);
        // The text chosen in ForceCompleteDialog is sent as the reason for every ticked order.
        req.setReason(content);
        HttpUtil.post(getActivity(), HttpURL.FORCE_COMPLETE_ORDERS, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                closeLoading();
                LogOut.showToast(getContext(), R.string.network_finish);
                refreshList();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
                // The list is reloaded after a failure as well, so it matches whatever the server
                // now holds; that reload also clears the selection.
                refreshList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request code that returns RESULT_OK reloads page
        // 1.
        if (resultCode == Activity.RESULT_OK) {
            //返回成功，刷新列表
            refreshList();
        }
    }

    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.warm_prompt));
        builder.setMessage(getString(R.string.all_orders_have_been_closed));
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog cannot be cancelled, so confirming is the only way out, and
                // confirming always reloads the list.
                refreshList();
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Keeps the last query's filters and reloads from page 1 as a refresh, which replaces the rows
     * and clears the ticked ids.
     */
    private void refreshList() {
        pageNow = 1;
        getTimeoutOrderReq.setPageNow(pageNow);
        getTimeoutOrderList(true);
    }


    /**
     * With isRefreshList true the response replaces the list and resets the selection; with false
     * its rows are appended as the next page.
     */
    private void getTimeoutOrderList(final boolean isRefreshList) {
        loadingDialog.show();
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_TIMEOUT_ORDERS, JsonUitls.parameters(getActivity(), getTimeoutOrderReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                TimeoutOrdersListBean timeoutOrdersListBean = new Gson().fromJson(response.toString(), TimeoutOrdersListBean.class);
                TimeoutOrdersListBean.TimeoutOrdersData orderTimeoutData = timeoutOrdersListBean.getData();

                // maxPage is taken from every response, so a changed total also changes how far
                // load-more can go.
                maxPage = orderTimeoutData.getPages();
                txtOrdernum.setText(String.format(getString(R.string.in_hand_num), orderTimeoutData.getTotal()));
                // The adapter's own list is changed in place and then notifyDataSetChanged is
                // called, so the adapter keeps the same list reference.
                List<TimeoutOrderBean> timeoutOrderBeans = timeoutOrderManageAdapter.getTimeoutOrderBeans();

                //刷新时清除原数据
                if (isRefreshList) {

                    timeoutOrderBeans.clear();
                    //刷新数据后，清除选中数据
                    checkOrderId.clear();

                    //重置强制完成数目
                    updateForceCompleteNum();
                }

                // A response with null rows adds nothing but still updates the page count and
                // total.
                if (orderTimeoutData.getRows() != null) {
                    timeoutOrderBeans.addAll(orderTimeoutData.getRows());
                }
                timeoutOrderManageAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
                closeLoading();

                //数据为空
                if (null == timeoutOrderBeans || timeoutOrderBeans.size() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                    txtOrdernum.setVisibility(View.GONE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                    txtOrdernum.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // Rolls back the page advanced by onLoadmore. Example: a failed load of page 3
                // sets pageNow back to 2, so the next load-more asks for page 3 again.
                if (!isRefreshList) {
                    pageNow -= 1;
                    getTimeoutOrderReq.setPageNow(pageNow);
                }
                springView.onFinishFreshAndLoad();
                closeLoading();
            }
        });
    }

    private boolean checkReqValidity() {
        if (mStoreBean == null) {
            LogOut.showToast(getContext(), R.string.orderquery_select_store_pls);
            return false;
        }

        // Validation order: store first, then whether end comes before start, then the span.
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date startDates = f.parse(startDate);
            Date endDates = f.parse(endDate);
            //比较日期大小
            if (startDates.compareTo(endDates) > 0) {
                LogOut.showToast(getContext(), R.string.horseman_choice_date_tip);
                return false;
            }
            //日期跨度大于7
            long day = (endDates.getTime() - startDates.getTime()) / (24 * 60 * 60 * 1000);
            if (day > 6) {
                LogOut.showToast(getContext(), getString(R.string.cannot_be_longer_than_7));
                return false;
            }

        } catch (ParseException e) {
            // A date that fails to parse rejects the query without a toast.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void updateForceCompleteNum() {
        btnForceComplete.setText(String.format(getString(R.string.force_complete_num), checkOrderId.size()));
        // Enabled only for one to five ticked orders. Example: zero or six ticked orders disable
        // the button, while the label still shows the count.
        btnForceComplete.setEnabled(checkOrderId.size() > 0 && checkOrderId.size() < 6);
    }

    private void toOrderDetail(int orderId) {
        Intent intent = new Intent(getActivity(), OrderDetailYiHeActivity.class);
        intent.putExtra("orderId", orderId);
        // Tells the detail page it was opened from this list.
        intent.putExtra("isFormTimeoutPage", true);
        startActivity(intent);
    }

    private void initView(View view) {
        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);

        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));

        btnForceComplete = (TextView) view.findViewById(R.id.btn_force_complete);
        springView = (SpringView) view.findViewById(R.id.spring_view);
        lvTimeoutOrder = (ListView) view.findViewById(R.id.lv_timeout_order);
        txtOrdernum = (TextView) view.findViewById(R.id.txt_order_num);
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        edtSerialNumber = (EditText) view.findViewById(R.id.edt_serial_number);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        storeName = (TextView) view.findViewById(R.id.store_name);
        itemStore = view.findViewById(R.id.item_store);

        // The button must be found before this call, because updateForceCompleteNum writes its
        // label and enabled state.
        updateForceCompleteNum();
        txtOrdernum.setText(String.format(getString(R.string.in_hand_num), 0));
        // The adapter is created here, before initListener, which attaches the item click listener
        // to it.
        timeoutOrderManageAdapter = new TimeoutOrderManageAdapter();
        lvTimeoutOrder.setAdapter(timeoutOrderManageAdapter);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        // Load-more stays disabled until the Query handler turns the footer on.
        springView.setEnableFooter(false);

        // One loading dialog is shared by all three requests, and closeLoading dismisses it.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }

        // Separate pickers let each one keep its own listener, so start and end dates are set
        // independently.
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a loading dialog still showing when the view is torn down, for example while a
        // request is still running.
        closeLoading();
    }

    private void closeLoading() {
        // The null and isShowing checks make repeated calls from callbacks and onDestroyView
        // harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
