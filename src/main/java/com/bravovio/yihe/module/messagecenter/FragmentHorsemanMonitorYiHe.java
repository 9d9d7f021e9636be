/*
 * Shows a list of notifications fetched from the store notification endpoint, refreshed by
 * pull-down or by a local broadcast. onCreateView builds the list, wires the item and refresh
 * listeners, registers the receiver and makes the first request. getMessage clears and refills the
 * shared data list in place, and the adapter reads from that list. It runs on first load, on
 * pull-down and on a "new_notification" broadcast whose notification_type is 1. Tapping an item
 * opens the order detail screen with its buttons hidden, and the phone action opens the dialer.
 */
package com.bravovio.yihe.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreMessageAdapter;
import com.bravovio.yihe.bean.NotificationBean;
import com.bravovio.yihe.bean.NotificationCenterBean;
import com.bravovio.yihe.bean.request.NotifyCenterBeanReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentHorsemanMonitorYiHe extends Fragment {
    private StoreMessageAdapter adapter;
    /**
     * The single list instance handed to the adapter; getMessage clears and refills it rather than
     * replacing it, so the adapter keeps showing the current rows.
     */
    private List<NotificationBean> data = new ArrayList<>();
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private SpringView springView;
    private ListView listView;
    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        // The call order below matters: the broadcast manager must exist before registerReceiver,
        // and initView must create the adapter, spring view and loading dialog before initListen
        // and initData use them.
        localBroadcastManager=LocalBroadcastManager.getInstance(getContext());
        initView(view);
        initListen();
        registerReceiver();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request started by getMessage may still be pending, so its dialog is dismissed here;
        // unregistering stops later broadcasts from calling getMessage once these views are gone.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        unRegisterReceiver();
    }

    private void initView(View view) {
        emptyLl = (LinearLayout) view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        springView = (SpringView) view.findViewById(R.id.spring_view);
        listView = (ListView) view.findViewById(R.id.lv);
        listView.setEmptyView(emptyLl);
        View topView=new View(getContext());
        // Adds a 1 dp blank header row above the notifications.
        topView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UIUtils.dip2px(1)));
        listView.addHeaderView(topView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        setAdapter(data);
        // Created once per view and reused by every getMessage call.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> data) {
        adapter = new StoreMessageAdapter(data, getContext());
        listView.setAdapter(adapter);
    }

    //打电话
    private void ringUp(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call; if startActivity throws, the catch shows a toast instead.
            Intent phIntent = new Intent(Intent.ACTION_DIAL);
            phIntent.setData(Uri.parse("tel:" + StringUtils.getPhoneNum(phone)));
            phIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phIntent);
        } catch (Exception e) {
            LogOut.showToast(getContext(), getResources().getString(R.string.reauth));
            e.printStackTrace();
        }
    }

    private void initListen() {
        adapter.setItemClickListener(new StoreMessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any ring started through SoundPoolUtil is stopped first. The position comes from
                // the adapter's own callback, so no header offset is subtracted, and the adapter's
                // item is cast to the order id.
                SoundPoolUtil.getInstance().stopSoundRing(getContext(), true);
                int orderId = (int) adapter.getItem(position);
                toOrderDetail(orderId);
            }

            @Override
            public void onRingUpClick(String phone) {
                ringUp(phone);
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getMessage();
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    //请求消息列表数据
    private void getMessage() {
        loadingDialog.show();
        NotifyCenterBeanReq req = new NotifyCenterBeanReq();
        // Operator type 1 is sent on every request from this screen.
        req.setOperatorType(1);
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER_STORE, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    NotificationCenterBean bean = new Gson().fromJson(result.toString(), NotificationCenterBean.class);
                    // If parsing fails or getData gives null, the exception is caught and a toast
                    // is shown; the dialog and refresh reset below still run because they sit
                    // outside the try.
                    data.clear();//添加数据
                    data.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Ends the pull-down animation whether or not parsing succeeded; errorCallBack
                // does the same after the base class handles the error.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void toOrderDetail(int orderId) {
        // Logs an analytics event before the order detail screen opens.
        AnalysisEventUtil.post("Notice_Storeorderpage_Preview_notifications");
        Intent intent = new Intent(getActivity(), OrderDetailYiHeActivity.class);
        intent.putExtra("orderId", orderId);
        // Tells the detail screen to hide its action buttons for orders opened from this list.
        intent.putExtra("hideButton", true);
        // Started through the host activity, so the result returns to that activity's
        // onActivityResult under itemMonitorRequestCode, not to this fragment.
        getActivity().startActivityForResult(intent, MessageCenterYiHeActivity.itemMonitorRequestCode);
    }

    /**
     * 注销广播
     */
    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    /**
     * 注册broadCast
     */
    private void registerReceiver() {
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_notification");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
    }

    //广播接收
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "new_notification")) {
                // Only type 1 refreshes this list; the default of -1 means a broadcast without the
                // extra is ignored.
                if (1==intent.getIntExtra("notification_type", -1)){
                    //刷新列表
                    getMessage();
                }
            }
        }
    }
    private void initData() {
        getMessage();
    }
}
