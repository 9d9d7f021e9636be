/*
 * Shows a paged list of stores filtered by the area id or store name in the launching intent, with
 * pull-to-refresh and load-more through SpringView. refreshData resets to page 1 and loadMore
 * advances the page, and both call getStoreList, which posts the page number, page size, area id
 * and store name. On success it records the total page count, clears the shared mList when the
 * response is page 1, appends the rows and notifies the adapter, and on failure it rolls back a
 * load-more page number. Tapping a row opens the store detail for a result, and an OK result
 * reloads from page 1.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreListAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.request.GetStoreListReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FiltrateResultYiHeActivity extends BaseActivity {

    /**
     * Used when starting the detail screen and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    private StoreListAdapter adapter;
    private ImageView btnBack;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;
    private SpringView springView;
    private ListView lv;
    private TextView textTitle;

    /**
     * Shared by reference with the adapter and changed in place, so notifyDataSetChanged is enough
     * to show new rows.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> mList = new ArrayList<>();
    /**
     * currentPage counts from 1 and totalPages comes from the last successful response.
     */
    private int currentPage, totalPages;
    private int pageSize = 20;// 每页条数
    private LoadingProgressDialog loadingDialog;
    private int areaId;// 商圈id
    private String areaName;// 商圈名称
    private String storeName;

    private final String TAG = FiltrateResultYiHeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.filtrate_result_activity);

        // initView must come first because initData sets the title and its first request uses the
        // dialog and the adapter created there.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dismiss failure is logged rather than thrown during teardown.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
    }

    private void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The 1dp header added in initView takes list position 0, so the first store
                // tapped at position 1 maps to adapter index 0.
                toDetail(position - 1);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button and the back key both return RESULT_OK, so the calling screen
                // can react.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {// 返回列表时刷新数据
                    refreshData();
                }
                break;
        }
    }

    /**
     * 跳转至店铺详情
     */
    private void toDetail(int position) {
        Intent intent = new Intent(this, StoreDetailYiHeActivity.class);
        // The adapter item is cast to the row type to read the store id the detail screen
        // receives.
        intent.putExtra("storeId", ((StoreManageBean.StoreInfo.StoreListData) adapter.getItem(position)).storeId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void loadMore() {
        // With currentPage 3 and totalPages 3 no request is sent, so the SpringView footer has to
        // be finished here.
        if (currentPage >= totalPages) {
            LogOut.showToast(this, getString(R.string.no_more_data));
            springView.onFinishFreshAndLoad();
        } else {
            // The page is advanced before the request, and errorCallBack steps it back if the
            // request fails.
            ++currentPage;
            getStoreList();
        }
    }

    private void refreshData() {
        // Page 1 makes the success handler clear mList instead of appending to it.
        currentPage = 1;
        getStoreList();
    }


    private void initData() {
        Intent intent = getIntent();
        // An intent without areaId sends 0.
        areaId = intent.getIntExtra("areaId", 0);
        areaName = intent.getStringExtra("areaName");
        storeName = intent.getStringExtra("storeName");
        // Area name wins when present, and storeName is the fallback when areaName is null or
        // empty.
        String title = TextUtils.isEmpty(areaName) ? storeName : areaName;
        textTitle.setText(StringUtils.showStrFormat(title, 6));
        refreshData();
    }

    private void initView() {
        emptyLl = (LinearLayout) findViewById(R.id.empty);
        nullIv = (ImageView) findViewById(R.id.null_iv);
        nullTv = (TextView) findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));
        springView = (SpringView) findViewById(R.id.spring_view);
        lv = (ListView) findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        // A 1dp spacer header, which is why item clicks subtract one from the position.
        View header = new View(this);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        header.setLayoutParams(param);
        lv.addHeaderView(header);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        this.adapter = new StoreListAdapter(this, mList);
        lv.setAdapter(adapter);
    }

    private void getStoreList() {
        // The dialog is shown for each page request, including refreshes started by SpringView.
        loadingDialog.show();
        GetStoreListReq params = new GetStoreListReq();
        params.setPageSize(pageSize);
        params.setPageNow(currentPage);
        params.setAreaId(areaId);
        params.setStoreName(storeName);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_STORE_LIST,
                JsonUitls.parameters(getApplicationContext(), params),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject job) {
                        try {
                            Gson gson = new Gson();
                            StoreManageBean bean = gson.fromJson(job.toString(), StoreManageBean.class);
                            if (bean.data != null) {
                                StoreManageBean.StoreInfo info = bean.data;
                                totalPages = info.pages;
                                // Clearing follows the page the server reports rather than
                                // currentPage.
                                if (info.page == 1) {
                                    mList.clear();
                                }
                                mList.addAll(info.rows);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Ends the refresh or load-more animation whether parsing worked or not.
                        springView.onFinishFreshAndLoad();
                    }

                    @Override
                    public void errorCallBack(JSONObject job) {
                        super.errorCallBack(job);
                        // Only load-more pages are rolled back: after a failed move from page 2 to
                        // 3, currentPage returns to 2 so the next load-more asks for 3 again,
                        // while a failed refresh stays at 1.
                        if (currentPage > 1) {
                            --currentPage;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }
}
