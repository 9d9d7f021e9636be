/*
 * Hosts the rider's order tabs (pending, in delivery, an optional exceptional tab, cancelled) in a
 * ViewPager and keeps the status UI around them in step with server data and device checks. A
 * Handler drives two repeating jobs. One fetches store and receiving-status data every three
 * minutes and copies the result into the local StoreInfo table and AccountInfoManager. The other
 * is a one-minute self-check that shows the exception bar and uploads the failed items. Shared
 * state lives mostly in AccountInfoManager and the cached receiveOrderStatusBean, which
 * refreshReceiveStatus pushes to MainActivity. Local broadcasts, resume and visibility changes
 * restart the child-list timers and redraw the tab counts and the queue bar; the queue bar's
 * button lists stores through OrderSystemPresenter and checks in at one.
 */
package com.bravovio.yihe.module.orderSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CheckException;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.GspCheckResult;
import com.bravovio.yihe.bean.InlineStoreInfo;
import com.bravovio.yihe.bean.ReceiveOrderStatusBean;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreInfo;
import com.bravovio.yihe.bean.request.ExceptionUploadReq;
import com.bravovio.yihe.bean.request.RecordArriveReq;
import com.bravovio.yihe.bean.request.UploadLineUpRecordReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.greendao.StoreInfoDao;
import com.bravovio.yihe.manager.RectifyCoordinateManager;
import com.bravovio.yihe.module.checkexception.CheckExceptionYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CheckExceptionUtils;
import com.bravovio.yihe.util.JudgeReceiveOrderUtils;
import com.bravovio.yihe.util.LineUpInfoSPUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.MyTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSystemYiHeFragment extends Fragment {
    private View mView;
    private Context mContext;
    private MyTabLayout mTableLayout;
    private RelativeLayout mItemException;
    private TextView mTvException;
    private ViewPager mViewPager;
    /**
     * fragments and titles are parallel lists, so index i in both describes the same tab; the
     * exception tab must be added to both or to neither.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private OrdersWaitYiHeFragment orderChildFragment;
    private OrdersDeliverYiHeFragment ordersDeliverFragment;
    /**
     * Created only when the exception tab is enabled and left null otherwise, which is why every
     * use of it is null-checked.
     */
    private OrdersExceptionYiHeFragment ordersExceptionFragment;
    private OrderCancelYiHeFragment orderCancelFragment;
    private ReceiverStatus receiverStatus;
    /**
     * Count of consecutive failed store-info requests; it is reset to zero when a successful
     * response is applied.
     */
    private int requestTime;
    /**
     * Latest parsed receiving-status response. It stays null until the first successful fetch, and
     * until then operateArriveStore falls back to the database.
     */
    private ReceiveOrderStatusBean receiveOrderStatusBean;
    private StoreInfoDao storeInfoDao;
    private String TAG = "OrderSystemYiHeFragment";

    private View itemLineUp;
    private ImageView ivFold;
    private TextView lineUpTips, tvBluetoothTips;
    private Button btnLineUp;
    /**
     * Stores returned for queuing; their list positions are reused as picker ids in
     * pickInLineStore.
     */
    private List<InlineStoreInfo> inlineStoreInfos;
    private LoadingProgressDialog loadingDialog;
    private OrderSystemPresenter orderSystemPresenter;
    private List<CommonPickerBean> pickInlineStores = new ArrayList<>();
    private CommonPickerView commonPickerView;

    /**
     * 广播
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives only as long as
     * the view.
     */
    private RefreshReceivingStatus refreshReceivingStatus;

    /**
     * 排序类型, 取值见 SORT_TYPE_DEFAULT / SORT_TYPE_SUBSCRIBE_PRIORITY
     */
    private int orderSortType;

    public static final int SORT_TYPE_DEFAULT = 0;

    public static final int SORT_TYPE_SUBSCRIBE_PRIORITY = 1;

    /**
     * Message codes for mHandler: the periodic store fetch, applying a fetched response, and the
     * one-minute self-check.
     */
    private final int WHAT_REQUEST_STORE_INFO = 1;

    private final int WHAT_REQUEST_SUCCESS = 2;

    private final int WHAT_TIMING_CHECK_TASK = 3;

    public int getOrderSortType() {
        return orderSortType;
    }

    /**
     * Reset to SORT_TYPE_DEFAULT each time this fragment is shown again in onHiddenChanged.
     */
    public void setOrderSortType(int orderSortType) {
        this.orderSortType = orderSortType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the Fragment framework attaches the returned view to the
        // container.
        mView = inflater.inflate(R.layout.fragment_ordersystem, null);
        //数据
        storeInfoDao = YiHeApplication.getmDaoSession().getStoreInfoDao();
        // Fetched once right away; the delayed message below starts the repeating refresh.
        getStoreInfo();
        //初始化
        initView();
        initListener();
        // The first periodic refresh comes after 180000 ms (three minutes), and the handler then
        // re-posts itself every PERIOD * 3, the same interval.
        mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_STORE_INFO, 180000);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        //注册广播：刷新接单状态
        registerReceiver();

        // initListener has already run, but its click handlers read orderSystemPresenter only when
        // clicked, and by then it is set.
        orderSystemPresenter = new OrderSystemPresenter(this);

        return mView;
    }

    /**
     * Listens on the app-local broadcast bus only; each action string here must match a branch in
     * RefreshReceivingStatus.onReceive, or the broadcast is ignored.
     */
    private void registerReceiver() {
        refreshReceivingStatus = new RefreshReceivingStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshReceivingStatus");//刷新接单状态
        intentFilter.addAction("new_notification");//有新通知
        intentFilter.addAction("refresh_distribution_list");//刷新配送列表
        intentFilter.addAction("actionRefreshLineUpItem");
        localBroadcastManager.registerReceiver(refreshReceivingStatus, intentFilter);
    }


    @Override
    public void onResume() {
        // Redraws the tab counts and the queue bar, then restarts the self-check at once. Any
        // pending check is removed first so only one loop runs. The check is skipped while hidden,
        // because onHiddenChanged starts it when the fragment is shown.
        super.onResume();
        setOrderCount();
        initLineUpItem();

        if (!isHidden()) {
            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
        }
    }

    /**
     * Posts a request for receiving-status info. On success the body is parsed in the callback and
     * handed to mHandler as WHAT_REQUEST_SUCCESS, so the database writes and UI updates happen in
     * handleMessage.
     */
    private void getStoreInfo() {
        // Returns when detached. No retry is scheduled from here; the periodic message fetches
        // again later.
        if (getContext() == null) {
            return;
        }
        HttpUtil.post(getContext(), HttpURL.RECEIVE_ORDER_STATUS_INFO,
                JsonUitls.parameters(getContext(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            Gson gson = new Gson();
                            receiveOrderStatusBean =
                                    gson.fromJson(result.toString(), ReceiveOrderStatusBean.class);
                            mHandler.sendEmptyMessage(WHAT_REQUEST_SUCCESS);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);

                        try {
                            // A status of -2 stops retrying. Any other error retries at once while
                            // requestTime is at most 3, so a run of failures starting from 0 gets
                            // up to four retries (0→1, 1→2, 2→3, 3→4, then 4 stops). A body
                            // without "status" throws JSONException, which is printed and not
                            // retried.
                            if (result.getInt("status") == -2) {

                            } else {
                                if (requestTime <= 3) {
                                    requestTime++;
                                    getStoreInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Base interval of 60000 ms; the store fetch uses PERIOD * 3, which is 180000 ms.
     */
    private final int PERIOD = 60000;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment; all three jobs run there, one message at a time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REQUEST_STORE_INFO:
                    // Clears any queued duplicate so only one fetch loop stays scheduled, even if
                    // this case was triggered early.
                    removeMessages(WHAT_REQUEST_STORE_INFO);

                    // Fetches only when the account status is 1, but always reschedules, so the
                    // loop keeps ticking and starts fetching again once the status changes.
                    if (AccountInfoManager.getStatus() == 1) {
                        getStoreInfo();
                    }

                    sendEmptyMessageDelayed(WHAT_REQUEST_STORE_INFO, PERIOD * 3);
                    break;
                case WHAT_REQUEST_SUCCESS:
                    // A success ends the failure streak, so the next failure gets the full set of
                    // retries.
                    requestTime = 0;

                    // Replaces the cached store table wholesale, so the database holds exactly the
                    // stores of the latest response; operateArriveStore and JudgeReceiveOrderUtils
                    // read it.
                    storeInfoDao.deleteAll();
                    storeInfoDao.insertInTx(receiveOrderStatusBean.getData().getStoreInfos());

                    AccountInfoManager.setAppOrderSort(receiveOrderStatusBean.getData().getAppOrderSort());
                    AccountInfoManager.setOrderLimit(receiveOrderStatusBean.getData().getOrderLimit());

                    // For accounts without the role flag, the arrive button is shown only if at
                    // least one store has alreadyToShop equal to 1. For example, flags 0,1,0 give
                    // 1, while all 0 or an empty list give 0. Role holders keep their stored value
                    // untouched.
                    if (!AccountInfoManager.isHasRole()) {
                        List<StoreInfo> storeInfos = receiveOrderStatusBean.getData().getStoreInfos();

                        boolean isVisable = false;

                        if (storeInfos != null && storeInfos.size() != 0) {
                            for (StoreInfo info : storeInfos) {
                                if (info.getAlreadyToShop() == 1) {
                                    isVisable = true;

                                    break;
                                }
                            }
                        }

                        AccountInfoManager.setArriveBtnVisable(isVisable ? 1 : 0);
                    }

                    AccountInfoManager.setHadStoreSetting(true);

                    // Pushes the new status to MainActivity; nothing happens unless the fragment
                    // is added, visible and resumed.
                    refreshReceiveStatus();

                    break;

                case WHAT_TIMING_CHECK_TASK:
                    // mContext is cleared in onDestroy, so a late message after destruction stops
                    // here without rescheduling.
                    if (mContext == null) return;
                    CheckException e = CheckExceptionUtils.checkException(mContext);
                    // Failures of store binding, range, network or GPS come first and show the
                    // click-to-check text. Health card and Bluetooth are looked at only when those
                    // four pass. A health card exception of type 2 shows the generic exception
                    // text instead.
                    if (!e.isPassStore() || !e.isPassRange() | !e.isPassNetwork() || !e.isPassGps()) {
                        mTvException.setText(R.string.receive_click_check);
                        mItemException.setVisibility(View.VISIBLE);
                        uploadException(e);
                    } else {
                        if (!e.isPassHealthCard()) {
                            mTvException.setText(e.getHealthCardExceptionType() == 2 ?
                                    R.string.has_exception : R.string.receive_click_check);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(e);
                        } else if (!e.isPassBlueTooth()) {
                            mTvException.setText(R.string.has_exception);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(e);
                        } else {
                            // The bar is hidden only when none of those six checks fails. ID card,
                            // push and sound failures alone never show it, though uploadException
                            // reports them whenever it runs.
                            mItemException.setVisibility(View.GONE);
                        }
                    }
                    // Clears any queued check so the loop is never doubled. It then continues
                    // every 60 s only while the status is 1 and canDelivery is 0. Otherwise
                    // polling stops until onResume, onHiddenChanged or a queue check-in restarts
                    // it.
                    removeMessages(WHAT_TIMING_CHECK_TASK);
                    if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
                        sendEmptyMessageDelayed(WHAT_TIMING_CHECK_TASK, 60000);// 一分钟轮询一次
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroyView() {
        // Stops both repeating handler jobs and unregisters the receiver registered in
        // onCreateView, then dismisses any dialog this view opened so none outlives the view.
        mView = null;
        super.onDestroyView();

        mHandler.removeMessages(WHAT_REQUEST_STORE_INFO);
        mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
        localBroadcastManager.unregisterReceiver(refreshReceivingStatus);
        orderSystemPresenter = null;
        closeLoading();

        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
            commonPickerView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the child references makes stopRefreshChildFragmentList and
        // refreshChildFragmentList skip them; clearing mContext also ends the self-check loop in
        // handleMessage.
        orderChildFragment = null;
        ordersDeliverFragment = null;
        ordersExceptionFragment = null;
        orderCancelFragment = null;
        mContext = null;

        super.onDestroy();
    }

    /**
     * Dismisses only a dialog that is showing, so any callback path may call it whether or not
     * loading was shown.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, this resets the sort order, redraws the counts and the queue bar,
        // restarts the self-check at once and resumes the child-list timers. When hidden, it stops
        // the child timers and the self-check; the store fetch loop keeps running.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            //重置成默认排序
            setOrderSortType(SORT_TYPE_DEFAULT);
            setOrderCount();
            initLineUpItem();

            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
            refreshChildFragmentList();
        } else {
            stopRefreshChildFragmentList();
            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
        }
    }

    /**
     * Each child is null-checked because the exception-tab child may never be created, and all
     * four are nulled in onDestroy.
     */
    private void stopRefreshChildFragmentList() {
        if (null != orderChildFragment) {
            orderChildFragment.stopTimeToRefresh();
        }

        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.stopTimeToRefresh();
        }

        if (ordersExceptionFragment != null) {
            ordersExceptionFragment.stopTimeToRefresh();
        }

        if (orderCancelFragment != null) {
            orderCancelFragment.stopTimeToRefresh();
        }
    }

    public void refreshChildFragmentList() {
        // Starts the child timers only when this fragment is added, visible and resumed. Requests
        // that arrive while it is hidden or paused are dropped, not queued.
        boolean isStop = !isAdded() || !isVisible() || !isResumed();
        if (!isStop) {
            if (null != orderChildFragment) {
                orderChildFragment.startTimeToRefresh();
            }
            if (null != ordersDeliverFragment) {
                ordersDeliverFragment.startTimeToRefresh();
            }
            if ((null != ordersExceptionFragment)) {
                ordersExceptionFragment.startTimeToRefresh();
            }
            if (orderCancelFragment != null) {
                orderCancelFragment.startTimeToRefresh();
            }
        }
    }

    private void initView() {
        // mContext is the host activity; the self-check and arriveStore use it.
        mContext = getActivity();

        mTableLayout = mView.findViewById(R.id.my_table_layout);
        mItemException = mView.findViewById(R.id.item_exception);
        mTvException = mView.findViewById(R.id.tv_exception);
        mViewPager = mView.findViewById(R.id.view_pager);
        itemLineUp = mView.findViewById(R.id.item_line_up);
        ivFold = mView.findViewById(R.id.iv_fold);
        lineUpTips = mView.findViewById(R.id.line_up_tips);
        tvBluetoothTips = mView.findViewById(R.id.tv_bluetooth_tips);
        btnLineUp = mView.findViewById(R.id.btn_line_up);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        //准备fragment
        fragments = new ArrayList<>();
        orderChildFragment = new OrdersWaitYiHeFragment();
        ordersDeliverFragment = new OrdersDeliverYiHeFragment();
        orderCancelFragment = new OrderCancelYiHeFragment();
        fragments.add(orderChildFragment);
        fragments.add(ordersDeliverFragment);
        // The exception tab is decided once here from AccountInfoManager. The tab order is pending
        // 0, processing 1, exceptional 2 when enabled, and cancelled last. pushTag handling,
        // toCancelFragment and setOrderCount all reread the same flag to work out positions.
        if (AccountInfoManager.getExceptionTabVisible() == 1) {
            ordersExceptionFragment = new OrdersExceptionYiHeFragment();
            fragments.add(ordersExceptionFragment);
        }
        fragments.add(orderCancelFragment);


        titles = new ArrayList<>();
        titles.add(getString(R.string.pending_orders));
        titles.add(getString(R.string.processing_orders));
        if (AccountInfoManager.getExceptionTabVisible() == 1) {
            titles.add(getString(R.string.abnormal_order));
        }
        titles.add(getString(R.string.have_cancel));

        for (int i = 0; i < titles.size(); i++) {
            mTableLayout.addTab(titles.get(i));
        }

        // Pages and titles are read from the two parallel lists by position; getCount follows
        // fragments, so titles must be the same size.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mTableLayout.setupWithViewPager(mViewPager);

        // pushTag defaults to 1 and selects tab pushTag - 1 (1 → pending, 2 → processing). The
        // value 3 maps to index 3 when the exception tab exists and to 2 otherwise, which in both
        // layouts is the cancelled tab.
        int pushTag = getActivity().getIntent().getIntExtra("pushTag", 1);
        if (pushTag == 3 && AccountInfoManager.getExceptionTabVisible() == 1) {
            mViewPager.setCurrentItem(pushTag);
        } else {
            mViewPager.setCurrentItem(pushTag - 1);
        }
    }

    /**
     * The queue bar appears only when the rider has queue permission, status is 1, canDelivery is
     * 0, delivery status is 1, and pending plus in-delivery minus exceptional orders is below 1.
     * For example, 2 pending, 0 delivering and 2 exceptional give 0 and show the bar, while 1
     * pending with none exceptional hides it.
     */
    private void initLineUpItem() {
        if (AccountInfoManager.hasPermissionLineUp() &&
                AccountInfoManager.getStatus() == 1 &&
                AccountInfoManager.getCanDelivery() == 0 &&
                AccountInfoManager.getDeliveryStatus() == 1 &&
                (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber()
                        - AccountInfoManager.getExceptionalNumber()) < 1) {
            itemLineUp.setVisibility(View.VISIBLE);
            // The queued flag and store name come from LineUpInfoSPUtils keyed by the rider's hId,
            // so the bar reflects that local record, not a server query.
            if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                lineUpTips.setText(LineUpInfoSPUtils.getRiderInLineStoreName(AccountInfoManager.gethId())
                        + "\n" + getString(R.string.in_the_line));
                btnLineUp.setSelected(true);
                btnLineUp.setText(R.string.cancel_line_up);
            } else {
                lineUpTips.setText(R.string.line_up_tips);
                btnLineUp.setSelected(false);
                btnLineUp.setText(R.string.line_up);
            }
        } else {
            itemLineUp.setVisibility(View.GONE);
        }
    }

    public void refreshLineUpItem() {
        // Ignores calls while not attached, because initLineUpItem reads views and string
        // resources.
        if (!isAdded()) return;
        initLineUpItem();
    }

    private void initListener() {
        //异常
        mItemException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入异常界面
                Intent intent = new Intent(getContext(), CheckExceptionYiHeActivity.class);
                startActivity(intent);
            }
        });
        ivFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles collapse: a selected arrow hides both tip texts, and an unselected one
                // shows them.
                if (v.isSelected()) {
                    v.setSelected(false);
                    lineUpTips.setVisibility(View.VISIBLE);
                    tvBluetoothTips.setVisibility(View.VISIBLE);
                } else {
                    v.setSelected(true);
                    lineUpTips.setVisibility(View.GONE);
                    tvBluetoothTips.setVisibility(View.GONE);
                }
            }
        });
        btnLineUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is local only: it clears the stored queue flag and redraws the bar,
                // with no server call.
                if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    initLineUpItem();
                } else {
                    // Joining first loads the stores open for queuing. With one store, loading
                    // stays up, and checkInLineStore shows it again and later closes it. The
                    // picker path closes it before the rider chooses.
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    orderSystemPresenter.getLineUpStores(new OrderSystemPresenter.CallBack<InlineStoreInfo>() {
                        @Override
                        public void successCallBack(InlineStoreInfo data) {
                            closeLoading();
                        }

                        @Override
                        public void successCallBack(List<InlineStoreInfo> data) {
                            inlineStoreInfos = data;
                            // Exactly one store checks in directly; zero or several go through the
                            // picker, so an empty list opens an empty picker.
                            if (inlineStoreInfos.size() == 1) {
                                checkInLineStore(inlineStoreInfos.get(0));
                            } else {
                                pickInLineStore();
                                closeLoading();
                            }
                        }

                        @Override
                        public void failCallBack() {
                            closeLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Refuses while the delivery status is 3, then asks the presenter whether the rider is at a
     * matching store. On success the queue bar redraws, the self-check reruns at once and the
     * record is uploaded. On failure a toast asks the rider to act near the store.
     */
    private void checkInLineStore(InlineStoreInfo inlineStoreInfo) {
        if (AccountInfoManager.getDeliveryStatus() == 3) {
            LogOut.showToast(getContext(), R.string.cant_line_up_in_delivery);
            closeLoading();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        orderSystemPresenter.checkConformStore(inlineStoreInfo, new OrderSystemPresenter.CallBack<UploadLineUpRecordReq>() {
            @Override
            public void successCallBack(UploadLineUpRecordReq data) {
                initLineUpItem();
                mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
                mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);

                orderSystemPresenter.uploadLineUpRecord(data);
                closeLoading();
            }

            @Override
            public void successCallBack(List<UploadLineUpRecordReq> data) {
                closeLoading();
            }

            @Override
            public void failCallBack() {
                Toast.makeText(getContext(), R.string.operate_near_store, Toast.LENGTH_LONG).show();
                closeLoading();
            }
        });
    }

    private void pickInLineStore() {
        // Picker ids equal list positions, so onSelected maps the chosen bean back with
        // inlineStoreInfos.get(id); the picker opens on item 0.
        pickInlineStores.clear();
        for (int i = 0; i < inlineStoreInfos.size(); i++) {
            pickInlineStores.add(new CommonPickerBean(i, inlineStoreInfos.get(i).getStoreName()));
        }
        // The picker is reused between presses; its listener is replaced each time so it reads the
        // current list.
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(getActivity());
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int num) {
                checkInLineStore(inlineStoreInfos.get(commonPickerBean.id));
            }
        });
        commonPickerView.ShowDialog(pickInlineStores, 0);
    }

    /**
     * 跳转到已取消页面
     */
    public void toCancelFragment() {
        // Cancelled is the last tab: index 3 with the exception tab and 2 without, matching the
        // order built in initView.
        if (AccountInfoManager.getExceptionTabVisible() == 1) {
            mViewPager.setCurrentItem(3);
        } else {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * 跳转到配送中页面
     */
    public void toDispatchingFragment() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * 跳转到代配送页面
     */
    public void toWaitingFragment() {
        mViewPager.setCurrentItem(0);
    }

    /**
     * Ignored while not attached. With the exception tab, the pending and processing badges
     * subtract their own exceptional counts and the third badge shows the total exceptional count;
     * for example, 5 pending with 2 exceptional shows 3. Without that tab, the raw counts fill
     * three badges. It ends by pushing the receiving status.
     */
    public void setOrderCount() {
        if (!isAdded()) return;

        Log.e(TAG, "---开始 更新Top栏目、骑手配送状态: " +
                "代配送订单: " + AccountInfoManager.getWaitOrderNumber() + " " +
                "配送中订单: " + AccountInfoManager.getDeliverOrderNumber() + " " +
                "取消单: " + AccountInfoManager.getCancelOrderNumber() + " " +
                "骑手配送转态(0空闲,1待配送,2回程中,3配送中,4不接单): " + AccountInfoManager.getDeliveryStatus());

        if (mTableLayout != null) {
            if (AccountInfoManager.getExceptionTabVisible() == 1) {
                mTableLayout.refreshTabNum(
                        AccountInfoManager.getWaitOrderNumber() - AccountInfoManager.getWaitExceptionalNumber(),
                        AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getDeliverExceptionalNumber(),
                        AccountInfoManager.getExceptionalNumber(),
                        AccountInfoManager.getCancelOrderNumber());
            } else {
                mTableLayout.refreshTabNum(
                        AccountInfoManager.getWaitOrderNumber(),
                        AccountInfoManager.getDeliverOrderNumber(),
                        AccountInfoManager.getCancelOrderNumber());
            }
        }
        refreshReceiveStatus();
    }

    /**
     * The location fields fall back to a fixed failure text when no GPS result is attached. The
     * response is ignored, so the upload simply runs again on each failing self-check, about once
     * a minute while the loop is active.
     */
    public void uploadException(CheckException check) {
        ExceptionUploadReq exceptionUploadReq = new ExceptionUploadReq();
        GspCheckResult gspCheckResult = check.getGspCheckResult();
        if (gspCheckResult != null) {
            exceptionUploadReq.setLocationType(gspCheckResult.getLocationType());
            exceptionUploadReq.setLatitude(gspCheckResult.getLatitude());
            exceptionUploadReq.setLongitude(gspCheckResult.getLongitude());
        } else {
            exceptionUploadReq.setLocationType("获取失败");
            exceptionUploadReq.setLatitude("获取失败");
            exceptionUploadReq.setLongitude("获取失败");
        }
        //拼接异常项目
        int i = 0;
        JSONObject obj = new JSONObject();
        if (!check.isPassIDCard()) {
            i++;
            try {
                obj.put(i + "", "身份证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassHealthCard()) {
            i++;
            try {
                obj.put(i + "", "健康证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassStore()) {
            i++;
            try {
                obj.put(i + "", "绑定门店");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassRange()) {
            i++;
            try {
                obj.put(i + "", "到店状态");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassNetwork()) {
            i++;
            try {
                obj.put(i + "", "网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassPush()) {
            i++;
            try {
                obj.put(i + "", "推送通知");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassGps()) {
            i++;
            try {
                obj.put(i + "", "GPS定位");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassSound()) {
            i++;
            try {
                obj.put(i + "", "本机声音");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!check.isPassBlueTooth()) {
            i++;
            try {
                obj.put(i + "", "蓝牙没开启");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        exceptionUploadReq.setUnusualCause(obj.toString());
        //上传
        HttpUtil.post(getContext(), HttpURL.UPLOAD_EXCEPTION_INFO,
                JsonUitls.parameters(getContext(), exceptionUploadReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {

                    }

                    @Override
                    public void errorCallBack(JSONObject result) {

                    }
                });
    }

    public void operateArriveStore() {
        // Prefers the in-memory response and reads the database cache only when no response has
        // been fetched yet. A response whose data is null yields null, and nothing happens.
        List<StoreInfo> storeInfos = receiveOrderStatusBean != null
                ? receiveOrderStatusBean.getData() != null ? receiveOrderStatusBean.getData().getStoreInfos() : null
                :
                !storeInfoDao.queryBuilder().list().isEmpty() ? storeInfoDao.queryBuilder().list() : null;
        if (storeInfos != null && !storeInfos.isEmpty()) {
            // A single store is sent directly, without the alreadyToShop filter that
            // selectArriveStore applies; several stores open a picker.
            if (storeInfos.size() == 1) {
                StoreInfo storeInfo = storeInfos.get(0);
                double lat = storeInfo.getStoreLat();
                double lng = storeInfo.getStoreLng();
                int storeId = storeInfo.getStoreId();
                String storeName = storeInfo.getStoreName();
                arriveStore(lat, lng, storeId, storeName);
            } else {
                selectArriveStore(storeInfos);
            }
        }
    }

    /**
     * 上传骑手到店信息
     */
    private void arriveStore(final double lat, final double lng, int storeId, String storeName) {
        // Sends the rider's last known position from GlobalVariable along with the store's
        // coordinates; the store coordinates are final so the success callback can pass them on.
        RecordArriveReq recordArriveReq = new RecordArriveReq();
        recordArriveReq.setHorsemanLat(GlobalVariable.lat);
        recordArriveReq.setHorsemanLng(GlobalVariable.lng);
        recordArriveReq.setStoreId(storeId);
        recordArriveReq.setStoreName(storeName);
        recordArriveReq.setStoreLat(lat);
        recordArriveReq.setStoreLng(lng);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpUtil.post(mContext, HttpURL.RIDER_ARRIVE_STORE,
                JsonUitls.parameters(mContext, recordArriveReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // Only a successful post records the arrival locally; an error just closes
                        // the loading dialog.
                        operateArrive(lat, lng);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                    }
                });
    }

    /**
     * 到店操作
     */
    private void operateArrive(double lat, double lng) {
        // Marks the rider as arrived and overwrites both the current and the last-uploaded global
        // coordinates with the store's position.
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        refreshReceiveStatus();
        LogOut.showToast(getContext(), getString(R.string.network_finish));
    }

    /**
     * Options shown in the arrive-store picker; list indexes match picker positions and are read
     * back in onOptionsSelect.
     */
    private List<StoreBean> storeBeans;
    private OptionsPickerView pvCustomOptions;

    private void selectArriveStore(List<StoreInfo> storeInfos) {
        storeBeans = new ArrayList<>();
        // Non-role accounts see only stores whose alreadyToShop is not 0, while role holders see
        // all. Each call rebuilds the list and a new picker.
        boolean isYihe = AccountInfoManager.isHasRole();
        for (StoreInfo info : storeInfos) {
            if (!isYihe && info.getAlreadyToShop() == 0) continue;
            StoreBean storeBean = new StoreBean();
            storeBean.storeName = info.getStoreName();
            storeBean.lat = info.getStoreLat();
            storeBean.lng = info.getStoreLng();
            storeBean.storeId = info.getStoreId();
            storeBeans.add(storeBean);
        }

        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards the index because the filtered list may be empty or the reported position
                // out of range.
                if (options1 < 0 || options1 >= storeBeans.size()) {
                    return;
                }
                StoreBean storeBean = storeBeans.get(options1);
                arriveStore(storeBean.lat, storeBean.lng, storeBean.storeId, storeBean.storeName);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView btnOk = v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom OK button has to call returnData, which reports the
                                // selection to onOptionsSelect, before dismissing; dismissing
                                // alone would choose nothing.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(storeBeans);
        pvCustomOptions.show();
    }

    public void refreshReceiveStatus() {
        // Skips when the activity is gone or the fragment is not added, visible and resumed, so
        // updates made while hidden or paused are dropped until the next setOrderCount or fetch.
        // The status is computed from the cached response and the store table.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && !(!isAdded() || !isVisible() || !isResumed())) {
            mainActivity.setReceiverStatus(JudgeReceiveOrderUtils.getReceiverStatus(receiveOrderStatusBean, storeInfoDao));
        }
    }

    /**
     * Routes local broadcasts by action. The list refreshes go through refreshChildFragmentList,
     * which itself ignores them while the fragment is not showing.
     */
    private class RefreshReceivingStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                //收到新的通知和刷新数据
                int notificationType = intent.getIntExtra("notification_type", 0);
                if (notificationType == 0) {
                    refreshChildFragmentList();//刷新配送列表
                }
            } else if (TextUtils.equals(action, "refreshReceivingStatus")) {
                refreshReceiveStatus();
            } else if (TextUtils.equals(action, "refresh_distribution_list")) {
                refreshChildFragmentList();//刷新配送列表
            } else if (TextUtils.equals(action, "actionRefreshLineUpItem")) {
                // Only while showing, this redraws the queue bar and starts a Bluetooth store
                // check if the RectifyCoordinateManager singleton can scan and is not already
                // scanning, so scans do not overlap.
                boolean isStop = !isAdded() || !isVisible() || !isResumed();
                if (!isStop) {
                    initLineUpItem();
                    if (RectifyCoordinateManager.getInstance().isCanScan() &&
                            !RectifyCoordinateManager.getInstance().isScanning()) {
                        RectifyCoordinateManager.getInstance().checkBlueToothStore();
                    }
                }
            }
        }
    }
}
