/*
 * Shows a paged, searchable list of a store's riders and lets the user pick one to force-complete
 * the orders passed in through the intent. initData reads the store id and order ids, builds one
 * StoreRiderReq that every list request reuses, and loads page 1. The query button restarts paging
 * with name and phone filters, and pull-up load-more steps pageNow toward the server's page count.
 * Picking a rider opens ForceCompleteDialog, and confirming posts the order ids, rider id and
 * reason. A loading dialog is shown before each request and closed in its callbacks and in
 * onDestroy.
 */
package com.bravovio.yihe.module.timeoutorder;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreRiderListAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.StoreRiderBean;
import com.bravovio.yihe.bean.request.ForceCompleteOrdersReq;
import com.bravovio.yihe.bean.request.StoreRiderReq;
import com.bravovio.yihe.dialog.ForceCompleteDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 门店骑手列表，选择骑手强制完成订单
 */
public class ThroughTheRiderYiHeActivity extends BaseActivity {

    private SpringView springView;
    private ListView lvRider;
    private TextView btnQuery;
    private EditText edtName;
    private EditText edtPhone;
    private ImageView btnBack;

    //防止重复点击
    private LoadingProgressDialog loadingDialog;

    /**
     * One-based page currently loaded; a failed load-more steps it back so the same page is
     * requested again.
     */
    private int pageNow;
    //每页骑手数量
    public static final int PAGE_SIZE = 15;
    /**
     * Total page count from the latest list response; it starts at 1, so load-more stops after
     * page 1 until a response says otherwise.
     */
    private int maxPage;

    /**
     * Shared, mutable request object, so name and phone filters set by a query stay in force for
     * later load-more pages.
     */
    private StoreRiderReq storeRiderReq;
    private StoreRiderListAdapter storeRiderListAdapter;

    private int storeId;

