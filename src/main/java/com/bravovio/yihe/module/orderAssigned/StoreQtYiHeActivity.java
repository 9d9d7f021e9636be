/*
 * Android screen that lists per-store production-time entries (出品时间), with a store-name search,
 * paged loading and per-row editing. onCreate builds the views and adapter, attaches listeners,
 * then loads page 1. The query button and the load-more pull both go through getStoreQtList, which
 * shares pageNow, pages and storeName with them: page 1 replaces the list and later pages append
 * to it. The adapter's toggle and edit callbacks go through setStoreQt, which posts a change and,
 * only on success, applies the same change to the row bean and redraws. A single loading dialog is
 * shown at the start of each request and hidden by closeLoading.
 */
package com.bravovio.yihe.module.orderAssigned;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreQtAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.StoreQtBean;
import com.bravovio.yihe.bean.StoreQtListBean;
import com.bravovio.yihe.bean.request.ModificationStoreQtReqBean;
import com.bravovio.yihe.bean.request.StoreQtReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.QtTimeInputDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * @Description 出品时间页面
 */
public class StoreQtYiHeActivity extends BaseActivity {

    private ImageView mBtnBack;
    private EditText mEdtQueryStore;
    private ImageView mIvClear;
    private TextView mBtnQuery;
    private TextView mTvForecastTime;
    private ListView mLvStoreQt;
    private SpringView mSpringView;
    private LoadingProgressDialog loadingDialog;

    /**
     * The adapter is built over this list, and the code only changes it in place (clear and
     * addAll) before calling notifyDataSetChanged.
     */
    private ArrayList<StoreQtBean> storeQtBeans;
    private StoreQtAdapter storeQtAdapter;

