/*
 * Shows one tab of the order-assignment list in pages and lets the user act on orders one at a
 * time or in batch. Each load goes through postGetData, whose success callback posts a Message to
 * mHandler. The handler merges the page into mDataSources, copies the per-tab counts into
 * GlobalVariable's static counters and asks the parent fragment to refresh its count display.
 * Local broadcasts for new orders, store filter, order search and refresh trigger reloads through
 * the same path. Actions such as reassign, force complete, third-party transfer and batch
 * assignment each end by reloading page 1.
 */
package com.bravovio.yihe.module.orderAssigned;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.OrderAssignAdapter;
import com.bravovio.yihe.bean.BatchAssignmentOrderExtCompanyBean;
import com.bravovio.yihe.bean.DistributionCompanyBean;
import com.bravovio.yihe.bean.GetBindCompanyBean;
import com.bravovio.yihe.bean.OrderAssignBean;
import com.bravovio.yihe.bean.request.AssignOrderExtCompanyReq;
import com.bravovio.yihe.bean.request.CompleteExceptionOrderReq;
import com.bravovio.yihe.bean.request.OrderAssignReq;
import com.bravovio.yihe.bean.request.ReassignOrder;
import com.bravovio.yihe.bean.request.ShippingCompanyReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.DistributionCompanyDialog;
import com.bravovio.yihe.dialog.ForceCompleteDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mFragmentTag is the tab index. In the handler, 0 pairs with the unallocated count, 1 with
 * assigned, 2 with follow-up and 3 with end delivery. pageNo, storeId and serialNumber shape each
 * list request.
 */
public class AssignItemYiHeFragment extends Fragment {

    private String TAG = "AssignItemYiHeFragment";
    /**
     * Used as the request code for startActivityForResult, not as a result code, and checked again
     * in onActivityResult.
     */
    public static final int ASSIGN_RESULT_CODE = 0x52;
    private View mView;
    private LinearLayout emptyLl;
    private SpringView springView;
    private ListView listView;
    /**
     * The tab index, 0 to 3. It is sent as queryStatus after postGetData swaps 1 and 2.
     */
    private int mFragmentTag;           // 页面

    /**
     * Handed to the adapter at construction; the handler adds to or clears it and then calls
     * notifyDataSetChanged.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mDataSources = new ArrayList<>();
    private OrderAssignAdapter mAdapter;

    /**
     * One-based page index sent as pageNow; every reload sets it to 1 before calling postGetData.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until a filterStoreOrder broadcast or setStoreId sets it, and is sent with every
     * list request.
     */
    private int storeId;                    // 门店ID
    /**
     * Only included in the request while the parent's noRefresh flag is true.
     */
    private String serialNumber;            // 订单号

    private Context mContext;
    private LoadingProgressDialog mLoadingDialog;
    public MsgBroadcastReceiver mReceiver = null;
    public IntentFilter mIntentFilter = null;
    /**
     * Set in onCreateView from getParentFragment; several methods read its noRefresh flag without
     * a null check.
     */
    private OrderAssignYiHeFragment mParentFragment;

    /**
     * Created anew on each registerBroadcast call and nulled in onDestroyView, unlike
     * mIntentFilter which is kept.
     */
    private SearchBroadcastReceiver searchBroadcastReceiver;

    // 批量指派
    private ConstraintLayout batch_assignment_rl;
    private TextView assign_Tv;
    private TextView transfer_Tv;
    private TextView selectCount_Tv;

