/*
 * Shows a bottom-anchored, full-screen-height picker dialog that lists CommonPickerBean items with
 * a search box. It works in either multi-select mode, with a select-all row, or single-select
 * mode, and hands the chosen items to a SelectedListener on confirm. Selection lives in each
 * bean's isSelected flag, and the full list oldDataList and the filtered list dataList hold the
 * same objects, so a toggle made through one is seen in the other. The constructor copies the
 * lists and marks preselected beans by id. onCreate then builds the views and wires the listeners.
 * Search rebuilds dataList from oldDataList, while confirm gathers the flagged beans from the full
 * list.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 选择门店
 */
public class SelectMultiDialog<T extends CommonPickerBean> extends Dialog {

    /**
     * Backs the adapter and holds the beans that match the current keyword. It is cleared and
     * refilled in place, so the adapter keeps the same list reference.
     */
    private final List<T> dataList = new ArrayList<>();
    /**
     * Full, unfiltered list. Selection reads and bulk flag changes all go through it, so items
     * hidden by a search still count.
     */
    private final List<T> oldDataList = new ArrayList<>();
    /**
     * Cast from the constructor's Context, so the dialog must be built with an Activity or
     * construction throws ClassCastException.
     */
    private Activity context;
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private SearchView mSearch_store;
    private LinearLayout mLl_all;
    private String name;
    /**
     * When true, the select-all row is shown and items toggle independently. When false, a tap
     * clears all other beans before selecting one.
     */
    private boolean isMulti;


