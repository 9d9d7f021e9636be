/*
 * Drives a per-store rider monitoring screen. After the user picks a store, it fetches rider
 * locations and a paged rider list from the server, and lets the user call a rider or mark one as
 * arrived at the store or off work. Every request goes through HttpUtil.post, and its callback
 * posts a message to mHandler, so all view updates happen in handleMessage. The loadingTime
 * counter goes up before each request and down once per handled message, and the shared loading
 * dialog closes only when it reaches zero or below. Subclasses supply the layout, centre the map
 * and draw the locations.
 */
package com.bravovio.yihe.module.monitoring;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreRidersAdapter;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.RiderLocations;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreRiderListBean;
import com.bravovio.yihe.bean.request.OperateArriveStoreReqBean;
import com.bravovio.yihe.bean.request.OperateOffWorkReqBean;
import com.bravovio.yihe.bean.request.RiderLocationReqBean;
import com.bravovio.yihe.bean.request.StoreRiderListReqBean;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses must inflate a layout that contains every view id looked up in initView;
 * onRefreshBtnClick is the hook from RefreshBtnClick that lets the host reload the current store.
 */
public abstract class BaseRiderMonitoringFragment extends Fragment implements RefreshBtnClick {

    /**
     * Page numbers start at 1. refreshData resets this to 1, loadMore advances it before sending,
     * and a failed later-page request rolls it back.
     */
    private int currentPage = 1;
    private final int PAGE_SIZE = 20;
    /**
     * Taken from the pages count of the last list response. It starts at 0, so loadMore before any
     * response only ends the spring animation and shows the no-more-data toast.
     */
    private int totalPage;

    private View itemSelectStore;
    private TextView storeName;
    private View emptyFrame;
    private View toolFrame;
    private TextView tvRiderNumber;
    private TextView toggleLook;
    private ListView riderList;
    private SpringView springView;

    private CustomDialog dialog;
    private CustomDialog callDialog;
    private LoadingProgressDialog mLoadingDialog;
    /**
     * Counts requests still in flight that share the one loading dialog; each request adds one and
     * each handled message takes one away.
     */
    private int loadingTime;

    /**
     * A value of 0 means no store has been picked yet; onRefreshBtnClick uses that to skip
     * reloading.
     */
    private int selectedStoreId;
    protected double selectedStoreLat;
    protected double selectedStoreLng;
    private StoreRidersAdapter storeRidersAdapter;

    private StorePickerView storePickerView;
    private List<StoreRiderListBean.Data.Rider> riders = new ArrayList<>();
    /**
     * Read by toggleList to decide whether the list may open; this class never assigns it, so it
     * stays null unless a subclass stores the data passed to refreshRiderLocationData.
     */
    protected List<RiderLocations.Locations> locations;
    /**
     * Sent as the status filter with both the list and the location requests; it starts at -1 and
     * selectRiderStatus sets it to the picker position minus one.
     */
    protected int currentRiderStatus = -1;


