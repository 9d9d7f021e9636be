/*
 * Shows a one-store summary of order and rider counts, on-time rate and last update time. The host
 * sets the store with setSelectedStoreBean before the view is built. onCreateView finds the views,
 * then initData either hides the figures or posts the store id to the summary endpoint. A reply is
 * parsed with Gson into pandectDataBean and written to the text views, and an error reply falls
 * back to the last parsed figures. The refresh button repeats the request for the same store, and
 * tearing down the view dismisses a loading dialog that is still showing.
 */
package com.bravovio.yihe.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.PandectDataBean;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.PandectDataReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PandectYiHeFragment extends Fragment implements RefreshBtnClick {


    /**
     * Read only by initData and onRefreshBtnClick; while it is null no request is sent and the
     * figures stay hidden.
     */
    private StoreBean selectedStoreBean;
    private LoadingProgressDialog loadingProgressDialog;
    private Gson gson;
    /**
     * Last reply that parsed to a non-null bean, kept so an error reply can show the previous
     * figures again instead of hiding them.
     */
    private PandectDataBean pandectDataBean;
    /**
     * 投诉订单
     */
    private TextView complaintOrder;
    /**
     * 催单
     */
    private TextView reminder;
    /**
     * 取消订单
     */
    private TextView cancellationOrder;
    /**
     * 配送中骑手
     */
    private TextView riderInDelivery;
    /**
     * 派单骑手
     */
    private TextView distributionRider;
    /**
     * 骑手总数
     */
    private TextView riderTotal;
    /**
     * 准时率
     */
    private TextView punctuality;
    /**
     * 超时订单
     */
    private TextView timeoutOrders;
    /**
     * 总订单
     */
    private TextView totalOrder;
    /**
     * 统计时间
     */
    private TextView statisticalTime;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_pandect, container, false);
        // initView must run before initData: obtainPandectData shows the dialog and later writes
        // to the views that initView looks up.
        initView(views);
        initData();
        return views;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog left showing by a request whose reply has not arrived, so it does not
        // stay up after the view is gone.
        closeLoading();
    }

    /**
     * Must be called before onCreateView for the first load; a store set later is fetched only on
     * the next refresh click.
     */
    public void setSelectedStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;
    }

    /**
     * Shows the loading dialog, posts the store id, then on reply either binds fresh data or falls
     * back; both callbacks close the dialog.
     */
    private void obtainPandectData(int storeId) {
        loadingProgressDialog.show();
        PandectDataReq pandectDataReq = new PandectDataReq(storeId);
        HttpUtil.post(getActivity(), HttpURL.OBTAIN_PANDECT_DATA, JsonUitls.parameters(getActivity(), pandectDataReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // A reply after the page has gone is dropped: bindData needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                closeLoading();
                // Made visible before binding because an earlier load with no data may have hidden
                // the block.
                ShowDataView();
                // Gson is created on the first reply and reused for later ones.
                if (gson == null) {
                    gson = new Gson();
                }
                // The JSONObject is turned back into text so Gson can map the whole reply onto
                // PandectDataBean; the figures sit under getData.
                pandectDataBean = gson.fromJson(jsonObject.toString(), PandectDataBean.class);
                if (pandectDataBean != null) {
                    bindData(pandectDataBean.getData());
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (!isAdded()) {
                    return;
                }
                closeLoading();
                // The last good figures are redrawn if there are any; with none, the block is
                // hidden.
                if (pandectDataBean != null) {
                    bindData(pandectDataBean.getData());
                } else {
                    hideDataView();
                }
            }
        });
    }

    private void bindData(PandectDataBean.PandectData pandectData) {
        totalOrder.setText(pandectData.getOrders() + "");
        timeoutOrders.setText(pandectData.getOverTimeOrders() + "");
        // The on-time rate arrives as a fraction: 0.9567 becomes 95.67 and is shown as "95.67%".
        punctuality.setText(String.format("%.2f",pandectData.getOnTimeRate()*100)+"%");
        riderTotal.setText(pandectData.getHorsemans() + "");
        distributionRider.setText(pandectData.getTakeMealHorsemans() + "");
        riderInDelivery.setText(pandectData.getDeliveryHorsemans() + "");
        cancellationOrder.setText(pandectData.getCancelOrders() + "");
        reminder.setText(pandectData.getReminderOrders() + "");
        complaintOrder.setText(pandectData.getComplaintOrders() + "");
        // The update stamp goes through DateFormatUtil.stampToDate and is appended to the label
        // string.
        statisticalTime.setText(getString(R.string.statistical_time_) + DateFormatUtil.stampToDate(pandectData.getUpdateTime()));
    }

    private void closeLoading() {
        // The null check covers calls made before initView has created the dialog.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initData() {
        if (selectedStoreBean == null) {
            hideDataView();
        } else {
            obtainPandectData(selectedStoreBean.storeId);
        }
    }

    /**
     * Only the time label and the list container are hidden; the text views inside keep whatever
     * text they last had.
     */
    private void hideDataView() {
        statisticalTime.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
    }

    private void ShowDataView() {
        statisticalTime.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        complaintOrder =  view.findViewById(R.id.complaint_order);
        reminder =  view.findViewById(R.id.reminder);
        cancellationOrder =  view.findViewById(R.id.cancellation_order);
        riderInDelivery =  view.findViewById(R.id.rider_in_delivery);
        distributionRider =  view.findViewById(R.id.distribution_rider);
        riderTotal =  view.findViewById(R.id.rider_total);
        list =  view.findViewById(R.id.list);
        punctuality =  view.findViewById(R.id.punctuality);
        timeoutOrders =  view.findViewById(R.id.timeout_orders);
        totalOrder =  view.findViewById(R.id.total_order);
        statisticalTime =  view.findViewById(R.id.statistical_time);
        // The field survives onDestroyView, so a rebuilt view reuses the same dialog.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // With no store selected, a refresh does nothing.
        if (selectedStoreBean != null) {
            obtainPandectData(selectedStoreBean.storeId);
        }
    }
}
