/*
 * Shows a list of notifications fetched from the general notification center endpoint, refreshed
 * by pull-down or by a local broadcast. onCreateView inflates the layout, wires a ListView item
 * click and the refresh listener, registers the receiver and makes the first request. getMessage
 * clears and refills the shared data list that MessageAdapter reads from. It runs on first load,
 * on pull-down and on a "new_notification" broadcast whose notification_type is 0. Tapping a row
 * opens the order detail screen, except for rows whose exception type is 12.
 */
package com.bravovio.yihe.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MessageAdapter;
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
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//消息-骑手通知
public class FragmentHorsemanYiHe extends Fragment {
    private MessageAdapter adapter;
    /**
     * The same list instance stays bound to the adapter; getMessage mutates it in place so
     * notifyDataSetChanged shows the new rows.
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
        // The manager must exist before registerReceiver runs, and initView must create the
        // adapter and loading dialog before initListen and initData use them.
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
        // Dismisses a dialog left open by a pending request, then unregisters the receiver so
        // broadcasts no longer call getMessage on destroyed views.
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
        // This header shifts every ListView position by one, which is why the click handler
        // subtracts one.
        topView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UIUtils.dip2px(1)));
        listView.addHeaderView(topView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        setAdapter(data);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> data) {
        adapter = new MessageAdapter(data, getContext());
        listView.setAdapter(adapter);
    }

    private void initListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any ring started through SoundPoolUtil is stopped on every tap, even on rows
                // that do not navigate.
                SoundPoolUtil.getInstance().stopSoundRing(getContext(), true);
                try {
                    //position 含列表头部视图，需减一
                    if (data.get(position-1).getExceptionType() == 12) {
                        return;
                    }
                    int orderId = (int) adapter.getItem(position-1);
                    toOrderDetail(orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

    //请求骑手消息列表数据
    private void getMessage() {
        loadingDialog.show();
        NotifyCenterBeanReq req = new NotifyCenterBeanReq();
        // Operator type 1 is sent on every request from this screen.
        req.setOperatorType(1);
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    NotificationCenterBean bean = new Gson().fromJson(result.toString(), NotificationCenterBean.class);
                    // A parse failure or a null getData lands in the catch and shows a toast; the
                    // dialog and refresh reset after the try still run.
                    data.clear();//添加数据
                    data.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Stops the pull-down animation on success; errorCallBack resets it the same way
                // after the base class handles the error.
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
        // Logs an analytics event, then opens the order detail screen without the hideButton
        // extra, unlike the store list.
        AnalysisEventUtil.post("Notice_Myorderpage_Preview_notifications");
        Intent intent = new Intent(getActivity(), OrderDetailYiHeActivity.class);
        intent.putExtra("orderId", orderId);
        // Launched through the host activity, so the result is delivered to that activity under
        // itemHorsemanRequestCode, not to this fragment.
        getActivity().startActivityForResult(intent, MessageCenterYiHeActivity.itemHorsemanRequestCode);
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
                // Only type 0 refreshes this list; a broadcast without the extra reads as -1 and
                // is ignored.
                if (0==intent.getIntExtra("notification_type", -1)){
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