    /**
     * 要核对的订单id的集合
     */
    private ArrayList<Integer> checkOrdersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_through_the_rider);
        // initView must run first because initData uses loadingDialog and the adapter, and
        // initListener attaches a listener to the adapter.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing so it is not left attached to the finished
        // activity's window.
        closeLoading();
    }

    private void initListener() {
        //退出该界面
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //查询跑腿骑手
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String riderName = edtName.getText().toString().trim();
                String riderPhone = edtPhone.getText().toString().trim();
                // Resets to page 1, and getStoreRiderList(true) clears the old rows instead of
                // appending to them.
                pageNow = 1;
                storeRiderReq.setPageNow(pageNow);
                storeRiderReq.setHorsemanPhone("" + riderPhone);
                storeRiderReq.setHorsemanName("" + riderName);
                getStoreRiderList(true);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh only stops the spring animation and does not reload; reloading
                // happens through the query button.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                // Example: with maxPage 3, pages 2 and 3 load on pull-up, and at pageNow 3 the
                // no-more-data toast is shown instead.
                if (pageNow < maxPage) {
                    pageNow++;
                    storeRiderReq.setPageNow(pageNow);
                    getStoreRiderList(false);
                } else {
                    springView.onFinishFreshAndLoad();
                    LogOut.showToast(getApplicationContext(), R.string.no_more_data);
                }
            }
        });

        //点击
        storeRiderListAdapter.setItemClickListener(new StoreRiderListAdapter.ItemClickListener() {
            @Override
            public void onAdditionalRecordingClick(int riderId, String name) {
                showForceCompleteDialog(riderId,name);
            }
        });
    }

    /**
     * 显示强制完成订单对话框
     */
    private void showForceCompleteDialog(int riderId, String name) {
        // The dialog message is formatted with the chosen rider's name, and the reason typed in
        // the dialog is passed to onConfirmClick.
        ForceCompleteDialog forceCompleteDialog = new ForceCompleteDialog(this, getString(R.string.select_force_complete_reason_pls), String.format(getString(R.string.sure_record_no_rider_order_), name), new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String forceCompleteReason) {
                dialog.dismiss();
                forceCompleteOrders(riderId, forceCompleteReason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        forceCompleteDialog.show();
    }

    /**
     * 强制完成订单
     */
    private void forceCompleteOrders(int riderId, String forceCompleteReason) {
        // Blocks repeat taps while the request runs; both callbacks end by closing it or finishing
        // the activity.
        loadingDialog.show();
        ForceCompleteOrdersReq req = new ForceCompleteOrdersReq();
        req.setOrderIds(checkOrdersId);
        req.setHorsemanId(riderId);
        req.setReason(forceCompleteReason);

        HttpUtil.post(this, HttpURL.FORCE_COMPLETE_ORDERS, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                closeLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // Stays 0 when the body is null or has no statusCode, so such errors take the
                // generic branch.
                int statusCode = 0;
                if (jsonObject != null) {
                    try {
                        statusCode = jsonObject.getInt("statusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Status -199 shows the selected_ended toast and is handled like success, with
                // RESULT_OK and finish; onDestroy then dismisses the loading dialog.
                if(statusCode == -199) {
                    LogOut.showToast(getApplicationContext(), R.string.selected_ended);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any other error goes to the base handler, and the screen stays open so the
                    // user can pick again.
                    super.errorCallBack(jsonObject);
                    closeLoading();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no storeId.
        storeId = intent.getIntExtra("storeId", 0);

        checkOrdersId = intent.getIntegerArrayListExtra("CheckOrdersId");

        pageNow = 1;
        maxPage = 1;

        storeRiderReq = new StoreRiderReq();
        storeRiderReq.setPageNow(pageNow);
        storeRiderReq.setPageSize(PAGE_SIZE);
        storeRiderReq.setStoreId(storeId);
        storeRiderReq.setHorsemanName("");
        storeRiderReq.setHorsemanPhone("");

        // First load with empty name and phone filters.
        getStoreRiderList(true);
    }

    /**
     * 跑腿骑手列表
     */
    private void getStoreRiderList(boolean isRefresh) {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_STORE_RIDER, JsonUitls.parameters(this, storeRiderReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Stops the spring animation on success as well as on error.
                springView.onFinishFreshAndLoad();
                Gson gson = new Gson();

                StoreRiderBean bean = gson.fromJson(jsonObject.toString(), StoreRiderBean.class);
                StoreRiderBean.Data data = bean.getData();
                // Refreshed on every response, so a filtered query can shrink the page count.
                maxPage = data.getPages();

                List<StoreRiderBean.Data.Rider> riders = storeRiderListAdapter.getRiders();
                // A refresh replaces the rows and load-more appends them; e.g. a second page of 15
                // after a first page of 15 gives 30 rows.
                if (isRefresh) {
                    riders.clear();
                }

                List<StoreRiderBean.Data.Rider> riderData = data.getRows();
                // A null row list leaves the current rows as they are, but the adapter is still
                // notified.
                if (riderData != null) {
                    riders.addAll(riderData);
                }

                storeRiderListAdapter.notifyDataSetChanged();
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                springView.onFinishFreshAndLoad();
                // Rollback for a failed load-more: if page 2 fails, pageNow returns to 1 so the
                // next pull-up asks for page 2 again.
                if (!isRefresh) {
                    pageNow--;
                    storeRiderReq.setPageNow(pageNow);
                }
                closeLoading();
            }
        });
    }

    //关闭防止重复点击
    private void closeLoading() {
        // Guarded so a call when no dialog is showing, such as from onDestroy, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        springView = findViewById(R.id.spring_view);
        lvRider = findViewById(R.id.lv_rider);
        btnQuery = findViewById(R.id.btn_query);
        edtName = findViewById(R.id.edt_name);
        edtPhone = findViewById(R.id.edt_phone);
        btnBack = findViewById(R.id.btn_back);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        // Adds an empty header view before setAdapter, which is the order the ListView requires on
        // older Android versions.
        lvRider.addHeaderView(new View(this));
        storeRiderListAdapter = new StoreRiderListAdapter();
        lvRider.setAdapter(storeRiderListAdapter);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    // 点击软件盘以外的屏幕可以隐藏软键盘

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard hides once per tap, not on every move
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // v is non-null here because isShouldHideInput returns false for a null view.
                v.clearFocus();
            }
        }
        // The event is still dispatched, so the touched view receives the tap after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);

    }

    private void hideSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The focused EditText's window position and size give its bounds, which are compared
            // with the touch position.
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Touches on the edges count as outside. Example: an EditText at left 100, top 200,
            // 300 wide and 50 high gives right 400; a touch at x 450 returns true and hides the
            // keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