    /**
     * The no-arg Handler binds to the looper of the thread that builds the fragment. Message
     * codes: 1 is a list page, 5 is counts from a new-order broadcast, 2 is a search result to
     * route, -2 is a lost token, and anything else toasts msg.obj as text.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message kind ends the current load, so the spinner and the pull animation stop
            // here before any branching.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            springView.onFinishFreshAndLoad();
            // A first-page result replaces the list. Later pages append only rows the list does
            // not already contain, as judged by the row type's equals.
            if (msg.what == 1) {
                OrderAssignBean.OrderAssignData info = (OrderAssignBean.OrderAssignData) msg.obj;
                if (pageNo == 1)
                    mDataSources.clear();
                // An empty or missing page past the first rolls pageNo back by one, so the next
                // load-more asks for the same page again instead of skipping ahead. For example,
                // with page 3 empty, pageNo goes back to 2 and the next pull requests 3 again.
                if ((info.rows == null || info.rows.isEmpty()) && pageNo > 1) {
                    pageNo--;
                    LogOut.showToast(getContext(), getString(R.string.no_more_data));
                } else if (info.rows != null && !info.rows.isEmpty()){
                    // This branch runs for any non-empty page, including page 1 after the clear
                    // above.
                    for (OrderAssignBean.OrderAssignData.OrderAssignList list : info.rows) {
                        if (!mDataSources.contains(list))
                            mDataSources.add(list);
                    }
                }
                // These static counters are read again when the next count broadcast arrives, to
                // decide whether a tab needs reloading.
                GlobalVariable.unallocatedCount = (int) info.unallocated;
                GlobalVariable.assignedCount = (int) info.assigned;
                GlobalVariable.followUpManuallyCount = (int) info.followupmanually;
                GlobalVariable.endDeliveryCount = (int) info.enddelivery;

                // Each count field is narrowed with an int cast before it is stored.
                if (mParentFragment != null)
                    mParentFragment.setOrderCount();

                mAdapter.notifyDataSetChanged();
            }
            else if (msg.what == 5){
                // Compares the broadcast count for this tab against the stored count before the
                // stored counts are overwritten below. Doing the overwrite first would hide every
                // change. For example, on tab 1 with a stored assigned count of 4 and a broadcast
                // value of 5, page 1 is reloaded.
                OrderAssignBean.OrderAssignData info = (OrderAssignBean.OrderAssignData) msg.obj;
                switch (mFragmentTag) {
                    case 0:
                        if (GlobalVariable.unallocatedCount != (int) info.unallocated) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;

                    case 1:
                        if (GlobalVariable.assignedCount != (int) info.assigned) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;

                    case 2:
                        if (GlobalVariable.followUpManuallyCount != (int) info.followupmanually) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;

                    case 3:
                        if (GlobalVariable.endDeliveryCount != (int) info.enddelivery) {
                            pageNo = 1;
                            postGetData(false);
                        }
                        break;
                }

                // The stored counts are refreshed only when a parent exists, so without one the
                // next broadcast compares against the old values again.
                if (mParentFragment != null) {
                    GlobalVariable.unallocatedCount = (int) info.unallocated;
                    GlobalVariable.assignedCount = (int) info.assigned;
                    GlobalVariable.followUpManuallyCount = (int) info.followupmanually;
                    GlobalVariable.endDeliveryCount = (int) info.enddelivery;
                    mParentFragment.setOrderCount();
                }
            }
            else if (msg.what == -2) {
                ((MainActivity) mContext).TokenLose(true);
            }
            else if (msg.what == 2) {
                // Routes a search result by a fixed priority: unallocated, then follow-up, then
                // assigned, then end delivery. The first count above zero wins. If it belongs to
                // this tab, the data is re-posted as code 1 and rendered here. Otherwise the
                // matching parent method is called and nothing is listed.
                OrderAssignBean.OrderAssignData info = (OrderAssignBean.OrderAssignData) msg.obj;
                // For example, with unallocated 0 and followupmanually 3 on tab 0, the second
                // branch runs and calls mParentFragment.toFollowUp().
                if (info.unallocated > 0) {
                    if (mFragmentTag == 0) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = info;
                        sendMessage(message);
                    }
                    else {
                        // With no parent, a tab switch is impossible, so the result is dropped.
                        if (mParentFragment == null) return;
                        mParentFragment.toUnallocated();
                    }
                }
                else if (info.followupmanually > 0) {
                    if (mFragmentTag == 2) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = info;
                        sendMessage(message);
                    }
                    else {
                        if (mParentFragment == null) return;
                        mParentFragment.toFollowUp();
                    }
                }
                else if (info.assigned > 0) {
                    if (mFragmentTag == 1) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = info;
                        sendMessage(message);
                    }
                    else {
                        if (mParentFragment == null) return;
                        mParentFragment.toAssigned();
                    }
                }
                else if (info.enddelivery > 0) {
                    if (mFragmentTag == 3) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = info;
                        sendMessage(message);
                    }
                    else {
                        if (mParentFragment == null) return;
                        mParentFragment.toEndDelivery();
                    }
                }
                else {
                    // All four counts are zero or less, so the empty result is still rendered as a
                    // page, which clears the list on page 1, and a toast follows.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = info;
                    sendMessage(message);
                    LogOut.showToast(mContext, getString(R.string.without_order));
                }
            }
            else {
                // Reached for code -1 from the new-order receiver with its msg text, and for any
                // other status value from postGetData.
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    private String test;
    /**
     * Leaves mFragmentTag at 0 until onCreate reads it back from the arguments, when any were set.
     */
    public AssignItemYiHeFragment() {
    }

