/*
 * Shows a full-screen dialog listing stores in a RecyclerView, with a search box that filters by
 * name and an optional all-stores button for the entry whose storeId is 0. setData keeps the full
 * list in mDataOrg and the shown list in mData, and because the adapter wraps mData directly, each
 * filter rewrites mData and notifies the adapter. Views are only created in onCreate, when the
 * dialog is first shown, so data set earlier is held in the lists and picked up once the adapter
 * is built. A tapped row or the all-stores button is reported to the SelectedListener before the
 * dialog closes.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StorePickerDialog extends Dialog {
    /**
     * Rows currently shown; the adapter holds this same list, so it is only cleared and refilled
     * in place, never reassigned.
     */
    private List<StoreBean> mData=new ArrayList<>();
    /**
     * Full list from setData, including any storeId 0 entry; queryStore and the all-stores button
     * both read from it.
     */
    private List<StoreBean> mDataOrg=new ArrayList<>();
    private RecyclerView mRecyclerView;
    private StorePickerView.SelectedListener mSelectedListener;
    private BaseQuickAdapter mAdapter;
    private Activity mActivity;
    private LinearLayoutManager mLayoutManager;
    private FrameLayout mIvBack;
    private EditText mEdtQueryStore;
    private TextView mBtnQuery;
    private ImageView mIvClear;
    private FrameLayout mFlRight;

    public StorePickerDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_dialog_store_picker);
        setUpWindow();
        initData();
        initView();
        initClick();
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置弹出框的宽
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initData() {
    }

    private void initView() {
        mEdtQueryStore=findViewById(R.id.edt_query_store);
        mIvClear=findViewById(R.id.iv_clear);
        mBtnQuery=findViewById(R.id.btn_query);
        mFlRight=findViewById(R.id.fl_right);
        mRecyclerView=findViewById(R.id.rv);
        mIvBack=findViewById(R.id.iv_back);
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Built on mData itself, so the rows show whatever setData or queryStore last placed
        // there.
        mAdapter = new BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.item_select_store, mData) {
            @Override
            protected void convert(BaseViewHolder helper, StoreBean item) {
                helper.setText(R.id.tv_store_name,item.storeName);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Repeats the check from setData so that data set before the first show still decides
        // whether the all-stores button appears.
        if (mFlRight!=null){
            if (hasAllStore()){
                mFlRight.setVisibility(View.VISIBLE);
            }else {
                mFlRight.setVisibility(View.GONE);
            }
        }
    }

    private void initClick() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mSelectedListener != null){
                    mSelectedListener.onSelected(mData.get(position));
                }
                dismiss();
            }
        });

        mBtnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStore(mEdtQueryStore.getText().toString());
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtQueryStore.setText("");
                queryStore("");
            }
        });

        mEdtQueryStore.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // 编辑框内容改变前调佣此方法
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当编辑框内容改变时调用此方法
            }
            @Override
            public void afterTextChanged(Editable s) {
                // 当编辑框内容改变后调用此方法
                String str = s.toString();
                // Every edit, including clearing the box, re-runs the filter, so the query button
                // only repeats the current search.
                if (TextUtils.isEmpty(s)){
                    mIvClear.setVisibility(View.GONE);
                }else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
                queryStore(str);

            }
        });
        mFlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the first storeId 0 entry of the unfiltered list; without one it just
                // dismisses.
                if (mDataOrg != null && mSelectedListener != null && mDataOrg.size()>0){
                    for (StoreBean storeBean:mDataOrg){
                        if (storeBean.storeId==0){
                            mSelectedListener.onSelected(storeBean);
                            break;
                        }
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Case-insensitive substring match on storeName over mDataOrg, always excluding storeId 0 and
     * blank names; for example, the query "ma" keeps "Main" and "Emma", and an empty query keeps
     * every named store.
     */
    private void queryStore(String name){
        List<StoreBean> newList=new ArrayList<>();
        for (StoreBean storeBean:mDataOrg){
            if (storeBean.storeId==0)continue;
            if (StringUtils.isBlank(storeBean.storeName))continue;
            if (storeBean.storeName.toUpperCase().contains(name.toUpperCase())){
                newList.add(storeBean);
            }
        }
        //把需要显示的数据加入到临时显示的集合中
        mData.clear();
        mData.addAll(newList);
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearEdt();
    }

    public void clearEdt() {
        if (mEdtQueryStore != null) {
            mEdtQueryStore.setText("");
        }
    }

    /**
     * Copies options into both lists, then removes only the first storeId 0 entry from the shown
     * list; the break ends the for-each right after remove, which a loop over mData needs. Stores
     * with blank names stay listed until the first query.
     */
    public void setData(List<StoreBean> options) {
        mDataOrg.clear();
        mDataOrg.addAll(options);
        mData.clear();
        mData.addAll(options);
        for (StoreBean storeBean:mData){
            if (storeBean.storeId==0){
                mData.remove(storeBean);
                break;
            }
        }
        // Both are null before the first show; until onCreate builds the views, the lists alone
        // carry the data.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        if (mFlRight!=null){
            if (hasAllStore()){
                mFlRight.setVisibility(View.VISIBLE);
            }else {
                mFlRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True if the full list has any storeId 0 entry, which is the entry the all-stores button
     * reports.
     */
    private boolean hasAllStore(){
        for (StoreBean storeBean:mDataOrg){
            if (storeBean.storeId==0){
                return true;
            }
        }
        return false;
    }

    public void setSelectedListener(StorePickerView.SelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }
}