    /**
     * pages is the total page count from the latest list response, and pageNow is the page last
     * requested. storeName is the search term that load-more reuses, so later pages match the
     * query that loaded page 1.
     */
    private int pages;
    private int pageNow;
    private String storeName;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_store_qt);
        // initView must run before initListen, because initListen attaches listeners to views and
        // to storeQtAdapter that initView creates, and would otherwise hit null references.
        initView();
        initListen();
        initData();
    }

    private void initListen() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting pageNow to 1 makes the response handler clear the list instead of
                // appending to it. The trimmed text is stored so that load-more keeps using this
                // query even if the field is edited afterwards.
                pages = 1;
                pageNow = 1;
                storeName = mEdtQueryStore.getText().toString().trim();
                getStoreQtList(pageNow, storeName);
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtQueryStore.setText("");
            }
        });

        // The clear icon is visible only while the field has text. Clearing the field does not
        // reload the list; only the query button does.
        mEdtQueryStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        storeQtAdapter.setItemClickListener(new StoreQtAdapter.ItemClickListener() {
            @Override
            public void onToggleChange(int position, StoreQtBean storeQtBean) {
                // With isSwitch true, setStoreQt ignores the third argument and resends the bean's
                // current manual seconds, so only the on/off flag changes.
                setStoreQt(storeQtBean, true, (int) storeQtBean.getEstimatedSeconds());
            }
            @Override
            public void onEditClick(int position, final StoreQtBean storeQtBean) {
                // Holds whole minutes, not seconds, because the dialog edits minutes. For example,
                // 150 seconds becomes 2 after the division and int cast.
                int second = (int) (storeQtBean.getArtificialEstimatedSeconds() / 60);
                QtTimeInputDialog qtTimeInputDialog = new QtTimeInputDialog(StoreQtYiHeActivity.this, second, new QtTimeInputDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, int minute) {
                        // Converts minutes back to seconds, e.g. 3 → 180. A value such as 150 s
                        // that is shown as 2 is saved as 120 if confirmed.
                        int setSecond = minute * 60;
                        setStoreQt(storeQtBean, false, setSecond);
                        dialog.dismiss();
                    }
                });
                qtTimeInputDialog.show();
            }
        });

        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // pageNow is advanced before the request. If that request fails, the callback
                // rolls it back so the next pull asks for the same page again. At the last page,
                // the footer is closed here because no request will close it.
                if (pageNow < pages) {
                    pageNow++;
                    getStoreQtList(pageNow, storeName);
                } else {
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                    mSpringView.onFinishFreshAndLoad();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, so its window
        // is not left attached to a finished activity.
        closeLoading();
    }

    private void initView() {
        emptyLl = findViewById(R.id.empty);
        nullIv = findViewById(R.id.null_iv);
        nullTv = findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));

        mBtnBack = findViewById(R.id.btn_back);
        mEdtQueryStore = findViewById(R.id.edt_query_store);
        mIvClear = findViewById(R.id.iv_clear);
        mBtnQuery = findViewById(R.id.btn_query);
        mTvForecastTime = findViewById(R.id.tv_forecast_time);
        mLvStoreQt = findViewById(R.id.lv_store_qt);
        // ListView shows this view whenever the adapter has no items, using the image and text set
        // above.
        mLvStoreQt.setEmptyView(emptyLl);
        mSpringView = findViewById(R.id.spring_view);
        loadingDialog = LoadingProgressDialog.createDialog(this,false);

        storeQtBeans = new ArrayList<>();
        storeQtAdapter = new StoreQtAdapter(storeQtBeans);
        mLvStoreQt.setAdapter(storeQtAdapter);
        mSpringView.setFooter(new MyFooter());
        mSpringView.setType(SpringView.Type.FOLLOW);
    }

    private void initData() {
        pages = 1;
        pageNow = 1;
        storeName = "";
        getStoreQtList(pageNow, "");
    }

    /**
     * page is final so the callbacks know which page this response belongs to. The storeName
     * parameter shadows the field of the same name.
     */
    private void getStoreQtList(final int page, String storeName) {
        loadingDialog.show();
        StoreQtReqBean storeQtReqBean = new StoreQtReqBean();
        storeQtReqBean.setPageNow(page);
        storeQtReqBean.setStoreName(storeName);
        HttpUtil.post(getApplicationContext(), HttpURL.STORE_QT_LIST, JsonUitls.parameters(getApplicationContext(), storeQtReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    // A parse failure, or a missing data object, throws into the catch below,
                    // which shows a network error toast instead of updating the list.
                    StoreQtListBean storeQtListBean = new Gson().fromJson(jsonObject.toString(), StoreQtListBean.class);
                    StoreQtListBean.Data data = storeQtListBean.getData();
                    pages = data.getPages();
                    final List<StoreQtBean> rows = data.getRows();
                    if (rows != null && !rows.isEmpty()) {
                        // The forecast label is built from the first row only. Minute 0 selects
                        // the first half hour, e.g. hour 9 → "09:00 - 09:30"; any other minute
                        // selects the second half, e.g. hour 9 → "09:30 - 10:00".
                        StoreQtBean storeQtBean = rows.get(0);
                        String dateTime = "";
                        if (storeQtBean.getMinute() == 0) {
                            dateTime = String.format("%02d", storeQtBean.getHour()) + ":00 - ";
                            dateTime += String.format("%02d", storeQtBean.getHour()) + ":30";
                        } else {
                            dateTime = String.format("%02d", storeQtBean.getHour()) + ":30 - ";
                            dateTime += String.format("%02d", storeQtBean.getHour() + 1) + ":00";
                        }
                        mTvForecastTime.setText(getString(R.string.forecast_time) + " " + dateTime);
                    }

                    // This tests the pageNow field, not page. A null rows value leaves the list as
                    // it is, or empty on page 1, before the redraw.
                    if (pageNow == 1) {
                        storeQtBeans.clear();
                    }
                    if (rows != null) {
                        storeQtBeans.addAll(rows);
                    }
                    storeQtAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                    // Rolls back the page counter on failure so that load-more retries the page
                    // that failed.
                    if (page > 1) {
                        pageNow = page - 1;
                    }
                }
                // Runs on both the success and failure paths, so the pull footer and loading
                // dialog always end.
                mSpringView.onFinishFreshAndLoad();
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (page > 1) {
                    pageNow = page - 1;
                }
                mSpringView.onFinishFreshAndLoad();
                closeLoading();
            }
        });
    }

    /*
     * 设置出品时间
     * @param isSwitch true-使用开关   false-使用输入时间
     * setValue 输入时间（单位：秒）
     */
    private void setStoreQt (final StoreQtBean storeQtBean, final boolean isSwitch, final int setValue) {
        // Builds the request from the bean's id and storeId. For a toggle, the flag is flipped
        // only in the request, e.g. 0 is sent as 1 with the seconds unchanged. For an edit, the
        // current flag is sent with the new seconds. The bean itself is left untouched until the
        // server succeeds, so a failure leaves the row as it was.
        loadingDialog.show();
        ModificationStoreQtReqBean modificationStoreQtReqBean = new ModificationStoreQtReqBean();
        modificationStoreQtReqBean.setId(storeQtBean.getId());
        modificationStoreQtReqBean.setStoreId(storeQtBean.getStoreId());
        int useArtificialQtValue = storeQtBean.getUseArtificialQtValue();
        if (isSwitch) {
            if (useArtificialQtValue == 0) {
                useArtificialQtValue = 1;
            } else {
                useArtificialQtValue = 0;
            }
        }
        modificationStoreQtReqBean.setUseArtificialQtValue(useArtificialQtValue);
        modificationStoreQtReqBean.setArtificialEstimatedSeconds(isSwitch ? storeQtBean.getArtificialEstimatedSeconds() : setValue);
        HttpUtil.post(getApplicationContext(), HttpURL.MODIFICATION_STORE_QT, JsonUitls.parameters(getApplicationContext(), modificationStoreQtReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Applies the same change the request carried to the row bean, then redraws,
                // instead of reloading the list. The flag is flipped again from the bean's current
                // value, which matches what was sent.
                if (isSwitch) {
                    //使用人工出品时间 0-false 1-true
                    storeQtBean.setUseArtificialQtValue(storeQtBean.getUseArtificialQtValue() == 0 ? 1 : 0);
                } else {
                    //设置了人为预估交付时间
                    storeQtBean.setArtificialEstimatedSeconds(setValue);
                }

                storeQtAdapter.notifyDataSetChanged();
                closeLoading();
                LogOut.showToast(getApplicationContext(), R.string.update_success);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // On failure, only the dialog is closed; the row bean keeps its old values.
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * The null and isShowing checks make this callable more than once, as it is from request
     * callbacks and from onDestroy.
     */
    public void closeLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
