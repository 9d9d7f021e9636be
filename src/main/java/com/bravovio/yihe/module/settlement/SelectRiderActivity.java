/*
 * Lets the user search riders by name or number through a paged server list and returns the tapped
 * rider to the caller. `pageNow`, `pages` and `riderName` hold the paging state shared by the
 * query button, SpringView's load-more and the network callbacks. A reply for page 1 replaces the
 * list, and later pages are appended to it. Any rider passed in as "selectedRider" is handed to
 * the adapter before the first page is requested.
 */
package com.bravovio.yihe.module.settlement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SelectRiderAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.RiderBean;
import com.bravovio.yihe.bean.SelectRiderListBean;
import com.bravovio.yihe.bean.request.SelectRiderReqBean;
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

import org.json.JSONObject;

@SuppressLint({ "NonConstantResourceId", "NotifyDataSetChanged" })
public class SelectRiderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtnBack;
    private EditText mEdtQueryStore;
    private ImageView mIvClear;
    private TextView mBtnQuery;
    private ListView mLvRider;
    private SpringView mSpringView;
    private SelectRiderAdapter selectRiderAdapter;
    private LoadingProgressDialog loadingDialog;
    private List<RiderBean> riderBeanList;
    // `pageNow` is the last page requested, starting at 1, and `pages` is the total from the
    // latest reply. Load-more compares the two.
    private int pageNow;
    private int pages;//总页数
    // Kept so that load-more pages use the same filter as the search that started the list, not
    // whatever is currently typed in the field.
    private String riderName;//骑手名称或编号
    private RiderBean selectedRiderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_slect_rider);
        // `initView` creates the adapter and the dialog that `initData` uses, so it runs first.
        initView();
        initData();
        initListen();
    }

    private void initListen() {
        mBtnBack.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
        mEdtQueryStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon appears only while the search field has text.
                if (TextUtils.isEmpty(charSequence)) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // For example, with pageNow 2 and pages 3, page 3 is requested. With pageNow 3, a
                // toast is shown and the footer is stopped without a request.
                if (pageNow < pages) {
                    pageNow++;
                    getRiderList(pageNow, riderName);
                } else {
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                    mSpringView.onFinishFreshAndLoad();
                }
            }
        });
        mLvRider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes `riderBeanList`, which the adapter shows. -1 is the value
                // of `Activity.RESULT_OK`.
                intent.putExtra("selectedRider", (Parcelable) riderBeanList.get(position));
                setResult(-1, intent);
                finish();
            }
        });
    }

    // `pageNum` is final so the callbacks know which page a reply or failure belongs to, even if
    // `pageNow` has changed since.
    private void getRiderList(final int pageNum, String name) {
        loadingDialog.show();

        SelectRiderReqBean bean = new SelectRiderReqBean();
        bean.setPageNow(pageNum);
        bean.setHorsemanName(name);
        HttpUtil.post(getApplicationContext(), HttpURL.SELECT_RIDER_LIST,
            JsonUitls.parameters(getApplicationContext(), bean), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject object) {
                    try {
                        Gson gson = new Gson();
                        SelectRiderListBean selectRiderListBean = gson.fromJson(object.toString(),
                            SelectRiderListBean.class);
                        SelectRiderListBean.Data data = selectRiderListBean.getData();
                        // The total is refreshed from each reply, so load-more always checks
                        // against the latest count.
                        pages = data.getPages();
                        List<RiderBean> riderBeans = data.getRows();
                        // The list is the same instance the adapter holds, so it is cleared and
                        // filled in place rather than replaced. A first-page reply drops the
                        // earlier results.
                        if (pageNow == 1) {
                            riderBeanList.clear();
                        }
                        if (riderBeans != null) {
                            riderBeanList.addAll(riderBeans);
                        }
                        selectRiderAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                        // The page is rolled back only if it was a later page and is still the
                        // current one, so the next load-more asks for it again. For example, a
                        // failed page 3 returns `pageNow` to 2. Page 1 is never rolled back.
                        if (pageNum > 1 && pageNow == pageNum) {
                            pageNow--;
                        }
                    }
                    // Both the success and failure paths stop the SpringView footer and close the
                    // dialog, so the list can be pulled again.
                    mSpringView.onFinishFreshAndLoad();
                    closeLoading();
                }

                @Override
                public void errorCallBack(JSONObject object) {
                    super.errorCallBack(object);
                    if (pageNum > 1 && pageNow == pageNum) {
                        pageNow--;
                    }
                    mSpringView.onFinishFreshAndLoad();
                    closeLoading();
                }
            });
    }

    private void initData() {
        // A rider passed in by the caller is shown as already selected in the list.
        RiderBean riderBean = getIntent().getParcelableExtra("selectedRider");
        if (riderBean != null) {
            selectedRiderBean = riderBean;
            selectRiderAdapter.setSelectedRiderBean(riderBean);
        }
        // Starts at page 1 of 1 with an empty filter. The real total arrives with the first reply.
        pages = 1;
        pageNow = 1;
        riderName = "";
        getRiderList(1, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case a request is still pending when the screen is destroyed.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        mBtnBack = findViewById(R.id.btn_back);
        mEdtQueryStore = findViewById(R.id.edt_query_store);
        mIvClear = findViewById(R.id.iv_clear);
        mBtnQuery = findViewById(R.id.btn_query);
        mLvRider = findViewById(R.id.lv_rider);
        mSpringView = findViewById(R.id.spring_view);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        riderBeanList = new ArrayList<>();
        selectRiderAdapter = new SelectRiderAdapter(riderBeanList);
        mLvRider.setAdapter(selectRiderAdapter);

        mSpringView.setFooter(new MyFooter());
        mSpringView.setType(SpringView.Type.FOLLOW);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_clear:
                mEdtQueryStore.setText("");
                break;
            case R.id.btn_query:
                // A new search resets paging and captures the trimmed text as the filter for this
                // search and all of its later pages.
                pages = 1;
                pageNow = 1;
                riderName = mEdtQueryStore.getText().toString().trim();
                getRiderList(pageNow, riderName);
                break;
        }
    }

}