    /**
     * The tab index is also kept in the arguments, since the system re-creates this fragment with
     * the no-argument constructor and onCreate reads it back.
     */
    public AssignItemYiHeFragment(int mFragmentTag) {
        this.mFragmentTag = mFragmentTag;
        Bundle arguments = new Bundle();
        arguments.putInt("mFragmentTag", mFragmentTag);
        setArguments(arguments);
        test = "mFragmentTag = " +  mFragmentTag;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab index written by the one-argument constructor. If no arguments were
        // set, the field keeps its current value.
        if (getArguments() != null) {
            mFragmentTag = getArguments().getInt("mFragmentTag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps after inflating run in order: context and loading dialog first, then the
        // parent, because initView's listeners and postGetData use both.
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        mContext = getActivity();
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // The cast requires the parent to be an OrderAssignYiHeFragment; postGetData then reads
        // its noRefresh flag on the first load.
        mParentFragment = (OrderAssignYiHeFragment) getParentFragment();
        initView();
        registerBroadcast();    // 注册Receiver
        // Every new view starts from page 1, even when the fragment instance is reused.
        pageNo = 1;
        postGetData(false);    // 获取数据
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers are unregistered and nulled, so the next onCreateView registers fresh
        // ones.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        mReceiver = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchBroadcastReceiver);
        searchBroadcastReceiver = null;
        // Drops queued handler messages so a response posted before teardown is not rendered into
        // the destroyed view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to the fragment rather than the view, so it is closed here, at the
        // end of the fragment's life.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Wires the adapter callbacks, the pull-to-refresh and load-more listener, and the two batch
     * buttons. It needs mView and mContext to be set first.
     */
    private void initView() {
        emptyLl = mView.findViewById(R.id.empty);
        // 批量指派
        batch_assignment_rl = mView.findViewById(R.id.batch_assignment_rl);
        selectCount_Tv = mView.findViewById(R.id.select_count);
        assign_Tv = mView.findViewById(R.id.assign);
        transfer_Tv = mView.findViewById(R.id.transfer);
        // The adapter receives the tab index, which it may use to vary each row.
        mAdapter = new OrderAssignAdapter(mContext, mDataSources, mFragmentTag, R.layout.item_order_assign);
        // A dialog closing inside the adapter reloads the list from page 1.
        mAdapter.setOnDialogCloseListener(new OrderAssignAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                // The adapter's dialog closing reloads the list from page 1.
                pageNo = 1;
                postGetData(false);
            }
        });
        // The per-row actions each open a dialog or screen. The ones that change an order end by
        // reloading page 1.
        mAdapter.setItemClickListener(new OrderAssignAdapter.ItemClickListener() {
            // 转第三方
            @Override
            public void onTransfereeClickListener(int orderId, int storeId) {
                getBindCompany(orderId, storeId);
            }
            // 完成按钮
            @Override
            public void onCompleteClickListener(int orderId) {
                showForceCompleteDialog(orderId);
            }

            @Override
            public void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList item) {
                // 跳转到指派页面
                Intent intent = new Intent(AssignItemYiHeFragment.this.getContext(), OrderSpecificAssignYiHeActivity.class);
                intent.putExtra("info", item);
                // The assign screen's answer arrives in onActivityResult under this same request
                // code.
                startActivityForResult(intent, AssignItemYiHeFragment.ASSIGN_RESULT_CODE);
            }

            @Override
            public void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList item) {
                ensureReassign(item.orderId);
            }

            @Override
            public void onReassignAgainClickListener(OrderAssignBean.OrderAssignData.OrderAssignList item) {
                dispatchReassign(item.orderId);
            }

            @Override
            public void onChange(List<OrderAssignBean.OrderAssignData.OrderAssignList> mKeepList) {
                // Called whenever the batch selection changes. Both buttons are marked selected
                // and the transfer text recoloured only while at least one order is chosen.
                if (mKeepList.size() > 0) {
                    assign_Tv.setSelected(true);
                    transfer_Tv.setSelected(true);
                    transfer_Tv.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                }
                else {
                    assign_Tv.setSelected(false);
                    transfer_Tv.setSelected(false);
                    transfer_Tv.setTextColor(mContext.getResources().getColor(R.color.parting_line_color));
                }
                // Shows the selected count, for example "3" for three chosen orders.
                selectCount_Tv.setText("" + mKeepList.size());
            }
        });
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        listView = (ListView) mView.findViewById(R.id.lv);
        // Shows emptyLl whenever the adapter has no rows.
        listView.setEmptyView(emptyLl);
        // A 1 dp spacer row is added as a list header above the first order.
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(view);
        listView.setAdapter(mAdapter);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        // Pull-to-refresh clears the parent's noRefresh flag, so the reload is sent without the
        // serial-number filter.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void onLoadmore() {
                // While noRefresh is set, load-more does not page forward. It clears the flag and
                // reloads page 1 without the serial number. For example, after a search, pulling
                // up returns to the full first page.
                if (mParentFragment.noRefresh) {
                    pageNo = 1;
                    mParentFragment.noRefresh = false;
                    postGetData(false);
                }
                else {
                    // Otherwise it asks for the next page. The handler steps pageNo back if that
                    // page comes back empty.
                    ++pageNo;
                    postGetData(false);
                }
            }
        });
        // Batch assign sends the whole selection as a JSON string under "infoList". A single
        // assign sends one item under "info" instead.
        assign_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, no screen opens and a toast asks for a selection.
                if (mAdapter.getKeepList().size() > 0) {
                    AnalysisEventUtil.post("Order_assignment_Assign_Rider_ALL_Click");
                    // 跳转到批量指派页面
                    Intent intent = new Intent(AssignItemYiHeFragment.this.getContext(), OrderSpecificAssignYiHeActivity.class);
                    intent.putExtra("infoList",  new Gson().toJson(mAdapter.getKeepList()));
                    startActivityForResult(intent, AssignItemYiHeFragment.ASSIGN_RESULT_CODE);
                }
                else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }
            }
        });
        transfer_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter.getKeepList().size() > 0) {
                    // The company lookup uses the store of the first selected order. All selected
                    // order ids are still sent with the chosen company.
                    OrderAssignBean.OrderAssignData.OrderAssignList item = mAdapter.getKeepList().get(0);
                    getBatchAssignmentBindCompany(item.storeId);
                }
                else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.please_select_at_least_one_order));
                }

            }
        });
    }

    // 确认 重新分派
    private void dispatchReassign(int orderId) {
        // Asks before calling reassignAgainOrder. The dialog cannot be dismissed by back or an
        // outside tap, only by its buttons.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.confirm_re_dispatch);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reassignAgainOrder(orderId);
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog cdialog = builder.create(R.layout.dlg_custom_ordersystem);
        cdialog.setCancelable(false);
        cdialog.show();
    }

    // 重新分派
    public void reassignAgainOrder(int orderId) {
        // Posts the order id to RECALL_ORDER. On success the spinner stays up because postGetData
        // shows it again and the handler dismisses it.
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);
        HttpUtil.post(mContext, HttpURL.RECALL_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Clears noRefresh before reloading, so the refreshed page drops any serial-number
                // filter.
                LogOut.showToast(mContext, R.string.network_finish);
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // On failure there is no reload, so the spinner must be closed here.
                super.errorCallBack(jsonObject);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    // 确认重新分派
    private void ensureReassign(int orderId) {
        // Confirmation for the REASSIGN_ORDER path, as opposed to the recall path behind
        // dispatchReassign.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.reassign);
        builder.setMessage(R.string.ensure_reassign);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reassignOrder(orderId);
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog cdialog = builder.create(R.layout.dlg_custom_ordersystem);
        cdialog.setCancelable(false);
        cdialog.show();
    }

    /**
     * 重新分派
     */
    public void reassignOrder(int orderId) {
        // Posts the order id to REASSIGN_ORDER. Failures with a known status code get an
        // explanatory dialog, and the rest go to the default handling.
        mLoadingDialog.show();
        ReassignOrder reassignOrder = new ReassignOrder();
        reassignOrder.setOrderId(orderId);
        HttpUtil.post(mContext, HttpURL.REASSIGN_ORDER, JsonUitls.parameters(mContext, reassignOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(mContext, R.string.network_finish);
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Stays 0 when the body lacks an int statusCode, which sends the error to the
                // default handler below.
                int status = 0;
                try {
                    status = jsonObject.getInt("statusCode");
                } catch (JSONException e){
                    e.printStackTrace();
                }

                // The codes -147, -146 and -145 each map to a string resource shown in a dialog
                // instead of the default error handling.
                if (status == -147){   // 已经重新指派过，不能再重新指派
                    showReassignException(R.string.exception_has_been_reassigned);
                } else if (status == -146) { // 存在分单情况，不能重新指派
                    showReassignException(R.string.exception_separate_bill);
                } else if (status == -145) { // 派送订单非异常订单，不能重新指派
                    showReassignException(R.string.exception_delivery_noexception);
                } else {
                    super.errorCallBack(jsonObject);
                }
                // Runs for every error branch, since no reload follows a failure here.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    // 重新分派异常
    private void showReassignException(int resId) {
        // A single OK button, not cancelable, showing the message for a rejected reassignment.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.network_error);
        builder.setMessage(resId);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog cdialog = builder.create(R.layout.dlg_custom_ordersystem);
        cdialog.setCancelable(false);
        cdialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the assign screen reloads page 1, whatever the result code.
        if (requestCode == ASSIGN_RESULT_CODE){
            LogOut.showLog(TAG, "OrderSpecificAssignYiHeActivity ： 我收到了返回参数");
            // Result code 73 closes batch mode and clears the selection. Any return from the
            // assign screen reloads the list from page 1.
            if (resultCode == 73){
                ((MainActivity) getActivity()).changeFiltrateText(false);
                batch_assignment_rl.setVisibility(View.GONE);
                mAdapter.setBatchAssignment(false);
                mAdapter.clearKeepList();
                selectCount_Tv.setText("0");
            }
            pageNo = 1;
            postGetData(false);
        }
    }

    // 获取第三方
    private void getBindCompany(int orderId, int storeId) {
        // Looks up the companies bound to the order's store, then lets the user pick one in
        // showDistributionCompany.
        mLoadingDialog.show();
        ShippingCompanyReq info = new ShippingCompanyReq();// postBody
        info.setStoreId(storeId);
        HttpUtil.post(getActivity(), HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(getActivity(), info), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    // Any parse failure or exception thrown while showing the dialog lands in the
                    // catch and becomes a toast.
                    GetBindCompanyBean data = gson.fromJson(jsonObject.toString(), GetBindCompanyBean.class);
                    // Null data and empty rows are treated alike: both show the no-company prompt.
                    List<DistributionCompanyBean> companyList = data.getData() == null ? null : data.getData().getRows();
                    if (companyList != null && !companyList.isEmpty()) {
                        showDistributionCompany(companyList, orderId);
                    } else {
                        showConfirmDialog(getString(R.string.no_distribution_company));
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                // Closed on success whatever happened above, since no list reload follows this
                // request.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Picking a company posts it with the order id to ASSIGN_ORDER_EXTCOMPANY. Cancel only closes
     * the dialog.
     */
    private void showDistributionCompany(List<DistributionCompanyBean> companyList, int orderId) {
        DistributionCompanyDialog distributionCompanyDialog = new DistributionCompanyDialog(getActivity(), getString(R.string.select_distribution_company), companyList, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean item) {
                dialog.dismiss();

                // Both outcomes reload page 1, and postGetData's handler closes the spinner, so
                // neither callback dismisses it.
                mLoadingDialog.show();
                AssignOrderExtCompanyReq info = new AssignOrderExtCompanyReq();
                info.setCompanyId(item.getCompanyID());
                info.setOrderId(orderId);
                HttpUtil.post(getActivity(), HttpURL.ASSIGN_ORDER_EXTCOMPANY, JsonUitls.parameters(getActivity(), info), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showToast(getContext(), R.string.network_finish);
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        // The list is reloaded even on failure, so it reflects the order's current
                        // state on the server.
                        super.errorCallBack(jsonObject);
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
                    }
                });
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        distributionCompanyDialog.show();
    }

    // 获取第三方
    private void getBatchAssignmentBindCompany(int storeId) {
        // Same lookup as getBindCompany, but it leads to the batch company dialog, which sends
        // every selected order id.
        mLoadingDialog.show();
        ShippingCompanyReq info = new ShippingCompanyReq();// postBody
        info.setStoreId(storeId);
        HttpUtil.post(getActivity(), HttpURL.GET_BIND_COMPANY, JsonUitls.parameters(getActivity(), info), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    GetBindCompanyBean data = gson.fromJson(jsonObject.toString(), GetBindCompanyBean.class);
                    // Null data and empty rows both show the no-company prompt.
                    List<DistributionCompanyBean> companyList = data.getData() == null ? null : data.getData().getRows();
                    if (companyList != null && !companyList.isEmpty()) {
                        showBatchDistributionCompany(companyList);
                    } else {
                        showConfirmDialog(getString(R.string.no_distribution_company));
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    // 显示选择第三方弹窗
    private void showBatchDistributionCompany(List<DistributionCompanyBean> companyList) {
        // Picking a company sends its id with all selected order ids to
        // ASSIGNMENT_ORDER_EXT_COMPANY.
        DistributionCompanyDialog distributionCompanyDialog = new DistributionCompanyDialog(getActivity(), getString(R.string.select_distribution_company), companyList, new DistributionCompanyDialog.DialogClickListener() {
            @Override
            public void onDialogItemClick(Dialog dialog, DistributionCompanyBean item) {
                dialog.dismiss();
                mLoadingDialog.show();
                BatchAssignmentOrderExtCompanyBean info = new BatchAssignmentOrderExtCompanyBean();
                info.companyId = item.getCompanyID();
                // Taken when the company is picked, so the ids reflect the selection at that
                // moment.
                info.orderIds = getBatchPostList();
                LogOut.showLog(TAG, "转派第三方 参数：" + JsonUitls.parameters(getActivity(), info));
                HttpUtil.post(getActivity(), HttpURL.ASSIGNMENT_ORDER_EXT_COMPANY, JsonUitls.parameters(getActivity(), info), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showLog(TAG, "转派第三方 成功：" + jsonObject.toString());
                        LogOut.showToast(getContext(), R.string.network_finish);
                        // On success batch mode is closed, as in batchAssignment's off branch, and
                        // the count label is reset to "0" before reloading.
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        ((MainActivity) getActivity()).changeFiltrateText(false);
                        batch_assignment_rl.setVisibility(View.GONE);
                        mAdapter.setBatchAssignment(false);
                        mAdapter.clearKeepList();
                        selectCount_Tv.setText("0");
                        postGetData(false);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        LogOut.showLog(TAG, "转派第三方 失败：" + jsonObject.toString());
                        super.errorCallBack(jsonObject);
                        // On failure batch mode and the selection are kept, so the user can retry
                        // after the reload.
                        mParentFragment.noRefresh = false;
                        pageNo = 1;
                        postGetData(false);
                    }
                });
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        distributionCompanyDialog.show();
    }

    /**
     * Builds the order ids in the selection's order. It returns an empty list when the adapter has
     * no selection list.
     */
    private List<Integer> getBatchPostList() {
        List<Integer> list = new ArrayList<>();
        if (mAdapter.getKeepList() != null) {
            for (OrderAssignBean.OrderAssignData.OrderAssignList item : mAdapter.getKeepList()) {
                list.add(item.orderId);
            }
        }
        return list;
    }

    /**
     * An informational dialog with one confirm button, using the positive-only layout variant.
     */
    private void showConfirmDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog cdialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        cdialog.setCancelable(false);
        cdialog.show();
    }

    /**
     * 是否确定强制完成弹框
     */
    private void showForceCompleteDialog(int orderId) {
        // The reason string chosen in this dialog is passed unchanged to forceCompleteOrder.
        ForceCompleteDialog completeDialog = new ForceCompleteDialog(getActivity(), getString(R.string.select_force_complete_reason_pls), getString(R.string.sure_enforce_the_order), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String item) {
                dialog.dismiss();
                forceCompleteOrder(orderId, item);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        completeDialog.show();
    }

    /**
     * 强制完成
     */
    private void forceCompleteOrder(int orderId, String reason) {
        // Posts the order id and reason to COMPLETE_EXCEPTION_ORDER. Success reloads page 1 and
        // leaves the spinner to the handler.
        mLoadingDialog.show();
        CompleteExceptionOrderReq orderinfo = new CompleteExceptionOrderReq();
        orderinfo.setOrderId(orderId);
        orderinfo.setReason(reason);
        HttpUtil.post(getActivity(), HttpURL.COMPLETE_EXCEPTION_ORDER, JsonUitls.parameters(getActivity(), orderinfo), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getContext(), R.string.network_finish);
                mParentFragment.noRefresh = false;
                pageNo = 1;
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // No reload on failure, so the spinner is closed here.
                super.errorCallBack(jsonObject);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 是否批量操作
     */
    public void batchAssignment() {
        // Batch mode exists only on tab 0; other tabs ignore the call.
        if (mFragmentTag != 0) return;
        // Acts as a toggle. With no rows, or when batch mode is already on, it turns batch mode
        // off and clears the selection. With no rows it also shows a toast first.
        if (mAdapter.getCount() <= 0 || mAdapter.isBatchAssignment()) {
            if (mAdapter.getCount() <= 0) {
                LogOut.showToast(mContext, UIUtils.getString(R.string.cannot_operate_without_select_an_order));
            }
            ((MainActivity) getActivity()).changeFiltrateText(false);
            batch_assignment_rl.setVisibility(View.GONE);
            mAdapter.setBatchAssignment(false);
            mAdapter.clearKeepList();
        }
        else {
            // Turning batch mode on shows the bottom bar and always starts with an empty
            // selection.
            LogOut.showLog(TAG, "批量指派 ACTIVITY：" + ((MainActivity) getActivity()).toString());
            ((MainActivity) getActivity()).changeFiltrateText(true);
            batch_assignment_rl.setVisibility(View.VISIBLE);
            // Each batch button appears only when the account allows that action, so one or both
            // may be hidden.
            if (AccountInfoManager.hasPermissionAssign()) {
                assign_Tv.setVisibility(View.VISIBLE);
            }
            else {
                assign_Tv.setVisibility(View.GONE);
            }
            if (AccountInfoManager.getAssignExtCompany()) {
                transfer_Tv.setVisibility(View.VISIBLE);
            }
            else {
                transfer_Tv.setVisibility(View.GONE);
            }
            mAdapter.setBatchAssignment(true);
            mAdapter.clearKeepList();
        }
    }

    /**
     * Requests one page of 10 orders for this tab, store and time type. isCheck set to true routes
     * the response to code 2, search routing, whatever the server status is. Otherwise the server
     * status itself becomes the message code.
     */
    private void postGetData(boolean isCheck){
        mLoadingDialog.show();
        OrderAssignReq info = new OrderAssignReq();
        // For example, pageNo 3 asks for orders 21 to 30 at page size 10, assuming the server
        // counts pages from 1 as pageNo does.
        info.pageNow = pageNo;
        info.pageSize = 10;
        info.queryStatus = mFragmentTag;
        info.storeId = storeId;
        info.queryTimeType = GlobalVariable.QUERY_TIME_TYPE;
        // The serial number filter applies only while the parent's noRefresh flag is true, so a
        // stale serialNumber is ignored otherwise.
        if (mParentFragment.noRefresh) {
            info.serialNumber = serialNumber;
        }
        // 如果mFraggmentTag等于1（已指派），就让他等于2；如果mFraggmentTag等于2（待跟进），就让他等于1
        if (info.queryStatus == 1) {
            // Tabs 0 and 3 are sent unchanged. For example, tab 1 is sent as queryStatus 2, and
            // tab 2 as queryStatus 1.
            info.queryStatus = 2;
        } else if (info.queryStatus== 2) {
            info.queryStatus = 1;
        }

        // The callback does not touch views directly. It posts to mHandler, which does all list
        // and count updates.
        HttpUtil.post(mContext, HttpURL.ORDER_ASSIGN_LIST, JsonUitls.parameters(mContext, info), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Taken from mHandler so the message targets this fragment's handler.
                Message message = mHandler.obtainMessage();
                try {
                    Log.v("指派订单列表", "界面" + jsonObject.toString());
                    Gson gson = new Gson();
                    OrderAssignBean data = gson.fromJson(jsonObject.toString(), OrderAssignBean.class);
                    // With isCheck false, status 1 renders the page, -2 reports a lost token, and
                    // other values fall through to the toast branch.
                    message.what = isCheck ? 2 : data.status;
                    message.obj = data.data;
                }
                catch (Exception e) {
                    // When parsing throws, the message is handed to
                    // HttpUtil.httpClientExceptionMsg and is still sent below, so the handler
                    // stops the loading state.
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // The handler is not reached on this path, so the spinner and the pull animation
                // are stopped here.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });

    }


    /**
     * register notification
     */
    private void registerBroadcast() {
        // The filter survives view recreation. The receiver is created and registered only when
        // none exists, which onDestroyView ensures by nulling it.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("service_new_assign");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, mIntentFilter);
        }

        // Listens for store filter, order search and plain refresh requests. Each is handled in
        // SearchBroadcastReceiver.
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("searchOrderById");
        filter.addAction("filterStoreOrder");
        filter.addAction("refreshOrderList");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchBroadcastReceiver, filter);

    }


    // 接收新指派订单广播
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        /**
         * Turns a new-order broadcast into a handler message: code 5 with the counts when its
         * status is 1, otherwise code -1 with its msg text.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("service_new_assign")) {
                // Ignored while the parent's noRefresh flag is set, so a count update does not
                // reload the list during that state.
                if (mParentFragment != null && mParentFragment.noRefresh) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                // Reads the "assignOrder" extra and casts it to OrderAssignBean.
                OrderAssignBean info = (OrderAssignBean) intent.getSerializableExtra("assignOrder");
                if (info.status == 1) {
                    msg.what = 5;
                    msg.obj = info.data;
                }
                else {
                    msg.what = -1;
                    msg.obj = info.msg;
                }
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Each action resets paging to page 1 before the request. Only the search action uses the
     * isCheck path.
     */
    private class SearchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {  //筛选门店
                // An intent without the "storeId" extra resets the filter to 0.
                storeId = intent.getIntExtra("storeId", 0);
                pageNo = 1;
                postGetData(false);
            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {   //搜索订单号
                // A search asks for the first page and goes through the isCheck path. That path
                // may switch tabs instead of listing here.
                serialNumber = intent.getStringExtra("orderId");
                pageNo = 1;
                postGetData(true);
            } else if (TextUtils.equals("refreshOrderList", intent.getAction())){
                // A plain refresh keeps the current storeId and whatever serial-number state the
                // parent's flag allows.
                pageNo = 1;
                postGetData(false);
            }
        }
    }

}
