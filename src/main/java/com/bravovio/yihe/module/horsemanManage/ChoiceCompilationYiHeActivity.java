/*
 * Lets the user pick stores from a paged server list, or just view the stores already picked, and
 * returns the picked list to the caller. onCreate reads the earlier selection and two mode flags
 * from the Intent, then asks for page 1 through postHorsemanStroeList, whose callback passes the
 * parsed page to mHandler, which rebuilds dataSource. Pulling up the footer calls loadMore, which
 * appends later pages to dataSource straight from its callback. Row taps, the select-all box and
 * both loaders keep selectedList and each row's isSelect flag in step, keyed by storeId. Save
 * sends selectedList back as the result.
 */
package com.bravovio.yihe.module.horsemanManage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.ChoiceCompilationAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.StoreManageBean;
import com.bravovio.yihe.bean.StoreManageBean.StoreInfo.StoreListData;
import com.bravovio.yihe.bean.request.GetStoreListReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoiceCompilationYiHeActivity extends BaseActivity {
    private static final String TAG = "ChoiceCompilationAct";
    public static final int MSG_EDT = 0;
    public static final int MSG_SEE = 1;
    public static final String MSG = "msg";
    public static final String FILTRATE = "filtrate";
    private View mView;
    private Context mContext;
    /**
     * Rows now on screen; the adapter is built on this same list object, so it must be changed in
     * place and never reassigned.
     */
    private List<StoreListData> dataSource = new ArrayList<>();
    /**
     * Stores chosen so far, kept with one entry per storeId by addSelectList; it also survives new
     * searches that replace dataSource.
     */
    private List<StoreListData> selectedList = new ArrayList<>();
    private ListView mListView;
    private ChoiceCompilationAdapter mAdapter;
    private View btnBack;
    private TextView tv_save;
    private LinearLayout ll_all;
    private CheckBox cb_all;
    private LoadingProgressDialog loadingDialog;
    private TextView btnChoiceStore;
    /**
     * Keyword of the last first-page query that parsed, reused by loadMore so later pages match
     * the same search.
     */
    private String searchStore;
    private EditText edt_query_horseman;
    private TextView tv_title;
    private boolean edtAble;//true的时候可编辑选择,false的时候仅查看
    private boolean filtrate;//true的时候为筛选,默认全选
    /**
     * Stays true until the first page is handled, so the filter-mode select-all happens only once.
     */
    private boolean firstInit;
    private ImageView ivClear;
    /**
     * Page count reported by the server; together with pageNow it decides whether a pull-up can
     * fetch more.
     */
    private int totalPages = 1;
    private SpringView springView;
    private int pageNow = 1;
    private LinearLayout emptyLl;
    private ImageView nullIv;
    private TextView nullTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the first query at the end of onCreate, which reads it in the
        // handler.
        firstInit = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mView = getLayoutInflater().inflate(R.layout.activity_choice_compilation, null);
        setContentView(mView);
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The same "choice_compilation" key is used when the result is sent back on save.
        selectedList = (List<StoreListData>) getIntent().getSerializableExtra("choice_compilation");//已经选择的集合
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // A missing extra reads as 0, which equals MSG_EDT, so the screen is editable unless the
        // caller asks for view-only.
        edtAble = getIntent().getIntExtra(MSG, 0) == MSG_EDT;
        filtrate = getIntent().getBooleanExtra(FILTRATE, false);
        initView();
        initEvent();
        // An empty name asks for the unfiltered first page.
        postHorsemanStroeList("");
    }

    private void initView() {
        emptyLl = findViewById(R.id.empty);
        nullIv = findViewById(R.id.null_iv);
        nullTv = findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_store));
        nullTv.setText(UIUtils.getString(R.string.no_store));
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_title.setText(getString(edtAble ? R.string.horseman_choice_compilation : R.string.see_store));
        tv_save = (TextView) findViewById(R.id.btn_save);
        btnBack = findViewById(R.id.btn_back);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        btnChoiceStore = (TextView) findViewById(R.id.btn_choice_store);
        edt_query_horseman = (EditText) findViewById(R.id.edt_query_horseman);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        mListView = (ListView) findViewById(R.id.choice_comiplation_listview);
        // The adapter gets the edit flag too, and shares dataSource by reference.
        mAdapter = new ChoiceCompilationAdapter(mContext, dataSource, edtAble);
        mListView.setAdapter(mAdapter);
        // In view-only mode save and select-all are hidden, and initEvent adds no row or
        // select-all listeners.
        tv_save.setVisibility(edtAble ? View.VISIBLE : View.GONE);
        cb_all.setVisibility(edtAble ? View.VISIBLE : View.GONE);
        springView = mView.findViewById(R.id.spring_view);
        // Only a footer is set and onRefresh does nothing, so pull-down does not reload; only
        // pull-up loads more.
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    @Override
    public void onBackPressed() {
        // In edit mode leaving goes through a confirm dialog so changes are not dropped by
        // accident.
        if (edtAble) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.whether_to_return));
        builder.setMessage(getString(R.string.tips_back_while_modify_info));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton(getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtAble) {
                    showConfirmDialog();
                } else {
                    finish();
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtrate) {
                    // In filter mode saving with nothing chosen is refused with a toast and the
                    // screen stays open.
                    if (selectedList.isEmpty()) {
                        LogOut.showToast(getApplication(), R.string.orderquery_select_store_pls);
                        return;
                    } else if (cb_all.isChecked() && TextUtils.isEmpty(searchStore)) {
                        selectedList.clear();
                    }
                }
                Intent intent = new Intent(ChoiceCompilationYiHeActivity.this, AddHorsemanYiHeActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("choice_compilation", (Serializable) selectedList);
                intent.putExtras(b);
                // The chosen list goes back to the caller under the key it came in on.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnChoiceStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each search starts again from page 1; searchStore and pageNow change only once
                // that reply parses.
                String queryHorseman = edt_query_horseman.getText().toString().trim();
                postHorsemanStroeList(queryHorseman);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text hides the clear icon through the watcher below but does not
                // rerun the search.
                edt_query_horseman.setText("");
            }
        });
        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // Example: with totalPages 3 and pageNow 1, a pull-up sets pageNow to 2 and loads
                // page 2; after page 3 a pull-up only shows the no-more-data toast.
                if (totalPages > pageNow) {
                    pageNow++;
                    loadMore();
                } else {
                    LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                    // No request is made here, so the footer has to be stopped by hand.
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        if (edtAble) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Relies on the adapter tagging each row view with its ViewHolder; the
                    // checkbox is toggled in place, so no notifyDataSetChanged is needed.
                    ChoiceCompilationAdapter.ViewHolder holder = (ChoiceCompilationAdapter.ViewHolder) view.getTag();
                    holder.iv_item.toggle();
                    StoreListData item = dataSource.get(position);

                    if (holder.iv_item.isChecked()) {
                        item.isSelect = true;
                        addSelectList(item);
                        // Select-all is worked out from the loaded rows only; pages not yet
                        // fetched do not count.
                        boolean selectAll = true;
                        for (StoreListData sd : dataSource) {
                            if (!sd.isSelect) {
                                selectAll = false;
                                break;
                            }
                        }
                        cb_all.setChecked(selectAll);
                    } else {
                        // Any unticked row clears select-all before the store is removed from the
                        // selection by id.
                        cb_all.setChecked(false);
                        deleteFromSelectList(item.storeId);
                        item.isSelect = false;
                    }
                }
            });
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is toggled first and the branch reads its new state; only loaded
                    // rows change, and later pages follow the box state inside loadMore.
                    cb_all.toggle();
                    if (cb_all.isChecked()) {
                        for (StoreListData sd : dataSource) {
                            sd.isSelect = true;
                            addSelectList(sd);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (StoreListData sd : dataSource) {
                            sd.isSelect = false;
                            deleteFromSelectList(sd.storeId);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    Log.e(TAG, "selectedList:" + selectedList.size());
                }
            });
        }
    }

    private void loadMore() {
        loadingDialog.show();
        GetStoreListReq model = new GetStoreListReq();
        // Later pages use the stored keyword, not the text now in the box, so they match the rows
        // already shown.
        model.setStoreName(searchStore);
        model.setPageNow(pageNow);
        // Same page size as the first request, so page numbers line up.
        model.setPageSize(100);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, model),
                new ResultCallback() {
                    public void successCallBack(JSONObject respose) {
                        try {
                            StoreManageBean storeListVo = new Gson().fromJson(respose.toString(), StoreManageBean.class);
                            // totalPages is refreshed on every page in case the server count has
                            // changed.
                            totalPages = storeListVo.data.pages;
                            List<StoreListData> temp = storeListVo.data.rows;
                            if (temp != null && !temp.isEmpty()) {
                                if (edtAble) {
                                    // With select-all on, new rows come in already selected and
                                    // are added to selectedList.
                                    if (cb_all.isChecked()) {
                                        for (StoreListData sd : temp) {
                                            sd.isSelect = true;
                                            addSelectList(sd);
                                        }
                                    } else {
                                        // Otherwise a new row is marked only if its storeId is
                                        // already in selectedList.
                                        for (StoreListData sd : temp) {
                                            for (StoreListData s : selectedList) {
                                                if (sd.storeId == s.storeId) {
                                                    sd.isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    dataSource.addAll(temp);
                                } else {
                                    // In view-only mode only rows whose storeId is in selectedList
                                    // are kept, ordered as in selectedList.
                                    for (StoreListData sd : selectedList) {
                                        for (StoreListData s : temp) {
                                            if (sd.storeId == s.storeId) {
                                                dataSource.add(s);
                                            }
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                LogOut.showToast(getApplicationContext(), getString(R.string.no_more_data));
                            }
                        } catch (Exception e) {
                            LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                            // A parse failure moves pageNow back so the next pull-up asks for the
                            // same page again.
                            pageNow--;
                        }
                        // The footer is stopped whether the page parsed or not.
                        springView.onFinishFreshAndLoad();
                        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        // Shows the empty view and hides the list and select-all when no rows are
                        // loaded.
                        if (dataSource == null || dataSource.size() == 0) {
                            emptyLl.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.GONE);
                            springView.setVisibility(View.GONE);
                        } else {
                            emptyLl.setVisibility(View.GONE);
                            ll_all.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // A failed request also moves pageNow back so the page can be retried.
                        pageNow--;
                        springView.onFinishFreshAndLoad();
                        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void deleteFromSelectList(int id) {
        for (StoreListData sd : selectedList) {
            if (sd.storeId == id) {
                // The break after remove is needed: carrying on through the for-each after
                // changing the list would throw ConcurrentModificationException.
                selectedList.remove(sd);
                break;
            }
        }
    }

    private void addSelectList(StoreListData newOne) {
        boolean exist = false;
        // Linear scan by storeId keeps selectedList free of duplicates even when the same store
        // arrives again from another page or search.
        for (StoreListData sd : selectedList) {
            if (sd.storeId == newOne.storeId) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            selectedList.add(newOne);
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
        // Drops queued messages so a late reply cannot touch views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created on the main thread as a field of the activity, so handleMessage runs where the views
     * can be changed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is closed first, whatever the message.
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // 1 is the response status copied into msg.what by postHorsemanStroeList; any
                // other value goes to the toast branch.
                case 1:
                    StoreManageBean.StoreInfo storeListVo = (StoreManageBean.StoreInfo) msg.obj;
                    List<StoreListData> temp = storeListVo.rows;
                    // A first-page reply replaces the rows instead of appending them.
                    dataSource.clear();
                    if (edtAble) {
                        dataSource.addAll(temp);
                        // First entry into filter mode with nothing chosen yet selects every
                        // loaded row; firstInit is cleared below so later searches do not do this
                        // again.
                        if (filtrate && selectedList.isEmpty() && firstInit) { //筛选页面，首次进入，全选
                            for (StoreListData sd : dataSource) {
                                sd.isSelect = true;
                            }
                            // selectedList is empty here, so adding everything at once makes no
                            // duplicates.
                            selectedList.addAll(dataSource);
                            cb_all.setChecked(true);
                        } else {
                            convertData(); //把服务端收到的门店数据和本地获取的判断选择状态
                            boolean selectAll = true;
                            for (StoreListData sd : dataSource) {
                                if (!sd.isSelect) {
                                    selectAll = false;
                                    break;
                                }
                            }
                            cb_all.setChecked(selectAll);
                        }
                        firstInit = false;
                    } else {
                        // View-only mode shows just the previously chosen stores found on this
                        // page, in selectedList order.
                        for (StoreListData sd : selectedList) {
                            for (StoreListData s : temp) {
                                if (sd.storeId == s.storeId) {
                                    dataSource.add(s);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    LogOut.showToast(mContext, (String) msg.obj);
                    break;
            }
            // Same empty-state switch as in loadMore, run after every message, including errors.
            if (dataSource == null || dataSource.size() == 0) {
                emptyLl.setVisibility(View.VISIBLE);
                ll_all.setVisibility(View.GONE);
                springView.setVisibility(View.GONE);
            } else {
                emptyLl.setVisibility(View.GONE);
                ll_all.setVisibility(View.VISIBLE);
                springView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 从第一页重新请求门店列表
     */
    private void postHorsemanStroeList(String storeName) {
        loadingDialog.show();
        GetStoreListReq model = new GetStoreListReq();
        model.setStoreName(storeName);
        // Always page 1; later pages come only from loadMore.
        model.setPageNow(1);
        model.setPageSize(100);
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, model),
                new ResultCallback() {

                    public void successCallBack(JSONObject response) {
                        Message msg = mHandler.obtainMessage();
                        try {
                            StoreManageBean storeListVo = new Gson().fromJson(response.toString(), StoreManageBean.class);
                            // The server status becomes msg.what so the handler can choose between
                            // the data and error branches.
                            msg.what = storeListVo.status;
                            msg.obj = storeListVo.data;
                            // Paging state and searchStore change only after a parse that
                            // succeeds, so a failed search leaves the old paging and keyword in
                            // place.
                            totalPages = storeListVo.data.pages;
                            searchStore = storeName;
                            pageNow = 1;
                        } catch (Exception e) {
                            // On a parse failure msg is handed to HttpUtil.httpClientExceptionMsg
                            // and then still sent to the handler.
                            HttpUtil.httpClientExceptionMsg(mContext, msg);
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        // A request error only closes the dialog; the list and paging state stay
                        // as they were.
                        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * 门店列表与上次选择的门店集合数据比对 --确定选择状态
     */
    private void convertData() {
        //select状态判断,本地状态与服务端数据对比
        for (StoreListData sd : selectedList) {
            // Marks the fresh row and also the stored copy; selectedList keeps its own objects
            // rather than the new instances from the server.
            for (StoreListData s : dataSource) {
                if (sd.storeId == s.storeId) {
                    s.isSelect = true;
                    sd.isSelect = true;
                }
            }
        }
    }
}