    /**
     * Message codes for mHandler. A message with any other code, as filled in by
     * HttpUtil.httpClientExceptionMsg, reaches the default branch, which treats obj as a toast
     * string.
     */
    private final int WHAT_OPERATE_ERROR = -1;
    private final int WHAT_LOCATIONS_SUCCESS = 1;
    private final int WHAT_GET_RIDER_LIST_SUCCESS = 2;
    private final int WHAT_OPERATE_ARRIVE_STORE_SUCCESS = 3;
    private final int WHAT_OPERATE_OFF_WORK_SUCCESS = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData needs riderList from initView, and initListener needs the
        // adapter created in initData before it can set the item listener.
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    protected abstract int getLayout();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages once the view is gone; messages posted later still reach
        // handleMessage, where the getView() check keeps them away from the views.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still on screen so it does not outlive the fragment's window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (callDialog != null && callDialog.isShowing())
            callDialog.dismiss();
    }

    protected void initView(View view) {

        itemSelectStore = view.findViewById(R.id.item_select_store);
        storeName = view.findViewById(R.id.store_name);
        emptyFrame = view.findViewById(R.id.empty_frame);
        toolFrame = view.findViewById(R.id.tool_frame);
        tvRiderNumber = view.findViewById(R.id.tv_rider_number);
        toggleLook = view.findViewById(R.id.toggle_look);
        riderList = view.findViewById(R.id.rider_list);
        springView = view.findViewById(R.id.spring_view);

        // Built eagerly here; selectStore rebuilds it if the field is ever null.
        storePickerView = new StorePickerView(getActivity());
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        // A 1dp blank header view that acts as a top divider above the first rider row.
        View separator = new View(getContext());
        separator.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        riderList.addHeaderView(separator);
    }

    private void initData() {
        storeRidersAdapter = new StoreRidersAdapter(getContext(), riders);
        riderList.setAdapter(storeRidersAdapter);
    }

    private void initListener() {
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        toggleLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleList();
            }
        });
        storeRidersAdapter.setmItemClickListener(new StoreRidersAdapter.ItemClickListener() {
            @Override
            public void onCallClick(final String horsemanPhone) {//拨打电话
                // Dialing always goes through a confirmation dialog first.
                showCallDialog(getString(R.string.sure_call), new Callback() {
                    @Override
                    public void callback() {
                        dial(horsemanPhone);
                    }
                });
            }

            @Override
            public void onReachStoreClick(final int riderId, String name) {
                showDialog(getString(R.string.net_title_tip), String.format(getString(R.string.tips_operation_to_shop), name), new Callback() {
                    @Override
                    public void callback() {
                        operateArriveStore(riderId);
                    }
                });
            }

            @Override
            public void onOffWorkClick(final int riderId, String name) {
                showDialog(getString(R.string.net_title_tip), String.format(getString(R.string.tips_set_up_work), name), new Callback() {
                    @Override
                    public void callback() {
                        operateOffWork(riderId);
                    }
                });
            }

            @Override
            public void onQueryClick(View view) {
                showReceiveStatusReason(view, getString(R.string.tips_cumulative_abnormal));
            }
        });
        // Pulling to refresh only ends the animation. Data reloads come from picking a store or
        // status, from the host's refresh button, or after an off-work action.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        tvRiderNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRiderStatus();
            }
        });
    }

    /**
     * Builds a two-button confirm dialog. Confirm runs the callback and then dismisses it, and
     * cancel only dismisses it. Because it is not cancelable, back and outside taps do not close
     * it. Each call replaces the dialog field, so onDestroy can close only the latest one.
     */
    private void showDialog(String title, String msg, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.custom_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Same pattern as showDialog but with the untitled layout and a dial button. The result is
     * kept in callDialog, so onDestroy can close it.
     */
    private void showCallDialog(String msg, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.dial),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        callDialog = builder.create(R.layout.dialog_notitle);
        callDialog.setCancelable(false);
        if (callDialog != null && !callDialog.isShowing()) {
            callDialog.show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
     * exception, for example when no activity handles the intent, turns into a toast instead of a
     * crash.
     */
    private void dial(String horsemanPhone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + horsemanPhone);
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LogOut.showToast(getContext(), getResources().getString(R.string.reauth));
            e.printStackTrace();
        }
    }

    /**
     * Sends the rider id together with the selected store's id and coordinates. On success only
     * the locations are reloaded, not the list.
     */
    private void operateArriveStore(int riderId) {//操作到店
        loadingTime++;
        mLoadingDialog.show();
        OperateArriveStoreReqBean reqBean = new OperateArriveStoreReqBean();
        reqBean.setHorsemanId(riderId);
        reqBean.setLatitude(selectedStoreLat);
        reqBean.setLongitude(selectedStoreLng);
        reqBean.setStoreId(selectedStoreId);
        HttpUtil.post(getContext(), HttpURL.OPERATE_ARRIVE_STORE, JsonUitls.parameters(getContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                mHandler.obtainMessage(WHAT_OPERATE_ARRIVE_STORE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Sends only the rider id. On success both the locations and the first page of the list are
     * reloaded, because the rider's status has changed.
     */
    private void operateOffWork(int riderId) {//操作下班
        loadingTime++;
        mLoadingDialog.show();
        OperateOffWorkReqBean reqBean = new OperateOffWorkReqBean();
        reqBean.setHorsemanId(riderId);
        HttpUtil.post(getContext(), HttpURL.OPERATE_OFF_WORK, JsonUitls.parameters(getContext(), reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                mHandler.obtainMessage(WHAT_OPERATE_OFF_WORK_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * The selected state of toggleLook records whether the list panel is open. Opening is refused
     * with a toast while no locations are held.
     */
    private void toggleList() {//展开or收缩列表
        if (toggleLook.isSelected()) {
            closeList();
        } else {
            if (locations == null || locations.isEmpty()) {
                LogOut.showToast(getContext(), getString(R.string.without_rider));
            } else {
                openList();
            }
        }
    }

    private void openList() {
        toggleLook.setSelected(true);
        toggleLook.setText(R.string.pack_up);
        springView.setVisibility(View.VISIBLE);
        // The first page is fetched only when nothing is cached; reopening a panel that already
        // has rows shows them without a request.
        if (riders.isEmpty()) {
            refreshData();

        }
    }

    private void closeList() {
        toggleLook.setSelected(false);
        toggleLook.setText(R.string.look);
        springView.setVisibility(View.GONE);
    }

    /**
     * Resets paging so that refreshRiderListData clears the old rows before adding the new page.
     */
    private void refreshData() {
        currentPage = 1;
        StoreRiderListReqBean reqBean = new StoreRiderListReqBean();
        reqBean.setStoreId(selectedStoreId);
        reqBean.setPageNow(currentPage);
        reqBean.setPageSize(PAGE_SIZE);
        reqBean.setRiderStatus(currentRiderStatus);
        getRiderList(reqBean);
    }

    private void loadMore() {
        // Example: with totalPage 3 and currentPage 2, page 3 is requested; with currentPage 3, no
        // request is sent.
        if (totalPage > currentPage) {
            currentPage++;
            StoreRiderListReqBean reqBean = new StoreRiderListReqBean();
            reqBean.setPageSize(PAGE_SIZE);
            reqBean.setStoreId(selectedStoreId);
            reqBean.setPageNow(currentPage);
            reqBean.setRiderStatus(currentRiderStatus);
            getRiderList(reqBean);
        } else {
            springView.onFinishFreshAndLoad();
            LogOut.showToast(getContext(), getString(R.string.no_more_data));
        }
    }

    private void getRiderList(StoreRiderListReqBean bean) {
        // Captures the page at send time. On error, the rollback runs only for pages after the
        // first and only if no later call has moved currentPage. Example: loadMore moves from 1 to
        // 2 and the request fails, so currentPage goes back to 1 and the next load-more asks for
        // page 2 again.
        final int requestedPage = currentPage;
        loadingTime++;
        mLoadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_STORE_RIDER_LIST, JsonUitls.parameters(getContext(), bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message message = mHandler.obtainMessage();
                try {
                    // Parsing runs in the callback. If it throws, httpClientExceptionMsg fills the
                    // message instead, and the message is still sent so that loadingTime is
                    // balanced.
                    StoreRiderListBean riderListBean = new Gson().fromJson(response.toString(), StoreRiderListBean.class);
                    StoreRiderListBean.Data listBeanData = riderListBean.getData();
                    message.what = WHAT_GET_RIDER_LIST_SUCCESS;
                    message.obj = listBeanData;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(getContext(), message);
                }
                message.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                if (requestedPage > 1 && currentPage == requestedPage) {
                    currentPage--;
                }
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Reuses one picker and sets a fresh listener on each call. A pick updates the store fields,
     * swaps the empty view for the tools, asks the host (which must be a MainActivity) to show its
     * refresh button, centres the map, and then starts two requests, raising loadingTime by two.
     */
    private void selectStore() {
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean store) {
                storeName.setText(store.storeName);
                selectedStoreId = store.storeId;
                // The coordinates are protected so that subclasses can centre the map on them in
                // showMapToCenter; operateArriveStore also sends them.
                selectedStoreLat = store.lat;
                selectedStoreLng = store.lng;
                emptyFrame.setVisibility(View.GONE);
                toolFrame.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).showRefreshBtn();
                showMapToCenter();
                getRiderLocation(selectedStoreId);
                refreshData();
            }
        });
        storePickerView.ShowDialog(true, true);
    }

    private void selectRiderStatus() {
        //骑手状态 -1全部,0休息,1在岗
        String[] riderStatus = getResources().getStringArray(R.array.rider_status);
        CommonPickerView commonPickerView = new CommonPickerView(getActivity());
        List<CommonPickerBean> list = new ArrayList<CommonPickerBean>();
        // Each entry gets its array index as id. The listener uses the position, so the array
        // order decides the status: position 0 gives -1, 1 gives 0 and 2 gives 1.
        for (int i = 0; i < riderStatus.length; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = riderStatus[i];
            list.add(bean);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean status, int position) {
                // Example: picking the third entry (position 2) sets the filter to 1. Both the
                // list and the locations are then reloaded with it.
                currentRiderStatus = position - 1;
                refreshData();
                getRiderLocation(selectedStoreId);
            }
        });
        commonPickerView.ShowDialog(list, 0);
    }

    protected abstract void showMapToCenter();

    /**
     * Filters by the current rider status. A success message carries the parsed list to
     * refreshRiderLocationData through mHandler.
     */
    private void getRiderLocation(int StoreId) {
        loadingTime++;
        mLoadingDialog.show();
        RiderLocationReqBean param = new RiderLocationReqBean();
        param.setStoreId(StoreId);
        param.setRiderStatus(currentRiderStatus);
        HttpUtil.post(getContext(), HttpURL.GET_RIDER_LOCATION, JsonUitls.parameters(getContext(), param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                Message message = mHandler.obtainMessage();
                try {
                    RiderLocations result = new Gson().fromJson(response.toString(), RiderLocations.class);
                    List<RiderLocations.Locations> locations = result.getData();
                    message.what = WHAT_LOCATIONS_SUCCESS;
                    message.obj = locations;
                } catch (Exception e) {
                    // A parse failure sends a message filled by httpClientExceptionMsg, which the
                    // default branch shows as a toast.
                    HttpUtil.httpClientExceptionMsg(getContext(), message);
                }
                message.sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject errorResponse) {
                super.errorCallBack(errorResponse);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Shows a full-width popup under the tapped view with the fixed text; a touch outside closes
     * it.
     */
    private void showReceiveStatusReason(View anchorView, final String msg) {
        CommonPopupWindow window = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_tv) {
                            ((TextView) view.findViewById(R.id.text_reason)).setText(msg);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        window.showAsDropDown(anchorView);
    }


    private interface Callback {
        void callback();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment; every network callback hands its result over through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the view is gone, the message still uses up its share of loadingTime, but no
            // view is touched.
            if (getView() == null) {
                loadingTime--;
                return;
            }
            // Each branch lowers loadingTime exactly once, matching the single increment made when
            // its request was sent.
            switch (msg.what) {
                case WHAT_OPERATE_ERROR:
                    loadingTime--;
                    break;
                case WHAT_LOCATIONS_SUCCESS:
                    loadingTime--;
                    List<RiderLocations.Locations> locations = (List<RiderLocations.Locations>) msg.obj;
                    refreshRiderLocationData(locations);
                    break;
                case WHAT_GET_RIDER_LIST_SUCCESS:
                    loadingTime--;
                    StoreRiderListBean.Data riderListBeanData = (StoreRiderListBean.Data) msg.obj;
                    refreshRiderListData(riderListBeanData);
                    break;
                case WHAT_OPERATE_ARRIVE_STORE_SUCCESS:
                    loadingTime--;
                    // The follow-up request raises loadingTime again before finishLoading runs, so
                    // the loading dialog stays up across the chain.
                    getRiderLocation(selectedStoreId);
                    break;
                case WHAT_OPERATE_OFF_WORK_SUCCESS:
                    loadingTime--;
                    getRiderLocation(selectedStoreId);
                    refreshData();
                    break;
                default:
                    loadingTime--;
                    // Reached by messages filled in by HttpUtil.httpClientExceptionMsg; obj is
                    // cast to String and shown as a toast.
                    String messageStr = (String) msg.obj;
                    LogOut.showToast(getContext(), messageStr);
                    break;
            }
            finishLoading();
        }
    };


    /**
     * Closes the dialog only when no request is still pending. Example: a store pick sends two
     * requests, so the count is 2; the first reply leaves 1 and keeps the dialog, and the second
     * leaves 0 and closes it. The spring view is stopped on every reply.
     */
    private void finishLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            if (loadingTime <= 0) {
                mLoadingDialog.dismiss();
            }
        }
        springView.onFinishFreshAndLoad();
    }

    private void refreshRiderListData(StoreRiderListBean.Data riderListBeanData) {
        totalPage = riderListBeanData.getPages();
        List<StoreRiderListBean.Data.Rider> rows = riderListBeanData.getRows();
        // The first page replaces the list, and later pages are appended after the rows already
        // shown.
        if (currentPage == 1) {
            riders.clear();
        }
        riders.addAll(rows);
        storeRidersAdapter.notifyDataSetChanged();
        //骑手状态 -1全部,0休息,1在岗
        String statusTip = "";
        // A status other than -1, 0 or 1 leaves the tip empty.
        switch (currentRiderStatus) {
            case -1:
                statusTip = getResources().getString(R.string.all);
                break;
            case 0:
                statusTip = getResources().getString(R.string.state_break);
                break;
            case 1:
                statusTip = getResources().getString(R.string.on_duty);
                break;
        }
        // Shows the server's total rider count, not the number of rows loaded so far, together
        // with the status tip.
        tvRiderNumber.setText(String.format(getString(R.string.work_rider_num2), riderListBeanData.getTotal(), statusTip));
    }

    /**
     * Called on the handler's thread with each successfully parsed locations list, while the view
     * still exists.
     */
    protected abstract void refreshRiderLocationData(List<RiderLocations.Locations> locations);

    @Override
    public void onRefreshBtnClick() {
        // Does nothing until a store has been picked, because selectedStoreId is still 0 then.
        if (selectedStoreId != 0) {
            getRiderLocation(selectedStoreId);
            refreshData();
        }
    }
}