    public void setSelectedListener(SelectedListener<T> selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * May stay null. Confirm then just dismisses, without checking for an empty selection.
     */
    private SelectedListener<T> selectedListener;

    /**
     * @param isMulti true->多选 false->单选
     */
    public SelectMultiDialog(Context context, List<T> totalStoreList, List<T> selectedList, String name, boolean isMulti) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        dataList.clear();
        oldDataList.clear();
        // Both lists get references to the same bean objects, so the flags set below are shared
        // between them.
        dataList.addAll(totalStoreList);
        oldDataList.addAll(totalStoreList);
        // Must run after oldDataList is filled, since it marks beans there. It sets isSelected on
        // the caller's own bean objects.
        setSelectedData(selectedList);
        this.name = name;
        this.isMulti = isMulti;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it assigns mLl_all, mSearch_store and mAdapter, which
        // initListener dereferences.
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        View iv_close = findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) findViewById(R.id.cancel);
        TextView custom_confirm = findViewById(R.id.custom_confirm);
        custom_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedListener != null) {
                    // Counts over oldDataList, so a selection hidden by the current search still
                    // lets confirm proceed. An empty selection shows a toast and keeps the dialog
                    // open.
                    if (getSelectedData().size() == 0) {
                        LogOut.showToast(context, context.getString(R.string.choose_store));
                        return;
                    }
                    selectedListener.onSelected(getSelectedData());
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tapping the area above the sheet, the close icon or cancel each dismisses the dialog
        // without calling the listener.
        findViewById(R.id.fl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mLl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the row's own selected state, then applies it to every bean in the full
                // list, not only the visible rows.
                mLl_all.setSelected(!mLl_all.isSelected());
                if (mLl_all.isSelected()) {
                    setAllSelected();
                } else {
                    setAllUnSelected();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mSearch_store.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void searchKeyword(String keyword) {
                updateSearchData(keyword);
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every text change as well as on an explicit search, so both paths
                // share updateSearchData.
                updateSearchData(editable.toString());
            }
        });
    }

    /**
     * Rebuilds dataList by a case-sensitive substring match on getPickerViewText(). An empty
     * keyword matches every bean, because contains("") is true. Example: with "East Store" and
     * "West Store", the keyword "East" leaves one row and "east" leaves none.
     */
    private void updateSearchData(String keyword) {
        if (isMulti) {
            // In multi mode the select-all row is hidden while a non-blank keyword filters the
            // list, since select-all would also change beans that are not shown.
            mLl_all.setVisibility(StringUtils.isBlank(keyword) ? View.VISIBLE : View.GONE);
        }
        dataList.clear();
        for (T bean : oldDataList) {
            if (bean.getPickerViewText().contains(keyword)) {
                dataList.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the flagged beans, in their original order.
     */
    private List<T> getSelectedData() {
        List<T> selectedList = new ArrayList<>();
        for (T dataBean : oldDataList) {
            if (dataBean.isSelected) {
                selectedList.add(dataBean);
            }
        }
        return selectedList;
    }

    /**
     * 从选中列表中将原数据列表同id的数据设为选中状态
     *
     * @param data 选中列表
     */
    private void setSelectedData(List<T> data) {
        // Null or empty input leaves every flag as it came in. Flags are only ever set to true
        // here, never cleared.
        if (data == null || data.size() == 0) {
            return;
        }
        for (T dataBean : oldDataList) {
            if (hasInList(dataBean, data)) {
                dataBean.isSelected = true;
            }
        }
    }

    /**
     * Returns true for an empty list as well, so the select-all row starts selected when there are
     * no items.
     */
    private boolean isAllSelected() {
        for (T dataBean : oldDataList) {
            if (!dataBean.isSelected) {
                return false;
            }
        }
        return true;
    }


    private void setAllSelected() {
        for (T dataBean : oldDataList) {
            dataBean.isSelected = true;
        }
    }

    private void setAllUnSelected() {
        for (T dataBean : oldDataList) {
            dataBean.isSelected = false;
        }
    }

    private boolean hasInList(T selectedDataBean, List<T> targetList) {
        for (T targetDataBean : targetList) {
            // Matches on getId() alone. Text and other fields are ignored.
            if (selectedDataBean.getId() == targetDataBean.getId()) {
                return true;
            }
        }
        return false;
    }


    private void initView() {
        setContentView(R.layout.dialog_select_store);
        Window window = getWindow();
        // Removing the decor padding and using MATCH_PARENT width lets the sheet span edge to
        // edge. The height is the full screen height and the gravity pins the sheet to the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;

        wl.height = UIUtils.getScreenHeight(context);
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // ADJUST_PAN pans the window for the soft keyboard instead of resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mSearch_store = (SearchView) findViewById(R.id.ll_search_auth_store);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLl_all = (LinearLayout) findViewById(R.id.ll_All);
        mLl_all.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        // Reflects any preselection made in the constructor.
        mLl_all.setSelected(isAllSelected());
        // The adapter is given dataList itself, which is why updateSearchData mutates that list in
        // place.
        mAdapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_choice_name, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, final T item) {
                ImageView ivSelected = holder.getView(R.id.iv_selected);
                TextView tvStore = holder.getView(R.id.tv_store);
                // The mode picks the check icon and the text color. Single mode uses a color state
                // list, so the text changes with its selected state.
                if (isMulti) {
                    ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.selected_icon_order));
                    tvStore.setTextColor(context.getResources().getColor(R.color.color_1A1A1A));
                } else {
                    ivSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.selected_single_gougou));
                    tvStore.setTextColor(context.getResources().getColorStateList(R.color.selector_btn_blue_text3));
                }
                tvStore.setText(item.getPickerViewText());
                // Selection is drawn through the views' selected state, taken from the bean's
                // flag.
                ivSelected.setSelected(item.isSelected);
                tvStore.setSelected(item.isSelected);
                holder.getView(R.id.ll_choice_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMulti) {
                            // Multi mode toggles only this bean, then recomputes the select-all
                            // row from the full list.
                            item.isSelected = !item.isSelected;
                            mLl_all.setSelected(isAllSelected());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Single mode clears every bean in the full list first, so at most one
                            // stays selected even across searches.
                            setAllUnSelected();
                            item.isSelected = true;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        // The adapter shows this view when dataList is empty, for example after a search that
        // matches nothing.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.include_no_data, null);
        mAdapter.setEmptyView(emptyView);
        TextView tv_name = findViewById(R.id.tv_name);
        // Falls back to a fixed title when name is null or blank.
        tv_name.setText(StringUtils.isBlank(name) ? "请选择" : name);

    }

    /**
     * Receives the flagged beans collected from the full list, never from the filtered one.
     */
    public interface SelectedListener<T extends CommonPickerBean> {
        void onSelected(List<T> selectedList);
    }


}
