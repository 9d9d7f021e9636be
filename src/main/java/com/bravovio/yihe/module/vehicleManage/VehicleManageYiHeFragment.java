/*
 * Loads the vehicle list from the server and shows it in a pull-to-refresh ListView.
 * postHorsemanInfo shows the loading dialog and posts the list request. On success, the response
 * is parsed with Gson and handed to mHandler as a Message. The handler then closes the dialog and
 * refresh and either swaps the adapter data, reports token loss, or shows a toast. Tapping a row
 * opens the edit screen for a result when the user may edit, or the read-only detail screen
 * otherwise. An OK result for request code 153 reloads the list.
 */
package com.bravovio.yihe.module.vehicleManage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.VehicleListAdapter;
import com.bravovio.yihe.bean.VehicleInfo;
import com.bravovio.yihe.bean.VehicleManageBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车辆管理列表
 */
public class VehicleManageYiHeFragment extends Fragment {
    private static final String TAG = "VehicleManageYiHeFragment";
    private View mView;
    private ListView mListView;
    private List<VehicleInfo> mList = new ArrayList<>();
    private VehicleListAdapter mAdapter;
    private Context mContext;
    private LoadingProgressDialog loadingDialog;
    private SpringView springView; // 刷新视图
    /**
     * Must match the check in onActivityResult, which reloads the list only for this code.
     */
    private final int mRequestCode = 153;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_carlist, container, false);
        mContext = getActivity();
        // Created before postHorsemanInfo runs below, because that method calls show() on it.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        postHorsemanInfo();
        // The first response is handled later through mHandler's queue, after this setup, so
        // springView and mAdapter exist by the time the handler uses them.
        initUI();
        initEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI() {
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        mListView = (ListView) mView.findViewById(R.id.car_listview);

        springView.setHeader(new MyHeader());
        // 刷新视图样式
        springView.setType(SpringView.Type.FOLLOW);

        // The adapter starts on the same empty mList and is later given a replacement list through
        // setDada.
        mAdapter = new VehicleListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleInfo vehicle = mList.get(position);

                // 编辑权限
                boolean editor = AccountInfoManager.isHasRole() ? AccountInfoManager
                        .isVehicleEditor() : vehicle.getVehicleEditor() == 1;
                if (editor) {
                    Intent intent = new Intent(mContext, EditVehicleYiHeActivity.class);
                    intent.putExtra("VehicleInfo", vehicle);
                    // This is started through the host activity, so the result for code 153
                    // arrives at MainActivity first. The onActivityResult below depends on that
                    // activity passing it on.
                    getActivity().startActivityForResult(intent, mRequestCode);
                } else {
                    Intent intent = new Intent(mContext, VehicleYiHeActivity.class);
                    intent.putExtra("VehicleInfo", vehicle);
                    startActivity(intent);
                }

            }
        });

        // 刷新视图监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down repeats the same full request, and its response replaces the whole
                // list.
                postHorsemanInfo();
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && resultCode == getActivity().RESULT_OK) {
            // 刷新车辆列表
            postHorsemanInfo();
        }
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops queued responses so handleMessage does not touch the dialog, springView or
        // mContext after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each outcome lands here, so every path closes the dialog and ends the refresh animation
     * first. what 1 carries the list, -2 means the token was lost, and anything else carries a
     * String for a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // 刷新结束
            springView.onFinishFreshAndLoad();

            if (msg.what == 1) {
                // Replacing mList also keeps the row-click lookup mList.get(position) in step with
                // what the adapter displays.
                mList = (List<VehicleInfo>) msg.obj;
                mAdapter.setDada(mList);
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == -2) {
                ((MainActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) msg.obj);
            }
        }
    };

    private void postHorsemanInfo() {
        loadingDialog.show();

        // 查询车辆列表
        HttpUtil.post(mContext, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(mContext, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        // An obtained message starts with what 0, which the handler treats as an
                        // error toast.
                        Message msg = mHandler.obtainMessage();
                        try {
                            VehicleManageBean vehicleManageBean = new Gson().fromJson(object.toString(),
                                    VehicleManageBean.class);
                            msg.what = 1;
                            msg.obj = vehicleManageBean.data;
                        } catch (Exception e) {
                            // A parse failure passes msg to HttpUtil before sending. Unless that
                            // call sets what to 1 or -2, the handler shows msg.obj as a toast.
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        // The error path sends no message, so the dialog and refresh are closed
                        // here directly instead of in mHandler.
                        super.errorCallBack(object);

                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // 刷新结束
                        springView.onFinishFreshAndLoad();
                    }
                });

    }
}
